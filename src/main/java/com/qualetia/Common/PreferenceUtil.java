/*
 * Holds the server address and API key sent with requests, and opens the single private
 * preferences file. Each putData call creates a new Editor, so every write needs its own apply or
 * commit.
 */
package com.qualetia.Common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored data: one named preferences file for every read, write and clear.
 */
public class PreferenceUtil {
    /**
     * Public and not final, so it can change at run time; endpoint names are appended to it
     * directly.
     */
    public static String Base_url = "http://rewards-api.example/index.php/A/";
    public static final String Apikey = "rewards-standin-key";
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
