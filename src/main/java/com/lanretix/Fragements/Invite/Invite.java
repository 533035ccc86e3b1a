/*
 * Shows a two-page invite screen: an InputCode page and a FrndList page in a swipeable pager, with
 * tabs and a banner ad. onCreateView inflates the layout, initializes Mobile Ads with the id
 * stored under "admob_banner_id5", then calls init(). init() fills the ad container, gives the
 * pager its adapter, binds the tabs to it and sets the tab font. The banner AdView is kept in a
 * field so the fragment's resume, pause and destroy callbacks can pass those events on to it. Each
 * page change calls MainActivity.show_click_ad().
 */
package com.lanretix.Fragements.Invite;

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
import com.lanretix.Common.InternetConnection;
import com.lanretix.Common.PreferenceUtil;
import com.lanretix.MainActivity;
import com.lanretix.R;

import java.util.ArrayList;
import java.util.List;

public class Invite extends Fragment implements View.OnClickListener{

    private ViewPager viewPager1;
    private TabLayout tabLayout1;
    private LinearLayout ll_adview;
    /**
     * Stays null when banner_ad runs offline, which is why every lifecycle callback checks it
     * before use.
     */
    private AdView banner_adView;

    private View view;
    public Invite() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.frag_invite,container,false);
        MobileAds.initialize(getActivity(), PreferenceUtil.getData(getActivity()).getString("admob_banner_id5",""));
        init();
        return view;
    }

    private void init() {
        viewPager1 = (ViewPager) view.findViewById(R.id.viewpager1);
        tabLayout1 = (TabLayout)view.findViewById(R.id.tabs1);
        ll_adview = (LinearLayout) view.findViewById(R.id.ll_adview);
        banner_ad(ll_adview);
        // The adapter must be set first: setupWithViewPager builds one tab per adapter page, using
        // getPageTitle for the labels.
        setupViewPager(viewPager1);
        tabLayout1.setupWithViewPager(viewPager1);
        // Must run after setupWithViewPager, because it walks the tab views that call creates; run
        // earlier, it would find no tabs to style.
        set_tab_typeface();

        viewPager1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Runs on each page change, whether from a swipe or a tab tap.
                MainActivity.show_click_ad();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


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
        // The ad is destroyed before super.onDestroy(), while the fragment is still attached.
        if (banner_adView != null) {
            banner_adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Adds a new AdView on every call and destroys the earlier one; calling it again without
     * clearing ll_adview would stack banners.
     */
    public void banner_ad(LinearLayout ll_adview) {
        if (InternetConnection.checkConnection(getActivity())) {
            ll_adview.setVisibility(View.VISIBLE);
            if (banner_adView != null) {
                banner_adView.destroy();
            }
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

    private void setupViewPager(ViewPager viewPager1) {
        // The child fragment manager makes the two pages nested fragments of this one rather than
        // of the host activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new InputCode(), "Input Code");
        adapter.addFragment(new FrndList(), "Friends List");
        viewPager1.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Keeps two index-aligned lists, so position i gives both the fragment and its tab title;
     * addFragment appends to both, and pages must be added before setAdapter.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // position runs from 0 to getCount() - 1; a larger value makes ArrayList.get throw.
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

    /**
     * Looks inside the TabLayout: its first child is the strip that holds one ViewGroup per tab,
     * and every TextView in a tab gets the asset font. Typeface.createFromAsset throws if
     * fonts/trebuc.ttf is missing from the assets.
     */
    private void set_tab_typeface(){
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/trebuc.ttf");
        ViewGroup vg = (ViewGroup) tabLayout1.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(font, Typeface.NORMAL);
                }
            }
        }
    }

}
