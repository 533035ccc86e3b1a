/*
 * Builds the home screen: a fixed list of ten earning options, a banner ad and a daily check-in
 * credit request. onCreateView initialises MobileAds, then calls init to load the banner and fill
 * the list. It then configures and initialises the Personaly SDK with the stored user id and offer
 * wall id. Each list position maps one-to-one to a branch of the click listener. That listener
 * opens an activity, calls a static MainActivity method, starts an offer wall or calls AddCredit,
 * and then always calls MainActivity.show_click_ad(). AddCredit posts a credit request and, on
 * success, copies the returned balances and check-in flag into preferences. Other code, and the
 * next render of the list, read these values.
 */
package com.qualetia.Fragements.Home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adscendmedia.sdk.ui.OffersActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.qualetia.Common.InternetConnection;
import com.qualetia.Common.PreferenceUtil;
import com.qualetia.MainActivity;
import com.qualetia.R;

import java.util.HashMap;
import java.util.Map;

import ly.persona.sdk.OfferWallAd;
import ly.persona.sdk.Personaly;

import org.json.JSONException;
import org.json.JSONObject;

public class Home extends Fragment {

    private ListView lv_home;
    private View view;
    private LinearLayout ll_adview;
    private AdView banner_adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_home, container, false);
        // Runs before init(), so banner_ad's loadAd happens after MobileAds has been initialised
        // with the id stored under "admob_banner_id5".
        MobileAds.initialize(getActivity(), PreferenceUtil.getData(getActivity()).getString("admob_banner_id5", ""));

        init();

        Personaly.CONFIG.setUserId(PreferenceUtil.getData(getActivity()).getString("user_id", "")); // set the User Id before init
        // The same "PersonaLYOfferWallId" value is later passed to OfferWallAd.get for row 9.
        Personaly.init(getActivity(), PreferenceUtil.getData(getActivity()).getString("PersonaLYOfferWallId", ""));

        return view;
    }

    private void init() {
        ll_adview = (LinearLayout) view.findViewById(R.id.ll_adview);
        banner_ad(ll_adview);
        lv_home = (ListView) view.findViewById(R.id.lv_home);
        Adp_Earn adp_earn = new Adp_Earn(getActivity());
        lv_home.setAdapter(adp_earn);

        lv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are the adapter's array indexes. Reordering the title, title_desc or
                // image arrays in Adp_Earn also changes which branch a row runs.
                if (position == 0) {
                    Intent intent = new Intent(getActivity(), Spinwheel.class);
                    startActivity(intent);
                    MainActivity.show_click_ad();
                } else if (position == 1) {
                    if (InternetConnection.checkConnection(getActivity())) {
                        // The stored "DailyCheckIn" must be exactly "0" for a check-in to be sent.
                        // A successful AddCredit overwrites it with the server's value, and that
                        // value decides whether a later tap is allowed.
                        if (PreferenceUtil.getData(getActivity()).getString("DailyCheckIn", "").equals("0")) {
                            AddCredit(2);
                        } else {
                            Toast.makeText(getActivity(), "DailyCheckIn Already done.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Internet Connection Not Available.", Toast.LENGTH_SHORT).show();
                    }
                    MainActivity.show_click_ad();
                } else if (position == 2) {
                    Intent intent = new Intent(getActivity(), SurpriceOffer.class);
                    startActivity(intent);
                    MainActivity.show_click_ad();
                } else if (position == 3) {

                    // Both preference strings are parsed as ints, so a missing key (default "") or
                    // a non-numeric value throws NumberFormatException here. The comparison is
                    // strict: with "AdMob" at "3" and "AdMob_Limit" at "5", 3 < 5 calls
                    // admob_video_call. Once "AdMob" reaches "5", only the toast appears.
                    if (Integer.parseInt(PreferenceUtil.getData(getActivity()).getString("AdMob", "")) < Integer.parseInt(PreferenceUtil.getData(getActivity()).getString("AdMob_Limit", ""))) {
                        MainActivity.admob_video_call();
                    } else {
                        Toast.makeText(getActivity(), "Today video watching limit is over", Toast.LENGTH_SHORT).show();
                    }
                    MainActivity.show_click_ad();
                } else if (position == 4) {
                    // Same strict count-below-limit check as row 3, read from the "AppLovin" keys.
                    if (Integer.parseInt(PreferenceUtil.getData(getActivity()).getString("AppLovin", "")) < Integer.parseInt(PreferenceUtil.getData(getActivity()).getString("AppLovin_Limit", ""))) {
                        MainActivity.Appplovin_call();
                    } else {
                        Toast.makeText(getActivity(), "Today video watching limit is over", Toast.LENGTH_SHORT).show();
                    }
                    MainActivity.show_click_ad();
                } else if (position == 5) {
                    // Same strict count-below-limit check, read from the "Unity" keys.
                    if (Integer.parseInt(PreferenceUtil.getData(getActivity()).getString("Unity", "")) < Integer.parseInt(PreferenceUtil.getData(getActivity()).getString("Unity_Limit", ""))) {
                        MainActivity.Unity_call();
                    } else {
                        Toast.makeText(getActivity(), "Today video watching limit is over", Toast.LENGTH_SHORT).show();
                    }
                    MainActivity.show_click_ad();
                } else if (position == 6) {
                    Intent intent = new Intent(getActivity(), PlayTravia.class);
                    startActivity(intent);
                    MainActivity.show_click_ad();
                } else if (position == 7) {
                    Intent intent = new Intent(getActivity(), PlayUserPoll.class);
                    startActivity(intent);
                    MainActivity.show_click_ad();
                } else if (position == 8) {
                    Intent notificationIntent = OffersActivity.getIntentForOfferWall(getActivity(),
                            PreferenceUtil.getData(getActivity()).getString("AdscendMediaPublisherId", ""), // Publisher Id
                            PreferenceUtil.getData(getActivity()).getString("AdscendMediaOfferWallId", ""), // Offer Wall Id
                            PreferenceUtil.getData(getActivity()).getString("user_id", "") // A unique String for each end-user
                    );
                    startActivity(notificationIntent);
                    MainActivity.show_click_ad();
                } else if (position == 9) {
                    // Shown with the offer wall id passed to Personaly.init in onCreateView.
                    OfferWallAd offerWallAd = OfferWallAd.get(PreferenceUtil.getData(getActivity()).getString("PersonaLYOfferWallId", ""));
                    offerWallAd.show();
                    MainActivity.show_click_ad();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // banner_adView stays null when banner_ad ran offline, which is why every lifecycle method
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
        if (banner_adView != null) {
            // Releases the ad view before the fragment's own teardown.
            banner_adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Adapter for the ten fixed rows. title, title_desc and image are indexed in parallel by row
     * position, so all three arrays must keep ten entries in the same order.
     */
    class Adp_Earn extends BaseAdapter {

        private Context context;
        private String[] title = {"Spin Wheel", "Daily Check in", "Bonus Offer", "Video Offer 1", "Video Offer 2", "Video Offer 3",
                "Instant Earning Task 1", "Instant Earning Task 2", "Offerwall 1", "Offerwall 2"};
        private String[] title_desc = {"Spin the wheel and earn points", "Simply click and get your points", "Follow instruction and get points",
                "Watch complete video and get points", "Watch complete video and get points", "Watch complete video and get points",
                "Follow instruction and get points", "Follow instruction and get points",
                "Click and get multiple offers one place", "Click and get multiple offers one place"};

        private Integer[] image = {R.drawable.spin, R.drawable.dailycheckin, R.drawable.offerwall_b, R.drawable.video_a, R.drawable.video_b,
                R.drawable.video_c, R.drawable.super_a, R.drawable.super_b, R.drawable.offer_a, R.drawable.offer_b};

        private final Animation scaleUp;

        public Adp_Earn(Context context) {
            this.context = context;
            scaleUp = AnimationUtils.loadAnimation(context, R.anim.wave);
        }

        @Override
        public int getCount() {
            // Ten rows; getCount uses title_desc, so title and image must be at least as long.
            return title_desc.length;
        }

        @Override
        public Object getItem(int i) {
            return title_desc[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup parent) {
            // Recycled rows are reused. Because of that, the card is reset to VISIBLE below before
            // the per-row checks, so a card hidden on one row is not carried over to another.
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.adap_offer, parent, false);
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.img);
            TextView tv_title = (TextView) view.findViewById(R.id.title_task);
            TextView tv_title_desc = (TextView) view.findViewById(R.id.desc_task);
            TextView tv_point_task = (TextView) view.findViewById(R.id.point_task);
            CardView cv = (CardView) view.findViewById(R.id.cv);

            imageView.setImageResource(image[i]);
            tv_title.setText(title[i]);
            tv_title_desc.setText(title_desc[i]);
            cv.setVisibility(View.VISIBLE);

            // Rows 2, 6, 7, 8 and 9 hide their card only when the flag equals "0", ignoring case.
            // A missing flag reads as "" and keeps the card visible. Rows 6 and 7 share
            // "OfferWallVisible".
            if (i == 2) {
                if (PreferenceUtil.getData(context).getString("SimpleTaskVisible", "").equalsIgnoreCase("0")) {
                    cv.setVisibility(View.GONE);
                } else {
                    cv.setVisibility(View.VISIBLE);
                }
            }

            if (i == 8) {
                if (PreferenceUtil.getData(context).getString("AdscendMediaVisible", "").equalsIgnoreCase("0")) {
                    cv.setVisibility(View.GONE);
                } else {
                    cv.setVisibility(View.VISIBLE);
                }
            }

            if (i == 9) {
                if (PreferenceUtil.getData(context).getString("PersonalyVisible", "").equalsIgnoreCase("0")) {
                    cv.setVisibility(View.GONE);
                } else {
                    cv.setVisibility(View.VISIBLE);
                }
            }

            if (i == 6) {
                if (PreferenceUtil.getData(context).getString("OfferWallVisible", "").equalsIgnoreCase("0")) {
                    cv.setVisibility(View.GONE);
                } else {
                    cv.setVisibility(View.VISIBLE);
                }
            }

            if (i == 7) {
                if (PreferenceUtil.getData(context).getString("OfferWallVisible", "").equalsIgnoreCase("0")) {
                    cv.setVisibility(View.GONE);
                } else {
                    cv.setVisibility(View.VISIBLE);
                }
            }

            // Row 0 shows "Free" and rows 8 and 9 show "Earn". Every other row shows a stored
            // points string, which is empty when the key is absent. The keys for rows 6 and 7
            // contain a space.
            if (i == 0) {
                tv_point_task.setText("Free");
            } else if (i == 1) {
                tv_point_task.setText(PreferenceUtil.getData(context).getString("DailyCheckIn_points", ""));
            } else if (i == 2) {
                tv_point_task.setText(PreferenceUtil.getData(context).getString("surpriseOffer_points", ""));
            } else if (i == 3) {
                tv_point_task.setText(PreferenceUtil.getData(context).getString("AdMob_points", ""));
            } else if (i == 4) {
                tv_point_task.setText(PreferenceUtil.getData(context).getString("AppLovin_points", ""));
            } else if (i == 5) {
                tv_point_task.setText(PreferenceUtil.getData(context).getString("Unity_points", ""));
            } else if (i == 6) {
                tv_point_task.setText(PreferenceUtil.getData(context).getString("Simple Task_points", ""));
            } else if (i == 7) {
                tv_point_task.setText(PreferenceUtil.getData(context).getString("Simple Task2_points", ""));
            } else if (i == 8) {
                tv_point_task.setText("Earn");
            } else if (i == 9) {
                tv_point_task.setText("Earn");
            }

            // A fresh animation is loaded and started on every getView call, including recycled
            // rows, so each row animates each time it is bound.
            Animation alphaAnim = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
            alphaAnim.setDuration(500);
            view.startAnimation(alphaAnim);

            return view;
        }

    }

    /**
     * When online, a BANNER-size AdView is created with the unit id stored under
     * "admob_banner_id1". It is attached to the container before loading. When offline, the
     * container is hidden and banner_adView remains null.
     */
    public void banner_ad(LinearLayout ll_adview) {
        if (InternetConnection.checkConnection(getActivity())) {
            ll_adview.setVisibility(View.VISIBLE);
            banner_adView = new AdView(getActivity());
            banner_adView.setAdSize(AdSize.BANNER);
            banner_adView.setAdUnitId(PreferenceUtil.getData(getActivity()).getString("admob_banner_id1", ""));

            // The request registers one test device id.
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();

            ll_adview.addView(banner_adView);
            banner_adView.loadAd(adRequest);
        } else {
            ll_adview.setVisibility(View.GONE);
        }

    }

    /**
     * Posts a credit of kind tag for the stored user and device. The only caller in this class
     * passes 2, for the daily check-in.
     */
    private void AddCredit(final int tag) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "addCreditForUser",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("commmo_respoce", response);
                        // If the fragment was detached before the reply, nothing is stored,
                        // including the new DailyCheckIn value.
                        if (getActivity() == null) {
                            return;
                        }

                        try {
                            JSONObject jobj = new JSONObject(response);
                            if (jobj.getString("status").equalsIgnoreCase("1")) {

                                // Each value is applied separately, and getString throws on a
                                // missing key. For example, if "UserNetBalance" is absent, the two
                                // balances before it are already saved, but "DailyCheckIn" is not
                                // updated.
                                PreferenceUtil.putData(getActivity()).putString("UserTotalBalance", jobj.getString("UserTotalBalance")).apply();
                                PreferenceUtil.putData(getActivity()).putString("UserReedemBalance", jobj.getString("UserReedemBalance")).apply();
                                PreferenceUtil.putData(getActivity()).putString("UserNetBalance", jobj.getString("UserNetBalance")).apply();
                                PreferenceUtil.putData(getActivity()).putString("DailyCheckIn", jobj.getString("DailyCheckIn")).apply();


                                if (tag == 2) {
                                    Toast.makeText(getActivity(), "Daily Check-in points Added.", Toast.LENGTH_SHORT).show();
                                }
                                // Runs after any successful credit, whatever the tag; only the
                                // toast depends on tag 2.
                                MainActivity.AdMob_Call();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A failed request shows nothing and leaves "DailyCheckIn" unchanged, so the
                    // row can be tapped again.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                params.put("api_key", PreferenceUtil.Apikey);
                params.put("user_id", PreferenceUtil.getData(getActivity()).getString("user_id", ""));
                params.put("credit_tag", String.valueOf(tag));
                // credit_id is taken from the stored "device_id", with "" when it is absent.
                params.put("credit_id", PreferenceUtil.getData(getActivity()).getString("device_id", ""));
                return params;
            }
        };
        // Same fixed 20 second timeout as elsewhere; retry() rethrows, so a failed request is not
        // retried.
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 20000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 20000;
            }

            @Override
            public void retry(VolleyError error) throws VolleyError {
                throw error;
            }
        });

        // Each call creates its own request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);

    }

}
