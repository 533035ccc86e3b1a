/*
 * Shows one install offer handed over by the launching intent, lets the user open the offer's app
 * link, and on every resume checks whether the offer's package is installed to decide which server
 * call to make. Webservice sends four kinds of POST request through one Volley queue while one
 * blocking progress dialog is shown: 1 claims the install credit, 2 asks which credits are already
 * granted, 3 claims the after-install credit, and 4 follows two outcomes of call 2. Credit flags
 * are kept in preferences under keys built from the offer name, and each response sets which of
 * the two buttons and three status texts are visible.
 */
package com.lanretix.Fragements.Install;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.lanretix.Common.InternetConnection;
import com.lanretix.Common.PreferenceUtil;
import com.lanretix.MainActivity;
import com.lanretix.R;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a single install offer; its state lives in the offer map, three flags and the shared
 * preferences, and all network replies come back on the main thread through Volley listeners.
 */
public class InstallOffer_Details extends AppCompatActivity {

    private ImageView btn_back, iv_banner, app_icon;
    private TextView tv_title, app_title, app_desc_tag, app_desc, tv_offer_credit, tv_Success_text, tv_fail_text, tv_already_text;
    private CardView btn_install, btn_after_checkin;

    private AdView banner_adView;
    private LinearLayout ll_adview;
    private Dialog dialog1;
    private RequestQueue queue;

    /**
     * Offer fields looked up by key ("tco_name", "tco_package_name", "tco_app_link" and so on),
     * set once in init from the intent extra; nearly every method reads it, so the activity must
     * be started with the "single_offer_details" extra or init fails on its first get.
     */
    private HashMap<String, String> hashMap_detais;

