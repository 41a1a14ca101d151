/*
 * Binds OrderBean items to order_list_item rows. Each row shows the order number, the first
 * product's image, title and list price, the product count, a state label and the total paid. Rows
 * are recycled through a ViewHolder stored as the view's tag. Picasso loads the images, with a
 * small placeholder shown while loading and when there is no URL.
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
import com.norririx.walourseller.beans.OrderBean;
import com.norririx.walourseller.utils.ContentUtils;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {
	ArrayList<OrderBean> showOrderBeans;
	Context context;
	int showType = 0;

	public OrderListAdapter(ArrayList<OrderBean> showOrderBeans,Context context,int showType) {
		this.showOrderBeans = showOrderBeans;
		this.context = context;
		this.showType = showType;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}

	@Override
	public int getCount() {
		return showOrderBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return showOrderBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OrderBean order = showOrderBeans.get(position);
		ViewHolder holder = null;
		View v = convertView;
		// Child views are looked up only for a newly inflated row, because a recycled convertView
		// already carries its ViewHolder as its tag.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.order_list_item,
					null);
			holder = new ViewHolder();
			holder.accountName = (TextView) v.findViewById(R.id.textView28);
			holder.imageView = (ImageView) v.findViewById(R.id.imageView6);
			holder.title = (TextView) v.findViewById(R.id.textView29);
			holder.count = (TextView) v.findViewById(R.id.textView31);
			holder.status = (TextView) v.findViewById(R.id.textView32);
			holder.realPrice = (TextView) v.findViewById(R.id.textView33);
			holder.showPrice = (TextView) v.findViewById(R.id.textView30);
			holder.id="";
			v.setTag(holder);
		}
		// The holder is read back for both new and recycled rows, so all of the binding below runs
		// on each call.
		holder = (ViewHolder) v.getTag();
		holder.id = order.getId();
		// The order id is set again on each bind, so a recycled row's title tag always matches the
		// order it now shows.
		holder.title.setTag(holder.id);
		holder.accountName.setText("订单号: "+order.getId());
		// Every product field below reads products.get(0), so an order with an empty product list
		// throws IndexOutOfBoundsException. A null or empty cover URL takes the placeholder
		// branch.
		if (order.getProducts().get(0).getCover_image().getImage() != null
				&& !order.getProducts().get(0).getCover_image().getImage()
						.equals("")) {
			Picasso.with(BaseApp.getAppContext())
					.load(order.getProducts().get(0).getCover_image()
							.getImage())
					.placeholder(R.drawable.product_placeholder_s)
					.into(holder.imageView);
		} else {
			// Cancelling first stops an earlier load meant for this recycled ImageView from
			// replacing the placeholder afterwards.
			Picasso.with(BaseApp.getAppContext()).cancelRequest(holder.imageView);
			holder.imageView.setImageResource(R.drawable.product_placeholder_s);
		}
		
		holder.title.setText(order.getProducts().get(0).getTitle());
		// The count is the number of entries in the products list.
		holder.count.setText("数量："+order.getProducts().size());
		// Both status and refund are strings parsed to int, so a non-numeric value throws
		// NumberFormatException.
		holder.status.setText(ContentUtils.formatOrderStateToStateString(Integer.parseInt(order.getStatus()),Integer.parseInt(order.getRefund())));			
		holder.realPrice.setText("实付金额：￥"+ContentUtils.formatPrice(order.getTotal_money()));
		holder.showPrice.setText("标价：￥"+ContentUtils.formatPrice(order.getProducts().get(0).getPrice()));
		return v;
	}

	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView accountName;
		ImageView imageView;
		TextView title;
		TextView count;
		TextView status;
		TextView realPrice;
		TextView showPrice;
		String id;
	}

}
