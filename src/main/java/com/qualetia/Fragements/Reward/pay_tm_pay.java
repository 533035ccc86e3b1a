/*
 * Collects a first name, last name and mobile number, posts a Paytm voucher redemption request
 * and, on success, may offer to rate the app on the Play Store for bonus points. onCreate sets the
 * layout, then setuptoolbar and init; init reads the voucher id and point cost from the launching
 * Intent, prefills the names from preferences and builds the header text. The redeem button
 * validates the input, shows the shared progress dialog and calls Webservice(1). Each response
 * path of both request methods hides that dialog. Tapping "rate now" sets flag_tag, so the next
 * onResume sends the rating-credit request through Webservice_tag(13).
 */
package com.qualetia.Fragements.Reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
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
import com.qualetia.Common.InternetConnection;
import com.qualetia.Common.PreferenceUtil;
import com.qualetia.MainActivity;
import com.qualetia.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class pay_tm_pay extends Activity {

    private ImageView btn_back;
    private TextView tv_title;
    /**
     * Stays null unless banner_ad found a connection, which is why every lifecycle method
     * null-checks it.
     */
    private AdView banner_adView;
    private LinearLayout ll_adview;
    /**
     * Shared progress dialog. show_dialog creates it and hide_dialog reads it, so hide_dialog
     * relies on show_dialog having run first; every caller here is a response callback for a
     * request started right after show_dialog.
     */
    private Dialog dialog1;
    private TextView tv_header_text, tv_hinttext_fname, tv_hinttext_lname, tv_hinttext_mobile, btn_reeddem, footer_note;
    private EditText ed_fname, ed_lname, ed_mobile;
    /**
     * Filled from the "ptm_id" and "ptm_points" Intent extras; both stay null if the activity is
     * started without extras.
     */
    private String paymt_id, paymt_points;
    /**
     * HTML fragment holding the rating-bonus points, built just before the rating dialog's text is
     * set.
     */
    private String dialo_txt;
    /**
     * Becomes true only when the user taps "rate now"; onResume checks it to decide whether to
     * claim the rating credit.
     */
    private boolean flag_tag =false;

    /**
     * Pieces of the header sentence. init overwrites Second with the real point cost before the
     * header is set, so its literal value here is not what gets displayed.
     */
    private String
            first = "It will cost ",
            Second = "<font color='#06327c'>4500 credits </font>",
            Third="to redeem this Gift Voucher.";

    /**
     * setContentView must come before setuptoolbar and init, because both look up views with
     * findViewById.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_voucher);
        // Mobile Ads is initialized with the id stored under "admob_banner_id5", while the banner
        // itself uses "admob_banner_id1".
        MobileAds.initialize(this,PreferenceUtil.getData(pay_tm_pay.this).getString("admob_banner_id5", ""));

        setuptoolbar();
        init();
    }

    /**
     * The back arrow goes through onBackPressed rather than finish, so the click ad in
     * onBackPressed also runs.
     */
    private void setuptoolbar() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("Paytm Voucher");
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    private void init() {

        // Extras may be absent; the voucher id and points are then left null.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {

            paymt_id = mBundle.getString("ptm_id");
            paymt_points = mBundle.getString("ptm_points");
        }


        ll_adview = (LinearLayout) findViewById(R.id.ll_adview);
        banner_ad(ll_adview);

        tv_header_text = (TextView) findViewById(R.id.tv_header_text);
        tv_hinttext_fname = (TextView) findViewById(R.id.tv_hinttext_fname);
        tv_hinttext_lname = (TextView) findViewById(R.id.tv_hinttext_lname);
        tv_hinttext_mobile = (TextView) findViewById(R.id.tv_hinttext_mobile);
        btn_reeddem = (TextView) findViewById(R.id.btn_reeddem);
        footer_note = (TextView) findViewById(R.id.footer_note);

        ed_fname = (EditText) findViewById(R.id.ed_fname);
        ed_lname = (EditText) findViewById(R.id.ed_lname);
        ed_mobile = (EditText) findViewById(R.id.ed_mobile);


        // Names are prefilled from the stored profile. An unset value becomes an empty field,
        // which the redeem check then rejects.
        ed_fname.setText(PreferenceUtil.getData(getApplicationContext()).getString("UserName", ""));
        ed_lname.setText(PreferenceUtil.getData(getApplicationContext()).getString("UserLastName", ""));

        // With ptm_points "500" the header becomes "It will cost <font color='#06327c'>500 points
        // </font>to redeem this Gift Voucher.", and Html.fromHtml renders the points in colour.
        Second="<font color='#06327c'>"+paymt_points+" points </font>";
        tv_header_text.setText(Html.fromHtml(first+Second+Third));


        btn_reeddem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order, and the first failure shows its toast and sends
                // nothing. The mobile check compares the trimmed length to 10 characters, not
                // digits: "98765 43210" is 11 characters long and is rejected.
                if (ed_fname.getText().toString().trim().isEmpty())
                    Toast.makeText(pay_tm_pay.this, "Enter First Name..", Toast.LENGTH_SHORT).show();
                else if (ed_lname.getText().toString().trim().isEmpty())
                    Toast.makeText(pay_tm_pay.this, "Enter Last Name..", Toast.LENGTH_SHORT).show();
                else if (ed_mobile.getText().toString().trim().isEmpty())
                    Toast.makeText(pay_tm_pay.this, "Enter Mobile Number..", Toast.LENGTH_SHORT).show();
                else if (ed_mobile.getText().toString().trim().length()!=10)
                    Toast.makeText(pay_tm_pay.this, "Mobile Number Length Must Be 10 Digits..", Toast.LENGTH_SHORT).show();
                else {
                    // The progress dialog is shown before the request so the response and error
                    // handlers always have a dialog to hide.
                    if (InternetConnection.checkConnection(getApplicationContext())) {
                        show_dialog();
                        Webservice(1);
                    } else {
                        Toast.makeText(getApplicationContext(), "Intenet Connection Not Available..", Toast.LENGTH_SHORT).show();

                    }
                }
                // Runs after every tap, whether or not validation passed or a request was sent.
                MainActivity.show_click_ad();
            }
        });
    }

    @Override
    protected void onResume() {
        // Besides resuming the banner, this is where control returns after the Play Store opened
        // from the rating dialog.
        super.onResume();
        if (banner_adView != null) {
            banner_adView.resume();
        }

        // returning from the store after choosing to rate: claim the rating credit
        if (flag_tag){
            // Each resume while flag_tag is true starts a new rating-credit request, with the
            // progress dialog shown first, as in the redeem path.
            if (InternetConnection.checkConnection(getApplicationContext())) {
                show_dialog();
                Webservice_tag(13);
            } else {
                Toast.makeText(this, "You cant not get credit becouse Internet connectivity not availble.", Toast.LENGTH_LONG).show();

            }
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
        // The banner is destroyed before super.onDestroy so its resources are released while the
        // activity is still valid.
        if (banner_adView != null) {
            banner_adView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Builds the banner only when a connection exists; otherwise the container is set to GONE and
     * banner_adView stays null.
     */
    public void banner_ad(LinearLayout ll_adview) {
        if (InternetConnection.checkConnection(this)) {

            ll_adview.setVisibility(View.VISIBLE);

            banner_adView = new AdView(this);
            banner_adView.setAdSize(AdSize.BANNER);
            banner_adView.setAdUnitId(PreferenceUtil.getData(pay_tm_pay.this).getString("admob_banner_id1", ""));

            // The request registers one device id for test ads and carries no other targeting.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            // The view is added to the container before loadAd, so the ad has a place to render
            // once it loads.
            ll_adview.addView(banner_adView);
            banner_adView.loadAd(adRequest);

        }else    {
            ll_adview.setVisibility(View.GONE);

        }
    }


    /**
     * Only tag 13 does anything. It posts the user id, the stored device_id as credit_id, and
     * sharecredit_tag "13" to the addSharingCredit endpoint.
     */
    private void Webservice_tag(int tag) {
        if (tag == 13) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "addSharingCredit", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Tag_responce_13", response);
                    try {
                        JSONObject mainObject = new JSONObject(response);

                        // Status "1" copies the three balances from the response into preferences
                        // and sets RatingDone to "1". Webservice then skips the rating dialog on
                        // later redemptions.
                        if (mainObject.getString("status").equalsIgnoreCase("1")) {
                            PreferenceUtil.putData(getApplicationContext()).putString("UserTotalBalance", mainObject.getString("UserTotalBalance")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserReedemBalance", mainObject.getString("UserReedemBalance")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserNetBalance", mainObject.getString("UserNetBalance")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("RatingDone", "1").apply();

                            Toast.makeText(pay_tm_pay.this, "You are got rating credits.", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(pay_tm_pay.this, mainObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        // Whichever status came back, the dialog is hidden, the interstitial is
                        // requested and the activity finishes. Only a JSONException, such as a
                        // missing key, leaves the activity open.
                        hide_dialog();
                        MainActivity.AdMob_Call();
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        hide_dialog();
                    }
                }
            }, new Response.ErrorListener() {
                // A network or server error only hides the dialog; the user gets no message.
                @Override
                public void onErrorResponse(VolleyError error) {
                    hide_dialog();
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id", ""));
                    params.put("credit_id", PreferenceUtil.getData(getApplicationContext()).getString("device_id", ""));
                    params.put("sharecredit_tag", "13");
                    return params;
                }
            };
            // Timeout is 20 seconds. retry rethrows the error, so Volley makes no further attempt
            // and passes the first failure straight to the error listener.
            RetryPolicy retryPolicy = new RetryPolicy() {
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
            };

            stringRequest.setRetryPolicy(retryPolicy);
            // A fresh request queue is created for each call instead of reusing one.
            RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Only i == 1 sends anything: the redemption request for paymt_id, together with the entered
     * names and mobile number.
     */
    private void Webservice(final int i) {
        if (i == 1) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "paytmReedemRequest", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    Log.e("Responn", response);
                    try {
                        JSONObject mainObject = new JSONObject(response);

                        // On status "1" the updated balances are saved before any dialog opens, so
                        // the stored balances are current whichever way the user leaves.
                        if (mainObject.getString("status").equalsIgnoreCase("1")) {
                            PreferenceUtil.putData(getApplicationContext()).putString("UserTotalBalance", mainObject.getString("UserTotalBalance")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserReedemBalance", mainObject.getString("UserReedemBalance")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserNetBalance", mainObject.getString("UserNetBalance")).apply();
                            Toast.makeText(pay_tm_pay.this, "Your Request Sent Successfully..", Toast.LENGTH_SHORT).show();

                            // Defaults to an empty string. A stored "50" gives "50 Points" in the
                            // dialog text.
                            final String RatingDone_points = PreferenceUtil.getData(getApplicationContext()).getString("RatingDone_points", "");
                            dialo_txt = "<font color='#06327c'>" + RatingDone_points + " Points</font>";

                            // The rating offer appears only when RatingDone is exactly "0". An
                            // unset value is an empty string, which falls to the else branch and
                            // finishes the activity at once.
                            if (PreferenceUtil.getData(getApplicationContext()).getString("RatingDone", "").equalsIgnoreCase("0")) {

                                // Full-screen, non-cancelable dialog, so the user must choose one
                                // of its two buttons. Its inner layout is stretched to the
                                // display's pixel size.
                                final Dialog dialog = new Dialog(pay_tm_pay.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);
                                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                dialog.setContentView(R.layout.dialog_rateus2);

                                LinearLayout ll_dialog1 = (LinearLayout) dialog.findViewById(R.id.ll_dialog1);
                                DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
                                ll_dialog1.getLayoutParams().width = displaymetrics.widthPixels;
                                ll_dialog1.getLayoutParams().height = displaymetrics.heightPixels;

                                TextView btn_no = (TextView) dialog.findViewById(R.id.btn_dialog_nothanks);
                                TextView btn_yes = (TextView) dialog.findViewById(R.id.btn_dialog_ratenow);
                                TextView dialog_txt = (TextView) dialog.findViewById(R.id.dialog_textt);
                                dialog_txt.setText(Html.fromHtml("Give 5 star and positive review on play store and get " + dialo_txt + " instant."));

                                // Declining closes the dialog and the activity without setting
                                // flag_tag, so no credit request follows.
                                btn_no.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                                // flag_tag is set before the store opens, so that the onResume on
                                // return sends the credit request. The market: URI is tried first,
                                // and the web URL is used only if no activity can handle it.
                                btn_yes.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        flag_tag=true;
                                        try {
                                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                            Intent t_googleplaystore = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(t_googleplaystore);
                                        } catch (ActivityNotFoundException e) {
                                            Intent t = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                                            startActivity(t);
                                        }
                                    }
                                });
                                dialog.show();
                                MainActivity.AdMob_Call();
                            } else {
                                MainActivity.AdMob_Call();
                                finish();
                            }
                        } else {
                            // A non-success status shows the server's message and keeps the screen
                            // open so the user can edit the fields and retry.
                            Toast.makeText(pay_tm_pay.this, mainObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        // Runs after both status branches, so the progress dialog is hidden even
                        // when the rating dialog is about to be shown.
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

                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // Field values are read when Volley builds the body, not when the button was
                    // tapped, and are trimmed the same way as in validation.
                    Map<String, String> params = new HashMap<>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id", ""));
                    params.put("pt_mobile", ed_mobile.getText().toString().trim());
                    params.put("fisrtName", ed_fname.getText().toString().trim());
                    params.put("lastName", ed_lname.getText().toString().trim());
                    params.put("ptm_id", paymt_id);
                    params.put("credit_id", PreferenceUtil.getData(getApplicationContext()).getString("device_id", ""));
                    return params;
                }
            };
            RetryPolicy retryPolicy = new RetryPolicy() {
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
            };

            stringRequest.setRetryPolicy(retryPolicy);
            // Unlike Webservice_tag, this queue is created with the activity context.
            RequestQueue requestQueue = Volley.newRequestQueue(pay_tm_pay.this);
            requestQueue.add(stringRequest);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Shows the click ad after the default back handling has already started finishing the
        // activity.
        MainActivity.show_click_ad();
    }
    /**
     * Each call builds a new Dialog and replaces the previous reference, so hide_dialog only
     * affects the most recent one.
     */
    public void show_dialog() {
        dialog1 = new Dialog(pay_tm_pay.this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setCancelable(false);
        dialog1.setContentView(R.layout.dialog_progress);
        dialog1.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog1.show();
    }

    /**
     * Uses hide, not dismiss: the dialog object stays attached to the window and is hidden only
     * while it is showing.
     */
    public void hide_dialog() {
        if (dialog1.isShowing())
            dialog1.hide();
    }
}
