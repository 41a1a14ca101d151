/*
 * Works like InventoryFilterListAdapter, but its rows use the filtertextview2 layout: each string
 * in filternames becomes one row whose textView37 shows it, and the position serves as the item
 * id.
 */
package com.norririx.walourseller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norririx.walourseller.R;

import java.util.ArrayList;

public class InventoryFilterListAdapter2 extends BaseAdapter {

    ArrayList<String> filternames;
    Context context;

    public InventoryFilterListAdapter2(ArrayList<String> filternames, Context context) {
        this.filternames = filternames;
        this.context = context;
    }

    @Override
    public int getCount() {
        return filternames.size();
    }

    @Override
    public Object getItem(int position) {
        return filternames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a fresh row on each call and ignores convertView, so each row's text comes only
        // from filternames at this position.
        convertView = LayoutInflater.from(context).inflate(R.layout.filtertextview2, null);
        TextView textView = (TextView) convertView.findViewById(R.id.textView37);
        textView.setText(filternames.get(position));
        return convertView;
    }
}
