/*
 * Binds a two-level list in which each group row shows one GroupTidanInfo from groupList and its
 * child rows show the ChildTidanInfo entries returned by that group's getTidanInfos().
 * getGroupView and getChildView reuse recycled row views through holder objects bound by
 * ViewUtils.inject, then copy model fields into the widgets. Check state lives in the model
 * objects: a checkbox click flips the item's flag and calls notifyDataSetChanged, so the list
 * redraws from the model rather than from the widget. The list is held by reference, so a caller
 * that changes it must notify the adapter afterwards.
 */
package com.velvabex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.core.utils.DateUtils;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.ChildTidanInfo;
import com.velvabex.bean.GroupTidanInfo;
import com.velvabex.bean.SuperiorAppointInfo;
import com.velvabex.qdg_container.R;

import java.util.Date;
import java.util.List;

/**
 * @title 未指定间接预约扩展ListView适配器
 */
public class UnappointIndirectExpandAdapter extends BaseExpandableListAdapter {

	public Context context;
	/**
	 * The caller's list is stored as a reference, not a copy; it and each group's child list must
	 * be non-null, because the count methods read their sizes directly.
	 */
	public List<GroupTidanInfo> groupList;

	// 上下文环境、具体加载的list
	public UnappointIndirectExpandAdapter(Context context,
										  List<GroupTidanInfo> groupList) {
		super();
		this.groupList = groupList;
		this.context = context;

	}

