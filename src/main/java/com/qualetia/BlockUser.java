/*
 * Shows a blocked-user screen whose message comes from the UserStatusMsg preference, or a fixed
 * text when that preference is empty or unset. The toolbar back button and the system back key
 * both start Login and finish this activity, so leaving the screen lands on Login. onCreate
 * initializes ads, sets up the toolbar, then runs init, which builds the banner only when online.
 */
package com.qualetia;

import android.content.Intent;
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

public class BlockUser extends AppCompatActivity {

    private ImageView btn_back;
    private TextView tv_title, whoops_text1, whoops_text2;
    private AdView banner_adView;
    private LinearLayout ll_adview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_user);
        MobileAds.initialize(this, PreferenceUtil.getData(getApplicationContext()).getString("admob_banner_id5", ""));
        setuptoolbar();
        init();
    }

    private void init() {
        ll_adview = findViewById(R.id.ll_adview);
        banner_ad(ll_adview);
        whoops_text1 = findViewById(R.id.whoops_text1);
        whoops_text2 = findViewById(R.id.whoops_text2);
        // The preference is read twice. The first read tests for emptiness, where a missing key
        // also reads as empty, and the second supplies the stored text.
        if (PreferenceUtil.getData(getApplicationContext()).getString("UserStatusMsg", "").isEmpty()) {
            whoops_text2.setText("You are blocked by admin for inappropriate Activity");
        } else {
            whoops_text2.setText(PreferenceUtil.getData(getApplicationContext()).getString("UserStatusMsg", ""));
        }
        // btn_back is assigned in setuptoolbar, which onCreate calls before init. If those two
        // calls were swapped, this line would throw a NullPointerException.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Login.class));
                finish();
            }
        });
    }

    /**
     * With no connection the banner is never created, leaving banner_adView null for onPause,
     * onResume and onDestroy.
     */
    public void banner_ad(LinearLayout ll_adview) {
        if (InternetConnection.checkConnection(this)) {
            ll_adview.setVisibility(View.VISIBLE);
            banner_adView = new AdView(this);
            banner_adView.setAdSize(AdSize.BANNER);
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
        if (banner_adView != null)
            banner_adView.destroy();
        super.onDestroy();
    }

    private void setuptoolbar() {
        btn_back = findViewById(R.id.btn_back);
        tv_title = findViewById(R.id.tv_title);
        // No click listener is attached here, unlike on the maintenance screen. init attaches the
        // one that opens Login.
        tv_title.setText("BlockUser");
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first, and Login is then started in its
        // place.
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), Login.class));
        finish();
    }

}
