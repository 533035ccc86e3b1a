/*
 * Shows redeemable reward options in two grids, one per country choice, and lets the user open a
 * payment screen for any option they have enough points for. onCreateView inflates the layout and
 * calls init. When a connection is present, init sends one request, and the response is split by
 * ptm_reedem_type into paytm_arraylist and paypal_arraylist. Those lists back the two grid
 * adapters and are read again by the click listeners. The spinner switches which grid is visible,
 * and a banner ad is created only after a successful load; the lifecycle methods pause, resume and
 * destroy that ad.
 */
package com.qualetia.Fragements.Reward;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.qualetia.Common.InternetConnection;
import com.qualetia.Common.PreferenceUtil;
import com.qualetia.MainActivity;
import com.qualetia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Rewards extends Fragment {

    /**
     * Root of the inflated layout; init looks up every child view through it, so it must be set
     * before init runs.
     */
    private View view;

    private TextView tv_paytm_lable;
    private TextView tv_paypal_lable;
    private GridView lv_payment_criteria, lv_payment_criteria1;

    private LinearLayout ll_prog_view;


    /**
     * Rows from the server with ptm_reedem_type "1"; each map holds six ptm_ string fields, and
     * its order matches the positions in lv_payment_criteria.
     */
    private ArrayList<HashMap<String, String>> paytm_arraylist = new ArrayList<>();
    /**
     * Rows with ptm_reedem_type "2", backing lv_payment_criteria1 in the same way.
     */
    private ArrayList<HashMap<String, String>> paypal_arraylist = new ArrayList<>();

    private LinearLayout ll_adview;
    /**
     * Set only by banner_ad and null until then; the lifecycle methods check for null before using
     * it.
     */
    private com.google.android.gms.ads.AdView banner_adView;

    private Spinner spinner;
    /**
     * Spinner labels: spinner positions index this array, and onItemSelected compares the chosen
     * label with "INDIA" to pick the grid.
     */
    String[] Country = {"INDIA", "OTHER"};

    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.frag_reward, container, false);
        // MobileAds is initialised with the preference value under "admob_banner_id5", or an empty
        // string if that key is absent.
        MobileAds.initialize(getActivity(), PreferenceUtil.getData(getActivity()).getString("admob_banner_id5", ""));

        init();

        return view;
    }

    private void init() {
        lv_payment_criteria = (GridView) view.findViewById(R.id.lv_payment_criteria);
        lv_payment_criteria1 = (GridView) view.findViewById(R.id.lv_payment_criteria1);

        ll_prog_view = (LinearLayout) view.findViewById(R.id.ll_prog_view);
        ll_adview = (LinearLayout) view.findViewById(R.id.ll_adview);

        // Without a connection no request is sent, so both lists stay empty and neither grid gets
        // an adapter.
        if (InternetConnection.checkConnection(getActivity())) {
            ll_prog_view.setVisibility(View.VISIBLE);
            Webservice(1);
        } else {
            Toast.makeText(getActivity(), "Internet Connection Lost.", Toast.LENGTH_SHORT).show();
        }

        lv_payment_criteria.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.show_click_ad();

                // The option opens only when its ptm_points is strictly below the stored
                // UserNetBalance. For example, 500 points against a balance of 500 shows the
                // toast, while 499 opens pay_tm_pay. Both values go through Integer.parseInt, so a
                // missing balance (default "") or a non-numeric string throws
                // NumberFormatException.
                if (Integer.parseInt(paytm_arraylist.get(position).get("ptm_points")) < Integer.parseInt(PreferenceUtil.getData(getActivity()).getString("UserNetBalance", ""))) {
                    Intent intent = new Intent(getActivity(), pay_tm_pay.class);
                    // The id and points are passed on as the same strings the server sent.
                    intent.putExtra("ptm_id", paytm_arraylist.get(position).get("ptm_id"));
                    intent.putExtra("ptm_points", paytm_arraylist.get(position).get("ptm_points"));
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "You have to collect more points for money..", Toast.LENGTH_SHORT).show();
                }
            }
        });
        lv_payment_criteria1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.show_click_ad();

                // Same check as the first grid, but against the type "2" rows and opening
                // pay_pal_pay instead.
                if (Integer.parseInt(paypal_arraylist.get(position).get("ptm_points")) < Integer.parseInt(PreferenceUtil.getData(getActivity()).getString("UserNetBalance", ""))) {
                    Intent intent = new Intent(getActivity(), pay_pal_pay.class);
                    intent.putExtra("ptm_id", paypal_arraylist.get(position).get("ptm_id"));
                    intent.putExtra("ptm_points", paypal_arraylist.get(position).get("ptm_points"));
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "You have to collect more points for money..", Toast.LENGTH_SHORT).show();
                }
            }
        });

        spinner = (Spinner) view.findViewById(R.id.sp_country_selec);

        // The adapter wraps the Country array, so spinner position 0 is INDIA and position 1 is
        // OTHER.
        ArrayAdapter<String> adapter = new ArrayAdapter(getActivity(), R.layout.spinner_text, Country);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner also reports its initial selection once its adapter is set. So this
                // runs at startup with INDIA as well as on each user change, and each run calls
                // show_click_ad.
                MainActivity.show_click_ad();

                // Any label other than INDIA shows the second grid and hides the first.
                if (Country[position].equalsIgnoreCase("INDIA")) {
                    lv_payment_criteria.setVisibility(View.VISIBLE);
                    lv_payment_criteria1.setVisibility(View.GONE);
                } else {
                    lv_payment_criteria.setVisibility(View.GONE);
                    lv_payment_criteria1.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // banner_adView stays null until a load has succeeded while a connection was present.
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
        // The ad is destroyed before the fragment's own teardown runs.
        if (banner_adView != null) {
            banner_adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Builds a new AdView with the unit id stored under "admob_banner_id1", adds it to the
     * container and starts loading; without a connection it hides the container instead. Each call
     * adds another AdView to the container and replaces the field, so only the latest one receives
     * the lifecycle calls.
     */
    public void banner_ad(LinearLayout ll_adview) {
        if (InternetConnection.checkConnection(getActivity())) {
            ll_adview.setVisibility(View.VISIBLE);
            banner_adView = new com.google.android.gms.ads.AdView(getActivity());
            banner_adView.setAdSize(AdSize.BANNER);
            banner_adView.setAdUnitId(PreferenceUtil.getData(getActivity()).getString("admob_banner_id1", ""));

            // The request is built with one registered test device id.
            final AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            ll_adview.addView(banner_adView);
            banner_adView.loadAd(adRequest);
        } else {
            ll_adview.setVisibility(View.GONE);
        }
    }

    //________________    WebService Method  _____________________

    private void Webservice(final int num) {

        // The progress view is shown before num is checked, so a num other than 1 leaves it
        // visible and sends no request.
        ll_prog_view.setVisibility(View.VISIBLE);
        if (num == 1) {
            // POSTs to Base_url plus "getReedemCriteria"; the form body carries api_key from
            // getParams below.
            final StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "getReedemCriteria", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("reward_criteria", response.toString());

                    // A response that arrives after the fragment has left its activity is dropped,
                    // because getActivity would be null for the adapters and the ad.
                    if (Rewards.this.getActivity() != null) {
                        try {
                            JSONObject jobj = new JSONObject(response);
                            String status = jobj.getString("status");
                            if (status.equalsIgnoreCase("1")) {
                                JSONArray jarry = jobj.getJSONArray("criteriaList");

                                // Both lists are cleared before refilling, so a repeated load does
                                // not duplicate rows.
                                paypal_arraylist.clear();
                                paytm_arraylist.clear();

                                // An empty criteriaList leaves the lists cleared, any earlier
                                // adapters in place and the progress view showing.
                                if (jarry.length() > 0) {
                                    for (int i = 0; i < jarry.length(); i++) {
                                        JSONObject jobject = jarry.getJSONObject(i);
                                        HashMap hash = new HashMap<String, String>();
                                        hash.put("ptm_id", jobject.getString("ptm_id"));
                                        hash.put("ptm_reedem_type", jobject.getString("ptm_reedem_type"));
                                        hash.put("ptm_points", jobject.getString("ptm_points"));
                                        hash.put("ptm_money", jobject.getString("ptm_money"));
                                        hash.put("ptm_name", jobject.getString("ptm_name"));
                                        hash.put("ptm_image", jobject.getString("ptm_image"));

                                        // Rows whose type is neither "1" nor "2" are parsed but
                                        // kept in neither list.
                                        if (jobject.getString("ptm_reedem_type").equalsIgnoreCase("1")) {
                                            paytm_arraylist.add(hash);
                                        } else if (jobject.getString("ptm_reedem_type").equalsIgnoreCase("2")) {
                                            paypal_arraylist.add(hash);
                                        }

                                    }

                                    // New adapters are built over the same list instances the
                                    // click listeners read, so a clicked position maps to the
                                    // matching row.
                                    Adp_reward adp = new Adp_reward(getActivity(), paytm_arraylist);
                                    lv_payment_criteria.setAdapter(adp);

                                    Adp_reward_paypal adp1 = new Adp_reward_paypal(getActivity(), paypal_arraylist);
                                    lv_payment_criteria1.setAdapter(adp1);

                                    // After a load the first grid is shown, which matches the
                                    // spinner's first entry, INDIA.
                                    lv_payment_criteria1.setVisibility(View.GONE);
                                    lv_payment_criteria.setVisibility(View.VISIBLE);

                                    // The progress view is hidden on this success path and on a
                                    // network error; a status other than "1" or a JSON error
                                    // leaves it showing.
                                    ll_prog_view.setVisibility(View.GONE);
                                    banner_ad(ll_adview);
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error only hides the progress view; the lists and grids keep
                    // whatever they held.
                    ll_prog_view.setVisibility(View.GONE);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> pam = new HashMap<String, String>();
                    pam.put("api_key", PreferenceUtil.Apikey);
                    return pam;
                }
            };

            // Custom policy: each attempt waits up to 50000 ms, and retry() rethrows, so Volley
            // never re-sends the request.
            stringRequest.setRetryPolicy(new RetryPolicy() {
                @Override
                public int getCurrentTimeout() {
                    return 50000;
                }

                @Override
                public int getCurrentRetryCount() {
                    return 50000;
                }

                @Override
                public void retry(VolleyError error) throws VolleyError {
                    throw error;
                }
            });

            // A new request queue is created for this call, and the request runs on it.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);
        }
    }
}
