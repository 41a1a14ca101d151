/*
 * Lists the products of one order in order_product_item rows, showing each product's name,
 * formatted price and cover image. Picasso loads the cover image, and the placeholder is used when
 * its URL is null or empty. Each getView call inflates a fresh row, so no view state passes
 * between positions.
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
import com.norririx.walourseller.beans.OrderDetailProductBean;
import com.norririx.walourseller.utils.ContentUtils;

import java.util.ArrayList;

public class OrderProductListAdapter extends BaseAdapter {
	Context context;
	ArrayList<OrderDetailProductBean> orderProducts;

	public OrderProductListAdapter(Context context,
			ArrayList<OrderDetailProductBean> orderProducts) {
		this.context = context;
		this.orderProducts = orderProducts;
	}

	@Override
	public int getCount() {
		return orderProducts.size();
	}

	@Override
	public Object getItem(int position) {
		return orderProducts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderDetailProductBean product = orderProducts.get(position);
		View v = LayoutInflater.from(context).inflate(
				R.layout.order_product_item, null);
		ImageView iv = (ImageView) v.findViewById(R.id.imageView6);
		TextView tv1 = (TextView) v.findViewById(R.id.textView29);
		TextView tv2 = (TextView) v.findViewById(R.id.textView30);
		TextView tv3 = (TextView) v.findViewById(R.id.textView31);
		tv1.setText(product.getName());
		tv2.setText("￥"+ContentUtils.formatPrice(product.getPrice()));
		// Only the URL is checked, so getCover_image() itself must not return null.
		if (product.getCover_image().getImage() != null
				&& !product.getCover_image().getImage().equals("")) {
			Picasso.with(BaseApp.getAppContext())
					.load(product.getCover_image().getImage())
					.placeholder(R.drawable.product_placeholder_s)
					.into(iv);
		} else {
			// No Picasso request is cancelled here, because the ImageView is new on each call and
			// has none pending.
			iv.setImageResource(R.drawable.product_placeholder_s);
		}
		return v;
	}

}
