/*
 * Activity titled "Privacy Policy" that fetches HTML text from the server and shows it in a scroll
 * view under a banner ad. onCreate sets the layout and initializes Mobile Ads, then wires the back
 * button and calls init(). Online, init() shows the progress view and posts the api key to the
 * "getAssistance" endpoint; the text is taken from the reply's "assistance_content". A status of
 * "1" reveals the scroll view; any other status hides both it and the progress view. Leaving
 * through the back button or the system back key also calls MainActivity.show_click_ad().
 */
package com.lanretix.Fragements.Profile;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Privacypolicy extends AppCompatActivity {

    private ImageView btn_back;
    private TextView tv_title;

    private TextView tv_terms;

    private LinearLayout ll_prog_view;
    private ScrollView sv_main;

    private AdView banner_adView;
    private LinearLayout ll_adview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacypolicy);
        MobileAds.initialize(Privacypolicy.this, PreferenceUtil.getData(Privacypolicy.this).getString("admob_banner_id5",""));
        setuptoolbar();
        init();
    }

    private void setuptoolbar() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("Privacy Policy");
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed(), so the toolbar button and the system back key both
                // trigger the same ad call.
                Privacypolicy.this.onBackPressed();
            }
        });
    }

    private void init() {
        ll_adview = (LinearLayout) findViewById(R.id.ll_adview);
        // The banner is loaded before the other views are looked up; banner_ad checks connectivity
        // on its own.
        banner_ad(ll_adview);
        sv_main = (ScrollView) findViewById(R.id.sv_main);
        ll_prog_view = (LinearLayout)findViewById(R.id.ll_prog_view);
        tv_terms = (TextView) findViewById(R.id.tv_terms);

        // The scroll view stays hidden and the progress view stays visible until the request is
        // answered or fails. Offline, only a toast is shown and neither view is changed.
        if(InternetConnection.checkConnection(getApplicationContext())){
            sv_main.setVisibility(View.GONE);
            ll_prog_view.setVisibility(View.VISIBLE);
            Webservice(1);
        }else{
            Toast.makeText(getApplicationContext(),"Internet Connection Not Available.",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes the activity before show_click_ad() is called.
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
        if (banner_adView != null) {
            banner_adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Called only once, from init(), so there is never an earlier AdView to destroy before the new
     * one is created.
     */
    public void banner_ad(LinearLayout ll_adview) {
        if (InternetConnection.checkConnection(Privacypolicy.this)) {
            ll_adview.setVisibility(View.VISIBLE);
            banner_adView = new AdView(Privacypolicy.this);
            banner_adView.setAdSize(AdSize.BANNER);
            banner_adView.setAdUnitId(PreferenceUtil.getData(Privacypolicy.this).getString("admob_banner_id1",""));
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            ll_adview.addView(banner_adView);
            banner_adView.loadAd(adRequest);
        } else {
            ll_adview.setVisibility(View.GONE);
        }
    }

    private void Webservice(int i) {
        if(i==1)
        {
            // POSTs to PreferenceUtil.Base_url + "getAssistance"; the form fields come from
            // getParams below, and the body of the reply arrives as a raw string.
            StringRequest request = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url+"getAssistance", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Assistance==>",response);
                    try {
                        JSONObject object = new JSONObject(response);
                        // status is read as a string and compared case-insensitively. For example,
                        // {"status":"1","assistance_content":"<p>Text</p>"} hides the progress
                        // view, shows the scroll view and renders the paragraph as styled text.
                        if(object.getString("status").equalsIgnoreCase("1")){
                            ll_prog_view.setVisibility(View.GONE);
                            sv_main.setVisibility(View.VISIBLE);
                            tv_terms.setText(Html.fromHtml(object.getString("assistance_content")));
                        }else{
                            ll_prog_view.setVisibility(View.GONE);
                            sv_main.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        // A malformed reply, or one missing "status", only prints the stack trace,
                        // so the progress view stays visible and the scroll view stays hidden.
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
                    // Volley sends this map as the form body, so the request carries only the
                    // api_key field.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    return params;
                }
            };
            // Sets a fixed 20000 ms timeout. retry() rethrows, so a timeout is not resent and goes
            // to the error listener.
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
            // A new queue is created for each call to this method.
            RequestQueue requestQueue = Volley.newRequestQueue(Privacypolicy.this);
            requestQueue.add(request);
        }
    }
}
