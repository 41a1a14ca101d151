/*
 * Feeds a list view with setting rows, pairing each name in settingNameArray with the icon at the
 * same index, and adds extra bottom space under the row at position 7.
 */
package com.norririx.walourseller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norririx.walourseller.R;
import com.norririx.walourseller.activities.MyInfoActivity;

public class MySettingListAdapter extends BaseAdapter{
	String[] settingNameArray;
	int[] settingIconArray;
	Context context;
	/**
	 * Both arrays are read by the same index, so settingIconArray must be at least as long as
	 * settingNameArray or getView throws on the later rows.
	 */
	public MySettingListAdapter(String[] settingNameArray,int[] settingIconArray,MyInfoActivity context){
		this.settingNameArray = settingNameArray;
		this.settingIconArray = settingIconArray;
		this.context = context;
	}
	@Override
	public int getCount() {
		// Only the name array sets the row count.
		return settingNameArray.length;
	}

	@Override
	public Object getItem(int position) {
		return settingNameArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row and ignores convertView, so nothing from an earlier row
		// carries over.
		View v = LayoutInflater.from(context).inflate(R.layout.icon_array_item, null);
		TextView tv = (TextView)v.findViewById(R.id.textViewString);
		tv.setText(settingNameArray[position]);
		ImageView iv = (ImageView)v.findViewById(R.id.imageViewIcon);
		iv.setImageResource(settingIconArray[position]);
		if(position==7){
			ViewGroup l = (ViewGroup)v.findViewById(R.id.container);
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)l.getLayoutParams();
			// The cast applies before the doubling: a list_divider_height of 1.5px becomes 1, then
			// 2px of bottom margin.
			rlp.setMargins(0, 0, 0, (int)context.getResources().getDimension(R.dimen.list_divider_height)*2);
			l.setLayoutParams(rlp);
		}
		return v;
	}

}
