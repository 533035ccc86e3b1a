/*
 * Shows a maintenance screen whose message comes from the MaintenanceMsg preference, with a back
 * button that finishes the activity and a banner ad. onCreate initializes the ads SDK with an id
 * read from preferences, then sets up the toolbar and runs init. init builds the banner only when
 * the connection check passes. The lifecycle methods pass pause, resume and destroy to the banner
 * when it exists.
 */
package com.qualetia;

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
import com.qualetia.Common.InternetConnection;
import com.qualetia.Common.PreferenceUtil;

public class AppMaintence extends AppCompatActivity {

    private ImageView btn_back;
    private TextView tv_title, whoops_text1, whoops_text2;
    private AdView banner_adView;
    private LinearLayout ll_adview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_maintain);
        // This runs before init, so the SDK is initialized by the time banner_ad loads its
        // request.
        MobileAds.initialize(this, PreferenceUtil.getData(getApplicationContext()).getString("admob_banner_id5", ""));
        setuptoolbar();
        init();
    }

    private void init() {
        ll_adview = findViewById(R.id.ll_adview);
        banner_ad(ll_adview);
        whoops_text1 = findViewById(R.id.whoops_text1);
        whoops_text2 = findViewById(R.id.whoops_text2);
        // An unset MaintenanceMsg reads as an empty string and leaves this text blank.
        // whoops_text1 is never set and keeps its layout text.
        whoops_text2.setText(PreferenceUtil.getData(getApplicationContext()).getString("MaintenanceMsg", ""));
    }

    public void banner_ad(LinearLayout ll_adview) {
        if (InternetConnection.checkConnection(this)) {
            ll_adview.setVisibility(View.VISIBLE);
            banner_adView = new AdView(this);
            banner_adView.setAdSize(AdSize.BANNER);
            // The ad unit id is read from a different preference key than the one passed to
            // MobileAds.initialize, and it is empty when that key is unset.
            banner_adView.setAdUnitId(PreferenceUtil.getData(this).getString("admob_banner_id1", ""));
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            ll_adview.addView(banner_adView);
            banner_adView.loadAd(adRequest);
        } else {
            ll_adview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (banner_adView != null)
            banner_adView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (banner_adView != null)
            banner_adView.resume();

    }

    @Override
    protected void onDestroy() {

        // The banner is destroyed before super.onDestroy, while the activity is still alive. The
        // null check covers the offline case, where no banner was created.
        if (banner_adView != null)
            banner_adView.destroy();

        super.onDestroy();
    }

    private void setuptoolbar() {
        btn_back = findViewById(R.id.btn_back);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("App Maintenance");
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
