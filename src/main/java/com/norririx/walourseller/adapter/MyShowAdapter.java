/*
 * Shows the seller's own shows, one freshly inflated my_show_item row per entry, each with cover,
 * title, price, posting time and the favourite and comment counts. The favourites label, the
 * comments label and the whole row each get a listener bound to that row's show. The static
 * accessor hands those listeners the adapter's context. Callers append with addItem or empty with
 * clear, then call notifyDataSetChanged.
 */
package com.norririx.walourseller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norririx.walourseller.R;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.SellerShowBean;
import com.norririx.walourseller.utils.ContentUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The seller's shows: cover, title, price, time; its favourites open who favourited it, its
 * comments the thread, the row the show.
 */
public class MyShowAdapter extends BaseAdapter {

    private final Context context;
    private final List<SellerShowBean> shows = new ArrayList<>();

    public MyShowAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the context given to the constructor.
     */
    static Context access$1300(MyShowAdapter adapter) {
        return adapter.context;
    }

    public void addItem(SellerShowBean show) {
        shows.add(show);
    }

    public void clear() {
        shows.clear();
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
        View view = LayoutInflater.from(context).inflate(R.layout.my_show_item, parent, false);
        ImageView cover = (ImageView) view.findViewById(R.id.imageViewCover);
        // A missing cover object, a null URL and an empty URL all end at the placeholder, with no
        // request.
        String image = show.getCover_image() == null ? "" : show.getCover_image().getImage();
        if (image != null && !image.equals("")) {
            Picasso.with(BaseApp.getAppContext()).load(image).placeholder(R.drawable.product_placeholder_s).into(cover);
        } else {
            cover.setImageResource(R.drawable.product_placeholder_s);
        }
        ((TextView) view.findViewById(R.id.textViewTitle)).setText(show.getTitle());
        ((TextView) view.findViewById(R.id.textViewPrice)).setText("\uffe5" + ContentUtils.formatPrice(show.getPrice()));
        ((TextView) view.findViewById(R.id.textViewTime)).setText(ContentUtils.formatTimestamp(show.getTime()));
        TextView favourites = (TextView) view.findViewById(R.id.collectionTextView);
        // The count is appended as a decimal number after the label.
        favourites.setText("种草 " + show.getFavourite_count());
        // The labels are clickable children of the row, so a tap on them reaches their own
        // listener rather than the row's.
        favourites.setOnClickListener(new MyShowAdapter$1(this, show));
        TextView comments = (TextView) view.findViewById(R.id.commentTextView);
        comments.setText("评论 " + show.getComment_count());
        comments.setOnClickListener(new MyShowAdapter$2(this, show));
        view.setOnClickListener(new MyShowAdapter$3(this, show));
        return view;
    }
}
