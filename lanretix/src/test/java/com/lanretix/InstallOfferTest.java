/*
 * Covers the INSTALL OFFER tab's grid and the InstallOffer_Details screen. An offer's first stage
 * is credited when the offered app turns up installed after the user comes back, and its second
 * stage is credited by the check-in button. installTab signs in and fills main. open builds the
 * details screen into offer as an ActivityController, so tests can pause, stop and restart it like
 * a user leaving to install and returning. install and removePackage change what the package
 * manager reports in between, and calls must go installTab, then open, then backInTheApp.
 */
package com.lanretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.lanretix.Fragements.Install.InstallOffer_Details;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The INSTALL OFFER tab: the server's offers, and an offer's two credited stages. */
public class InstallOfferTest extends AppTest {

    /**
     * Must match the package named by the server's first offer; the install link ends with it.
     */
    private static final String PACKAGE = "com.example.notekeeper"; // the first offer's app

    /**
     * Set by installTab; open reads the offer intent this screen started.
     */
    private MainActivity main;
    /**
     * Set by open and replaced by every later open.
     */
    private ActivityController<InstallOffer_Details> offer;

    @Test
    public void tabListsTheOffersAndOpensOne() throws Exception {
        GridView grid = installTab();
        View first = grid.getChildAt(0);
        // The server lists three offers; the first row shows its title and points.
        assertEquals(3, grid.getCount());
        assertEquals("NoteKeeper", text(first, R.id.app_title));
        assertEquals("Get 50 Points", text(first, R.id.app_credits));
        // The icon arrives asynchronously, so the test waits for a drawable.
        waitFor(() -> ((ImageView) first.findViewById(R.id.app_icon)).getDrawable() != null);
        assertNotNull(((ImageView) first.findViewById(R.id.app_icon)).getDrawable());

        InstallOffer_Details details = open(grid);
        assertEquals("NoteKeeper", text(details, R.id.app_title));
        // A fresh offer shows the install button.
        assertEquals("Points : 50", text(details, R.id.tv_offer_credit));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btn_install).getVisibility());
    }

    @Test
    public void installedAppEarnsTheFirstStageThenCheckInTheSecond() throws Exception {
        GridView grid = installTab();
        InstallOffer_Details details = open(grid);
        details.findViewById(R.id.btn_install).performClick();
        assertEquals("http://apps.example/com.example.notekeeper", shadowOf(details).getNextStartedActivity().getDataString());
        // The user leaves to install: the screen is paused and stopped.
        offer.pause().stop();
        install(PACKAGE);
        backInTheApp();
        // The first stage credits 30 points from a zero balance.
        assertEquals("Congrates You Got Credits For First Task!", ShadowToast.getTextOfLatestToast());
        assertEquals("30", server.rewards().user(userId(), "UserNetBalance"));

        // The check-in adds the second stage's 20 points (30 + 20 = 50), and the success text
        // replaces every button.
        details.findViewById(R.id.btn_after_checkin).performClick();
        answered();
        assertEquals("Congrates You Got Credits For Second Task!", ShadowToast.getTextOfLatestToast());
        assertEquals("50", server.rewards().user(userId(), "UserNetBalance"));
        assertShown(details, R.id.tv_Success_text);

        // Opening the same offer again shows it as done.
        assertShown(open(grid), R.id.tv_Success_text); // used up: shown as done
    }

    @Test
    public void appRemovedAfterTheFirstStageBlocksTheOffer() throws Exception {
        InstallOffer_Details details = open(installTab());
        details.findViewById(R.id.btn_install).performClick();
        offer.pause().stop();
        install(PACKAGE);
        backInTheApp();
        // On the second trip away the app is removed before the user returns, and the screen then
        // blocks the offer.
        offer.pause().stop();
        shadowOf(app.getPackageManager()).removePackage(PACKAGE);
        backInTheApp();
        assertShown(details, R.id.tv_fail_text);
    }

    @Test
    public void appInstalledBeforeTheOfferBlocksIt() throws Exception {
        // The app was installed before the offer was ever opened, so the offer cannot earn.
        install(PACKAGE);
        assertShown(open(installTab()), R.id.tv_fail_text);
    }

    @Test
    public void overTheDailyLimitShowsTheMessageAndOpensTheLinkOnce() throws Exception {
        // A limit of 0 puts any install over the day's limit.
        server.rewards().setSetting("install_offer_daily_limit", "0");
        InstallOffer_Details details = open(installTab());
        details.findViewById(R.id.btn_install).performClick();
        // Takes the install link off the queue, so the next read sees only what the limit opens.
        shadowOf(details).getNextStartedActivity();
        offer.pause().stop();
        install(PACKAGE);
        backInTheApp();
        assertEquals("You have reached today's install offer limit. Try again tomorrow.", text(details, R.id.tv_fail_text));
        // The limit also opens a further link; once that queue is cleared, a second return opens
        // nothing.
        assertEquals("http://offers.example/more", shadowOf(details).getNextStartedActivity().getDataString());
        shadowOf(details).clearNextStartedActivities();
        offer.pause().stop();
        backInTheApp();
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void refusedRequestsAreSentOnceAndEndTheProgress() throws Exception {
        GridView grid = installTab();
        // The check of whether the offer was used answers 401.
        server.rewards().failWith("checkCustomOfferWallUsed", 401);
        open(grid);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The progress dialog has closed, and the check was sent once.
        assertEquals(1, server.rewards().requests("checkCustomOfferWallUsed"));

        server.rewards().failWith("getCustomOfferWallList", 401);
        // Leaving and re-entering the tab loads the list again, and this time it is refused.
        main.findViewById(R.id.ll_home).performClick();
        main.findViewById(R.id.ll_install).performClick();
        idle();
        waitFor(() -> main.findViewById(R.id.ll_prog_view).getVisibility() == View.GONE);
        assertEquals(View.GONE, main.findViewById(R.id.ll_prog_view).getVisibility());
        assertEquals("Please try again later.", ShadowToast.getTextOfLatestToast());
        // Two list requests: the one from installTab and the refused reload, with no retry.
        assertEquals(2, server.rewards().requests("getCustomOfferWallList"));
    }

    @Test
    public void comingBackBeforeTheAnswerLeavesNoDialogOpenAndNoNewQueue() throws Exception {
        GridView grid = installTab();
        // Dialogs and live network threads before the offer opens.
        int dialogs = ShadowDialog.getShownDialogs().size();
        long queues = volleyThreads();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // Built step by step instead of through setup, so the screen can be paused while its first
        // check is still out.
        offer = Robolectric.buildActivity(InstallOffer_Details.class, shadowOf(main).getNextStartedActivity()).create().start().resume();
        offer.pause().resume().visible(); // away and back while the first check is still out
        answered();
        offer.pause().resume();
        answered();
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
            assertFalse(dialog.isShowing());
        }
        // Volley's default queue has four network threads, so one new queue adds exactly 4 and a
        // second would add 8.
        assertEquals(queues + 4, volleyThreads()); // one queue's network threads
    }

    private static long volleyThreads() {
        // Counts only live NetworkDispatcher threads, so queues already stopped are left out.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    /** Signs in and taps the INSTALL OFFER tab; returns the offers' grid once it shows. */
    private GridView installTab() throws Exception {
        main = signedIn();
        main.findViewById(R.id.ll_install).performClick();
        // Lets the tab's fragment attach before the grid is looked up.
        idle();
        GridView grid = main.findViewById(R.id.gv_install_offer);
        // The grid fills once the offer list has been answered.
        waitFor(() -> grid.getChildCount() > 0);
        return grid;
    }

    /** Taps the grid's first offer; returns its screen once it has asked the server about the offer. */
    private InstallOffer_Details open(GridView grid) throws Exception {
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // setup takes the screen through create, start, resume and visible; answered then waits
        // for its first check.
        offer = Robolectric.buildActivity(InstallOffer_Details.class, shadowOf(main).getNextStartedActivity()).setup();
        answered();
        return offer.get();
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The package name goes on both the PackageInfo and its ApplicationInfo.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The user comes back to the offer's screen, which checks the app and asks the server. */
    private void backInTheApp() throws Exception {
        // restart and then resume is the lifecycle of coming back from another app.
        offer.restart().resume();
        answered();
    }

    /** Waits until the screen's progress dialogs have closed (a check may lead on to a block request). */
    private static void answered() throws Exception {
        // Only the latest dialog is looked at, so a dialog opened by a follow-up request is waited
        // on in turn; a dialog holding an android.R.id.message view also ends the wait.
        waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return !latest.isShowing() || latest.findViewById(android.R.id.message) != null;
        });
    }

    private static void assertShown(Activity screen, int id) {
        // Exactly one of the five state views must be visible, and the others must be gone.
        for (int view : new int[]{R.id.btn_install, R.id.btn_after_checkin, R.id.tv_Success_text, R.id.tv_fail_text, R.id.tv_already_text}) {
            assertEquals(view == id ? View.VISIBLE : View.GONE, screen.findViewById(view).getVisibility());
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
