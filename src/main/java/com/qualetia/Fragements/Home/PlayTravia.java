package com.qualetia.Fragements.Home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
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
import com.qualetia.Common.InternetConnection;
import com.qualetia.Common.PreferenceUtil;
import com.qualetia.MainActivity;
import com.qualetia.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayTravia extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout ll_adview;
    private AdView banner_adView;
    private ImageView btn_back;
    private TextView tv_title;
    private Button cv_button1;
    private Button cv_button2;
    private InterstitialAd mInterstitialAd, mInterstitialAd1;

    private int interratialAd_count;
    private TextView tv_count_simple_task;
    private LinearLayout ll_complete;
    private RelativeLayout ll_simple_main;
    private TextView tv_simple_t_point;
    private int flag_click_ad = 0;
    private TextView txt_desc;
    private String txt = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_task);
        // The Mobile Ads SDK is initialized with a value from preferences before any ad views are
        // built in setuptoolbar.
        MobileAds.initialize(this, PreferenceUtil.getData(PlayTravia.this.getApplicationContext()).getString("admob_banner_id5", ""));
        setuptoolbar();
        init();
    }

    private void setuptoolbar() {

        ll_adview = findViewById(R.id.ll_adview);
        banner_ad(ll_adview);
        AdMob();
        AdMob1();

        btn_back = findViewById(R.id.btn_back);
        tv_title = findViewById(R.id.tv_title);
        tv_count_simple_task = findViewById(R.id.tv_count_simple_task);
        tv_count_simple_task.setVisibility(View.VISIBLE);
        tv_title.setText("Instant Earning Task 1");

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void init() {
        // The instruction text embeds the target count from preferences.
        txt = "1. Click on button 1 and just view ad and close it " + PreferenceUtil.getData(PlayTravia.this.getApplicationContext()).getString("simple_task_count", "") + " times.\n" + "2. Then Button 2 will Visible.\n" + "3. Now click on button 2 one ad will display you can click on that displayed ad and explore it completly then return to app and get your Points.";
        cv_button1 = findViewById(R.id.cv_button1);
        cv_button2 = findViewById(R.id.cv_button2);
        ll_complete = findViewById(R.id.ll_complete);
        ll_simple_main = findViewById(R.id.ll_simple_main);
        tv_simple_t_point = findViewById(R.id.tv_simple_t_point);
        txt_desc = findViewById(R.id.txt_desc);
        // The point amount comes from preferences under a key containing a space.
        tv_simple_t_point.setText("Get " + PreferenceUtil.getData(PlayTravia.this.getApplicationContext()).getString("Simple Task_points", "") + " Points Instantly");
        txt_desc.setText(txt);
        cv_button1.setOnClickListener(this);
        cv_button2.setOnClickListener(this);


        // A flag of "1" shows the completion panel with the target count, and "0" shows the task
        // panel with the local progress. Any other value leaves the layout's default visibility.
        if (PreferenceUtil.getData(PlayTravia.this.getApplicationContext()).getString("simple_task_count_flag", "").equalsIgnoreCase("1")) {
            ll_simple_main.setVisibility(View.GONE);
            ll_complete.setVisibility(View.VISIBLE);
            tv_count_simple_task.setText(PreferenceUtil.getData(PlayTravia.this.getApplicationContext()).getString("simple_task_count", ""));
        } else if (PreferenceUtil.getData(PlayTravia.this.getApplicationContext()).getString("simple_task_count_flag", "").equalsIgnoreCase("0")) {
            ll_complete.setVisibility(View.GONE);
            ll_simple_main.setVisibility(View.VISIBLE);
            tv_count_simple_task.setText(String.valueOf(PreferenceUtil.getData(PlayTravia.this.getApplicationContext()).getInt("simple_task_count_local", 0)));
        }
        interratialAd_count = PreferenceUtil.getData(PlayTravia.this.getApplicationContext()).getInt("simple_task_count_local", 0);
        // The target is stored as a string and parsed here. Button 2 becomes clickable only when
        // local progress equals the target exactly.
        if (interratialAd_count == Integer.parseInt(PreferenceUtil.getData(PlayTravia.this.getApplicationContext()).getString("simple_task_count", ""))) {
            cv_button1.setClickable(false);
            cv_button2.setClickable(true);
        } else {
            cv_button1.setClickable(true);
            cv_button2.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Button 1 triggers MainActivity's ad before this screen's own ad logic.
        if (cv_button1 == v) {
            MainActivity.show_click_ad();
            show_click_ad();
        } else if (cv_button2 == v) {
            show_click_ad();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        if (banner_adView != null) {
            banner_adView.resume();
        }
        // This re-reads the stored count on every resume, so button state matches progress made
        // while an ad was covering the screen.
        interratialAd_count = PreferenceUtil.getData(PlayTravia.this.getApplicationContext()).getInt("simple_task_count_local", 0);
        if (interratialAd_count == Integer.parseInt(PreferenceUtil.getData(PlayTravia.this.getApplicationContext()).getString("simple_task_count", ""))) {
            cv_button1.setClickable(false);
            cv_button2.setClickable(true);
        } else {
            cv_button1.setClickable(true);
            cv_button2.setClickable(false);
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
        // activity still exists.
        if (banner_adView != null) {
            banner_adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The banner is created only when a connection is available. Otherwise banner_adView stays
     * null, which is why the lifecycle methods check it.
     */
    public void banner_ad(LinearLayout ll_adview) {
        if (InternetConnection.checkConnection(this)) {
            ll_adview.setVisibility(View.VISIBLE);
            banner_adView = new AdView(this);
            banner_adView.setAdSize(AdSize.BANNER);
            banner_adView.setAdUnitId(PreferenceUtil.getData(this).getString("admob_banner_id1", ""));
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            ll_adview.addView(banner_adView);
            banner_adView.loadAd(adRequest);
        } else {
            ll_adview.setVisibility(View.GONE);
        }

    }

    public void AdMob() {
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(PreferenceUtil.getData(PlayTravia.this.getApplicationContext()).getString("admob_inter_id", ""));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mInterstitialAd.loadAd(adRequest);
    }


    /**
     * If the interstitial has not finished loading, nothing is shown and nothing is reloaded, so
     * the click has no effect.
     */
    public void AdMob_Call() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            AdMob();
        }
    }


    public void AdMob1() {
        mInterstitialAd1 = new InterstitialAd(getApplicationContext());
        mInterstitialAd1.setAdUnitId(PreferenceUtil.getData(PlayTravia.this.getApplicationContext()).getString("admob_inter_id", ""));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mInterstitialAd1.loadAd(adRequest);
    }


    public void AdMob_Call1() {
        if (mInterstitialAd1.isLoaded()) {
            mInterstitialAd1.show();
            AdMob1();
        }
    }

    /**
     * Below the target count, button clicks show the first interstitial, and only closing it
     * advances the stored count. At the target, the second interstitial is shown, and points are
     * requested only if the user left the app through that ad.
     */
    public void show_click_ad() {
        interratialAd_count = PreferenceUtil.getData(getApplicationContext()).getInt("simple_task_count_local", 0);
        if (interratialAd_count < Integer.parseInt(PreferenceUtil.getData(PlayTravia.this.getApplicationContext()).getString("simple_task_count", ""))) {
            // The listener must be attached before AdMob_Call, because AdMob_Call replaces
            // mInterstitialAd with a fresh instance after showing. The shown ad keeps this
            // listener, and the next click sets one on the new instance.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // The count is re-read from preferences rather than taken from
                    // interratialAd_count, so it survives restarts. A click whose ad was not
                    // loaded adds nothing.
                    PreferenceUtil.putData(getApplicationContext()).putInt("simple_task_count_local", PreferenceUtil.getData(PlayTravia.this.getApplicationContext()).getInt("simple_task_count_local", 0) + 1).apply();
                    tv_count_simple_task.setText(String.valueOf(PreferenceUtil.getData(PlayTravia.this.getApplicationContext()).getInt("simple_task_count_local", 0)));
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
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
            AdMob_Call();
        } else {
            // As in the first branch, the listener is set on the instance about to be shown,
            // before AdMob_Call1 swaps in a new one.
            mInterstitialAd1.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Closing the ad only triggers the credit request after onAdLeftApplication
                    // has set the flag. Once set, the flag stays 1 for the rest of this activity
                    // instance.
                    if (flag_click_ad == 1) {
                        if (InternetConnection.checkConnection(PlayTravia.this.getApplicationContext())) {
                            Webservice(1);
                        } else
                            Toast.makeText(PlayTravia.this, "Internet Connection Not Available.", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    // This marks that the user clicked the ad and it opened another app.
                    flag_click_ad = 1;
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
            AdMob_Call1();
        }

        // This uses the count read before the ad was shown, since the increment happens later in
        // onAdClosed. onResume repeats the same check whenever the activity comes back.
        if (interratialAd_count == Integer.parseInt(PreferenceUtil.getData(PlayTravia.this.getApplicationContext()).getString("simple_task_count", ""))) {
            cv_button1.setClickable(false);
            cv_button2.setClickable(true);
        } else {
            cv_button1.setClickable(true);
            cv_button2.setClickable(false);
        }
    }

    private void Webservice(int id) {

        if (id == 1) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "addSimpleTaskCredit", new com.android.volley.Response.Listener<String>() {


                @Override
                public void onResponse(String response) {
                    Log.e("Surprice", response);

                    try {
                        JSONObject jsonobj = new JSONObject(response);
                        if (jsonobj.getString("status").equalsIgnoreCase("1")) {
                            PreferenceUtil.putData(PlayTravia.this).putString("UserTotalBalance", jsonobj.getString("UserTotalBalance")).apply();
                            PreferenceUtil.putData(PlayTravia.this).putString("UserNetBalance", jsonobj.getString("UserNetBalance")).apply();
                            PreferenceUtil.putData(PlayTravia.this).putString("UserReedemBalance", jsonobj.getString("UserReedemBalance")).apply();
                            // The server's flag decides which panel init() shows the next time
                            // this screen opens.
                            PreferenceUtil.putData(PlayTravia.this).putString("simple_task_count_flag", jsonobj.getString("simple_task_count_flag")).apply();
                            Toast.makeText(PlayTravia.this, "Congrates you got " + jsonobj.getString("CreditedPoints") + " Points.", Toast.LENGTH_SHORT).show();
                            ll_simple_main.setVisibility(View.GONE);
                            ll_complete.setVisibility(View.VISIBLE);
                            // A MainActivity interstitial is shown only after a successful credit.
                            MainActivity.AdMob_Call();
                        } else
                            Toast.makeText(PlayTravia.this, jsonobj.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("user_id", PreferenceUtil.getData(PlayTravia.this.getApplicationContext()).getString("user_id", ""));
                    // The credit_id parameter carries the stored device_id value.
                    params.put("credit_id", PreferenceUtil.getData(PlayTravia.this.getApplicationContext()).getString("device_id", ""));
                    return params;
                }
            };
            // The timeout is 30 seconds. retry() rethrows every error, so the request is never
            // retried, whatever getCurrentRetryCount reports.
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
            // A new request queue is created for each credit request.
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity's ad is triggered, so the ad call also
        // runs when the toolbar back button is used.
        super.onBackPressed();
        MainActivity.show_click_ad();
    }
}
