/*
 * Shows a blocked-account screen with a message from stored preferences, or a fixed fallback, and
 * a banner ad when online. onCreate initializes the Mobile Ads SDK, runs setuptoolbar and then
 * init, which builds the banner and fills the message. Both the toolbar back button and the system
 * back key open Login and close this screen. The banner view, when created, is paused, resumed and
 * destroyed alongside the activity.
 */
package com.lanretix;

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
import com.lanretix.Common.InternetConnection;
import com.lanretix.Common.PreferenceUtil;

public class BlockUser extends AppCompatActivity {

    private ImageView btn_back;
    private TextView tv_title;
    private LinearLayout ll_adview;
    private AdView banner_adView;
    private TextView whoops_text1,whoops_text2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_user);

        /**
         * Admob Initialization
         */
        MobileAds.initialize(this,
                PreferenceUtil.getData(getApplicationContext()).
                        getString("admob_banner_id5", ""));

        setuptoolbar();

        // init must run after setuptoolbar because it sets a listener on btn_back, which is only
        // assigned there; reversed, that call would throw a NullPointerException.
        init();
    }

    private void init(){
        ll_adview = (LinearLayout) findViewById(R.id.ll_adview);
        banner_ad(ll_adview);

        whoops_text1 = (TextView) findViewById(R.id.whoops_text1);
        whoops_text2 = (TextView) findViewById(R.id.whoops_text2);

        // An empty or missing UserStatusMsg falls back to the built-in blocked message; any other
        // stored text is shown as is.
        if (PreferenceUtil.getData(getApplicationContext()).getString("UserStatusMsg", "").isEmpty()){
            whoops_text2.setText("You are blocked by admin for inappropriate Activity");
        } else {
            whoops_text2.setText(PreferenceUtil.getData(getApplicationContext()).getString("UserStatusMsg", ""));
        }

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), Login.class);
                startActivity(intent);
                // finish removes this screen from the back stack, so backing out of Login does not
                // reopen it.
                finish();

            }
        });

    }

    /**
     * Banner ad
     */
    public void banner_ad(LinearLayout ll_adview){
        // Offline, the container is hidden and banner_adView stays null, so onPause, onResume and
        // onDestroy skip it.
        if (InternetConnection.checkConnection(BlockUser.this)){

            ll_adview.setVisibility(View.VISIBLE);
            banner_adView  = new AdView(this);
            banner_adView.setAdSize(AdSize.BANNER);
            banner_adView.setAdUnitId(PreferenceUtil.getData(BlockUser.this).getString("admob_banner_id1", ""));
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


        // No click listener is attached here; init sets the one for btn_back once this method has
        // assigned it.
        tv_title.setText("BlockUser");
    }

    @Override
    public void onBackPressed() {
        // The default back handling already finishes the activity; Login is then started so it,
        // rather than the previous screen, is shown next.
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), Login.class);
        startActivity(intent);
        finish();
    }
}
