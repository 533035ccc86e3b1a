package ly.persona.sdk;

import android.text.TextUtils;

import ly.persona.sdk.util.AdTaskManager;

/**
 * Holds the SDK's server client and the session state.
 */
final class SdkManager {

    /**
     * Created lazily, under the class lock in getInstance.
     */
    private static SdkManager instance;

    final RestClient restClient = new RestClient();

    /** the app whose session is open or opening */
    private String appId;
    /**
     * appId and starting are only touched in synchronized methods. initialized is volatile so
     * isInitialized can read it without the lock.
     */
    private boolean starting;
    private volatile boolean initialized;

    private SdkManager() {
    }

    static synchronized SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    boolean isInitialized() {
        return initialized;
    }

    /**
     * Opens a session for the app (/init) in the background, unless one for it is open or
     * opening. A session that failed to open is tried again on the next call.
     */
    synchronized void init(final String appId) {
        // A repeat call for the same app that is open or opening does nothing. After a failure
        // both flags are false, so the next call retries.
        if (appId.equals(this.appId) && (initialized || starting)) {
            return;
        }
        this.appId = appId;
        // A new app id drops the old session at once. onSession ignores that session's late
        // result.
        initialized = false;
        starting = true;
        Personaly.CONFIG.setAppId(appId);
        AdTaskManager.execute(new AdTaskManager.AdTask("INIT", 0, "") {
            @Override
            public void run() {
                // appId is captured so the result can be matched against the app that is current
                // when the result arrives.
                onSession(appId, restClient.initSession());
            }
        });
    }

    private synchronized void onSession(String appId, InitResponse response) {
        if (!appId.equals(this.appId)) {
            // a later init for another app took over
            return;
        }
        starting = false;
        // A null response, an error status or an empty token all count as a failed session.
        initialized = response != null && !ImpressionResponse.isError(response)
                && !TextUtils.isEmpty(response.sessionToken);
        Logger.log("SdkManager", initialized ? "session started" : "session failed");
    }
}
