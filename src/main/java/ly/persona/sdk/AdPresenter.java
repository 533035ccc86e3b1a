/*
 * Turns the stages of an ad impression (shown, clicked, finished) into listener callbacks and
 * server posts. Each report method returns early when isReady() is false; otherwise it hands the
 * impression id to a postOn* method, which queues a task on AdTaskManager. A task contacts the
 * server only when a network is available and the impression id is non-empty, and it passes any
 * throwable to onFailed with code 2. The finish task also asks the server whether the ad id may be
 * rewarded, and rewards the user when it may. The empty hook methods at the end do nothing here
 * and are meant to be overridden by subclasses.
 */
package ly.persona.sdk;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresPermission;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import ly.persona.sdk.listener.AdListener;
import ly.persona.sdk.model.PersonaError;
import ly.persona.sdk.model.UrlMap;
import ly.persona.sdk.util.AdTaskManager;

abstract class AdPresenter<T, L extends AdListener> extends AdBase<T, L> {

    /**
     * onAdShowed runs on the calling thread, while the click callback is posted to the main
     * looper; the start post is queued only after the listener returns.
     */
    void reportImpressionStarted(String impId) {
        if (!isReady()) {
            return;
        }
        logTest("Advertise is showing");

        final L currentListener = getListener();
        if (currentListener != null) currentListener.onAdShowed();

        postOnStart(impId);

    }

    void reportAdClicked(String impId) {
        reportAdClicked(null, impId);
    }

    /**
     * A non-empty clickParam selects the server call that merges extra click parameters; the
     * one-argument overload passes null, so the plain click call is used.
     */
    void reportAdClicked(String clickParam, String impId) {
        if (!isReady()) {
            return;
        }
        logTest("User has clicked on the link");

        // Any throwable from the listener is caught inside the posted runnable, so it is printed
        // rather than reaching the main looper; the click post below is queued without waiting for
        // this callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                try {
                    final L currentListener = getListener();
                    if (currentListener != null) currentListener.onAdClicked();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        postOnClick(clickParam, impId);
    }

    /**
     * Unlike start and click, finishing fires no listener callback here; the reward decision is
     * made later inside postOnFinish's task.
     */
    void reportImpressionFinished(String impId) {
        if (!isReady()) {
            return;
        }
        logTest("Advertise is finished");

        postOnFinish(impId);
    }

    /**
     * Runs on the finish task's thread after the server allows a reward. justRewardUser is posted
     * to the main looper and runs only when a listener is set, while onActivityRewarded runs
     * immediately on the current thread.
     */
    private void rewardUser() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                try {
                    final L currentListener = getListener();
                    if (currentListener != null) justRewardUser();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        onActivityRewarded();
    }

    @RequiresPermission("android.permission.INTERNET")
    @VisibleForTesting
    protected void postOnStart(final String impId) {

        AdTaskManager.AdTask tsk = new AdTaskManager.AdTask("IMPRESSIONS_STARTED", 0, "") {
            @Override
            public void run() {
                try {
                    // Having no network or an empty id skips the post without calling onFailed;
                    // postOnStartPerformed runs only after postImpressionStarted returns without
                    // throwing.
                    if (RestClient.isNetworkAvailable(Personaly.getContext())) {
                        if (!TextUtils.isEmpty(impId)) {
                            SdkManager.getInstance().restClient.postImpressionStarted(impId);
                            postOnStartPerformed();
                        }
                    }
                } catch (Throwable e) {
                    onFailed(PersonaError.create(2, e));
                }
            }
        };
        AdTaskManager.execute(tsk);

    }

    @RequiresPermission("android.permission.INTERNET")
    @VisibleForTesting
    protected void postOnClick(final String clickParam, final String impId) {

        AdTaskManager.AdTask tsk = new AdTaskManager.AdTask("IMPRESSIONS_CLICK", 0, "") {
            @Override
            public void run() {
                try {
                    if (RestClient.isNetworkAvailable(Personaly.getContext())) {
                        if (!TextUtils.isEmpty(impId)) {
                            // The extra query parameters come from getUrlParameters; RestClient
                            // may merge the parsed click parameters into this same map before
                            // sending it.
                            UrlMap<String, Object> param = getUrlParameters();
                            if (TextUtils.isEmpty(clickParam)) {
                                SdkManager.getInstance().restClient.postImpressionClick(impId, param);
                            } else {
                                SdkManager.getInstance().restClient.postImpressionClickWithParams(clickParam, impId, param);
                            }
                        }
                    }
                } catch (Throwable e) {
                    onFailed(PersonaError.create(2, e));
                }
                // This sits outside the try, so onActivityClicked runs whether the post succeeded,
                // threw, or was skipped for lack of network or an empty id.
                onActivityClicked();
            }
        };
        AdTaskManager.execute(tsk);

    }

    @RequiresPermission("android.permission.INTERNET")
    @VisibleForTesting
    protected void postOnFinish(final String impId) {
        AdTaskManager.AdTask tsk = new AdTaskManager.AdTask("CAN_REWARD", 0, "") {
            @Override
            public void run() {
                try {
                    if (RestClient.isNetworkAvailable(Personaly.getContext())) {
                        if (!TextUtils.isEmpty(impId)) {
                            SdkManager.getInstance().restClient.postImpressionFinished(impId);
                            // The reward check uses the ad id, not the impression id. canReward
                            // answers false for an empty id or a failed request, so in those cases
                            // no reward is given.
                            String adId = getAdId();
                            if (SdkManager.getInstance().restClient.canReward(adId)) {
                                rewardUser();
                            }
                        }
                    }
                } catch (Throwable e) {
                    onFailed(PersonaError.create(2, e));
                }
            }
        };
        AdTaskManager.execute(tsk);
    }

    /**
     * Returns null here; subclasses that keep an impression id override it.
     */
    String getImpressionId() {
        return null;
    }

    void onActivityStarted() {

    }

    void postOnStartPerformed() {

    }

    void onActivityClicked() {

    }

    void onActivityFinished() {

    }

    void onActivityRewarded() {

    }

    protected void justRewardUser() {

    }

}
