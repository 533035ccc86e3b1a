/*
 * Shows a maintenance notice screen whose message text comes from stored preferences, with a
 * banner ad placed under it when the device is online. onCreate initializes the Mobile Ads SDK,
 * wires the toolbar, then calls init, which finds the ad container and text views and fills them.
 * The banner view is created only in banner_ad, and is then paused, resumed and destroyed in step
 * with the activity lifecycle.
 */
package com.lanretix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.lanretix.Common.InternetConnection;
import com.lanretix.Common.PreferenceUtil;

public class AppMaintence extends AppCompatActivity {
    private ImageView btn_back;
    private TextView tv_title;
    private LinearLayout ll_adview;
    private AdView banner_adView;
    private TextView whoops_text1,whoops_text2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setuptoolbar and init, since every findViewById in them
        // reads from it.
        setContentView(R.layout.activity_app_maintain);

        /**
         * Admob Initialization
         */
        MobileAds.initialize(AppMaintence.this,
                PreferenceUtil.getData(getApplicationContext()).
                        getString("admob_banner_id5", ""));

        setuptoolbar();

        init();
    }

    private void init(){
        ll_adview = (LinearLayout) findViewById(R.id.ll_adview);
        banner_ad(ll_adview);

        whoops_text1 = (TextView) findViewById(R.id.whoops_text1);
        whoops_text2 = (TextView) findViewById(R.id.whoops_text2);

        // With no stored MaintenanceMsg the default empty string is set, so the second text line
        // shows nothing.
        String whoops_txt = PreferenceUtil.getData(getApplicationContext()).getString("MaintenanceMsg", "");
        whoops_text2.setText(whoops_txt);

    }

    /**
     * Banner ad
     */
    public void banner_ad(LinearLayout ll_adview){
        // Offline, the container is hidden and no AdView is built, leaving banner_adView null for
        // the lifecycle hooks.
        if (InternetConnection.checkConnection(AppMaintence.this)){

            ll_adview.setVisibility(View.VISIBLE);
            banner_adView  = new AdView(this);
            banner_adView.setAdSize(AdSize.BANNER);
            // Size and unit id are set before loadAd, as the SDK requires both before a request.
            banner_adView.setAdUnitId(PreferenceUtil.getData(AppMaintence.this).getString("admob_banner_id1", ""));
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            ll_adview.addView(banner_adView);
            banner_adView.loadAd(adRequest);

        } else {
            ll_adview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (banner_adView != null) {
            banner_adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume the AdView.
        if (banner_adView != null) {
            banner_adView.resume();
        }
    }

    /**
     * Called before the activity is destroyed
     */
    @Override
    protected void onDestroy() {
        if (banner_adView != null) {
            banner_adView.destroy();
        }
        super.onDestroy();
    }

    private void setuptoolbar(){
        btn_back      = (ImageView)findViewById(R.id.btn_back);
        tv_title      = (TextView) findViewById(R.id.tv_title);


        tv_title.setText("App Maintenance");
        // Back only closes this screen, returning to whatever activity lies beneath it in the
        // task.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
