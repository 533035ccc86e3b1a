/*
 * Drives each earning job from its row in Home's list, by index: 0 the spin wheel, 1 the daily
 * check-in, 2 the bonus offer, 3 to 5 the video offers tagged AdMob, AppLovin and Unity, 6 and 7
 * the two instant tasks, and 8 and 9 the two offerwalls. tap clicks a row and settles, closeAd
 * works the interstitial dialog, and instantTask chains a task's two buttons. Results are checked
 * in the balance and counters the server keeps and in how many requests each credit endpoint
 * received. Those counts show that refused or failed credits are not resent.
 */
package com.lanretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.adscendmedia.sdk.ui.OffersActivity;
import com.android.volley.NetworkDispatcher;
import com.applovin.adview.AppLovinInterstitialAd;
import com.lanretix.Common.PreferenceUtil;
import com.lanretix.Fragements.Home.Spinwheel;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.concurrent.Callable;

import ly.persona.sdk.OfferWallActivity;
import ly.persona.sdk.Personaly;

/** The earning jobs of the Home list, each started from its row. */
public class EarnTest extends AppTest {

    @Test
    public void videoIsCreditedOnlyWhenWatchedThroughAndItsCreditIsSentOnce() throws Exception {
        // The balance starts at 100, so any credit would show on the server's row.
        MainActivity main = signedIn("UserNetBalance", "100");
        // An AppLovin ad not watched to the end and a skipped Unity ad; the finally restores the
        // completed defaults even if a tap throws, so later taps and tests get credited videos.
        AppLovinInterstitialAd.setStandInFullyWatched(false);
        UnityAds.setStandInFinishState(UnityAds.FinishState.SKIPPED);
        try {
            tap(main, 4);
            tap(main, 5);
        } finally {
            AppLovinInterstitialAd.setStandInFullyWatched(true);
            UnityAds.setStandInFinishState(UnityAds.FinishState.COMPLETED);
        }
        // Rows 4 and 5 sent no credit request at all, and the balance stayed at 100.
        assertEquals(0, server.rewards().requests("addCreditForUser"));
        assertEquals("100", server.rewards().user(userId(), "UserNetBalance"));

        // Row 3 is credited normally, which makes the first addCreditForUser request.
        tap(main, 3);
        // The threads alive before the refused credit; any NetworkDispatcher found afterwards must
        // be among them.
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        server.rewards().failWith("addCreditForUser", 401); // refused: not sent again
        tap(main, 3);
        // Two requests in all: the success and the single refused one.
        assertEquals(2, server.rewards().requests("addCreditForUser"));
        for (Thread thread : Thread.getAllStackTraces().keySet()) { // the credits share one request queue
            assertTrue(threads.contains(thread) || !(thread instanceof NetworkDispatcher));
        }
    }

    @Test
    public void spinCreditsThePointsTheWheelStopsAtWhileSpinsAreLeft() throws Exception {
        // One spin is left; tap returns the screen on top, which is the wheel.
        Activity spin = tap(signedIn("UserNetBalance", "100", "spin_count", "1"), 0);
        assertEquals(Spinwheel.class, spin.getClass());

        spin.findViewById(R.id.spin).performClick();
        // The prize toast comes asynchronously, so the test waits for it rather than reading it at
        // once.
        waitFor(toastStarts("Yeppe,you got "));
        // Dropping every non-digit leaves the prize: a toast of "Yeppe,you got 25" gives 25, and
        // both balances must then read 125.
        int points = Integer.parseInt(ShadowToast.getTextOfLatestToast().replaceAll("\\D", ""));
        assertEquals(String.valueOf(100 + points), PreferenceUtil.getData(app).getString("UserNetBalance", ""));
        assertEquals(String.valueOf(100 + points), server.rewards().user(userId(), "UserNetBalance"));
        // The single spin is used up, and the counter shows 0.
        assertEquals("0", text(spin, R.id.total_spin));

        spin.findViewById(R.id.spin).performClick(); // no spin left: the wheel stays
        settle(spin);
        // Still one toast in the whole test, so the second press showed none.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void dailyCheckInIsCreditedOnce() throws Exception {
        MainActivity main = signedIn("UserNetBalance", "100");
        // The check-in adds 10 points, turning 100 into 110 locally.
        tap(main, 1);
        assertEquals("Daily Check-in points Added.", ShadowToast.getTextOfLatestToast());
        assertEquals("110", PreferenceUtil.getData(app).getString("UserNetBalance", ""));

        // A second check-in is refused, and the server balance stays at 110.
        tap(main, 1);
        assertEquals("DailyCheckIn Already done.", ShadowToast.getTextOfLatestToast());
        assertEquals("110", server.rewards().user(userId(), "UserNetBalance"));
    }

