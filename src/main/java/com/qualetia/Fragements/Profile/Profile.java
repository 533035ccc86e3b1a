/*
 * Shows the signed-in user's profile, read from stored preferences, and a menu of actions, with a
 * banner ad strip. init builds the banner, binds the views, routes every menu row to this
 * fragment's onClick, and fills name, email, points and avatar from stored strings. onClick picks
 * the action by comparing the clicked view with each row field. It opens the support, privacy or
 * terms screens, shows a rate dialog, opens a share sheet, or logs out. The support, rate,
 * privacy, terms and logout actions also ask MainActivity to show its click ad; sharing does not.
 */
package com.qualetia.Fragements.Profile;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.qualetia.Common.InternetConnection;
import com.qualetia.Common.PreferenceUtil;
import com.qualetia.Login;
import com.qualetia.MainActivity;
import com.qualetia.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class Profile extends Fragment implements View.OnClickListener {
    private View view;
    private CircleImageView profile_img;
    private TextView name,email,points;
    private LinearLayout ll_support,ll_rateus,ll_shareapp,ll_privacy,ll_terms,ll_logout,ll_adview;
    private AdView banner_adView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.frag_profile, container, false);
        init();
        return view;
    }

    private void init() {
        ll_adview=(LinearLayout)view.findViewById(R.id.ll_adview);
        // The banner is built before any other view is bound. banner_ad only needs the strip
        // passed in.
        banner_ad(ll_adview);
        profile_img=(CircleImageView)view.findViewById(R.id.profile_img);
        name=(TextView)view.findViewById(R.id.name);
        email=(TextView)view.findViewById(R.id.email);
        points=(TextView)view.findViewById(R.id.points);
        ll_support=(LinearLayout)view.findViewById(R.id.ll_support);
        ll_rateus=(LinearLayout)view.findViewById(R.id.ll_rateus);
        ll_shareapp=(LinearLayout)view.findViewById(R.id.ll_shareapp);
        ll_privacy=(LinearLayout)view.findViewById(R.id.ll_privacy);
        ll_terms=(LinearLayout)view.findViewById(R.id.ll_terms);
        ll_logout=(LinearLayout)view.findViewById(R.id.ll_logout);
        ll_support.setOnClickListener(this);
        ll_rateus.setOnClickListener(this);
        ll_shareapp.setOnClickListener(this);
        ll_privacy.setOnClickListener(this);
        ll_terms.setOnClickListener(this);
        ll_logout.setOnClickListener(this);
        // Missing preferences yield empty strings. With none stored, the points line reads "Points
        // : " with no number, and the name is a single space.
        points.setText("Points : "+PreferenceUtil.getData(getActivity()).getString("UserNetBalance",""));
        name.setText(PreferenceUtil.getData(getActivity()).getString("UserName","")+" "+PreferenceUtil.getData(getActivity()).getString("UserLastName",""));
        email.setText(PreferenceUtil.getData(getActivity()).getString("UserEmail",""));

        // An empty profile_pic means the default avatar is used. Otherwise, when Social equals FB
        // ignoring case, the picture loads from a graph URL built from the stored id, with a
        // width-10 border. Any other value loads profile_pic directly as a URL, with a width-2
        // border.
        if(!PreferenceUtil.getData(getActivity()).getString("profile_pic","").isEmpty()){
            if(PreferenceUtil.getData(getActivity()).getString("Social","").equalsIgnoreCase("FB")){
                profile_img.setBorderWidth(10);
                profile_img.setBorderColor(getResources().getColor(R.color.white_tran_80));
                Picasso.with(getActivity()).load("https://graph.facebook.com/v2.2/"+ PreferenceUtil.getData(getActivity()).getString("id","")+"/picture?height=120&type=normal").into(profile_img);
            }
            else {
                profile_img.setBorderWidth(2);
                profile_img.setBorderColor(getResources().getColor(R.color.white_tran));
                Picasso.with(getActivity()).load((PreferenceUtil.getData(getActivity()).getString("profile_pic",""))).into(profile_img);
            }

        }else {
            profile_img.setImageResource(R.drawable.useravatar);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // banner_adView stays null when banner_ad found no connection, so each lifecycle callback
        // checks it before use.
        if (banner_adView != null) {
            banner_adView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (banner_adView != null) {
            banner_adView.pause();
        }
    }
    @Override
    public void onDestroy() {
        // The banner is destroyed before the superclass call, so the ad view is released while the
        // fragment is still in its destroy step.
        if (banner_adView != null) {
            banner_adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * When online, shows the strip and loads a new banner whose unit id comes from the
     * admob_banner_id1 preference. Offline, it hides the strip and leaves the field null.
     */
    public void banner_ad(LinearLayout ll_adview) {
        if(InternetConnection.checkConnection(getActivity())){
            ll_adview.setVisibility(View.VISIBLE);
            banner_adView = new AdView(getActivity());
            banner_adView.setAdSize(AdSize.BANNER);
            banner_adView.setAdUnitId(PreferenceUtil.getData(getActivity()).getString("admob_banner_id1",""));
            AdRequest adRequest_banner = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            ll_adview.addView(banner_adView);
            banner_adView.loadAd(adRequest_banner);
        }else {
            ll_adview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Branches compare view identity against the row fields, so a view not registered in init
        // falls through with no effect.
        if(view == ll_support){
            getActivity().startActivity(new Intent(getActivity(), Support.class));
            MainActivity.show_click_ad();
        }
        else if(view == ll_rateus){
            Dialog_ratus();
            MainActivity.show_click_ad();
        }
        else if(view ==  ll_shareapp){
            // The share text joins the app name, the stored UserInvitationCode in quotes and a
            // store link built from this package name. It goes through a chooser so the user picks
            // the target app.
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getResources().getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, getActivity().getResources().getString(R.string.app_name)+"\nThe Smartest Money Making Formula.\nKeep and Share this amazing application to others and earn Money.\n'"+ PreferenceUtil.getData(getActivity()).getString("UserInvitationCode","")+"' Please prefer this Invite Id while using app and earn more credit." +" https://play.google.com/store/apps/details?id=" + getActivity().getPackageName());
            startActivity(Intent.createChooser(intent, "Share via"));
        }
        else if(view == ll_privacy){
            getActivity().startActivity(new Intent(getActivity(), Privacypolicy.class));
            MainActivity.show_click_ad();
        }
        else if(view == ll_terms){
            getActivity().startActivity(new Intent(getActivity(), Terms.class));
            MainActivity.show_click_ad();
        }
        else if(view ==  ll_logout){
            // The click ad is requested before preferences are wiped. The clear is committed
            // synchronously, then is_Login is written as "0" so the flag exists after the wipe.
            // Finishing the host activity after starting Login removes it from the back stack.
            MainActivity.show_click_ad();
            PreferenceUtil.clearall(getActivity()).clear().commit();
            PreferenceUtil.putData(getActivity()).putString("is_Login","0").apply();
            startActivity(new Intent(getActivity(), Login.class));
            getActivity().finish();
        }

    }

    /**
     * Builds a full-screen dialog with no title and a transparent window, so only the
     * dialog_rateus layout's own background shows. Because it is cancelable, back or an outside
     * tap dismisses it.
     */
    private void Dialog_ratus() {
       final   Dialog dialog=new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_rateus);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView btn_dialog_nothanks=(TextView) dialog.findViewById(R.id.btn_dialog_nothanks);
        TextView btn_dialog_ratenow=(TextView) dialog.findViewById(R.id.btn_dialog_ratenow);
        TextView dilog_title=(TextView) dialog.findViewById(R.id.dilog_title);
        TextView dilog_text=(TextView) dialog.findViewById(R.id.dilog_text);
        LinearLayout ll_adview=(LinearLayout)dialog.findViewById(R.id.ll_adview);

        btn_dialog_nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btn_dialog_ratenow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                try {
                    // The market scheme opens the store app. When no activity can handle it, the
                    // resulting ActivityNotFoundException triggers the fallback to the web store
                    // page for the same package.
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }
            }
        });

        dialog.show();
    }





}
