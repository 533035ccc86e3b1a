/*
 * Drives the REWARD and HISTORY tabs and the two redeem forms. Tests sign in with a balance, wait
 * for the tier grids and tap a tier to get the form's intent. They then build the form with
 * Robolectric and check the toasts along with the balances the server and preferences end with.
 * The shared main field holds the signed-in MainActivity that the tab helpers act on. send waits
 * for a new toast, and submit waits for the progress dialog to close on a refused request.
 */
package com.qualetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.qualetia.Common.PreferenceUtil;
import com.qualetia.Fragements.Reward.pay_pal_pay;
import com.qualetia.Fragements.Reward.pay_tm_pay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The REWARD tab's tiers, the Paytm and PayPal redeem requests, the rating credit, and the HISTORY tab. */
public class RewardTest extends AppTest {

    /**
     * Set by rewardTab or signedIn before any helper reads it; tapTier and open find the grids
     * through it.
     */
    private MainActivity main;

    @Test
    public void countrySwitchesTheTiersAndATierWithinTheBalanceOpensItsRedeem() throws Exception {
        rewardTab("UserNetBalance", "2000");
        GridView paytm = main.findViewById(R.id.lv_payment_criteria);
        GridView paypal = main.findViewById(R.id.lv_payment_criteria1);
        assertEquals("Rs. 25", ((TextView) paytm.getChildAt(1).findViewById(R.id.tv_amount)).getText().toString());
        assertEquals(View.GONE, paypal.getVisibility());

        // With 2000 points, the 2500-point tier only yields a toast and starts no screen.
        paytm.performItemClick(paytm.getChildAt(1), 1, 1); // 2500 points
        assertEquals("You have to collect more points for money..", ShadowToast.getTextOfLatestToast());
        // Tier 0 costs 1000 points, within the 2000 balance, so it opens the Paytm form with
        // ptm_points "1000".
        Intent redeem = tapTier(R.id.lv_payment_criteria, 0);
        assertEquals(pay_tm_pay.class.getName(), redeem.getComponent().getClassName());
        assertEquals("1000", redeem.getStringExtra("ptm_points"));

        ((Spinner) main.findViewById(R.id.sp_country_selec)).setSelection(1); // OTHER
        // Index 1 is OTHER; idling lets the selection handler swap the Paytm grid for the PayPal
        // grid.
        idle();
        assertEquals(View.GONE, paytm.getVisibility());
        assertEquals(View.VISIBLE, paypal.getVisibility());
        redeem = tapTier(R.id.lv_payment_criteria1, 0);
        assertEquals(pay_pal_pay.class.getName(), redeem.getComponent().getClassName());
        // The PayPal tier is passed to its form under the same ptm_id key.
        assertEquals("4", redeem.getStringExtra("ptm_id"));
    }

    @Test
    public void paytmRedeemSendsTheRequestAndMovesTheBalance() throws Exception {
        // RatingDone "1" keeps the rate dialog from showing after the redeem, so the form can
        // finish at once.
        rewardTab("UserNetBalance", "2000", "UserName", "Ann", "UserLastName", "Lee", "RatingDone", "1");
        Activity form = open(pay_tm_pay.class, R.id.lv_payment_criteria).get();
        // The first name field is pre-filled from the stored UserName.
        assertEquals("Ann", ((EditText) form.findViewById(R.id.ed_fname)).getText().toString());
        send(form, R.id.ed_mobile, "9876543210");
        assertEquals("Your Request Sent Successfully..", ShadowToast.getTextOfLatestToast());
        // 2000 minus the 1000-point tier leaves 1000, and the 1000 moves to UserReedemBalance.
        assertEquals("1000", server.rewards().user(userId(), "UserNetBalance"));
        assertEquals("1000", server.rewards().user(userId(), "UserReedemBalance"));
        // The local preferences are updated to the new balance as well.
        assertEquals("1000", PreferenceUtil.getData(app).getString("UserNetBalance", ""));
        assertTrue(form.isFinishing());
    }