    @Test
    public void bonusOfferCreditsAVisitToTheAdvertiser() throws Exception {
        Activity offer = tap(signedIn("UserNetBalance", "100"), 2);
        // The offer text names 15 points, the sum credited at the end.
        assertEquals("Click Now,Visit Advertising Site & Earn 15 Points Now", text(offer, R.id.tv_surprise_text));
        offer.findViewById(R.id.btn_clickme).performClick();
        // A second press while the first ad is loading only toasts.
        offer.findViewById(R.id.btn_clickme).performClick();
        assertEquals("Wait Some Time Ad is Loading..", ShadowToast.getTextOfLatestToast());
        // Closing without a visit credits nothing.
        closeAd(false);
        assertEquals("100", server.rewards().user(userId(), "UserNetBalance"));

        offer.findViewById(R.id.btn_clickme).performClick();
        // Visiting the advertiser and then closing credits 15 (100 + 15 = 115); the offer is
        // marked used and its button is gone.
        closeAd(true);
        waitFor(toastStarts("Congrates"));
        assertEquals("Congrates you got 15 Points.", ShadowToast.getTextOfLatestToast());
        assertEquals("You already used this offer so wait for next BonusOffer. Thank You!", text(offer, R.id.tv_surprise_text));
        assertEquals(View.GONE, offer.findViewById(R.id.btn_clickme).getVisibility());
        assertEquals("115", server.rewards().user(userId(), "UserNetBalance"));
    }

    @Test
    public void videoOffersCreditTheirTagsUntilTheDaysLimit() throws Exception {
        // AdMob's counter starts at 4. Rows 3 to 5 each credit 5 points (100 + 3 × 5 = 115), and
        // each adds one to its own counter.
        MainActivity main = signedIn("UserNetBalance", "100", "AdMob", "4");
        for (int row = 3; row <= 5; row++) {
            tap(main, row);
        }
        assertEquals("115", server.rewards().user(userId(), "UserNetBalance"));
        assertEquals("5", server.rewards().user(userId(), "AdMob"));
        assertEquals("1", server.rewards().user(userId(), "AppLovin"));
        assertEquals("1", server.rewards().user(userId(), "Unity"));

        // AdMob's counter now stands at 5, the day's limit here, so a further AdMob video is
        // refused without credit.
        tap(main, 3);
        assertEquals("Today video watching limit is over", ShadowToast.getTextOfLatestToast());
        assertEquals("115", server.rewards().user(userId(), "UserNetBalance"));
    }

