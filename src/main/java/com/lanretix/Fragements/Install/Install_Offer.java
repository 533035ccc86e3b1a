/*
 * Loads the install offers from getCustomOfferWallList into a static list of string maps and shows
 * them in a grid through the nested adapter. While the request runs, a progress view takes the
 * place of the content. Tapping a cell opens InstallOffer_Details with that offer's map as an
 * extra. The banner ad is added only after a non-empty list is shown, and its pause, resume and
 * destroy follow the fragment's lifecycle.
 */
package com.lanretix.Fragements.Install;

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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Install_Offer extends Fragment {

    /**
     * gv_install_offer and cus_arrayList are static, so every instance of this fragment shares
     * them. The list holds one map per offer, keyed by the tco_ field names from the response.
     */
    public static GridView gv_install_offer;
    private View view;
    private LinearLayout ll_prog_view;
    private LinearLayout ll_main;
    public static ArrayList<HashMap<String, String>> cus_arrayList = new ArrayList<>();

    private LinearLayout ll_adview;
    private AdView banner_adView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_install_offer, container, false);
        // Initializes Mobile Ads with the value stored under "admob_banner_id5" before init()
        // starts the request that later leads to the banner load.
        MobileAds.initialize(getActivity(), PreferenceUtil.getData(getActivity()).getString("admob_banner_id5",""));
        init();
        return view;
    }

    private void init() {
        gv_install_offer = (GridView) view.findViewById(R.id.gv_install_offer);
        ll_prog_view = (LinearLayout) view.findViewById(R.id.ll_prog_view);
        ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        ll_adview = (LinearLayout) view.findViewById(R.id.ll_adview);
        gv_install_offer.setFocusable(false);


        // With a connection, ll_main is hidden and the progress view shown until a response
        // arrives. Without one, only a toast appears and the layout stays as inflated.
        if (InternetConnection.checkConnection(getActivity())) {
            ll_main.setVisibility(View.GONE);
            ll_prog_view.setVisibility(View.VISIBLE);
            Webservice(1);
        } else {
            Toast.makeText(getActivity(), "Internet Connection Not Available..", Toast.LENGTH_SHORT).show();
        }

        gv_install_offer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes cus_arrayList, which is the same list object the adapter reads,
                // so the tapped cell and the map line up. The HashMap is Serializable and is
                // passed whole as the "single_offer_details" extra.
                Intent intent = new Intent(getActivity(), InstallOffer_Details.class);
                intent.putExtra("single_offer_details", cus_arrayList.get(position));
                startActivity(intent);
                MainActivity.show_click_ad();
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();

        // banner_adView is null until a successful load calls banner_ad, so onResume, onPause and
        // onDestroy all check it first.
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

    public void banner_ad(LinearLayout ll_banner) {
        if (InternetConnection.checkConnection(getActivity())) {
            ll_banner.setVisibility(View.VISIBLE);
            // Any earlier AdView is destroyed before a new one is created, so a repeated
            // successful load does not keep the previous banner's ad running.
            if (banner_adView != null) {
                banner_adView.destroy();
            }
            banner_adView = new AdView(getActivity());
            banner_adView.setAdSize(AdSize.BANNER);
            banner_adView.setAdUnitId(PreferenceUtil.getData(getActivity()).getString("admob_banner_id1",""));
            AdRequest request = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            ll_banner.addView(banner_adView);
            banner_adView.loadAd(request);
        } else {
            ll_banner.setVisibility(View.GONE);
        }

    }

    /**
     * Only i == 1 builds a request, and it posts nothing but api_key.
     */
    private void Webservice(int i) {
        if (i == 1) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "getCustomOfferWallList", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("resp", response);


                    // The response can arrive after the fragment has detached, when getActivity()
                    // returns null. The whole handler is then skipped, because the adapter, the
                    // toasts and the ad all need a Context.
                    if (getActivity() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The shared list is cleared before the status is checked. A non-"1"
                            // status leaves it empty, and a parse error midway leaves only the
                            // offers read so far.
                            cus_arrayList.clear();
                            if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                JSONArray data = jsonObject.getJSONArray("offerWallDetails");
                                // An empty array adds nothing and skips the display block, so the
                                // progress view stays visible and ll_main stays hidden.
                                if (data.length() > 0) {
                                    for (int i = 0; i < data.length(); ++i) {
                                        JSONObject offer = data.getJSONObject(i);
                                        HashMap<String, String> map = new HashMap<String, String>();

                                        // Each field is read with getString, which throws
                                        // JSONException when the key is missing and returns
                                        // numbers and other values as text.
                                        map.put("tco_id", offer.getString("tco_id"));
                                        map.put("tco_name", offer.getString("tco_name"));
                                        map.put("tco_app_link", offer.getString("tco_app_link"));
                                        map.put("tco_package_name", offer.getString("tco_package_name"));
                                        map.put("tco_banner", offer.getString("tco_banner"));
                                        map.put("tco_app_icon", offer.getString("tco_app_icon"));
                                        map.put("tco_app_description", offer.getString("tco_app_description"));
                                        map.put("tco_total_credit", offer.getString("tco_total_credit"));
                                        map.put("tco_install_credit", offer.getString("tco_install_credit"));
                                        map.put("tco_after_install_credit", offer.getString("tco_after_install_credit"));


                                        // adding HashMap to ArrayList
                                        cus_arrayList.add(map);
                                    }
                                    if (getActivity() != null) {
                                        // Each successful load sets a new adapter over the shared
                                        // list. The banner is requested only here, after the grid
                                        // has been made visible.
                                        Adp_InstallOffer adp_installOffer = new Adp_InstallOffer(getActivity(), cus_arrayList);
                                        gv_install_offer.setAdapter(adp_installOffer);
                                        ll_prog_view.setVisibility(View.GONE);
                                        ll_main.setVisibility(View.VISIBLE);
                                        banner_ad(ll_adview);
                                    }
                                }
                            } else {
                                // On a non-"1" status the progress view and the grid are hidden,
                                // ll_main stays hidden as init left it, and the server's message
                                // is shown.
                                ll_prog_view.setVisibility(View.GONE);
                                gv_install_offer.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors and timeouts hide the progress view and the grid and show a
                    // fixed message, with no retry.
                    if (getActivity() != null) {
                        ll_prog_view.setVisibility(View.GONE);
                        gv_install_offer.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "Please try again later.", Toast.LENGTH_SHORT).show();
                    }
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("api_key", PreferenceUtil.Apikey);

                    return param;
                }
            };

            // Each attempt waits up to 20 seconds. retry() rethrows the error, so Volley makes
            // only one attempt before calling the error listener.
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

            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Reads rows directly from the list it is given without copying it, so a change to
     * cus_arrayList shows up the next time a row is bound.
     */
    static class Adp_InstallOffer extends BaseAdapter {


        private Context context;
        private ArrayList<HashMap<String, String>> offerwalllist1;

        private ImageView app_icon;
        private TextView app_title, app_credits;

        public Adp_InstallOffer(Context context, ArrayList<HashMap<String, String>> offerwalllist1) {
            super();
            this.context = context;
            this.offerwalllist1 = offerwalllist1;
        }

        /**
         * Sets only the context and leaves offerwalllist1 null; only the other constructor gives
         * the adapter rows to show.
         */
        public Adp_InstallOffer(Context context) {
            super();
            this.context = context;

        }


        @Override
        public int getCount() {
            return offerwalllist1.size();
        }


        @Override
        public Object getItem(int position) {
            return offerwalllist1.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position, for example 3 for the fourth offer.
            return position;
        }

        /**
         * Inflates a new row on every call and ignores convertView, so no row view is reused. The
         * app_icon, app_title and app_credits fields are overwritten on each call and point only
         * at the last row bound.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.adap_installoffer2, parent, false);

            app_icon = (ImageView) convertView.findViewById(R.id.app_icon);
            app_title = (TextView) convertView.findViewById(R.id.app_title);
            app_credits = (TextView) convertView.findViewById(R.id.app_credits);


            // Picasso loads the icon URL asynchronously into the row's ImageView. The credit text
            // comes from tco_total_credit, so "50" becomes "Get 50 Points".
            Picasso.with(context).load(offerwalllist1.get(position).get("tco_app_icon")).into(app_icon);
            app_title.setText(offerwalllist1.get(position).get("tco_name"));
            app_credits.setText("Get " + offerwalllist1.get(position).get("tco_total_credit") + " Points");


            return convertView;
        }


    }
}
