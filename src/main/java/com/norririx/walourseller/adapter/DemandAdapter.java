/*
 * Builds a fixed list of names once, in the constructor, from the material JSON that ContentUtils
 * returns, and shows each name in its own filtertextview row. With isMaterial true it takes each
 * top-level object's "name". Otherwise it takes every "tag_name" under each object's "tags_arr",
 * flattened in order, and skips objects without that array.
 */
package com.norririx.walourseller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norririx.walourseller.R;
import com.norririx.walourseller.utils.ContentUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Names from the cached material list: the materials, or (isMaterial false) their tags.
 */
public class DemandAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> names = new ArrayList<>();

    public DemandAdapter(Context context, boolean isMaterial) {
        this.context = context;
        try {
            JSONArray materials = new JSONArray(ContentUtils.getMaterial());
            for (int i = 0; i < materials.length(); i++) {
                if (isMaterial) {
                    // Any object lacking "name" throws here and ends the loop.
                    names.add(materials.getJSONObject(i).getString("name"));
                } else if (materials.getJSONObject(i).has("tags_arr")) {
                    JSONArray tags = materials.getJSONObject(i).getJSONArray("tags_arr");
                    for (int j = 0; j < tags.length(); j++) {
                        names.add(tags.getJSONObject(j).getString("tag_name"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new row.
        View view = LayoutInflater.from(context).inflate(R.layout.filtertextview, parent, false);
        ((TextView) view.findViewById(R.id.textView37)).setText(names.get(position));
        return view;
    }
}
