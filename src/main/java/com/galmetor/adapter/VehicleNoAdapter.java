/*
 * Supplies one centred TextView per string in the array. Each cell is built in code the first time
 * and reused when the recycled view is a TextView. Only the text is set again for each position.
 */
package com.galmetor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 车牌省份简称的网格适配器，每格一个简称
 */
public class VehicleNoAdapter extends BaseAdapter {

	private Context mContext;
	private String[] datas;

	public VehicleNoAdapter(Context context, String[] datas) {
		this.mContext = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.length;
	}

	@Override
	public Object getItem(int position) {
		return datas[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// The instanceof check also covers a null convertView, which leads to a new cell.
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			// Converts 8dp to pixels for the screen's density; at density 2.0 this is 16px above
			// and below the text.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
					mContext.getResources().getDisplayMetrics());
			textView = new TextView(mContext);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, padding, 0, padding);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			textView.setTextColor(Color.parseColor("#FF333333"));
			textView.setBackgroundColor(Color.WHITE);
			// AbsListView.LayoutParams is used because the parent is an adapter view; the cell is
			// full column width and as tall as its text.
			textView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		textView.setText(datas[position]);
		return textView;
	}
}
