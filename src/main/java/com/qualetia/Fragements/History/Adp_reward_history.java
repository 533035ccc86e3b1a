/*
 * Adapter that turns a list of string maps into ListView rows, one map per row. getView inflates a
 * new row on every call, ignoring the recycled view, and fills five TextViews from the map at that
 * position. The list is held by reference, so the owner's changes show after notifyDataSetChanged.
 */
package com.qualetia.Fragements.History;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualetia.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per redeem request: reward name, money, points, status and date.
 */
class Adp_reward_history extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, String>> arrayList;

    public Adp_reward_history(Context context, ArrayList<HashMap<String, String>> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params without adding it; the ListView adds it itself.
        View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adap_reward_history, parent, false);
        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        TextView tv_money = (TextView) v.findViewById(R.id.tv_money);
        TextView tv_points = (TextView) v.findViewById(R.id.tv_points);
        TextView tv_status = (TextView) v.findViewById(R.id.tv_status);
        TextView tv_date = (TextView) v.findViewById(R.id.tv_date);

        // A missing key yields null, which setText shows as empty text.
        tv_name.setText(arrayList.get(position).get("reedem_name"));
        tv_money.setText(arrayList.get(position).get("reedem_money"));
        // The value is prefixed, so "150" shows as "Points : 150"; a missing key shows "Points :
        // null" because string concatenation prints null.
        tv_points.setText("Points : " + arrayList.get(position).get("reedem_points"));
        tv_status.setText(arrayList.get(position).get("reedem_status_message"));
        tv_date.setText(arrayList.get(position).get("reedem_time"));
        return v;
    }
}
