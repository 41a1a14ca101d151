/*
 * Feeds a list of filter names to an AdapterView, one filtertextview row per string, with
 * textView37 showing the name and the position doubling as the item id. The list passed in is held
 * by reference, so changes made to it show once the adapter is told its data changed.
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

public class InventoryFilterListAdapter extends BaseAdapter {

    ArrayList<String> filternames;
    Context context;

    public InventoryFilterListAdapter(ArrayList<String> filternames, Context context) {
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
        // A new row is inflated on every call and convertView is never reused, so no text from an
        // earlier position can linger in a recycled row.
        convertView = LayoutInflater.from(context).inflate(R.layout.filtertextview, null);
        TextView textView = (TextView) convertView.findViewById(R.id.textView37);
        textView.setText(filternames.get(position));
        return convertView;
    }
}
