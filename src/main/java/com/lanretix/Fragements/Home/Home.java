/*
 * Builds the home earning screen: a ten-row menu whose rows start activities, open offer walls,
 * request a daily check-in credit or trigger rewarded-video calls on MainActivity, plus a banner
 * ad at the top. Ad unit ids, per-network watch counts and limits, point labels and visibility
 * flags are all read from PreferenceUtil's shared preferences. A daily check-in is the one action
 * that writes back, storing the server's balances and DailyCheckIn flag. onCreateView initializes
 * the Mobile Ads SDK, builds the banner and the list, and then configures Personaly. The banner
 * AdView is resumed, paused and destroyed along with the fragment.
 */
package com.lanretix.Fragements.Home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.lanretix.Common.InternetConnection;
import com.lanretix.Common.PreferenceUtil;
import com.lanretix.MainActivity;
import com.lanretix.R;

import java.util.HashMap;
import java.util.Map;

import ly.persona.sdk.OfferWallAd;
import ly.persona.sdk.Personaly;

import org.json.JSONException;
import org.json.JSONObject;

public class Home extends Fragment {

    private View view;
    private ListView lv_home;
    private LinearLayout ll_adview;
    /**
     * Stays null when the device was offline while the banner was being built; the lifecycle
     * methods below check for that.
     */
    private AdView banner_adView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.frag_home,container,false);

        // The Mobile Ads SDK is initialized before init(), which creates and loads the banner.
        MobileAds.initialize(getActivity(), PreferenceUtil.getData(getActivity()).getString("admob_banner_id5",""));

        init();

        // The Personaly user id is set before Personaly.init, and the offer wall opened from row 9
        // depends on that setup.
        Personaly.CONFIG.setUserId(PreferenceUtil.getData(getActivity()).getString("user_id",""));
        Personaly.init(getActivity(), PreferenceUtil.getData(getActivity()).getString("PersonaLYOfferWallId",""));
        return view;
    }

    private void init() {

        ll_adview=(LinearLayout) view.findViewById(R.id.ll_adview);
        banner_ad(ll_adview);

        lv_home=(ListView) view.findViewById(R.id.lv_home);
        Adp_Earn adp_home= new Adp_Earn(getActivity());
        lv_home.setAdapter(adp_home);

        lv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row positions must match the order of the Adp_Earn arrays: 0 spin wheel, 1 daily
                // check-in, 2 bonus offer, 3–5 the three video networks, 6–7 tasks, 8–9 offer
                // walls.
                if (position==0){
                    startActivity(new Intent(getActivity(),Spinwheel.class));
                    MainActivity.show_click_ad();

                }else if (position==1){

                    if (InternetConnection.checkConnection(getActivity())){

                        SharedPreferences preferences = PreferenceUtil.getData(getActivity());

                        // The check-in is requested only when the stored flag is exactly "0". A
                        // missing flag reads as "", which counts as already done.
                        String dailycheck= preferences.getString("DailyCheckIn","");

                        if (dailycheck.equals("0")){
                            // The tag 2 is sent as credit_tag, and the response handler also uses
                            // it to choose the check-in toast.
                            AddCredit(2);
                        }else {
                            Toast.makeText(getActivity(), "DailyCheckIn Already done.", Toast.LENGTH_SHORT).show();
                        }

                    }else {
                        Toast.makeText(getActivity(), "Internet Connection Not Available.", Toast.LENGTH_SHORT).show();
                    }

                    // The ad hook runs whatever happened with the check-in.
                    MainActivity.show_click_ad();

                }else if (position==2){
                    startActivity(new Intent(getActivity(),SurpriceOffer.class));

                    MainActivity.show_click_ad();

                }else if (position==3){

                    SharedPreferences preferences= PreferenceUtil.getData(getActivity());

                    // Both values must be stored as decimal integers, because an absent key gives
                    // "" and parseInt then throws NumberFormatException. For example, AdMob "3"
                    // with AdMob_Limit "5" gives 3 < 5 and the video plays; at "5" the limit toast
                    // shows.
                    int adMob= Integer.parseInt(preferences.getString("AdMob",""));
                    int adMob_limit= Integer.parseInt(preferences.getString("AdMob_Limit",""));

                    if (adMob < adMob_limit){
                        MainActivity.admob_video_call();
                    }else {
                        Toast.makeText(getActivity(), "Today video watching limit is over", Toast.LENGTH_SHORT).show();
                    }

                    MainActivity.show_click_ad();

                }else if (position==4){
                    SharedPreferences preferences= PreferenceUtil.getData(getActivity());

                    // Uses the same integer-count-against-limit rule as the AdMob row, with the
                    // AppLovin keys.
                    int ApplovinMob= Integer.parseInt(preferences.getString("AppLovin",""));
                    int ApplovinMob_limit= Integer.parseInt(preferences.getString("AppLovin_Limit",""));

                    if (ApplovinMob < ApplovinMob_limit){
                        MainActivity.Appplovin_call();
                    }else {
                        Toast.makeText(getActivity(), "Today video watching limit is over", Toast.LENGTH_SHORT).show();
                    }
                    MainActivity.show_click_ad();

                }else if (position==5){

                    SharedPreferences preferences= PreferenceUtil.getData(getActivity());

                    // Uses the same count-against-limit rule with the Unity keys.
                    int UnityMob= Integer.parseInt(preferences.getString("Unity",""));
                    int UnityMob_limit= Integer.parseInt(preferences.getString("Unity_Limit",""));

                    if (UnityMob < UnityMob_limit){
                        MainActivity.Unity_call();
                    }else {
                        Toast.makeText(getActivity(), "Today video watching limit is over", Toast.LENGTH_SHORT).show();
                    }
                    MainActivity.show_click_ad();

                }else if (position==6){
                    startActivity(new Intent(getActivity(),PlayTravia.class));
                    MainActivity.show_click_ad();

                }else if (position==7){
                    startActivity(new Intent(getActivity(),PlayUserPoll.class));
                    MainActivity.show_click_ad();

                }else if (position==8){

                    SharedPreferences preferences = PreferenceUtil.getData(getActivity());

                    // The AdscendMedia offer wall intent is built from the stored publisher id,
                    // offer wall id and user id, each "" when absent.
                    Intent intent = OffersActivity.getIntentForOfferWall(
                            getActivity(),
                            preferences.getString("AdscendMediaPublisherId",""),
                            preferences.getString("AdscendMediaOfferWallId",""),
                            preferences.getString("user_id","")
                    );

                    startActivity(intent);

                    MainActivity.show_click_ad();
                }else if (position==9){

                    // Looks up the Personaly wall by the same stored id that onCreateView passed
                    // to Personaly.init.
                    OfferWallAd.get(
                            PreferenceUtil.getData(getActivity()).getString("PersonaLYOfferWallId", "")
                    ).show();

                    MainActivity.show_click_ad();
                }
            }
        });
    }


    /**
     * A fixed ten-row adapter. Rows are described by three parallel arrays indexed by position,
     * which must stay the same length and in the same order as the click handling in init().
     */
    class Adp_Earn extends BaseAdapter {

        private String[] title={"Spin Wheel","Daily Check in","Bonus Offer","Video Offer 1",
                "Video Offer 2","Video Offer 3","Instant Earning Task 1","Instant Earning Task 2",
                "Offerwall 1","Offerwall 2" };

        private String[] title_desc={"Spin the wheel and earn points",
                "Simply click and get your points","Follow instruction and get points",
                "Watch complete video and get points","Watch complete video and get points",
                "Watch complete video and get points","Follow instruction and get points",
                "Follow instruction and get points","Click and get multiple offers one place",
                "Click and get multiple offers one place"};

        private Integer[] image={R.drawable.spin, R.drawable.dailycheckin, R.drawable.offerwall_b, R.drawable.video_a,
                R.drawable.video_b, R.drawable.video_c, R.drawable.super_a, R.drawable.super_b,R.drawable.offer_a,R.drawable.offer_b};

        private Context context;
        private final Animation scaleUp;

        public Adp_Earn(Context context) {
            this.context = context;
            scaleUp = AnimationUtils.loadAnimation(context,R.anim.wave);
        }

        @Override
        public int getCount() {
            // The count comes from title_desc, so title and image need at least that many entries
            // or getView would index past their ends.
            return title_desc.length;
        }

        @Override
        public Object getItem(int position) {
            return title_desc[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Recycled row views are reused, and a new row is inflated only when there is none to
            // reuse.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate( R.layout.adap_offer, parent, false);
            }

            ImageView img = (ImageView) convertView.findViewById(R.id.img);
            TextView title_task=(TextView) convertView.findViewById(R.id.title_task);
            TextView desc_task=(TextView) convertView.findViewById(R.id.desc_task);
            TextView point_task=(TextView) convertView.findViewById(R.id.point_task);

            CardView cv= (CardView) convertView.findViewById(R.id.cv);

            img.setImageResource(image[position]);
            title_task.setText(title[position]);
            desc_task.setText(title_desc[position]);
            // Visibility is reset to VISIBLE on every bind because row views are recycled. Without
            // this, a card hidden for row 8 or 9 would stay hidden when its view is reused for
            // another row.
            cv.setVisibility(View.VISIBLE);

            // The two offer-wall cards are hidden only when their stored flag is exactly "0"; any
            // other value, including a missing one, keeps them visible.
            if (position == 8){

                if (PreferenceUtil.getData(context).getString("AdscendMediaVisible","").equalsIgnoreCase("0")){
                    cv.setVisibility(View.GONE);
                }

            }else if (position == 9){
                if (PreferenceUtil.getData(context).getString("PersonalyVisible","").equalsIgnoreCase("0")){
                    cv.setVisibility(View.GONE);
                }
            }

            // Point labels: row 0 shows "Free", rows 1–7 show stored point strings ("" when
            // absent), and rows 8 and 9 show "Earn".
            if (position==0) {
                point_task.setText("Free");

            }else if (position==1) {
                point_task.setText(PreferenceUtil.getData(context).getString("DailyCheckIn_points", ""));

            }else if (position==2) {
                point_task.setText(PreferenceUtil.getData(context).getString("surpriseOffer_points", ""));
                
            }else if (position==3) {
                point_task.setText(PreferenceUtil.getData(context).getString("AdMob_points", ""));

            }else if (position==4) {
                point_task.setText(PreferenceUtil.getData(context).getString("AppLovin_points", ""));

            }else if (position==5) {
                point_task.setText(PreferenceUtil.getData(context).getString("Unity_points", ""));

            }else if (position==6) {
                // The preference key contains a space, so whatever stores this value must use
                // exactly this key.
                point_task.setText(PreferenceUtil.getData(context).getString("Simple Task_points", ""));

            }else if (position==7) {
                point_task.setText(PreferenceUtil.getData(context).getString("Simple Task2_points", ""));

            }else if (position==8) {
                point_task.setText("Earn");

            }else if (position==9) {
                point_task.setText("Earn");

            }else if (position==10) {
                point_task.setText("Earn");

            }else if (position==11) {
                point_task.setText("Earn");
            }
            

            // A fresh 500 ms slide-in animation is loaded and started on every bind, so rows also
            // animate as they scroll back into view.
            Animation startAnimation = AnimationUtils.loadAnimation(context, R.anim.push_left_in);
            startAnimation.setDuration(500);
            convertView.startAnimation(startAnimation);
            return convertView;
        }
    }

    /**
     * Forwards the fragment's resume to the banner so it can continue refreshing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (banner_adView != null) {
            banner_adView.resume();
        }
    }

    /**
     * Pauses the banner while the fragment is not in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (banner_adView != null) {
            banner_adView.pause();
        }
    }

    /**
     * The banner is destroyed before super.onDestroy() to release its resources while the fragment
     * is still intact.
     */
    @Override
    public void onDestroy() {
        if (banner_adView != null) {
            banner_adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * When online, the container is shown, a BANNER-size AdView is created, its unit id is set
     * from preferences, it is added to the layout and then loaded. When offline, the container is
     * hidden and banner_adView stays null.
     */
    public void banner_ad(LinearLayout ll_adview){

        if (InternetConnection.checkConnection(getActivity())){
            ll_adview.setVisibility(View.VISIBLE);

            banner_adView = new AdView(getActivity());
            banner_adView.setAdSize(AdSize.BANNER);
            // This uses the admob_banner_id1 key, which is a different key from the
            // admob_banner_id5 value passed to MobileAds.initialize.
            banner_adView.setAdUnitId(PreferenceUtil.getData(getActivity()).getString("admob_banner_id1",""));
            // The request registers a fixed test device id.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            ll_adview.addView(banner_adView);
            banner_adView.loadAd(adRequest);

        }else {
            ll_adview.setVisibility(View.GONE);
        }
    }

    /**
     * POSTs a credit request tagged with n. On status "1", the four balance and check-in values
     * are stored, a toast is shown for n == 2, and MainActivity.AdMob_Call runs.
     */
    private void AddCredit(final int n) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url+ "addCreditForUser",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("commmo_respoce",response);
                        // The response may arrive after the fragment has detached; it is then
                        // dropped before any preferences are written.
                        if (getActivity() == null) {
                            return;
                        }

                        try {
                            JSONObject jota= new JSONObject(response);
                            // Any status other than "1" stores nothing and shows no message.
                            if (jota.getString("status").equalsIgnoreCase("1")){

                                // Each value is stored as the string the server returns, each with
                                // its own apply(). Saving DailyCheckIn lets the row-1 check refuse
                                // repeats once the server reports a value other than "0".
                                PreferenceUtil.putData(getActivity()).putString("UserTotalBalance", jota.getString("UserTotalBalance")).apply();
                                PreferenceUtil.putData(getActivity()).putString("UserReedemBalance", jota.getString("UserReedemBalance")).apply();
                                PreferenceUtil.putData(getActivity()).putString("UserNetBalance", jota.getString("UserNetBalance")).apply();
                                PreferenceUtil.putData(getActivity()).putString("DailyCheckIn", jota.getString("DailyCheckIn")).apply();

                                if (n ==2){
                                    Toast.makeText(getActivity(), "Daily Check-in points Added.", Toast.LENGTH_SHORT).show();
                                }

                                MainActivity.AdMob_Call();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network errors are ignored here, so a failed check-in gives the user no feedback.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){

            @Override
            protected Map<String, String> getParams() {

                SharedPreferences preferences = PreferenceUtil.getData(getActivity());
                
                Map<String, String> stringMap= new HashMap<>();
                stringMap.put("api_key", PreferenceUtil.Apikey);
                stringMap.put("user_id", preferences.getString("user_id",""));
                stringMap.put("credit_tag", String.valueOf(n));
                // The stored device_id is sent as credit_id.
                stringMap.put("credit_id",preferences.getString("device_id", ""));

                return stringMap;
            }
        };

        // Each attempt gets 20 seconds, and retry() rethrows, so the first failure ends the
        // request.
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

        // A new RequestQueue is created for every credit call.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }
}
