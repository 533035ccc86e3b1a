package ly.persona.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import ly.persona.sdk.listener.AdListener;
import ly.persona.sdk.model.PersonaError;
import ly.persona.sdk.util.AdTaskManager;

/**
 *
 * Used to load and display AppWall ads.
 * The instance of AppWallAd is lazily cached
 * for any loaded placement id (Ad Spot).
 */
public class AppWallAd extends AdPresenter<AppWallAd, AdListener> {

    public static final String TAG = "AppWallAd";
    /**
     * One instance per placement id; a null id is stored under the empty key. The map itself is
     * not synchronized.
     */
    private static final Map<String, AppWallAd> adCache = new HashMap<String, AppWallAd>();
    @VisibleForTesting
    protected AppWallResponse mAppWall;

    @VisibleForTesting
    protected AppWallAd() {
    }

    /**
     * Gets the ad.
     *
     * @param placementId
     * @return AppWallAd
     */
    public static AppWallAd get(@NonNull String placementId) {
        if (placementId == null) {
            placementId = "";
        }
        // Double-checked lookup: the first read skips the lock in the common case, and the second
        // read under the lock keeps two threads from creating two instances for one id.
        AppWallAd appWallAd = adCache.containsKey(placementId) ? adCache.get(placementId) : null;
        if (appWallAd == null) {
            synchronized (AppWallAd.class) {
                appWallAd = adCache.containsKey(placementId) ? adCache.get(placementId) : null;
                if (appWallAd == null) {
                    appWallAd = new AppWallAd();
                    appWallAd.setAdId(placementId);
                    adCache.put(placementId, appWallAd);
                }
            }
        }
        return appWallAd;
    }

