// Stand-in for Unity Ads (2.x/3.x UnityAds API): a video that is always ready and plays through.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * {@link #initialize} posts {@code onUnityAdsReady}; from then on {@link #isReady()} is true, and
 * {@link #show} posts {@code onUnityAdsStart} and then {@code onUnityAdsFinish} with
 * {@link FinishState#COMPLETED}, all on the main looper. A test can make the videos end otherwise
 * (e.g. skipped) with {@link #setStandInFinishState(FinishState)}.
 */
public final class UnityAds {

    private static final String PLACEMENT_ID = "video";

    private static IUnityAdsListener listener;

    private static FinishState standInFinishState = FinishState.COMPLETED;

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    /** The stand-in reports no errors. */
    public enum UnityAdsError {
    }

    private UnityAds() {
    }

    /** Sets the state the next videos finish with (e.g. SKIPPED); COMPLETED (the default) for one watched through. */
    public static void setStandInFinishState(FinishState finishState) {
        standInFinishState = finishState;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUnityAdsReady(PLACEMENT_ID);
                }
            }
        });
    }

    public static boolean isReady() {
        return listener != null;
    }

    public static void show(Activity activity) {
        if (listener == null) {
            return;
        }
        final FinishState finishState = standInFinishState;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsStart(PLACEMENT_ID);
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsFinish(PLACEMENT_ID, finishState);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
