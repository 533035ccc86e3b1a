// Stand-in for AppLovin's (legacy) AppLovinInterstitialAd: a video interstitial that plays through.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

/**
 * An ad is always ready. The dialog's {@code show()} posts on the main looper, in this order:
 * adReceived, adDisplayed, videoPlaybackBegan, videoPlaybackEnded (100 percent, fully watched),
 * adHidden. Nothing is clicked. A test can make the videos closed half-way (50 percent, not fully
 * watched) with {@link #setStandInFullyWatched(boolean)}.
 */
public final class AppLovinInterstitialAd {

    private static boolean standInFullyWatched = true;

    private AppLovinInterstitialAd() {
    }

    /** Sets whether the next videos are watched through (true, the default) or closed half-way (false). */
    public static void setStandInFullyWatched(boolean fullyWatched) {
        standInFullyWatched = fullyWatched;
    }

    public static boolean isAdReadyToDisplay(Context context) {
        // Always true in this stub; the real SDK answers true only when an ad has been preloaded.
        return true;
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new StandInDialog();
    }

    private static class StandInDialog implements AppLovinInterstitialAdDialog {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final AppLovinAd ad = new AppLovinAd() {
        };
        private AppLovinAdLoadListener loadListener;
        private AppLovinAdDisplayListener displayListener;
        private AppLovinAdVideoPlaybackListener playbackListener;

        @Override
        public void setAdLoadListener(AppLovinAdLoadListener listener) {
            loadListener = listener;
        }

        @Override
        public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
            displayListener = listener;
        }

        @Override
        public void setAdClickListener(AppLovinAdClickListener listener) {
        }

        @Override
        public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
            playbackListener = listener;
        }

        @Override
        public void show() {
            final boolean fullyWatched = standInFullyWatched;
            for (int step = 0; step < 5; step++) {
                final int current = step;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        report(current, fullyWatched);
                    }
                });
            }
        }

        private void report(int step, boolean fullyWatched) {
            if (step == 0 && loadListener != null) {
                loadListener.adReceived(ad);
            } else if (step == 1 && displayListener != null) {
                displayListener.adDisplayed(ad);
            } else if (step == 2 && playbackListener != null) {
                playbackListener.videoPlaybackBegan(ad);
            } else if (step == 3 && playbackListener != null) {
                playbackListener.videoPlaybackEnded(ad, fullyWatched ? 100 : 50, fullyWatched);
            } else if (step == 4 && displayListener != null) {
                displayListener.adHidden(ad);
            }
        }
    }
}
