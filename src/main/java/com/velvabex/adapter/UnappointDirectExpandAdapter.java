/*
 * Binds groups of ChildTidanInfo records, each group wrapped in a GroupTidanInfo, to a two-level
 * expandable list: one summary row per group and one row per record beneath it. Rows are recycled.
 * getGroupView and getChildView inflate a view only when none is offered; otherwise they take back
 * the holder stored as the view's tag. Each child row also shows the sfyybz status text and,
 * depending on that text, a time window built from two epoch-millisecond fields. Checkbox clicks
 * change the isChecked flags on the shared model objects and call notifyDataSetChanged, which
 * rebinds every visible row from those flags.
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
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.ChildTidanInfo;
import com.velvabex.bean.GroupTidanInfo;
import com.velvabex.qdg_container.R;

import java.util.Date;
import java.util.List;

public class UnappointDirectExpandAdapter extends BaseExpandableListAdapter {
	/**
	 * Holds the caller's list by reference; edits made outside the adapter show up only after
	 * notifyDataSetChanged.
	 */
	public List<GroupTidanInfo> groupList;
	public Context context;

	public UnappointDirectExpandAdapter(Context context, List<GroupTidanInfo> groupList) {
		super();
		this.groupList = groupList;
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reads the size of the group's getTidanInfos() list on each call, so an invalid
		// groupPosition throws IndexOutOfBoundsException.
		return groupList.get(groupPosition).getTidanInfos().size();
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

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		// Inflating only when convertView is null keeps the number of row views close to the
		// number on screen; a recycled view gives back its holder from the plain tag.
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.business_handle_group_listitem, null);
			groupViewHolder = new GroupViewHolder(convertView);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		convertView.setTag(R.layout.business_handle_group_listitem, groupPosition);
		// The position is stored under a layout-id key on every bind so it stays current after
		// recycling, and -1 under the child key marks the view as a group row.
		convertView.setTag(R.layout.unappoint_child_listitem, -1);
		final GroupTidanInfo groupTidanInfo = groupList.get(groupPosition);
		// Integer addition happens before concatenation, so the first group (position 0) shows
		// "1".
		groupViewHolder.tv_group_index.setText(groupPosition + 1 + "");
		groupViewHolder.tv_tidanhao.setText(StringUtils.valueOf(groupTidanInfo.tdh));
		groupViewHolder.tv_total_box_num.setText(StringUtils.valueOf(groupTidanInfo.txmsl));
		// Only the listed txmt strings get a label, and QQCTU and QQCTUA give the same one;
		// unknown or null values blank the field so no earlier row's text remains.
		if ("QQCT".equals(groupTidanInfo.txmt)) {
			groupViewHolder.tv_box_wharf.setText("三期");
		} else if ("QQCTU".equals(groupTidanInfo.txmt) || "QQCTUA".equals(groupTidanInfo.txmt)) {
			groupViewHolder.tv_box_wharf.setText("四期");
		} else if ("QQCTN".equals(groupTidanInfo.txmt)) {
			groupViewHolder.tv_box_wharf.setText("自动化");
		} else if ("QQCT2".equals(groupTidanInfo.txmt)) {
			groupViewHolder.tv_box_wharf.setText("二期");
		} else if ("QDYG".equals(groupTidanInfo.txmt)) {
			groupViewHolder.tv_box_wharf.setText("大港");
		} else {
			groupViewHolder.tv_box_wharf.setText("");
		}
		// Lists only the non-zero size counts in the order 20, 40, 45, with a full-width comma
		// between parts; num40=3 and num45=2 with num20=0 give "40 * 3，45 * 2", and no counts give
		// "".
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
		groupViewHolder.tv_xl.setText(StringUtils.valueOf(xlBuffer.toString()));
		groupViewHolder.cb_business_group.setChecked(groupTidanInfo.isChecked);
		// setChecked fires no click, so rebinding a recycled row leaves the model alone; only a
		// user tap runs changeChecked, and the new listener captures this row's item.
		groupViewHolder.cb_business_group.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				groupTidanInfo.changeChecked();
				notifyDataSetChanged();
			}
		});
		if (isExpanded) {
			groupViewHolder.iv_indicator.setImageResource(R.drawable.drop_up);
		} else {
			groupViewHolder.iv_indicator.setImageResource(R.drawable.drop_down);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder;
		if (null == convertView) {
			convertView = View.inflate(context, R.layout.unappoint_child_listitem, null);
			viewHolder = new ChildViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		convertView.setTag(R.layout.business_handle_group_listitem, groupPosition);
		convertView.setTag(R.layout.unappoint_child_listitem, childPosition);
		// The cast assumes every element of getTidanInfos() is a ChildTidanInfo; any other type
		// throws ClassCastException.
		final ChildTidanInfo tidanInfo = (ChildTidanInfo) groupList.get(groupPosition).getTidanInfos().get(childPosition);
		viewHolder.tv_box_no.setText(StringUtils.valueOf(tidanInfo.ic));
		viewHolder.tv_task_state.setText(StringUtils.valueOf(tidanInfo.rwzt1));
		viewHolder.tv_tx_num.setText(StringUtils.valueOf(tidanInfo.txsl));
		// lrsj is epoch milliseconds stored as a string; Long.parseLong throws
		// NumberFormatException on non-numeric text, and empty text leaves the field blank.
		if (StringUtils.isNotEmpty(tidanInfo.lrsj)) {
			viewHolder.tv_txm_birthtime.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(Long.parseLong(tidanInfo.lrsj))));
		} else {
			viewHolder.tv_txm_birthtime.setText("");
		}
		viewHolder.tv_bespeak_status.setText(StringUtils.valueOf(tidanInfo.sfyybz));
		// If the status text contains 不, the time row is hidden; otherwise it is made visible
		// again, because a recycled row may have been hidden for an earlier item.
		if (StringUtils.valueOf(tidanInfo.sfyybz).contains("不")) {
			viewHolder.ll_bespeak_time.setVisibility(View.GONE);
		} else {
			viewHolder.ll_bespeak_time.setVisibility(View.VISIBLE);
			String start = "";
			// A zero or negative timestamp leaves its part empty, so start alone gives the start
			// text followed by " ~ ", and neither gives just " ~ ". Start shows month, day and
			// time; end shows only the time of day.
			if (tidanInfo.zxyykssj > 0) {
				start = DateUtils.formatDate("MM-dd HH:mm", new Date(tidanInfo.zxyykssj));
			}
			String end = "";
			if (tidanInfo.zxyyjssj > 0) {
				end = DateUtils.formatDate("HH:mm", new Date(tidanInfo.zxyyjssj));
			}
			viewHolder.tv_bespeak_time.setText(start + " ~ " + end);
		}
		viewHolder.cb_unentrust_child.setChecked(tidanInfo.isChecked);
		viewHolder.cb_unentrust_child.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tidanInfo.changeChecked();
				notifyDataSetChanged();
			}
		});
		// Background colours alternate by childPosition within the group, so children 0 and 2
		// share one colour and child 1 gets the other.
		if (childPosition % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#E8F2FE"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#b3FAFAFA"));
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class GroupViewHolder {
		@ViewInject(R.id.tv_group_index)
		TextView tv_group_index;

		@ViewInject(R.id.tv_tidanhao)
		TextView tv_tidanhao;

		@ViewInject(R.id.tv_box_wharf)
		TextView tv_box_wharf;

		@ViewInject(R.id.tv_total_box_num)
		TextView tv_total_box_num;

		@ViewInject(R.id.tv_xl)
		TextView tv_xl;

		@ViewInject(R.id.cb_business_group)
		CheckBox cb_business_group;

		@ViewInject(R.id.iv_indicator)
		ImageView iv_indicator;

		public GroupViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	/**
	 * Child-row holder with extra fields for the status text and the time row that the status can
	 * hide.
	 */
	static class ChildViewHolder {
		@ViewInject(R.id.tv_box_no)
		TextView tv_box_no;

		@ViewInject(R.id.tv_task_state)
		TextView tv_task_state;

		@ViewInject(R.id.tv_tx_num)
		TextView tv_tx_num;

		@ViewInject(R.id.tv_txm_birthtime)
		TextView tv_txm_birthtime;

		@ViewInject(R.id.tv_bespeak_status)
		TextView tv_bespeak_status;

		@ViewInject(R.id.tv_bespeak_time)
		TextView tv_bespeak_time;

		@ViewInject(R.id.ll_bespeak_time)
		LinearLayout ll_bespeak_time;

		@ViewInject(R.id.cb_unentrust_child)
		CheckBox cb_unentrust_child;

		public ChildViewHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}

}
