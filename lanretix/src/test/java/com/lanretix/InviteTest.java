/*
 * Drives the invite tab of a signed-in MainActivity under Robolectric and checks its views,
 * toasts, clipboard and started intents against the user records held by server.rewards(). Each
 * test first calls inviteTab(), which stores the activity in main; text(), enterCode() and the
 * view lookups all read from that field. A code is applied through enterCode(), which launches
 * InputCodeActivty from the intent the tab started and waits for a new toast as the sign that the
 * server answered. Balances and request counts are then read back from the server to check
 * crediting and that a refused request is not sent again.
 */
package com.lanretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanretix.Fragements.Invite.InputCodeActivty;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The INVITE APP tab: the own invitation code and its shares, a friend's code, the invited friends. */
public class InviteTest extends AppTest {

    /**
     * Set by inviteTab(); it stays null until then, so every helper and view lookup here needs
     * inviteTab() to run first.
     */
    private MainActivity main;

    @Test
    public void inputCodeTabShowsTheOwnCodeToCopyAndShare() throws Exception {
        inviteTab();
        // The expected code is read from the server's record of the signed-in user rather than
        // written out, so the test holds whatever code the server generated.
        String code = server.rewards().user(userId(), "UserInvitationCode");
        assertEquals(code, text(R.id.tv_sharing_code));
        // Only the ending is checked, so the sentence before the point count may change freely.
        assertTrue(text(R.id.tv_invitedddd_text).endsWith("earn 50 points."));

        main.findViewById(R.id.tv_sharing_code).performClick();
        // Tapping the code both toasts and puts the exact code text on the clipboard as the first
        // clip item.
        assertEquals("Invitation ID copied..", ShadowToast.getTextOfLatestToast());
        assertEquals(code, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());

        main.findViewById(R.id.btn_Share_code).performClick();
        // The Share button starts a chooser; the real send intent is the one wrapped in its
        // EXTRA_INTENT, and its text carries the code in single quotes.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("'" + code + "'"));
    }

    @Test
    public void facebookAndWhatsAppSharesGoToThoseApps() throws Exception {
        inviteTab();
        main.findViewById(R.id.btn_wa).performClick();
        // With no WhatsApp package installed yet, the button only toasts and starts nothing.
        assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());

        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.name = "com.facebook.app.ShareActivity";
        facebook.activityInfo.applicationInfo = new ApplicationInfo();
        facebook.activityInfo.applicationInfo.packageName = "com.facebook.app";
        // Registers the Facebook share activity as a handler of plain-text ACTION_SEND, so the
        // Facebook button finds it and starts that exact class.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
        main.findViewById(R.id.btn_fb).performClick();
        assertEquals("com.facebook.app.ShareActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Once the package is installed, the WhatsApp button starts a chooser whose inner intent
        // is limited to that package.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        main.findViewById(R.id.btn_wa).performClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
    }

    @Test
    public void friendsCodeCreditsBothAndShowsTheUsedCard() throws Exception {
        // The friend is created before the tab loads so that its invitation code already exists on
        // the server.
        String friend = server.rewards().addUser("bob@example.com");
        inviteTab();
        InputCodeActivty input = enterCode(server.rewards().user(friend, "UserInvitationCode"));
        assertEquals("Your Points Updated Successfully.", ShadowToast.getTextOfLatestToast());
        // After a good code the input card is hidden and the card for an already used code is
        // shown in its place.
        assertEquals(View.GONE, input.findViewById(R.id.cv_input).getVisibility());
        assertEquals(View.VISIBLE, input.findViewById(R.id.cv_input1).getVisibility());
        // One valid code raises both balances from 0 to 50, the same 50 points the tab text
        // promises.
        assertEquals("50", server.rewards().user(userId(), "UserNetBalance"));
        assertEquals("50", server.rewards().user(friend, "UserNetBalance"));
    }

