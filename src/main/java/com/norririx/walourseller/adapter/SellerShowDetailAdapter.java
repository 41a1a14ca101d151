/*
 * Renders each show as one seller_show_detail_item row: the text at the top, then one show_picture
 * view per image, appended to the row's image container in list order. Each call inflates a fresh
 * row, so pictures are never added twice to the same container.
 */
package com.norririx.walourseller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norririx.walourseller.R;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.SellerShowBean;
import com.norririx.walourseller.beans.comment.CoverImagePoJo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of a show: its text, then its pictures one under the other.
 */
public class SellerShowDetailAdapter extends BaseAdapter {

    private final Context context;
    private final List<SellerShowBean> shows = new ArrayList<>();

    public SellerShowDetailAdapter(Context context) {
        this.context = context;
    }

    public void addItem(SellerShowBean show) {
        shows.add(show);
    }

    @Override
    public int getCount() {
        return shows.size();
    }

    @Override
    public Object getItem(int position) {
        return shows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SellerShowBean show = shows.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.seller_show_detail_item, parent, false);
        ((TextView) view.findViewById(R.id.contentTextView)).setText(show.getContent());
        LinearLayout pictures = (LinearLayout) view.findViewById(R.id.imagesLinearLayout);
        // With no image list, only the text is shown; an empty list gives the same result.
        if (show.getImages() != null) {
            for (CoverImagePoJo image : show.getImages()) {
                // Inflated against the container without attaching, so it takes the container's
                // layout params; addView then adds it exactly once.
                ImageView picture = (ImageView) LayoutInflater.from(context).inflate(R.layout.show_picture, pictures, false);
                // Each picture loads on its own, showing the large placeholder until its image
                // arrives.
                Picasso.with(BaseApp.getAppContext()).load(image.getImage()).placeholder(R.drawable.product_placeholder_l).into(picture);
                pictures.addView(picture);
            }
        }
        return view;
    }
}
