package com.qualetia.Common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: one preferences file for the user and app details the server sends, the
 * server's base URL (Splash may replace it) and the API key sent with every request.
 */
public class PreferenceUtil {
    public static String Base_url = "http://rewards-api.example/index.php/A/";
    public static final String Apikey = "APIKEY_PLACEHOLDER";
    private static final String PREF_NAME = "qualetia_pref";

    public static SharedPreferences getData(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor putData(Context context) {
        return getData(context).edit();
    }

    public static SharedPreferences.Editor clearall(Context context) {
        return getData(context).edit();
    }
}
