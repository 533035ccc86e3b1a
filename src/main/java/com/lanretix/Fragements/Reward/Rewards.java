/*
 * Fetches redemption criteria from the server with a Volley POST and splits them by redeem type
 * into a Paytm list and a PayPal list. Each list feeds its own GridView, and a country spinner
 * shows one grid and hides the other. Tapping an entry opens the matching payout activity only
 * when the stored user balance is greater than that entry's points. A banner ad is created only
 * after a successful load, and the fragment lifecycle methods pause, resume and destroy it.
 */
package com.lanretix.Fragements.Reward;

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
import com.lanretix.Common.InternetConnection;
import com.lanretix.Common.PreferenceUtil;
import com.lanretix.MainActivity;
import com.lanretix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Rewards extends Fragment {


    private View view;
    private GridView lv_payment_criteria , lv_payment_criteria1;
    /**
     * Each map holds the keys ptm_id, ptm_reedem_type, ptm_points, ptm_money, ptm_name and
     * ptm_image. The click handler reads this list by grid position, so its order must match the
     * adapter built from it.
     */
    private ArrayList<HashMap<String, String>> paytm_arraylist = new ArrayList<HashMap<String, String>>();

    /**
     * Filled the same way from entries of redeem type 2, and read by position in the second grid's
     * click handler.
     */
    private ArrayList<HashMap<String, String>> paypal_arraylist = new ArrayList<HashMap<String, String>>();

    private Spinner spinner;

    private TextView tv_paytm_lable,tv_paypal_lable;

    /**
     * The order sets the spinner positions, and onItemSelected looks up the chosen name with
     * Country[position]. INDIA at index 0 is the default selection, which matches the Paytm grid
     * being made visible after loading.
     */
    String[] Country = { "INDIA","OTHER"};

    private AdView banner_adView;
    private LinearLayout ll_prog_view, ll_adview;
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {



        // init() calls findViewById on this field, so the layout must be inflated before init
        // runs.
        view = inflater.inflate(R.layout.frag_reward, container, false);

        // The ad id is read from stored preferences under admob_banner_id5, with an empty string
        // if it is missing.
        MobileAds.initialize(getActivity(), PreferenceUtil.getData(getActivity()).getString("admob_banner_id5", ""));
        init();


        return view;
    }
    private void init() {


        lv_payment_criteria = (GridView) view.findViewById(R.id.lv_payment_criteria);
        lv_payment_criteria1 = (GridView) view.findViewById(R.id.lv_payment_criteria1);

        ll_prog_view=(LinearLayout)view.findViewById(R.id.ll_prog_view);
        ll_adview=(LinearLayout)view.findViewById(R.id.ll_adview);

        // With no connection, no request is sent, so both grids stay empty and the only feedback
        // is the toast.
        if (InternetConnection.checkConnection(getActivity())) {
            ll_prog_view.setVisibility(View.VISIBLE);
            Webservice(1);

        } else {
            Toast.makeText(getActivity(), "Internet Connection Lost.", Toast.LENGTH_SHORT).show();
        }

        lv_payment_criteria.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                MainActivity.show_click_ad();


                // The check uses strict less-than. For example, an entry costing 500 points with a
                // balance of 500 shows the toast, and a balance of 501 opens pay_tm_pay.
                if(Integer.parseInt(paytm_arraylist.get(position).get("ptm_points")) < Integer.parseInt(PreferenceUtil.getData(getActivity()).getString("UserNetBalance",""))){


                    Intent intent=new Intent(getActivity(),pay_tm_pay.class);
                    // The entry id and its point cost are passed to the payout screen as string
                    // extras.
                    intent.putExtra("ptm_id",paytm_arraylist.get(position).get("ptm_id"));
                    intent.putExtra("ptm_points",paytm_arraylist.get(position).get("ptm_points"));
                    startActivity(intent);

                }else{
                    Toast.makeText(getActivity(), "You have to collect more points for money..", Toast.LENGTH_SHORT).show();
                }


            }
        });
        lv_payment_criteria1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                MainActivity.show_click_ad();
                // Same rule as the Paytm grid, applied to the PayPal list and launching
                // pay_pal_pay instead.
                if(Integer.parseInt(paypal_arraylist.get(position).get("ptm_points")) < Integer.parseInt(PreferenceUtil.getData(getActivity()).getString("UserNetBalance",""))){


                    Intent intent=new Intent(getActivity(),pay_pal_pay.class);
                    intent.putExtra("ptm_id",paypal_arraylist.get(position).get("ptm_id"));
                    intent.putExtra("ptm_points",paypal_arraylist.get(position).get("ptm_points"));
                    startActivity(intent);

                }else{
                    Toast.makeText(getActivity(), "You have to collect more points for money..", Toast.LENGTH_SHORT).show();
                }

            }
        });


        spinner = (Spinner)view. findViewById(R.id.sp_country_selec);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_text, Country);
        // Closed spinner items use R.layout.spinner_text, and open ones use the platform's
        // one-line dropdown row.
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spinner.setAdapter(adapter);
        // INDIA shows the Paytm grid, anything else the PayPal grid
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.show_click_ad();
                if(Country[position].equalsIgnoreCase("INDIA")){
                    lv_payment_criteria.setVisibility(View.VISIBLE);
                    lv_payment_criteria1.setVisibility(View.GONE);
                }else{
                    lv_payment_criteria.setVisibility(View.GONE);
                    lv_payment_criteria1.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

    }
    @Override
    public void onResume() {
        super.onResume();

        // banner_adView stays null until banner_ad runs after a successful load, so each lifecycle
        // call checks for null first.
        if(banner_adView != null) {
            banner_adView.resume();
        }



    }

    @Override
    public void onPause() {
        super.onPause();



        if(banner_adView != null) {
            banner_adView.pause();
        }

    }

    @Override
    public void onDestroy() {

        // The ad view is destroyed before super.onDestroy so it is released while the fragment is
        // still valid.
        if(banner_adView != null ) {
            banner_adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Builds the AdView in code with the banner size and the unit id stored under
     * admob_banner_id1, then adds it to the given container before loading. Without a connection,
     * the container is hidden instead.
     */
    public void banner_ad(LinearLayout ll_adview){

        if(InternetConnection.checkConnection(getActivity())){
            ll_adview.setVisibility(View.VISIBLE);
            banner_adView = new AdView(getActivity());
            banner_adView.setAdSize(AdSize.BANNER);
            banner_adView.setAdUnitId(PreferenceUtil.getData(getActivity()).getString("admob_banner_id1", ""));
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
            ll_adview.addView(banner_adView);
            banner_adView.loadAd(adRequest);
        }else{
            ll_adview.setVisibility(View.GONE);

        }


    }
    /**
     * Only code 1 builds and sends a request. Any other code only shows the progress view.
     */
    private void Webservice(final int code) {
        ll_prog_view.setVisibility(View.VISIBLE);
        StringRequest stringRequest=null;

     if (code == 1){
            stringRequest=new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "getReedemCriteria", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("reward_criteria", response.toString());
                    // The response may arrive after the fragment is detached. In that case
                    // getActivity() returns null and the response is dropped.
                    if(getActivity()!=null){

                        try {
                            JSONObject obj = new JSONObject(response);
                            // Status is compared as a string. Any value other than "1" leaves the
                            // lists and the progress view as they were.
                            if (obj.getString("status").equalsIgnoreCase("1")) {

                                JSONArray criteriaList= obj.getJSONArray("criteriaList");

                                // Both lists are cleared before refilling so a repeated call does
                                // not append duplicates to data the grids already show.
                                paypal_arraylist.clear();
                                paytm_arraylist.clear();
                                // With an empty criteriaList, none of the steps below run, so the
                                // adapters are not set, the progress view stays visible and no
                                // banner is requested.
                                if (criteriaList.length() > 0) {
                                    for (int i = 0; i < criteriaList.length(); i++) {
                                        JSONObject criterion = criteriaList.getJSONObject(i);
                                        HashMap<String,String> map = new HashMap<String, String>();
                                        map.put("ptm_id",criterion.getString("ptm_id"));
                                        map.put("ptm_reedem_type",criterion.getString("ptm_reedem_type"));
                                        map.put("ptm_points",criterion.getString("ptm_points"));
                                        map.put("ptm_money",criterion.getString("ptm_money"));
                                        map.put("ptm_name",criterion.getString("ptm_name"));
                                        map.put("ptm_image",criterion.getString("ptm_image"));
                                        // redeem type 1 goes to the Paytm list, type 2 to the PayPal list
                                        if(criterion.getString("ptm_reedem_type").equalsIgnoreCase("1")){
                                            paytm_arraylist.add(map);
                                        }else if(criterion.getString("ptm_reedem_type").equalsIgnoreCase("2")){
                                            paypal_arraylist.add(map);
                                        }

                                    }


                                    // The adapters are created only after both lists are filled.
                                    // The visibility reset that follows shows the Paytm grid,
                                    // matching the spinner's default INDIA.
                                    Adp_reward adapter_criteria = new Adp_reward(getActivity(), paytm_arraylist);
                                    lv_payment_criteria.setAdapter(adapter_criteria);

                                    Adp_reward_paypal adapter_criteria_paypal = new Adp_reward_paypal(getActivity(), paypal_arraylist);
                                    lv_payment_criteria1.setAdapter(adapter_criteria_paypal);
                                    lv_payment_criteria1.setVisibility(View.GONE);
                                    lv_payment_criteria.setVisibility(View.VISIBLE);

                                    ll_prog_view.setVisibility(View.GONE);
                                    // The banner is requested only once criteria have been shown.
                                    banner_ad(ll_adview);
                                }
                            }
                        } catch (JSONException e) {
                            // On malformed JSON, the stack trace is printed and the progress view
                            // is left as it was.
                            e.printStackTrace();
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error only hides the progress view, so the grids keep
                    // whatever they showed before.
                    ll_prog_view.setVisibility(View.GONE);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // The POST form body carries a single field, api_key, taken from
                    // PreferenceUtil.Apikey.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", PreferenceUtil.Apikey);

                    return params;
                }
            };
            // Each attempt gets a 50000 ms timeout. retry rethrows the error it receives, so
            // Volley stops after the first failure and passes it to the ErrorListener.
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
            // A new request queue is created on every call, using the activity as its context.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);

        }
        }




}
