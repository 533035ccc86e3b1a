/*
 * Checks the app's start-up and account flows end to end: Splash's routing to the maintenance,
 * blocked, offline and error paths, Login's two sign-in buttons, the main screen's tab bar, its
 * interstitial count, double back to exit, the update dialog and logging out. Each test sets the
 * server's state through server.rewards() and drives the screens with AppTest's launch, settle and
 * signedIn. It then checks the toasts, the stored preferences and what the server recorded. The
 * sign-in libraries' accounts are set through static calls, so they are cleared after every test.
 */
package com.lanretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.lanretix.Common.PreferenceUtil;
import com.lanretix.Fragements.History.Reward_History;
import com.lanretix.Fragements.Home.Home;
import com.lanretix.Fragements.Install.Install_Offer;
import com.lanretix.Fragements.Invite.Invite;
import com.lanretix.Fragements.Profile.Profile;
import com.lanretix.Fragements.Reward.Rewards;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Start-up routing, sign-in, the main screen's bar, log out. */
public class AccountTest extends AppTest {

    /**
     * Runs after each test, because the profile and account are set through static calls rather
     * than per activity; without this, one test's account could still reach Login in the next.
     */
    @After
    public void noAccounts() {
        LoginManager.setStandInProfile(null);
        GoogleSignIn.setStandInAccount(null, null, null, null);
    }

    /**
     * Reads the app's preference store; a missing key gives "", so an assertion of "" passes
     * whether the key was removed or emptied.
     */
    private String pref(String key) {
        return PreferenceUtil.getData(app).getString(key, "");
    }

    /**
     * Each call takes the next started intent off the screen's queue, so a second call sees the
     * following start; it throws a NullPointerException if the screen started nothing.
     */
    private String started(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Grants the three permissions Login checks before acting (without them it only toasts, see
     * signInNeedsEveryPermission) and gives the telephony service a device id, which registration
     * stores as device_id. The sign-in and server requests finish during settle, which returns the
     * screen on top: MainActivity when registration succeeds, Login when it is refused.
     */
    private Activity signIn(int button) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        Activity login = launch(Login.class, null);
        login.findViewById(button).performClick();
        return settle(login);
    }

