/*
 * Runs the app's main screen: a six-tab bottom bar that swaps fragments into one frame, plus
 * several video and interstitial ad networks that pay credit for completed views. onCreate stores
 * this activity in a static field, then init starts AdMob, AppLovin and Unity Ads, may show a
 * blocking update dialog, wires the tabs and shows the Home tab. Each tab click swaps the
 * fragment, restyles the bar and advances a stored click counter that decides when an AdMob
 * interstitial appears. Other screens call the static methods admob_video_call, Appplovin_call and
 * Unity_call to play a video. A completed view posts a credit request through AddCredit, which
 * saves the balances the server returns into preferences.
 */
package com.qualetia;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.qualetia.Common.InternetConnection;
import com.qualetia.Common.PreferenceUtil;
import com.qualetia.Fragements.History.Reward_History;
import com.qualetia.Fragements.Home.Home;
import com.qualetia.Fragements.Install.Install_Offer;
import com.qualetia.Fragements.Invite.Invite;
import com.qualetia.Fragements.Profile.Profile;
import com.qualetia.Fragements.Reward.Rewards;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the tab bar, as the Unity Ads listener and as the AdMob
 * rewarded-video listener, so all three kinds of callback arrive here.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, IUnityAdsListener, RewardedVideoAdListener {
    /**
     * Set in onCreate before anything else runs. Every static method below uses it as its Context,
     * so none of them can be called until an instance has been created.
     */
    public static Activity activity;
    private ImageView iv_home, iv_invite, iv_install, iv_history, iv_reward, iv_profile;
    private LinearLayout ll_home, ll_invite, ll_install, ll_history, ll_reward, ll_profile;
    private TextView tv_home, tv_invite, tv_install, tv_history, tv_reward, tv_profile, title;
    /**
     * Index of the tab on screen: 1 Home, 2 Invite, 3 Install, 4 History, 5 Reward, 6 Profile.
     * onClick compares against it so that tapping the tab already shown does not rebuild its
     * fragment.
     */
    private int flag_cu = 1;
    protected static final String LOG_TAG = "AdMobMediationTest";
    /**
     * The ad objects and the request queue are static so that the static entry points can reach
     * them without an instance. They keep whatever the last load or show assigned.
     */
    private static RewardedVideoAd mRewardedVideoAd;
    private static InterstitialAd mInterstitialAd;
    private static AppLovinInterstitialAdDialog interstitialAdDialog;
    private static AppLovinAd loadedAd;
    /**
     * Created lazily by the first AddCredit call and reused for every later request.
     */
    private static RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // This assignment must come before init, because adMob_interatial and app_lovin read the
        // static activity field.
        activity = MainActivity.this;

        init();
    }

    private void init() {
        // The SDK is initialized with whatever string is stored under "admob_banner_id5", or an
        // empty string if nothing is stored.
        MobileAds.initialize(this, PreferenceUtil.getData(getApplicationContext()).getString("admob_banner_id5", ""));
        // Starts loading an interstitial now, so one may already be ready by the time
        // show_click_ad first asks for it.
        adMob_interatial();
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is attached before loadAd so that load and reward callbacks, onRewarded in
        // particular, reach this activity.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();

        AppLovinSdk.initializeSdk(this);
        // Prefetches an AppLovin interstitial right after the SDK is initialized.
        app_lovin();

        // Passing this as the listener is what routes finished Unity videos to onUnityAdsFinish,
        // which grants the credit.
        UnityAds.initialize(this, PreferenceUtil.getData(getApplicationContext()).getString("UnityDeveloperId", ""), this);
        // Show the update dialog when the stored app version differs from the installed one and is not lower
        int version_code = GetVersionCode();
        // Worked example with installed version 12: a stored "12" matches the string check and
        // shows nothing; a stored "13" differs and parses to 13 >= 12, so the dialog appears; a
        // stored "11" differs but fails the second check, so nothing is shown.
        if (!String.valueOf(version_code).isEmpty()) {
            if (!PreferenceUtil.getData(getApplicationContext()).getString("AppCurrentVersion", "").equalsIgnoreCase(String.valueOf(version_code))) {
                if (Integer.parseInt(PreferenceUtil.getData(getApplicationContext()).getString("AppCurrentVersion", "")) >= version_code) {
                    check_updated_verstion();
                }
            }
        }
        // The views are looked up only after the update check. The dialog does not block this
        // code, so the tabs are wired even while it is on screen.
        ll_home = (LinearLayout) findViewById(R.id.ll_home);
        ll_invite = (LinearLayout) findViewById(R.id.ll_invite);
        ll_install = (LinearLayout) findViewById(R.id.ll_install);
        ll_history = (LinearLayout) findViewById(R.id.ll_history);
        ll_reward = (LinearLayout) findViewById(R.id.ll_reward);
        ll_profile = (LinearLayout) findViewById(R.id.ll_profile);
        iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_invite = (ImageView) findViewById(R.id.iv_invite);
        iv_install = (ImageView) findViewById(R.id.iv_install);
        iv_history = (ImageView) findViewById(R.id.iv_history);
        iv_reward = (ImageView) findViewById(R.id.iv_reward);
        iv_profile = (ImageView) findViewById(R.id.iv_profile);
        tv_home = (TextView) findViewById(R.id.tv_home);
        tv_invite = (TextView) findViewById(R.id.tv_invite);
        tv_install = (TextView) findViewById(R.id.tv_install);
        tv_history = (TextView) findViewById(R.id.tv_history);
        tv_reward = (TextView) findViewById(R.id.tv_reward);
        tv_profile = (TextView) findViewById(R.id.tv_profile);
        title = (TextView) findViewById(R.id.title);


        ll_home.setOnClickListener(this);
        ll_invite.setOnClickListener(this);
        ll_install.setOnClickListener(this);
        ll_history.setOnClickListener(this);
        ll_reward.setOnClickListener(this);
        ll_profile.setOnClickListener(this);
        if (PreferenceUtil.getData(getApplicationContext()).getString("QuickPayOfferVisible", "").equalsIgnoreCase("0")) { //0 for not visible & 1 for visible
            ll_install.setVisibility(View.GONE);
        }
        // The first fragment is set up directly rather than through onClick, so no ad counter step
        // happens at launch. flag_cu is set to match the Home tab.
        Home home = new Home();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame, home);
        fragmentTransaction.commit();
        title.setText("HOME");

        flag_cu = 1;
    }

    @Override
    public void onClick(View v) {
        // Every branch follows the same pattern. It replaces the fragment only when a different
        // tab was showing, then always restyles all six icons and labels, then calls
        // show_click_ad. Tapping the current tab still counts toward the interstitial.
        if (v == ll_home) {
            if (flag_cu != 1) {
                Home home = new Home();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, home);
                fragmentTransaction.commit();
                title.setText("HOME");
                flag_cu = 1;
            }
            // The selected tab gets its selector drawable and white text. The other five get their
            // plain drawable and white_tran text.
            iv_home.setImageResource(R.drawable.home_selector);
            iv_invite.setImageResource(R.drawable.invite);
            iv_install.setImageResource(R.drawable.install);
            iv_history.setImageResource(R.drawable.history);
            iv_reward.setImageResource(R.drawable.reward);
            iv_profile.setImageResource(R.drawable.account);
            tv_home.setTextColor(getResources().getColor(R.color.white));
            tv_invite.setTextColor(getResources().getColor(R.color.white_tran));
            tv_install.setTextColor(getResources().getColor(R.color.white_tran));
            tv_history.setTextColor(getResources().getColor(R.color.white_tran));
            tv_reward.setTextColor(getResources().getColor(R.color.white_tran));
            tv_profile.setTextColor(getResources().getColor(R.color.white_tran));

            show_click_ad();
        } else if (v == ll_invite) {
            if (flag_cu != 2) {
                Invite invite = new Invite();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, invite);
                fragmentTransaction.commit();
                title.setText("INVITE APP");
                flag_cu = 2;
            }
            iv_home.setImageResource(R.drawable.home);
            iv_invite.setImageResource(R.drawable.invite_selector);
            iv_install.setImageResource(R.drawable.install);
            iv_history.setImageResource(R.drawable.history);
            iv_reward.setImageResource(R.drawable.reward);
            iv_profile.setImageResource(R.drawable.account);
            tv_home.setTextColor(getResources().getColor(R.color.white_tran));
            tv_invite.setTextColor(getResources().getColor(R.color.white));
            tv_install.setTextColor(getResources().getColor(R.color.white_tran));
            tv_history.setTextColor(getResources().getColor(R.color.white_tran));
            tv_reward.setTextColor(getResources().getColor(R.color.white_tran));
            tv_profile.setTextColor(getResources().getColor(R.color.white_tran));
            show_click_ad();
        } else if (v == ll_install) {
            if (flag_cu != 3) {
                Install_Offer install_offer = new Install_Offer();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, install_offer);
                fragmentTransaction.commit();
                title.setText("INSTALL OFFER");
                flag_cu = 3;
            }
            iv_home.setImageResource(R.drawable.home);
            iv_invite.setImageResource(R.drawable.invite);
            iv_install.setImageResource(R.drawable.install_selector);
            iv_history.setImageResource(R.drawable.history);
            iv_reward.setImageResource(R.drawable.reward);
            iv_profile.setImageResource(R.drawable.account);
            tv_home.setTextColor(getResources().getColor(R.color.white_tran));
            tv_invite.setTextColor(getResources().getColor(R.color.white_tran));
            tv_install.setTextColor(getResources().getColor(R.color.white));
            tv_history.setTextColor(getResources().getColor(R.color.white_tran));
            tv_reward.setTextColor(getResources().getColor(R.color.white_tran));
            tv_profile.setTextColor(getResources().getColor(R.color.white_tran));
            show_click_ad();
        } else if (v == ll_history) {
            if (flag_cu != 4) {
                Reward_History history = new Reward_History();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, history);
                fragmentTransaction.commit();
                title.setText("HISTORY");
                flag_cu = 4;
            }
            iv_home.setImageResource(R.drawable.home);
            iv_invite.setImageResource(R.drawable.invite);
            iv_install.setImageResource(R.drawable.install);
            iv_history.setImageResource(R.drawable.history_selector);
            iv_reward.setImageResource(R.drawable.reward);
            iv_profile.setImageResource(R.drawable.account);
            tv_home.setTextColor(getResources().getColor(R.color.white_tran));
            tv_invite.setTextColor(getResources().getColor(R.color.white_tran));
            tv_install.setTextColor(getResources().getColor(R.color.white_tran));
            tv_history.setTextColor(getResources().getColor(R.color.white));
            tv_reward.setTextColor(getResources().getColor(R.color.white_tran));
            tv_profile.setTextColor(getResources().getColor(R.color.white_tran));
            show_click_ad();
        } else if (v == ll_reward) {
            if (flag_cu != 5) {
                Rewards rewards = new Rewards();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, rewards);
                fragmentTransaction.commit();
                title.setText("REWARD");
                flag_cu = 5;
            }
            iv_home.setImageResource(R.drawable.home);
            iv_invite.setImageResource(R.drawable.invite);
            iv_install.setImageResource(R.drawable.install);
            iv_history.setImageResource(R.drawable.history);
            iv_reward.setImageResource(R.drawable.reward_selector);
            iv_profile.setImageResource(R.drawable.account);
            tv_home.setTextColor(getResources().getColor(R.color.white_tran));
            tv_invite.setTextColor(getResources().getColor(R.color.white_tran));
            tv_install.setTextColor(getResources().getColor(R.color.white_tran));
            tv_history.setTextColor(getResources().getColor(R.color.white_tran));
            tv_reward.setTextColor(getResources().getColor(R.color.white));
            tv_profile.setTextColor(getResources().getColor(R.color.white_tran));
            show_click_ad();
        } else if (v == ll_profile) {
            if (flag_cu != 6) {
                Profile profile = new Profile();
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame, profile);
                fragmentTransaction.commit();
                title.setText("PROFILE");
                flag_cu = 6;
            }
            iv_home.setImageResource(R.drawable.home);
            iv_invite.setImageResource(R.drawable.invite);
            iv_install.setImageResource(R.drawable.install);
            iv_history.setImageResource(R.drawable.history);
            iv_reward.setImageResource(R.drawable.reward);
            iv_profile.setImageResource(R.drawable.account_selecter);
            tv_home.setTextColor(getResources().getColor(R.color.white_tran));
            tv_invite.setTextColor(getResources().getColor(R.color.white_tran));
            tv_install.setTextColor(getResources().getColor(R.color.white_tran));
            tv_history.setTextColor(getResources().getColor(R.color.white_tran));
            tv_reward.setTextColor(getResources().getColor(R.color.white_tran));
            tv_profile.setTextColor(getResources().getColor(R.color.white));
            show_click_ad();
        }

    }

    /**
     * Builds a full-screen, transparent-backed dialog with no title bar. Its body text comes from
     * "AppUpdateMsg", rendered as HTML, only when that value is non-empty; otherwise the layout's
     * own text stays.
     */
    private void check_updated_verstion() {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so back or an outside tap cannot close it. The user has
        // to press update or cancel.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_check_updated_verstion);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_dilog_title = (TextView) dialog.findViewById(R.id.tv_dilog_title);
        TextView tv_dilog_text = (TextView) dialog.findViewById(R.id.tv_dilog_text);
        TextView btn_cancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        TextView btn_update = (TextView) dialog.findViewById(R.id.btn_update);
        if (!PreferenceUtil.getData(getApplicationContext()).getString("AppUpdateMsg", "").isEmpty()) {
            tv_dilog_text.setText(Html.fromHtml(PreferenceUtil.getData(getApplicationContext()).getString("AppUpdateMsg", "")));
        }
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no "appUpdateUrl" stored, it tries the Play Store app's market scheme for
                // this package and falls back to the web store page if no activity handles that.
                // Otherwise it opens the stored URL. The dialog itself stays open in every case.
                if (PreferenceUtil.getData(getApplicationContext()).getString("appUpdateUrl", "").isEmpty()) {
                    try {
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(PreferenceUtil.getData(getApplicationContext()).getString("appUpdateUrl", ""))));
                }

            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling closes the dialog and also finishes the activity, so declining the
                // update leaves the main screen.
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }


    /**
     * Requests a rewarded video for the unit id stored under "admob_video_ad_id".
     */
    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(PreferenceUtil.getData(getApplicationContext()).getString("admob_video_ad_id", ""),
                new AdRequest.Builder().build());
    }

    /**
     * Static entry point for other screens. If no video has finished loading, it only shows a
     * toast and starts no new load.
     */
    public static void admob_video_call() {
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        } else {
            Toast.makeText(MainActivity.activity, "Please wait video is loading.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {


    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    /**
     * Called when the user earns the AdMob reward. It requests credit tag 35 only when a
     * connection is available. In both branches it loads the next video so that admob_video_call
     * has one ready later.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        if (InternetConnection.checkConnection(this)) {
            AddCredit(35);
            loadRewardedVideoAd();
        } else {
            loadRewardedVideoAd();
            Toast.makeText(MainActivity.activity, "Internet not available so You cant't get video credit", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
    /*Admob END*/

       /*Applovin Start*/

    public static void app_lovin() {
        // Asks AppLovin for the next interstitial and keeps it in loadedAd. A load failure is
        // ignored here.
        AppLovinSdk.getInstance(activity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                loadedAd = appLovinAd;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {

            }
        });
    }

    public static void Appplovin_call() {
        // Readiness is checked through the SDK rather than through loadedAd. A new dialog, with
        // fresh listeners, is created for every call that finds an ad ready.
        if (AppLovinInterstitialAd.isAdReadyToDisplay(activity)) {
            interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
            interstitialAdDialog.setAdLoadListener(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {

                }

                // If the dialog's own ad fails, the error code is logged and another interstitial
                // is prefetched.
                @Override
                public void failedToReceiveAd(int errorCode) {
                    Log.e("ApplovinERrror", String.valueOf(errorCode));
                    app_lovin();
                }
            });
            interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd ad) {

                }

                @Override
                public void adHidden(AppLovinAd ad) {

                }
            });
            interstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd ad) {

                }
            });
            interstitialAdDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd ad) {

                }

                @Override
                public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
                    // The next ad is prefetched as soon as playback ends. Credit tag 18 is
                    // requested only when the video was watched to the end and a connection
                    // exists; a partial view earns nothing.
                    app_lovin();
                    if (fullyWatched && InternetConnection.checkConnection(activity)) {
                        AddCredit(18);
                    }


                }
            });

            interstitialAdDialog.show();
        } else {
            Toast.makeText(activity, "Please wait video is loading.", Toast.LENGTH_SHORT).show();

        }
    }
    /*appLovin Video Close*/

       /*Unity Video Start*/


    @Override
    public void onUnityAdsReady(String s) {

    }

    @Override
    public void onUnityAdsStart(String s) {

    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        // Only a COMPLETED finish while online requests credit tag 16. Skipped or errored videos
        // grant nothing.
        if (finishState == UnityAds.FinishState.COMPLETED && InternetConnection.checkConnection(activity)) {
            AddCredit(16);

        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

    }

    /**
     * Checks readiness of the default placement, then shows it over the static activity. The
     * finish callback goes to the listener registered in init.
     */
    public static void Unity_call() {
        if (UnityAds.isReady()) {

            UnityAds.show(activity);


        } else {
            Toast.makeText(activity, "Please wait video is loading.", Toast.LENGTH_SHORT).show();
        }
    }
    /*Unity Video Stop*/



       /*Admob Interatial Start*/

    public static void adMob_interatial() {

        // Replaces the shared interstitial with a new one for the unit id stored under
        // "admob_inter_id". Any earlier instance is simply dropped.
        mInterstitialAd = createInterstitialAd(activity, PreferenceUtil.getData(activity).getString("admob_inter_id", ""));
    }

    /**
     * Builds a request that registers test devices, creates the interstitial, sets its unit id and
     * starts the load. The listener is attached after loadAd is called.
     */
    private static InterstitialAd createInterstitialAd(Context context, String unitId) {
        AdRequest.Builder adRequest = new AdRequest.Builder();
        adRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        adRequest.addTestDevice("YOUR_DEVICE_ID");
        AdRequest request = adRequest.build();
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(unitId);
        interstitialAd.loadAd(request);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failed load calls adMob_interatial, which builds and loads a brand-new
                // interstitial. Failures are retried straight away, with no delay or limit.
                adMob_interatial();
            }

            @Override
            public void onAdLeftApplication() {


            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }
        });
        return interstitialAd;
    }

    /**
     * Shows the interstitial only if it has loaded, then immediately starts loading a replacement
     * for the next call. If nothing is loaded, the call does nothing.
     */
    public static void AdMob_Call() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            adMob_interatial();

        }
    }

    // Shows an interstitial once every "InterstitialAdCountLimit" navigation clicks
    public static void show_click_ad() {
        // Trace with a limit of "3": stored counts 0, 1 and 2 are raised to 1, 2 and 3 on the
        // first three clicks. On the fourth click the count equals 3, so the ad is attempted and
        // the count goes back to 0. The ad therefore comes on every (limit + 1)th click.
        int intadcount = PreferenceUtil.getData(activity).getInt("interratialAd_count_nav", 0);
        if (intadcount == Integer.parseInt(PreferenceUtil.getData(activity).getString("InterstitialAdCountLimit", ""))) {
            AdMob_Call();
            // The counter is reset even when AdMob_Call finds no loaded ad, so that turn is lost
            // rather than carried over.
            PreferenceUtil.putData(activity).putInt("interratialAd_count_nav", 0).apply();
        } else {
            PreferenceUtil.putData(activity).putInt("interratialAd_count_nav", intadcount + 1).apply();

        }

    }

    /**
     * Posts a credit request to the "addCreditForUser" endpoint. tag is the credit code from the
     * caller: 35 for the AdMob reward, 18 for AppLovin, 16 for Unity. When the response status is
     * "1", it stores eight returned fields in preferences and then tries to show an AdMob
     * interstitial. Network errors are ignored.
     */
    private static void AddCredit(final int tag) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "addCreditForUser",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("commmo_respoce", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The fields are read and saved in order. If one is missing, getString
                            // throws, the remaining fields are skipped and no interstitial is
                            // shown, while those already written stay saved.
                            if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                PreferenceUtil.putData(activity).putString("UserTotalBalance", jsonObject.getString("UserTotalBalance")).apply();
                                PreferenceUtil.putData(activity).putString("UserReedemBalance", jsonObject.getString("UserReedemBalance")).apply();
                                PreferenceUtil.putData(activity).putString("UserNetBalance", jsonObject.getString("UserNetBalance")).apply();
                                PreferenceUtil.putData(activity).putString("Appnext", jsonObject.getString("Appnext")).apply();
                                PreferenceUtil.putData(activity).putString("Unity", jsonObject.getString("Unity")).apply();
                                PreferenceUtil.putData(activity).putString("AppLovin", jsonObject.getString("AppLovin")).apply();
                                PreferenceUtil.putData(activity).putString("AdMob", jsonObject.getString("AdMob")).apply();
                                PreferenceUtil.putData(activity).putString("CreditedPoints", jsonObject.getString("CreditedPoints")).apply();
                                AdMob_Call();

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
            // Volley sends these as form-encoded POST parameters. The user id and device id come
            // from preferences, with an empty string if absent.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("api_key", PreferenceUtil.Apikey);
                params.put("user_id", PreferenceUtil.getData(activity).getString("user_id", ""));
                params.put("credit_tag", String.valueOf(tag));
                params.put("credit_id", PreferenceUtil.getData(activity).getString("device_id", ""));
                return params;
            }
        };
        // Each attempt may take up to 20000 ms. retry rethrows the error, so Volley makes no
        // second attempt and a timeout goes straight to the empty error listener.
        stringRequest.setRetryPolicy(new RetryPolicy() {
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
        // The queue is created once from the static activity and shared by every credit request.
        if (queue == null) {
            queue = Volley.newRequestQueue(activity);
        }
        queue.add(stringRequest);
    }

    /**
     * Returns this package's versionCode, or -1 if the package manager cannot find it.
     */
    private int GetVersionCode() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * True only during the two seconds after a first back press.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // A second back press within that window falls through to the normal back behaviour. A
        // first press sets the flag, shows a toast, and a Handler clears the flag after 2000 ms,
        // so a later press starts over.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
