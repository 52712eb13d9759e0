/*
 * Backs a two-level expandable list: each GroupTidanInfo in groupList is a header, and its
 * getTidanInfos() list gives the child rows. Group rows show a one-based index, tdh, box count, a
 * wharf label mapped from txmt and a size summary built from num20, num40 and num45. Child rows
 * show box, driver, vehicle, booking status, booking and assign times and a refusal marker. Check
 * boxes on both levels flip isChecked on the bean and call notifyDataSetChanged so every visible
 * row is rebound from that state. Every row view is also tagged with its group position and child
 * position (-1 for headers) so a view can be mapped back to its row.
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

public class FleetAssignExpandAdapter extends BaseExpandableListAdapter {
	/**
	 * Public and read directly on every call, so changes to this list show up after the next
	 * notifyDataSetChanged.
	 */
	public List<GroupTidanInfo> groupList;
	public Context context;

	public FleetAssignExpandAdapter(Context context, List<GroupTidanInfo> groupList) {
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
		// The count is read live from the group's child list each time the list asks.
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder = null;
		// Any non-null convertView is assumed to carry a GroupViewHolder tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.business_handle_group_listitem, null);
			groupViewHolder = new GroupViewHolder(convertView);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		// Keyed tags need resource ids as keys, which is why the two layout ids serve as keys
		// here.
		convertView.setTag(R.layout.business_handle_group_listitem, groupPosition);
		convertView.setTag(R.layout.fleet_assign_child_listitem, -1);// 组视图的子元素位置置空（-1）
		
		final GroupTidanInfo groupTidanInfo = groupList.get(groupPosition);
		// Positions are shown one-based, so group 0 displays "1".
		groupViewHolder.tv_group_index.setText((groupPosition + 1) + "");
		groupViewHolder.tv_tidanhao.setText(StringUtils.valueOf(groupTidanInfo.tdh));
		groupViewHolder.tv_total_box_num.setText(StringUtils.valueOf(groupTidanInfo.txmsl));
		//QQCT  三期
		if ("QQCT".equals(groupTidanInfo.txmt)) {
			groupViewHolder.tv_box_wharf.setText("三期");
		} else if ("QQCTU".equals(groupTidanInfo.txmt) || "QQCTUA".equals(groupTidanInfo.txmt)) {
			groupViewHolder.tv_box_wharf.setText("四期");
		} else if ("QQCTN".equals(groupTidanInfo.txmt)) {
			groupViewHolder.tv_box_wharf.setText("自动化");
		} 
		//QQCT2  二期
		else if ("QQCT2".equals(groupTidanInfo.txmt)) {
			groupViewHolder.tv_box_wharf.setText("二期");
		}
		else if ("QDYG".equals(groupTidanInfo.txmt)) {
			groupViewHolder.tv_box_wharf.setText("大港");
		} else {
			// Any other txmt, null included, clears the label so a recycled header does not keep
			// another group's wharf.
			groupViewHolder.tv_box_wharf.setText("");
		}
		// Only sizes with a count above zero are listed, joined by a full-width comma. For example
		// num20=2, num40=0, num45=1 gives "20 * 2，45 * 1", and all zeros give an empty string.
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
		// The check state comes from the bean on every bind, so a recycled view never shows a
		// stale tick.
		groupViewHolder.cb_business_group.setChecked(groupList.get(groupPosition).isChecked);
		groupViewHolder.cb_business_group.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//将组对应的已点击  取反
				groupTidanInfo.changeChecked();
				// A full redraw rebinds every visible row from the beans, so the new state is what
				// gets drawn.
				notifyDataSetChanged();
			}
		});
		// The arrow follows the expanded flag passed in by the list, not any stored state.
		if (isExpanded) {
			groupViewHolder.iv_indicator.setImageResource(R.drawable.drop_up);
		} else {
			groupViewHolder.iv_indicator.setImageResource(R.drawable.drop_down);
		}
		return convertView;
	}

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
		@ViewInject(R.id.tv_box_wharf)
		TextView tv_box_wharf;
		@ViewInject(R.id.tv_xl)
		TextView tv_xl;

		public GroupViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder = null;
		// Like headers, any non-null convertView is assumed to hold a ChildViewHolder.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.fleet_assign_child_listitem, null);
			childViewHolder = new ChildViewHolder(convertView);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		convertView.setTag(R.layout.business_handle_group_listitem, groupPosition);
		convertView.setTag(R.layout.fleet_assign_child_listitem, childPosition);
		final ChildTidanInfo tidanInfo = groupList.get(groupPosition).getTidanInfos().get(childPosition);
		childViewHolder.tv_box_no.setText(StringUtils.valueOf(tidanInfo.ic));
		childViewHolder.tv_tx_num.setText(StringUtils.valueOf(tidanInfo.txsl));
		childViewHolder.tv_assign_driver.setText(StringUtils.valueOf(tidanInfo.sjsfzh));
		childViewHolder.tv_vehicle_no.setText(StringUtils.valueOf(tidanInfo.zpcph));
		childViewHolder.tv_status.setText(StringUtils.valueOf(tidanInfo.sfyybz));
		//没有预约显示没有预约时间
		if( !StringUtils.valueOf(tidanInfo.sfyybz).contains("不")){
			childViewHolder.ll_bespeak_time.setVisibility(View.VISIBLE);
			String ks = "";
			// Times of zero or less stay empty, so a booking with only an end time renders as " ~
			// 14:30". The start includes the date and the end shows only the time.
			if (tidanInfo.zxyykssj > 0) {
				ks = DateUtils.formatDate("MM-dd HH:mm", new Date(tidanInfo.zxyykssj));
				}
			String js = "";
			if(tidanInfo.zxyyjssj > 0){
				js = DateUtils.formatDate("HH:mm", new Date(tidanInfo.zxyyjssj));
			}
			childViewHolder.tv_bespeak_time.setText(ks + " ~ " + js);
		} else {
			childViewHolder.ll_bespeak_time.setVisibility(View.GONE);
		}
		if (StringUtils.isNotEmpty(tidanInfo.zpsjsj)) {
			// zpsjsj holds epoch milliseconds as a string; a non-numeric value makes
			// Long.parseLong throw NumberFormatException.
			childViewHolder.tv_assign_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(Long.parseLong(tidanInfo.zpsjsj))));
		} else {
			childViewHolder.tv_assign_time.setText("");
		}
		// The refusal status takes priority over a non-empty yic; if neither applies, the marker
		// is hidden.
		if ("拒提".equals(tidanInfo.rwzt1)) {
			childViewHolder.tv_refuse.setVisibility(View.VISIBLE);
			childViewHolder.tv_refuse.setText(StringUtils.valueOf(tidanInfo.rwzt1));
		} else if (StringUtils.isNotEmpty(tidanInfo.yic)) {
			childViewHolder.tv_refuse.setVisibility(View.VISIBLE);
			childViewHolder.tv_refuse.setText("闸口补码");
		} else {
			childViewHolder.tv_refuse.setVisibility(View.GONE);
		}
		childViewHolder.cb_assign_child.setChecked(groupList.get(groupPosition).getTidanInfos().get(childPosition).isChecked);
		childViewHolder.cb_assign_child.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tidanInfo.changeChecked();
				notifyDataSetChanged();
			}
		});
		// The alternating background restarts in each group because it uses childPosition, so
		// every group's first child is light blue.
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

	static class ChildViewHolder {
		@ViewInject(R.id.cb_assign_child)
		CheckBox cb_assign_child;
		@ViewInject(R.id.tv_tx_num)
		TextView tv_tx_num;
		@ViewInject(R.id.tv_box_no)
		TextView tv_box_no;
		@ViewInject(R.id.tv_assign_driver)
		TextView tv_assign_driver;
		@ViewInject(R.id.tv_vehicle_no)
		TextView tv_vehicle_no;
		@ViewInject(R.id.tv_bespeak_status)
		TextView tv_status;
		@ViewInject(R.id.tv_assign_time)
		TextView tv_assign_time;
		@ViewInject(R.id.tv_refuse)
		TextView tv_refuse;
		@ViewInject(R.id.tv_bespeak_time)
		TextView tv_bespeak_time;
		@ViewInject(R.id.ll_bespeak_time)
		LinearLayout ll_bespeak_time;
		public ChildViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

}
