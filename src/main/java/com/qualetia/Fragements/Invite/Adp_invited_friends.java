/*
 * Adapter that shows one row per map in the list, with the first and last name joined by a space.
 * Rows are inflated anew on each getView call, and ids are positions.
 */
package com.qualetia.Fragements.Invite;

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
 * One row per invited friend, showing the friend's name.
 */
class Adp_invited_friends extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, String>> arrayList;

    public Adp_invited_friends(Context context, ArrayList<HashMap<String, String>> arrayList) {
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // attachToRoot is false so the ListView, not the inflater, adds the row to the parent.
        View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adap_invited_friends, parent, false);
        TextView tv_friend_name = (TextView) v.findViewById(R.id.tv_friend_name);
        // Concatenation turns a missing key into the word null; a map holding only UserName shows
        // that name followed by " null".
        tv_friend_name.setText(arrayList.get(position).get("UserName") + " " + arrayList.get(position).get("UserLastName"));
        return v;
    }
}
