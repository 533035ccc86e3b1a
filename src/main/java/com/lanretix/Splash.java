/*
 * Decides where a launch goes: a user who is not logged in is sent to Login after a short delay,
 * while a logged-in user's account and app-wide settings are fetched from the server and the user
 * is routed by the result. onCreate first sets the shared PreferenceUtil.Base_url through
 * CDV_file, resets a counter and marks the first run, then calls GetUserDetail. That method posts
 * a Volley request whose listener copies a long fixed list of fields from user_details[0] and
 * common_details[0] into preferences as strings. Those stored values, not the JSON, then choose
 * among MainActivity, BlockUser and AppMaintence. A network error, a non-"1" status or a JSON
 * error shows a toast and closes the splash.
 */
package com.lanretix;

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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mobapphome.mahencryptorlib.MAHEncryptor;
import com.lanretix.Common.InternetConnection;
import com.lanretix.Common.PreferenceUtil;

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
 * Launch screen that either waits and forwards to Login or shows a progress bar while the user
 * record loads, then forwards to the matching screen.
 */
public class Splash extends AppCompatActivity {
    /**
     * Progress container from the layout. It is hidden on the Login path and shown while the
     * server request runs.
     */
    private LinearLayout ll_progress;
    /**
     * Created on the main thread in the field initializer, so the delayed Login runnable also runs
     * on the main thread, where startActivity and finish are allowed.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Must run before GetUserDetail, because the request URL is built from
        // PreferenceUtil.Base_url, which this call sets.
        CDV_file();
        ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
        // Reset on every launch, and again after a successful fetch, so the count always starts at
        // 0 in each session.
        PreferenceUtil.putData(getApplicationContext()).putInt("interratialAd_count_nav",0).apply();
        //for rating
        /*if first time open app it has false value in rating*/
        SharedPreferences getPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The default false means a fresh install, or cleared default preferences, reads as a
        // first start.
        boolean isFirstStart = getPrefs.getBoolean("firstTime", false);
        if (!isFirstStart) {
            // On the first start only, Rating is set to 0. The firstTime flag then makes sure
            // later launches skip this, so an existing Rating value is kept.
            PreferenceUtil.putData(getApplicationContext()).putInt("Rating", 0).apply();
            SharedPreferences.Editor e = getPrefs.edit();
            e.putBoolean("firstTime", true);
            // commit writes the flag synchronously, so it is on disk before the activity can move
            // on.
            e.commit();
        }

