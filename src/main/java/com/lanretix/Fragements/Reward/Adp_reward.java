/*
 * Turns each map in the given list into a row from adap_reward_paytm. The row shows the map's
 * "ptm_money" value as the amount and its "ptm_points" value as the credit count.
 */
package com.lanretix.Fragements.Reward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanretix.R;

import java.util.ArrayList;
import java.util.HashMap;

class Adp_reward extends BaseAdapter {
    private TextView tv_amount, tv_credit_count, tv_credittext;
    private ImageView iv_paytm;
    private Context context;
    private ArrayList<HashMap<String, String>> paytm_arraylist;

    /**
     * Keeps the caller's list itself, so later changes to it show up once the adapter is notified.
     * A null list would fail in getCount.
     */
    public Adp_reward(Context context, ArrayList<HashMap<String, String>> paytm_arraylist){
        this.context = context;
        this.paytm_arraylist = paytm_arraylist;
    }

    @Override
    public int getCount() {
        return paytm_arraylist.size();
    }

    @Override
    public Object getItem(int position) {
        return paytm_arraylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items move.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated with no parent on every call, and the passed-in view is not
        // reused. The fields end up holding the most recently built row's views.
        View v = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adap_reward_paytm, null);
        tv_amount=(TextView)v.findViewById(R.id.tv_amount);
        tv_credit_count=(TextView)v.findViewById(R.id.tv_credit_count);
        iv_paytm=(ImageView)v.findViewById(R.id.iv_paytm);


        tv_amount.setText(paytm_arraylist.get(position).get("ptm_money"));
        tv_credit_count.setText(paytm_arraylist.get(position).get("ptm_points"));
        return v;
    }
}
