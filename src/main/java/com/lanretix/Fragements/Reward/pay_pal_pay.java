/*
 * Runs a PayPal cash-out screen. onCreate sets the layout and back button. init then reads the
 * reward id and cost from the launching intent, prefills the names from preferences, adds a banner
 * and wires the redeem button. A valid form with a connection shows a blocking progress dialog and
 * posts through Webservice. The flag_tag field switches the flow: it is false for the redeem post
 * and becomes true only when the user accepts the rating offer. After that, onResume sends the
 * credit claim through the same Webservice, whose parameters and reply handling both read the
 * flag.
 */
package com.lanretix.Fragements.Reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PayPal cash-out: sends the chosen reward (ptm_id) with the user's names and PayPal e-mail.
 * After a sent request a user who has not rated yet is offered the rating credit.
 */
public class pay_pal_pay extends Activity {

    /**
     * Stays null when banner_ad finds no connection, and every lifecycle method checks for null
     * before using it.
     */
    private AdView banner_adView;
    /**
     * Holds the progress dialog from show_dialog. hide_dialog expects show_dialog to have run
     * first, and both request paths here do call it first. Each show_dialog call replaces the
     * stored dialog with a new one.
     */
    private Dialog dialog1;
    private EditText ed_fname, ed_lname, ed_email;
    /**
     * Both values come from the intent extras and stay null when the intent carried none. paymt_id
     * is posted as ptm_id, and paymt_points only fills the header text.
     */
    private String paymt_id, paymt_points;
    /**
     * False until the user taps rate now. While it is true, onResume sends the credit claim, and
     * Webservice posts the claim fields in place of the redeem form.
     */
    private boolean flag_tag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paypal_voucher);
        // Initializes the ads SDK with the value stored under admob_banner_id5, or an empty string
        // if none was saved.
        MobileAds.initialize(this, PreferenceUtil.getData(pay_pal_pay.this).getString("admob_banner_id5", ""));

        ((TextView) findViewById(R.id.tv_title)).setText("PayPal Voucher");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        init();
    }

    private void init() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            paymt_id = mBundle.getString("ptm_id");
            paymt_points = mBundle.getString("ptm_points");
        }

        // The banner is added before the form is set up, and it shows only if a connection exists
        // at this moment.
        banner_ad((LinearLayout) findViewById(R.id.ll_adview));

        ed_fname = (EditText) findViewById(R.id.ed_fname);
        ed_lname = (EditText) findViewById(R.id.ed_lname);
        ed_email = (EditText) findViewById(R.id.ed_email);

        // Both names are prefilled from the stored profile; the e-mail field starts empty.
        ed_fname.setText(PreferenceUtil.getData(getApplicationContext()).getString("UserName", ""));
        ed_lname.setText(PreferenceUtil.getData(getApplicationContext()).getString("UserLastName", ""));
        ((TextView) findViewById(R.id.tv_header_text)).setText(Html.fromHtml("It will cost <font color='#06327c'>" + paymt_points + " points </font>to redeem this Gift Voucher."));

        // Checks run in order and stop at the first failure, each with its own toast: first name,
        // last name, empty e-mail, then e-mail format. Connectivity is checked only after all of
        // them pass.
        findViewById(R.id.btn_reeddem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = ed_email.getText().toString().trim();
                if (ed_fname.getText().toString().trim().isEmpty())
                    Toast.makeText(pay_pal_pay.this, "Enter First Name..", Toast.LENGTH_SHORT).show();
                else if (ed_lname.getText().toString().trim().isEmpty())
                    Toast.makeText(pay_pal_pay.this, "Enter Last Name..", Toast.LENGTH_SHORT).show();
                else if (email.isEmpty())
                    Toast.makeText(pay_pal_pay.this, "Enter PayPal Email..", Toast.LENGTH_SHORT).show();
                else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
                    Toast.makeText(pay_pal_pay.this, "Enter Valid PayPal Email..", Toast.LENGTH_SHORT).show();
                else if (InternetConnection.checkConnection(getApplicationContext())) {
                    show_dialog();
                    // The progress dialog is shown before the post so that both the reply and the
                    // error listener have a dialog to hide.
                    Webservice("paypalReedemRequest");
                } else {
                    Toast.makeText(getApplicationContext(), "Intenet Connection Not Available..", Toast.LENGTH_SHORT).show();
                }
                // Runs on every tap, whether or not validation passed or a request went out.
                MainActivity.show_click_ad();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (banner_adView != null) {
            banner_adView.resume();
        }

        // returning from the store after choosing to rate: claim the rating credit
        if (flag_tag) {
            // Connectivity is checked again here. Without it the flag stays set, so the claim is
            // tried again on the next resume.
            if (InternetConnection.checkConnection(getApplicationContext())) {
                show_dialog();
                Webservice("addSharingCredit");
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
        if (banner_adView != null) {
            banner_adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Builds a standard banner from the unit id stored under admob_banner_id1 and adds it to the
     * container. With no connection the container is hidden and no AdView is made, which leaves
     * banner_adView null.
     */
    public void banner_ad(LinearLayout ll_adview) {
        if (InternetConnection.checkConnection(this)) {
            ll_adview.setVisibility(View.VISIBLE);
            banner_adView = new AdView(this);
            banner_adView.setAdSize(AdSize.BANNER);
            banner_adView.setAdUnitId(PreferenceUtil.getData(pay_pal_pay.this).getString("admob_banner_id1", ""));
            // A device registered with addTestDevice receives test ads instead of live ones.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            ll_adview.addView(banner_adView);
            banner_adView.loadAd(adRequest);
        } else {
            ll_adview.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the redeem request ("paypalReedemRequest") or the rating credit claim
     * ("addSharingCredit"); both answer with the user's new balances.
     */
    private void Webservice(final String endpoint) {
        // The URL is Base_url with the endpoint name appended, for example Base_url followed by
        // "paypalReedemRequest".
        StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + endpoint, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Responn", response);
                // The dialog is hidden before parsing, so a malformed reply cannot leave the
                // screen blocked.
                hide_dialog();
                try {
                    JSONObject mainObject = new JSONObject(response);

                    // The status is compared as text, and any value other than "1" counts as a
                    // refusal whose message is shown.
                    if (mainObject.getString("status").equalsIgnoreCase("1")) {
                        // Each balance is written through its own editor, stored as the string the
                        // server sent.
                        PreferenceUtil.putData(getApplicationContext()).putString("UserTotalBalance", mainObject.getString("UserTotalBalance")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("UserReedemBalance", mainObject.getString("UserReedemBalance")).apply();
                        PreferenceUtil.putData(getApplicationContext()).putString("UserNetBalance", mainObject.getString("UserNetBalance")).apply();
                        // flag_tag still tells which request this reply answers, because the claim
                        // is sent only after the flag was set.
                        if (flag_tag) {
                            PreferenceUtil.putData(getApplicationContext()).putString("RatingDone", "1").apply();
                            Toast.makeText(pay_pal_pay.this, "You are got rating credits.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(pay_pal_pay.this, "Your Request Sent Successfully..", Toast.LENGTH_SHORT).show();
                            // The offer appears only when RatingDone is stored as "0". An absent
                            // key reads as empty and skips it, so the screen closes. The return
                            // keeps the screen open under the offer, and the offer's buttons
                            // decide when it finishes.
                            if (PreferenceUtil.getData(getApplicationContext()).getString("RatingDone", "").equalsIgnoreCase("0")) {
                                rate_dialog();
                                MainActivity.AdMob_Call();
                                return;
                            }
                        }
                    } else {
                        Toast.makeText(pay_pal_pay.this, mainObject.getString("message"), Toast.LENGTH_SHORT).show();
                        // a refused request leaves the form open for another try
                        if (!flag_tag) {
                            return;
                        }
                    }
                    // Reached after a success without the offer and after a refused claim; an ad
                    // call comes before the screen closes.
                    MainActivity.AdMob_Call();
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only hides the dialog; no message is shown and the form stays
                // filled in.
                hide_dialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("api_key", PreferenceUtil.Apikey);
                params.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id", ""));
                // credit_id carries the stored device_id value, or an empty string if none is
                // saved.
                params.put("credit_id", PreferenceUtil.getData(getApplicationContext()).getString("device_id", ""));
                if (flag_tag) {
                    params.put("sharecredit_tag", "13");
                } else {
                    params.put("pp_email", ed_email.getText().toString().trim());
                    params.put("fisrtName", ed_fname.getText().toString().trim());
                    params.put("lastName", ed_lname.getText().toString().trim());
                    params.put("ptm_id", paymt_id);
                }
                return params;
            }
        };
        // Each attempt waits up to 20 seconds. retry rethrows the error, so a failed attempt is
        // not repeated and goes straight to the error listener.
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
        // A new request queue is created on every call.
        Volley.newRequestQueue(pay_pal_pay.this).add(stringRequest);
    }

    /**
     * Builds a full-screen, non-cancelable offer that shows the stored RatingDone_points value. No
     * thanks closes the screen. Rate now sets flag_tag and opens this package's store page, so
     * returning to the screen triggers the claim in onResume.
     */
    private void rate_dialog() {
        final Dialog dialog = new Dialog(pay_pal_pay.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.setContentView(R.layout.dialog_rateus2);

        String dialo_txt = "<font color='#06327c'>" + PreferenceUtil.getData(getApplicationContext()).getString("RatingDone_points", "") + " Points</font>";
        ((TextView) dialog.findViewById(R.id.dialog_textt)).setText(Html.fromHtml("Give 5 star and positive review on play store and get " + dialo_txt + " instant."));

        dialog.findViewById(R.id.btn_dialog_nothanks).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.findViewById(R.id.btn_dialog_ratenow).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                flag_tag = true;
                try {
                    // The market scheme needs a store app; if none handles it, the web store
                    // address is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The toolbar back button also comes through here, so both ways out trigger the click ad
        // after the normal back handling.
        super.onBackPressed();
        MainActivity.show_click_ad();
    }

    public void show_dialog() {
        // Each call creates a new full-screen, non-cancelable dialog and stores it in dialog1.
        dialog1 = new Dialog(pay_pal_pay.this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setCancelable(false);
        dialog1.setContentView(R.layout.dialog_progress);
        dialog1.getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
        dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog1.show();
    }

    public void hide_dialog() {
        // hide only hides the window and keeps the dialog object, unlike dismiss.
        if (dialog1.isShowing())
            dialog1.hide();
    }
}