        // An empty is_Login, meaning the key was never set, and the explicit "0", which the
        // blocked-user path writes, are both treated as logged out.
        if (PreferenceUtil.getData(getApplicationContext()).getString("is_Login", "").equalsIgnoreCase("") || PreferenceUtil.getData(getApplicationContext()).getString("is_Login", "").equalsIgnoreCase("0")) {
            // Waits 1500 ms before opening Login, so the splash layout stays visible for that
            // time; finish removes the splash from the back stack.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(getApplicationContext(), Login.class));
                    finish();
                }
            }, 1500);
            // No network work happens on this path, so the progress bar is hidden while the delay
            // runs.
            ll_progress.setVisibility(View.GONE);
        } else {
            // Shown before the connection check, so it is visible while the request is in flight.
            ll_progress.setVisibility(View.VISIBLE);
            // Checked once, before the request. Without a connection the activity just closes,
            // with no retry.
            if (InternetConnection.checkConnection(Splash.this)) {
                GetUserDetail();

            } else {
                Toast.makeText(getApplicationContext(), "Internet Connection Not Available.", Toast.LENGTH_SHORT).show();
                finish();
            }

        }
    }

    /**
     * Fills the static PreferenceUtil.Base_url by decoding a fixed encoded string with
     * MAHEncryptor under a fixed phrase. Every later request in this class builds its URL from
     * that field.
     */
    private void CDV_file() {
        try {
            // If decoding throws, each catch below only prints the stack trace, so Base_url keeps
            // whatever value it had before and the request still runs against it.
            PreferenceUtil.Base_url = MAHEncryptor.newInstance("Sample SecretKeyPhrase").decode("4tx76EqKYKxYf0H5SxnqoRADHYGpOZAIjMfHoSy4+0zyDBAJN9XaHHFMpx9pLHyx");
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
     * Posts one form-encoded request for this user's details plus the shared app settings. The
     * listener stores the response fields in preferences and then routes to a screen. Each
     * outcome, success or failure, finishes this activity.
     */
    private void GetUserDetail() {

        // The endpoint name is added straight after Base_url, with no separator added here.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "getSpecificUserCommonDetails", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    // If the body is not valid JSON, the constructor throws JSONException, which
                    // the catch at the end turns into the same toast-and-close as a bad status.
                    JSONObject object = new JSONObject(response);

                    // A status of "1" is acted on; any other ends like a malformed response
                    // below: a toast, then the splash closes.
                    if (object.getString("status").equalsIgnoreCase("1")) {
                        // getJSONObject(0) throws JSONException when the array is empty, so a
                        // status of "1" with no user entry still ends in the catch below.
                        JSONArray userarray = object.getJSONArray("user_details");
                        JSONObject USERobject = userarray.getJSONObject(0);
                        // Each field is written with its own apply(). If a later getString finds a
                        // key missing and throws, the values already written stay stored, while
                        // the routing below never runs.
                        PreferenceUtil.putData(getApplicationContext()).putString("user_id", USERobject.getString("user_id")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("UserInvitationCode", USERobject.getString("UserInvitationCode")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("UserParentCode", USERobject.getString("UserParentCode")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("UserStatus", USERobject.getString("UserStatus")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("UserStatusMsg", USERobject.getString("UserStatusMsg")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("UserMode", USERobject.getString("UserMode")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("UserName", USERobject.getString("UserName")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("UserLastName", USERobject.getString("UserLastName")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("UserEmail", USERobject.getString("UserEmail")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("UserCountry", USERobject.getString("UserCountry")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("UserTotalBalance", USERobject.getString("UserTotalBalance")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("UserReedemBalance", USERobject.getString("UserReedemBalance")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("UserNetBalance", USERobject.getString("UserNetBalance")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("DailyCheckIn", USERobject.getString("DailyCheckIn")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("DaillyBannerAd", USERobject.getString("DaillyBannerAd")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("AdMobBanner_one", USERobject.getString("AdMobBanner_one")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("AdMobBanner_two", USERobject.getString("AdMobBanner_two")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("AdMobBanner_three", USERobject.getString("AdMobBanner_three")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("AdMobBanner_four", USERobject.getString("AdMobBanner_four")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("Appnext", USERobject.getString("Appnext")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("Unity", USERobject.getString("Unity")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("Voungle", USERobject.getString("Voungle")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("AppLovin", USERobject.getString("AppLovin")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("AdColony", USERobject.getString("AdColony")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("NativeX", USERobject.getString("NativeX")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("RevMob", USERobject.getString("RevMob")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("StartApp", USERobject.getString("StartApp")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("ChartBoost", USERobject.getString("ChartBoost")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("AdMob", USERobject.getString("AdMob")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("surpriseOffer", USERobject.getString("surpriseOffer")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("ProfileUpdate", USERobject.getString("ProfileUpdate")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("FbShare", USERobject.getString("FbShare")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("TwtShare", USERobject.getString("TwtShare")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("MailShare", USERobject.getString("MailShare")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("WhatsAppShare", USERobject.getString("WhatsAppShare")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("RatingDone", USERobject.getString("RatingDone")).apply();
                        // All of these are kept as strings, just as the server sent them, even
                        // when they look numeric. Readers must parse them themselves.
                        PreferenceUtil.putData(getApplicationContext()).putString("token", USERobject.getString("token")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("last_update", USERobject.getString("last_update")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("parentCodeReturnFlag", USERobject.getString("parentCodeReturnFlag")).apply();


                        // Device details come back from the server and overwrite any local copies
                        // kept under the same keys.
                        PreferenceUtil.putData(getApplicationContext()).putString("Android_ID", USERobject.getString("Android_ID")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("manufacturer", USERobject.getString("manufacturer")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("Model_Name", USERobject.getString("Model_Name")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("Android_version", USERobject.getString("Android_version")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("release_info", USERobject.getString("release_info")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("simple_task_count_flag", USERobject.getString("simple_task_count_flag")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("simple_task_count_flag2", USERobject.getString("simple_task_count_flag2")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("spin_count", USERobject.getString("spin_count")).apply();

                        // The shared settings live in a separate array and also use only its first
                        // element. An empty array throws here, after all the user fields are
                        // already saved.
                        JSONArray common = object.getJSONArray("common_details");
                        JSONObject COMMONobject = common.getJSONObject(0);
                        PreferenceUtil.putData(getApplicationContext()).putString("common_id", COMMONobject.getString("common_id")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("simple_task_count", COMMONobject.getString("simple_task_count")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("simple_task_count2", COMMONobject.getString("simple_task_count2")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("Appnext_Limit", COMMONobject.getString("Appnext_Limit")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("Unity_Limit", COMMONobject.getString("Unity_Limit")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("Voungle_Limit", COMMONobject.getString("Voungle_Limit")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("AppLovin_Limit", COMMONobject.getString("AppLovin_Limit")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("AdColony_Limit", COMMONobject.getString("AdColony_Limit")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("NativeX_Limit", COMMONobject.getString("NativeX_Limit")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("RevMob_Limit", COMMONobject.getString("RevMob_Limit")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("StartApp_Limit", COMMONobject.getString("StartApp_Limit")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("ChartBoost_Limit", COMMONobject.getString("ChartBoost_Limit")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("AdMob_Limit", COMMONobject.getString("AdMob_Limit")).apply();
                        // The visibility flags are stored as raw strings, and readers elsewhere
                        // compare them. Nothing here turns them into booleans.
                        PreferenceUtil.putData(getApplicationContext()).putString("VideoZoneVisible", COMMONobject.getString("VideoZoneVisible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("OfferWallVisible", COMMONobject.getString("OfferWallVisible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("InterstitialAdVisible", COMMONobject.getString("InterstitialAdVisible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("SimpleTaskVisible", COMMONobject.getString("SimpleTaskVisible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("QuickPayOfferVisible", COMMONobject.getString("QuickPayOfferVisible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("BannerAdVisible", COMMONobject.getString("BannerAdVisible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("Appnext_Visible", COMMONobject.getString("Appnext_Visible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("Unity_Visible", COMMONobject.getString("Unity_Visible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("Voungle_Visible", COMMONobject.getString("Voungle_Visible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("AppLovin_Visible", COMMONobject.getString("AppLovin_Visible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("AdColony_Visible", COMMONobject.getString("AdColony_Visible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("NativeX_Visible", COMMONobject.getString("NativeX_Visible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("RevMob_Visible", COMMONobject.getString("RevMob_Visible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("StartApp_Visible", COMMONobject.getString("StartApp_Visible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("ChartBoost_Visible", COMMONobject.getString("ChartBoost_Visible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("AdMob_Visible", COMMONobject.getString("AdMob_Visible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("AdscendMediaVisible", COMMONobject.getString("AdscendMediaVisible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("AdxmiVisible", COMMONobject.getString("AdxmiVisible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("NativeXVisible", COMMONobject.getString("NativeXVisible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("SuperRewardVisible", COMMONobject.getString("SuperRewardVisible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("StartAppVisible", COMMONobject.getString("StartAppVisible")).apply();

                        PreferenceUtil.putData(getApplicationContext()).putString("InterstitialAppNextVisible", COMMONobject.getString("InterstitialAppNextVisible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("InterstitialRevMobVisible", COMMONobject.getString("InterstitialRevMobVisible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("InterstitialLeadBoltVisible", COMMONobject.getString("InterstitialLeadBoltVisible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("InterstitialStartAppVisible", COMMONobject.getString("InterstitialStartAppVisible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("InterstitialNativeXVisible", COMMONobject.getString("InterstitialNativeXVisible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("InterstitialChartBoostVisible", COMMONobject.getString("InterstitialChartBoostVisible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("InterstitialAppLovinVisible", COMMONobject.getString("InterstitialAppLovinVisible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("InterstitialAdMobVisible", COMMONobject.getString("InterstitialAdMobVisible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("InterstitialInMobiVisible", COMMONobject.getString("InterstitialInMobiVisible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("bannerAdMobZoneVisible", COMMONobject.getString("bannerAdMobZoneVisible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("bannerRevMobZoneVisible", COMMONobject.getString("bannerRevMobZoneVisible")).apply();


                        // AppMaintenance is saved here and read back further down to choose the
                        // destination, so this write must happen before the routing check.
                        PreferenceUtil.putData(getApplicationContext()).putString("AppMaintenance", COMMONobject.getString("AppMaintenance")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("MaintenanceMsg", COMMONobject.getString("MaintenanceMsg")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("AppCurrentVersion", COMMONobject.getString("AppCurrentVersion")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("AppUpdate", COMMONobject.getString("AppUpdate")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("AppUpdateMsg", COMMONobject.getString("AppUpdateMsg")).apply();


                        // App and zone ids for the ad and offer-wall SDKs. They are stored so that
                        // screens opened later can start those SDKs from preferences.
                        PreferenceUtil.putData(getApplicationContext()).putString("AdColonyAppId", COMMONobject.getString("AdColonyAppId")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("AdColonyZoneId", COMMONobject.getString("AdColonyZoneId")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("AppnpoextId", COMMONobject.getString("AppnextId")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("UnityDeveloperId", COMMONobject.getString("UnityDeveloperId")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("VoungleAppId", COMMONobject.getString("VoungleAppId")).apply();


                        PreferenceUtil.putData(getApplicationContext()).putString("fbLink", COMMONobject.getString("fbLink")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("twtLink", COMMONobject.getString("twtLink")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("googleLink", COMMONobject.getString("googleLink")).apply();

                        PreferenceUtil.putData(getApplicationContext()).putString("SuperSonicOfferWall", COMMONobject.getString("SuperSonicOfferWall")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("SuperRewardOfferWall", COMMONobject.getString("SuperRewardOfferWall")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("AdscendMediaPublisherId", COMMONobject.getString("AdscendMediaPublisherId")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("AdscendMediaOfferWallId", COMMONobject.getString("AdscendMediaOfferWallId")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("WhitemobiOfferWall", COMMONobject.getString("WhitemobiOfferWall")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("AdxmiAppIdOfferWall", COMMONobject.getString("AdxmiAppIdOfferWall")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("AdxmiAppSecretOfferWall", COMMONobject.getString("AdxmiAppSecretOfferWall")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("NativeXAppIdOfferWall", COMMONobject.getString("NativeXAppIdOfferWall")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("PersonaLYOfferWallId", COMMONobject.getString("PersonaLYOfferWallId")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("CPALeadOfferWallUrl", COMMONobject.getString("CPALeadOfferWallUrl")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("TrialPayOfferWallAppKey", COMMONobject.getString("TrialPayOfferWallAppKey")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("TrialPayOfferWallButtonClickText", COMMONobject.getString("TrialPayOfferWallButtonClickText")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("StartAppID", COMMONobject.getString("StartAppID")).apply();

                        PreferenceUtil.putData(getApplicationContext()).putString("chartboost_client_id", COMMONobject.getString("chartboost_client_id")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("chartboost_app_id", COMMONobject.getString("chartboost_app_id")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("appnext_app_id", COMMONobject.getString("appnext_app_id")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("admob_video_ad_id", COMMONobject.getString("admob_video_ad_id")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("revmob_app_id", COMMONobject.getString("revmob_app_id")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("inmobi_app_id", COMMONobject.getString("inmobi_app_id")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("inmobi_inter_id", COMMONobject.getString("inmobi_inter_id")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("admob_inter_id", COMMONobject.getString("admob_inter_id")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("leadbolt_video_app_id", COMMONobject.getString("leadbolt_video_app_id")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("admob_banner_id1", COMMONobject.getString("admob_banner_id1")).apply();

                        PreferenceUtil.putData(getApplicationContext()).putString("admob_banner_id2", COMMONobject.getString("admob_banner_id2")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("admob_banner_id3", COMMONobject.getString("admob_banner_id3")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("admob_banner_id4", COMMONobject.getString("admob_banner_id4")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("admob_banner_id5", COMMONobject.getString("admob_banner_id5")).apply();
                        // Ad-count limits arrive as strings. The local interstitial counter that
                        // is compared with them is reset a few lines below.
                        PreferenceUtil.putData(getApplicationContext()).putString("InterstitialAdCountLimit", COMMONobject.getString("InterstitialAdCountLimit")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("SaleImage_Visible", COMMONobject.getString("SaleImage_Visible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("SaleImage_Date", COMMONobject.getString("SaleImage_Date")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("WhiteMobiVisible", COMMONobject.getString("WhiteMobiVisible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("PersonalyVisible", COMMONobject.getString("PersonalyVisible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("InterstitialLimit", COMMONobject.getString("InterstitialLimit")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("RubickoVisible", COMMONobject.getString("RubickoVisible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("RubickoAppKey", COMMONobject.getString("RubickoAppKey")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("RubickoPubKey", COMMONobject.getString("RubickoPubKey")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("SuperSonicVisible", COMMONobject.getString("SuperSonicVisible")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("admob_native_id", COMMONobject.getString("admob_native_id")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("hotOfferUrl", COMMONobject.getString("hotOfferUrl")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("AppnextPoint", COMMONobject.getString("AppnextPoint")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("appUpdateUrl", COMMONobject.getString("appUpdateUrl")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("offer_toro_appid", COMMONobject.getString("offer_toro_appid")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("offer_toro_secretkey", COMMONobject.getString("offer_toro_secretkey")).apply();

                        // Local task counters restart at 0 after each successful fetch, while the
                        // server limits stored above stay as sent.
                        PreferenceUtil.putData(getApplicationContext()).putInt("simple_task_count_local", 0).apply();
                        PreferenceUtil.putData(getApplicationContext()).putInt("simple_task_count_local2", 0).apply();
                        PreferenceUtil.putData(getApplicationContext()).putInt("interratialAd_count_nav",0).apply();

                        // tag_details is required. If the key is missing, this throws into the
                        // catch, after all the earlier fields are already saved.
                        JSONArray others = object.getJSONArray("tag_details");
                        Log.e("tag_details", others.toString());
                        for (int i = 0; i < others.length(); i++) {
                            JSONObject adsobj = others.getJSONObject(i);
                            // Each entry is stored under its tag plus "_points". For example,
                            // tp_tag "video" with tp_points "10" stores "10" under "video_points".
                            // If a tag appears twice, the later entry wins.
                            PreferenceUtil.putData(getApplicationContext()).putString(adsobj.getString("tp_tag") + "_points", adsobj.getString("tp_points")).apply();
                        }


                        // Only an exact "0" (case is ignored) lets the user in. Any other value,
                        // including an empty one, sends them to the maintenance screen.
                        if (PreferenceUtil.getData(getApplicationContext()).getString("AppMaintenance", "").equalsIgnoreCase("0")) {

                            // UserStatus "0" counts as an active account. Any other value goes to
                            // the blocked branch.
                            if (PreferenceUtil.getData(getApplicationContext()).getString("UserStatus", "").equalsIgnoreCase("0")) {
                                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                finish();
                            } else {
                                // The status message is read before the clear so that it can be
                                // written back afterwards for BlockUser to show.
                                String statusMsg = PreferenceUtil.getData(getApplicationContext()).getString("UserStatusMsg", "");
                                // commit finishes the clear synchronously before the two writes
                                // below, so they are not lost to the clear.
                                PreferenceUtil.clearall(getApplicationContext()).clear().commit();
                                // is_Login is set to "0" so the next launch takes the Login path
                                // in onCreate instead of fetching again.
                                PreferenceUtil.putData(getApplicationContext()).putString("is_Login", "0").apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserStatusMsg", statusMsg).apply();
                                startActivity(new Intent(getApplicationContext(), BlockUser.class));
                                finish();
                            }
                        } else {
                            // Maintenance mode skips the user-status check entirely. Even a
                            // blocked user's data is left in place on this path.
                            startActivity(new Intent(getApplicationContext(), AppMaintence.class));
                            finish();
                        }
                    } else {
                        // The same message is used for a bad status, a JSON error and a network
                        // error, so the user cannot tell these cases apart.
                        Toast.makeText(getApplicationContext(), "Please try again later.", Toast.LENGTH_SHORT).show();
                        finish();
                    }


                } catch (JSONException e) {
                    // A JSONException can be thrown partway through the stores above. In that case
                    // this toast shows, but the fields saved before the failure stay in
                    // preferences.
                    Toast.makeText(getApplicationContext(), "Please try again later.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    finish();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including the timeout set below, lands here and closes the
                // splash with no retry.
                Toast.makeText(getApplicationContext(), "Please try again later.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Sent as form fields in the POST body. A missing preference is sent as an empty
                // string instead of being left out.
                final Map<String, String> params = new HashMap<String, String>();
                params.put("api_key", PreferenceUtil.Apikey);
                params.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id", ""));
                // The server field is named credit_id, but its value comes from the device_id
                // preference.
                params.put("credit_id", PreferenceUtil.getData(getApplicationContext()).getString("device_id", ""));
                return params;

            }

        };
        // A custom policy replaces Volley's default retry policy for this one request.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                // Each attempt is allowed 20000 ms, which is 20 seconds, before Volley reports a
                // timeout.
                return 20000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 20000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                // Rethrowing the error ends the request on the first failure, so it goes straight
                // to the error listener with no second attempt.
                throw error;
            }
        });
        // A new queue is created on every call of this method. In this activity that happens at
        // most once per onCreate.
        RequestQueue requestQueue = Volley.newRequestQueue(Splash.this);
        requestQueue.add(stringRequest);
    }
}
