package com.qualetia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.qualetia.Common.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Base of the app's tests: a fresh stand-in server that every plain-http request reaches, and the app
 * driven as a user drives it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandInServer server;
    protected Application app;

    @Before
    public void startServer() {
        // Each test gets its own server, so users, settings and request counts never carry over;
        // useAsProxy sends the app's plain-http requests to it.
        server = StandInServer.start().useAsProxy();
        app = RuntimeEnvironment.getApplication();
        // A fixed device id keeps whatever the app derives from it the same in every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e0a7c33b2f401"); // a device's id
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A user the server knows, signed in as Login leaves it; Splash refreshes the session and opens the main screen. */
    protected MainActivity signedIn(String... fields) throws Exception {
        String userId = server.rewards().addUser("ann@example.com", fields);
        PreferenceUtil.putData(app).putString("is_Login", "1").apply();
        PreferenceUtil.putData(app).putString("user_id", userId).apply();
        PreferenceUtil.putData(app).putString("device_id", "00000000").apply();
        return (MainActivity) launch(Splash.class, null);
    }

    protected String userId() {
        return PreferenceUtil.getData(app).getString("user_id", "");
    }

    /** Starts a screen with the given intent extras (or none) and follows what it opens until the app settles. */
    protected static Activity launch(Class<? extends Activity> screen, Intent intent) throws Exception {
        return settle(Robolectric.buildActivity(screen, intent).setup().get());
    }

    /** Runs the main looper until nothing new starts for 5 s of app time; returns the screen on top. */
    protected static Activity settle(Activity screen) throws Exception {
        // quiet goes back to 0 whenever a screen starts, so the loop ends only after 50 rounds of
        // 100 ms (5 s of app time) with nothing new.
        for (int quiet = 0; quiet < 50; quiet++) {
            idle();
            IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
            // Implicit intents such as links and shares have no class to build; they are taken off
            // the queue here and not followed.
            if (next == null || next.intent.getComponent() == null) {
                continue;
            }
            Activity started = Robolectric.buildActivity(
                    Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent).setup().get();
            // The caller stays on top. Idling first lets the started screen set its result before
            // it is handed back.
            if (next.requestCode >= 0) { // a screen that answers: hand its result back
                shadowOf(Looper.getMainLooper()).idle();
                shadowOf(screen).receiveResult(next.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
            } else {
                // The started screen becomes the one watched; the earlier one is left as it is.
                screen = started;
            }
            quiet = 0;
        }
        return screen;
    }

    /** 100 ms of app time, and a moment for Volley's threads to answer. */
    protected static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Volley's network threads run outside the paused looper, so real time must pass; their
        // answers are posted to the main looper and run on the next idle.
        Thread.sleep(10);
    }

    /** Idles until the condition holds (at most 10 s), e.g. until a request's answer has been handled. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is wall-clock time. On timeout this returns without failing, and the caller's
        // next assert reports it.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            idle();
        }
    }
}