    @Test
    public void emptyOwnAndUnknownCodesAreRefused() throws Exception {
        inviteTab();
        // A single space is refused as empty, so the entered code is trimmed before the emptiness
        // check.
        enterCode(" ");
        assertEquals("Enter Invitation Code..", ShadowToast.getTextOfLatestToast());
        enterCode(server.rewards().user(userId(), "UserInvitationCode"));
        // Entering one's own code shows two toasts in turn: showedToast finds the first, and the
        // latest is the second.
        assertTrue(ShadowToast.showedToast("This is Your Invitation Code.."));
        assertEquals("Enter Different One..", ShadowToast.getTextOfLatestToast());
        enterCode("NOSUCH1");
        assertEquals("Invalid Code.", ShadowToast.getTextOfLatestToast());
        // None of the three refused codes changes the balance, which stays at 0.
        assertEquals("0", server.rewards().user(userId(), "UserNetBalance"));
    }

    @Test
    public void friendsListShowsTheInvitedFriendsOrTheEmptyView() throws Exception {
        inviteTab();
        ((TabLayout) main.findViewById(R.id.tabs1)).getTabAt(1).select();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_whoops).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lv_invited_friends).getVisibility());

        // A user counts as invited when its UserParentCode equals the signed-in user's invitation
        // code.
        server.rewards().addUser("bob@example.com", "UserName", "Bob", "UserLastName", "Lee",
                "UserParentCode", server.rewards().user(userId(), "UserInvitationCode"));
        // Going home and back to the invite tab rebuilds it, so the friend list is fetched again
        // and includes Bob.
        main.findViewById(R.id.ll_home).performClick();
        main.findViewById(R.id.ll_invite).performClick();
        idle();
        final ListView friends = main.findViewById(R.id.lv_invited_friends);
        // The list only becomes visible after the server's answer arrives, so the test waits
        // instead of asserting at once.
        waitFor(() -> friends.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.ll_whoops).getVisibility());
        // Each row view is a TextView holding first and last name joined by a space.
        assertEquals("Bob Lee", ((TextView) friends.getAdapter().getView(0, null, friends)).getText().toString());
    }

    @Test
    public void refusedRequestsAreSentOnce() throws Exception {
        // Both endpoints answer 401, so the friend-list load and the code check are both refused.
        server.rewards().failWith("getInvitedFriendList", 401);
        server.rewards().failWith("parentCodeVerification", 401);
        inviteTab();
        main.findViewById(R.id.tv_input_via).performClick();
        InputCodeActivty input = (InputCodeActivty) launch(InputCodeActivty.class, shadowOf(main).getNextStartedActivity());
        ((EditText) input.findViewById(R.id.ed_invite_code)).setText("ABC1234");
        input.findViewById(R.id.btn_invite_code).performClick();
        // Waits for the first code-check request, then sleeps 500 ms so that any repeated request
        // would have time to reach the server before counting.
        waitFor(() -> server.rewards().requests("parentCodeVerification") > 0);
        Thread.sleep(500);
        // The friend list was requested once, when the tab loaded, and not again after the
        // refusal.
        assertEquals(1, server.rewards().requests("getInvitedFriendList"));
        assertEquals(1, server.rewards().requests("parentCodeVerification"));
    }

    private void inviteTab() throws Exception {
        main = signedIn();
        main.findViewById(R.id.ll_invite).performClick();
        idle();
    }

    /** Opens the code entry from the Input Code tab, types the code and applies it. */
    private InputCodeActivty enterCode(String code) throws Exception {
        main.findViewById(R.id.tv_input_via).performClick();
        InputCodeActivty input = (InputCodeActivty) launch(InputCodeActivty.class, shadowOf(main).getNextStartedActivity());
        ((EditText) input.findViewById(R.id.ed_invite_code)).setText(code);
        // The toast count is taken before the click, so waitFor reacts only to the answer's toast;
        // valid and refused codes alike end in a toast.
        int toasts = ShadowToast.shownToastCount();
        input.findViewById(R.id.btn_invite_code).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        return input;
    }

    /**
     * Reads from main, so it needs inviteTab() to have run.
     */
    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
