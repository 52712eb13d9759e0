/*
 * Binds each JyEnoCarApprove to a row with plate number, frame number, reissue type and order
 * time, and stripes the rows by position parity.
 */
package com.velvabex.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.framework.core.base.ListBaseAdapter;
import com.framework.core.utils.DateUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.JyEnoCarApprove;
import com.velvabex.qdg_container.R;

import java.util.Date;

/**
 * 电子登记已审核的listviewAdapter
 */
public class ElecReviewDoneListViewAdapter extends
		ListBaseAdapter<JyEnoCarApprove> {

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Unlike the driver task adapter, this checks only for null, so any view passed back in is
		// assumed to carry this ViewHolder.
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.electric_done_listitem, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		JyEnoCarApprove carApprove = mDatas.get(position);

		viewHolder.tv_vehicle_no.setText(carApprove.carNumber);

		viewHolder.tv_vehicleframe_no.setText(carApprove.vin);

		// Type "1" and type "2" each map to their own label; this method sets no text for any
		// other value.
		if ("1".equals(carApprove.postRegisterType)) {
			viewHolder.tv_buban_type.setText("丢失");
		} else if ("2".equals(carApprove.postRegisterType)) {
			viewHolder.tv_buban_type.setText("损失或失效 ");
		}

		// orderTime is taken as epoch milliseconds and shown down to the second.
		viewHolder.tv_preview_time.setText(DateUtils.formatDate(
				"yyyy-MM-dd HH:mm:ss", new Date(carApprove.orderTime)));
		//斑马纹
		if (position % 2 == 0) {
            // The same two alternating row colours as the driver task list.
            convertView.setBackgroundColor(Color.parseColor("#E8F2FE"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#b3FAFAFA"));
		}

		return convertView;
	}

	static class ViewHolder {
		@ViewInject(R.id.tv_vehicle_no)
		TextView tv_vehicle_no;// 车牌号
		@ViewInject(R.id.tv_vehicleframe_no)
		TextView tv_vehicleframe_no;// 车架号
		@ViewInject(R.id.tv_preview_time)
		TextView tv_preview_time;// 预约时间
		@ViewInject(R.id.tv_buban_type)
		TextView tv_buban_type;// 补办类型

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

}
