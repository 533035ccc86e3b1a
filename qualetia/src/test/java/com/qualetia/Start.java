package com.qualetia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

/**
 * The app's start: runs Splash as the launcher does, against the stand-in server, and prints the
 * screen it settles on. With -Dsignin=google or -Dsignin=facebook it signs in a new user on Login.
 * <pre>
 * mvn -B -q -pl stubs,qualetia -am test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Dsignin=google]
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start().useAsProxy();
        try {
            Application app = RuntimeEnvironment.getApplication();
            String signin = System.getProperty("signin", "");
            Activity screen = settle(Robolectric.buildActivity(Splash.class,
                    app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get());
            if (!signin.isEmpty()) {
                boolean google = signin.equals("google");
                if (google) {
                    GoogleSignIn.setStandInAccount("g-1001", "Ann Lee", "ann@example.com", null);
                } else {
                    LoginManager.setStandInProfile(new JSONObject(
                            "{\"id\":\"1001\",\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"name\":\"Ann Lee\",\"email\":\"ann@example.com\"}"));
                }
                Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1e0a7c33b2f401"); // a device's id
                shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
                screen.findViewById(google ? R.id.main_g_sign_in_button : R.id.fb_sign_in_button).performClick();
                screen = settle(screen);
            }
            System.out.println("On screen: " + screen.getClass().getName());
            print(screen.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                print(dialog.getWindow().getDecorView());
            }
            System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    /** Runs the main looper until nothing new starts for 5 s of app time; returns the screen on top. */
    private static Activity settle(Activity screen) throws Exception {
        for (int quiet = 0; quiet < 50; quiet++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10); // lets Volley's threads answer
            IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
            if (next == null || next.intent.getComponent() == null) {
                continue;
            }
            Activity started = Robolectric.buildActivity(
                    Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent).setup().get();
            if (next.requestCode >= 0) { // a screen that answers: hand its result back
                shadowOf(Looper.getMainLooper()).idle();
                shadowOf(screen).receiveResult(next.intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
            } else {
                screen = started;
            }
            quiet = 0;
        }
        return screen;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
