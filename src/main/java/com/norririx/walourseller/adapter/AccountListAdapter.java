/*
 * Binds a list of AccountBean entries to rows of the account_item layout, showing each account's
 * avatar, nickname and mobile number. The constructor keeps the given list itself, and item ids
 * are simply positions.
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
import com.norririx.walourseller.beans.AccountBean;

import java.util.ArrayList;

public class AccountListAdapter extends BaseAdapter {
    ArrayList<AccountBean> accountBeans;
    Context context;

    public AccountListAdapter(Context context, ArrayList<AccountBean> accountBeans) {
        this.context = context;
        this.accountBeans = accountBeans;
    }
    @Override
    public int getCount() {
        return accountBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return accountBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A new row is inflated on every call and convertView is not reused, so no earlier image or
     * text has to be reset.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View parentView;
        parentView = LayoutInflater.from(context).inflate(R.layout.account_item, null);

        ImageView accountImg = (ImageView) parentView.findViewById(R.id.imageView7);
        TextView accountName = (TextView) parentView.findViewById(R.id.textView34);
        TextView accountMobile = (TextView) parentView.findViewById(R.id.textView23);

        // Picasso loads a non-empty avatar URL and shows the placeholder until it arrives. A null
        // or empty URL shows the placeholder directly, so Picasso is never given an empty path.
        if (accountBeans.get(position).getAvatar_image() != null && !accountBeans.get(position).getAvatar_image().equals("")) {
            Picasso.with(BaseApp.getAppContext()).load(accountBeans.get(position).getAvatar_image()).placeholder(R.drawable.figure_placeholder).into(accountImg);
        }
        else {
            accountImg.setImageResource(R.drawable.figure_placeholder);
        }

        accountName.setText(accountBeans.get(position).getNickname());
        accountMobile.setText(accountBeans.get(position).getMobile());



        return parentView;
    }
}
