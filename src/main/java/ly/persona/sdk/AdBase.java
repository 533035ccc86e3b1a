package ly.persona.sdk;

import android.os.Handler;
import android.os.Looper;

import ly.persona.sdk.listener.AdListener;
import ly.persona.sdk.model.PersonaError;
import ly.persona.sdk.model.UrlMap;

/**
 * State shared by every ad: its placement id, listener, loading/loaded/showing flags and the
 * fetched entity it keeps for reuse.
 *
 * @param <T> the ad's own type
 * @param <L> its listener type
 */
abstract class AdBase<T, L extends AdListener> {

    /**
     * Starts empty rather than null, so log lines and report parameters never print "null" before
     * an id is set.
     */
    private volatile String adId = "";
    private volatile L listener;
    private volatile boolean loading;
    private volatile boolean loaded;
    private volatile boolean showing;
    /**
     * cached and cachedAt are read and written only under this object's lock (getCached, save,
     * setLoaded), so the entity and its age always change together.
     */
    private Object cached;
    private long cachedAt;

    protected abstract void load();

    protected abstract void show();

    /**
     * Drops what the ad holds: its loaded state, the kept entity and the listener.
     */
    protected void dispose() {
        // Clearing the loaded flag also drops the kept entity, so dispose does not clear it
        // separately.
        setLoaded(false);
        listener = null;
    }

    public boolean isReady() {
        // A loaded ad still reads as not ready until the SDK is initialized.
        return Personaly.isInitialized() && isLoaded();
    }

    /**
     * @return the HTML page the ad shows, for ads that have one
     */
    String getHtml() {
        return null;
    }

    String getAdId() {
        return adId;
    }

    void setAdId(String adId) {
        this.adId = adId;
    }

    L getListener() {
        return listener;
    }

    @SuppressWarnings("unchecked")
    public T setListener(L listener) {
        this.listener = listener;
        return (T) this;
    }

    boolean isLoading() {
        return loading;
    }

    void setLoading(boolean loading) {
        this.loading = loading;
    }

    boolean isLoaded() {
        return loaded;
    }

    /**
     * An ad that is not loaded keeps no entity: a load that found no ad leaves nothing for the
     * next one to reuse.
     */
    void setLoaded(boolean loaded) {
        this.loaded = loaded;
        if (!loaded) {
            // Only the entity is cleared under the lock; the volatile flag is written outside it.
            synchronized (this) {
                cached = null;
            }
        }
    }

    boolean isShowing() {
        return showing;
    }

    void setShowing(boolean showing) {
        this.showing = showing;
    }

    /**
     * @return the entity saved by the last load, while it is younger than the cache lifetime
     */
    @SuppressWarnings("unchecked")
    synchronized <E> E getCached() {
        // Expiry is checked on read, not by a timer. An entity exactly CACHE_LIFETIME_MS old is
        // still returned; one a millisecond older is dropped.
        if (cached != null && System.currentTimeMillis() - cachedAt > SdkDefaults.CACHE_LIFETIME_MS) {
            cached = null;
        }
        // Unchecked cast: the caller's E must match what was saved, or the caller's assignment
        // throws ClassCastException.
        return (E) cached;
    }

    synchronized void save(Object entity) {
        cached = entity;
        // The age counts from the last save, so saving again renews the lifetime.
        cachedAt = System.currentTimeMillis();
    }

    /**
     * Tells the listener on the main thread; without a listener the error is only logged.
     */
    void onFailed(final PersonaError error) {
        Logger.warn(getClass().getSimpleName() + " " + adId + ": " + error);
        // Posted to the main looper so the listener always hears on the UI thread, whichever
        // thread failed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, so one removed by dispose() in the
                // meantime is not called.
                L currentListener = getListener();
                if (currentListener != null) {
                    currentListener.onAdFailed(error);
                }
            }
        });
    }

    /**
     * @return the parameters every event report of this ad carries
     */
    UrlMap<String, Object> getUrlParameters() {
        UrlMap<String, Object> parameters = new UrlMap<String, Object>();
        parameters.put("placementId", adId);
        parameters.put("userId", Personaly.CONFIG.getUserId());
        return parameters;
    }

    void logTest(String message) {
        Logger.log(getClass().getSimpleName() + " " + adId, message);
    }
}
