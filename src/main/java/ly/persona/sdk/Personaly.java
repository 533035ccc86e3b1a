package ly.persona.sdk;

import android.content.Context;
import android.text.TextUtils;

/**
 * The SDK's entry: set {@link #CONFIG}'s user, then {@link #init} once the app id is known; the
 * ads work once the session with the server has started.
 */
public final class Personaly {

    public static final SdkConfig CONFIG = new SdkConfig();

    /**
     * Volatile, so a context set by init is seen by code running on other threads.
     */
    private static volatile Context context;

    private Personaly() {
    }

    /**
     * Starts the session for the app in the background. Calling it again for the same app keeps
     * the session that is open or opening; another app id starts a new one.
     */
    public static void init(Context context, String appId) {
        if (context == null || TextUtils.isEmpty(appId)) {
            Logger.warn("Personaly.init needs a context and an app id");
            return;
        }
        // The application context is kept so that no activity is held.
        Personaly.context = context.getApplicationContext();
        SdkManager.getInstance().init(appId);
    }

    public static boolean isInitialized() {
        // Needs both a context and a started session, so a failed session reads as not
        // initialized.
        return context != null && SdkManager.getInstance().isInitialized();
    }

    public static Context getContext() {
        return context;
    }
}
