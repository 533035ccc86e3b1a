/*
 * Shows a one-time bonus offer screen whose state comes from the stored "surpriseOffer"
 * preference. A value of "0" shows the offer text with its points, plus the click button, note and
 * demo image; "1" shows an already-used message with those views hidden. Tapping the button shows
 * a preloaded interstitial ad. If that ad takes the user out of the app, closing it posts a credit
 * request to addSurpriseCreditForUser, and a status of "1" stores the returned balances and offer
 * flag and switches the screen to the used state.
 */
package com.lanretix.Fragements.Home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.lanretix.Common.InternetConnection;
import com.lanretix.Common.PreferenceUtil;
import com.lanretix.MainActivity;
import com.lanretix.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SurpriceOffer extends AppCompatActivity {

    private View view;

    private ImageView btn_back;

    private LinearLayout ll_adview;
    private AdView banner_adView;


    private InterstitialAd mInterstitialAd;
    private TextView tv_surprise_text, btn_clickme, footer_note;
    private RelativeLayout rl_demo_img;
    /**
     * Set true by onAdLeftApplication when the interstitial sends the user out of the app, and
     * read by onAdClosed to decide whether to request the credit. Nothing in this class sets it
     * back to false, so it stays true for the rest of this activity instance.
     */
    private boolean flagforWebservicecall = false;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frag_visit_earn);
        // Initializes the Mobile Ads SDK with the value stored under "admob_banner_id5", or an
        // empty string when that key is missing, before init() issues the first ad requests.
        MobileAds.initialize(this, PreferenceUtil.getData(SurpriceOffer.this).getString("admob_banner_id5",""));
        setuptoolbar();
        init();
    }


    private void setuptoolbar() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("Bonus Offer");

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    private void init() {


        // initAd1 must run before the listener is attached below, because it creates the
        // InterstitialAd object that setAdListener is called on; otherwise mInterstitialAd would
        // still be null there.
        initAd1();
        ll_adview = (LinearLayout) findViewById(R.id.ll_adview);
        banner_ad(ll_adview);
        tv_surprise_text = (TextView) findViewById(R.id.tv_surprise_text);
        rl_demo_img = (RelativeLayout) findViewById(R.id.rl_demo_img);
        btn_clickme = (TextView) findViewById(R.id.btn_clickme);
        footer_note = (TextView) findViewById(R.id.footer_note);
        // Only "0" and "1" are handled; any other stored value, including the empty default,
        // leaves the text and the three views as the layout declares them.
        if (PreferenceUtil.getData(getApplicationContext()).getString("surpriseOffer", "").equalsIgnoreCase("0")) {
            tv_surprise_text.setText("Click Now,Visit Advertising Site & Earn " + PreferenceUtil.getData(getApplicationContext()).getString("surpriseOffer_points", "") + " Points Now");
            btn_clickme.setVisibility(View.VISIBLE);
            footer_note.setVisibility(View.VISIBLE);
            rl_demo_img.setVisibility(View.VISIBLE);
        } else if (PreferenceUtil.getData(getApplicationContext()).getString("surpriseOffer", "").equalsIgnoreCase("1")) {
            tv_surprise_text.setText("You already used this offer so wait for next BonusOffer. Thank You!");
            btn_clickme.setVisibility(View.GONE);
            footer_note.setVisibility(View.GONE);
            rl_demo_img.setVisibility(View.GONE);
        }
        btn_clickme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.show_click_ad();
                if (InternetConnection.checkConnection(getApplicationContext())) {
                    // If the ad has not finished loading, the tap only shows a toast and does
                    // nothing else, so the user has to tap again once loading completes.
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Toast.makeText(getApplicationContext(), "Wait Some Time Ad is Loading..", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Intenet Connection Not Available..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Credit the bonus only after the user actually visited the advertiser
                if (flagforWebservicecall) {
                    // The preference is read again here rather than cached. After a successful
                    // credit stores the server's new "surpriseOffer" value, a later close requests
                    // again only if that value is still "0".
                    if (PreferenceUtil.getData(getApplicationContext()).getString("surpriseOffer", "").equalsIgnoreCase("0")) {
                        if (InternetConnection.checkConnection(getApplicationContext())) {
                            Webservice(1);
                        }
                    }
                }
                // initAd1 replaces mInterstitialAd with a new instance that starts loading,
                // because a shown interstitial cannot be shown again. The listener is then
                // re-attached to the new object; without that, later closes would neither request
                // the credit nor load another ad.
                initAd1();
                mInterstitialAd.setAdListener(this);

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                flagforWebservicecall = true;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }


    /**
     * Builds a new interstitial with the unit id stored under "admob_inter_id" and starts loading
     * it with a request that marks one test device. The new object has no listener, so the caller
     * must attach one.
     */
    private void initAd1() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(PreferenceUtil.getData(getApplicationContext()).getString("admob_inter_id",""));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // banner_adView stays null when banner_ad found no connection, so this method, onPause and
        // onDestroy all check it before use.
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
     * When online, this makes the container visible, adds a new BANNER-size AdView with the unit
     * id from "admob_banner_id1" and loads it. When offline, it hides the container and leaves
     * banner_adView null.
     */
    public void banner_ad(LinearLayout ll_banner) {
        if (InternetConnection.checkConnection(SurpriceOffer.this)) {
            ll_banner.setVisibility(View.VISIBLE);
            banner_adView = new AdView(SurpriceOffer.this);
            banner_adView.setAdSize(AdSize.BANNER);
            banner_adView.setAdUnitId(PreferenceUtil.getData(SurpriceOffer.this).getString("admob_banner_id1",""));
            AdRequest request = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            ll_banner.addView(banner_adView);
            banner_adView.loadAd(request);
        } else {
            ll_banner.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed() on every back press, whether it comes from the system
        // key or from btn_back, which calls onBackPressed.
        MainActivity.show_click_ad();
    }

    /**
     * Only i == 1 builds a request; any other value does nothing. The request posts api_key,
     * user_id and, under the name credit_id, the stored device_id.
     */
    private void Webservice(int i) {
        if (i == 1) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "addSurpriseCreditForUser", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Surprice", response);

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // On status "1", the three balance strings and the new surpriseOffer flag
                        // are each written with their own apply() call, and the views switch to
                        // the same used-offer state that init() shows for "1". Any other status
                        // shows the server's message.
                        if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                            PreferenceUtil.putData(getApplicationContext()).putString("UserTotalBalance", jsonObject.getString("UserTotalBalance")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserNetBalance", jsonObject.getString("UserNetBalance")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("UserReedemBalance", jsonObject.getString("UserReedemBalance")).apply();
                            PreferenceUtil.putData(getApplicationContext()).putString("surpriseOffer", jsonObject.getString("surpriseOffer")).apply();
                            Toast.makeText(getApplicationContext(), "Congrates you got " + jsonObject.getString("CreditedPoints") + " Points.", Toast.LENGTH_SHORT).show();
                            tv_surprise_text.setText("You already used this offer so wait for next BonusOffer. Thank You!");
                            btn_clickme.setVisibility(View.GONE);
                            footer_note.setVisibility(View.GONE);
                            rl_demo_img.setVisibility(View.GONE);
                            MainActivity.AdMob_Call();
                        } else {
                            Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        // A response that is not JSON or lacks a key is only printed. Preferences
                        // already applied before the missing key stay written.
                        e.printStackTrace();
                    }


                }
            }, new Response.ErrorListener() {
                // Network errors and timeouts are ignored here: the offer views stay as they were
                // and no message is shown.
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("api_key", PreferenceUtil.Apikey);
                    param.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id", ""));
                    param.put("credit_id", PreferenceUtil.getData(getApplicationContext()).getString("device_id", ""));
                    return param;
                }
            };

            // Each attempt waits up to 30 seconds. retry() rethrows the error, so Volley makes no
            // second attempt and goes straight to the error listener.
            stringRequest.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 30000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 30000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            });

            // Every call creates its own RequestQueue for this single request.
            RequestQueue requestQueue = Volley.newRequestQueue(SurpriceOffer.this);
            requestQueue.add(stringRequest);
        }
    }


}
