/*
 * Binds each DemandBean in allDemands to a main_list_item row, reusing rows through a ViewHolder
 * stored as the view's tag. Demands of type "1" or "2" show a reference product (ref_title, with
 * ref_cover_image in imageSameType) under a coloured price line. Any other type shows the demand
 * title, with ref_cover_image in imageSameType1 plus a progress notice. Because rows are recycled,
 * each branch sets the visibility of both images and the notice, so nothing from a previous demand
 * stays visible. Avatar, nickname, time, closed label and star state are set for every row.
 */
package com.norririx.walourseller.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norririx.walourseller.R;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.DemandBean;
import com.norririx.walourseller.utils.ContentUtils;

import java.util.ArrayList;

public class MainListAdapter extends BaseAdapter {
    ArrayList<DemandBean> allDemands;
    Context context;

    public MainListAdapter(ArrayList<DemandBean> allDemands, Context context) {
        this.allDemands = allDemands;
        this.context = context;
    }

    @Override
    public int getCount() {
        return allDemands.size();
    }

    @Override
    public Object getItem(int position) {
        return allDemands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DemandBean demandBean = allDemands.get(position);

        ViewHolder viewHolder;

        // Child views are looked up only when a row is inflated; recycled rows take the holder
        // back from the tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.main_list_item, null);
            viewHolder = new ViewHolder();

            viewHolder.id = (TextView) convertView.findViewById(R.id.id);
            viewHolder.figure = (ImageView) convertView.findViewById(R.id.imageView5);
            viewHolder.username = (TextView) convertView.findViewById(R.id.textView18);
            viewHolder.time = (TextView) convertView.findViewById(R.id.textView19);
            viewHolder.price = (TextView) convertView.findViewById(R.id.textViewPrice);
            viewHolder.demandName = (TextView) convertView.findViewById(R.id.textViewDemandName);
            viewHolder.noticeCount = (TextView) convertView.findViewById(R.id.textView49);
            viewHolder.star = (ImageButton) convertView.findViewById(R.id.imageButtonStar);
            viewHolder.isClosed = (TextView) convertView.findViewById(R.id.textViewIsClosed);
            viewHolder.demandInfo = (TextView) convertView.findViewById(R.id.textDemandInfo);
            viewHolder.sameTypeLinear = (LinearLayout) convertView.findViewById(R.id.linearLayoutSameType);
            viewHolder.imageSameType = (ImageView) convertView.findViewById(R.id.imageSameType);
            viewHolder.imageSameType1 = (ImageView) convertView.findViewById(R.id.imageSameType1);
            viewHolder.textSameType = (TextView) convertView.findViewById(R.id.textSameType);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Full-width yen sign, the formatted price, then the yuan suffix.
        viewHolder.price.setText("\uffe5" + ContentUtils.formatPrice(demandBean.getPrice()) + "元");
        viewHolder.id.setText(demandBean.getId());

        // is_close is compared as the string "1"; any other value hides the closed label.
        if (demandBean.getIs_close().equals("1")) {

            viewHolder.isClosed.setVisibility(View.VISIBLE);
        } else {
            viewHolder.isClosed.setVisibility(View.GONE);
        }

        viewHolder.time.setText(ContentUtils.formatTimestamp(demandBean.getTime()));
        viewHolder.demandName.setText(demandBean.getTitle());

        String info;
        // Only types "1" and "2" take the else branch; every other type, including unexpected
        // ones, takes this one.
        if (!demandBean.getType().equals("1") && !demandBean.getType().equals("2")) {
            // Html.fromHtml below turns these font tags into coloured spans: a black lead-in, the
            // price in red, black text, and the title in blue.
            info = "<font color=#000000>" + "想要花" + "</font> <font color=#fe8181>\uffe5" + ContentUtils.formatPrice(demandBean.getPrice()) + "元" + "</font><font color=#000000>左右求购</font><font color=#329cff>" + demandBean.getTitle() + "</font>";
            viewHolder.noticeCount.setVisibility(View.VISIBLE);
            viewHolder.imageSameType.setVisibility(View.GONE);
            viewHolder.imageSameType1.setVisibility(View.VISIBLE);
            // Stays empty when progress_type matches no case below, which leaves the notice blank.
            String noticeString = "";
            viewHolder.textSameType.setText(demandBean.getTitle());

            if (demandBean.getRef_cover_image() != null && !demandBean.getRef_cover_image().equals("")) {
                Picasso.with(BaseApp.getAppContext()).load(demandBean.getRef_cover_image()).placeholder(R.drawable.product_placeholder_s).error(R.drawable.figure_placeholder).into(viewHolder.imageSameType1);
            } else {
                viewHolder.imageSameType1.setImageResource(R.drawable.figure_placeholder);
            }

            // For type 0 the first applicable message wins: a deal is done, then a feed count
            // other than "0", then the favourite count. For example, is_dealed 0 with feed_count
            // "3" gives the feed message with 3. Type 1 always shows favourites, type 2 always
            // shows feeds, and type 3 shows whether a deal is done.
            switch (demandBean.getProgress_type()) {
                case 0:
                    if (demandBean.getIs_dealed() == 1) {
                        noticeString = "已有交易达成";
                    } else if (!demandBean.getFeed_count().equals("0")) {
                        noticeString = "已有" + demandBean.getFeed_count() + "位同行荐宝";
                    } else {
                        noticeString = "已有" + demandBean.getFavourite_count() + "位同行关注";
                    }
                    break;
                case 1:
                    noticeString = "已有" + demandBean.getFavourite_count() + "位同行关注";
                    break;
                case 2:
                    noticeString = "已有" + demandBean.getFeed_count() + "位同行荐宝";
                    break;
                case 3:
                    if (demandBean.getIs_dealed() == 0) {
                        noticeString = "尚未有交易达成";
                    } else {
                        noticeString = "已有交易达成";
                    }
                    break;
            }

            viewHolder.demandInfo.setText(Html.fromHtml(info));

            viewHolder.noticeCount.setText(noticeString);
        } else {
            // Same coloured price line, but it ends by asking for the same style as the product
            // shown below instead of naming the title.
            info = "<font color=#000000>" + "想要花" + "</font> <font color=#fe8181>\uffe5" + ContentUtils.formatPrice(demandBean.getPrice()) + "元" + "</font><font color=#000000>左右求购以下商品同款</font>";
            viewHolder.noticeCount.setVisibility(View.GONE);
            viewHolder.imageSameType.setVisibility(View.VISIBLE);
            viewHolder.imageSameType1.setVisibility(View.GONE);
            // The reference product's title, not the demand's, goes beside the reference image.
            viewHolder.textSameType.setText(demandBean.getRef_title());

            if (demandBean.getRef_cover_image() != null && !demandBean.getRef_cover_image().equals("")) {
                Picasso.with(BaseApp.getAppContext()).load(demandBean.getRef_cover_image()).placeholder(R.drawable.product_placeholder_s).error(R.drawable.figure_placeholder).into(viewHolder.imageSameType);
            } else {
                viewHolder.imageSameType.setImageResource(R.drawable.figure_placeholder);
            }

            viewHolder.demandInfo.setText(Html.fromHtml(info));
        }

        if (demandBean.getCustomer().getAvatar_image() != null && !demandBean.getCustomer().getAvatar_image().equals("")) {
            Picasso.with(BaseApp.getAppContext()).load(demandBean.getCustomer().getAvatar_image()).placeholder(R.drawable.figure_placeholder).error(R.drawable.figure_placeholder).into(viewHolder.figure);
        } else {
            // Cancelling first stops a load still pending from the row's previous demand from
            // replacing the placeholder later.
            Picasso.with(BaseApp.getAppContext()).cancelRequest(viewHolder.figure);
            viewHolder.figure.setImageResource(R.drawable.figure_placeholder);
        }

        viewHolder.username.setText(demandBean.getCustomer().getNickname());

        // is_favourite 1 selects the star and any other value clears it; both cases are set
        // because a recycled row keeps its old selected state.
        if (demandBean.getIs_favourite() == 1) {
            viewHolder.star.setSelected(true);
        } else {
            viewHolder.star.setSelected(false);
        }

        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row instead of on every
     * bind.
     */
    private static class ViewHolder {
        TextView id;
        ImageView figure;
        TextView username;
        TextView time;
        TextView price;
        TextView demandName;
        TextView noticeCount;
        ImageButton star;
        TextView isClosed;
        TextView demandInfo;
        LinearLayout sameTypeLinear;
        ImageView imageSameType;
        ImageView imageSameType1;
        TextView textSameType;
    }
}
