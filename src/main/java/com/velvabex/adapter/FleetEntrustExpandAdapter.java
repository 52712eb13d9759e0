/*
 * Renders GroupTidanInfo entries as expandable headers and each group's ChildTidanInfo entries as
 * the rows beneath them, reading every count and value from the groupList handed in at
 * construction. getGroupView and getChildView each inflate their layout only once per view, keep
 * the looked-up widgets in a holder stored as the view's tag, and rebind every field on each call
 * so that reused views show the current item. The check boxes write back to the model through
 * changeChecked and then refresh the whole list, so selection is kept in the data rather than in
 * the views.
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
import com.velvabex.bean.NextAppointInfo;
import com.velvabex.qdg_container.R;

import java.util.Date;
import java.util.List;

/**
 * 车队申请委托
 */
public class FleetEntrustExpandAdapter extends BaseExpandableListAdapter {
	public Context context;
	/**
	 * Held by reference, not copied, and read on every count and bind, so a caller that changes
	 * this list or a group's tidan list must call notifyDataSetChanged afterwards.
	 */
	public List<GroupTidanInfo> groupList;

	public FleetEntrustExpandAdapter(Context context,
									 List<GroupTidanInfo> groupList) {
		this.groupList = groupList;
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Expects getTidanInfos() to return a list; an empty list gives a header with no rows.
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
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		// A new view is inflated only when none is offered for reuse; otherwise the holder cached
		// in the view's plain tag is reused, so the widgets aren't looked up again.
		if (null == convertView) {
			convertView = View.inflate(context,
					R.layout.business_handle_group_listitem, null);
			groupViewHolder = new GroupViewHolder(convertView);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		// Layout resource ids serve as tag keys for positions: a header stores its group position
		// and -1 under the child key so a reader of these tags can tell it from a child row. Both
		// are rewritten on every bind because a reused view still carries the previous row's tags.
		convertView.setTag(R.layout.business_handle_group_listitem,
				groupPosition);
		convertView.setTag(R.layout.fleet_entrust_child_listitem, -1);

		final GroupTidanInfo groupTidanInfo = groupList.get(groupPosition);
		// Shown index is one-based: group 0 displays "1".
		groupViewHolder.tv_group_index.setText((groupPosition + 1) + "");
		groupViewHolder.tv_tidanhao
				.setText(StringUtils.valueOf(groupTidanInfo.tdh));
		groupViewHolder.tv_total_box_num
				.setText(StringUtils.valueOf(groupTidanInfo.txmsl));

		// Known txmt codes map to a fixed label, with two codes sharing one; any other value, null
		// included, sets an empty label so a reused view drops stale text.
		if("QQCT".equals(groupTidanInfo.txmt)){
			groupViewHolder.tv_box_wharf.setText("三期");
		}else if("QQCTU".equals(groupTidanInfo.txmt) || "QQCTUA".equals(groupTidanInfo.txmt)){
			groupViewHolder.tv_box_wharf.setText("四期");
		}else if("QQCTN".equals(groupTidanInfo.txmt)){
			groupViewHolder.tv_box_wharf.setText("自动化");
		}else if("QQCT2".equals(groupTidanInfo.txmt)){
			groupViewHolder.tv_box_wharf.setText("二期");
		}else if("QDYG".equals(groupTidanInfo.txmt)){
			groupViewHolder.tv_box_wharf.setText("大港");
		}else{
			groupViewHolder.tv_box_wharf.setText("");
		}

		// Lists only sizes with a positive count, joined by a full-width comma, e.g. num20=2,
		// num40=0, num45=1 gives "20 * 2，45 * 1"; all counts zero leave an empty string.
		StringBuffer xlBuffer = new StringBuffer();
		if (groupTidanInfo.num20 > 0) {
			xlBuffer.append("20 * " + groupTidanInfo.num20);
			if (groupTidanInfo.num40 > 0) {
				xlBuffer.append("，40 * " + groupTidanInfo.num40);
				if (groupTidanInfo.num45 > 0) {
					xlBuffer.append("，45 * " + groupTidanInfo.num45);
				}
			} else if (groupTidanInfo.num45 > 0) {
				xlBuffer.append("，45 * " + groupTidanInfo.num45);
			}
		} else if (groupTidanInfo.num40 > 0) {
			xlBuffer.append("40 * " + groupTidanInfo.num40);
			if (groupTidanInfo.num45 > 0) {
				xlBuffer.append("，45 * " + groupTidanInfo.num45);
			}
		} else if (groupTidanInfo.num45 > 0) {
			xlBuffer.append("45 * " + groupTidanInfo.num45);
		}
		groupViewHolder.tv_xl.setText(StringUtils
				.valueOf(xlBuffer.toString()));

		groupViewHolder.cb_business_group
				.setChecked(groupTidanInfo.isChecked);
		// The listener is replaced on every bind so it captures this row's group and not one from
		// a previous use of the view; refreshing the list redraws the box from isChecked.
		groupViewHolder.cb_business_group
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						groupTidanInfo.changeChecked();
						notifyDataSetChanged();
					}
				});
		// The arrow is set on both branches so a reused header never keeps the other state's
		// image.
		if (isExpanded) {
			groupViewHolder.iv_indicator
					.setImageResource(R.drawable.drop_up);
		} else {
			groupViewHolder.iv_indicator
					.setImageResource(R.drawable.drop_down);
		}

		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder;
		if (null == convertView) {
			convertView = View.inflate(context,
					R.layout.fleet_entrust_child_listitem, null);
			viewHolder = new ChildViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		convertView.setTag(R.layout.business_handle_group_listitem,
				groupPosition);
		convertView.setTag(R.layout.fleet_entrust_child_listitem,
				childPosition);

		// Child and group positions index straight into the model lists, which must not have
		// shrunk since the last notifyDataSetChanged.
		final ChildTidanInfo tidanInfo = groupList.get(groupPosition)
				.getTidanInfos().get(childPosition);
		viewHolder.tv_box_no.setText(StringUtils.valueOf(tidanInfo.ic));
		viewHolder.tv_tx_num
				.setText(String.valueOf(tidanInfo.txsl));
		viewHolder.tv_status
				.setText(StringUtils.valueOf(tidanInfo.sfyybz));
		// Any sfyybz text containing "不" hides the whole time row; otherwise the start and end
		// times are shown as epoch milliseconds formatted separately.
		if (StringUtils.valueOf(tidanInfo.sfyybz).contains("不")) {
			viewHolder.ll_bespeak_time.setVisibility(View.GONE);
		} else {
			viewHolder.ll_bespeak_time.setVisibility(View.VISIBLE);

			String zxyykssjStr = "";
			// A value of zero or less leaves that side blank, so a start alone displays as "MM-dd
			// HH:mm ~ " with an empty end.
			if (tidanInfo.zxyykssj > 0) {
				zxyykssjStr = DateUtils.formatDate("MM-dd HH:mm", new Date(
						tidanInfo.zxyykssj));
			}
			String zxyyjssjStr = "";
			if (tidanInfo.zxyyjssj > 0) {
				zxyyjssjStr = DateUtils.formatDate("HH:mm", new Date(
						tidanInfo.zxyyjssj));
			}
			viewHolder.tv_bespeak_time.setText(zxyykssjStr + " ~ "
					+ zxyyjssjStr);
		}


		// For "未委托" the text is cleared.
		if(!"未委托".equals(tidanInfo.rwzt1)){
			viewHolder.tv_task_state.setText(StringUtils.valueOf(tidanInfo.rwzt1));
		}else{
			viewHolder.tv_task_state.setText("");
		}

		// nextAppoint is parsed again on every bind; when parsing yields null the fleet field is
		// cleared.
		NextAppointInfo nextTidanInfo = JsonUtils.fromJson(tidanInfo.nextAppoint, NextAppointInfo.class);
		viewHolder.tv_entrust_fleet.setText(nextTidanInfo == null ? "" : nextTidanInfo.bwtrqydm);

		// Shows xh, adding xh2 after a full-width comma only when xh2 is non-empty and differs: xh
		// "A" with xh2 "A" shows "A", empty xh with xh2 "B" shows "B", and both empty hide the
		// row.
		StringBuffer xh = new StringBuffer();
		if(StringUtils.isNotEmpty(tidanInfo.xh)){
			xh.append(tidanInfo.xh);
			if(!tidanInfo.xh.equals(tidanInfo.xh2) && StringUtils.isNotEmpty(tidanInfo.xh2)){
				xh.append("，");
				xh.append(tidanInfo.xh2);
			}
			viewHolder.ll_xh.setVisibility(View.VISIBLE);
		}
		else if(StringUtils.isNotEmpty(tidanInfo.xh2)){
			xh.append(tidanInfo.xh2);
			viewHolder.ll_xh.setVisibility(View.VISIBLE);
		}else{
			viewHolder.ll_xh.setVisibility(View.GONE);
		}
		viewHolder.tv_xh.setText(StringUtils.valueOf(xh));

		viewHolder.cb_entrust_child.setChecked(tidanInfo.isChecked);
		viewHolder.cb_entrust_child
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tidanInfo.changeChecked();
						notifyDataSetChanged();
					}
				});
		// Even and odd rows alternate between two colours; the colour is set on every bind so a
		// reused view takes its new position's shade.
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

	/**
	 * Fields are filled by ViewUtils.inject from the ids in their annotations, so each name must
	 * match an id in the group layout.
	 */
	static class GroupViewHolder {
		@ViewInject(R.id.cb_business_group)
		CheckBox cb_business_group;
		@ViewInject(R.id.iv_indicator)
		ImageView iv_indicator;
		@ViewInject(R.id.tv_group_index)
		TextView tv_group_index;
		@ViewInject(R.id.tv_tidanhao)
		TextView tv_tidanhao;
		@ViewInject(R.id.tv_total_box_num)
		TextView tv_total_box_num;
		@ViewInject(R.id.tv_xl)
		TextView tv_xl;
		@ViewInject(R.id.tv_box_wharf)
		TextView tv_box_wharf;

		public GroupViewHolder(View itemView) {
			ViewUtils.inject(this, itemView);
		}
	}

	static class ChildViewHolder {
		@ViewInject(R.id.tv_box_no)
		TextView tv_box_no;
		@ViewInject(R.id.tv_tx_num)
		TextView tv_tx_num;
		/**
		 * Named tv_status but bound to the tv_bespeak_status widget.
		 */
		@ViewInject(R.id.tv_bespeak_status)
		TextView tv_status;
		@ViewInject(R.id.tv_bespeak_time)
		TextView tv_bespeak_time;
		@ViewInject(R.id.ll_bespeak_time)
		LinearLayout ll_bespeak_time;
		@ViewInject(R.id.tv_task_state)
		TextView tv_task_state;
		@ViewInject(R.id.tv_entrust_fleet)
		TextView tv_entrust_fleet;
		@ViewInject(R.id.tv_xh)
		TextView tv_xh;
		@ViewInject(R.id.ll_xh)
		LinearLayout ll_xh;
		@ViewInject(R.id.cb_entrust_child)
		CheckBox cb_entrust_child;

		public ChildViewHolder(View itemView) {
			ViewUtils.inject(this, itemView);
		}
	}
}
