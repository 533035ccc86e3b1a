/*
 * Shows the user's own invitation code and lets them share it, copy it, or open the screen for
 * entering a friend's code. init fills the code and the points message from stored preferences,
 * then registers this fragment as click handler for five views; onClick dispatches by comparing
 * the clicked view against those fields. The three share actions build the same kind of plain-text
 * ACTION_SEND intent containing the app name, the stored invitation code and a store link for this
 * app. They differ only in how the target app is chosen: any app through a chooser, the first
 * matching activity launched directly, or one package checked first.
 */
package com.lanretix.Fragements.Invite;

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

import com.lanretix.Common.PreferenceUtil;
import com.lanretix.MainActivity;
import com.lanretix.R;

import java.util.List;

public class InputCode extends Fragment implements View.OnClickListener {
    private View view;
    private ImageView btn_Share_code, btn_fb, btn_wa;
    private TextView tv_invitedddd_text, tv_input_via, tv_sharing_code;
    private InputMethodManager input_keybord;
    private CardView cv_share;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.frag_input_code, container, false);
        init();
        return view;
    }

    private void init()
    {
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

        // With no stored UserInvitationCode the code text is empty, and the copy and share actions
        // below then carry an empty code too.
        tv_sharing_code.setText(PreferenceUtil.getData(getActivity()).getString("UserInvitationCode", ""));
        // Html.fromHtml renders the font and bold tags, so the points value stored under "Parent
        // Code Verification_points" appears coloured and bold; when that key is missing the text
        // reads just " points".
        tv_invitedddd_text.setText(Html.fromHtml("This is your invitation code.Share your code to your friends or anyother socialmedia plateform and earn <font color='#06327c'><b>" + PreferenceUtil.getData(getActivity()).getString("Parent Code Verification_points", "") + " points</b></font>."));
    }

    @Override
    public void onClick(View v) {

        // Identity comparison works because each registered listener target is exactly one of
        // these fields.
        if (v == btn_Share_code) {
            // Building the link from getPackageName makes it point at whichever package this build
            // is installed as.
            String link = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getResources().getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT, getActivity().getResources().getString(R.string.app_name)+"\nThe Smartest Money Making Formula.\nKeep and Share this amazing application to others and earn Money.\n'" + PreferenceUtil.getData(getActivity()).getString("UserInvitationCode", "")+ "' Please prefer this Invite Id while using app and earn more credit. " + link);
            // The chooser lets the user pick any installed app that accepts text/plain.
            startActivity(Intent.createChooser(sendIntent, "Share via"));
        }
        else if (v == btn_fb) {
            String link = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getResources().getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT, getActivity().getResources().getString(R.string.app_name)+"\nThe Smartest Money Making Formula.\nKeep and Share this amazing application to others and earn more Money.\n'" + PreferenceUtil.getData(getActivity()).getString("UserInvitationCode", "")+ "' Please prefer this Invite Id while using app and earn more credit. " + link);
            // All activities able to handle the intent are listed; the loop launches the first
            // whose class name contains "facebook" and stops, and when none matches nothing
            // happens and no message is shown.
            List<ResolveInfo> matches = getActivity().getPackageManager().queryIntentActivities(sendIntent, 0);
            for (ResolveInfo info : matches) {
                if (info.activityInfo.name.contains("facebook")) {
                    ActivityInfo activity = info.activityInfo;
                    ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                    sendIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    // Setting the component makes the intent explicit, so it goes straight to the
                    // matched activity without a chooser.
                    sendIntent.setComponent(name);
                    startActivity(sendIntent);
                    break;
                }
            }
        }
        else if (v == btn_wa) {
            PackageManager pm = getActivity().getPackageManager();
            String link = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
            Intent sendIntentwa = new Intent(Intent.ACTION_SEND);
            sendIntentwa.setType("text/plain");
            try {
                // Throws NameNotFoundException when WhatsApp is not installed
                pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                // Limiting the intent to that package means the chooser below can only offer
                // activities from it.
                sendIntentwa.setPackage("com.whatsapp");
                sendIntentwa.putExtra(Intent.EXTRA_SUBJECT, getActivity().getResources().getString(R.string.app_name));
                sendIntentwa.putExtra(Intent.EXTRA_TEXT, getActivity().getResources().getString(R.string.app_name)+"\nThe Smartest Money Making Formula.\nKeep and Share this amazing application to others and earn more Money.\n'" + PreferenceUtil.getData(getActivity()).getString("UserInvitationCode", "")+ "' Please prefer this Invite Id while using app and earn more credit. " + link);
                startActivity(Intent.createChooser(sendIntentwa, "Share via"));
            } catch (PackageManager.NameNotFoundException e) {
                Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
            }


        }

        else if (v == tv_input_via) {
            // The ad is triggered before the activity starts, so both happen on the same tap.
            MainActivity.show_click_ad();
            Intent intent = new Intent(getActivity(), InputCodeActivty.class);
            startActivity(intent);
        }
        else if (v == tv_sharing_code) {
            MainActivity.show_click_ad();
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied text is the stored invitation code alone, without the share message
            // around it; an empty preference copies an empty string.
            ClipData clip = ClipData.newPlainText("Copied Text",PreferenceUtil.getData(getActivity()).getString("UserInvitationCode", ""));
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getActivity(), "Invitation ID copied..", Toast.LENGTH_SHORT).show();
        }
    }
}
