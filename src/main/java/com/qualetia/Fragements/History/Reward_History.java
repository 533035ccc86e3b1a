/*
 * Fetches the signed-in user's reward redemption history from the server and lists it, switching
 * between a progress view, a list and an empty-state ("whoops") view. onCreateView inflates the
 * layout and calls init, which binds the views, sets up the item click listener and, when a
 * connection is available, shows only the progress view and calls Webservice(1). Webservice posts
 * the API key and stored user id with Volley. Its response listener turns each JSON history entry
 * into a string map in arrayList, hands that list to Adp_reward_history and reveals the list.
 */
package com.qualetia.Fragements.History;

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

public class Reward_History extends Fragment {

    /**
     * Root view inflated in onCreateView; init looks up all three child views through it, so it
     * must be set before init runs.
     */
    private View view;
    private ListView lv_reward_history;
    private LinearLayout ll_whoops, ll_prog_view;
    /**
     * One map per history entry, keyed by the JSON field names, with "reedem_time" reformatted. It
     * is filled only inside the response listener and is then passed to the adapter.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_reward_history, container, false);
        init();
        return view;
    }

    private void init() {
        lv_reward_history = (ListView) view.findViewById(R.id.lv_reward_history);
        ll_whoops = (LinearLayout) view.findViewById(R.id.ll_whoops);
        ll_prog_view = (LinearLayout) view.findViewById(R.id.ll_prog_view);

        // A tap on any row only calls MainActivity.show_click_ad(); the row's data is not read.
        lv_reward_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.show_click_ad();
            }
        });

        // When offline, only a toast is shown and no visibility is changed, so the three views
        // keep whatever visibility the layout gives them.
        if (InternetConnection.checkConnection(getActivity())) {
            lv_reward_history.setVisibility(View.GONE);
            ll_whoops.setVisibility(View.GONE);
            ll_prog_view.setVisibility(View.VISIBLE);
            Webservice(1);
        } else {
            Toast.makeText(getActivity(), "Intenet Connection Not Available..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only tag 1 builds and sends a request; any other tag does nothing.
     */
    private void Webservice(final int tag) {
        if (tag == 1) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "getReedemHistory",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String reedem_respo) {
                            Log.e("responce_history", reedem_respo);

                            // The response can arrive after the fragment is detached; the whole
                            // parse is then skipped, because the adapter needs a non-null
                            // Activity.
                            if (getActivity() != null) {

                                try {
                                    JSONObject jobj = new JSONObject(reedem_respo);
                                    // Any status other than "1", compared ignoring case, goes to
                                    // the whoops view. A missing "status" or "reedemHistory" key
                                    // throws JSONException. That is caught below, so the progress
                                    // view stays visible.
                                    if (jobj.getString("status").equalsIgnoreCase("1")) {
                                        JSONArray reedieHistory = jobj.getJSONArray("reedemHistory");
                                        int length = reedieHistory.length();
                                        // An empty history with status "1" shows the whoops
                                        // view, as any other status does.
                                        if (reedieHistory.length() > 0) {
                                            for (int i = 0; i < length; i++) {
                                                JSONObject objData = reedieHistory.getJSONObject(i);
                                                HashMap<String, String> hashMap = new HashMap<>();
                                                // getString throws JSONException for any missing
                                                // field. An entry missing one ends the loop at that
                                                // entry, and the adapter is never set.
                                                hashMap.put("reedem_id", objData.getString("reedem_id"));
                                                hashMap.put("reedem_points", objData.getString("reedem_points"));
                                                hashMap.put("reedem_status", objData.getString("reedem_status"));
                                                hashMap.put("reedem_type", objData.getString("reedem_type"));
                                                hashMap.put("reedem_status_message", objData.getString("reedem_status_message"));
                                                hashMap.put("user_pp_email", objData.getString("user_pp_email"));
                                                hashMap.put("user_pt_mobile", objData.getString("user_pt_mobile"));
                                                hashMap.put("reedem_money", objData.getString("reedem_money"));
                                                hashMap.put("reedem_name", objData.getString("reedem_name"));
                                                String reedem_time = objData.getString("reedem_time");
                                                // The day, month and year are cut by fixed
                                                // positions: characters 0–3, 5–6 and 8–9. A value
                                                // shorter than ten characters makes substring throw
                                                // StringIndexOutOfBoundsException, which the
                                                // JSONException handler does not catch.
                                                String sub_date = reedem_time.substring(8, 10);
                                                String sub_month = reedem_time.substring(5, 7);
                                                String sub_year = reedem_time.substring(0, 4);

                                                // dd/MM/yyyy from a yyyy-MM-dd timestamp
                                                String datetime = sub_date + "/" + sub_month + "/" + sub_year;

                                                hashMap.put("reedem_time", datetime);

                                                arrayList.add(hashMap);
                                            }

                                            Adp_reward_history history = new Adp_reward_history(getActivity(), arrayList);
                                            lv_reward_history.setAdapter(history);
                                            ll_whoops.setVisibility(View.GONE);
                                            ll_prog_view.setVisibility(View.GONE);
                                            lv_reward_history.setVisibility(View.VISIBLE);
                                        } else {
                                            lv_reward_history.setVisibility(View.GONE);
                                            ll_whoops.setVisibility(View.VISIBLE);
                                            ll_prog_view.setVisibility(View.GONE);
                                        }

                                    } else {
                                        lv_reward_history.setVisibility(View.GONE);
                                        ll_whoops.setVisibility(View.VISIBLE);
                                        ll_prog_view.setVisibility(View.GONE);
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
                            // Runs even when the fragment has been detached, so getActivity() may
                            // be null here; then only the log is written.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), volleyError.toString(), Toast.LENGTH_SHORT).show();
                                // Only the progress view is hidden; neither the list nor the
                                // whoops view is shown after a network error.
                                ll_prog_view.setVisibility(View.GONE);
                            }
                            Log.e("Error", volleyError.toString());
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("user_id", PreferenceUtil.getData(getActivity()).getString("user_id", ""));
                    return params;
                }
            };
            // Volley's default policy is replaced with a fixed 20 second timeout, and retry()
            // rethrows, so the failing request is not retried and the error goes to the error
            // listener.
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

            // A new request queue is created on every call rather than reusing one.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);
        }
    }

}
