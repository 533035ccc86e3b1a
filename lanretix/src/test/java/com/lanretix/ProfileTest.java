/*
 * Opens the profile tab of a signed-in MainActivity and checks the user's details, where the
 * avatar comes from, the support form, the privacy and terms pages, the rate dialog and the share
 * intent. profileTab() hands name/value pairs to signedIn() to seed the user, then taps the tab
 * and idles. Screens the tab launches are reached through settle(main), and server.rewards() gives
 * both the expected values and the record of what the app sent. Some tests make an endpoint answer
 * 401 and count its requests to check that the refusal is not retried and that the progress view
 * still ends.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.lanretix.Common.PreferenceUtil;
import com.lanretix.Fragements.Profile.Support;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The PROFILE tab and the screens it opens. */
public class ProfileTest extends AppTest {

    /**
     * Fields alternate name and value, e.g. ("UserNetBalance", "1200") later shows as "Points :
     * 1200".
     */
    private MainActivity profileTab(String... fields) throws Exception {
        MainActivity main = signedIn(fields);
        main.findViewById(R.id.ll_profile).performClick();
        idle();
        return main;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void profileTabShowsTheUser() throws Exception {
        MainActivity main = profileTab("UserName", "Ann", "UserLastName", "Lee", "UserNetBalance", "1200");
        assertEquals("Ann Lee", text(main, R.id.name));
        // The e-mail is not among the passed fields; it comes from the signed-in account itself.
        assertEquals("ann@example.com", text(main, R.id.email));
        assertEquals("Points : 1200", text(main, R.id.points));
        // With no stored picture the avatar is the bundled useravatar drawable, recognised by the
        // resource id it was created from.
        assertEquals(R.drawable.useravatar,
                shadowOf(((ImageView) main.findViewById(R.id.profile_img)).getDrawable()).getCreatedFromResId());
        // The profile fragment placed in R.id.frame holds an AdView as the first child of
        // ll_adview.
        View profile = main.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        assertTrue(((ViewGroup) profile.findViewById(R.id.ll_adview)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void avatarIsTheFacebookPictureElseTheStoredOne() throws Exception {
        MainActivity main = signedIn();
        // Copy-on-write, since the selector is called from image-loading threads while the test
        // thread reads the list.
        final List<String> fetched = new CopyOnWriteArrayList<String>();
        ProxySelector system = ProxySelector.getDefault();
        // Every HTTP or HTTPS fetch now goes through this selector, which logs the URI and routes
        // the connection to the test server's port; the saved default is put back in finally so
        // later tests connect normally.
        ProxySelector.setDefault(new ProxySelector() { // sees every address asked for, keeps it on loopback
            @Override
            public List<Proxy> select(URI uri) {
                fetched.add(uri.toString());
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            // With Social set to FB the avatar URL is built from the stored id 1001 at height 120,
            // not taken from profile_pic.
            PreferenceUtil.putData(app).putString("Social", "FB").putString("id", "1001")
                    .putString("profile_pic", "http://graph.facebook.com/1001/picture?type=large").apply();
            main.findViewById(R.id.ll_profile).performClick();
            waitFor(() -> fetched.contains("https://graph.facebook.com/v2.2/1001/picture?height=120&type=normal"));
            // Cancelling the load stops Picasso from retrying once the default selector is
            // restored.
            Picasso.with(app).cancelRequest((ImageView) main.findViewById(R.id.profile_img)); // no retry after the test
            // The Facebook URL is the first one fetched, so the stored profile_pic was not
            // requested before it.
            assertEquals("https://graph.facebook.com/v2.2/1001/picture?height=120&type=normal", fetched.get(0));

            // Any other Social value makes the avatar load the profile_pic URL unchanged.
            PreferenceUtil.putData(app).putString("Social", "Gmail").putString("profile_pic", "http://photos.example/ann.png").apply();
            // Leaving the tab and coming back rebuilds the profile view, which rereads the
            // preferences just changed.
            main.findViewById(R.id.ll_home).performClick();
            main.findViewById(R.id.ll_profile).performClick();
            waitFor(() -> fetched.contains("http://photos.example/ann.png"));
            assertTrue(fetched.contains("http://photos.example/ann.png"));
        } finally {
            ProxySelector.setDefault(system);
        }
    }

    @Test
    public void supportSendsAFilledReport() throws Exception {
        MainActivity main = profileTab();
        main.findViewById(R.id.ll_support).performClick();
        Activity support = settle(main);
        assertTrue(support instanceof Support);
        TextView subject = support.findViewById(R.id.ed_subject);
        TextView comment = support.findViewById(R.id.ed_comment);
        // A subject of spaces only is refused as empty, and the subject is checked before the
        // comment.
        subject.setText("  ");
        support.findViewById(R.id.btn_Submit).performClick();
        assertEquals("Enter Subject..", ShadowToast.getTextOfLatestToast());
        subject.setText("Check-in points ");
        support.findViewById(R.id.btn_Submit).performClick();
        assertEquals("Enter Comment..", ShadowToast.getTextOfLatestToast());
        comment.setText("Yesterday's check-in gave no points.");
        support.findViewById(R.id.btn_Submit).performClick();
        // A successful submit clears both fields; waiting on the subject marks the moment the
        // answer arrived.
        waitFor(() -> subject.getText().length() == 0);
        assertEquals("", comment.getText().toString());
        assertEquals("Your comment successfully submited..", ShadowToast.getTextOfLatestToast());
        // The first stored report is the one just sent.
        Map<String, String> report = server.rewards().reports().get(0);
        assertEquals(userId(), report.get("user_id"));
        // The subject was typed with a trailing space, so it is trimmed before sending.
        assertEquals("Check-in points", report.get("subject"));
        assertEquals("Yesterday's check-in gave no points.", report.get("message"));
    }

    @Test
    public void privacyPolicyAndTermsShowTheServersText() throws Exception {
        MainActivity main = profileTab();
        // Rows, titles and lines are parallel arrays read by the same index.
        int[] rows = {R.id.ll_privacy, R.id.ll_terms};
        String[] titles = {"Privacy Policy", "Terms Of Use"};
        String[] lines = {"We do not sell your data.", "Redeem requests are reviewed and paid within 7 working days."};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            final Activity page = settle(main);
            // The text view is only shown once the page text arrives from the server.
            waitFor(() -> page.findViewById(R.id.tv_terms).isShown());
            assertEquals(titles[i], text(page, R.id.tv_title));
            assertTrue(text(page, R.id.tv_terms).contains(lines[i]));
            // The server's text is turned from HTML into plain text, so no raw paragraph tag
            // remains.
            assertFalse(text(page, R.id.tv_terms).contains("<p>"));
        }
    }

    @Test
    public void refusedPageAndReportRequestsAreSentOnceAndEndTheProgress() throws Exception {
        MainActivity main = profileTab();
        int[] rows = {R.id.ll_privacy, R.id.ll_terms};
        String[] endpoints = {"getAssistance", "getTerms"};
        for (int i = 0; i < rows.length; i++) {
            // Each page fetches from its own endpoint, refused here before its row is tapped.
            server.rewards().failWith(endpoints[i], 401);
            main.findViewById(rows[i]).performClick();
            final Activity page = settle(main);
            // The progress view hides even when the page request is refused.
            waitFor(() -> page.findViewById(R.id.ll_prog_view).getVisibility() == View.GONE);
            assertEquals(View.GONE, page.findViewById(R.id.ll_prog_view).getVisibility());
            assertEquals(1, server.rewards().requests(endpoints[i]));
        }

        server.rewards().failWith("userReportForSupport", 401);
        main.findViewById(R.id.ll_support).performClick();
        Activity support = settle(main);
        ((TextView) support.findViewById(R.id.ed_subject)).setText("Check-in points");
        ((TextView) support.findViewById(R.id.ed_comment)).setText("Yesterday's check-in gave no points.");
        support.findViewById(R.id.btn_Submit).performClick();
        waitFor(() -> server.rewards().requests("userReportForSupport") > 0);
        // Ten idle passes give any retry the chance to be scheduled and sent before the count is
        // checked.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        assertEquals(1, server.rewards().requests("userReportForSupport"));
        // A refused report leaves the typed subject in place, while a successful one clears the
        // form.
        assertEquals("Check-in points", text(support, R.id.ed_subject));
    }

    @Test
    public void rateUsDialog() throws Exception {
        MainActivity main = profileTab();
        main.findViewById(R.id.ll_rateus).performClick();
        // Each tap opens a fresh dialog, taken as the latest one; either button dismisses it.
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.btn_dialog_nothanks).performClick();
        assertFalse(rate.isShowing());

        main.findViewById(R.id.ll_rateus).performClick();
        rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.btn_dialog_ratenow).performClick();
        assertFalse(rate.isShowing());
        // Rate now opens the app's market details page.
        assertEquals("market://details?id=com.lanretix", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareAppOffersTheInvitationCodeAndStoreLink() throws Exception {
        MainActivity main = profileTab();
        main.findViewById(R.id.ll_shareapp).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose text has the quoted invitation code and ends
        // with the store link.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("'" + server.rewards().user(userId(), "UserInvitationCode") + "'"));
        assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=com.lanretix"));
    }
}
