/*
 * Shows the terms of use, fetched from the server as HTML, with a back button and a banner ad.
 * onCreate initializes the ads SDK and sets the toolbar title. init then builds the banner and,
 * when online, hides the scroll view behind a progress view while Webservice posts the API key to
 * the terms endpoint. A status of "1" swaps the progress view for the scroll view holding the
 * rendered text. The banner view, when one was created, is resumed, paused and destroyed with the
 * activity.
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

public class Terms extends AppCompatActivity {
    private LinearLayout ll_adview,ll_prog_view;
    /**
     * Null when the screen opened offline, hence the null checks in the lifecycle methods.
     */
    private AdView banner_adView;
    private ImageView btn_back;
    private TextView tv_title,tv_terms;
    private ScrollView sv_main;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        // Initializes the ads SDK with the stored "admob_banner_id5" value before the banner is
        // built.
        MobileAds.initialize(Terms.this, PreferenceUtil.getData(Terms.this).getString("admob_banner_id5", ""));
        setuptoolbar();
        init();
    }

    private void setuptoolbar() {
        btn_back=(ImageView)findViewById(R.id.btn_back);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText("Terms Of Use");
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void init() {
        ll_adview=findViewById(R.id.ll_adview);
        // Called before the terms views are looked up. The banner container's visibility depends
        // only on connectivity.
        banner_ad(ll_adview);
        sv_main=findViewById(R.id.sv_main);
        ll_prog_view=findViewById(R.id.ll_prog_view);
        tv_terms=findViewById(R.id.tv_terms);
        // When online, the scroll view is hidden and the progress view shown before the request,
        // so the content area shows loading. When offline, only a toast appears and the views keep
        // the state the layout gives them.
        if(InternetConnection.checkConnection(getApplicationContext())){
            sv_main.setVisibility(View.GONE);
            ll_prog_view.setVisibility(View.VISIBLE);
            Webservice(1);
        }else{
            Toast.makeText(getApplicationContext(),"Internet Connection Not Available.",Toast.LENGTH_SHORT).show();
        }

    }

    public void onBackPressed() {
        // The activity starts finishing before the static MainActivity.show_click_ad call, and the
        // toolbar arrow takes this same path.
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
    public void banner_ad(LinearLayout ll_adview) {
        if (InternetConnection.checkConnection(Terms.this)) {
            ll_adview.setVisibility(View.VISIBLE);
            banner_adView = new AdView(Terms.this);// Instantiates an ad view
            banner_adView.setAdSize(AdSize.BANNER);
            banner_adView.setAdUnitId(PreferenceUtil.getData(Terms.this).getString("admob_banner_id1", ""));
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            ll_adview.addView(banner_adView);
            banner_adView.loadAd(adRequest);
        } else {
            ll_adview.setVisibility(View.GONE);
        }
    }
    private void Webservice(final int option) {
        if (option == 1) {
            // Only option 1 exists. It POSTs to Base_url plus "getTerms", with the API key as the
            // sole field.
            StringRequest request = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "getTerms", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                     // The raw reply is written to the error log under the "Assistance==>" tag
                     // before parsing.
                     Log.e("Assistance==>", response);

                    try {
                        JSONObject obj = new JSONObject(response);
                        // Any status other than "1" hides both the progress view and the scroll
                        // view, leaving nothing below the toolbar.
                        if (obj.getString("status").equalsIgnoreCase("1")) {
                            ll_prog_view.setVisibility(View.GONE);
                            sv_main.setVisibility(View.VISIBLE);
                            tv_terms.setText(Html.fromHtml(obj.getString("terms_content")));
                        }else{
                            ll_prog_view.setVisibility(View.GONE);
                            sv_main.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        // If the reply is not JSON or has no status, the views stay in their
                        // loading state.
                        e.printStackTrace();
                    }




                }
            }, new Response.ErrorListener() {
                // On a network error the progress view is hidden, as for a status other than "1".
                @Override
                public void onErrorResponse(VolleyError error) {
                    ll_prog_view.setVisibility(View.GONE);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    return params;
                }
            };
            // Each attempt waits up to 20000 ms, and retry rethrows the error, so the first
            // failure or timeout goes straight to the error listener.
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
            // A fresh request queue is created for this call.
            Volley.newRequestQueue(Terms.this).add(request);
        }
    }
}
