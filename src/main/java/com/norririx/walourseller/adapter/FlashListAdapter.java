/*
 * Lists flash submissions, one row per FlashBean, each showing a date, a status text and a
 * horizontal strip of image thumbnails. Rows are recycled. The first bind inflates flash_list_item
 * and caches its views in a ViewHolder stored as the row tag, and every bind rewrites the holder's
 * id, date, status and thumbnails. Tapping the thumbnail strip walks up to the row, reads the id
 * from its holder and opens FlashDetailActivity with it as the flash_id extra.
 */
package com.norririx.walourseller.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norririx.walourseller.R;
import com.norririx.walourseller.activities.FlashDetailActivity;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.FlashBean;
import com.norririx.walourseller.utils.DisplayParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class FlashListAdapter extends BaseAdapter {
    ArrayList<FlashBean> flashBeans;
    Context context;

    public FlashListAdapter(ArrayList<FlashBean> flashBeans, Context context) {
        this.flashBeans = flashBeans;
        this.context = context;
    }

    @Override
    public int getCount() {
        return flashBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return flashBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View parentView = convertView;
        final FlashBean currentBean = flashBeans.get(position);

        if (parentView == null) {
            parentView = LayoutInflater.from(context).inflate(R.layout.flash_list_item, null);
            ViewHolder holder = new ViewHolder();
            holder.date = (TextView) parentView.findViewById(R.id.textViewDate);
            holder.status = (TextView) parentView.findViewById(R.id.textViewStatus);
            holder.statusImg = (ImageView) parentView.findViewById(R.id.imageView18);
            holder.imgContainer = (LinearLayout) parentView.findViewById(R.id.imgContainer);
            holder.id = "";

            parentView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) parentView.getTag();

        // The id is rewritten on each bind so the click handler, which reads it from the tag, sees
        // the item now shown in this recycled row.
        holder.id = currentBean.getId();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // The date string is treated as epoch seconds and multiplied by 1000 for milliseconds. For
        // example, "1000000000" becomes 1000000000000 ms, shown as 2001-09-09 in UTC; the default
        // time zone is used. A non-numeric date throws NumberFormatException.
        c.setTimeInMillis(Long.parseLong(currentBean.getDate()) * 1000);
        holder.date.setText(df.format(c.getTime()));

        // Status "0" and "1" get their own texts and any other number gets a fallback text; a
        // non-numeric status throws NumberFormatException.
        switch (Integer.parseInt(currentBean.getStatus())){
            case 0:
                holder.status.setText("\u5df2\u63d0\u4ea4");
                break;
            case 1:
                holder.status.setText("\u5df2\u901a\u8fc7");
                break;
            default:
                holder.status.setText("\u72b6\u6001\u672a\u77e5");
                break;
        }

        // A recycled row still holds the previous item's thumbnails, so they are removed before
        // the new ones are added.
        holder.imgContainer.removeAllViewsInLayout();
        for (String img : currentBean.getImages()) {
            // Scales 60 by the DisplayParams scale and rounds through the + 0.5F. At a scale of
            // 1.5 this gives 90.5, truncated to 90 pixels.
            int width = (int) (60.0F * DisplayParams.getInstance(context).scale + 0.5F);
            int margin = 0;
            int margin2 = 10;
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            // Only the right margin of 10 pixels is set, spacing the thumbnails apart
            // horizontally.
            layoutParams.setMargins(margin, margin, margin2, margin);

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // Weight 0 keeps each thumbnail at its fixed size rather than sharing leftover space
            // in the container.
            layoutParams.weight = 0;
            if (img != null && !img.equals("")) {
                Picasso.with(BaseApp.getAppContext())
                        .load(img)
                        .placeholder(R.drawable.product_placeholder_s)
                        .config(Bitmap.Config.RGB_565)
                        .resize(width, width)
                        .centerCrop()
                        .into(imageView)
                ;
            }
            else {
                imageView.setImageResource(R.drawable.product_placeholder_s);
            }
            holder.imgContainer.addView(imageView, layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        // A new listener replaces the previous one on each bind. It does not capture currentBean
        // but reads the id back through the view tree.
        holder.imgContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, FlashDetailActivity.class);
                // the row view holding the tag is three levels above the image container
                ViewGroup viewGroup = (ViewGroup) v.getParent().getParent().getParent();
                ViewHolder holder = (ViewHolder) viewGroup.getTag();
                String flashId = holder.id;
                intent.putExtra("flash_id", flashId);
                context.startActivity(intent);
            }
        });


        return parentView;
    }

    /**
     * Caches the row's child views and the id of the FlashBean last bound to that row.
     */
    private static class ViewHolder {
        TextView date;
        TextView status;
        ImageView statusImg;
        LinearLayout imgContainer;
        String id;
    }
}
