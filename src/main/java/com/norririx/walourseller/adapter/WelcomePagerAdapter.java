/*
 * Shows four fixed welcome pages, each an image drawn over a background color, both taken from
 * arrays indexed by page position. Only the last page shows a start button. That button writes
 * init=true to the "initApp" shared preferences, disables itself and then calls
 * WelcomeActivity.startApp.
 */
package com.norririx.walourseller.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.norririx.walourseller.R;
import com.norririx.walourseller.activities.WelcomeActivity;

public class WelcomePagerAdapter extends PagerAdapter {
	Context context;
	int[] ids;
	int[] colors;

	public WelcomePagerAdapter(Context context) {
		this.context = context;
		// The ids and colors arrays must each hold getCount() entries; the fourth page reuses the
		// first page's background color.
		ids = new int[4];
		ids[0] = R.drawable.welcome_p1;
		ids[1] = R.drawable.welcome_p2;
		ids[2] = R.drawable.welcome_p3;
		ids[3] = R.drawable.welcome_p4;
		colors = new int[4];
		colors[0] = R.color.welcome_p1_back;
		colors[1] = R.color.welcome_p2_back;
		colors[2] = R.color.welcome_p3_back;
		colors[3] = R.color.welcome_p1_back;
	}

	@Override
	public int getCount() {
		return 4;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return object == view;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.welcome_pager_page, null);
		ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
		imageView.setImageResource(ids[position]);
		// colors holds resource ids, resolve them to actual color values
		imageView.setBackgroundColor(context.getResources().getColor(colors[position]));
		// Index 3 is the last of the four pages; the other pages leave the button as the layout
		// sets it.
		if (position == 3) {
			Button b = (Button) v.findViewById(R.id.startButton);
			b.setVisibility(View.VISIBLE);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.d("write", "write");
					// The flag is saved before startApp runs, and the button becomes unclickable
					// so a second tap cannot repeat the hand-off. The cast below requires context
					// to be a WelcomeActivity, or it throws ClassCastException.
					initApp();
					((Button) view).setText("载入中");
					((Button) view).setClickable(false);
					((WelcomeActivity)context).startApp();
				}
			});
		}
		container.addView(v);
		return v;
	}
	
	void initApp(){
		SharedPreferences pre = context.getSharedPreferences("initApp", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pre.edit();
		edit.putBoolean("init", true);
		// commit() writes synchronously, so the flag is stored before the next activity starts.
		edit.commit();
	}
}
