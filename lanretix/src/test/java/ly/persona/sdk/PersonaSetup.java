/*
 * Base for the SDK tests. Each test gets a fresh StandInServer set up as proxy, the Robolectric
 * application, and heard, a listener that records each callback as a string. SDK work finishes off
 * the main thread and posts back to it, so the waitFor helpers poll a condition while advancing
 * the main looper: on server events, on heard entries, or on the next started activity. Tests call
 * init() first.
 */
package ly.persona.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ly.persona.sdk.listener.NativeAdListener;
import ly.persona.sdk.model.NativeDataSet;
import standin.StandInServer;

/** The stand-in server as proxy, a session per test, and a listener that writes down what it hears. */
@RunWith(RobolectricTestRunner.class)
public abstract class PersonaSetup {

    /**
     * Counts init() calls over the whole run, so each session gets an app id not used before:
     * app-1, app-2 and so on.
     */
    private static int apps;

    StandInServer server;
    Application app;
    final Heard heard = new Heard();

    @Before
    public void startServer() {
        // A new server per test, stopped in stopServer, so events recorded by one test never
        // appear in the next.
        server = StandInServer.start().useAsProxy();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts a session for a new app id (the SDK keeps its session across tests otherwise). */
    String init() throws Exception {
        String appId = "app-" + (++apps);
        // Set before init, so the server records the session as "init <appId> user-7".
        Personaly.CONFIG.setUserId("user-7");
        Personaly.init(app, appId);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Personaly.isInitialized();
            }
        });
        return appId;
    }

    /** Idles the main looper (and its clock) until the condition holds; fails after 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 s of real time. Each round advances the looper clock by 20 ms, then
        // sleeps 10 ms so background threads can progress.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.call()) {
            // Checked only after the condition has failed, so a condition that already holds
            // returns at once, even past the deadline.
            assertTrue("timed out", System.nanoTime() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    void waitForEvent(final String event) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.persona().events().contains(event);
            }
        });
    }

    void waitForHeard(final String what) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return heard.contains(what);
            }
        });
    }

    Intent waitForStart() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent queued; the getNextStartedActivity below then removes it,
                // so a later wait sees only newer starts.
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Callbacks may arrive on SDK threads, so add and contains are synchronized. Other list
     * methods, such as get and clear, are not.
     */
    static class Heard extends ArrayList<String> implements NativeAdListener {
        /**
         * Replaced on each delivery and written before the "dataSets n" entry. The synchronized
         * add and contains therefore make it visible to any waiter that has seen that entry.
         */
        List<NativeDataSet> dataSets;

        public synchronized boolean contains(Object o) {
            return super.contains(o);
        }

        public synchronized boolean add(String s) {
            return super.add(s);
        }

        public void onAdStartLoading() {
            add("start");
        }

        public void onAdLoaded() {
            add("loaded");
        }

        public void onAdFailed(Throwable error) {
            // Errors are stored by toString, so entries read like "PersonaError 1: ..." or
            // "java.lang.RuntimeException: ...".
            add(error.toString());
        }

        public void onAdShowed() {
            add("showed");
        }

        public void onAdClicked() {
            add("clicked");
        }

        public void onNativeDataSetLoaded(List<NativeDataSet> dataSets) {
            this.dataSets = dataSets;
            add("dataSets " + dataSets.size());
        }

        public void onNativeAdLayoutPopulated(NativeAdLayout layout) {
            add("populated");
        }

        public void onImpressionStarted() {
            add("impression started");
        }

        public void onImpressionFinished() {
            add("impression finished");
        }
    }
}
