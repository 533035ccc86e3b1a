/*
 * Builds rows for the PayPal reward list. Each map becomes a row from adap_reward_paypal, reading
 * the same "ptm_money" and "ptm_points" keys as the other adapter for the amount and credit count.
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

class Adp_reward_paypal extends BaseAdapter {
    private TextView tv_amount, tv_credit_count, tv_credittext;
    private ImageView iv_paytm;
    private Context context;
    private ArrayList<HashMap<String, String>> paypal_arraylist;


    /**
     * Stores the given list by reference. getCount and getView read it directly, so it must not be
     * null.
     */
    public Adp_reward_paypal(Context context, ArrayList<HashMap<String, String>> paypal_arraylist) {
        this.context = context;
        this.paypal_arraylist =paypal_arraylist;
    }

    @Override
    public int getCount() {
        return paypal_arraylist.size();
    }

    @Override
    public Object getItem(int position) {
        return paypal_arraylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates a fresh row with no parent on every call, so the view the list passes in is not
        // reused. The member fields end up holding the last row built.
        View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adap_reward_paypal, null);
        tv_amount = (TextView) v.findViewById(R.id.tv_amount);
        tv_credit_count = (TextView) v.findViewById(R.id.tv_credit_count);
        iv_paytm = (ImageView) v.findViewById(R.id.iv_paytm);

        tv_amount.setText( paypal_arraylist.get(position).get("ptm_money"));
        tv_credit_count.setText( paypal_arraylist.get(position).get("ptm_points"));
        return v;
    }
}
