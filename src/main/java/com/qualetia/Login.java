/*
 * Runs the sign-in screen. Each of the two buttons first asks for phone-state, storage and
 * location permissions, then records device details and starts either a Facebook or a Google
 * sign-in through a helper object. The helpers call back into this activity with the profile,
 * which is copied into shared fields and posted by Register to the server's register endpoint. A
 * successful reply is unpacked into many preference keys, and the activity then opens the main,
 * blocked-user or maintenance screen and finishes. onCreate must build both helpers before onStart
 * or onActivityResult use them.
 */
package com.qualetia;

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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.facebook.GraphResponse;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.kcode.permissionslib.main.OnRequestPermissionsCallBack;
import com.kcode.permissionslib.main.PermissionCompat;
import com.qualetia.Common.InternetConnection;
import com.qualetia.Common.KeyHashGenerator;
import com.qualetia.Common.PreferenceUtil;
import com.qualetia.helper.FacebookHelper;
import com.qualetia.helper.GoogleSignInHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback target for both sign-in helpers, which are built with this activity as
 * their context and as their listener. The profile, device and flag fields below are shared by the
 * button handlers, the helper callbacks and the request built in Register.
 */
public class Login extends AppCompatActivity implements FacebookHelper.OnFbSignInListener, GoogleSignInHelper.OnGoogleSignInListener {

    /**
     * Log tag used when the Facebook profile JSON fails to parse and when Google sign-in reports
     * an error; its text comes from MainActivity's simple name.
     */
    private static final String  TAG = MainActivity.class.getSimpleName();
    private FacebookHelper fbConnectHelper;
    private GoogleSignInHelper googleSignInHelper;
    /**
     * Set true once a Facebook connect starts and false when a Google sign-in starts.
     * onActivityResult clears it after any result, and no other code here reads it.
     */
    private boolean isFbLogin = false;
    private RelativeLayout fbSignInButton;
    private RelativeLayout gSignInButton;
    private TelephonyManager TelephonyMgr;
    /**
     * Profile fields written by whichever sign-in callback ran last. getParams reads user_email
     * and user_name when the request body is built, and id is saved to preferences after a
     * successful reply. Only the Facebook path sets firstName and lastName.
     */
    private String id = "",user_name = "",user_email= "",firstName = "",lastName = "";
    /**
     * Device details captured in onGrant just before a sign-in starts. They stay empty strings
     * until a permission grant has run in this activity instance, and getParams sends whatever
     * they hold.
     */
    private String manufacturer = "", PhoneModel = "", AndroidVersion = "";
    /**
     * Device id sent to the server and saved under device_id. It is replaced only when getDeviceId
     * returns a non-null value, so this default is sent when no id could be read.
     */
    private String m_deviceId = "00000000";
    private String android_id = "";
    private String profile_pic = "";
    /**
     * Raw result of the last getDeviceId call. It may become null, which is why m_deviceId, not
     * this field, is what gets sent.
     */
    private String deviceid="0000000";
    private Handler handler = new Handler();
    private static final String URL = "https://sociallogin.example/Android-Social-Login";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Facebook SDK is initialised before fbinit runs, so it is ready before any
        // FacebookHelper is built or connected.
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The layout has to be set before fbinit and gminit, because both look up their sign-in
        // button with findViewById. Called earlier, that lookup would find no view, and setting
        // the click listener would then throw.
        setContentView(R.layout.activity_login);

