/*
 * Runs at app start and decides whether to send the user to login or to load their account and app
 * settings from a server first. onCreate calls CDV_file to set the shared base URL, resets launch
 * counters, and records a first-run flag. It then checks the stored is_Login value: if that marks
 * a logged-in user, GetUserDetail posts a request, otherwise Login opens after a short delay. The
 * response listener copies user fields, shared settings and per-tag point values into preferences,
 * then opens MainActivity, BlockUser or AppMaintence according to the AppMaintenance and
 * UserStatus values. CDV_file must run before GetUserDetail, because the request URL is built from
 * the base URL it sets.
 */
package com.qualetia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mobapphome.mahencryptorlib.MAHEncryptor;
import com.qualetia.Common.InternetConnection;
import com.qualetia.Common.PreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A short-lived screen: each path through it ends in finish(), either after starting the next
 * activity or after a toast.
 */
public class Splash extends AppCompatActivity {
    /**
     * Progress container, made visible only while the user-detail request is pending and hidden on
     * the Login path.
     */
    private LinearLayout ll_progress;
    /**
     * Created during activity construction on the main thread, so it is bound to the main looper
     * and the delayed Runnable in onCreate runs on the UI thread.
     */
    Handler handler=new Handler();

    /**
     * Runs the startup steps in a fixed order: base URL, counter reset, first-run flag, then the
     * login check that picks a delayed Login launch or a network fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the lookup below finds no progress view.
        setContentView(R.layout.activity_splash);
        // Runs before any request is built, so PreferenceUtil.Base_url already holds the decoded
        // value when GetUserDetail appends the endpoint name to it.
        CDV_file();
        ll_progress=(LinearLayout)findViewById(R.id.ll_progress);

        // Reset on every launch, whatever path follows; a successful fetch resets it to 0 again
        // further down.
        PreferenceUtil.putData(getApplicationContext()).putInt("interratialAd_count_nav",0).apply();

        // The first-run flag is kept in the default SharedPreferences through PreferenceManager,
        // not through PreferenceUtil.
        SharedPreferences wmbPreference = PreferenceManager.getDefaultSharedPreferences(this);
        // The default is false, so on a fresh install the block below runs exactly once and then
        // marks the flag true.
        boolean isFirstRun = wmbPreference.getBoolean("firstTime", false);
        if (!isFirstRun) {
            // Rating is zeroed only on the first run; later launches keep its stored value.
            PreferenceUtil.putData(getApplicationContext()).putInt("Rating", 0).apply();
            SharedPreferences.Editor editor = wmbPreference.edit();
            editor.putBoolean("firstTime", true);
            // commit() writes to disk synchronously, unlike the apply() calls used elsewhere in
            // this class.
            editor.commit();
        }

        // A missing key and the value "0" both lead to the Login path; "0" is the value written
        // when a blocked user is logged out. Any other stored value, for example "1", counts as
        // logged in and triggers a fetch.
        if(!PreferenceUtil.getData(getApplicationContext()).getString("is_Login","").equalsIgnoreCase("")&&!PreferenceUtil.getData(getApplicationContext()).getString("is_Login","").equalsIgnoreCase("0")) {
            // The progress view stays visible until the activity finishes; no response path hides
            // it again.
            ll_progress.setVisibility(View.VISIBLE);
            // With no connection reported, the screen shows a toast and closes without opening any
            // other activity.
            if (InternetConnection.checkConnection(Splash.this)) {
                // Returns at once after queueing the request; navigation happens later in the
                // response or error listener.
                GetUserDetail();
            } else {
                Toast.makeText(getApplicationContext(), "Internet Connection Not Available.", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else{
            // postDelayed returns immediately, so the splash layout stays on screen for 1500 ms
            // before Login opens.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startActivity(new Intent(getApplicationContext(), Login.class));
                    // Closing the splash screen after starting Login keeps the back button from
                    // returning to it.
                    finish();
                }
            }, 1500);
            // Runs right after the Runnable is posted, before the 1500 ms have passed.
            ll_progress.setVisibility(View.GONE);
        }

    }

    /**
     * Builds an MAHEncryptor from a fixed passphrase, decodes a fixed encoded string, and stores
     * the result in the static PreferenceUtil.Base_url that every request in this class reads.
     * Each checked exception is caught and printed only, so when decoding fails Base_url keeps
     * whatever value it held before and startup carries on.
     */
    private void CDV_file() {
        try {
            MAHEncryptor mahEncryptor = MAHEncryptor.newInstance("Sample SecretKeyPhrase");
            String decodedStringAES;
            // If decode throws, the assignment on the next line is skipped and control jumps to
            // the matching catch.
            decodedStringAES = mahEncryptor.decode("4tx39YbVCAwNp7H1CgwcmJEUXRXcOWCUrTiZlGb9+2eyMBITA1HiDTKWcz4fJIor");
            PreferenceUtil.Base_url=decodedStringAES;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends a POST to Base_url plus "getSpecificUserCommonDetails" with the form parameters from
     * getParams. A retry policy that fails on the first error is attached, and the request is
     * added to a freshly created Volley queue. Volley delivers both listeners on the main thread,
     * which lets them show toasts and start activities directly.
     */
    private void GetUserDetail() {
        // The endpoint name is appended directly to whatever Base_url holds; no separator is added
        // here.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url+ "getSpecificUserCommonDetails",
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // Parsing, the preference writes and the routing all sit inside this try,
                        // so any JSONException along the way ends in the catch below.
                        try {
                            // A body that is not a JSON object throws JSONException here, which
                            // leads to the toast and finish in the catch.
                            JSONObject jsonObject = new JSONObject(response);
                            // Status "1" is handled below. Any other status ends like a parse
                            // failure below: a toast, then the splash screen closes.
                            if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                // Only the first element is read; extra elements are ignored, and
                                // an empty array makes getJSONObject(0) throw JSONException.
                                JSONArray jsonArray = jsonObject.getJSONArray("user_details");
                                JSONObject data1 = jsonArray.getJSONObject(0);

                                // Each field is read with getString, which throws if the key is
                                // absent. That stops the remaining writes and goes to the catch,
                                // while the fields already applied stay stored. Every value is
                                // stored as a String, even when the server sends a number.
                                PreferenceUtil.putData(getApplicationContext()).putString("user_id", data1.getString("user_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserInvitationCode", data1.getString("UserInvitationCode")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserParentCode", data1.getString("UserParentCode")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserStatus", data1.getString("UserStatus")).apply();
                                // This message is the one carried over to BlockUser when the user
                                // status is not "0".
                                PreferenceUtil.putData(getApplicationContext()).putString("UserStatusMsg", data1.getString("UserStatusMsg")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserMode", data1.getString("UserMode")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserName", data1.getString("UserName")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserLastName", data1.getString("UserLastName")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserEmail", data1.getString("UserEmail")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserCountry", data1.getString("UserCountry")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserTotalBalance", data1.getString("UserTotalBalance")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserReedemBalance", data1.getString("UserReedemBalance")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserNetBalance", data1.getString("UserNetBalance")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("DailyCheckIn", data1.getString("DailyCheckIn")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("DaillyBannerAd", data1.getString("DaillyBannerAd")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdMobBanner_one", data1.getString("AdMobBanner_one")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdMobBanner_two", data1.getString("AdMobBanner_two")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdMobBanner_three", data1.getString("AdMobBanner_three")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdMobBanner_four", data1.getString("AdMobBanner_four")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Appnext", data1.getString("Appnext")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Unity", data1.getString("Unity")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Voungle", data1.getString("Voungle")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AppLovin", data1.getString("AppLovin")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdColony", data1.getString("AdColony")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("NativeX", data1.getString("NativeX")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("RevMob", data1.getString("RevMob")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("StartApp", data1.getString("StartApp")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("ChartBoost", data1.getString("ChartBoost")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdMob", data1.getString("AdMob")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("surpriseOffer", data1.getString("surpriseOffer")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("ProfileUpdate", data1.getString("ProfileUpdate")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("FbShare", data1.getString("FbShare")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("TwtShare", data1.getString("TwtShare")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("MailShare", data1.getString("MailShare")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("WhatsAppShare", data1.getString("WhatsAppShare")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("RatingDone", data1.getString("RatingDone")).apply();
                                // Stored in preferences like the other fields; nothing in this
                                // class sends it back to the server.
                                PreferenceUtil.putData(getApplicationContext()).putString("token", data1.getString("token")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("last_update", data1.getString("last_update")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("parentCodeReturnFlag", data1.getString("parentCodeReturnFlag")).apply();


                                PreferenceUtil.putData(getApplicationContext()).putString("Android_ID", data1.getString("Android_ID")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("manufacturer", data1.getString("manufacturer")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Model_Name", data1.getString("Model_Name")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Android_version", data1.getString("Android_version")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("release_info", data1.getString("release_info")).apply();

                                // The server-side task flags are stored as strings here; the local
                                // int counters that pair with them are reset to 0 further down.
                                PreferenceUtil.putData(getApplicationContext()).putString("simple_task_count_flag", data1.getString("simple_task_count_flag")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("simple_task_count_flag2", data1.getString("simple_task_count_flag2")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("spin_count", data1.getString("spin_count")).apply();

                                // Same rule as user_details: only element 0 is used, and an empty
                                // or missing array aborts through JSONException after all user
                                // fields have already been written.
                                JSONArray jsonArray2 = jsonObject.getJSONArray("common_details");
                                JSONObject data2 = jsonArray2.getJSONObject(0);
                                PreferenceUtil.putData(getApplicationContext()).putString("common_id", data2.getString("common_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("simple_task_count", data2.getString("simple_task_count")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("simple_task_count2", data2.getString("simple_task_count2")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Appnext_Limit", data2.getString("Appnext_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Unity_Limit", data2.getString("Unity_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Voungle_Limit", data2.getString("Voungle_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AppLovin_Limit", data2.getString("AppLovin_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdColony_Limit", data2.getString("AdColony_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("NativeX_Limit", data2.getString("NativeX_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("RevMob_Limit", data2.getString("RevMob_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("StartApp_Limit", data2.getString("StartApp_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("ChartBoost_Limit", data2.getString("ChartBoost_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdMob_Limit", data2.getString("AdMob_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("VideoZoneVisible", data2.getString("VideoZoneVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("OfferWallVisible", data2.getString("OfferWallVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialAdVisible", data2.getString("InterstitialAdVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("SimpleTaskVisible", data2.getString("SimpleTaskVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("QuickPayOfferVisible", data2.getString("QuickPayOfferVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("BannerAdVisible", data2.getString("BannerAdVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Appnext_Visible", data2.getString("Appnext_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Unity_Visible", data2.getString("Unity_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Voungle_Visible", data2.getString("Voungle_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AppLovin_Visible", data2.getString("AppLovin_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdColony_Visible", data2.getString("AdColony_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("NativeX_Visible", data2.getString("NativeX_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("RevMob_Visible", data2.getString("RevMob_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("StartApp_Visible", data2.getString("StartApp_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("ChartBoost_Visible", data2.getString("ChartBoost_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdMob_Visible", data2.getString("AdMob_Visible")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("AdscendMediaVisible", data2.getString("AdscendMediaVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdxmiVisible", data2.getString("AdxmiVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("NativeXVisible", data2.getString("NativeXVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("SuperRewardVisible", data2.getString("SuperRewardVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("StartAppVisible", data2.getString("StartAppVisible")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialAppNextVisible", data2.getString("InterstitialAppNextVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialRevMobVisible", data2.getString("InterstitialRevMobVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialLeadBoltVisible", data2.getString("InterstitialLeadBoltVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialStartAppVisible", data2.getString("InterstitialStartAppVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialNativeXVisible", data2.getString("InterstitialNativeXVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialChartBoostVisible", data2.getString("InterstitialChartBoostVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialAppLovinVisible", data2.getString("InterstitialAppLovinVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialAdMobVisible", data2.getString("InterstitialAdMobVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialInMobiVisible", data2.getString("InterstitialInMobiVisible")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("bannerAdMobZoneVisible", data2.getString("bannerAdMobZoneVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("bannerRevMobZoneVisible", data2.getString("bannerRevMobZoneVisible")).apply();

                                // Read back below to choose between the maintenance screen and
                                // normal routing.
                                PreferenceUtil.putData(getApplicationContext()).putString("AppMaintenance", data2.getString("AppMaintenance")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("MaintenanceMsg", data2.getString("MaintenanceMsg")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AppCurrentVersion", data2.getString("AppCurrentVersion")).apply();
                                // Stored as given; this class does not compare AppCurrentVersion
                                // or AppUpdate with anything.
                                PreferenceUtil.putData(getApplicationContext()).putString("AppUpdate", data2.getString("AppUpdate")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AppUpdateMsg", data2.getString("AppUpdateMsg")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdColonyAppId", data2.getString("AdColonyAppId")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdColonyZoneId", data2.getString("AdColonyZoneId")).apply();
                                // The preference key differs from the JSON field name here, so
                                // code that reads this value must use the stored key exactly as
                                // written.
                                PreferenceUtil.putData(getApplicationContext()).putString("AppnpoextId", data2.getString("AppnextId")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UnityDeveloperId", data2.getString("UnityDeveloperId")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("VoungleAppId", data2.getString("VoungleAppId")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("fbLink", data2.getString("fbLink")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("twtLink", data2.getString("twtLink")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("googleLink", data2.getString("googleLink")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("SuperSonicOfferWall", data2.getString("SuperSonicOfferWall")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("SuperRewardOfferWall", data2.getString("SuperRewardOfferWall")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("AdscendMediaPublisherId", data2.getString("AdscendMediaPublisherId")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdscendMediaOfferWallId", data2.getString("AdscendMediaOfferWallId")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("WhitemobiOfferWall", data2.getString("WhitemobiOfferWall")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdxmiAppIdOfferWall", data2.getString("AdxmiAppIdOfferWall")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdxmiAppSecretOfferWall", data2.getString("AdxmiAppSecretOfferWall")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("NativeXAppIdOfferWall", data2.getString("NativeXAppIdOfferWall")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("PersonaLYOfferWallId", data2.getString("PersonaLYOfferWallId")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("CPALeadOfferWallUrl", data2.getString("CPALeadOfferWallUrl")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("TrialPayOfferWallAppKey", data2.getString("TrialPayOfferWallAppKey")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("TrialPayOfferWallButtonClickText", data2.getString("TrialPayOfferWallButtonClickText")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("StartAppID", data2.getString("StartAppID")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("chartboost_client_id", data2.getString("chartboost_client_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("chartboost_app_id", data2.getString("chartboost_app_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("appnext_app_id", data2.getString("appnext_app_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("admob_video_ad_id", data2.getString("admob_video_ad_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("revmob_app_id", data2.getString("revmob_app_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("inmobi_app_id", data2.getString("inmobi_app_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("inmobi_inter_id", data2.getString("inmobi_inter_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("admob_inter_id", data2.getString("admob_inter_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("leadbolt_video_app_id", data2.getString("leadbolt_video_app_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("admob_banner_id1", data2.getString("admob_banner_id1")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("admob_banner_id2", data2.getString("admob_banner_id2")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("admob_banner_id3", data2.getString("admob_banner_id3")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("admob_banner_id4", data2.getString("admob_banner_id4")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("admob_banner_id5", data2.getString("admob_banner_id5")).apply();
                                // Stored as a String like every other server value, so readers
                                // must parse it before using it as a number.
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialAdCountLimit", data2.getString("InterstitialAdCountLimit")).apply();


                                PreferenceUtil.putData(getApplicationContext()).putString("SaleImage_Visible", data2.getString("SaleImage_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("SaleImage_Date", data2.getString("SaleImage_Date")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("WhiteMobiVisible", data2.getString("WhiteMobiVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("PersonalyVisible", data2.getString("PersonalyVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialLimit", data2.getString("InterstitialLimit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("RubickoVisible", data2.getString("RubickoVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("RubickoAppKey", data2.getString("RubickoAppKey")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("RubickoPubKey", data2.getString("RubickoPubKey")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("SuperSonicVisible", data2.getString("SuperSonicVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("admob_native_id", data2.getString("admob_native_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("hotOfferUrl", data2.getString("hotOfferUrl")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AppnextPoint", data2.getString("AppnextPoint")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("appUpdateUrl", data2.getString("appUpdateUrl")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("offer_toro_appid", data2.getString("offer_toro_appid")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("offer_toro_secretkey", data2.getString("offer_toro_secretkey")).apply();

                                // These local counters are stored as ints, unlike the string
                                // values above, so they must be read with getInt. Each successful
                                // fetch zeroes them.
                                PreferenceUtil.putData(getApplicationContext()).putInt("simple_task_count_local",0).apply();
                                PreferenceUtil.putData(getApplicationContext()).putInt("simple_task_count_local2",0).apply();
                                // Repeats the reset from onCreate, so the counter is 0 again after
                                // a successful fetch.
                                PreferenceUtil.putData(getApplicationContext()).putInt("interratialAd_count_nav",0).apply();

                                // Each element stores its tp_points value under the key tp_tag
                                // followed by "_points". For example, tp_tag "video" with
                                // tp_points "5" stores "5" under "video_points". An empty array
                                // stores nothing, and a tag that appears twice keeps the later
                                // value. A missing tag_details array throws after all the settings
                                // above are written, so no routing happens.
                                JSONArray jsonArray3 = jsonObject.getJSONArray("tag_details");
                                // Logs the raw array at error level under the tag "tag_details".
                                Log.e("tag_details",jsonArray3.toString());
                                for (int i = 0; i < jsonArray3.length(); i++) {
                                    JSONObject data1_ = jsonArray3.getJSONObject(i);
                                    PreferenceUtil.putData(getApplicationContext()).putString(data1_.getString("tp_tag")+"_points", data1_.getString("tp_points")).apply();
                                }

                                // Routing reads AppMaintenance and UserStatus back through
                                // PreferenceUtil rather than from data1 or data2. Only the value
                                // "0" counts as normal operation, and the comparison ignores case.
                                // For example, AppMaintenance "0" with UserStatus "0" opens
                                // MainActivity, while AppMaintenance "1" opens AppMaintence
                                // whatever the user status is.
                                if (PreferenceUtil.getData(getApplicationContext()).getString("AppMaintenance", "").equalsIgnoreCase("0")) {
                                    if (PreferenceUtil.getData(getApplicationContext()).getString("UserStatus", "").equalsIgnoreCase("0")) {
                                        // This is the single path to MainActivity, and it needs
                                        // both AppMaintenance and UserStatus to equal "0".
                                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                        finish();
                                    } else {
                                        // A blocked user has every stored preference wiped,
                                        // including the values written just above. is_Login is
                                        // then set back to "0", so the next launch takes the Login
                                        // path in onCreate instead of fetching details again; the
                                        // block message is kept for BlockUser to show.
                                        String statusMsg = PreferenceUtil.getData(getApplicationContext()).getString("UserStatusMsg", "");
                                        // commit() finishes the clear synchronously, so the wipe
                                        // cannot remove the is_Login and UserStatusMsg values
                                        // written on the next two lines.
                                        PreferenceUtil.clearall(getApplicationContext()).clear().commit();
                                        PreferenceUtil.putData(getApplicationContext()).putString("is_Login", "0").apply();
                                        PreferenceUtil.putData(getApplicationContext()).putString("UserStatusMsg", statusMsg).apply();
                                        startActivity(new Intent(getApplicationContext(), BlockUser.class));
                                        finish();
                                    }
                                } else {
                                    // Any AppMaintenance value other than "0" leads here, and the
                                    // user data written above stays stored.
                                    startActivity(new Intent(getApplicationContext(), AppMaintence.class));
                                    finish();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Please try again later.", Toast.LENGTH_SHORT).show();
                                finish();
                            }

                        } catch (
                                JSONException e)

                        {
                            // Reached for malformed JSON and for any missing key or array; values
                            // applied before the failing key remain stored.
                            Toast.makeText(getApplicationContext(), "Please try again later.", Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                            finish();
                        }

                    }
                },
                new Response.ErrorListener()

                {
                    // Network and HTTP errors end like a parse failure: a toast, then the splash
                    // screen closes.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(getApplicationContext(), "Please try again later.", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }) {
            // Volley calls this when it builds the form-encoded POST body. api_key comes from the
            // static PreferenceUtil.Apikey. user_id is the value stored before this request, since
            // the response overwrites it later. A missing stored value is sent as an empty string.
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("api_key", PreferenceUtil.Apikey);
                params.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id", ""));
                // The server parameter credit_id is filled from the preference key device_id; the
                // two names differ.
                params.put("credit_id", PreferenceUtil.getData(getApplicationContext()).getString("device_id", ""));
                return params;
            }

        };
        // This policy returns fixed values: each attempt times out after 20000 ms. retry throws
        // the error, so an error Volley would retry is the final failure and reaches the error
        // listener.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Volley uses this as the timeout for each attempt, in milliseconds, so a request
                // that gets no reply fails after 20 seconds.
                return 20000;
            }

            @Override
            public int getCurrentRetryCount() {
                // The count returned here does not start more attempts, because retry below always
                // throws and ends the request after its first failure.
                return 20000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing hands the error straight to Volley, which passes it to the error
                // listener above instead of sending the request again.
                throw error;
            }
        });

        // Each call creates and starts a new RequestQueue; the request then runs on Volley's
        // background threads, and its result comes back to the listeners on the main thread.
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
