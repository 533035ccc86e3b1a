/*
 * Signs a user in through a Facebook or a Google button, registers the account with the app's
 * server, caches the server's answer in preferences and then opens the main, blocked-user or
 * maintenance screen. A button click first requests phone-state, storage and location permissions.
 * Only onGrant records device details into fields and starts the provider's login. The provider's
 * result comes back through OnFbSignInComplete or OnGSignInSuccess, which fill the user fields and
 * call Register. Register posts every field value it collects to the server's register endpoint
 * and, on success, copies the reply into preferences. Both helpers must be created in onCreate
 * before onStart and onActivityResult forward lifecycle events to them.
 */
package com.lanretix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.kcode.permissionslib.main.OnRequestPermissionsCallBack;
import com.kcode.permissionslib.main.PermissionCompat;
import com.lanretix.Common.InternetConnection;
import com.lanretix.Common.KeyHashGenerator;
import com.lanretix.Common.PreferenceUtil;
import com.lanretix.helper.FacebookHelper;
import com.lanretix.helper.GoogleSignInHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both helper listener interfaces, so the helpers report sign-in results by calling
 * back into this activity.
 */
public class Login extends AppCompatActivity implements FacebookHelper.OnFbSignInListener, GoogleSignInHelper.OnGoogleSignInListener{
    private static final String URL = "https://github.com/sample-dev/Android-Social-Login";

    /**
     * Log tag used for the JSON error in the Facebook callback and for Google sign-in errors; it
     * takes its text from MainActivity's simple class name, so those logs appear under that name.
     */
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Built in gminit during onCreate; onStart and onActivityResult use it without a null check,
     * so gminit must run first.
     */
    private GoogleSignInHelper googleSignInHelper;
    /**
     * Google sign-in button; the click starts the same permission flow as the Facebook button,
     * then starts Google sign-in.
     */
    private RelativeLayout gSignInButton;

    /**
     * Built in fbinit during onCreate; onActivityResult forwards every result to it, and the
     * Facebook callback signs out through it.
     */
    private FacebookHelper fbConnectHelper;
    private RelativeLayout fbSignInButton;
    private  TelephonyManager TelephonyMgr;
    /**
     * Set to true after a Facebook connect, set to false when Google sign-in starts, and cleared
     * again by onActivityResult after each result is forwarded.
     */
    private boolean isFbLogin = false;

    /**
     * User identity fields, filled by whichever sign-in callback ran last and read later by
     * Register's request parameters and its success handler; a field the current provider does not
     * set keeps its earlier value or the empty default.
     */
    private String id="";
    private String user_name="";
    private String user_email = "";
    private String firstName = "";
    private String lastName = "";

    /**
     * Device details filled in onGrant just before login starts, so they are set before Register
     * reads them.
     */
    private String manufacturer="";
    private String PhoneModel="";
    private String AndroidVersion="";
    /**
     * Device id sent to the server and stored as device_id; it keeps this placeholder unless
     * getDeviceId returns a non-null value, so the request never carries null here.
     */
    private String m_deviceId="00000000";
    /**
     * Read once in onGrant and again in Register right before the request is built, so the value
     * sent is the one read last.
     */
    private String android_id="";

    /**
     * Facebook's path builds a picture URL from the user id; Google's path takes the account photo
     * URL, or "" when there is none; stored as profile_pic after a successful registration.
     */
    private String profile_pic="";
    /**
     * Raw result of getDeviceId, which may be null; only a non-null value is copied into
     * m_deviceId.
     */
    private String deviceid = "0000000";

