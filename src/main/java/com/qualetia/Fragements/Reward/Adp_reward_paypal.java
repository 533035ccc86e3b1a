/*
 * Adapts a list of string maps into rows of the adap_reward_paypal layout, showing each map's
 * ptm_money and ptm_points values. The count and the items come straight from the list, and the
 * position serves as the ID.
 */
package com.qualetia.Fragements.Reward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualetia.R;

import java.util.ArrayList;
import java.util.HashMap;

class Adp_reward_paypal extends BaseAdapter {

    /**
     * Kept by reference, so the caller's later changes to the list are what the adapter reports on
     * its next query.
     */
    private ArrayList<HashMap<String, String>> paypal_arraylist;
    private Context context;
    private TextView tv_amount, tv_credit_count, tv_credittext;
    private ImageView iv_paytm;

    public Adp_reward_paypal(Context context, ArrayList<HashMap<String, String>> paypal_arraylist) {
        this.context = context;
        this.paypal_arraylist = paypal_arraylist;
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
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a new row and ignores convertView. The view fields are reassigned
        // each time and point only at the latest row.
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View myView = mInflater.inflate(R.layout.adap_reward_paypal, null);

        tv_amount = (TextView) myView.findViewById(R.id.tv_amount);
        tv_credit_count = (TextView) myView.findViewById(R.id.tv_credit_count);
        iv_paytm = (ImageView) myView.findViewById(R.id.iv_paytm);

        // Reads the same ptm_money and ptm_points keys as the other reward adapter, so the maps
        // for this list must carry those keys.
        tv_amount.setText(paypal_arraylist.get(position).get("ptm_money"));
        tv_credit_count.setText(paypal_arraylist.get(position).get("ptm_points"));

        return myView;

    }
}
