/*
 * Binds return history entries to list rows, showing the values after the edit with their units
 * and the container size with its extra code. ListBaseAdapter supplies the item list mDatas and
 * calls getRealView for each row.
 */
package com.galmetor.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmetor.bean.BackBox;
import com.framework.core.base.ListBaseAdapter;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.qdg_container.R;

/**
 * 回箱历史列表
 */
public class BackboxHistoryAdapter extends ListBaseAdapter<BackBox>{

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view without a ViewHolder tag is thrown away and a new row inflated, so the
		// cast below always sees a holder.
		if(convertView == null || convertView.getTag() == null){
			convertView = View.inflate(parent.getContext(), R.layout.backbox_history_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final BackBox info = mDatas.get(position);
		holder.tv_slh.setText(StringUtils.valueOf(info.slh));// 设置订舱编号
		holder.tv_xh.setText(StringUtils.valueOf(info.box_no));
		holder.tv_pm.setText(StringUtils.valueOf(info.new_pm));
		// Count, weight and volume get a unit suffix only when present; an empty value shows blank
		// so no bare "件" or "m³" is left. Weight takes its unit from the record, e.g. "3" and "吨"
		// show "3吨".
		holder.tv_js.setText(StringUtils.isEmpty(info.new_js)?"":new StringBuilder().append(info.new_js).append("件").toString());
		holder.tv_zl.setText(StringUtils.isEmpty(info.new_weight)?"":new StringBuilder().append(info.new_weight).append(info.unit).toString());
		holder.tv_tj.setText(StringUtils.isEmpty(info.new_volume)?"":new StringBuilder().append(info.new_volume).append("m³").toString());
		holder.tv_hxdd.setText(StringUtils.valueOf(info.hxdd));
		if(StringUtils.isNotEmpty(info.xx)){
			// size and xx are joined with no separator; when xx is empty only size is shown.
			holder.tv_xxcc.setText(new StringBuilder().append(StringUtils.valueOf(info.size)).append(StringUtils.valueOf(info.xx)).toString());
		}else{
			holder.tv_xxcc.setText(StringUtils.valueOf(info.size));
		}
		return convertView;
	}
	
	static class ViewHolder {
		@ViewInject(R.id.tv_slh)
		TextView tv_slh;
		
		@ViewInject(R.id.tv_xh)
		TextView tv_xh;
		
		@ViewInject(R.id.tv_pm)
		TextView tv_pm;
		
		@ViewInject(R.id.tv_js)
		TextView tv_js;
		
		@ViewInject(R.id.tv_zl)
		TextView tv_zl;
		
		@ViewInject(R.id.tv_tj)
		TextView tv_tj;
		
		@ViewInject(R.id.tv_hxdd)
		TextView tv_hxdd;
		
		@ViewInject(R.id.tv_xxcc)
		TextView tv_xxcc;
		
		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

}