    private Handler handler = new Handler();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Facebook SDK is initialized before the layout is set and before fbinit builds the
        // FacebookHelper, so the SDK is ready when the helper is created.
        super.onCreate(savedInstanceState);         FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_login);

        // Both init methods look up buttons by id, so they must run after setContentView; Facebook
        // setup runs before Google setup.
        fbinit();
        gminit();


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forwards onStart to the Google helper; this relies on gminit having created it in
        // onCreate.
        googleSignInHelper.onStart();
    }


    @Override
    public void onResume() {
        // No work is done on resume beyond the superclass call.
        super.onResume();

    }


    /***
     *
     * Do Facebook Login
     */
    private void fbinit() {
        // Called on each onCreate before the Facebook helper is created.
        KeyHashGenerator.generateKey(this);

        // The activity is passed both as the context and as the listener that receives
        // OnFbSignInComplete.
        fbConnectHelper = new FacebookHelper(this, this);

        fbSignInButton = (RelativeLayout) findViewById(R.id.fb_sign_in_button);
        fbSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The permission request runs on every click; login continues only from onGrant,
                // while onDenied shows a toast and leaves all fields as they were.
                new PermissionCompat.Builder(Login.this)
                        .addPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION})
                        .addPermissionRationale("Allow All Permission Then You Can Use This Functionality.It's Completely Safe.")
                        .addRequestPermissionsCallBack(new OnRequestPermissionsCallBack() {
                            // getDeviceId needs READ_PHONE_STATE; this code runs only after the
                            // permission library reports a grant, so the lint check is suppressed
                            // here.
                            @SuppressLint("MissingPermission")
                            @Override
                            public void onGrant() {

                                TelephonyManager telephonyManager = (TelephonyManager) Login.this.getSystemService(Context.TELEPHONY_SERVICE);
                                // A null result is kept in deviceid only, so m_deviceId keeps its
                                // previous or placeholder value.
                                deviceid = telephonyManager.getDeviceId();
                                if (deviceid != null) {
                                    m_deviceId = deviceid;
                                }
                                manufacturer = Build.MANUFACTURER;
                                PhoneModel = Build.MODEL;
                                AndroidVersion = Build.VERSION.RELEASE;
                                // ANDROID_ID comes from the secure settings of the application
                                // context.
                                android_id = Settings.Secure.getString(Login.this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                                // Without a connection only a toast is shown; the device fields
                                // captured above stay set for a later attempt.
                                if (InternetConnection.checkConnection(getApplicationContext())) {
                                    fbConnectHelper.connect();
                                    // The flag is set after connect returns; the login result
                                    // itself arrives through onActivityResult and the helper.
                                    isFbLogin = true;
                                }else{
                                    Toast.makeText(Login.this,"Internet connection lost",Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onDenied(String permission) {
                                // Any denied permission stops the flow; the denied permission name
                                // is not shown to the user.
                                Toast.makeText(Login.this,"Allow All Permissions.",Toast.LENGTH_SHORT).show();
                            }
                        }).build().request();

            }
        });
    }

    /***
     *
     * Do Google Sign in
     */
    private void gminit() {
        // Google's helper connects as soon as it is created, while the sign-in screen opens only
        // on a button click after permissions are granted.
        googleSignInHelper = new GoogleSignInHelper(this, this);
        googleSignInHelper.connect();

        gSignInButton = (RelativeLayout) findViewById(R.id.main_g_sign_in_button);
        gSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Requests the same three permissions as the Facebook button, so both providers
                // send the same device details.
                new PermissionCompat.Builder(Login.this)
                        .addPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION})
                        .addPermissionRationale("Allow All Permission Then You Can Use This Functionality.It's Completely Safe.")
                        .addRequestPermissionsCallBack(new OnRequestPermissionsCallBack() {
                            @SuppressLint("MissingPermission")
                            @Override
                            public void onGrant() {

                                TelephonyManager telephonyManager = (TelephonyManager) Login.this.getSystemService(Context.TELEPHONY_SERVICE);
                                // Same device-id handling as the Facebook path: null never
                                // replaces m_deviceId.
                                deviceid = telephonyManager.getDeviceId();
                                if (deviceid != null) {
                                    m_deviceId = deviceid;
                                }
                                manufacturer = Build.MANUFACTURER;
                                PhoneModel = Build.MODEL;
                                AndroidVersion = Build.VERSION.RELEASE;
                                android_id = Settings.Secure.getString(Login.this.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

                                if (InternetConnection.checkConnection(getApplicationContext())) {
                                    // Starts the Google sign-in screen; its result returns through
                                    // onActivityResult, the helper, and then OnGSignInSuccess or
                                    // OnGSignInError.
                                    googleSignInHelper.signIn();
                                    isFbLogin = false;
                                }else{
                                    // No connection means no sign-in attempt, only a toast.
                                    Toast.makeText(Login.this,"Internet connection lost",Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onDenied(String permission) {
                                // Denial shows a toast and does not start Google sign-in.
                                Toast.makeText(Login.this,"Allow All Permissions.",Toast.LENGTH_SHORT).show();
                            }
                        }).build().request();


            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to both helpers, whichever button started the flow, so
        // each helper also sees results meant for the other.
        googleSignInHelper.onActivityResult(requestCode, resultCode, data);
        fbConnectHelper.onActivityResult(requestCode, resultCode, data);
        // Resets the Facebook flag after any result, including one that came from a Google
        // sign-in.
        if(isFbLogin) {
            isFbLogin = false;
        }
    }

    /**
     * Runs only when errorMessage is null; a non-null message is ignored without a toast or a log
     * entry.
     */
    @Override
    public void OnFbSignInComplete(GraphResponse result, String errorMessage) {
        if(errorMessage == null) {
            try {
                // Each getString below throws JSONException when its key is absent; the catch at
                // the end then logs the message, and neither Register nor signout runs.
                JSONObject resultJsonObject = result.getJSONObject();
                id = resultJsonObject.getString("id");
                try {
                    URL profileURL = new URL("http://graph.facebook.com/" + id + "/picture?type=large");
                    profile_pic = profileURL.toString();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }


                firstName = resultJsonObject.getString("first_name");
                lastName = resultJsonObject.getString("last_name");
                user_name = resultJsonObject.getString("name");
                // An email is required for registration; when the Graph result has no email field,
                // the user sees two toasts and no request is sent.
                if (resultJsonObject.has("email")) {
                    user_email = resultJsonObject.getString("email");


                    // Register is only called when a connection is present; with no connection the
                    // data is dropped without a message.
                    if (InternetConnection.checkConnection(getApplicationContext())) {
                        Register("FB");
                    }

                    // Signs out of Facebook right after the request is queued; Register reads the
                    // activity fields, not the Facebook session, so signing out does not affect
                    // the pending request.
                    fbConnectHelper.signout();
                }else{

                    Toast.makeText(Login.this,"Facebook is not Povide your Email Id.",Toast.LENGTH_SHORT).show();
                    Toast.makeText(Login.this,"So Login With Another Email.",Toast.LENGTH_SHORT).show();
                    // Also signs out when there is no email, so the next attempt starts a new
                    // Facebook login.
                    fbConnectHelper.signout();


                }


            } catch (JSONException e) {
                // JSON parse failures are only logged at info level; the user sees no toast.
                Log.i(TAG, e.getMessage());
            }
        }
    }

    @Override
    public void OnGSignInSuccess(GoogleSignInAccount googleSignInAccount) {
        // A null account is ignored, so nothing is registered and no message is shown.
        if(googleSignInAccount != null) {
            // The Google path does not set firstName or lastName; they keep whatever the Facebook
            // path last put there.
            user_name = googleSignInAccount.getDisplayName();
            user_email = googleSignInAccount.getEmail();
            id = googleSignInAccount.getId();

            try {
                // An account without a photo makes getPhotoUrl return null, so toString throws;
                // the catch turns that case into an empty profile_pic.
                profile_pic = googleSignInAccount.getPhotoUrl().toString();
            }catch (Exception e){
                profile_pic = "";
            }

            // Signs out of Google right after copying the account data, so the next click shows
            // the account chooser again; Register uses only the copied fields.
            googleSignInHelper.signOut();

            // Unlike the button handlers, a missing connection here gives no toast; the request is
            // skipped without a message.
            if (InternetConnection.checkConnection(getApplicationContext())) {
                Register("Gmail");
            }


        }
    }

    @Override
    public void OnGSignInError(String errorMessage) {
        // Google sign-in errors are only logged; the user gets no on-screen feedback.
        Log.e(TAG, errorMessage);
    }



    /**
     * Social is the provider label, "FB" or "Gmail", and is stored under Social only after the
     * server reports success.
     */
    private void Register(final String Social){



        // The device id is stored before the request is sent, so it stays in preferences even when
        // registration fails.
        PreferenceUtil.putData(getApplicationContext()).putString("device_id", m_deviceId).apply();
        // ANDROID_ID is read again here, so the value sent does not depend on onGrant having run.
        android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // POSTs to the register path under PreferenceUtil.Base_url; Volley delivers the response
        // and error callbacks on the main thread, which is why the callbacks can show toasts and
        // start activities directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "register",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Login_task", "register response received");

                        try {

                            // Any JSONException from here to the end of the success branch jumps
                            // to the catch below: preference writes applied before the failing key
                            // stay in place, and no screen change happens.
                            JSONObject Response = new JSONObject(response);

                            String Status = Response.getString("status");

                            // Only the status "1", compared without case, counts as success; any
                            // other value goes to the Login Failed branch.
                            if(Status.equalsIgnoreCase("1")){



                                // Only the first entry of user_details is read; an empty array
                                // throws JSONException and stops the rest of this handler.
                                JSONArray User_Array = Response.getJSONArray("user_details");
                                JSONObject Object = User_Array.getJSONObject(0);

                                // Each user field is copied under a preference key of the same
                                // name, with one putData and apply per key; a missing key throws
                                // and stops the remaining writes.
                                PreferenceUtil.putData(getApplicationContext()).putString("user_id", Object.getString("user_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserInvitationCode", Object.getString("UserInvitationCode")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserParentCode", Object.getString("UserParentCode")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserStatus", Object.getString("UserStatus")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserStatusMsg", Object.getString("UserStatusMsg")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserMode", Object.getString("UserMode")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserName", Object.getString("UserName")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserLastName", Object.getString("UserLastName")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserEmail", Object.getString("UserEmail")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserCountry", Object.getString("UserCountry")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserTotalBalance", Object.getString("UserTotalBalance")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserReedemBalance", Object.getString("UserReedemBalance")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserNetBalance", Object.getString("UserNetBalance")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("DailyCheckIn", Object.getString("DailyCheckIn")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("DaillyBannerAd", Object.getString("DaillyBannerAd")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdMobBanner_one", Object.getString("AdMobBanner_one")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdMobBanner_two", Object.getString("AdMobBanner_two")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdMobBanner_three", Object.getString("AdMobBanner_three")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdMobBanner_four", Object.getString("AdMobBanner_four")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Appnext", Object.getString("Appnext")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Unity", Object.getString("Unity")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Voungle", Object.getString("Voungle")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AppLovin", Object.getString("AppLovin")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdColony", Object.getString("AdColony")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("NativeX", Object.getString("NativeX")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("RevMob", Object.getString("RevMob")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("StartApp", Object.getString("StartApp")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("ChartBoost", Object.getString("ChartBoost")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdMob", Object.getString("AdMob")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("surpriseOffer", Object.getString("surpriseOffer")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("ProfileUpdate", Object.getString("ProfileUpdate")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("FbShare", Object.getString("FbShare")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("TwtShare", Object.getString("TwtShare")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("MailShare", Object.getString("MailShare")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("WhatsAppShare", Object.getString("WhatsAppShare")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("RatingDone", Object.getString("RatingDone")).apply();
                                // The token is cached along with the other user fields.
                                PreferenceUtil.putData(getApplicationContext()).putString("token", Object.getString("token")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("last_update", Object.getString("last_update")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("parentCodeReturnFlag", Object.getString("parentCodeReturnFlag")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Android_ID", Object.getString("Android_ID")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("manufacturer", Object.getString("manufacturer")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Model_Name", Object.getString("Model_Name")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Android_version", Object.getString("Android_version")).apply();

                                // The release info value comes from the server's reply, although
                                // the request sends release_info as an empty string.
                                PreferenceUtil.putData(getApplicationContext()).putString("release_info", Object.getString("release_info")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("simple_task_count_flag", Object.getString("simple_task_count_flag")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("simple_task_count_flag2", Object.getString("simple_task_count_flag2")).apply();
                                // This is the last user_details field copied; the shared settings
                                // block follows.
                                PreferenceUtil.putData(getApplicationContext()).putString("spin_count",Object.getString("spin_count")).apply();

                                // Shared app settings are read from the first entry of
                                // common_details; an empty array throws, and the later writes and
                                // the login flag are then not written.
                                JSONArray commen_array = Response.getJSONArray("common_details");


                                JSONObject object = commen_array.getJSONObject(0);


                                // Each settings key from common_details is copied under the same
                                // name, except where a different preference name is written out
                                // explicitly.
                                PreferenceUtil.putData(getApplicationContext()).putString("common_id",object.getString("common_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("simple_task_count",object.getString("simple_task_count")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("simple_task_count2",object.getString("simple_task_count2")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("Appnext_Limit",object.getString("Appnext_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Unity_Limit",object.getString("Unity_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Voungle_Limit",object.getString("Voungle_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AppLovin_Limit",object.getString("AppLovin_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdColony_Limit",object.getString("AdColony_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("NativeX_Limit",object.getString("NativeX_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("RevMob_Limit",object.getString("RevMob_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("StartApp_Limit",object.getString("StartApp_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("ChartBoost_Limit",object.getString("ChartBoost_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdMob_Limit",object.getString("AdMob_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("VideoZoneVisible",object.getString("VideoZoneVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("OfferWallVisible",object.getString("OfferWallVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialAdVisible",object.getString("InterstitialAdVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("SimpleTaskVisible",object.getString("SimpleTaskVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("QuickPayOfferVisible",object.getString("QuickPayOfferVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("BannerAdVisible",object.getString("BannerAdVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Appnext_Visible",object.getString("Appnext_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Unity_Visible",object.getString("Unity_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Voungle_Visible",object.getString("Voungle_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AppLovin_Visible",object.getString("AppLovin_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdColony_Visible",object.getString("AdColony_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("NativeX_Visible",object.getString("NativeX_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("RevMob_Visible",object.getString("RevMob_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("StartApp_Visible",object.getString("StartApp_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("ChartBoost_Visible",object.getString("ChartBoost_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdMob_Visible",object.getString("AdMob_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdscendMediaVisible",object.getString("AdscendMediaVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdxmiVisible",object.getString("AdxmiVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("NativeXVisible",object.getString("NativeXVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("SuperRewardVisible",object.getString("SuperRewardVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("StartAppVisible",object.getString("StartAppVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialAppNextVisible",object.getString("InterstitialAppNextVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialRevMobVisible",object.getString("InterstitialRevMobVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialLeadBoltVisible",object.getString("InterstitialLeadBoltVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialStartAppVisible",object.getString("InterstitialStartAppVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialNativeXVisible",object.getString("InterstitialNativeXVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialChartBoostVisible",object.getString("InterstitialChartBoostVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialAppLovinVisible",object.getString("InterstitialAppLovinVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialAdMobVisible",object.getString("InterstitialAdMobVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialInMobiVisible",object.getString("InterstitialInMobiVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("bannerAdMobZoneVisible",object.getString("bannerAdMobZoneVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("bannerRevMobZoneVisible",object.getString("bannerRevMobZoneVisible")).apply();
                                // The maintenance flag stored here is read back below to choose
                                // the next screen.
                                PreferenceUtil.putData(getApplicationContext()).putString("AppMaintenance",object.getString("AppMaintenance")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("MaintenanceMsg",object.getString("MaintenanceMsg")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AppCurrentVersion",object.getString("AppCurrentVersion")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AppUpdate",object.getString("AppUpdate")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("AppUpdateMsg",object.getString("AppUpdateMsg")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdColonyAppId",object.getString("AdColonyAppId")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdColonyZoneId",object.getString("AdColonyZoneId")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AppnpoextId",object.getString("AppnextId")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UnityDeveloperId",object.getString("UnityDeveloperId")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("VoungleAppId",object.getString("VoungleAppId")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("fbLink",object.getString("fbLink")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("twtLink",object.getString("twtLink")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("googleLink",object.getString("googleLink")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("SuperSonicOfferWall",object.getString("SuperSonicOfferWall")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("SuperRewardOfferWall",object.getString("SuperRewardOfferWall")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdscendMediaPublisherId",object.getString("AdscendMediaPublisherId")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdscendMediaOfferWallId",object.getString("AdscendMediaOfferWallId")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("WhitemobiOfferWall",object.getString("WhitemobiOfferWall")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdxmiAppIdOfferWall",object.getString("AdxmiAppIdOfferWall")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdxmiAppSecretOfferWall",object.getString("AdxmiAppSecretOfferWall")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("NativeXAppIdOfferWall",object.getString("NativeXAppIdOfferWall")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("PersonaLYOfferWallId",object.getString("PersonaLYOfferWallId")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("CPALeadOfferWallUrl",object.getString("CPALeadOfferWallUrl")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("TrialPayOfferWallAppKey",object.getString("TrialPayOfferWallAppKey")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("TrialPayOfferWallButtonClickText",object.getString("TrialPayOfferWallButtonClickText")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("StartAppID",object.getString("StartAppID")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("chartboost_client_id",object.getString("chartboost_client_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("chartboost_app_id",object.getString("chartboost_app_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("appnext_app_id",object.getString("appnext_app_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("admob_video_ad_id",object.getString("admob_video_ad_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("revmob_app_id",object.getString("revmob_app_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("inmobi_app_id",object.getString("inmobi_app_id")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("inmobi_inter_id",object.getString("inmobi_inter_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("admob_inter_id",object.getString("admob_inter_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("leadbolt_video_app_id",object.getString("leadbolt_video_app_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("admob_banner_id1",object.getString("admob_banner_id1")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("admob_banner_id2",object.getString("admob_banner_id2")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("admob_banner_id3",object.getString("admob_banner_id3")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("admob_banner_id4",object.getString("admob_banner_id4")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("admob_banner_id5",object.getString("admob_banner_id5")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialAdCountLimit",object.getString("InterstitialAdCountLimit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("SaleImage_Visible",object.getString("SaleImage_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("SaleImage_Date",object.getString("SaleImage_Date")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("WhiteMobiVisible",object.getString("WhiteMobiVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("PersonalyVisible",object.getString("PersonalyVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialLimit",object.getString("InterstitialLimit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("RubickoVisible",object.getString("RubickoVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("RubickoAppKey",object.getString("RubickoAppKey")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("RubickoPubKey",object.getString("RubickoPubKey")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("SuperSonicVisible",object.getString("SuperSonicVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("admob_native_id",object.getString("admob_native_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("hotOfferUrl",object.getString("hotOfferUrl")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AppnextPoint",object.getString("AppnextPoint")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("appUpdateUrl",object.getString("appUpdateUrl")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("offer_toro_appid",object.getString("offer_toro_appid")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("offer_toro_secretkey",object.getString("offer_toro_secretkey")).apply();

                                // Local counters are reset to 0 on every successful login and
                                // stored as ints, unlike the string values copied from the server.
                                PreferenceUtil.putData(getApplicationContext()).putInt("simple_task_count_local",0).apply();
                                PreferenceUtil.putData(getApplicationContext()).putInt("simple_task_count_local2",0).apply();
                                PreferenceUtil.putData(getApplicationContext()).putInt("interratialAd_count_nav",0).apply();

                                // Each tag_details entry becomes its own preference: the key is
                                // tp_tag plus "_points" and the value is tp_points. For example,
                                // tp_tag "video" with tp_points "5" stores "5" under
                                // "video_points". When a tag repeats, the later entry overwrites
                                // the earlier one, and an empty array writes nothing.
                                JSONArray tag_array = Response.getJSONArray("tag_details");

                                for (int i=0;i<tag_array.length();i++){

                                    JSONObject object1 = tag_array.getJSONObject(i);

                                    PreferenceUtil.putData(getApplicationContext()).putString(object1.getString("tp_tag")+"_points",object1.getString("tp_points")).apply();

                                }


                                // The login flag is written only after every server field above
                                // was copied without an exception.
                                PreferenceUtil.putData(getApplicationContext()).putString("is_Login","1").apply();
                                // These three values come from the activity fields and the Social
                                // argument, not from the server reply.
                                PreferenceUtil.putData(getApplicationContext()).putString("profile_pic",profile_pic).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("id",id).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Social",Social).apply();

                                // Anything other than "0", including a missing value that reads as
                                // the default "", sends the user to the maintenance screen.
                                if (PreferenceUtil.getData(getApplicationContext()).getString("AppMaintenance","").equalsIgnoreCase("0")) {



                                    // UserStatus "0" opens the main screen; any other value,
                                    // including a missing one, is treated as a blocked account.
                                    if (PreferenceUtil.getData(getApplicationContext()).getString("UserStatus", "").equalsIgnoreCase("0")) {

                                        Toast.makeText(Login.this, "Login Successfully.", Toast.LENGTH_SHORT).show();

                                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                        // finish removes the login screen from the back stack, so
                                        // pressing back from MainActivity does not return here.
                                        finish();

                                    } else {

                                        // The status message is read before the clear, because the
                                        // clear removes it along with all other stored data.
                                        String statusMsg = PreferenceUtil.getData(getApplicationContext()).getString("UserStatusMsg", "");
                                        // The clear is committed synchronously, so the writes
                                        // below go into the already cleared store; they leave only
                                        // the login flag set to "0" and the status message.
                                        PreferenceUtil.clearall(getApplicationContext()).clear().commit();
                                        PreferenceUtil.putData(getApplicationContext()).putString("is_Login", "0").apply();
                                        PreferenceUtil.putData(getApplicationContext()).putString("UserStatusMsg", statusMsg).apply();
                                        // The blocked-user screen opens after the store keeps only
                                        // the login flag and the status message.
                                        startActivity(new Intent(getApplicationContext(), BlockUser.class));
                                        finish();
                                    }

                                }

                                else{

                                    // Maintenance mode skips the user-status check entirely; all
                                    // data cached above, including is_Login "1", stays stored.
                                    startActivity(new Intent(getApplicationContext(), AppMaintence.class));

                                    finish();

                                }



                            }else{

                                // A non-success status only marks the user as logged out and shows
                                // a toast; the user stays on this screen and can try again.
                                PreferenceUtil.putData(getApplicationContext()).putString("is_Login","0").apply();

                                Toast.makeText(Login.this,"Login Failed",Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            // Malformed replies only print a stack trace; the user sees no toast
                            // and stays on this screen.
                            e.printStackTrace();
                        }

                    }
                },

                new Response.ErrorListener() {
                    // Network or HTTP failures show the error's text in a toast and log it;
                    // nothing in preferences changes apart from the device_id written before the
                    // request.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //displaying the error in toast if occur
                        Toast.makeText(getApplicationContext(), error.toString(),Toast.LENGTH_SHORT).show();

                        Log.e("Error",error.toString());

                    }
                }){

            // Volley calls this when it builds the request body, so the values sent are those in
            // the fields at send time.
            @Override
            protected Map<String, String> getParams() {
                //creating parameters for the post request
                Map<String, String> params = new HashMap<>();
                //adding parameters to the request
                params.put("api_key", PreferenceUtil.Apikey);
                // Email and name come from the last sign-in callback; the Facebook path reaches
                // Register only with an email present.
                params.put("email", user_email);
                params.put("name", user_name);
                // Sends the placeholder id when getDeviceId returned null or was never called.
                params.put("device_id", m_deviceId);
                // last_name and release_info are always sent as empty strings, whichever provider
                // was used.
                params.put("last_name","");
                params.put("android_id",android_id);
                // Device details are those recorded in onGrant; they stay at their empty defaults
                // only if onGrant never ran.
                params.put("manufacturer",manufacturer);
                params.put("model_name",PhoneModel);
                params.put("android_version",AndroidVersion);
                params.put("release_info","");

                // only the parameter names are logged, the api key and user data stay out of the log
                Log.e("params",params.keySet().toString());

                // The returned map becomes the form-encoded POST body.
                return params;
            }

        };
        //adding the request to volley
        Volley.newRequestQueue(getApplicationContext()).add(stringRequest);
    }
}
