/*
 * Pages full-screen pictures for a gallery, fitting each ImageView to the center. Picasso fills
 * each one, or a large placeholder is used when the URL is null or empty. A PhotoViewAttacher is
 * attached to each ImageView. Pages are added at MATCH_PARENT size, and destroyItem removes them
 * by their view.
 */
package com.norririx.walourseller.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.norririx.walourseller.R;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class ViewPagerGalleryAdaper extends PagerAdapter {
	ArrayList<String> imgUrls;
	Context context;

	public ViewPagerGalleryAdaper(ArrayList<String> imgUrls,
			Context context) {
		this.imgUrls = imgUrls;
		this.context = context;
	}

	/**
	 * This constructor leaves imgUrls and context null, but getCount and instantiateItem both
	 * dereference them.
	 */
	public ViewPagerGalleryAdaper() {
	}

	@Override
	public int getCount() {
		return imgUrls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return object == view;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView i = new ImageView(context);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (imgUrls.get(position) != null && !imgUrls.get(position).equals("")) {
			Picasso.with(BaseApp.getAppContext()).load(imgUrls.get(position))
					.placeholder(R.drawable.product_placeholder_l).into(i);
		} else {
			i.setImageResource(R.drawable.product_placeholder_l);
		}
		
		ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The attacher is referenced only locally, and its two tap listeners only write a debug
		// log.
		PhotoViewAttacher mAttacher = new PhotoViewAttacher(i);
		mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			
			@Override
			public void onViewTap(View view, float x, float y) {
				Log.d("photoview", "tap");
			}
		});
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			
			@Override
			public void onPhotoTap(View view, float x, float y) {
				Log.d("photoview", "tap");
			}
		});
		// The explicit MATCH_PARENT params make each page fill the pager in both directions.
		container.addView(i, vlp);
		return i;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
