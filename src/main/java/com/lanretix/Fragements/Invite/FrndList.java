/*
 * Shows the list of friends the current user has invited, fetched from the server with a single
 * POST when the view is created. onCreateView inflates the layout and calls init, which binds the
 * views and, only when a connection is available, calls Webservice(1). The response listener
 * parses the JSON, refills the shared arrayList and attaches an adapter to the ListView, or swaps
 * to the placeholder layout when the status is not "1". The request body is built from stored
 * preferences when Volley sends it, so missing keys go out as empty strings.
 */
package com.lanretix.Fragements.Invite;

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

import com.android.volley.AuthFailureError;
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

public class FrndList extends Fragment
{
    private View view;
    private LinearLayout ll_whoops;
    private ListView lv_invited_friends;
    /**
     * Backing rows for the adapter, one map per friend with the keys user_id, UserName and
     * UserLastName; the same list object is handed to the adapter, so it must not be replaced
     * while the adapter holds it.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    private LinearLayout ll_adview, ll_adview1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.frag_frnd_list, container, false);
        // init must run after the inflate above because every findViewById in it goes through the
        // view field.
        init();
        return view;
    }

    private void init() {
        ll_adview = (LinearLayout) view.findViewById(R.id.ll_adview);
        ll_adview1 = (LinearLayout) view.findViewById(R.id.ll_adview1);
        lv_invited_friends = (ListView) view.findViewById(R.id.lv_invited_friends);
        ll_whoops = (LinearLayout) view.findViewById(R.id.ll_whoops);
        // Without a connection no request is made, so the list and placeholder keep their
        // layout-defined visibility and only the toast tells the user.
        if (InternetConnection.checkConnection(getActivity())) {
            Webservice(1);
        } else {
            Toast.makeText(getActivity(), "Intenet Connection Not Available..", Toast.LENGTH_SHORT).show();
        }
        // Row taps carry no per-friend action; every position leads to the same ad call.
        lv_invited_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.show_click_ad();
            }
        });
    }

    private void Webservice(final int i) {
        // Only i == 1 sends a request; any other value returns without doing anything.
        if(i == 1) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "getInvitedFriendList",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("Resp_list", response.toString());
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The status is compared as text ignoring case, so only "1" counts
                                // as success and any other value shows the placeholder instead of
                                // the list.
                                if (jsonObject.getString("status").equalsIgnoreCase("1")) {

                                    JSONArray jsonArray = jsonObject.getJSONArray("InvitedList");
                                    // Clearing first makes a repeated response replace the rows
                                    // rather than append duplicates.
                                    arrayList.clear();
                                    for (int j = 0; j < jsonArray.length(); j++)
                                    {
                                        JSONObject friend = jsonArray.getJSONObject(j);
                                        HashMap<String, String> hashMap = new HashMap<>();
                                        hashMap.put("user_id", friend.getString("user_id"));
                                        hashMap.put("UserName", friend.getString("UserName"));
                                        hashMap.put("UserLastName", friend.getString("UserLastName"));
                                        arrayList.add(hashMap);
                                    }

                                    // With status "1" but an empty InvitedList, no adapter is set
                                    // and neither visibility changes, so the screen keeps whatever
                                    // it showed before.
                                    if (arrayList.size() > 0) {
                                        Adp_invited_friends adp_invited_friends = new Adp_invited_friends(getActivity(), arrayList);
                                        lv_invited_friends.setAdapter(adp_invited_friends);
                                        lv_invited_friends.setVisibility(View.VISIBLE);
                                        ll_whoops.setVisibility(View.GONE);
                                    }
                                } else {
                                    lv_invited_friends.setVisibility(View.GONE);
                                    ll_whoops.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("user_id", PreferenceUtil.getData(getActivity()).getString("user_id", ""));
                    params.put("credit_id", PreferenceUtil.getData(getActivity()).getString("device_id", ""));
                    return params;
                }
            };
            // Fixed 20 s timeout. retry() throws, so a failed attempt is not sent again.
            stringRequest.setRetryPolicy(new RetryPolicy()
            {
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
            // A new queue is created for each call and the request is sent asynchronously;
            // onResponse later runs on the main thread, which is why it can update views directly.
            RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
            requestQueue.add(stringRequest);
        }
    }

}
