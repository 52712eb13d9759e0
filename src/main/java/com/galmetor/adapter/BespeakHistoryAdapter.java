/*
 * Binds booking history entries to list rows: ids, ship, voyage, status, place and formatted
 * times. Cancelled bookings also show their cancel time and reason. Rows whose containers have
 * been picked up get a button. The button opens BespeakHistoryBackBoxActivity with the booking id
 * and an editable flag stored in the button's tag. Every visibility and tag is set again on each
 * bind because rows are recycled.
 */
package com.galmetor.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetor.activity.BespeakHistoryBackBoxActivity;
import com.galmetor.bean.Bespeaked;
import com.framework.core.base.ListBaseAdapter;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.qdg_container.R;

import java.util.Date;

/**
 * 预约历史列表
 */
public class BespeakHistoryAdapter extends ListBaseAdapter<Bespeaked> {

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Only a recycled view that still carries its holder is reused; otherwise a new row is
		// inflated.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(parent.getContext(),
					R.layout.bespeak_history_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		
		final Bespeaked info = mDatas.get(position);
		holder.tv_tdh.setText(StringUtils.valueOf(info.tdh));// 设置进舱编号
		holder.tv_slh.setText(StringUtils.valueOf(info.slh));// 设置订舱编号
		holder.tv_cm.setText(StringUtils.valueOf(info.cn_ship_name));// 设置船名
		holder.tv_hc.setText(StringUtils.valueOf(info.voyage));
		holder.tv_yyzt.setText(info.getBespeakStatus());// 设置预约状态
		holder.tv_zxhcdd.setText(StringUtils.valueOf(info.resstation));
		//预约时间（空则显示空）
		if(info.rev_date>0){
			String time = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(info.rev_date));
			holder.tv_yysj.setText(time);
		}else{
			holder.tv_yysj.setText("");
		}
		//取箱拆箱时间（空则显示空）
		if(info.pick_emptbox_date>0){
			String time = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(info.pick_emptbox_date));
			holder.tv_txccsj.setText(time);
		}else{
			holder.tv_txccsj.setText("");
		}
		
		//预约状态为3时显示取消时间和取消原因
		if("3".equals(info.rev_state)){
			holder.ll.setVisibility(View.VISIBLE);
			//取消时间
			if(info.modify_date > 0L){
				String time = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(info.modify_date));
				holder.tv_qxyysj.setText(time);
			}else{
				holder.tv_qxyysj.setText("");
			}
			//显示取消原因
			holder.ll_yy.setVisibility(View.VISIBLE);
			holder.tv_qxyyyy.setText(StringUtils.valueOf(info.cancel_resv_reason));
		}else{
			holder.ll.setVisibility(View.GONE);
			holder.ll_yy.setVisibility(View.GONE);
		}
		
		//取箱拆箱状态为1时显示编辑回箱单一行，否则不显示
		if("1".equals(info.pick_emptbox_state)){
			holder.ll_eidt.setVisibility(View.VISIBLE);
			//称重回箱单状态全为1时显示“查看回箱单”，不可编辑；否则显示“编辑回箱单”，可编辑
			switch (StringUtils.valueOf(info.box_count)) {
			case "1":
				if("1".equals(info.pick_weightbox_state)){
					holder.tv_edit.setText("查看回箱单");
					holder.tv_edit.setTag(false);
				}else{
					holder.tv_edit.setText("编辑回箱单");
					holder.tv_edit.setTag(true);
				}
				break;
			case "2":
				if("1".equals(info.pick_weightbox_state)&&"1".equals(info.pick_weightbox_state2)){
					holder.tv_edit.setText("查看回箱单");
					holder.tv_edit.setTag(false);
				}else{
					holder.tv_edit.setText("编辑回箱单");
					holder.tv_edit.setTag(true);
				}
				break;
			default:
				holder.tv_edit.setText("编辑回箱单");
				holder.tv_edit.setTag(true);
				break;
			}
		}else{
			holder.ll_eidt.setVisibility(View.GONE);
		}
		
		// The tag is read when the button is clicked, not when the row is bound, so it reflects
		// the latest bind of this row.
		holder.tv_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parent.getContext(),
						BespeakHistoryBackBoxActivity.class);
				intent.putExtra("resvid", info.getId());// 预约编号
				// The Object tag is cast to boolean here, so it must be a Boolean; it is set only
				// in the branch that shows the button's row.
				intent.putExtra("is_edit", (boolean)holder.tv_edit.getTag());// 是否可以编辑
				parent.getContext().startActivity(intent);
			}

		});

		return convertView;
	}

	static class ViewHolder {
		@ViewInject(R.id.tv_tdh)
		TextView tv_tdh;// 进舱编号
		
		@ViewInject(R.id.tv_slh)
		TextView tv_slh;// 订舱编号
		
		@ViewInject(R.id.tv_cm)
		TextView tv_cm;// 船名
		
		@ViewInject(R.id.tv_hc)
		TextView tv_hc;// 航次
		
		@ViewInject(R.id.tv_yyzt)
		TextView tv_yyzt;// 预约状态
		
		@ViewInject(R.id.tv_zxhcdd)
		TextView tv_zxhcdd;// 装箱航次地点
		
		@ViewInject(R.id.tv_yysj)
		TextView tv_yysj;// 预约时间
		
		@ViewInject(R.id.tv_txccsj)
		TextView tv_txccsj;// 取箱拆箱时间
		
		@ViewInject(R.id.tv_qxyysj)
		TextView tv_qxyysj;// 取消预约时间
		
		@ViewInject(R.id.ll)
		LinearLayout ll;// 取消预约时间整行
		
		@ViewInject(R.id.tv_qxyyyy)
		TextView tv_qxyyyy;// 取消预约原因
		
		@ViewInject(R.id.ll_yy)
		LinearLayout ll_yy;// 取消预约原因整行
		
		@ViewInject(R.id.ll_edit)
		LinearLayout ll_eidt;// 编辑回箱单一行
		
		@ViewInject(R.id.tv_edit)
		TextView tv_edit;// 编辑回箱单

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

}
