/*
 * Pages through product pictures, one center-cropped ImageView per URL. Picasso loads each
 * picture, with a large placeholder for null or empty URLs. Tapping a picture opens
 * ViewPagerActivity with the whole URL list and the tapped index, so the gallery opens on the same
 * picture. After setImgUrls, a call to notifyDataSetChanged rebuilds every page from the new list.
 */
package com.norririx.walourseller.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.norririx.walourseller.R;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.photoview.ViewPagerActivity;

import java.util.ArrayList;

public class ProductsShowPagerAdapter extends PagerAdapter {
	ArrayList<String> imgUrls;
	Context context;

	public ProductsShowPagerAdapter(ArrayList<String> imgUrls,
			Context context) {
		this.imgUrls = imgUrls;
		this.context = context;
	}

	@Override
	public int getCount() {
		return imgUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object for each page is its ImageView, which destroyItem later removes from the
		// container.
		return object==view;
	}

	public ArrayList<String> getImgUrls() {
		return imgUrls;
	}

	public void setImgUrls(ArrayList<String> imgUrls) {
		this.imgUrls = imgUrls;
	}

	// Pages are made again on a change, so a new list of URLs shows its own pictures.
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		Log.d("size", imgUrls.size()+"");
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView i = new ImageView(context);
		i.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (imgUrls.get(position) != null && !imgUrls.get(position).equals("")) {
			// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4. fit() scales the picture to
			// the view's measured size before centerCrop trims it.
			Picasso.with(BaseApp.getAppContext()).load(imgUrls.get(position))
					.placeholder(R.drawable.product_placeholder_l)
					.config(Bitmap.Config.RGB_565).fit().centerCrop()
					.into(i);
		}else{
			i.setImageResource(R.drawable.product_placeholder_l);
		}
			container.addView(i);
			// The page index is kept as a tag so the click handler reads the position from the
			// view that was tapped.
			i.setTag(position);
			i.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent gallery = new Intent(context,
							ViewPagerActivity.class);
					// The imgUrls field is read at click time, so after setImgUrls the gallery
					// receives the current list.
					gallery.putExtra("urls", imgUrls);
					gallery.putExtra("position", (Integer) view.getTag());
					context.startActivity(gallery);
				}
			});
		return i;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
