/*
 * Renders past DriverTask records, one row per item of the inherited mDatas list, each with a
 * one-based index, several text fields, the finish time and the price. For two fields, an
 * alternate field is shown when the primary one is empty. Every optional field is set or cleared
 * on each bind, so recycled rows show no stale values, and rows alternate background colors by
 * position.
 */
package com.velvabex.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.framework.core.base.ListBaseAdapter;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.DriverTask;
import com.velvabex.qdg_container.R;

import java.util.Date;

public class DriverHistoryTaskAdapter extends ListBaseAdapter<DriverTask> {
	/**
	 * Binds the item at position from mDatas, supplied by ListBaseAdapter, and caches the holder
	 * in the tag so recycled rows skip view lookups.
	 */
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if(convertView != null && convertView.getTag() != null){
			viewHolder = (ViewHolder)convertView.getTag();
		}else {
			convertView = View.inflate(parent.getContext(), R.layout.history_listitem_layout, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		viewHolder.tv_index.setText(position+1 + "");
		DriverTask driverTask = mDatas.get(position);
		
		viewHolder.tv_vehicle_no.setText(StringUtils.valueOf(driverTask.kcph));
		viewHolder.tv_suitcase_code.setText(StringUtils.valueOf(driverTask.ic));
		viewHolder.tv_assign_company.setText(StringUtils.valueOf(driverTask.zpqy));
		
		// tdh is shown when it is non-empty, otherwise tdh2; the same rule below picks between xh
		// and xh2.
		if(StringUtils.isEmpty(driverTask.tdh)){
			viewHolder.tv_tdh.setText(StringUtils.valueOf(driverTask.tdh2));
		}else {
			viewHolder.tv_tdh.setText(driverTask.tdh);
		}
		
		if(StringUtils.isEmpty(driverTask.xh)){
			viewHolder.tv_suitcase_no.setText(StringUtils.valueOf(driverTask.xh2));
		}else {
			viewHolder.tv_suitcase_no.setText(driverTask.xh);
		}
		
		
		
		// jssj holds epoch milliseconds as a string, and a non-numeric value makes Long.parseLong
		// throw. An empty value clears the text so a recycled row shows no old time.
		if(StringUtils.isNotEmpty(driverTask.jssj)){
			viewHolder.tv_finish_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(Long.parseLong(driverTask.jssj))));
		}else {
			viewHolder.tv_finish_time.setText("");
		}
		// The unit suffix is added only to a non-empty price, so "120" shows "120元"; otherwise the
		// field is cleared.
		if(StringUtils.isNotEmpty(driverTask.price)){
			viewHolder.tv_price.setText(StringUtils.valueOf(driverTask.price)+"元");
		}else {
			viewHolder.tv_price.setText("");
		}
		
		// 设置item条目隔行换色
		if(position % 2 == 0){
			// Even positions get the first color and odd positions the second, counted over the
			// whole list.
			convertView.setBackgroundColor(Color.parseColor("#E8F2FE"));
		}else {
			convertView.setBackgroundColor(Color.parseColor("#b3FAFAFA"));
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		
		@ViewInject(R.id.tv_index)
		TextView tv_index;
		
		@ViewInject(R.id.tv_vehicle_no)
		TextView tv_vehicle_no;
		
		@ViewInject(R.id.tv_suitcase_code)
		TextView tv_suitcase_code;
		
		@ViewInject(R.id.tv_assign_company)
		TextView tv_assign_company;
		
		@ViewInject(R.id.tv_finish_time)
		TextView tv_finish_time;
		
		@ViewInject(R.id.tv_price)
		TextView tv_price;
		
		@ViewInject(R.id.tv_tdh)
		TextView tv_tdh;
		
		@ViewInject(R.id.tv_suitcase_no)
		TextView tv_suitcase_no;
		
		public ViewHolder(View convertView) {
			ViewUtils.inject(this,convertView);
		}
		
	}

}