	/**
	 * 返回组数
	 */
	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	/**
	 * 返回某一组的孩子数
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// A group's child count is the size of its own list, so a group with an empty list expands
		// to no rows.
		List<ChildTidanInfo> childList = groupList.get(groupPosition)
				.getTidanInfos();
		return childList.size();
	}

	/**
	 * 返回父列表的数据
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		GroupViewHolder holder = null;
		if (null == convertView) {
			convertView = View.inflate(context,R.layout.business_handle_group_listitem, null);
			holder = new GroupViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		// Position tags keyed by the two layout ids let code that holds only a row view recover
		// its group and child indexes; -1 marks a group row, while child rows store their real
		// index.
		convertView.setTag(R.layout.business_handle_group_listitem, groupPosition);
		convertView.setTag(R.layout.unappoint_indirect_child_listitem, -1);

		final GroupTidanInfo groupTidanInfo = groupList.get(groupPosition);
		// The displayed index is one-based, so group position 0 shows "1".
		holder.tv_group_index.setText(groupPosition + 1+ "");
		holder.tv_tidanhao.setText(groupTidanInfo.tdh);
		holder.tv_total_box_num.setText(groupTidanInfo.txmsl);
		// Maps the txmt code to a fixed label; null or any unlisted code sets empty text, which
		// matters because a recycled view may still hold an older label.
		if ("QQCT".equals(groupTidanInfo.txmt)) {
			holder.tv_box_wharf.setText("三期");
		} else if ("QQCTU".equals(groupTidanInfo.txmt)||"QQCTUA".equals(groupTidanInfo.txmt)) {
			holder.tv_box_wharf.setText("四期");
		} else if ("QQCTN".equals(groupTidanInfo.txmt)) {
			holder.tv_box_wharf.setText("自动化");
		} else if ("QQCT2".equals(groupTidanInfo.txmt)) {
			holder.tv_box_wharf.setText("二期");
		} else if ("QDYG".equals(groupTidanInfo.txmt)) {
			holder.tv_box_wharf.setText("大港");
		} else {
			holder.tv_box_wharf.setText("");
		}
		// Lists each size whose count is above zero, in the order 20, 40, 45, joined by a
		// full-width comma; e.g. num20 = 0, num40 = 2, num45 = 1 gives "40 * 2，45 * 1", and
		// all-zero counts leave the text empty.
		StringBuffer xlBuffer = new StringBuffer();
		if (groupTidanInfo.num20 > 0) {
			xlBuffer.append("20 * " + groupTidanInfo.num20);
			if (groupTidanInfo.num40 > 0) {
				xlBuffer.append("，40 * " + groupTidanInfo.num40);
				if (groupTidanInfo.num45 > 0) {
					xlBuffer.append("，45 * " + groupTidanInfo.num45);
				}
			} else {
				if (groupTidanInfo.num45 > 0) {
					xlBuffer.append("，45 * " + groupTidanInfo.num45);
				}
			}
		} else {
			if (groupTidanInfo.num40 > 0) {
				xlBuffer.append("40 * " + groupTidanInfo.num40);
				if (groupTidanInfo.num45 > 0) {
					xlBuffer.append("，45 * " + groupTidanInfo.num45);
				}
			} else {
				if (groupTidanInfo.num45 > 0) {
					xlBuffer.append("45 * " + groupTidanInfo.num45);
				}
			}
		}
		holder.tv_xl.setText(StringUtils.valueOf(xlBuffer.toString()));
		// The check state is read from the model on every bind, so a recycled checkbox never
		// carries another group's state.
		holder.cb_business_group.setChecked(groupTidanInfo.isChecked);
		// The listener is replaced on every bind so it captures the group currently shown;
		// toggling the model and then redrawing keeps the checkbox and the data in step.
		holder.cb_business_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				groupTidanInfo.changeChecked();
				notifyDataSetChanged();
			}
		});
		// The indicator arrow follows the expanded state that the list passes in.
		if (isExpanded) {
			holder.iv_indicator.setImageResource(R.drawable.drop_up);
		} else {
			holder.iv_indicator.setImageResource(R.drawable.drop_down);
		}
		return convertView;
	}

	/**
	 * 返回子列表的数据
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder = null;
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.unappoint_indirect_child_listitem, null);
			holder = new ChildViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		convertView.setTag(R.layout.business_handle_group_listitem, groupPosition);
		convertView.setTag(R.layout.unappoint_indirect_child_listitem, childPosition);
		// The child is looked up in groupList on each bind, so the group and child positions must
		// match the list as it was when the adapter was last notified.
		final ChildTidanInfo tidanInfo = groupList.get(groupPosition).getTidanInfos().get(childPosition);
		holder.tv_box_no.setText(tidanInfo.ic);
		holder.tv_tx_num.setText(String.valueOf(tidanInfo.txsl));
		holder.tv_status.setText(StringUtils.valueOf(tidanInfo.sfyybz));
		// A status text containing "不" hides the time row; any other status shows the start and
		// end times.
		if (StringUtils.valueOf(tidanInfo.sfyybz).contains("不")) {
			holder.ll_bespeak_time.setVisibility(View.GONE);
		} else {
			holder.ll_bespeak_time.setVisibility(View.VISIBLE);
			String begin = "";
			// A zero or negative timestamp leaves that side blank, so a row with no start time
			// renders as " ~ 18:00".
			if (tidanInfo.zxyykssj > 0L) {
				begin = DateUtils.formatDate("MM-dd HH:mm", new Date(tidanInfo.zxyykssj));
			}
			String end = "";
			if (tidanInfo.zxyyjssj > 0L) {
				end = DateUtils.formatDate("HH:mm", new Date(tidanInfo.zxyyjssj));
			}
			holder.tv_bespeak_time.setText(begin + " ~ " + end);
		}
		// appointRecord is parsed from JSON on every bind; wtsj holds epoch milliseconds as text,
		// and Long.parseLong throws NumberFormatException if that text is not numeric.
		SuperiorAppointInfo superiorAppoint = JsonUtils.fromJson(tidanInfo.appointRecord, SuperiorAppointInfo.class);
		if (StringUtils.isNotEmpty(superiorAppoint.wtsj)) {
			holder.tv_sjwtsj.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(Long.parseLong(superiorAppoint.wtsj))));
		} else {
			holder.tv_sjwtsj.setText("");
		}
		holder.tv_sjwtdw.setText(superiorAppoint.wtrqydm);
		holder.cb_unentrust_child.setChecked(tidanInfo.isChecked);
		holder.cb_unentrust_child
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						tidanInfo.changeChecked();
						notifyDataSetChanged();
					}
				});
		 // Even and odd child indexes get different backgrounds, and both branches set a color so
		 // a recycled row is always repainted.
		 if (childPosition % 2 == 0) {
			 convertView.setBackgroundColor(Color.parseColor("#E8F2FE"));
		 }else {
			 convertView.setBackgroundColor(Color.parseColor("#b3FAFAFA"));
		 }

		return convertView;
	}

	/**
	 * 子节点是否可选
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows receive selection and click events from the list.
		return true;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	static class GroupViewHolder {
		@ViewInject(R.id.cb_business_group)
		CheckBox cb_business_group;
		@ViewInject(R.id.tv_group_index)
		TextView tv_group_index;
		@ViewInject(R.id.tv_tidanhao)
		TextView tv_tidanhao;
		@ViewInject(R.id.tv_total_box_num)
		TextView tv_total_box_num;
		@ViewInject(R.id.tv_box_wharf)
		TextView tv_box_wharf;
		@ViewInject(R.id.iv_indicator)
		ImageView iv_indicator;
		@ViewInject(R.id.ll_xl)
		LinearLayout ll_xl;
		@ViewInject(R.id.tv_xl)
		TextView tv_xl;
		public GroupViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	/**
	 * Holds the child row widgets, bound the same way; tv_status is bound to the tv_bespeak_status
	 * id.
	 */
	static class ChildViewHolder {
		@ViewInject(R.id.cb_unentrust_child)
		CheckBox cb_unentrust_child;
		@ViewInject(R.id.tv_box_no)
		TextView tv_box_no;
		@ViewInject(R.id.tv_tx_num)
		TextView tv_tx_num;
		@ViewInject(R.id.tv_bespeak_status)
		TextView tv_status;
		@ViewInject(R.id.tv_bespeak_time)
		TextView tv_bespeak_time;
		@ViewInject(R.id.tv_sjwtdw)
		TextView tv_sjwtdw;
		@ViewInject(R.id.tv_sjwtsj)
		TextView tv_sjwtsj;
		@ViewInject(R.id.ll_bespeak_time)
		LinearLayout ll_bespeak_time;
		public ChildViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
