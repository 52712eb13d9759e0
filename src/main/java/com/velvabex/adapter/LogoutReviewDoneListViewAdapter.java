/*
 * Shows a read-only list of JyCarOutApprove records, one row each with car number, VIN and a label
 * for applyType, taken from mDatas by the getRealView that ListBaseAdapter calls for each row.
 */
package com.velvabex.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.framework.core.base.ListBaseAdapter;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.JyCarOutApprove;
import com.velvabex.qdg_container.R;

public class LogoutReviewDoneListViewAdapter extends ListBaseAdapter<JyCarOutApprove> {

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflates with the parent's context only when no view can be reused, and keeps the
			// holder as the tag.
			convertView = View.inflate(parent.getContext(), R.layout.logout_done_listitem, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// item赋值
		JyCarOutApprove jyCarOutApprove = mDatas.get(position);
		viewHolder.tv_vehicle_no.setText(jyCarOutApprove.carNumber);
		viewHolder.tv_vehicleframe_no.setText(jyCarOutApprove.vin);
		
		// Only applyType "1" and "2" set a label; any other value does not touch the view.
		if ("1".equals(jyCarOutApprove.applyType))
			viewHolder.tv_apply_type.setText("车辆报废");
		else if ("2".equals(jyCarOutApprove.applyType))
			viewHolder.tv_apply_type.setText("车辆过户");
		
		// 背景颜色间隔变化
		if (position % 2 == 0) {
			// Even positions get the first color and odd ones the second, which has an alpha byte
			// before RGB.
			convertView.setBackgroundColor(Color.parseColor("#E8F2FE"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#b3FAFAFA"));
		}
		return convertView;
	}

	// listitem实体类(对应一个listitem)
	static class ViewHolder {
		@ViewInject(R.id.tv_vehicle_no)
		TextView tv_vehicle_no;
		@ViewInject(R.id.tv_vehicleframe_no)
		TextView tv_vehicleframe_no;
		@ViewInject(R.id.tv_logout_time)
		TextView tv_logout_time;
		@ViewInject(R.id.tv_apply_type)
		TextView tv_apply_type;

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

}
