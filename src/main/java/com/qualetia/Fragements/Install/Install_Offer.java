/*
 * Lists custom install offers in a grid. When the view is created and the device is online, it
 * posts the api key to getCustomOfferWallList and parses each entry of offerWallDetails into a
 * string map. The maps go into the static cus_arrayList, which both the adapter and the item-click
 * handler read. A progress view is shown until a successful non-empty response swaps it for the
 * main content and requests a banner ad. Tapping a cell opens InstallOffer_Details with the map at
 * that position.
 */
package com.qualetia.Fragements.Install;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Install_Offer extends Fragment {
    private View view;
    /**
     * Both static fields outlive this fragment instance. The grid field is reassigned on each
     * onCreateView, and the list is shared with anything else that reads it.
     */
    public static GridView gv_install_offer;
    public static ArrayList<HashMap<String, String>> cus_arrayList = new ArrayList<>();
    private LinearLayout ll_prog_view;
    private LinearLayout ll_main,ll_adview;
    private AdView banner_adView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is kept in a field because init looks up every child from it, so init has to
        // run after this inflation.
        view = inflater.inflate(R.layout.frag_install_offer, container, false);

        MobileAds.initialize(getActivity(), PreferenceUtil.getData(getActivity()).getString("admob_banner_id5", ""));
        init();


        return view;
    }

    private void init() {

        gv_install_offer = (GridView) view.findViewById(R.id.gv_install_offer);
        ll_prog_view = (LinearLayout) view.findViewById(R.id.ll_prog_view);
        ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        ll_adview = (LinearLayout)view.findViewById(R.id.ll_adview);

        gv_install_offer.setFocusable(false);

        // When offline only a toast is shown. No request is sent and the list is not cleared, so
        // it still holds whatever an earlier load left there.
        if (InternetConnection.checkConnection(getActivity())) {
            ll_main.setVisibility(View.GONE);
            ll_prog_view.setVisibility(View.VISIBLE);
            Webservice(1);


        } else {
            Toast.makeText(getActivity(), "Internet Connection Not Available..", Toast.LENGTH_SHORT).show();
        }


        gv_install_offer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                Intent intent = new Intent(getActivity(), InstallOffer_Details.class);
                // The position indexes cus_arrayList directly, which matches the grid only because
                // the adapter is built over that same list. A HashMap is Serializable, so it can
                // be passed as an extra.
                intent.putExtra("single_offer_details", cus_arrayList.get(i));
                startActivity(intent);
                MainActivity.show_click_ad();


            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (banner_adView != null)
        {
            banner_adView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (banner_adView != null)
        {
            banner_adView.pause();
        }
    }


    @Override
    public void onDestroy() {

        if (banner_adView != null)
        {
            banner_adView.destroy();
        }
        super.onDestroy();
    }
    /**
     * Called after each successful load. Any earlier banner is destroyed before a new one is
     * created and added to the container.
     */
    public void banner_ad(LinearLayout ll_adview){

        if(InternetConnection.checkConnection(getActivity())) {

            ll_adview.setVisibility(View.VISIBLE);
            if (banner_adView != null) {
                banner_adView.destroy();
            }
            banner_adView = new AdView(getActivity());
            banner_adView.setAdSize(AdSize.BANNER);
            banner_adView.setAdUnitId(PreferenceUtil.getData(getActivity()).getString("admob_banner_id1", ""));
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            ll_adview.addView(banner_adView);
            banner_adView.loadAd(adRequest);
        }else {
            ll_adview.setVisibility(View.GONE);
        }
    }
    /**
     * Only i == 1 sends a request, and the POST carries just the api key.
     */
    private void Webservice(int i) {
        if (i == 1) {

            StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "getCustomOfferWallList",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            Log.e("resp", s);
                            // The response can arrive after the fragment has detached; a null
                            // activity skips all parsing and view work.
                            if (getActivity() != null) {
                                try {
                                    JSONObject cus_object = new JSONObject(s);
                                    // The list is cleared before the status is checked, so a
                                    // failure status also empties previously loaded offers. The
                                    // adapter wraps this same list object, so it sees the change.
                                    cus_arrayList.clear();
                                    if (cus_object.getString("status").equalsIgnoreCase("1")) {


                                        HashMap<String, String> custom_map;
                                        JSONArray offerWallDetails = cus_object.getJSONArray("offerWallDetails");

                                        // With an empty array nothing below runs, so the progress
                                        // view stays visible and ll_main stays hidden.
                                        if (offerWallDetails.length() > 0) {

                                            for (int i = 0; i < offerWallDetails.length(); i++) {


                                                // Each entry must carry all ten tco_ keys. A missing
                                                // key throws JSONException, which ends the loop and
                                                // leaves the list with the entries parsed so far
                                                // while the progress view stays shown.
                                                JSONObject single_object = offerWallDetails.getJSONObject(i);

                                                custom_map = new HashMap<String, String>();
                                                custom_map.put("tco_id", single_object.getString("tco_id"));
                                                custom_map.put("tco_name", single_object.getString("tco_name"));
                                                custom_map.put("tco_app_link", single_object.getString("tco_app_link"));
                                                custom_map.put("tco_package_name", single_object.getString("tco_package_name"));
                                                custom_map.put("tco_banner", single_object.getString("tco_banner"));
                                                custom_map.put("tco_app_icon", single_object.getString("tco_app_icon"));
                                                custom_map.put("tco_app_description", single_object.getString("tco_app_description"));
                                                custom_map.put("tco_total_credit", single_object.getString("tco_total_credit"));
                                                custom_map.put("tco_install_credit", single_object.getString("tco_install_credit"));
                                                custom_map.put("tco_after_install_credit", single_object.getString("tco_after_install_credit"));


                                                cus_arrayList.add(custom_map);

                                            }

                                            if (getActivity() != null) {

                                                // A new adapter is made on each load, but it reads
                                                // the shared list itself rather than a snapshot.
                                                Adp_InstallOffer adp_installOffer = new Adp_InstallOffer(getActivity(), cus_arrayList);
                                                gv_install_offer.setAdapter(adp_installOffer);
                                                ll_prog_view.setVisibility(View.GONE);
                                                ll_main.setVisibility(View.VISIBLE);

                                                banner_ad(ll_adview);
                                            }
                                        }
                                    } else {

                                        // For a non-"1" status the progress view and grid are
                                        // hidden; ll_main stays hidden as init set it, so only the
                                        // server's message is seen.
                                        ll_prog_view.setVisibility(View.GONE);
                                        gv_install_offer.setVisibility(View.GONE);
                                        Toast.makeText(getActivity(), cus_object.getString("message"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Network errors and timeouts hide the same views and show a generic
                            // toast, but only while the fragment is still attached.
                            if (getActivity() != null) {
                                ll_prog_view.setVisibility(View.GONE);
                                gv_install_offer.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), "Please try again later.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }) {

                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<>();
                    params.put("api_key", PreferenceUtil.Apikey);

                    return params;
                }


            };
            // Each attempt waits up to 20000 ms. retry rethrows, so no second attempt is made.
            stringRequest.setRetryPolicy(new com.android.volley.RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 20000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 20000;
                }

                @Override
                public void retry(VolleyError volleyError) throws VolleyError {
                    throw volleyError;
                }
            });


            // The activity is read when the request is queued; init runs from onCreateView, so the
            // fragment is attached at that point.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);


        }
    }


    /**
     * Adapts a list of offer maps to grid cells. The item at a position is the map itself, and the
     * item id is just the position.
     */
    static class Adp_InstallOffer extends BaseAdapter {
        private Context context;
        private ArrayList<HashMap<String, String>> offerwalllist1;
        private ImageView app_icon;
        private TextView app_title, app_credits;

        public Adp_InstallOffer(Context context, ArrayList<HashMap<String, String>> offerwalllist1) {
            this.context = context;
            this.offerwalllist1 = offerwalllist1;
        }


        /**
         * This constructor sets only the context and leaves the list unset; this class builds its
         * adapter with the two-argument form.
         */
        public Adp_InstallOffer(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return offerwalllist1.size();
        }

        @Override
        public Object getItem(int i) {
            return offerwalllist1.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View row_view = li.inflate(R.layout.adap_installoffer2, viewGroup, false);


            app_icon = (ImageView) row_view.findViewById(R.id.app_icon);
            app_title = (TextView) row_view.findViewById(R.id.app_title);
            app_credits = (TextView) row_view.findViewById(R.id.app_credits);

            Picasso.with(context).load(offerwalllist1.get(i).get("tco_app_icon")).into(app_icon);

            app_title.setText(offerwalllist1.get(i).get("tco_name"));
            // For example, a tco_total_credit of "50" shows "Get 50 Points"; the value is shown as
            // received, without parsing.
            app_credits.setText("Get " + offerwalllist1.get(i).get("tco_total_credit") + " Points");


            return row_view;
        }


    }


}
