/*
 * Shows the terms of use fetched from the server's getTerms endpoint, together with a back button
 * and a banner ad. init hides the scroll view, shows the progress view and calls Webservice, which
 * posts the API key. A reply with status "1" fills tv_terms with the HTML content and reveals the
 * scroll view. Other statuses and request errors hide the progress view. Without a connection no
 * request is made and a toast is shown instead. When the banner view has been created, it follows
 * the activity's pause, resume and destroy calls.
 */
package com.qualetia.Fragements.Profile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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

public class Terms extends AppCompatActivity {

    private ScrollView sv_main;
    private LinearLayout ll_prog_view;
    private TextView tv_terms;
    private LinearLayout ll_adview;
    /**
     * Left null when no connection was found at startup, which is why the lifecycle methods check
     * it first.
     */
    private AdView banner_adView;
    private ImageView btn_back;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        // The ads SDK is initialized with the admob_banner_id5 preference value before init builds
        // the banner.
        MobileAds.initialize(this, PreferenceUtil.getData(this).getString("admob_banner_id5", ""));

        setuptoolbar();

        init();
    }

    private void setuptoolbar() {
        btn_back = findViewById(R.id.btn_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("Terms Of Use");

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

        sv_main = (ScrollView) findViewById(R.id.sv_main);
        ll_prog_view = (LinearLayout) findViewById(R.id.ll_prog_view);
        tv_terms = (TextView) findViewById(R.id.tv_terms);

        // The scroll view stays hidden behind the progress view until a reply with status "1"
        // arrives.
        if (InternetConnection.checkConnection(getApplicationContext())) {
            sv_main.setVisibility(View.GONE);
            ll_prog_view.setVisibility(View.VISIBLE);
            Webservice(1);

        } else {
            Toast.makeText(getApplicationContext(), "Internet Connection Not Available.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super handles back navigation first, and then MainActivity.show_click_ad is called; the
        // toolbar's back button reaches this method too.
        MainActivity.show_click_ad();
    }



    @Override
    protected void onResume() {
        super.onResume();
        if (banner_adView!=null) {
            banner_adView.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (banner_adView!=null) {
            banner_adView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before super.onDestroy runs.
        if (banner_adView!=null) {
            banner_adView.destroy();
        }
        super.onDestroy();
    }

    public void banner_ad(LinearLayout ll_adview) {
        // Offline, the ad container is hidden and no AdView is made. Online, a banner-sized AdView
        // using the admob_banner_id1 unit ID is added to the container and loaded with a request
        // that registers a fixed test device ID.
        if (InternetConnection.checkConnection(this)) {
            ll_adview.setVisibility(View.VISIBLE);
            banner_adView = new com.google.android.gms.ads.AdView(this);
            banner_adView.setAdSize(AdSize.BANNER);
            banner_adView.setAdUnitId(PreferenceUtil.getData(this).getString("admob_banner_id1", ""));
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            ll_adview.addView(banner_adView);
            banner_adView.loadAd(adRequest);
        } else {
            ll_adview.setVisibility(View.GONE);
        }
    }

    private void Webservice(int service_id) {
        if (service_id == 1) {


            StringRequest request = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "getTerms", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The raw reply is logged at error level under the Assistance==> tag before
                    // parsing.
                    Log.e("Assistance==>", response);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Status "1" swaps the progress view for the scroll view and renders
                        // terms_content as HTML through Html.fromHtml. Any other status hides both
                        // views. A reply that fails to parse, or lacks status or terms_content,
                        // lands in the catch block and leaves the visibility unchanged.
                        if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                            ll_prog_view.setVisibility(View.GONE);
                            sv_main.setVisibility(View.VISIBLE);
                            tv_terms.setText(Html.fromHtml(jsonObject.getString("terms_content")));

                        } else {
                            ll_prog_view.setVisibility(View.GONE);
                            sv_main.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                // A failed request hides the progress view, as a status other than "1" does.
                @Override
                public void onErrorResponse(VolleyError error) {
                    ll_prog_view.setVisibility(View.GONE);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    // Only the API key is posted; no user ID is sent.
                    params.put("api_key", PreferenceUtil.Apikey);
                    return params;
                }
            };

            // Each attempt times out after 20000 ms; retry rethrows, so a timeout is not resent.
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
            // Each call builds its own request queue.
            Volley.newRequestQueue(this).add(request);
        }
    }
}
