/*
 * Profile tab that fills the name, email, points and avatar from values stored in preferences, and
 * offers six action rows under a banner ad. init() loads the banner, finds the views, registers
 * this fragment as the listener for every row and fills the fields. onClick tells the rows apart
 * by comparing object identity against the fields set in init(), then opens Support, the rating
 * dialog, a share sheet, Privacypolicy or Terms, or logs out. Logout clears the stored
 * preferences, sets "is_Login" to "0", opens Login and finishes the host activity. The banner
 * AdView is kept in a field for the resume, pause and destroy callbacks.
 */
package com.lanretix.Fragements.Profile;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.lanretix.Common.InternetConnection;
import com.lanretix.Common.PreferenceUtil;
import com.lanretix.Login;
import com.lanretix.MainActivity;
import com.lanretix.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class Profile extends Fragment implements View.OnClickListener {

    private LinearLayout ll_adview;
    private CircleImageView profile_img;
    private TextView name, email,points;

    private LinearLayout ll_support, ll_rateus, ll_shareapp, ll_privacy, ll_terms, ll_logout;

    private AdView banner_adView;

    private View view;
    public Profile() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_profile,container,false);
        init();
        return view;
    }

    private void init() {
        ll_adview = (LinearLayout) view.findViewById(R.id.ll_adview);
        // The banner is loaded before the other lookups; banner_ad checks connectivity on its own.
        banner_ad(ll_adview);
        profile_img = (CircleImageView)view.findViewById(R.id.profile_img);
        name = (TextView)view.findViewById(R.id.name);
        email = (TextView)view.findViewById(R.id.email);
        points = (TextView)view.findViewById(R.id.points);
        ll_support = (LinearLayout)view.findViewById(R.id.ll_support);
        ll_rateus = (LinearLayout)view.findViewById(R.id.ll_rateus);
        ll_shareapp = (LinearLayout) view.findViewById(R.id.ll_shareapp);
        ll_privacy = (LinearLayout) view.findViewById(R.id.ll_privacy);
        ll_terms = (LinearLayout) view.findViewById(R.id.ll_terms);
        ll_logout = (LinearLayout) view.findViewById(R.id.ll_logout);

        ll_support.setOnClickListener(this);
        ll_rateus.setOnClickListener(this);
        ll_shareapp.setOnClickListener(this);
        ll_privacy.setOnClickListener(this);
        ll_terms.setOnClickListener(this);
        ll_logout.setOnClickListener(this);

        // Shows the stored string unchanged, e.g. "Points : 150" when UserNetBalance is "150".
        points.setText("Points : "+PreferenceUtil.getData(getActivity()).getString("UserNetBalance",""));
        // First and last name are joined with one space; the space is still added when a name is
        // missing.
        name.setText(PreferenceUtil.getData(getActivity()).getString("UserName","")+ " "+ PreferenceUtil.getData(getActivity()).getString("UserLastName",""));
        email.setText(PreferenceUtil.getData(getActivity()).getString("UserEmail",""));
        // Picks the avatar: an empty profile_pic shows the bundled useravatar. Otherwise, when
        // Social equals "FB" (case-insensitively), the picture URL is built from the stored "id"
        // and drawn with border 10. Any other case loads the URL stored in profile_pic, with
        // border 2.
        if(!PreferenceUtil.getData(getActivity()).getString("profile_pic","").isEmpty()) {
            if (PreferenceUtil.getData(getActivity()).getString("Social", "").equalsIgnoreCase("FB")) {
                profile_img.setBorderWidth(10);
                profile_img.setBorderColor(getResources().getColor(R.color.white_tran_80));
                // In this branch profile_pic only has to be non-empty; its value is not used to
                // build the URL.
                Picasso.with(getActivity()).load("https://graph.facebook.com/v2.2/"+PreferenceUtil.getData(getActivity()).getString("id", "") + "/picture?height=120&type=normal").into(profile_img);
            } else {
                profile_img.setBorderWidth(2);
                profile_img.setBorderColor(getResources().getColor(R.color.white_tran));
                Picasso.with(getActivity()).load(PreferenceUtil.getData(getActivity()).getString("profile_pic", "")).into(profile_img);
            }
        }else{
            profile_img.setImageResource(R.drawable.useravatar);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
        if (banner_adView != null) {
            banner_adView.destroy();
        }
        super.onDestroy();
    }

    public void banner_ad(LinearLayout ll_adview) {
        if (InternetConnection.checkConnection(getActivity())) {
            ll_adview.setVisibility(View.VISIBLE);
            banner_adView = new AdView(getActivity());
            banner_adView.setAdSize(AdSize.BANNER);
            banner_adView.setAdUnitId(PreferenceUtil.getData(getActivity()).getString("admob_banner_id1",""));
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            ll_adview.addView(banner_adView);
            banner_adView.loadAd(adRequest);
        } else {
            ll_adview.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
            // Identity comparison works only because init() has assigned these fields and set this
            // fragment as each row's listener.
            if(view==ll_support){
                getActivity().startActivity(new Intent(getActivity(),Support.class));
                MainActivity.show_click_ad();
            }else if(view==ll_rateus){
                Dialog_ratus();
                MainActivity.show_click_ad();
            }else if(view==ll_shareapp){
                // Unlike the other rows, sharing does not call show_click_ad().
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT,getActivity().getResources().getString(R.string.app_name));
                // The message holds the app name, the user's stored invitation code in single
                // quotes, and a store link built from the package name.
                sendIntent.putExtra(Intent.EXTRA_TEXT,getActivity().getResources().getString(R.string.app_name)+"\nThe Smartest Money Making Formula.\nKeep and Share this amazing application to others and earn Money.\n'"+PreferenceUtil.getData(getActivity()).getString("UserInvitationCode","")+"' Please prefer this Invite Id while using app and earn more credit. "+"https://play.google.com/store/apps/details?id=" + getActivity().getPackageName() );
                startActivity(Intent.createChooser(sendIntent, "Share via"));
            }else if(view==ll_privacy){
                getActivity().startActivity(new Intent(getActivity(), Privacypolicy.class));
                MainActivity.show_click_ad();
            }else if(view==ll_terms){
                getActivity().startActivity(new Intent(getActivity(), Terms.class));
                MainActivity.show_click_ad();
            }else if(view==ll_logout){
                MainActivity.show_click_ad();
                // The preferences are cleared and committed first, so the "is_Login" flag written
                // next is not wiped by the clear.
                PreferenceUtil.clearall(getActivity()).clear().commit();
                PreferenceUtil.putData(getActivity()).putString("is_Login","0").apply();
                startActivity(new Intent(getActivity(),Login.class));
                // Finishing the host activity stops the back key from returning to the logged-in
                // screens.
                getActivity().finish();
            }
    }

    /**
     * Builds a full-screen dialog with no title and a transparent window background. It can be
     * cancelled, and either button dismisses it.
     */
    private void Dialog_ratus() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_rateus);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView btnNoThanks = (TextView) dialog.findViewById(R.id.btn_dialog_nothanks);
        TextView btnRateNow = (TextView) dialog.findViewById(R.id.btn_dialog_ratenow);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.dilog_title);
        TextView tvText = (TextView) dialog.findViewById(R.id.dilog_text);
        LinearLayout ll_adview = (LinearLayout) dialog.findViewById(R.id.ll_adview);

        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnRateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    // Tries the store app's "market" link first. If no app handles it,
                    // startActivity throws ActivityNotFoundException and the catch opens the
                    // store's web page for the same package instead.
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }
            }
        });
        dialog.show();
    }

}
