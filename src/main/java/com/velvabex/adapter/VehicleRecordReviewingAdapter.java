/*
 * Fills one list row per JyCarBean with carNumber, vin and an applyTime formatted to the second,
 * taking each item from the base class's mDatas by position. Each row's modify button opens
 * VehicleRecordModifyActivity and passes that row's bean along. Rows reuse recycled views that
 * carry a holder tag, and their backgrounds alternate by position.
 */
package com.velvabex.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.framework.core.base.ListBaseAdapter;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.activity.VehicleRecordModifyActivity;
import com.velvabex.bean.JyCarBean;
import com.velvabex.qdg_container.R;

import java.util.Date;

public class VehicleRecordReviewingAdapter extends ListBaseAdapter<JyCarBean> {

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A view without a holder tag cannot be reused, so a new row is inflated and tagged.
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(parent.getContext(), R.layout.record_reviewing_listitem, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final JyCarBean jyCarBean = mDatas.get(position);
		viewHolder.tv_vehicle_no.setText(StringUtils.valueOf(jyCarBean.carNumber));
		viewHolder.tv_vehicleframe_no.setText(StringUtils.valueOf(jyCarBean.vin));
		// When this check passes, applyTime is read as epoch milliseconds and formatted down to
		// seconds.
		if (StringUtils.isNotEmpty(jyCarBean.applyTime + "")) {
			viewHolder.tv_record_submit_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss",new Date(jyCarBean.applyTime)));
		}
		// The listener is set again on every bind so it captures the bean now shown in this row,
		// not the one a recycled view held before.
		viewHolder.btn_modify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Class<?> fragmentClass = VehicleRecordModifyActivity.class;
				String activityName = fragmentClass.getName();
				Intent intent = new Intent(arg0.getContext(), fragmentClass);
				// The bean is attached under the key "fragment" only when the class name contains
				// "Activity", which VehicleRecordModifyActivity's name does.
				if (activityName.contains("Activity")) {
					intent.putExtra("fragment", jyCarBean);
				}
				arg0.getContext().startActivity(intent);
			}
		});
		// Both branches set a color, so recycled rows always show the background for their current
		// position.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#E8F2FE"));
		}else {
			convertView.setBackgroundColor(Color.parseColor("#b3FAFAFA"));
		}
		return convertView;
	}

	static class ViewHolder {
		@ViewInject(R.id.tv_vehicle_no)
		TextView tv_vehicle_no;
		@ViewInject(R.id.tv_vehicleframe_no)
		TextView tv_vehicleframe_no;
		@ViewInject(R.id.tv_record_submit_time)
		TextView tv_record_submit_time;
		@ViewInject(R.id.btn_modify)
		Button btn_modify;

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

}