    /**
     * A common setting of AppMaintenance "1" makes Splash hand a signed-in user over to
     * AppMaintence, whose back arrow only closes it.
     */
    @Test
    public void maintenanceShowsItsMessageAndTheBackArrowCloses() throws Exception {
        signedIn();
        server.rewards().setCommon("AppMaintenance", "1");
        Activity screen = launch(Splash.class, null);
        assertTrue(screen instanceof AppMaintence);
        assertEquals("The app is under maintenance. Please come back in a little while.",
                ((TextView) screen.findViewById(R.id.whoops_text2)).getText().toString());
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * UserStatus "1" on the user's row routes Splash to BlockUser, which has cleared is_Login and
     * user_id by the time it shows, so its back arrow opens Login with no session left.
     */
    @Test
    public void blockedUserLosesTheSessionAndTheBackArrowGoesToLogin() throws Exception {
        signedIn();
        server.rewards().setUser(userId(), "UserStatus", "1");
        Activity screen = launch(Splash.class, null);
        assertTrue(screen instanceof BlockUser);
        assertEquals("0", pref("is_Login"));
        assertEquals("", pref("user_id"));
        assertEquals("Your account is blocked for inappropriate activity.",
                ((TextView) screen.findViewById(R.id.whoops_text2)).getText().toString());
        screen.findViewById(R.id.btn_back).performClick();
        assertEquals(Login.class.getName(), started(screen));
        assertTrue(screen.isFinishing());

        // With UserStatusMsg emptied, a freshly built BlockUser shows its built-in text instead of
        // a stored message.
        PreferenceUtil.putData(app).putString("UserStatusMsg", "").apply();
        assertEquals("You are blocked by admin for inappropriate Activity",
                ((TextView) Robolectric.buildActivity(BlockUser.class).setup().get().findViewById(R.id.whoops_text2)).getText().toString());
    }

    @Test
    public void offlineStartToastsAndCloses() throws Exception {
        PreferenceUtil.putData(app).putString("is_Login", "1").apply();
        // A null active network is how ConnectivityManager reports no connection, so Splash only
        // toasts and closes.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity splash = launch(Splash.class, null);
        assertEquals("Internet Connection Not Available.", ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedOrFailedRefreshToastsAndCloses() throws Exception {
        PreferenceUtil.putData(app).putString("is_Login", "1").apply();
        PreferenceUtil.putData(app).putString("user_id", "99").apply(); // unknown to the server: status "3"
        // Three refreshes in turn: a 200 answer whose status "3" the app refuses, then a 500 and a
        // 401 failure, each ending in the same toast and closing. failWith is set only from the
        // second pass on, so the first request reaches the server's real handler.
        for (int code : new int[]{200, 500, 401}) {
            if (code != 200) {
                server.rewards().failWith("getSpecificUserCommonDetails", code);
            }
            ShadowToast.reset();
            Activity splash = launch(Splash.class, null);
            // The answer arrives through Volley, so the test idles until Splash finishes instead
            // of asserting right after launch.
            waitFor(splash::isFinishing);
            assertEquals("Please try again later.", ShadowToast.getTextOfLatestToast());
            assertTrue(splash.isFinishing());
        }
        // One request per launch and three launches, so a count of 3 shows that neither failure
        // was retried.
        assertEquals(3, server.rewards().requests("getSpecificUserCommonDetails"));
    }

    @Test
    public void signInNeedsEveryPermission() throws Exception {
        // No permissions are granted here, so both buttons stop at the toast and no screen is
        // started.
        Activity login = launch(Login.class, null);
        for (int button : new int[]{R.id.fb_sign_in_button, R.id.main_g_sign_in_button}) {
            ShadowToast.reset();
            login.findViewById(button).performClick();
            assertEquals("Allow All Permissions.", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void facebookSignInRegistersAndOpensTheMainScreen() throws Exception {
        // The profile carries an email, so Login registers the user; the picture address is built
        // from the profile id 1001, and Social is recorded as "FB".
        LoginManager.setStandInProfile(new JSONObject(
                "{\"id\":\"1001\",\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"name\":\"Ann Lee\",\"email\":\"ann@example.com\"}"));
        assertTrue(signIn(R.id.fb_sign_in_button) instanceof MainActivity);
        assertEquals("Login Successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", pref("is_Login"));
        assertEquals("ann@example.com", server.rewards().user(userId(), "UserEmail"));
        assertEquals("Ann Lee", pref("UserName"));
        // The balance comes from the server's row for the new user, so it is compared with that
        // row rather than with a fixed number.
        assertEquals(server.rewards().user(userId(), "UserNetBalance"), pref("UserNetBalance"));
        assertEquals("FB", pref("Social"));
        assertEquals("http://graph.facebook.com/1001/picture?type=large", pref("profile_pic"));
    }

    @Test
    public void googleSignInRegistersAndOpensTheMainScreen() throws Exception {
        // The account's id, name, email and photo address, in that order; the photo address is
        // stored unchanged as profile_pic.
        GoogleSignIn.setStandInAccount("g-1001", "Ann Lee", "ann@example.com", "http://photos.example/ann.png");
        assertTrue(signIn(R.id.main_g_sign_in_button) instanceof MainActivity);
        assertEquals("Login Successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("ann@example.com", server.rewards().user(userId(), "UserEmail"));
        assertEquals(server.rewards().user(userId(), "UserTotalBalance"), pref("UserTotalBalance"));
        assertEquals("Gmail", pref("Social"));
        // Registration stores the device id given to the telephony service in signIn.
        assertEquals("356938035643809", pref("device_id"));
        assertEquals("http://photos.example/ann.png", pref("profile_pic"));
    }

    @Test
    public void facebookAccountWithoutEmailIsNotRegistered() throws Exception {
        // The same profile without an email: Login refuses before registering and stays on top.
        LoginManager.setStandInProfile(new JSONObject("{\"id\":\"1001\",\"first_name\":\"Ann\",\"last_name\":\"Lee\",\"name\":\"Ann Lee\"}"));
        assertTrue(signIn(R.id.fb_sign_in_button) instanceof Login);
        // Two toasts are shown in order: showedToast finds the first among all those shown, and
        // getTextOfLatestToast reads the second.
        assertTrue(ShadowToast.showedToast("Facebook is not Povide your Email Id."));
        assertEquals("So Login With Another Email.", ShadowToast.getTextOfLatestToast());
        // The server holds no email for user 1, so no registration was stored.
        assertNull(server.rewards().user("1", "UserEmail"));
    }

    @Test
    public void eachTabShowsItsScreenAndTitle() throws Exception {
        MainActivity main = signedIn();
        // The three arrays line up by index; HOME comes last, so the loop also checks the return
        // to Home from another tab.
        int[] tabs = {R.id.ll_invite, R.id.ll_install, R.id.ll_history, R.id.ll_reward, R.id.ll_profile, R.id.ll_home};
        Class<?>[] screens = {Invite.class, Install_Offer.class, Reward_History.class, Rewards.class, Profile.class, Home.class};
        String[] titles = {"INVITE APP", "INSTALL OFFER", "HISTORY", "REWARD", "PROFILE", "HOME"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // The tab's fragment transaction is committed on the main looper, so the title and the
            // frame are read only after idling.
            idle();
            assertEquals(titles[i], ((TextView) main.findViewById(R.id.title)).getText().toString());
            assertEquals(screens[i], main.getSupportFragmentManager().findFragmentById(R.id.frame).getClass());
        }
    }

    @Test
    public void installTabHiddenWhenQuickPayOfferIsOff() throws Exception {
        server.rewards().setCommon("QuickPayOfferVisible", "0");
        // With QuickPayOfferVisible "0", the install tab is not shown once signed in.
        assertFalse(signedIn().findViewById(R.id.ll_install).isShown());
    }

    @Test
    public void interstitialAfterInterstitialAdCountLimitNavigations() throws Exception {
        MainActivity main = signedIn();
        // With the limit this setup gives, three taps on HOME show no dialog and the fourth shows
        // the interstitial; the stored counter then reads 0, while -1 would mean it was never
        // written.
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.ll_home).performClick();
        }
        assertNull(ShadowDialog.getLatestDialog());
        main.findViewById(R.id.ll_home).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, PreferenceUtil.getData(app).getInt("interratialAd_count_nav", -1));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = signedIn();
        // The first back press only toasts and opens a two-second window.
        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // 2100 ms runs past the window, so the next press counts as a first press again and the
        // screen stays; the press right after it falls inside a new window and closes the screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionAsksForTheUpdate() throws Exception {
        // The server's AppCurrentVersion "2" is taken as newer than the app's, so the main screen
        // opens the update dialog once signed in.
        server.rewards().setCommon("AppCurrentVersion", "2");
        MainActivity main = signedIn();
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("A new version of the app is available. Please update to continue.",
                ((TextView) update.findViewById(R.id.tv_dilog_text)).getText().toString());
        update.findViewById(R.id.btn_update).performClick();
        // With no appUpdateUrl stored, the update button opens the store page for the app's
        // package.
        assertEquals("market://details?id=com.lanretix", shadowOf(main).getNextStartedActivity().getDataString());
        // The button reads appUpdateUrl at each click, so storing it after the dialog is shown
        // changes where the next click goes.
        PreferenceUtil.putData(app).putString("appUpdateUrl", "http://downloads.example/app.apk").apply();
        update.findViewById(R.id.btn_update).performClick();
        assertEquals("http://downloads.example/app.apk", shadowOf(main).getNextStartedActivity().getDataString());
        // Cancel both dismisses the dialog and finishes the main screen.
        update.findViewById(R.id.btn_cancel).performClick();
        assertFalse(update.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void logOutFromProfile() throws Exception {
        MainActivity main = signedIn();
        // The logout row lives on the Profile tab, whose fragment needs an idle to be attached
        // before ll_logout can be found.
        main.findViewById(R.id.ll_profile).performClick();
        idle();
        main.findViewById(R.id.ll_logout).performClick();
        // Logging out clears the same two keys a block does and sends the user to Login.
        assertEquals("0", pref("is_Login"));
        assertEquals("", pref("user_id"));
        assertEquals(Login.class.getName(), started(main));
        assertTrue(main.isFinishing());
    }
}