        //Facebook Login Initialization Method
        fbinit();
        //Google Login Initialization Method
        gminit();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Forwarded on every start, including returns from other activities. googleSignInHelper is
        // non-null here because onCreate, which always runs before onStart, built it in gminit.
        googleSignInHelper.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    //Facebook Login Initialization Method
    private void fbinit(){

        // Called once per creation, before the Facebook helper is built; nothing here uses a
        // return value from it.
        KeyHashGenerator.generateKey(Login.this);

        //Facebook Connect
        fbConnectHelper = new FacebookHelper(this,this);

        //Facebook Login Button Initialization
        fbSignInButton =  findViewById(R.id.fb_sign_in_button);
        // Each tap builds a new permission request. Sign-in starts only from onGrant, so if any
        // permission is refused, the Facebook flow is never started for that tap.
        fbSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three permissions are requested together. onGrant runs once they are
                // granted. onDenied is given the refused permission's name, but its toast does not
                // mention which one it was.
                new PermissionCompat.Builder(Login.this)
                        .addPermissions(new String[]{
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        })
                        .addPermissionRationale("Allow All Permission Then You Can Use This Functionality.It's Completely Safe.")
                        .addRequestPermissionsCallBack(new OnRequestPermissionsCallBack() {
                            // The lint check is suppressed because getDeviceId needs
                            // READ_PHONE_STATE, and that permission is part of the request that
                            // has just been granted.
                            @SuppressLint("MissingPermission")
                            @Override
                            public void onGrant() {

                                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                                // getDeviceId can return null, for example on a device without
                                // telephony. The check below then leaves m_deviceId at its
                                // previous value, so deviceid can be null while m_deviceId still
                                // holds a usable string.
                                deviceid = telephonyManager.getDeviceId();
                                if (deviceid != null) {
                                    m_deviceId = deviceid;
                                }
                                // Build fields are copied into instance fields so getParams can
                                // send them later. They describe the handset, not the signed-in
                                // account.
                                manufacturer = Build.MANUFACTURER;
                                PhoneModel = Build.MODEL;
                                AndroidVersion = Build.VERSION.RELEASE;
                                // This value is read again in Register just before the request is
                                // built, so that later read is the one actually sent.
                                android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                                        Settings.Secure.ANDROID_ID);

                                // With no connection nothing starts and isFbLogin keeps its
                                // previous value; the user has to tap again once online.
                                if(InternetConnection.checkConnection(getApplicationContext())){
                                    // connect starts the Facebook flow. The profile arrives later
                                    // through OnFbSignInComplete, which is the only place
                                    // registration is triggered for this provider.
                                    fbConnectHelper.connect();
                                    isFbLogin = true;

                                }else{
                                    Toast.makeText(Login.this,"Internet connection lost",Toast.LENGTH_SHORT).show();
                                }

                            }
                            @Override
                            public void onDenied(String permission) {
                                // Shown for any refused permission. The button stays usable, so a
                                // later tap asks again.
                                Toast.makeText(Login.this,"Allow All Permissions.",Toast.LENGTH_SHORT).show();
                            }

                        }).build().request();
            }
        });


    }

    //Google Login Initialization Method
    private void gminit(){

        // Built and connected in onCreate rather than on tap, because onStart and onActivityResult
        // call this helper unconditionally and would fail on a null field.
        googleSignInHelper = new GoogleSignInHelper(this,this);
        googleSignInHelper.connect();
        gSignInButton = findViewById(R.id.main_g_sign_in_button);
        // Mirrors the Facebook button: permissions first, then device capture, then sign-in. Only
        // the helper call and the isFbLogin value differ.
        gSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Requests the same three permissions as the Facebook button. A grant from one
                // button does not skip this request, because every tap builds a new one.
                new PermissionCompat.Builder(Login.this)
                        .addPermissions(new String[]{
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION
                        })
                        .addPermissionRationale("Allow All Permission Then You Can Use This Functionality.It's Completely Safe.")
                        .addRequestPermissionsCallBack(new OnRequestPermissionsCallBack() {
                            @SuppressLint("MissingPermission")
                            @Override
                            public void onGrant() {

                                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                                // Same device capture as the Facebook path: a null id again leaves
                                // m_deviceId unchanged, and the Build and ANDROID_ID values are
                                // overwritten on every grant.
                                deviceid = telephonyManager.getDeviceId();
                                if (deviceid != null) {
                                    m_deviceId = deviceid;
                                }
                                manufacturer = Build.MANUFACTURER;
                                PhoneModel = Build.MODEL;
                                AndroidVersion = Build.VERSION.RELEASE;
                                android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                                        Settings.Secure.ANDROID_ID);

                                if(InternetConnection.checkConnection(getApplicationContext())){
                                    // signIn starts the Google flow, whose outcome comes back
                                    // through OnGSignInSuccess or OnGSignInError. The flag is then
                                    // set to false, so a value left by an earlier Facebook attempt
                                    // does not remain.
                                    googleSignInHelper.signIn();
                                    isFbLogin = false;
                                }else{
                                    // Offline, no sign-in starts and isFbLogin keeps its previous
                                    // value.
                                    Toast.makeText(Login.this,"Internet connection lost",Toast.LENGTH_SHORT).show();
                                }

                            }
                            @Override
                            public void onDenied(String permission) {
                                Toast.makeText(Login.this,"Allow All Permissions.",Toast.LENGTH_SHORT).show();
                            }

                        }).build().request();

            }
        });
     }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to both helpers, whichever button started the flow. Both
        // calls run on each result, and in the same order: Google first, then Facebook.
        googleSignInHelper.onActivityResult(requestCode, resultCode, data);
        fbConnectHelper.onActivityResult(requestCode, resultCode, data);
        // The flag is only reset here. It has no effect on which helper receives the result,
        // because both calls above have already run.
        if(isFbLogin){
            isFbLogin = false;
        }
    }


    //Facebook Fetch the Profile using this method.
    @Override
    public void OnFbSignInComplete(GraphResponse response, String error) {

        // A non-null error skips everything here: there is no toast, no log entry and no
        // registration, and the Facebook session is not signed out.
        if(error == null){
            try {
                // getString throws JSONException for any missing key among id, first_name,
                // last_name and name. That jumps to the catch below, which skips registration and
                // sign-out.
                JSONObject object = response.getJSONObject();
                id = object.getString("id");

                try {
                    // The picture address is built by placing the profile id between the graph
                    // host path and a query asking for the large picture. Building a URL only
                    // checks syntax, so the catch is reached only if the assembled string is
                    // malformed.
                    URL profile_pic_url = new URL("http://graph.facebook.com/" + id + "/picture?type=large");
                    profile_pic = profile_pic_url.toString();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                firstName = object.getString("first_name");
                lastName = object.getString("last_name");
                user_name = object.getString("name");
                // Email is optional in the profile response. Without it the user sees two toasts
                // and is signed out, and no registration request is made.
                if(!object.has("email")){
                    Toast.makeText(this,"Facebook is not Povide your Email Id.",Toast.LENGTH_SHORT).show();
                    Toast.makeText(this,"So Login With Another Email.",Toast.LENGTH_SHORT).show();
                    fbConnectHelper.signout();
                }
                else{
                    user_email = object.getString("email");

                    // When offline, the profile is dropped without a message, but the sign-out
                    // below still runs.
                    if(InternetConnection.checkConnection(getApplicationContext())){
                        // Register reads the fields set above, so the id, name and email must be
                        // assigned before this call, and they are.
                        Register("FB");
                    }

                    // Signing out right after registration is queued means the next tap goes
                    // through Facebook login again. The queued request is not affected, because
                    // getParams reads this activity's fields, not the Facebook session.
                    fbConnectHelper.signout();
                }

            }catch (JSONException e){
                // Logs only the exception message. Any values assigned before the failing key stay
                // in the fields, and nothing is sent.
                Log.i(TAG,e.getMessage());
            }
        }

    }

    //Google Fetch the Profile using this method.
    @Override
    public void OnGSignInSuccess(GoogleSignInAccount account) {


        // A null account is ignored with no message and no sign-out.
        if (account != null) {
            user_name = account.getDisplayName();
            user_email = account.getEmail();
            // The Google account id replaces any id left by an earlier Facebook attempt, and the
            // stored id after a successful registration is this value.
            id = account.getId();

            // Fetch Profile Pic from Profile
            try {
                // getPhotoUrl may return null for an account without a picture. The resulting
                // NullPointerException is caught and profile_pic becomes an empty string, which is
                // what later gets stored.
                profile_pic = account.getPhotoUrl().toString();
            }catch (Exception e){
                profile_pic = "";
            }

            // Signs out before registering. The profile is already copied into fields, so the
            // request still has everything it needs, and each later tap shows the Google account
            // chooser again.
            googleSignInHelper.signOut();
            if(InternetConnection.checkConnection(getApplicationContext())){
                // Registration happens only when online. Offline, the account data stays in the
                // fields without being used, and the user is not told.
                Register("Gmail");
            }
        }

    }

    @Override
    public void OnGSignInError(String errorMessage) {
        // Google sign-in errors are only logged; the screen shows nothing, and the user can tap
        // the button again.
        Log.e(TAG,errorMessage);
    }


    /**
     * Posts the collected profile and device fields to the server's register endpoint. When the
     * reply status is 1, it stores the reply in preferences and opens the next screen. Social is
     * the provider label passed by the callback ("FB" or "Gmail"), and it is stored only on
     * success. The request is asynchronous, so this method returns once the request is queued.
     */
    private void Register(final String Social) {

        // device_id is saved before the request is sent, so it persists even when registration
        // fails or the network call errors.
        PreferenceUtil.putData(getApplicationContext()).putString("device_id", m_deviceId).apply();

        // Re-read here so the value sent does not depend on an earlier onGrant having filled
        // android_id.
        android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // POSTs to Base_url followed by "register", with the body taken from getParams below.
        // Volley delivers onResponse and onErrorResponse on the main thread, which is why they can
        // show toasts and start activities directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "register",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // A body that is not a JSON object, or has no status key, throws
                            // JSONException. That ends in printStackTrace with no toast, no
                            // navigation and no change to is_Login.
                            JSONObject obj = new JSONObject(response);

                            // Status is compared as a string, ignoring case. getString coerces a
                            // numeric 1 to "1", so both forms count as success. Every other value
                            // takes the failure branch at the end.
                            if (obj.getString("status").equalsIgnoreCase("1")) {

                                // Only element zero of user_details is read, and an empty array
                                // throws. Each key below is written with its own apply(). If a
                                // later getString throws because the reply lacks a key, the keys
                                // already written stay stored and the remaining keys, is_Login
                                // included, are skipped.
                                JSONArray arr = obj.getJSONArray("user_details");
                                JSONObject obj1 = arr.getJSONObject(0);

                                PreferenceUtil.putData(getApplicationContext()).putString("user_id", obj1.getString("user_id")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("UserInvitationCode", obj1.getString("UserInvitationCode")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserParentCode", obj1.getString("UserParentCode")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserStatus", obj1.getString("UserStatus")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserStatusMsg", obj1.getString("UserStatusMsg")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserMode", obj1.getString("UserMode")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserName", obj1.getString("UserName")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserLastName", obj1.getString("UserLastName")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserEmail", obj1.getString("UserEmail")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserCountry", obj1.getString("UserCountry")).apply();
                                // Balances are stored exactly as the text received. Nothing here
                                // parses them, so their format is whatever the server sent.
                                PreferenceUtil.putData(getApplicationContext()).putString("UserTotalBalance", obj1.getString("UserTotalBalance")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserReedemBalance", obj1.getString("UserReedemBalance")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UserNetBalance", obj1.getString("UserNetBalance")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("DailyCheckIn", obj1.getString("DailyCheckIn")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("DaillyBannerAd", obj1.getString("DaillyBannerAd")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("AdMobBanner_one", obj1.getString("AdMobBanner_one")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdMobBanner_two", obj1.getString("AdMobBanner_two")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdMobBanner_three", obj1.getString("AdMobBanner_three")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdMobBanner_four", obj1.getString("AdMobBanner_four")).apply();


                                PreferenceUtil.putData(getApplicationContext()).putString("Appnext", obj1.getString("Appnext")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Unity", obj1.getString("Unity")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Voungle", obj1.getString("Voungle")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AppLovin", obj1.getString("AppLovin")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdColony", obj1.getString("AdColony")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("NativeX", obj1.getString("NativeX")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("RevMob", obj1.getString("RevMob")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("StartApp", obj1.getString("StartApp")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("ChartBoost", obj1.getString("ChartBoost")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdMob", obj1.getString("AdMob")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("surpriseOffer", obj1.getString("surpriseOffer")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("ProfileUpdate", obj1.getString("ProfileUpdate")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("FbShare", obj1.getString("FbShare")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("TwtShare", obj1.getString("TwtShare")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("MailShare", obj1.getString("MailShare")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("WhatsAppShare", obj1.getString("WhatsAppShare")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("RatingDone", obj1.getString("RatingDone")).apply();
                                // The token is copied from the reply like every other user detail.
                                // It is wiped again below if the account turns out to be blocked.
                                PreferenceUtil.putData(getApplicationContext()).putString("token", obj1.getString("token")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("last_update", obj1.getString("last_update")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("parentCodeReturnFlag", obj1.getString("parentCodeReturnFlag")).apply();

                                // These device keys store the server's copy of the values. The
                                // local Build and ANDROID_ID values sent in the request are never
                                // written to preferences here.
                                PreferenceUtil.putData(getApplicationContext()).putString("Android_ID", obj1.getString("Android_ID")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("manufacturer", obj1.getString("manufacturer")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Model_Name", obj1.getString("Model_Name")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Android_version", obj1.getString("Android_version")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("release_info", obj1.getString("release_info")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("simple_task_count_flag", obj1.getString("simple_task_count_flag")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("simple_task_count_flag2", obj1.getString("simple_task_count_flag2")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("spin_count", obj1.getString("spin_count")).apply();


                                // Common Details
                                arr = obj.getJSONArray("common_details");
                                // common_details is read the same way as user_details: only
                                // element zero is used, and an empty or missing array aborts the
                                // remaining writes.
                                obj1 = arr.getJSONObject(0);

                                PreferenceUtil.putData(getApplicationContext()).putString("common_id", obj1.getString("common_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("simple_task_count", obj1.getString("simple_task_count")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("simple_task_count2", obj1.getString("simple_task_count2")).apply();

                                // Per-network limits, visibility flags and ids below are stored as
                                // raw strings. This method only copies them; it never interprets
                                // them.
                                PreferenceUtil.putData(getApplicationContext()).putString("Appnext_Limit", obj1.getString("Appnext_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Unity_Limit", obj1.getString("Unity_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Voungle_Limit", obj1.getString("Voungle_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AppLovin_Limit", obj1.getString("AppLovin_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdColony_Limit", obj1.getString("AdColony_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("NativeX_Limit", obj1.getString("NativeX_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("RevMob_Limit", obj1.getString("RevMob_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("StartApp_Limit", obj1.getString("StartApp_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("ChartBoost_Limit", obj1.getString("ChartBoost_Limit")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdMob_Limit", obj1.getString("AdMob_Limit")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("VideoZoneVisible", obj1.getString("VideoZoneVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("OfferWallVisible", obj1.getString("OfferWallVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialAdVisible", obj1.getString("InterstitialAdVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("SimpleTaskVisible", obj1.getString("SimpleTaskVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("QuickPayOfferVisible", obj1.getString("QuickPayOfferVisible")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("BannerAdVisible", obj1.getString("BannerAdVisible")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("Appnext_Visible", obj1.getString("Appnext_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Unity_Visible", obj1.getString("Unity_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Voungle_Visible", obj1.getString("Voungle_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AppLovin_Visible", obj1.getString("AppLovin_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdColony_Visible", obj1.getString("AdColony_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("NativeX_Visible", obj1.getString("NativeX_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("RevMob_Visible", obj1.getString("RevMob_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("StartApp_Visible", obj1.getString("StartApp_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("ChartBoost_Visible", obj1.getString("ChartBoost_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdMob_Visible", obj1.getString("AdMob_Visible")).apply();


                                PreferenceUtil.putData(getApplicationContext()).putString("AdscendMediaVisible", obj1.getString("AdscendMediaVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdxmiVisible", obj1.getString("AdxmiVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("NativeXVisible", obj1.getString("NativeXVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("SuperRewardVisible", obj1.getString("SuperRewardVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("StartAppVisible", obj1.getString("StartAppVisible")).apply();


                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialAppNextVisible", obj1.getString("InterstitialAppNextVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialRevMobVisible", obj1.getString("InterstitialRevMobVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialLeadBoltVisible", obj1.getString("InterstitialLeadBoltVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialStartAppVisible", obj1.getString("InterstitialStartAppVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialNativeXVisible", obj1.getString("InterstitialNativeXVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialChartBoostVisible", obj1.getString("InterstitialChartBoostVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialAppLovinVisible", obj1.getString("InterstitialAppLovinVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialAdMobVisible", obj1.getString("InterstitialAdMobVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialInMobiVisible", obj1.getString("InterstitialInMobiVisible")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("bannerAdMobZoneVisible", obj1.getString("bannerAdMobZoneVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("bannerRevMobZoneVisible", obj1.getString("bannerRevMobZoneVisible")).apply();


                                // AppMaintenance is read back from preferences a few steps below
                                // to choose the next screen, so it must be written before that
                                // check runs.
                                PreferenceUtil.putData(getApplicationContext()).putString("AppMaintenance", obj1.getString("AppMaintenance")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("MaintenanceMsg", obj1.getString("MaintenanceMsg")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("AppCurrentVersion", obj1.getString("AppCurrentVersion")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AppUpdate", obj1.getString("AppUpdate")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AppUpdateMsg", obj1.getString("AppUpdateMsg")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("AdColonyAppId", obj1.getString("AdColonyAppId")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdColonyZoneId", obj1.getString("AdColonyZoneId")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AppnpoextId", obj1.getString("AppnextId")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("UnityDeveloperId", obj1.getString("UnityDeveloperId")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("VoungleAppId", obj1.getString("VoungleAppId")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("fbLink", obj1.getString("fbLink")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("twtLink", obj1.getString("twtLink")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("googleLink", obj1.getString("googleLink")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("SuperSonicOfferWall", obj1.getString("SuperSonicOfferWall")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("SuperRewardOfferWall", obj1.getString("SuperRewardOfferWall")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdscendMediaPublisherId", obj1.getString("AdscendMediaPublisherId")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdscendMediaOfferWallId", obj1.getString("AdscendMediaOfferWallId")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("WhitemobiOfferWall", obj1.getString("WhitemobiOfferWall")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("AdxmiAppIdOfferWall", obj1.getString("AdxmiAppIdOfferWall")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AdxmiAppSecretOfferWall", obj1.getString("AdxmiAppSecretOfferWall")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("NativeXAppIdOfferWall", obj1.getString("NativeXAppIdOfferWall")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("PersonaLYOfferWallId", obj1.getString("PersonaLYOfferWallId")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("CPALeadOfferWallUrl", obj1.getString("CPALeadOfferWallUrl")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("TrialPayOfferWallAppKey", obj1.getString("TrialPayOfferWallAppKey")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("TrialPayOfferWallButtonClickText", obj1.getString("TrialPayOfferWallButtonClickText")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("StartAppID", obj1.getString("StartAppID")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("chartboost_client_id", obj1.getString("chartboost_client_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("chartboost_app_id", obj1.getString("chartboost_app_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("appnext_app_id", obj1.getString("appnext_app_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("admob_video_ad_id", obj1.getString("admob_video_ad_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("revmob_app_id", obj1.getString("revmob_app_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("inmobi_app_id", obj1.getString("inmobi_app_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("inmobi_inter_id", obj1.getString("inmobi_inter_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("admob_inter_id", obj1.getString("admob_inter_id")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("leadbolt_video_app_id", obj1.getString("leadbolt_video_app_id")).apply();


                                PreferenceUtil.putData(getApplicationContext()).putString("admob_banner_id1", obj1.getString("admob_banner_id1")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("admob_banner_id2", obj1.getString("admob_banner_id2")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("admob_banner_id3", obj1.getString("admob_banner_id3")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("admob_banner_id4", obj1.getString("admob_banner_id4")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("admob_banner_id5", obj1.getString("admob_banner_id5")).apply();


                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialAdCountLimit", obj1.getString("InterstitialAdCountLimit")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("SaleImage_Visible", obj1.getString("SaleImage_Visible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("SaleImage_Date", obj1.getString("SaleImage_Date")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("WhiteMobiVisible", obj1.getString("WhiteMobiVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("PersonalyVisible", obj1.getString("PersonalyVisible")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("InterstitialLimit", obj1.getString("InterstitialLimit")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("RubickoVisible", obj1.getString("RubickoVisible")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("RubickoAppKey", obj1.getString("RubickoAppKey")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("RubickoPubKey", obj1.getString("RubickoPubKey")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("SuperSonicVisible", obj1.getString("SuperSonicVisible")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("admob_native_id", obj1.getString("admob_native_id")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("hotOfferUrl", obj1.getString("hotOfferUrl")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("AppnextPoint", obj1.getString("AppnextPoint")).apply();

                                PreferenceUtil.putData(getApplicationContext()).putString("appUpdateUrl", obj1.getString("appUpdateUrl")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("offer_toro_appid", obj1.getString("offer_toro_appid")).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("offer_toro_secretkey", obj1.getString("offer_toro_secretkey")).apply();

                                // The local task counters are reset to zero on every successful
                                // login, so any counts left over from an earlier session start
                                // again from zero.
                                PreferenceUtil.putData(getApplicationContext()).putInt("simple_task_count_local", 0).apply();
                                PreferenceUtil.putData(getApplicationContext()).putInt("simple_task_count_local2", 0).apply();

                                // Stored as an int, unlike the string values above, so later reads
                                // of this key need getInt.
                                PreferenceUtil.putData(getApplicationContext()).putInt("interratialAd_count_nav", 0).apply();

                                //Tag Details
                                arr = obj.getJSONArray("tag_details");

                                //Points
                                for (int i = 0; i < arr.length(); i++) {
                                    // Each tag becomes its own key. For example, tp_tag "spin"
                                    // with tp_points "5" stores "5" under "spin_points". If a tag
                                    // appears twice, the later entry overwrites the earlier one.
                                    // An empty tag_details array writes nothing, and a missing one
                                    // throws before is_Login is set.
                                    JSONObject obj2 = arr.getJSONObject(i);
                                    PreferenceUtil.putData(getApplicationContext()).putString(obj2.getString("tp_tag") + "_points", obj2.getString("tp_points")).apply();
                                }

                                // is_Login becomes "1" only after all three arrays have been
                                // copied. Any JSONException above leaves it as it was before this
                                // reply.
                                PreferenceUtil.putData(getApplicationContext()).putString("is_Login", "1").apply();
                                // The profile picture and id come from the sign-in callback, not
                                // from the server reply, so they reflect whichever provider was
                                // used last.
                                PreferenceUtil.putData(getApplicationContext()).putString("profile_pic", profile_pic).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("id", id).apply();
                                PreferenceUtil.putData(getApplicationContext()).putString("Social", Social).apply();

                                //App Maintenance is Enable or Not
                                if (PreferenceUtil.getData(getApplicationContext()).getString("AppMaintenance", "").equalsIgnoreCase("0")) {

                                    // Reached only when AppMaintenance equals "0", ignoring case.
                                    // A UserStatus of "0" leads to the main screen; any other
                                    // value is handled as a blocked account.
                                    if (PreferenceUtil.getData(getApplicationContext()).getString("UserStatus", "").equalsIgnoreCase("0")) {

                                        Toast.makeText(Login.this, "Login Successfully.", Toast.LENGTH_SHORT).show();
                                        // finish removes this screen from the back stack, so
                                        // pressing back in MainActivity does not return to
                                        // sign-in.
                                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                        finish();

                                    } else {

                                        // The message is read before the wipe below, so it can be
                                        // written back afterwards and is the only user detail
                                        // left.
                                        String statusMsg = PreferenceUtil.getData(getApplicationContext()).getString("UserStatusMsg", "");
                                        // Clears the preferences just written, including user_id
                                        // and token, and uses the synchronous commit so the clear
                                        // completes before the two writes that follow.
                                        PreferenceUtil.clearall(getApplicationContext()).clear().commit();
                                        PreferenceUtil.putData(getApplicationContext()).putString("is_Login", "0").apply();
                                        PreferenceUtil.putData(getApplicationContext()).putString("UserStatusMsg", statusMsg).apply();

                                        // Blocked accounts go to BlockUser with is_Login set to
                                        // "0", so the stored login state shows the user as signed
                                        // out.
                                        startActivity(new Intent(getApplicationContext(), BlockUser.class));
                                        finish();

                                    }
                                } else {
                                    // Any AppMaintenance value other than "0" opens the
                                    // maintenance screen. All the reply data stays stored, and
                                    // is_Login stays "1".
                                    startActivity(new Intent(getApplicationContext(), AppMaintence.class));
                                    finish();
                                }

                            } else {

                                // A status other than 1 marks the user as signed out and keeps
                                // this screen open, so another sign-in can be tried.
                                PreferenceUtil.putData(getApplicationContext()).putString("is_Login", "0").apply();
                                Toast.makeText(Login.this, "Login Failed", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A parse failure partway through leaves any keys already applied in
                            // place; nothing here rolls them back.
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures show the VolleyError text in a toast and in
                        // the log. is_Login is left unchanged, and the user stays on this screen.
                        Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
                        Log.e("Error", error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the POST body and sends these entries
                // form-encoded. The fields are read at that moment, after the sign-in callback has
                // filled them.
                Map<String, String> params = new HashMap<String, String>();
                // The API key comes from a static PreferenceUtil field, not from stored
                // preferences, so it is the same on every request.
                params.put("api_key", PreferenceUtil.Apikey);
                params.put("email", user_email);
                params.put("name", user_name);
                params.put("device_id", m_deviceId);
                // last_name and release_info are always sent as empty strings, even when firstName
                // and lastName hold values from Facebook.
                params.put("last_name", "");
                params.put("android_id", android_id);
                params.put("manufacturer", manufacturer);
                params.put("model_name", PhoneModel);
                params.put("android_version", AndroidVersion);
                params.put("release_info", "");

                return params;
            }
        };

        // A new Volley request queue is created and started for each registration call, and this
        // one request is added to it.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.add(stringRequest);
    }

}
