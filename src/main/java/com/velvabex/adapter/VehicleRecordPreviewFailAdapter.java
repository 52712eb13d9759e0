/*
 * Fills one list row per JyCarBean with carNumber, vin, a formatted auditDate and the
 * noAuditReason text, taking each item from the base class's mDatas by position. A row view is
 * reused only when it already carries a holder tag. Rows alternate their background by position.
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
import com.velvabex.bean.JyCarBean;
import com.velvabex.qdg_container.R;

import java.util.Date;

public class VehicleRecordPreviewFailAdapter extends ListBaseAdapter<JyCarBean> {

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled view without a holder tag is treated like a missing view, and a fresh row is
		// inflated for it.
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(parent.getContext(), R.layout.record_previewfail_listitem, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		JyCarBean jyCarBean = mDatas.get(position);
		viewHolder.tv_vehicle_no.setText(StringUtils.valueOf(jyCarBean.carNumber));
		viewHolder.tv_vehicleframe_no.setText(StringUtils.valueOf(jyCarBean.vin));
		// When this check passes, auditDate is read as epoch milliseconds and formatted to the
		// second.
		if (StringUtils.isNotEmpty(jyCarBean.auditDate + "")) {
			viewHolder.tv_previewfail_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss",new Date(jyCarBean.auditDate)));
		}
		viewHolder.tv_previewfail_reason.setText(StringUtils.valueOf(jyCarBean.noAuditReason));
		// Both branches set a color, so a recycled row never keeps the background of the row it
		// showed before.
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
		@ViewInject(R.id.tv_previewfail_time)
		TextView tv_previewfail_time;
		@ViewInject(R.id.tv_previewfail_reason)
		TextView tv_previewfail_reason;

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
