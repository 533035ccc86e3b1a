/*
 * Shows the user's stored invitation code and offers ways to share or copy it. init binds the
 * views, registers this fragment as click listener on five of them, and fills in the code and a
 * points message from preferences. onClick compares the clicked view by reference to pick one
 * action: a general share chooser, a share aimed at one installed app, copying the code to the
 * clipboard, or opening InputCodeActivty to enter someone else's code. Each share builds the same
 * kind of plain-text message from the app name, the invitation code and a store link made from the
 * package name.
 */
package com.qualetia.Fragements.Invite;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualetia.Common.PreferenceUtil;
import com.qualetia.MainActivity;
import com.qualetia.R;

import java.util.List;

public class InputCode extends Fragment implements View.OnClickListener {
    private View view;
    private InputMethodManager input_keybord;
    private ImageView btn_Share_code, btn_fb, btn_wa;
    private TextView tv_invitedddd_text, tv_input_via, tv_sharing_code;
    private CardView cv_share;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.frag_input_code, container, false);
        init();
        return view;
    }

    private void init() {

        btn_Share_code = (ImageView) view.findViewById(R.id.btn_Share_code);
        btn_fb = (ImageView) view.findViewById(R.id.btn_fb);
        btn_wa = (ImageView) view.findViewById(R.id.btn_wa);
        tv_invitedddd_text = (TextView) view.findViewById(R.id.tv_invitedddd_text);
        tv_input_via = (TextView) view.findViewById(R.id.tv_input_via);
        tv_sharing_code = (TextView) view.findViewById(R.id.tv_sharing_code);
        cv_share = (CardView) view.findViewById(R.id.cv_share);

        btn_Share_code.setOnClickListener(this);
        btn_fb.setOnClickListener(this);
        btn_wa.setOnClickListener(this);
        tv_sharing_code.setOnClickListener(this);
        tv_input_via.setOnClickListener(this);

        // Both texts read preferences once, here, so a code or points value saved later appears
        // only after the view is recreated.
        tv_sharing_code.setText(PreferenceUtil.getData(getActivity()).getString("UserInvitationCode", ""));
        // Html.fromHtml renders the font and b tags, so the points value shows bold and colored.
        // An absent preference leaves an empty value before " points".
        tv_invitedddd_text.setText(Html.fromHtml("This is your invitation code.Share your code to your friends or anyother socialmedia plateform and earn <font color='#06327c'><b>" + PreferenceUtil.getData(getActivity()).getString("Parent Code Verification_points", "") + " points</b></font>."));

    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in init, so a new clickable view
        // needs both a listener registration there and a branch here.
        if (v == btn_Share_code) {

            // ACTION_SEND with type text/plain lets any app that accepts shared text appear in the
            // chooser.
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getResources().getString(R.string.app_name));
            sharingIntent.putExtra(Intent.EXTRA_TEXT, getActivity().getResources().getString(R.string.app_name) + "\nThe Smartest Money Making Formula.\nKeep and Share this amazing application to others and earn Money.\n'" + PreferenceUtil.getData(getActivity()).getString("UserInvitationCode", "")
                    + "' Please prefer this Invite Id while using app and earn more credit. https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            startActivity(Intent.createChooser(sharingIntent, "Share via"));
        } else if (v == btn_fb) {

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getResources().getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, getActivity().getResources().getString(R.string.app_name) + "\nThe Smartest Money Making Formula.\nKeep and Share this amazing application to others and earn more Money.\n'" + PreferenceUtil.getData(getActivity()).getString("UserInvitationCode", "")
                    + "' Please prefer this Invite Id while using app and earn more credit. https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());

            // See if official Facebook app is found
            List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(intent, 0);
            // queryIntentActivities lists every activity that can handle this send intent. The
            // loop launches the first one whose class name contains the checked substring, naming
            // it directly with a ComponentName. If none matches, the loop ends without starting
            // anything and the user gets no feedback.
            for (ResolveInfo info : matches) {
                if (info.activityInfo.name.contains("facebook")) {
                    ActivityInfo activity = info.activityInfo;
                    ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // setFlags replaces any flags already on the intent, and the explicit
                    // component set next means no chooser is shown.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    intent.setComponent(name);
                    startActivity(intent);
                    break;
                }
            }


        } else if (v == btn_wa) {
            // getPackageInfo throws NameNotFoundException when the named package is not installed,
            // which jumps straight to the toast. Otherwise setPackage limits the chooser to that
            // single package.
            PackageManager pm = getActivity().getPackageManager();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);

            try {
                sendIntent.setType("text/plain");
                //Check if package exists or not. If not then code in catch block will be called
                pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                sendIntent.setPackage("com.whatsapp");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getResources().getString(R.string.app_name));
                sendIntent.putExtra(Intent.EXTRA_TEXT, getActivity().getResources().getString(R.string.app_name) + "\nThe Smartest Money Making Formula.\nKeep and Share this amazing application to others and earn more Money.\n'" + PreferenceUtil.getData(getActivity()).getString("UserInvitationCode", "")
                        + "' Please prefer this Invite Id while using app and earn more credit. https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            } catch (PackageManager.NameNotFoundException e) {
                Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            }
        } else if (v == tv_input_via) {
            // An ad call runs before each of these two actions, just as it does for list taps
            // elsewhere.
            MainActivity.show_click_ad();
            startActivity(new Intent(getActivity(), InputCodeActivty.class));
        } else if (v == tv_sharing_code) {

            MainActivity.show_click_ad();
            // The copied text is the stored invitation code, or an empty string when that
            // preference is absent.
            ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("Copied Text", PreferenceUtil.getData(getActivity()).getString("UserInvitationCode", ""));
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(getActivity(), "Invitation ID copied..", Toast.LENGTH_SHORT).show();

        }
    }
}
