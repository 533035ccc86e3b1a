/*
 * Shows a support form with a subject field, a comment field, a back button and a banner ad, and
 * posts a filled form to the server's userReportForSupport endpoint. onCreate sets the layout and
 * initializes the ads SDK, then wires the toolbar and the form. The submit listener validates both
 * inputs and checks connectivity before calling Webservice. Webservice sends a Volley POST and
 * clears both fields when the reply's status is "1". When the banner view has been created, it is
 * paused, resumed and destroyed along with the activity.
 */
package com.qualetia.Fragements.Profile;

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
import com.qualetia.Common.InternetConnection;
import com.qualetia.Common.PreferenceUtil;
import com.qualetia.MainActivity;
import com.qualetia.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Support extends AppCompatActivity {


    private ImageView btn_back;
    private TextView tv_title;
    private LinearLayout ll_adview;
    private TextView tv_subject_text, tv_comment_text;
    private EditText ed_subject, ed_comment;
    private Button btn_Submit;
    /**
     * Stays null when banner_ad finds no connection, so each lifecycle method checks it before
     * use.
     */
    private AdView banner_adView;

    private TextView footer_note;

    private Typeface fontTypeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        // Initializes the ads SDK with the app ID stored under the admob_banner_id5 preference
        // key, before init builds any banner.
        MobileAds.initialize(this, PreferenceUtil.getData(this).getString("admob_banner_id5", ""));

        // Both setup calls must follow setContentView, since they look up views in the inflated
        // layout.
        setuptoolbar();

        init();
    }

    private void setuptoolbar() {
        btn_back = findViewById(R.id.btn_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Admin Support");

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void init() {
        ll_adview = (LinearLayout) findViewById(R.id.ll_adview);
        banner_ad(ll_adview);

        tv_subject_text = (TextView) findViewById(R.id.tv_subject_text);
        tv_comment_text = (TextView) findViewById(R.id.tv_comment_text);
        ed_subject = (EditText) findViewById(R.id.ed_subject);
        ed_comment = (EditText) findViewById(R.id.ed_comment);
        btn_Submit = (Button) findViewById(R.id.btn_Submit);
        footer_note = (TextView) findViewById(R.id.footer_note);

        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The subject is trimmed before the empty check, so a blank subject is refused.
                // The comment is checked untrimmed, so a comment made only of spaces passes and is
                // sent as typed.
                if (ed_subject.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Enter Subject..", Toast.LENGTH_SHORT).show();
                } else if (ed_comment.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Enter Comment..", Toast.LENGTH_SHORT).show();
                } else {
                    // Checking connectivity here means no request is queued while offline. The
                    // subject is sent trimmed and the comment as entered.
                    if (InternetConnection.checkConnection(getApplicationContext())) {
                        Webservice(1, ed_subject.getText().toString().trim(), ed_comment.getText().toString());
                    } else {
                        Toast.makeText(getApplicationContext(), "Intenet Connection Not Availble..", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });

    }

    @Override
    public void onBackPressed() {

        // Back navigation runs through super first and then calls MainActivity.show_click_ad; the
        // toolbar's back button takes this same path.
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
        // The banner is destroyed before the activity's own teardown in super.onDestroy runs.
        if (banner_adView != null) {
            banner_adView.destroy();
        }
        super.onDestroy();
    }


    public void banner_ad(LinearLayout ll_adview) {
        // Without a connection the ad container is hidden and banner_adView stays null. With one,
        // a banner-sized AdView is created using the unit ID stored under admob_banner_id1, added
        // to the container and loaded.
        if (InternetConnection.checkConnection(this)) {
            ll_adview.setVisibility(View.VISIBLE);
            banner_adView = new com.google.android.gms.ads.AdView(this);
            banner_adView.setAdSize(AdSize.BANNER);
            banner_adView.setAdUnitId(PreferenceUtil.getData(this).getString("admob_banner_id1", ""));
            // The ad request registers a fixed test device ID, so that device is served test ads.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            ll_adview.addView(banner_adView);
            banner_adView.loadAd(adRequest);
        } else {
            ll_adview.setVisibility(View.GONE);
        }
    }

    /**
     * Only service_id 1 does anything: it posts the subject and comment, and Volley delivers the
     * reply on the main thread.
     */
    private void Webservice(int service_id, final String subj, final String comm) {

        if (service_id == 1) {

            StringRequest request = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "userReportForSupport", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    if (getApplicationContext() != null) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A status of "1" counts as success: both fields are cleared and a
                            // toast confirms. Any other status leaves the form as it was. A reply
                            // that is not JSON or lacks status lands in the catch block, which
                            // only prints a stack trace.
                            if (jsonObject.getString("status").equalsIgnoreCase("1")) {

                                ed_comment.setText("");
                                ed_subject.setText("");
                                Toast.makeText(getApplicationContext(), "Your comment successfully submited..", Toast.LENGTH_SHORT).show();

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
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    // Volley calls getParams when it builds the POST body, so the user ID is read
                    // from preferences at that moment rather than when the button was pressed.
                    params.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id", ""));
                    params.put("subject", subj);
                    params.put("message", comm);

                    return params;
                }
            };
            // Each attempt times out after 20000 ms; retry rethrows, so a failed send is not resent.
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
            // A new request queue is created for each submission.
            Volley.newRequestQueue(this).add(request);

        }
    }

}
