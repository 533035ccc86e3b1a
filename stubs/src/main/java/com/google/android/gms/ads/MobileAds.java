// Stand-in for Google Mobile Ads' MobileAds (play-services-ads): no ad network here.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {

    private MobileAds() {
    }

    /**
     * Does nothing here; the real call initializes the Mobile Ads SDK with the app ID.
     */
    public static void initialize(Context context, String applicationCode) {
    }

    /**
     * A rewarded video that loads at once; {@code show()} plays it through and reports, each posted
     * on the main looper in this order: opened, started, rewarded, completed, closed.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // Returns a new ad on each call, unlike the SDK, which hands out one shared instance.
        return new StandInRewardedVideoAd();
    }

    private static class StandInRewardedVideoAd implements RewardedVideoAd {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private RewardedVideoAdListener listener;
        private boolean loaded;

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            // Ignores the unit ID and request and always loads; the SDK fetches over the network
            // and may report a failure.
            loaded = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onRewardedVideoAdLoaded();
                    }
                }
            });
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            for (int step = 0; step < 5; step++) {
                final int current = step;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        report(current);
                    }
                });
            }
        }

        private void report(int step) {
            if (listener == null) {
                return;
            }
            switch (step) {
                case 0:
                    listener.onRewardedVideoAdOpened();
                    break;
                case 1:
                    listener.onRewardedVideoStarted();
                    break;
                case 2:
                    listener.onRewarded(new RewardItem() {
                    });
                    break;
                case 3:
                    listener.onRewardedVideoCompleted();
                    break;
                default:
                    listener.onRewardedVideoAdClosed();
                    break;
            }
        }
    }
}