    /**
     * Used to cache Wall ad (called inside {@link #show()}).
     */
    @Override
    protected void load() {
        // Each early return reports the failure through onFailed and leaves the loading and
        // showing state unchanged.
        if (!Personaly.isInitialized()) {
            onFailed(PersonaError.create(1, "You should initialize sdk first."));
            return;
        }

        if (TextUtils.isEmpty(getAdId())) {
            onFailed(PersonaError.create(1, "placementId should not be empty."));
            return;
        }

        if (isLoading()) {
            onFailed(PersonaError.create(5, "This ad is loading now, please wait some while"));
            return;
        }

        if (isShowing()) {
            onFailed(PersonaError.create(5, "Advertise already has been showed"));
            return;
        }

        // Set here, not only when the task gets to fetching, so a second load meanwhile is refused.
        setLoading(true);
        // The network and SDK checks run again inside the task because the state may have changed
        // by the time the task runs.
        AdTaskManager.AdTask task = new AdTaskManager.AdTask("APP_WALL", 0, "") {
            @Override
            public void run() {
                try {

                    if (!RestClient.isNetworkAvailable(Personaly.getContext())) {
                        setLoading(false);
                        onFailed(
                                PersonaError.create(
                                        3,
                                        "No network"));
                        return;
                    }
                    if (!SdkManager.getInstance().isInitialized()) {
                        setLoading(false);
                        onFailed(PersonaError.create(1, "You should initialize sdk first."));
                        return;
                    }
                    // Every listener callback and the activity start are posted to the main looper
                    // in order: start-loading, then the loaded or failed result, then the launch of a
                    // loaded wall (a failed one was told to the listener just before).
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    AdListener adListener = getListener();
                                    if (adListener != null) {
                                        adListener.onAdStartLoading();
                                    }
                                }
                            });

                    // cacheAppWall runs on the task thread, so the result callback that follows
                    // reads the loaded state after the fetch.
                    cacheAppWall();

                    handler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    AdListener adListener = getListener();
                                    if (adListener != null) {
                                        if (isLoaded()) {
                                            adListener.onAdLoaded();
                                        } else {
                                            adListener.onAdFailed(new RuntimeException("No ads available now"));
                                        }
                                    }
                                }
                            });

                    handler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (isLoaded()) {
                                        launchActivity();
                                    }
                                }
                            });

                } catch (Throwable exception) {
                    // Any throwable from the task is turned into an error with code 2 rather than
                    // escaping to the task manager.
                    setLoading(false);
                    onFailed(PersonaError.create(2, "loadAd", exception));
                }
            }
        };

        AdTaskManager.execute(task);
    }

    /**
     * Fetches the AppWall entity, trying again while none has arrived, at most 3 times.
     */
    private void cacheAppWall() {
        new LoadTask<AppWallResponse>() {

            @Override
            boolean shouldLoad() {
                return mAppWall == null;
            }

            @Override
            void prepare() {
                // The loading flag, set already by load(), stays set from here until finish,
                // which is what makes load() reject a second call meanwhile.
                setLoading(true);
                mAppWall = null;
            }

            @Override
            void load() {
                mAppWall = SdkManager.getInstance().restClient.fetchAppWall(getAdId());
                logTest(mAppWall == null ? "AppWall is empty" : "Got AppWall entity");
            }

            @Override
            void finish() {
                setLoading(false);
                // Loaded means only that an entity arrived; a null fetch leaves the ad not loaded.
                setLoaded(mAppWall != null);
                logTest(isLoaded() ? "AppWall caching is finished" : "AppWall caching failed");
            }

        }.execute(3);
    }

    private void launchActivity() {


        if (!RestClient.isNetworkAvailable(Personaly.getContext())) {
            onFailed(
                    PersonaError.create(
                            3,
                            "No network"));
            return;
        }

        if (TextUtils.isEmpty(getAdId())) {
            onFailed(PersonaError.create(1, "placementId should not be empty."));
            return;
        }

        if (isShowing()) {
            onFailed(PersonaError.create(5, "Advertise already has been showed"));
            return;
        }

        // launchActivity runs only after a fetch that loaded; this check still stops a wall that is
        // no longer ready (the SDK session gone, an empty id) from being shown.
        if (!isReady()) {
            onFailed(PersonaError.create(4, "No ads available now"));
            return;
        }

        Intent intent = new Intent(Personaly.getContext(), AppWallActivity.class);
        // NEW_TASK is needed because the activity is started from the SDK context rather than from
        // an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity uses this id to find the same cached instance.
        intent.putExtra(AppWallAd.TAG, getAdId());

        Logger.debug("Starting AppWall activity");
        Personaly.getContext().startActivity(intent);
    }

    @Override
    final
    String getHtml() {
        return mAppWall == null ? null : mAppWall.html;
    }

    @Override
    String getImpressionId() {
        return mAppWall == null ? null : mAppWall.impressionId;
    }

    /**
     * Caches and shows AppWallAd.
     * Used to start caching AppWall info
     * and show it for a user.
     * Shows appWall ad immediately (if cached) else
     * it will be shown automaticly after loading.
     */
    @Override
    public void show() {
        // show() and load() are the same path; the activity is launched at the end of a successful
        // load.
        load();
    }

    @Override
    public boolean isReady() {
        // An empty placement id never counts as ready, whatever the base state is.
        return super.isReady() && !TextUtils.isEmpty(getAdId());
    }

    /**
     * Remove AppWall ad html from the memory
     */
    @Override
    protected void dispose() {
        try {
            logTest("Clear AppWall cache");
            // Pending APP_WALL tasks are cleared before the base state and the entity are dropped.
            AdTaskManager.clearCache("APP_WALL", true);
            super.dispose();
            mAppWall = null;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Remove AppWall ad html from the memory by placement id
     * @param placementId
     */
    public static void dispose(@NonNull String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        final AppWallAd appWallAd = adCache.containsKey(placementId) ? adCache.get(placementId) : null;
        // An ad that is currently showing is neither disposed nor removed from the cache.
        if (appWallAd != null && !appWallAd.isShowing()) {
            appWallAd.dispose();
            adCache.remove(placementId);
            Logger.log(TAG, "disposed");
        }
    }

}
