/*
 * Fills a grid with flash products followed by one extra cell holding an add button. Product cells
 * show a cropped cover image, the title and a formatted price. Clicks on the add cell go to the
 * hosting context, which therefore has to implement View.OnClickListener.
 */
package com.norririx.walourseller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

public class FlashGridAdapter extends BaseAdapter {
    Context context;
    ArrayList<FlashProductBean> flashProductBeans;

    public FlashGridAdapter(ArrayList<FlashProductBean> flashProductBeans, Context context) {
        this.flashProductBeans = flashProductBeans;
        this.context = context;
    }

    public FlashGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Example: with three products getCount returns 4; positions 0 to 2 are products and position
     * 3 is the add button.
     */
    @Override
    public int getCount() {
        // one extra cell for the add button
        return flashProductBeans.size() + 1;
    }

    /**
     * getItem and getItemId return null and 0 for every position, so selection callbacks cannot
     * identify a product from them.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View parentView;

        // The position equal to the list size is the trailing add cell; only positions below it
        // index into the list.
        if (position == flashProductBeans.size()) {
            parentView = LayoutInflater.from(context).inflate(R.layout.grid_add_button, null);
            // Casts the context to View.OnClickListener; a context that does not implement it
            // throws ClassCastException here.
            parentView.setOnClickListener((View.OnClickListener) context);
        }
        else {
            parentView = LayoutInflater.from(context).inflate(R.layout.flash_grid_item, null);

            ImageView imageView = (ImageView) parentView.findViewById(R.id.imageView);
            TextView textViewTitle = (TextView) parentView.findViewById(R.id.textViewTitle);
            TextView textViewPrice = (TextView) parentView.findViewById(R.id.textViewPrice);

            if (flashProductBeans.get(position).getCover_image().getImage() != null && !flashProductBeans.get(position).getCover_image().getImage().equals("")) {
                // The cover is decoded as RGB_565, two bytes per pixel instead of four, and
                // resized and center-cropped to 200 by 200 pixels to keep grid memory low.
                Picasso.with(BaseApp.getAppContext())
                        .load(flashProductBeans.get(position).getCover_image().getImage())
                        .placeholder(R.drawable.product_placeholder_m)
                        .config(Bitmap.Config.RGB_565)
                        .resize(200, 200)
                        .centerCrop()
                        .into(imageView)
                ;
            }
            else {
                imageView.setImageResource(R.drawable.product_placeholder_m);
            }

            textViewTitle.setText(flashProductBeans.get(position).getTitle());
            textViewPrice.setText("\uffe5" + ContentUtils.formatPrice(flashProductBeans.get(position).getPrice()));
        }

        return parentView;
    }
}
