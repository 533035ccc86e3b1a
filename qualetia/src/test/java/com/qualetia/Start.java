package com.qualetia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: runs Splash as the launcher does, against the stand-in server, and prints the
 * screen it settles on. With -Dsignin=google or -Dsignin=facebook it signs in a new user on Login.
 * <pre>
 * mvn -B -q -pl stubs,qualetia -am test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Dsignin=google]
 * </pre>
 */
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        // An empty property means no sign-in; any value other than "google" takes the Facebook
        // path.
        String signin = System.getProperty("signin", "");
        Activity screen = settle(Robolectric.buildActivity(Splash.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get());
        if (!signin.isEmpty()) {
            boolean google = signin.equals("google");
            if (google) {
                // The account or profile is set before the button is tapped, so the sign-in flow
                // finds it.
                GoogleSignIn.setStandInAccount("g-1001", "Ann Lee", "ann@example.com", null);
            } else {
                LoginManager.setStandInProfile(new JSONObject(
                        "{\"id\":\"1001\",\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"name\":\"Ann Lee\",\"email\":\"ann@example.com\"}"));
            }
            // These permissions are granted up front so the sign-in flow's permission checks pass
            // without prompting.
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
            screen.findViewById(google ? R.id.main_g_sign_in_button : R.id.fb_sign_in_button).performClick();
            screen = settle(screen);
        }
        // A busy machine may answer later than settle waits: settle again until 3 s pass with no new screen.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) {
            Activity next = settle(screen);
            if (next != screen) {
                screen = next;
                // Each new screen restarts the 3 s window, so the loop ends only after 3 s with no
                // change.
                end = System.currentTimeMillis() + 3000;
            }
        }
        System.out.println("On screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
        // Only the latest dialog is printed, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
        System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void print(View view) {
        // Hidden views are skipped along with their whole subtree, so only what is visible gets
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped to keep the output short.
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
