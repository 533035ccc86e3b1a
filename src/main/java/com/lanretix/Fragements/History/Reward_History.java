/*
 * Shows the signed-in user's redemption history as a list. When the fragment is created and the
 * device is online, it shows a progress panel and POSTs the API key and stored user id to the
 * getReedemHistory endpoint. The Volley response listener turns each returned record into a string
 * map in arrayList, binds Adp_reward_history to the list and then switches between three panels:
 * the list, the empty-state ll_whoops and the progress view. When every field of the response
 * parses, exactly one of those panels ends up visible. A network error hides only the progress
 * panel.
 */
package com.lanretix.Fragements.History;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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

public class Reward_History extends Fragment {

    private View view;
    private ListView lv_reward_history;
    private LinearLayout ll_whoops, ll_prog_view;
    /**
     * One map per redemption record, keyed by the reedem_* field names, appended in response
     * order. It is not cleared before filling, so rows accumulate across responses handled by the
     * same fragment instance.
     */
    private ArrayList<HashMap<String,String>> arrayList= new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, because the fragment manager
        // attaches the returned view. init() must run after this assignment, since it looks up
        // child views inside view.
        view= inflater.inflate(R.layout.frag_reward_history,container,false);
        init();

        return view;
    }

    private void init() {
        
        lv_reward_history=(ListView) view.findViewById(R.id.lv_reward_history);
        ll_whoops=(LinearLayout) view.findViewById(R.id.ll_whoops);
        ll_prog_view=(LinearLayout) view.findViewById(R.id.ll_prog_view);

        // Tapping any row only triggers the activity's ad hook; there is no per-item navigation.
        lv_reward_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.show_click_ad();
            }
        });

        // When offline, only a toast is shown and no request is made, so the panels keep whatever
        // visibility the layout gives them.
        if (InternetConnection.checkConnection(getActivity())){
            // The list and the empty panel are hidden and the progress panel is shown until the
            // response or error arrives.
            lv_reward_history.setVisibility(View.GONE);
            ll_whoops.setVisibility(View.GONE);
            ll_prog_view.setVisibility(View.VISIBLE);
            Webservice(1);
        }else {
            Toast.makeText(getActivity(), "Intenet Connection Not Available..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only n == 1 builds and queues a request; any other value does nothing. init() passes 1.
     */
    private void Webservice(final int n) {
        if (n ==1){
            StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url+"getReedemHistory",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("responce_history",response);

                            // The response arrives asynchronously, and the fragment may have been
                            // detached by then. In that case getActivity() is null and the whole
                            // response is ignored.
                            if (getActivity() != null){
                                try {
                                    JSONObject jobj= new JSONObject(response);
                                    // The status is compared as the string "1", ignoring case; any
                                    // other value is treated like an empty history.
                                    if (jobj.getString("status").equalsIgnoreCase("1")){

                                        JSONArray jdata= jobj.getJSONArray("reedemHistory");
                                        int inn = jdata.length();

                                        if (jdata.length()>0){

                                            for (int i=0; i<inn; i++){

                                                JSONObject jotj= jdata.getJSONObject(i);

                                                HashMap<String,String> mapdata= new HashMap<String, String>();

                                                // Each getString throws JSONException when its key
                                                // is absent. That exception ends the loop, no
                                                // adapter is set, and rows already added stay in
                                                // arrayList.
                                                mapdata.put("reedem_id", jotj.getString("reedem_id"));
                                                mapdata.put("reedem_points", jotj.getString("reedem_points"));
                                                mapdata.put("reedem_status", jotj.getString("reedem_status"));
                                                mapdata.put("reedem_type", jotj.getString("reedem_type"));
                                                mapdata.put("reedem_status_message", jotj.getString("reedem_status_message"));
                                                mapdata.put("user_pp_email", jotj.getString("user_pp_email"));
                                                mapdata.put("user_pt_mobile", jotj.getString("user_pt_mobile"));
                                                mapdata.put("reedem_money", jotj.getString("reedem_money"));
                                                mapdata.put("reedem_name", jotj.getString("reedem_name"));

                                                // reedem_time arrives as yyyy-MM-dd..., shown as dd/MM/yyyy
                                                String date= jotj.getString("reedem_time");
                                                // The first ten characters are read by position: 0–3
                                                // are the year, 5–6 the month and 8–9 the day. A
                                                // value shorter than ten characters throws
                                                // StringIndexOutOfBoundsException, which the
                                                // JSONException catch below does not handle.
                                                String sub_date= date.substring(8,10);
                                                String sub_year= date.substring(0,4);
                                                String sub_month= date.substring(5,7);

                                                mapdata.put("reedem_time", sub_date+"/"+ sub_month +"/"+ sub_year);

                                                arrayList.add(mapdata);
                                            }

                                            // A new adapter is built over the whole arrayList on
                                            // each successful response.
                                            Adp_reward_history adp_reward_history=new Adp_reward_history(getActivity(),arrayList);
                                            lv_reward_history.setAdapter(adp_reward_history);
                                            ll_whoops.setVisibility(View.GONE);
                                            ll_prog_view.setVisibility(View.GONE);
                                            lv_reward_history.setVisibility(View.VISIBLE);

                                        }else{
                                            // The request succeeded but the array is empty, so the
                                            // empty-state panel replaces the progress view.
                                            lv_reward_history.setVisibility(View.GONE);
                                            ll_whoops.setVisibility(View.VISIBLE);
                                            ll_prog_view.setVisibility(View.GONE);
                                        }

                                    }else{
                                        lv_reward_history.setVisibility(View.GONE);
                                        ll_whoops.setVisibility(View.VISIBLE);
                                        ll_prog_view.setVisibility(View.GONE);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error text is toasted and the progress view is hidden. The list and the
                    // empty panel stay GONE from init, so the screen is left blank.
                    if (getActivity() != null){
                        Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
                        ll_prog_view.setVisibility(View.GONE);
                    }
                    Log.e("Error",error.toString());
                }
            }){

                @Override
                protected Map<String, String> getParams() {

                    // Volley calls getParams when it builds the POST body. A user_id missing from
                    // preferences is sent as an empty string.
                    SharedPreferences preferences = PreferenceUtil.getData(getActivity());

                    Map<String, String> stringMap= new HashMap<String, String>();
                    stringMap.put("api_key", PreferenceUtil.Apikey);
                    stringMap.put("user_id", preferences.getString("user_id",""));

                    return stringMap;
                }
            };

            // Each attempt gets 20 seconds. Because retry() rethrows the error it receives, the
            // first timeout or failure goes straight to the error listener, whatever retry count
            // is reported.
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

            // A new RequestQueue is created for every call rather than shared.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);
        }

    }
}
