/*
 * Fills a grid with flash products, one flash_grid_item cell per bean, each showing the title, a
 * price from ContentUtils.formatPrice behind a fixed prefix, and the cover image. Unlike
 * FlashGridAdapter there is no extra add cell, getItem returns the bean and item ids equal
 * positions.
 */
package com.norririx.walourseller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norririx.walourseller.R;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.FlashProductBean;
import com.norririx.walourseller.utils.ContentUtils;

import java.util.ArrayList;

public class FlashProductGridAdapter extends BaseAdapter {
    ArrayList<FlashProductBean> flashProductBeans;
    Context context;

    public FlashProductGridAdapter(ArrayList<FlashProductBean> flashProductBeans, Context context) {
        this.flashProductBeans = flashProductBeans;
        this.context = context;
    }

    @Override
    public int getCount() {
        return flashProductBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return flashProductBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new cell on every call without using convertView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.flash_grid_item, null);

        ImageView imageView = (ImageView) parentView.findViewById(R.id.imageView);
        TextView textViewTitle = (TextView) parentView.findViewById(R.id.textViewTitle);
        TextView textViewPrice = (TextView) parentView.findViewById(R.id.textViewPrice);

        FlashProductBean currentBean = flashProductBeans.get(position);

        textViewTitle.setText(currentBean.getTitle());
        textViewPrice.setText("\uffe5" + ContentUtils.formatPrice(currentBean.getPrice()));


        // A non-empty cover URL is loaded by Picasso at full size, without the resize or RGB_565
        // setting used in FlashGridAdapter; a null or empty URL shows the placeholder directly.
        // getCover_image() itself has to be non-null.
        if (currentBean.getCover_image().getImage() != null && !currentBean.getCover_image().getImage().equals("")) {
            Picasso.with(BaseApp.getAppContext())
                    .load(currentBean.getCover_image().getImage())
                    .placeholder(R.drawable.product_placeholder_m)
                    .into(imageView);
        }
        else {
            imageView.setImageResource(R.drawable.product_placeholder_m);
        }


        return parentView;
    }
}
