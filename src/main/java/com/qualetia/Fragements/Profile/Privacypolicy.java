/*
 * Shows a screen of server-provided HTML text under a title bar reading Privacy Policy, with a
 * banner ad strip. onCreate initialises the ads SDK and wires the back button, then init builds
 * the banner. When online, init hides the scroll view, shows the progress view and posts a request
 * for the content. The response handler swaps those two views back and fills the text view, so all
 * three must be looked up before Webservice is called. Leaving the screen, by the toolbar button
 * or system back, triggers MainActivity's click ad.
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

public class Privacypolicy extends AppCompatActivity {

    private ImageView btn_back;
    private TextView tv_title,tv_terms;
    private LinearLayout ll_prog_view, ll_adview;
    private AdView banner_adView;
    private ScrollView sv_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacypolicy);
        MobileAds.initialize(this, PreferenceUtil.getData(this).getString("admob_banner_id5",""));
        setuptoolbar();
        init();

    }


    private void setuptoolbar() {
        btn_back=(ImageView) findViewById(R.id.btn_back);
        tv_title=(TextView) findViewById(R.id.tv_title);
        tv_title.setText("Privacy Policy");
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routed through onBackPressed so the toolbar button also triggers the click ad in
                // the override below.
                onBackPressed();
            }
        });
    }

    private void init() {
        ll_adview=(LinearLayout) findViewById(R.id.ll_adview);
        banner_ad(ll_adview);
        sv_main=(ScrollView) findViewById(R.id.sv_main);
        ll_prog_view = (LinearLayout) findViewById(R.id.ll_prog_view);
        tv_terms = (TextView) findViewById(R.id.tv_terms);
        // Offline, only a toast is shown. The scroll view keeps its layout visibility and no
        // request is made.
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
        // The superclass call finishes the activity first, and the click ad is requested
        // afterwards.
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
     * Builds a new banner on each call, using the unit id stored under admob_banner_id1, or an
     * empty id when the key is absent. Offline, the strip is hidden and the field stays null,
     * which the lifecycle guards above rely on.
     */
    public void banner_ad(LinearLayout ll_adview) {
        if(InternetConnection.checkConnection(this)){
            ll_adview.setVisibility(View.VISIBLE);
            banner_adView = new AdView(this);
            banner_adView.setAdSize(AdSize.BANNER);
            banner_adView.setAdUnitId(PreferenceUtil.getData(this).getString("admob_banner_id1",""));
            AdRequest adRequest_banner = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            ll_adview.addView(banner_adView);
            banner_adView.loadAd(adRequest_banner);
        }else {
            ll_adview.setVisibility(View.GONE);
        }
    }


    /**
     * Only the value 1 sends a request, and any other value does nothing. The request posts
     * api_key to the getAssistance endpoint under the base URL and expects JSON carrying a status
     * field.
     */
    private void Webservice(int i) {
        if(i==1){
            StringRequest request = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url+"getAssistance", new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Assistance==>",response);
                    try {
                        final JSONObject jsonObject=new JSONObject(response);
                        // A status of "1", compared ignoring case, reveals the scroll view with
                        // assistance_content rendered from HTML. Any other status hides both the
                        // progress and content views, leaving only the toolbar and ad.
                        if(jsonObject.getString("status").equalsIgnoreCase("1")){
                            ll_prog_view.setVisibility(View.GONE);
                            sv_main.setVisibility(View.VISIBLE);
                            tv_terms.setText(Html.fromHtml(jsonObject.getString("assistance_content")));
                        }
                        else {
                            ll_prog_view.setVisibility(View.GONE);
                            sv_main.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network failure or timeout, only the progress view is hidden. The
                    // scroll view was set to GONE before the request, so nothing takes its place.
                    ll_prog_view.setVisibility(View.GONE);
                }
            }){
                @Override
                protected Map<String, String> getParams() {
                    // getParams supplies the form body of the POST, so the key travels as a
                    // url-encoded field rather than in the URL.
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    return params;
                }
            };

            // Returns a fixed 20000 ms timeout. retry() rethrows, so a timeout is not resent and
            // goes to the error listener.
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

            // A new request queue is created on each call and the request is added to it. Volley
            // delivers the listeners on the main thread, which is why they can touch views
            // directly.
            RequestQueue rQueue = Volley.newRequestQueue(this);
            rQueue.add(request);
        }
    }



}