    private boolean fleg_first_time = true;
    /**
     * Set by onResume just before call 2: true when the offer's package was not found on the
     * device. Call 2's handler reads it to choose between showing the install button, the
     * after-install button, or sending call 4.
     */
    private boolean flag_forstap = false;
    /**
     * Becomes true the first time status "53" opens the overlimit URL, so later resumes of the
     * same activity instance do not open the browser again.
     */
    private boolean flag_overlimit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_offer__details);
        // Created before init so onResume, which runs after onCreate, always has a queue to add
        // requests to; onDestroy stops it.
        queue = Volley.newRequestQueue(this);

        // The ads SDK is initialised with an id read from preferences, falling back to an empty
        // string when the key is absent.
        MobileAds.initialize(this, PreferenceUtil.getData(this).getString("admob_banner_id5", ""));

        init();
    }

    private void init() {

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Unchecked cast: the extra must have been put as a HashMap<String, String>; anything
            // else fails here with a ClassCastException.
            hashMap_detais = (HashMap<String, String>) extras.getSerializable("single_offer_details");
        }

        ll_adview = findViewById(R.id.ll_adview);
        // Adds the banner only when online; otherwise the container is hidden and banner_adView
        // stays null.
        banner_ad(ll_adview);

        btn_back = findViewById(R.id.btn_back);

        app_icon = findViewById(R.id.app_icon);
        iv_banner = findViewById(R.id.iv_banner);
        app_title = findViewById(R.id.app_title);
        app_desc_tag = findViewById(R.id.app_desc_tag);
        tv_offer_credit = findViewById(R.id.tv_offer_credit);
        app_desc = findViewById(R.id.app_desc);
        btn_install = findViewById(R.id.btn_install);
        tv_title = findViewById(R.id.tv_title);
        btn_after_checkin = findViewById(R.id.btn_after_checkin);
        tv_Success_text = findViewById(R.id.tv_Success_text);
        tv_fail_text = findViewById(R.id.tv_fail_text);
        tv_already_text = findViewById(R.id.tv_already_text);

        tv_title.setText("Install Offer Details");
        // Each label comes straight from the offer map; a missing key shows as "null" in the
        // concatenated points text and as empty text elsewhere.
        tv_offer_credit.setText("Points : "+hashMap_detais.get("tco_total_credit"));
        app_title.setText(hashMap_detais.get("tco_name"));
        app_desc.setText(hashMap_detais.get("tco_app_description"));
        // Picasso scales the banner to fit a 400 x 400 box without cropping, while the icon below
        // uses the local AsyncTask.
        Picasso.with(getApplicationContext()).load(hashMap_detais.get("tco_banner")).resize(400,400).centerInside().into(iv_banner);
        new DownloadImageTask(app_icon).execute(hashMap_detais.get("tco_app_icon"));

        btn_install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MainActivity.show_click_ad();

                // Writing "0" for the install flag is what makes the next onResume, once the
                // package is found installed, send call 1; before the first tap the flag is absent
                // (read as "") and onResume sends call 2 instead.
                PreferenceUtil.putData(getApplicationContext()).putString(hashMap_detais.get("tco_name")+"_install_credit_flag", "0").apply();
                PreferenceUtil.putData(getApplicationContext()).putString(hashMap_detais.get("tco_name")+"_after_install_credit_flag", "0").apply();

                try {
                    // Opens the offer link with whatever app handles the URI; the user is expected
                    // to install the app there and come back, which triggers onResume.
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(hashMap_detais.get("tco_app_link")));
                    startActivity(intent);
                }
                catch(ActivityNotFoundException e){
                    // Only the case where no app can handle the link is caught; the user sees a
                    // toast and the flags stay reset to "0".
                    Toast.makeText(getApplicationContext(),
                            "No application can handle this request."
                                    + "Please install a webbrowser",  Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        btn_after_checkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MainActivity.show_click_ad();
                // When offline nothing happens, so no dialog is left open without a request behind
                // it.
                if (InternetConnection.checkConnection(getApplicationContext())) {
                    show_dialog();
                    // Call 3 claims the after-install credit; its reply hides this button.
                    Webservice(3);
                }
            }
        });


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity first, then the click ad is requested through
        // MainActivity's static method.
        MainActivity.show_click_ad();
    }

    // Admob Banner ad Function
    public void banner_ad(LinearLayout ll_adview) {
        // Offline leaves banner_adView null, which is why the lifecycle methods below check it
        // before pause, resume and destroy.
        if (InternetConnection.checkConnection(this)) {
            ll_adview.setVisibility(View.VISIBLE);
            banner_adView = new AdView(this);
            banner_adView.setAdSize(AdSize.BANNER);
            // The ad unit id is a different preference key from the one passed to
            // MobileAds.initialize in onCreate.
            banner_adView.setAdUnitId(PreferenceUtil.getData(this).getString("admob_banner_id1", ""));

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            // The view is attached to the container before loadAd so the banner has a parent when
            // the ad arrives.
            ll_adview.addView(banner_adView);
            banner_adView.loadAd(adRequest);

        } else {
            ll_adview.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (banner_adView != null) {
            banner_adView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (banner_adView != null) {
            banner_adView.destroy();
        }
        // Stopping the queue halts its dispatcher threads, so requests still waiting are not sent
        // after the activity is gone.
        queue.stop();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (banner_adView != null) {
            banner_adView.resume();
        }

        final PackageManager pm = getPackageManager();
        // The full list of installed applications is fetched on the main thread on every resume,
        // then scanned for the offer's package.
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        boolean flag = false;
        // The loop has no break, and the package name match ignores case; a null
        // "tco_package_name" simply never matches.
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equalsIgnoreCase(hashMap_detais.get("tco_package_name"))) {
                flag = true;
            }
        }

        // Three outcomes: installed with flag "0" sends call 1; installed with any other flag
        // sends call 2 with flag_forstap false; not installed sends call 2 with flag_forstap true.
        // Example: the user taps install, installs the app and returns, so the flag is "0" and the
        // package is present, and call 1 goes out.
        if (flag) {
            if (PreferenceUtil.getData(getApplicationContext()).getString(hashMap_detais.get("tco_name")+"_install_credit_flag", "").equalsIgnoreCase("0")) {
                show_dialog();
                // Call 1 is sent without the connectivity check the other branches use. On success
                // it replaces the "0" flag with the server's install_credit_flag, so later resumes
                // fall through to call 2.
                Webservice(1);
            } else {
                if (InternetConnection.checkConnection(this)) {
                    flag_forstap = false;
                    show_dialog();
                    Webservice(2);
                }
            }
        } else {
            if (InternetConnection.checkConnection(this)) {
                flag_forstap = true;
                show_dialog();
                Webservice(2);
            }
        }
    }

    public void show_dialog() {
        // Any earlier dialog is dismissed before being replaced, so back-to-back calls such as
        // call 2 followed by call 4 never leave an orphaned dialog on screen.
        if (dialog1 != null) {
            hide_dialog();
        }
        dialog1 = new Dialog(this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable: it stays up until a response or error handler calls hide_dialog.
        dialog1.setCancelable(false);
        dialog1.setContentView(R.layout.dialog_progress);
        // Full-screen layout with a transparent background, so only the progress content from the
        // layout is visible over the screen.
        dialog1.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog1.show();
    }

    public void hide_dialog() {
        // Requires dialog1 to be non-null; every caller runs only after show_dialog has created
        // it.
        if (dialog1.isShowing()) {
            dialog1.dismiss();
        }
    }

    /**
     * Calls the offer wall service: 1 install credit, 2 usage check, 3 after-install credit, 4 user block.
     */
    private void Webservice(final int webServicenumber) {



        // Call 1: claims the install credit once the offer's package is present.
        if (webServicenumber == 1) {

            // POST to the configured base URL plus the endpoint name; the form fields come from
            // the getParams override further down.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "creditForCustomOfferWall", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.e("bonus_1", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString returns the value as text whether the JSON holds a string or a
                        // number, so the status can be compared as a string.
                        if (jsonObject.getString("status").equalsIgnoreCase("1")) {

                            // The server's own flags overwrite the local "0", so the next onResume
                            // takes the call 2 path instead of claiming again.
                            PreferenceUtil.putData(getApplicationContext()).putString(hashMap_detais.get("tco_name")+"_install_credit_flag", jsonObject.getString("install_credit_flag")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString(hashMap_detais.get("tco_name")+"_after_install_credit_flag", jsonObject.getString("after_install_credit_flag")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString(hashMap_detais.get("tco_name")+"_after_install_request_time", jsonObject.getString("after_install_request_time")).apply();

                            // Balances are stored under global keys, not keys prefixed with the
                            // offer name, so they describe the whole account rather than this
                            // offer.
                            PreferenceUtil.putData(getApplicationContext()).putString("UserTotalBalance", jsonObject.getString("UserTotalBalance")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserNetBalance", jsonObject.getString("UserNetBalance")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserReedemBalance", jsonObject.getString("UserReedemBalance")).apply();

                            // Success moves the user to the second step: the install button is
                            // hidden and the after-install button is shown.
                            btn_install.setVisibility(View.GONE);
                            btn_after_checkin.setVisibility(View.VISIBLE);
                            tv_Success_text.setVisibility(View.GONE);
                            tv_fail_text.setVisibility(View.GONE);
                            tv_already_text.setVisibility(View.GONE);

                            Toast.makeText(getApplicationContext(),"Congrates You Got Credits For First Task!", Toast.LENGTH_SHORT).show();

                            PreferenceUtil.putData(getApplicationContext()).putString("is_installoffer", "1").apply();

                        } else if (jsonObject.getString("status").equalsIgnoreCase("27")) {
                            btn_install.setVisibility(View.GONE);
                            btn_after_checkin.setVisibility(View.GONE);
                            tv_Success_text.setVisibility(View.GONE);
                            tv_fail_text.setVisibility(View.VISIBLE);
                            tv_already_text.setVisibility(View.GONE);
                        } else if (jsonObject.getString("status").equalsIgnoreCase("53")) {

                            btn_install.setVisibility(View.GONE);
                            btn_after_checkin.setVisibility(View.GONE);
                            tv_Success_text.setVisibility(View.GONE);
                            tv_fail_text.setVisibility(View.VISIBLE);
                            tv_already_text.setVisibility(View.GONE);

                            tv_fail_text.setText(jsonObject.getString("message"));
                            // The overlimit URL opens only once per activity instance; a missing
                            // "overlimitURL" throws JSONException, which the catch below handles
                            // by just dismissing the dialog.
                            if (!flag_overlimit) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(jsonObject.getString("overlimitURL")));
                                startActivity(intent);
                                flag_overlimit = true;
                            }
                        } else {
                            // Any other status shows the server message; if "message" is missing
                            // the JSONException skips the AdMob call below.
                            Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        // Reached for every status that parsed, so the dialog is dismissed and
                        // MainActivity.AdMob_Call runs after each handled reply.
                        hide_dialog();
                        MainActivity.AdMob_Call();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hide_dialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hide_dialog();
                    Log.e("Error", error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    // Credit type "0" marks the install credit, and its points come from
                    // "tco_install_credit"; call 3 sends "1" with "tco_after_install_credit".
                    map.put("api_key", PreferenceUtil.Apikey);
                    map.put("custom_offer_wall_tag", hashMap_detais.get("tco_name"));
                    map.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id", ""));
                    map.put("credit_type_tag", "0");
                    map.put("credit_points", hashMap_detais.get("tco_install_credit"));
                    map.put("credit_id", PreferenceUtil.getData(getApplicationContext()).getString("device_id", ""));

                    return map;
                }
            };

            // Timeout is 20 seconds; retry rethrows the error, so Volley stops after the first
            // timeout or failure and the error listener dismisses the dialog.
            stringRequest.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 20000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 20000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            });

            queue.add(stringRequest);

        }


        // Call 2: asks the server which of this offer's credits this user and device have already
        // received.
        if (webServicenumber == 2) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "checkCustomOfferWallUsed", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.e("bonus_2", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equalsIgnoreCase("1")) {

                            // Local flags are replaced by the server's values, so a later resume
                            // can take the call 1 path only after the install button writes "0"
                            // again.
                            PreferenceUtil.putData(getApplicationContext()).putString(hashMap_detais.get("tco_name")+"_install_credit_flag", jsonObject.getString("install_credit_flag")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString(hashMap_detais.get("tco_name")+"_after_install_credit_flag", jsonObject.getString("after_install_credit_flag")).apply();
                            // Flags "1" and "0" mean the install credit was granted but the
                            // after-install one was not; flags "1" and "1" mean both were granted.
                            // The reply does not change the visible views for any other
                            // combination.
                            if (jsonObject.getString("install_credit_flag").equalsIgnoreCase("1") && jsonObject.getString("after_install_credit_flag").equalsIgnoreCase("0")) {

                                // With the package installed the after-install button is offered;
                                // with it not installed, call 4 is sent instead.
                                if (!flag_forstap) {
                                    btn_install.setVisibility(View.GONE);
                                    btn_after_checkin.setVisibility(View.VISIBLE);
                                    tv_Success_text.setVisibility(View.GONE);
                                    tv_fail_text.setVisibility(View.GONE);
                                    tv_already_text.setVisibility(View.GONE);
                                    hide_dialog();
                                } else {
                                    hide_dialog();
                                    if (InternetConnection.checkConnection(getApplicationContext())) {
                                        show_dialog();
                                        Webservice(4);
                                    }

                                }
                            } else if (jsonObject.getString("install_credit_flag").equalsIgnoreCase("1") && jsonObject.getString("after_install_credit_flag").equalsIgnoreCase("1")) {
                                btn_install.setVisibility(View.GONE);
                                btn_after_checkin.setVisibility(View.GONE);
                                tv_Success_text.setVisibility(View.VISIBLE);
                                tv_fail_text.setVisibility(View.GONE);
                                tv_already_text.setVisibility(View.GONE);
                                hide_dialog();
                            }

                        } else if (jsonObject.getString("status").equalsIgnoreCase("0")) {

                            // Status "0" with the package not installed offers the install button
                            // so the flow can start.
                            if (flag_forstap) {
                                btn_install.setVisibility(View.VISIBLE);
                                btn_after_checkin.setVisibility(View.GONE);
                                tv_Success_text.setVisibility(View.GONE);
                                tv_fail_text.setVisibility(View.GONE);
                                tv_already_text.setVisibility(View.GONE);
                                hide_dialog();
                            }

                            // Status "0" with the package already installed shows the already
                            // text, then sends call 4.
                            if (!flag_forstap) {
                                btn_install.setVisibility(View.GONE);
                                btn_after_checkin.setVisibility(View.GONE);
                                tv_Success_text.setVisibility(View.GONE);
                                tv_fail_text.setVisibility(View.GONE);
                                tv_already_text.setVisibility(View.VISIBLE);
                                hide_dialog();

                                if (InternetConnection.checkConnection(getApplicationContext())) {
                                    show_dialog();
                                    Webservice(4);
                                }
                            }
                        } else if (jsonObject.getString("status").equalsIgnoreCase("27")) {
                            btn_install.setVisibility(View.GONE);
                            btn_after_checkin.setVisibility(View.GONE);
                            tv_Success_text.setVisibility(View.GONE);
                            tv_fail_text.setVisibility(View.VISIBLE);
                            tv_already_text.setVisibility(View.GONE);
                            hide_dialog();
                        } else {
                            // Any other status dismisses the dialog and toasts the server's
                            // message.
                            hide_dialog();
                            Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hide_dialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hide_dialog();
                    Log.e("Error", error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("api_key", PreferenceUtil.Apikey);
                    map.put("custom_offer_wall_tag", hashMap_detais.get("tco_name"));
                    map.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id", ""));
                    map.put("credit_id", PreferenceUtil.getData(getApplicationContext()).getString("device_id", ""));

                    return map;
                }
            };

            stringRequest.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 20000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 20000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            });

            queue.add(stringRequest);

        }


        // Call 3: claims the after-install credit when the user taps the after-install button.
        if (webServicenumber == 3) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "creditForCustomOfferWall", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.e("bonus_3", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Success stores the same flags, request time and balances as call 1, but
                        // shows the success text instead of the after-install button.
                        if (jsonObject.getString("status").equalsIgnoreCase("1")) {

                            PreferenceUtil.putData(getApplicationContext()).putString(hashMap_detais.get("tco_name")+"_install_credit_flag", jsonObject.getString("install_credit_flag")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString(hashMap_detais.get("tco_name")+"_after_install_credit_flag", jsonObject.getString("after_install_credit_flag")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString(hashMap_detais.get("tco_name")+"_after_install_request_time", jsonObject.getString("after_install_request_time")).apply();

                            PreferenceUtil.putData(getApplicationContext()).putString("UserTotalBalance", jsonObject.getString("UserTotalBalance")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserNetBalance", jsonObject.getString("UserNetBalance")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserReedemBalance", jsonObject.getString("UserReedemBalance")).apply();

                            btn_install.setVisibility(View.GONE);
                            btn_after_checkin.setVisibility(View.GONE);
                            tv_Success_text.setVisibility(View.VISIBLE);
                            tv_fail_text.setVisibility(View.GONE);
                            tv_already_text.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(),"Congrates You Got Credits For Second Task!", Toast.LENGTH_SHORT).show();

                        } else if (jsonObject.getString("status").equalsIgnoreCase("27")) {
                            btn_install.setVisibility(View.GONE);
                            btn_after_checkin.setVisibility(View.GONE);
                            tv_Success_text.setVisibility(View.GONE);
                            tv_fail_text.setVisibility(View.VISIBLE);
                            tv_already_text.setVisibility(View.GONE);
                        } else {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        // As in call 1, every parsed status ends by dismissing the dialog and
                        // calling MainActivity.AdMob_Call.
                        hide_dialog();
                        MainActivity.AdMob_Call();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hide_dialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hide_dialog();
                    Log.e("Error", error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("api_key", PreferenceUtil.Apikey);
                    map.put("custom_offer_wall_tag", hashMap_detais.get("tco_name"));
                    map.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id", ""));
                    // Credit type "1" with the after-install points tells the server which of the
                    // two credits this claim is for.
                    map.put("credit_type_tag", "1");
                    map.put("credit_points", hashMap_detais.get("tco_after_install_credit"));
                    map.put("credit_id", PreferenceUtil.getData(getApplicationContext()).getString("device_id", ""));

                    return map;
                }
            };

            stringRequest.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 20000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 20000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            });

            queue.add(stringRequest);

        }


        // Call 4: posts to the user-block endpoint with the same identifying fields as call 2.
        if (webServicenumber == 4) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "userBlockForCustomOfferWall", new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.e("bonus_4", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only status "1" changes the views, leaving the fail text as the one
                        // visible item; any other status just dismisses the dialog.
                        if (jsonObject.getString("status").equalsIgnoreCase("1")) {

                            btn_install.setVisibility(View.GONE);
                            btn_after_checkin.setVisibility(View.GONE);
                            tv_Success_text.setVisibility(View.GONE);
                            tv_fail_text.setVisibility(View.VISIBLE);
                            tv_already_text.setVisibility(View.GONE);

                        }
                        hide_dialog();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        hide_dialog();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hide_dialog();
                    Log.e("Error", error.toString());
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("api_key", PreferenceUtil.Apikey);
                    map.put("custom_offer_wall_tag", hashMap_detais.get("tco_name"));
                    map.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id", ""));
                    map.put("credit_id", PreferenceUtil.getData(getApplicationContext()).getString("device_id", ""));

                    return map;
                }
            };

            stringRequest.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 20000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 20000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            });

            // Same no-retry policy as the other calls, so a failure ends with the error listener
            // dismissing the dialog.
            queue.add(stringRequest);

        }
    }


    /**
     * Downloads the first URL given to execute on a background thread, decodes it as a bitmap and
     * sets it on the target view on the UI thread.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            // Stays null when the URL is null or malformed, the download fails or the data does
            // not decode; the exception is only logged.
            Bitmap mIcon11 = null;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e("Error", e.toString());
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            // A null result clears the image view rather than keeping any earlier bitmap.
            bmImage.setImageBitmap(result);
        }
    }

}
