/*
 * Read-only list of container return records: each row reuses a tagged ViewHolder and shows the
 * record id, container number, station, return time, a flag from getBadContFlag and the driver
 * confirm time. Rows carry no actions, and striping is applied to the inner LinearLayout by even
 * or odd position.
 */
package com.valrara.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrara.bean.ValueChildInfo;
import com.framework.core.base.ListBaseAdapter;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.qdg_container.R;

import java.util.Date;

public class DriverEirHistoryAdapter extends ListBaseAdapter<ValueChildInfo> {

	@Override
	protected View getRealView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(parent.getContext(),
					R.layout.driver_eir_history_item_layout, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		// Every field is rewritten on each bind, including clears, so a recycled row never shows
		// values left from another record.
		ValueChildInfo info = this.mDatas.get(position);
		holder.tv_id.setText(StringUtils.valueOf(info.getId()));
		holder.tv_containNo.setText(StringUtils.valueOf(info.containerNo));
		holder.tv_fkcz.setText(StringUtils
				.valueOf(info.branchActualRecStation));
		// emptyReturnTime is epoch milliseconds; zero or negative means unset and the field is
		// blanked rather than formatted.
		if (info.emptyReturnTime > 0) {
			String date = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss",
					new Date(info.emptyReturnTime));

			holder.tv_fksj.setText(date);
		} else {
			holder.tv_fksj.setText("");
		}
		holder.tv_xk.setText(info.getBadContFlag());
		// The confirm time follows the same rule: only a positive millisecond value is formatted.
		if (info.driverConfirmTime > 0) {
			String strTime = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss",
					new Date(info.driverConfirmTime));
			holder.tv_sjqrsj.setText(strTime);
		} else {
			holder.tv_sjqrsj.setText("");
		}
		// Even positions (0, 2…) get the first colour, odd positions the second.
		if (position % 2 == 0) {
			holder.ll_return_empty.setBackgroundColor(Color
					.parseColor("#FFE8F2FE"));
		} else {
			holder.ll_return_empty.setBackgroundColor(Color
					.parseColor("#FFFFFFFF"));
		}
		return convertView;
	}

	static class ViewHolder {
		@ViewInject(R.id.tv_id)
		TextView tv_id;
		@ViewInject(R.id.tv_containNo)
		TextView tv_containNo;
		@ViewInject(R.id.tv_fkcz)
		TextView tv_fkcz;
		@ViewInject(R.id.tv_fksj)
		TextView tv_fksj;
		@ViewInject(R.id.tv_xk)
		TextView tv_xk;
		@ViewInject(R.id.tv_sjqrsj)
		TextView tv_sjqrsj;
		@ViewInject(R.id.ll_return_empty)
		LinearLayout ll_return_empty;

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

}
