/*
 * Binds a two-level list in which each GroupTidanInfo in groupList is a group row and the entries
 * of its getTidanInfos() are that group's child rows. getGroupView fills a header with the index,
 * tdh, box count, a label chosen from txmt and a size summary. getChildView fills per-item details
 * and shows or hides the optional sections. Each row has a checkbox whose click calls
 * changeChecked on its item and then notifyDataSetChanged, so visible rows are rebound from the
 * shared model. Each row view also stores its group and child positions under two layout-id tag
 * keys, with -1 as the child position on group rows.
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

public class GoodsEntrustExpandAdapter extends BaseExpandableListAdapter {

	/**
	 * Held by reference as passed in, so the caller's later changes to the list appear after
	 * notifyDataSetChanged.
	 */
	public List<GroupTidanInfo> groupList;
	public Context context;

	public GoodsEntrustExpandAdapter(Context context,
			List<GroupTidanInfo> groupList) {
		this.groupList = groupList;
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		// Counts come straight from the list, so groupList must be non-null before the list view
		// asks for them.
		return groupList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with an empty getTidanInfos() list shows no children; a null list throws here.
		return groupList.get(groupPosition).getTidanInfos().size();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder = null;
		// A new row is inflated only when there is no view to reuse; its holder is kept as the
		// plain tag so reused rows skip the view lookups.
		if (null == convertView) {
			convertView = View.inflate(context,
					R.layout.business_handle_group_listitem, null);
			groupViewHolder = new GroupViewHolder(convertView);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		// 记录位置
		convertView.setTag(R.layout.business_handle_group_listitem, groupPosition);
		// The child key holds -1 on group rows because child rows put their real child position
		// under the same key; setTag with a key needs a resource id, which is why layout ids serve
		// as keys.
		convertView.setTag(R.layout.goods_entrust_child_listitem, -1);
		final GroupTidanInfo groupTidanInfo = groupList.get(groupPosition);
		// Positions are 0-based, so group 0 shows "1".
		groupViewHolder.tv_group_index.setText(groupPosition + 1 + "");
		groupViewHolder.tv_tidanhao.setText(StringUtils
				.valueOf(groupTidanInfo.tdh));
		groupViewHolder.tv_total_box_num.setText(StringUtils
				.valueOf(groupTidanInfo.txmsl));
		// Maps known txmt codes to fixed labels, with "QQCTU" and "QQCTUA" sharing one; any other
		// value, including null, blanks the view so a reused row does not keep an old label.
		if ("QQCT".equals(groupTidanInfo.txmt)) {
			groupViewHolder.tv_box_wharf.setText("三期");
		} else if ("QQCTU".equals(groupTidanInfo.txmt)
				|| "QQCTUA".equals(groupTidanInfo.txmt)) {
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
		// XL*数量
		StringBuffer xlBuffer = new StringBuffer();
		// Lists only positive counts, in the order 20, 40, 45, joined by a full-width comma.
		// Example: num20=2, num40=0, num45=1 gives "20 * 2，45 * 1"; all zero gives an empty
		// string.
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
		// Set on every bind because the checkbox may come from a reused row showing another item.
		groupViewHolder.cb_business_group
				.setChecked(groupTidanInfo.isChecked);
		// The listener is replaced on each bind and closes over this row's item, so a reused
		// checkbox toggles the item it now shows.
		groupViewHolder.cb_business_group
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						groupTidanInfo.changeChecked();
						notifyDataSetChanged();
					}
				});
		// The indicator follows the expanded flag passed in by the list view, not any model field.
		if (isExpanded) {
			groupViewHolder.iv_indicator.setImageResource(R.drawable.drop_up);
		} else {
			groupViewHolder.iv_indicator.setImageResource(R.drawable.drop_down);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		if (null == convertView) {
			convertView = View.inflate(context,
					R.layout.goods_entrust_child_listitem, null);
			viewHolder = new ChildViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		// 记录位置
		convertView.setTag(R.layout.business_handle_group_listitem, groupPosition);
		convertView.setTag(R.layout.goods_entrust_child_listitem, childPosition);
		// Each element of getTidanInfos() must be a ChildTidanInfo, or this cast throws.
		final ChildTidanInfo tidanInfo = (ChildTidanInfo) groupList.get(groupPosition)
				.getTidanInfos().get(childPosition);
		viewHolder.tv_box_no.setText(StringUtils.valueOf(tidanInfo.ic));
		viewHolder.tv_task_state.setText(StringUtils
				.valueOf(tidanInfo.rwzt1));
		viewHolder.tv_tx_num.setText(String.valueOf(tidanInfo.txsl));
		viewHolder.tv_entrust_fleet.setText(StringUtils
				.valueOf(tidanInfo.zxwtqy));
		// 是否已预约
		viewHolder.tv_status.setText(StringUtils
				.valueOf(tidanInfo.sfyybz));
		// The booking-time row is hidden when the sfyybz text contains the character 不 and shown
		// otherwise.
		if(StringUtils.valueOf(tidanInfo.sfyybz).contains("不")){
			viewHolder.ll_bespeak_time.setVisibility(View.GONE);
		}else{
			viewHolder.ll_bespeak_time.setVisibility(View.VISIBLE);
			String start = "";
			String end = "";
			// Times are epoch milliseconds; a value of 0 or less leaves that side empty, so with
			// both missing the text is " ~ ".
			if(tidanInfo.zxyykssj > 0)
				start = DateUtils.formatDate("MM-dd HH:mm",new Date(tidanInfo.zxyykssj));
			if(tidanInfo.zxyyjssj > 0)
				end = DateUtils.formatDate("HH:mm",new Date(tidanInfo.zxyyjssj));
			viewHolder.tv_bespeak_time.setText(start+" ~ "+end);
		}
		// 存在另一个提单号时显示
		if(StringUtils.isNotEmpty(tidanInfo.tdh2) && !tidanInfo.tdh2.equals(tidanInfo.tdh)){
			viewHolder.ll_tdh2.setVisibility(View.VISIBLE);
			viewHolder.tv_tdh2.setText(StringUtils
				.valueOf(tidanInfo.tdh2));
		}else{
			viewHolder.ll_tdh2.setVisibility(View.GONE);
		}
		// 合并显示xh与xh2
		StringBuffer xh = new StringBuffer();
		// Shows xh, then ", xh2" only when xh2 is non-empty and different, or xh2 alone when xh is
		// empty; the row hides when both are empty. Example: xh="A", xh2="A" gives "A".
		if(StringUtils.isNotEmpty(tidanInfo.xh)){
			xh.append(tidanInfo.xh);
			if(!tidanInfo.xh.equals(tidanInfo.xh2) && StringUtils.isNotEmpty(tidanInfo.xh2)){
				xh.append("，");
				xh.append(tidanInfo.xh2);
			}
			viewHolder.ll_xh.setVisibility(View.VISIBLE);
		}else if(StringUtils.isNotEmpty(tidanInfo.xh2)){
			xh.append(tidanInfo.xh2);
			viewHolder.ll_xh.setVisibility(View.VISIBLE);
		}else{
			viewHolder.ll_xh.setVisibility(View.GONE);
		}
		
		// Set even when the row is hidden, so an empty buffer clears text left from a reused row.
		viewHolder.tv_xh.setText(StringUtils
				.valueOf(xh));
		viewHolder.cb_entrust_child.setChecked(tidanInfo.isChecked);
		viewHolder.cb_entrust_child
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						tidanInfo.changeChecked();
						notifyDataSetChanged();
					}
				});
		// 背景颜色间隔变化
		if (childPosition % 2 == 0) {
			// Colors alternate by child position and restart in each group; the eight-digit color
			// carries an alpha byte before RGB.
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

	@Override
	public Object getGroup(int groupPosition) {
		// No data object is returned here; items are reached through groupList.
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
		@ViewInject(R.id.tv_box_wharf)
		TextView tv_box_wharf;
		@ViewInject(R.id.tv_total_box_num)
		TextView tv_total_box_num;
		@ViewInject(R.id.tv_tidanhao)
		TextView tv_tidanhao;
		@ViewInject(R.id.tv_xl)
		TextView tv_xl;
		@ViewInject(R.id.iv_indicator)
		ImageView iv_indicator;
		@ViewInject(R.id.tv_group_index)
		TextView tv_group_index;
		@ViewInject(R.id.cb_business_group)
		CheckBox cb_business_group;

		public GroupViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	/**
	 * Holds the child row's views, injected once per inflated child row; the three LinearLayouts
	 * are the sections getChildView shows or hides.
	 */
	static class ChildViewHolder {
		@ViewInject(R.id.tv_box_no)
		TextView tv_box_no;
		@ViewInject(R.id.tv_task_state)
		TextView tv_task_state;
		@ViewInject(R.id.tv_tx_num)
		TextView tv_tx_num;
		@ViewInject(R.id.tv_bespeak_status)
		TextView tv_status;
		@ViewInject(R.id.tv_entrust_fleet)
		TextView tv_entrust_fleet;
		@ViewInject(R.id.cb_entrust_child)
		CheckBox cb_entrust_child;
		@ViewInject(R.id.tv_bespeak_time)
		TextView tv_bespeak_time;
		@ViewInject(R.id.ll_bespeak_time)
		LinearLayout ll_bespeak_time;
		@ViewInject(R.id.tv_tdh2)
		TextView tv_tdh2;
		@ViewInject(R.id.ll_tdh2)
		LinearLayout ll_tdh2;
		@ViewInject(R.id.tv_xh)
		TextView tv_xh;
		@ViewInject(R.id.ll_xh)
		LinearLayout ll_xh;
		

		public ChildViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

}
