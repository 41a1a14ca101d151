/*
 * Shows each address string as one plain TextView built in code, with item ids equal to positions.
 */
package com.norririx.walourseller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AddressListAdapter extends BaseAdapter {
    ArrayList<String> addressLines;
    Context context;

    public AddressListAdapter(ArrayList<String> addressLines, Context context) {
        this.addressLines = addressLines;
        this.context = context;
    }

    @Override
    public int getCount() {
        return addressLines.size();
    }

    @Override
    public Object getItem(int position) {
        return addressLines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Creates a fresh TextView on every call instead of inflating a layout. The padding of 50 on
     * the left, top and bottom is in pixels, so its visible size depends on screen density.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = new TextView(context);
        textView.setPadding(50, 50, 0, 50);
        textView.setText(addressLines.get(position));

        return textView;
    }
}