    @Test
    public void paytmRedeemChecksTheFields() throws Exception {
        // No UserLastName is given, so the last-name check is reached once a first name is typed.
        rewardTab("UserNetBalance", "2000", "UserName", "Ann");
        Activity form = open(pay_tm_pay.class, R.id.lv_payment_criteria).get();
        ((EditText) form.findViewById(R.id.ed_fname)).setText(" ");
        send(form, R.id.ed_mobile, "9876543210");
        assertEquals("Enter First Name..", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.ed_fname)).setText("Ann");
        send(form, R.id.ed_mobile, "9876543210");
        assertEquals("Enter Last Name..", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.ed_lname)).setText("Lee");
        send(form, R.id.ed_mobile, "");
        assertEquals("Enter Mobile Number..", ShadowToast.getTextOfLatestToast());
        // Nine digits fail the length rule of 10.
        send(form, R.id.ed_mobile, "987654321");
        assertEquals("Mobile Number Length Must Be 10 Digits..", ShadowToast.getTextOfLatestToast());
        // The balance is still 2000, so no failed check sent a request.
        assertEquals("2000", server.rewards().user(userId(), "UserNetBalance"));
    }

    @Test
    public void paypalRedeemSendsTheRequestWithTheEmail() throws Exception {
        rewardTab("UserNetBalance", "2000", "UserName", "Ann", "UserLastName", "Lee", "RatingDone", "1");
        ((Spinner) main.findViewById(R.id.sp_country_selec)).setSelection(1);
        idle();
        Activity form = open(pay_pal_pay.class, R.id.lv_payment_criteria1).get();
        // An address without "@" is refused before any request.
        send(form, R.id.ed_email, "ann.example.com");
        assertEquals("Enter Valid PayPal Email..", ShadowToast.getTextOfLatestToast());
        send(form, R.id.ed_email, "ann@example.com");
        assertEquals("Your Request Sent Successfully..", ShadowToast.getTextOfLatestToast());
        // 2000 falls to 500, so PayPal tier 0 costs 1500 points.
        assertEquals("500", server.rewards().user(userId(), "UserNetBalance"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void ratingAfterARedeemIsCreditedOnce() throws Exception {
        // Without RatingDone, a successful redeem is followed by the rate offer.
        rewardTab("UserNetBalance", "3000", "UserName", "Ann", "UserLastName", "Lee");
        ActivityController<pay_tm_pay> redeem = open(pay_tm_pay.class, R.id.lv_payment_criteria);
        send(redeem.get(), R.id.ed_mobile, "9876543210");
        Dialog rate = rateDialog();
        // The dialog may share the screen with others; rateDialog picks it by its text view.
        assertEquals("Give 5 star and positive review on play store and get 25 Points instant.",
                ((TextView) rate.findViewById(R.id.dialog_textt)).getText().toString());
        rate.findViewById(R.id.btn_dialog_ratenow).performClick();
        assertEquals("market://details?id=com.qualetia", shadowOf(redeem.get()).getNextStartedActivity().getDataString());
        redeem.pause().stop().restart().resume(); // back from the store
        // The rating credit is asked for on return, and the form finishes once it is answered.
        waitFor(() -> redeem.get().isFinishing());
        assertEquals("You are got rating credits.", ShadowToast.getTextOfLatestToast());
        // 3000, minus the 1000 redeemed and plus the 25-point credit, gives 2025.
        assertEquals("2025", server.rewards().user(userId(), "UserNetBalance"));

        Activity again = open(pay_tm_pay.class, R.id.lv_payment_criteria).get();
        send(again, R.id.ed_mobile, "9876543210");
        assertNull(rateDialog()); // rated already: no second offer
        assertTrue(again.isFinishing());
    }

    @Test
    public void historyListsTheRedeemRequestsOrTheEmptyView() throws Exception {
        rewardTab("UserNetBalance", "2000", "UserName", "Ann", "UserLastName", "Lee", "RatingDone", "1");
        main.findViewById(R.id.ll_history).performClick();
        idle();
        // Before any redeem the history is empty, so the whoops view shows and the list stays
        // hidden.
        waitFor(() -> main.findViewById(R.id.ll_whoops).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.lv_reward_history).getVisibility());

        main.findViewById(R.id.ll_reward).performClick();
        idle();
        // Waits for the tiers to reload before tapping one.
        waitFor(() -> ((GridView) main.findViewById(R.id.lv_payment_criteria)).getChildCount() > 0);
        send(open(pay_tm_pay.class, R.id.lv_payment_criteria).get(), R.id.ed_mobile, "9876543210");
        main.findViewById(R.id.ll_history).performClick();
        idle();
        ListView history = main.findViewById(R.id.lv_reward_history);
        waitFor(() -> history.getVisibility() == View.VISIBLE);
        // Builds row 0 straight from the adapter with no recycled view, so the list need not be
        // laid out.
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("Paytm Cash Rs. 10", text(row, R.id.tv_name));
        assertEquals("Points : 1000", text(row, R.id.tv_points));
        assertEquals("Pending: your request will be paid within 7 working days.", text(row, R.id.tv_status));
        // The date is today's date in dd/MM/yyyy form.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(row, R.id.tv_date));
    }

    @Test
    public void historyAnsweredWithAnEmptyListShowsTheEmptyView() throws Exception {
        main = signedIn();
        // The server is made to answer HISTORY with an empty list.
        server.rewards().clearHistory(userId());
        main.findViewById(R.id.ll_history).performClick();
        idle();
        waitFor(() -> main.findViewById(R.id.ll_whoops).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_whoops).getVisibility());
        // The progress view must also be hidden once the empty answer arrives.
        assertEquals(View.GONE, main.findViewById(R.id.ll_prog_view).getVisibility());
    }

    @Test
    public void refusedTierAndHistoryRequestsAreSentOnceAndEndTheProgress() throws Exception {
        main = signedIn();
        for (String endpoint : new String[]{"getReedemCriteria", "getReedemHistory"}) {
            server.rewards().failWith(endpoint, 401);
            // Each endpoint is reached through its own tab: criteria through REWARD, history
            // through HISTORY.
            main.findViewById(endpoint.equals("getReedemCriteria") ? R.id.ll_reward : R.id.ll_history).performClick();
            idle();
            waitFor(() -> main.findViewById(R.id.ll_prog_view).getVisibility() == View.GONE);
            assertEquals(View.GONE, main.findViewById(R.id.ll_prog_view).getVisibility());
            // One request per endpoint shows that a refusal is not retried.
            assertEquals(1, server.rewards().requests(endpoint));
        }

        main.findViewById(R.id.ll_home).performClick(); // HISTORY left before its request fails
        main.findViewById(R.id.ll_history).performClick();
        main.findViewById(R.id.ll_home).performClick();
        for (int i = 0; i < 30; i++) { // the failure (refused, or the request not built once detached) reaches the tab
            idle();
            // About 1.5 s of idling lets the late failure arrive; the test passes if nothing
            // throws.
            Thread.sleep(50);
        }
    }

    @Test
    public void refusedRedeemAndRatingCreditAreSentOnceAndEndTheProgress() throws Exception {
        rewardTab("UserNetBalance", "3000", "UserName", "Ann", "UserLastName", "Lee");
        // Only the rating credit is refused; the redeem itself goes through.
        server.rewards().failWith("addSharingCredit", 401);
        ActivityController<pay_tm_pay> redeem = open(pay_tm_pay.class, R.id.lv_payment_criteria);
        send(redeem.get(), R.id.ed_mobile, "9876543210");
        rateDialog().findViewById(R.id.btn_dialog_ratenow).performClick();
        redeem.pause().stop().restart().resume(); // back from the store
        waitFor(() -> !progressShown());
        assertFalse(progressShown());
        assertEquals(1, server.rewards().requests("addSharingCredit"));
        // 3000 minus 1000 is 2000, with no 25-point credit added.
        assertEquals("2000", server.rewards().user(userId(), "UserNetBalance"));

        server.rewards().failWith("paytmReedemRequest", 401);
        submit(open(pay_tm_pay.class, R.id.lv_payment_criteria).get(), R.id.ed_mobile, "9876543210");
        // The count is 2: the successful redeem earlier in this test plus the refused one.
        assertEquals(2, server.rewards().requests("paytmReedemRequest"));
        server.rewards().failWith("paypalReedemRequest", 401);
        ((Spinner) main.findViewById(R.id.sp_country_selec)).setSelection(1);
        idle();
        submit(open(pay_pal_pay.class, R.id.lv_payment_criteria1).get(), R.id.ed_email, "ann@example.com");
        // The PayPal endpoint is hit once, by this refused request.
        assertEquals(1, server.rewards().requests("paypalReedemRequest"));
        // Neither refused redeem changed the balance.
        assertEquals("2000", server.rewards().user(userId(), "UserNetBalance"));
    }

    private void rewardTab(String... fields) throws Exception {
        main = signedIn(fields);
        main.findViewById(R.id.ll_reward).performClick();
        idle();
        GridView paytm = main.findViewById(R.id.lv_payment_criteria);
        // Children appear once the tier answer fills the Paytm grid.
        waitFor(() -> paytm.getChildCount() > 0);
    }

    /** Taps a tier of a grid; returns the screen it opens. */
    private Intent tapTier(int grid, int position) {
        GridView tiers = main.findViewById(grid);
        // Passes the tier's view with its position used both as position and as id.
        tiers.performItemClick(tiers.getChildAt(position), position, position);
        // Takes the queued start intent, so each call reads only what this tap started.
        return shadowOf(main).getNextStartedActivity();
    }

    private <T extends Activity> ActivityController<T> open(Class<T> screen, int grid) {
        // Always taps tier 0; setup runs create, start and resume, and the controller lets tests
        // drive later lifecycle steps.
        return Robolectric.buildActivity(screen, tapTier(grid, 0)).setup();
    }

    /** Types the mobile number or e-mail and taps Redeem; waits for the answer's toast. */
    private static void send(Activity form, int field, String value) throws Exception {
        ((EditText) form.findViewById(field)).setText(value);
        // The count is taken before the tap, so a repeated toast text still counts as a new
        // answer.
        int toasts = ShadowToast.shownToastCount();
        form.findViewById(R.id.btn_reeddem).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
    }

    /** Types the field and taps Redeem; waits until the progress dialog is gone. */
    private static void submit(Activity form, int field, String value) throws Exception {
        ((EditText) form.findViewById(field)).setText(value);
        form.findViewById(R.id.btn_reeddem).performClick();
        // A refused request must close the progress dialog.
        waitFor(() -> !progressShown());
        assertFalse(progressShown());
        // A refused request must also keep the form open.
        assertFalse(form.isFinishing());
    }

    /** Whether a form's progress dialog (a spinner alone) is on screen. */
    private static boolean progressShown() {
        // Dismissed dialogs stay in the shown list, so isShowing is checked as well.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A progress dialog is recognised by its content layout whose first child is a
            // ProgressBar.
            View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            if (dialog.isShowing() && content instanceof ViewGroup && ((ViewGroup) content).getChildAt(0) instanceof ProgressBar) {
                return true;
            }
        }
        return false;
    }

    /** The rate dialog on screen, if any (an interstitial may show above it). */
    private static Dialog rateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The rate dialog is the showing one that holds the dialog_textt view.
            if (dialog.isShowing() && dialog.findViewById(R.id.dialog_textt) != null) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Casts to TextView; the id must name a text view inside the row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