    @Test
    public void instantTask1CreditsAVisitAfterTheAdsToView() throws Exception {
        // Row 6 needs three ads viewed before its visit; the visit credits 20 (100 + 20 = 120) and
        // shows the completion panel.
        Activity task = instantTask(6, 3);
        assertEquals("Congrates you got 20 Points.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, task.findViewById(R.id.ll_complete).getVisibility());
        assertEquals("120", server.rewards().user(userId(), "UserNetBalance"));
    }

    @Test
    public void instantTask2CreditsAVisitAfterTheAdsToView() throws Exception {
        // Row 7 follows the same flow with two ads.
        Activity task = instantTask(7, 2);
        assertEquals("Congrates you got 20 Points.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, task.findViewById(R.id.ll_complete).getVisibility());
        assertEquals("120", server.rewards().user(userId(), "UserNetBalance"));
    }

    @Test
    public void offerwall1OpensAdscendsWallForTheUser() throws Exception {
        // Row 8 opens Adscend's OffersActivity from the main screen, so settle returns it.
        Activity wall = tap(signedIn(), 8);
        assertEquals(OffersActivity.class, wall.getClass());
        Intent intent = wall.getIntent();
        // Joining the three extras compares them in one assertion; subId carries the user's id.
        assertEquals("1001 2001 " + userId(), intent.getStringExtra("publisherId") + " "
                + intent.getStringExtra("offerwallId") + " " + intent.getStringExtra("subId"));
    }

    @Test
    public void offerwall2OpensPersonalysWallForTheUser() throws Exception {
        MainActivity main = signedIn();
        // The Personaly library must report itself initialized before row 9 is tapped.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Personaly.isInitialized();
            }
        });
        tap(main, 9);
        // This wall's intent is read from the application's started activities, which settle does
        // not follow, so the wall is built here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity wall = Robolectric.buildActivity(OfferWallActivity.class, intent).setup().get();
        // The wall's content view holds a WebView as its first child; the page it last loaded
        // carries the placement and the user's id.
        ViewGroup content = (ViewGroup) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
        String page = shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
        // The trailing "&" makes sure the whole id matched, and not just the start of a longer
        // one.
        assertTrue(page, page.contains("/offerWall/?placementId=standin-offerwall&userId=" + userId() + "&"));
    }

    @Test
    public void offerwallRowsHideByTheirFlagsAndNoOtherRowDoes() throws Exception {
        server.rewards().setCommon("AdscendMediaVisible", "0");
        server.rewards().setCommon("PersonalyVisible", "0");
        ListView list = (ListView) signedIn().findViewById(R.id.lv_home);
        // Negative steps scroll 40 px down and the rest scroll 40 px back up, 30 each way; on the
        // way back, recycled row views must get their visibility reset.
        for (int step = -30; step < 30; step++) { // down to the end and back: rows are reused
            list.scrollListBy(step < 0 ? 40 : -40);
            idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                int row = list.getFirstVisiblePosition() + i;
                // Only rows from 8 on, the offerwalls, may be hidden.
                assertEquals("row " + row, row >= 8 ? View.GONE : View.VISIBLE, list.getChildAt(i).getVisibility());
            }
        }
    }

    /** Runs an instant task: button 1's ads viewed and closed, then button 2's ad visited and closed. */
    private Activity instantTask(int row, int adsToView) throws Exception {
        // The balance starts at 100, so the 20-point credit reads as 120.
        Activity task = tap(signedIn("UserNetBalance", "100"), row);
        for (int i = 1; i <= adsToView; i++) {
            // Each button1 press shows an ad, which is closed without a visit; the task's counter
            // then shows how many have been viewed, from 1 up to adsToView.
            task.findViewById(R.id.cv_button1).performClick();
            closeAd(false);
            assertEquals(String.valueOf(i), text(task, R.id.tv_count_simple_task));
        }
        // button2's visit comes only after the loop has viewed the ads the task needs.
        task.findViewById(R.id.cv_button2).performClick();
        closeAd(true);
        waitFor(toastStarts("Congrates"));
        return task;
    }

    /** Taps a row of Home's list as a user does; returns the screen on top once the app settles. */
    private static Activity tap(MainActivity main, int row) throws Exception {
        // getView builds the row from the adapter even when it is scrolled off screen; position
        // and id are both the row index.
        ListView list = (ListView) main.findViewById(R.id.lv_home);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // settle follows any screen the row opens and returns it, or returns main when the job
        // runs in place.
        return settle(main);
    }

    /** Closes the interstitial on screen, after a visit to the advertiser if asked. */
    private static void closeAd(boolean visit) throws Exception {
        // The interstitial is the latest dialog shown.
        Dialog ad = ShadowDialog.getLatestDialog();
        if (visit) {
            // Clicking android.R.id.message before closing is what counts as a visit.
            ad.findViewById(android.R.id.message).performClick();
        }
        ad.findViewById(android.R.id.closeButton).performClick();
        // Lets the close handler, and any request it starts, run.
        idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Matches by prefix because the end of the toast varies; returns false until some toast has
     * been shown.
     */
    private static Callable<Boolean> toastStarts(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                return toast != null && toast.startsWith(text);
            }
        };
    }

    @Test
    public void creditRequestsTheServerRefusesAreSentOnce() throws Exception {
        // Every credit endpoint answers 401 for this test.
        String[] credits = {"addSpinCredit", "addCreditForUser", "addSurpriseCreditForUser", "addSimpleTaskCredit", "addSimpleTask2Credit"};
        for (String credit : credits) {
            server.rewards().failWith(credit, 401);
        }
        MainActivity main = signedIn("UserNetBalance", "100", "spin_count", "1");
        // Counters as if the instant tasks' ads had been viewed, three for row 6 and two for row
        // 7, so button2 can be pressed at once.
        PreferenceUtil.putData(app).putInt("simple_task_count_local", 3).putInt("simple_task_count_local2", 2).apply(); // ads viewed
        tap(main, 0).findViewById(R.id.spin).performClick();
        // Waits for the spin credit to reach the server before leaving the wheel.
        waitFor(requested("addSpinCredit"));
        tap(main, 1);
        tap(main, 2).findViewById(R.id.btn_clickme).performClick();
        closeAd(true);
        for (int row = 6; row <= 7; row++) {
            tap(main, row).findViewById(R.id.cv_button2).performClick();
            closeAd(true);
        }
        waitFor(requested("addSimpleTask2Credit"));
        // Lets the last answers be handled; then each endpoint must have seen exactly one request,
        // and no points were added.
        settle(main);
        for (String credit : credits) {
            assertEquals(credit, 1, server.rewards().requests(credit));
        }
        assertEquals("100", server.rewards().user(userId(), "UserNetBalance"));
    }

    @Test
    public void spinServerErrorClosesTheProgressDialog() throws Exception {
        server.rewards().failWith("addSpinCredit", 500);
        Activity spin = tap(signedIn("spin_count", "1"), 0);
        spin.findViewById(R.id.spin).performClick();
        waitFor(toastStarts("Internet connection lost."));
        assertEquals("Internet connection lost.", ShadowToast.getTextOfLatestToast());
        // The progress dialog is closed and the spin is not spent, so the counter still shows 1.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1", text(spin, R.id.total_spin));
    }

    @Test
    public void dailyCheckInAnsweredAfterHomeIsLeftIsStillCredited() throws Exception {
        MainActivity main = signedIn("UserNetBalance", "100");
        // The row is clicked directly instead of through tap, so nothing settles before the server
        // has the request.
        ListView list = (ListView) main.findViewById(R.id.lv_home);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        while (server.rewards().requests("addCreditForUser") == 0) {
            Thread.sleep(10); // the server has it; its answer waits for the main thread
        }
        // Leaving Home for the Invite tab; executePendingTransactions removes Home at once, before
        // the main looper handles the answer.
        main.findViewById(R.id.ll_invite).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        settle(main);
        // The credit still lands: 100 + 10 = 110.
        assertEquals("110", server.rewards().user(userId(), "UserNetBalance"));
    }

    /**
     * True once the server has counted at least one request to the endpoint.
     */
    private Callable<Boolean> requested(final String endpoint) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.rewards().requests(endpoint) > 0;
            }
        };
    }
}
