/*
 * Fetches the current user's invited friends from the server and shows them in a list.
 * onCreateView inflates the layout and calls init. init binds the views and sends one POST through
 * Webservice when the connection check passes, and makes a tap on any row call
 * MainActivity.show_click_ad. The Volley response callback parses the JSON, refills the shared
 * arrayList field and switches visibility between the list and the ll_whoops panel according to
 * the status field.
 */
package com.qualetia.Fragements.Invite;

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

public class FrndList extends Fragment {

    private View view;
    private LinearLayout ll_adview,ll_adview1,ll_whoops;
    private ListView lv_invited_friends;
    /**
     * Rows handed to Adp_invited_friends, where each map holds user_id, UserName and UserLastName
     * strings. It is cleared before each successful parse, so a repeated response does not append
     * duplicate rows.
     */
    private ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_frnd_list, container, false);
        init();
        return view;
    }

    /**
     * Must run after view is inflated, since every lookup goes through it. With no connection only
     * a toast appears, and the list and ll_whoops keep whatever visibility the layout gives them.
     */
    private void init() { ll_adview=(LinearLayout)view.findViewById(R.id.ll_adview);
        ll_adview1=(LinearLayout)view.findViewById(R.id.ll_adview1);
        lv_invited_friends=(ListView)view.findViewById(R.id.lv_invited_friends);
        ll_whoops=(LinearLayout)view.findViewById(R.id.ll_whoops);

        if (InternetConnection.checkConnection(getActivity() )) {
            Webservice(1);
        }
        else {
            Toast.makeText(getActivity(),"Intenet Connection Not Available..",Toast.LENGTH_SHORT).show();
        }

        // The handler ignores position and id, so every row reacts the same way.
        lv_invited_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.show_click_ad();
            }
        });

    }

    /**
     * Only a value of 1 does anything; any other argument returns without sending a request. The
     * request runs asynchronously, so the list is filled later from onResponse rather than before
     * init returns.
     */
    private void Webservice(final int value) {
        if(value ==1)
        {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, PreferenceUtil.Base_url + "getInvitedFriendList", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Resp_list", response.toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        // getString throws JSONException if status is absent, which lands in the
                        // catch below and leaves the views unchanged.
                        String status = jsonObject.getString("status");
                        if (status.equalsIgnoreCase("1")) {

                            // A missing key in any entry aborts the loop through the catch, after
                            // arrayList has already been cleared and partly refilled.
                            JSONArray jsonArray = jsonObject.getJSONArray("InvitedList");
                            arrayList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject friend = jsonArray.getJSONObject(i);
                                HashMap<String, String> hashMap = new HashMap();

                                hashMap.put("user_id", friend.getString("user_id"));
                                hashMap.put("UserName", friend.getString("UserName"));
                                hashMap.put("UserLastName", friend.getString("UserLastName"));
                                arrayList.add(hashMap);
                            }

                            // When status is 1 but the array is empty, neither branch changes
                            // visibility, so the views keep the state the layout gave them.
                            if (arrayList.size() > 0) {
                                Adp_invited_friends adp_invited_friends = new Adp_invited_friends(getActivity(), arrayList);
                                lv_invited_friends.setAdapter(adp_invited_friends);
                                lv_invited_friends.setVisibility(View.VISIBLE);
                                ll_whoops.setVisibility(View.GONE);
                            }
                        } else {
                            // Any status other than "1", compared ignoring case, hides the list
                            // and shows the ll_whoops panel instead.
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
                // Form fields for the POST body. Absent preferences fall back to empty strings,
                // and the device_id preference is sent under the credit_id key.
                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("api_key", PreferenceUtil.Apikey);
                    params.put("user_id", PreferenceUtil.getData(getActivity()).getString("user_id", ""));
                    params.put("credit_id", PreferenceUtil.getData(getActivity()).getString("device_id", ""));

                    return params;
                }
            };

            // Each attempt times out after 20000 ms. retry rethrows the error, so a failed or
            // timed-out request is passed once to the empty error listener and is never resent,
            // whatever getCurrentRetryCount returns.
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


            // A new queue is built on each call rather than shared across requests.
            RequestQueue queue = Volley.newRequestQueue(getActivity());
            queue.add(stringRequest);


        }
    }
}
