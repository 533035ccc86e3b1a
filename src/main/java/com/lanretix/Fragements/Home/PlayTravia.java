package com.lanretix.Fragements.Home;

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

public class PlayTravia extends AppCompatActivity implements View.OnClickListener {
    private AdView banner_adView;
    private InterstitialAd mInterstitialAd,mInterstitialAd1;
    private ImageView btn_back;
    private LinearLayout ll_adview;
    private TextView tv_title,tv_simple_t_point,txt_desc,tv_count_simple_task;
    private Button cv_button1,cv_button2;
    private RelativeLayout ll_simple_main;
    private LinearLayout ll_complete;
    private String txt="";
    private int interratialAd_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_task);
        MobileAds.initialize(this, PreferenceUtil.getData(getApplicationContext()).getString("admob_banner_id5",""));
        setuptoolbar();
        init();
    }

    private void setuptoolbar() {
        ll_adview = (LinearLayout) findViewById(R.id.ll_adview);
        banner_ad(ll_adview);
        AdMob();
        AdMob1();
        btn_back=findViewById(R.id.btn_back);
        tv_title=findViewById(R.id.tv_title);
        tv_count_simple_task=findViewById(R.id.tv_count_simple_task);
        tv_count_simple_task.setVisibility(View.VISIBLE);
        tv_title.setText("Instant Earning Task 1");
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void init()
    {
        txt="1. Click on button 1 and just view ad and close it "+PreferenceUtil.getData(getApplicationContext()).getString("simple_task_count","")+" times.\n" +
                "2. Then Button 2 will Visible.\n" +
                "3. Now click on button 2 one ad will display you can click on that displayed ad and explore it completly then return to app and get your Points.";
        cv_button1=findViewById(R.id.cv_button1);
        cv_button2=findViewById(R.id.cv_button2);
        ll_complete=findViewById(R.id.ll_complete);
        ll_simple_main=findViewById(R.id.ll_simple_main);
        tv_simple_t_point=findViewById(R.id.tv_simple_t_point);
        txt_desc=findViewById(R.id.txt_desc);
        tv_simple_t_point.setText("Get "+PreferenceUtil.getData(getApplicationContext()).getString("Simple Task_points","")+" Points Instantly");
        txt_desc.setText(txt);
        cv_button1.setOnClickListener(this);
        cv_button2.setOnClickListener(this);
        if(PreferenceUtil.getData(getApplicationContext()).getString("simple_task_count_flag","").equalsIgnoreCase("1"))
        {
            ll_simple_main.setVisibility(View.GONE);
            ll_complete.setVisibility(View.VISIBLE);
            tv_count_simple_task.setText(PreferenceUtil.getData(getApplicationContext()).getString("simple_task_count",""));
        }else if((PreferenceUtil.getData(getApplicationContext()).getString("simple_task_count_flag","").equalsIgnoreCase("0")))
        {
            ll_complete.setVisibility(View.GONE);
            ll_simple_main.setVisibility(View.VISIBLE);
            tv_count_simple_task.setText(String.valueOf(PreferenceUtil.getData(getApplicationContext()).getInt("simple_task_count_local",0)));
        }
        interratialAd_count = PreferenceUtil.getData(getApplicationContext()).getInt("simple_task_count_local",0);

        if (interratialAd_count == Integer.parseInt(PreferenceUtil.getData(getApplicationContext()).getString("simple_task_count",""))) {
            cv_button1.setClickable(false);
            cv_button2.setClickable(true);
        }else {
            cv_button1.setClickable(true);
            cv_button2.setClickable(false);
        }
    }

    @Override
    public void onClick(View view) {

        if (cv_button1 == view) {
            MainActivity.show_click_ad();
            show_click_ad();
        }else if (cv_button2 == view) {
            show_click_ad();
        }

    }

    // resume banner ad and refresh the button states
    @Override
    protected void onResume() {
        super.onResume();
        if (banner_adView != null) {
            banner_adView.resume();
        }
        interratialAd_count = PreferenceUtil.getData(getApplicationContext()).getInt("simple_task_count_local", 0);

        if (interratialAd_count == Integer.parseInt(PreferenceUtil.getData(getApplicationContext()).getString("simple_task_count",""))) {
            cv_button1.setClickable(false);
            cv_button2.setClickable(true);
        }else {
            cv_button1.setClickable(true);
            cv_button2.setClickable(false);
        }
    }

    // pause banner ad
    @Override
    protected void onPause() {
        super.onPause();
        if (banner_adView != null) {
            banner_adView.pause();
        }
    }


    // destroy banner ad
    @Override
    protected void onDestroy() {
        if (banner_adView != null) {
            banner_adView.destroy();
        }
        super.onDestroy();
    }

    //--------------------------custome admob banner ad--------------------------------
    public void banner_ad(LinearLayout ll_baner)
    {
        if (InternetConnection.checkConnection(this)) {
            ll_baner.setVisibility(View.VISIBLE);
            banner_adView = new AdView(this);
            banner_adView.setAdSize(AdSize.BANNER);
            banner_adView.setAdUnitId(PreferenceUtil.getData(this).getString("admob_banner_id1",""));
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            ll_baner.addView(banner_adView);
            banner_adView.loadAd(adRequest);

        } else {
            ll_baner.setVisibility(View.GONE);
        }

    }

    // load interstitial ad
    public void AdMob() {
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(PreferenceUtil.getData(getApplicationContext()).getString("admob_inter_id", ""));
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mInterstitialAd.loadAd(adRequest);

    }

    // show interstitial ad if loaded, then load the next one
    public void AdMob_Call() {

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            AdMob();
        }
    }

    // load second interstitial ad
    public void AdMob1() {
        mInterstitialAd1 = new InterstitialAd(getApplicationContext());
        mInterstitialAd1.setAdUnitId(PreferenceUtil.getData(getApplicationContext()).getString("admob_inter_id", ""));
        AdRequest adRequest1 = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        mInterstitialAd1.loadAd(adRequest1);

    }

    // show second interstitial ad if loaded, then load the next one
    public void AdMob_Call1() {

        if (mInterstitialAd1.isLoaded()) {
            mInterstitialAd1.show();
            AdMob1();
        }
    }

    // Until the required count is reached each closed ad increments the local count;
    // afterwards leaving the app through the ad and closing it requests the credit.
    public void show_click_ad() {
        interratialAd_count = PreferenceUtil.getData(getApplicationContext()).getInt("simple_task_count_local", 0);

        if (interratialAd_count < Integer.parseInt(PreferenceUtil.getData(getApplicationContext()).getString("simple_task_count",""))) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    PreferenceUtil.putData(getApplicationContext()).putInt("simple_task_count_local", (PreferenceUtil.getData(getApplicationContext()).getInt("simple_task_count_local", 0) + 1)).apply();
                    tv_count_simple_task.setText(String.valueOf(PreferenceUtil.getData(getApplicationContext()).getInt("simple_task_count_local",0)));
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
            mInterstitialAd1.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    if (flag_click_ad == 1) {
                        if (InternetConnection.checkConnection(getApplicationContext())) {
                            Webservice(1);
                        } else {
                            Toast.makeText(PlayTravia.this, "Internet Connection Not Available.", Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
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
        if ((interratialAd_count) == Integer.parseInt(PreferenceUtil.getData(getApplicationContext()).getString("simple_task_count",""))) {
            cv_button1.setClickable(false);
            cv_button2.setClickable(true);
        }else {
            cv_button1.setClickable(true);
            cv_button2.setClickable(false);
        }
    }

    private int flag_click_ad = 0;

    private void Webservice(final int index) {
        if (index == 1) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "addSimpleTaskCredit", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Surprice", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                            PreferenceUtil.putData(PlayTravia.this).putString("UserTotalBalance", jsonObject.getString("UserTotalBalance")).apply();
                            PreferenceUtil.putData(PlayTravia.this).putString("UserNetBalance", jsonObject.getString("UserNetBalance")).apply();
                            PreferenceUtil.putData(PlayTravia.this).putString("UserReedemBalance", jsonObject.getString("UserReedemBalance")).apply();
                            PreferenceUtil.putData(PlayTravia.this).putString("simple_task_count_flag", jsonObject.getString("simple_task_count_flag")).apply();
                            Toast.makeText(PlayTravia.this, "Congrates you got "+jsonObject.getString("CreditedPoints")+" Points.", Toast.LENGTH_SHORT).show();
                            ll_simple_main.setVisibility(View.GONE);
                            ll_complete.setVisibility(View.VISIBLE);
                            MainActivity.AdMob_Call();
                        } else {
                            Toast.makeText(PlayTravia.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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
                    params.put("user_id", PreferenceUtil.getData(getApplicationContext()).getString("user_id", ""));
                    params.put("credit_id", PreferenceUtil.getData(getApplicationContext()).getString("device_id", ""));
                    return params;
                }
            };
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
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(stringRequest);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MainActivity.show_click_ad();
    }
}
