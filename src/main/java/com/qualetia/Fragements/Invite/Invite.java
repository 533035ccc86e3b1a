/*
 * Hosts a two-page tab screen with a banner ad strip. onCreateView inflates the layout and starts
 * the ads SDK with an id read from preferences, then init wires the views in order. The banner is
 * built, the pager gets an adapter holding an InputCode page and a FrndList page, the tab bar is
 * bound to the pager, and the tab labels get a custom font. Selecting any page asks MainActivity
 * to show its click ad. The banner view is kept in a field so the lifecycle callbacks can resume,
 * pause and destroy it.
 */
package com.qualetia.Fragements.Invite;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.qualetia.Common.InternetConnection;
import com.qualetia.Common.PreferenceUtil;
import com.qualetia.MainActivity;
import com.qualetia.R;

import java.util.ArrayList;
import java.util.List;

public class Invite extends Fragment implements View.OnClickListener {

    private View view;
    private ViewPager viewPager1;
    private TabLayout tabLayout1;
    private AdView banner_adView;
    private LinearLayout ll_adview;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.frag_invite, container, false);
        // The SDK is initialised with the value stored under admob_banner_id5, or an empty string
        // when that key is absent, and this runs before init builds the banner.
        MobileAds.initialize(getActivity(), PreferenceUtil.getData(getActivity()).getString("admob_banner_id5",""));
        init();
        return view;
    }

    private void init() {
        viewPager1=(ViewPager)view.findViewById(R.id.viewpager1);
        tabLayout1=(TabLayout) view.findViewById(R.id.tabs1);
        ll_adview=(LinearLayout)view.findViewById(R.id.ll_adview);
        banner_ad(ll_adview);
        setupViewPager(viewPager1);
        // Binding creates one tab per adapter page from getPageTitle, so it must follow
        // setupViewPager. set_tab_typeface must follow it, because the tab views do not exist
        // before this call.
        tabLayout1.setupWithViewPager(viewPager1);
        set_tab_typeface();
        viewPager1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Fires on each page change, whether from a swipe or a tab tap, so every move
                // between the two pages triggers the click ad.
                MainActivity.show_click_ad();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The field stays null when banner_ad found no connection, hence the guard here and in the
        // next two callbacks.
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
     * When online, shows the strip and attaches a freshly built banner whose unit id comes from
     * the admob_banner_id1 preference. Offline, it hides the strip so it takes no space. A banner
     * already held in the field is destroyed first, so the field tracks only the newest one.
     */
    public void banner_ad(LinearLayout ll_adview) {
        if(InternetConnection.checkConnection(getActivity())){
            ll_adview.setVisibility(View.VISIBLE);
            if (banner_adView != null) {
                banner_adView.destroy();
            }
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


    private void setupViewPager(ViewPager viewPager1) {
        // The child fragment manager is used because these pages live inside this fragment. The
        // order of the addFragment calls fixes the tab order, so Input Code is position 0 and
        // Friends List is position 1.
        ViewPagerAdapter adapter1 = new ViewPagerAdapter(getChildFragmentManager());
        adapter1.addFragment(new InputCode(), "Input Code");
        adapter1.addFragment(new FrndList(), "Friends List");
        viewPager1.setAdapter(adapter1);
    }

    /**
     * Keeps two parallel lists that are filled only through addFragment, so index i holds both the
     * fragment and the title for page i. A position past the end makes getItem or getPageTitle
     * throw IndexOutOfBoundsException.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
        @Override
        public int getCount() {
            return mFragmentList.size();
        }
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
    private void set_tab_typeface() {
        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/trebuc.ttf");
        // TabLayout's first child is the strip holding one view per tab, and each tab view holds
        // its own children. The loops walk that tree and set the font on every TextView they find,
        // leaving other children untouched.
        ViewGroup vg = (ViewGroup) tabLayout1.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(face, Typeface.NORMAL);
                }
            }
        }
    }
}
