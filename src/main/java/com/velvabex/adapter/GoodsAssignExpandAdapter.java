/*
 * Renders GroupTidanInfo entries as expandable headers with each group's ChildTidanInfo entries
 * listed beneath them, taking every count and value from the groupList passed at construction.
 * Both view methods inflate a layout only when no view is offered for reuse, cache the widgets in
 * a holder kept as the view's tag, and rebind all fields each time. Child rows show vehicle,
 * driver, assignment time and a refusal or gate marker, and selection is stored in each model's
 * isChecked, toggled by the check boxes and followed by a full list refresh.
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

public class GoodsAssignExpandAdapter extends BaseExpandableListAdapter {
	public Context context;
	/**
	 * Kept by reference and read on every count and bind, so changes made by the caller need a
	 * notifyDataSetChanged before the list reflects them.
	 */
	public List<GroupTidanInfo> groupList;

	public GoodsAssignExpandAdapter(Context context,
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
		// Relies on getTidanInfos() returning a list; an empty one gives a header with no rows.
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
		if (null == convertView) {
			convertView = View.inflate(context,
					R.layout.business_handle_group_listitem, null);
			groupViewHolder = new GroupViewHolder(convertView);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		// Positions go into tags keyed by layout resource ids; -1 under the child key marks this
		// view as a header, and the tags are reset on each bind because reused views keep old
		// ones.
		convertView.setTag(R.layout.business_handle_group_listitem,
				groupPosition);
		convertView.setTag(R.layout.goods_assign_child_listitem, -1);

		final GroupTidanInfo groupTidanInfo = groupList.get(groupPosition);
		// One-based display index: position 0 shows "1".
		groupViewHolder.tv_group_index.setText((groupPosition + 1) + "");
		groupViewHolder.tv_tidanhao
				.setText(StringUtils.valueOf(groupTidanInfo.tdh));
		groupViewHolder.tv_total_box_num
				.setText(StringUtils.valueOf(groupTidanInfo.txmsl));

		// Recognised txmt codes become fixed labels, two codes sharing one; anything else, null
		// included, sets an empty label so no stale text remains.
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

		// Only sizes with a positive count are listed, separated by a full-width comma: num20=0,
		// num40=3, num45=2 gives "40 * 3，45 * 2", and all zero gives an empty string.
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
		// A fresh listener is attached on each bind so it acts on this group; the refresh then
		// redraws the box from the toggled flag.
		groupViewHolder.cb_business_group
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						groupTidanInfo.changeChecked();
						notifyDataSetChanged();
					}
				});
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
					R.layout.goods_assign_child_listitem, null);
			viewHolder = new ChildViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		convertView.setTag(R.layout.business_handle_group_listitem,
				groupPosition);
		convertView.setTag(R.layout.goods_assign_child_listitem,
				childPosition);

		// Indexes the model directly, so groups and children must still exist at these positions.
		final ChildTidanInfo tidanInfo = groupList.get(groupPosition)
				.getTidanInfos().get(childPosition);
		viewHolder.tv_box_no.setText(StringUtils.valueOf(tidanInfo.ic));
		viewHolder.tv_tx_num
				.setText(StringUtils.valueOf(tidanInfo.txsl));
		viewHolder.tv_vehicle_no
				.setText(StringUtils.valueOf(tidanInfo.zpcph));
		viewHolder.tv_assign_driver
				.setText(StringUtils.valueOf(tidanInfo.sjsfzh));
		viewHolder.tv_status
				.setText(StringUtils.valueOf(tidanInfo.sfyybz));
		// Text containing "不" hides the time row; otherwise each bound is formatted only when
		// positive, e.g. a missing end shows "MM-dd HH:mm ~ ".
		if (StringUtils.valueOf(tidanInfo.sfyybz).contains("不")) {
			viewHolder.ll_bespeak_time.setVisibility(View.GONE);
		} else {
			viewHolder.ll_bespeak_time.setVisibility(View.VISIBLE);

			String zxyykssjStr = "";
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
		// 派车时间
		if (StringUtils.isNotEmpty(tidanInfo.zpsjsj)) {
			// zpsjsj must hold decimal epoch milliseconds; non-numeric text makes Long.parseLong
			// throw NumberFormatException.
			viewHolder.tv_assign_time
					.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(Long
							.parseLong(tidanInfo.zpsjsj))));
		} else {
			viewHolder.tv_assign_time.setText("");
		}

		// Checked in order: the "拒提" status shows itself, else a non-empty yic shows a fixed
		// label, else the marker is hidden.
		if("拒提".equals(tidanInfo.rwzt1)){
			viewHolder.tv_refuse.setVisibility(View.VISIBLE);
			viewHolder.tv_refuse.setText(StringUtils.valueOf(tidanInfo.rwzt1));
		}else if(StringUtils.isNotEmpty(tidanInfo.yic)){
			viewHolder.tv_refuse.setVisibility(View.VISIBLE);
			viewHolder.tv_refuse.setText("闸口补码");
		}else{
			viewHolder.tv_refuse.setVisibility(View.GONE);
		}

		// Checking a row changes only its own model flag; the refresh rebuilds every visible row
		// from the data.
		viewHolder.cb_assign_child.setChecked(tidanInfo.isChecked);
		viewHolder.cb_assign_child
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tidanInfo.changeChecked();
						notifyDataSetChanged();
					}
				});
		// Alternates the shade by child position, setting it every time so a reused row doesn't
		// keep the previous position's colour.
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
	 * ViewUtils.inject fills these fields from their annotated ids, which must exist in the group
	 * layout.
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
		@ViewInject(R.id.tv_vehicle_no)
		TextView tv_vehicle_no;
		@ViewInject(R.id.tv_assign_time)
		TextView tv_assign_time;
		@ViewInject(R.id.tv_assign_driver)
		TextView tv_assign_driver;
		/**
		 * Field named tv_status is bound to the tv_bespeak_status widget.
		 */
		@ViewInject(R.id.tv_bespeak_status)
		TextView tv_status;
		@ViewInject(R.id.tv_bespeak_time)
		TextView tv_bespeak_time;
		@ViewInject(R.id.tv_refuse)
		TextView tv_refuse;
		@ViewInject(R.id.ll_bespeak_time)
		LinearLayout ll_bespeak_time;
		@ViewInject(R.id.cb_assign_child)
		CheckBox cb_assign_child;

		/**
		 * Injection runs once per inflated view; later binds reuse the filled fields through the
		 * view's tag.
		 */
		public ChildViewHolder(View itemView) {
			ViewUtils.inject(this, itemView);
		}

	}
}
