/*
 * Lets the stored user send a subject and message to an admin support endpoint, from a screen with
 * a back button and a banner ad. onCreate initializes the ads SDK, sets up the toolbar, and then
 * init finds the form views and builds the banner. A Submit tap checks the fields and connectivity
 * before Webservice posts them with the API key and stored user id. When the reply has a status of
 * "1", the form is cleared and a toast confirms it. The banner view, when one was created, is
 * resumed, paused and destroyed along with the activity.
 */
package com.lanretix.Fragements.Profile;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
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

public class Support extends AppCompatActivity {
    private EditText ed_subject, ed_comment;
    private Button btn_Submit;
    private TextView footer_note, tv_title, tv_subject_text, tv_comment_text;
    private Typeface fontTypeface;
    private LinearLayout ll_adview;
    /**
     * Stays null when banner_ad found no connection, which is why every lifecycle method checks it
     * before use.
     */
    private AdView banner_adView;
    private ImageView btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        // The SDK is initialized with the stored "admob_banner_id5" value before init builds the
        // banner, which reads a different preference key for its unit id.
        MobileAds.initialize(Support.this, PreferenceUtil.getData(Support.this).getString("admob_banner_id5", ""));
        setuptoolbar();
        init();

    }

    private void setuptoolbar() {
        btn_back=(ImageView)findViewById(R.id.btn_back);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText("Admin Support");
        // The arrow goes through this class's onBackPressed, so it acts like the system back key,
        // including the MainActivity call.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void init() {
        ll_adview=findViewById(R.id.ll_adview);
        // The banner is built before the form views are looked up, and its container is shown or
        // hidden here by a single connectivity check.
        banner_ad(ll_adview);
        tv_subject_text=findViewById(R.id.tv_subject_text);
        tv_comment_text=findViewById(R.id.tv_comment_text);
        ed_subject=findViewById(R.id.ed_subject);
        ed_comment=findViewById(R.id.ed_comment);
        btn_Submit=findViewById(R.id.btn_Submit);
        footer_note=findViewById(R.id.footer_note);

        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The subject is trimmed both for this check and when sent, so a subject of only
                // spaces is refused. The comment is checked and sent exactly as typed.
                if (ed_subject.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Enter Subject..", Toast.LENGTH_SHORT).show();
                } else if (ed_comment.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Enter Comment..", Toast.LENGTH_SHORT).show();
                }  else {
                    // Connectivity is checked again at tap time, separately from the check
                    // banner_ad made when the screen opened.
                    if(InternetConnection.checkConnection(getApplicationContext())){
                        Webservice(1,ed_subject.getText().toString().trim(),ed_comment.getText().toString());
                    }else{
                        Toast.makeText(getApplicationContext(),"Intenet Connection Not Availble..",Toast.LENGTH_SHORT).show();
                    }

                }


            }
        });
    }

    public void onBackPressed() {
        // The activity starts finishing first, and then MainActivity.show_click_ad runs as a
        // static call.
        super.onBackPressed();
        MainActivity.show_click_ad();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (banner_adView != null) {
            banner_adView.resume();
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
        // The ad view is destroyed before the activity's own teardown runs.
        if (banner_adView != null) {
            banner_adView.destroy();
        }
        super.onDestroy();
    }
    public void banner_ad(LinearLayout ll_adview) {
        if (InternetConnection.checkConnection(Support.this)) {
            ll_adview.setVisibility(View.VISIBLE);
            banner_adView = new AdView(Support.this);// Instantiates an ad view
            banner_adView.setAdSize(AdSize.BANNER);
            // The unit id comes from the stored "admob_banner_id1" preference.
            banner_adView.setAdUnitId(PreferenceUtil.getData(Support.this).getString("admob_banner_id1", ""));
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            // The view is added to the container before loading, so the ad appears there once it
            // arrives.
            ll_adview.addView(banner_adView);
            banner_adView.loadAd(adRequest);
        } else {
            ll_adview.setVisibility(View.GONE);
        }
    }
    private void Webservice(final int option, final String subject, final String comment) {
        // Only option 1 is handled, and any other value sends nothing.
        if (option == 1) {
            StringRequest request = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "userReportForSupport", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (getApplicationContext() != null) {
                        try {
                            // A status other than "1" and a JSONException both leave the form
                            // untouched with no message. A failed request reaches the empty error
                            // listener, so the user sees nothing in that case either.
                            JSONObject obj = new JSONObject(response);
                            if (obj.getString("status").equalsIgnoreCase("1")) {
                                ed_comment.setText("");
                                ed_subject.setText("");
                                Toast.makeText(getApplicationContext(),"Your comment successfully submited..",Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // These are sent as form fields of the POST body. The user_id is read from
                    // preferences when the request is sent, not when the screen opened.
                    Map<String, String> params = new HashMap<>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id",""));
                    params.put("subject", subject);
                    params.put("message", comment);
                    return params;
                }
            };
            // Each attempt waits up to 20000 ms, and retry rethrows the error, so a timeout or
            // failure ends the request after the first attempt.
            request.setRetryPolicy(new RetryPolicy() {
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
            // A new request queue is created for every submit.
            Volley.newRequestQueue(Support.this).add(request);
        }
    }
}
