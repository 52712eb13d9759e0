/*
 * Shows a two-level list of ValueGroupInfo groups and their ValueChildInfo children as rows that
 * each carry a checkbox. Each row keeps a view holder as the view's plain tag, fills its text
 * views from the bean fields, and stores its group and child positions as keyed tags. Tapping a
 * checkbox calls changeChecked on the bean and then notifyDataSetChanged, so checkboxes are
 * redrawn from the beans rather than kept by the widgets. Rows alternate background colour by even
 * or odd position.
 */
package com.valrara.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrara.bean.ValueChildInfo;
import com.valrara.bean.ValueGroupInfo;
import com.framework.core.base.BaseExpandListAdapter;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.qdg_container.R;

public class StationEirExpandAdapter extends BaseExpandListAdapter<ValueGroupInfo>{
	/**
	 * Inflates the row layouts and reads colour resources, so it must be set before any row is
	 * bound.
	 */
	public Context context;

	public StationEirExpandAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts children straight from the group bean in mDatas, so every group's children list
		// must be non-null.
		return mDatas.get(groupPosition).getChildren().size();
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

	/**
	 * Reuses the holder when the recycled view carries one, otherwise inflates
	 * station_eir_group_item and attaches a new holder.
	 */
	@Override
	protected View getRealGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final GroupViewHolder groupViewHolder;
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(context, R.layout.station_eir_group_item, null);
			groupViewHolder = new GroupViewHolder(convertView);
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		// A group row stores -1 as its child index, so code reading these two tags can tell it
		// from a child row, whose child index is 0 or more.
		convertView.setTag(R.layout.station_eir_group_item, Integer.valueOf(groupPosition));
		convertView.setTag(R.layout.station_eir_child_item, Integer.valueOf(-1));
		final ValueGroupInfo groupTidanInfo = mDatas.get(groupPosition);
		// Empty values are written as an empty string rather than skipped, because a recycled row
		// would otherwise keep the text of the group it showed before.
		if (StringUtils.isEmpty(groupTidanInfo.billOfLadingNo)) {
			groupViewHolder.tv_tdh.setText("");
		} else {
			groupViewHolder.tv_tdh.setText(groupTidanInfo.billOfLadingNo);
		}
		if (StringUtils.isEmpty(groupTidanInfo.total)) {
			groupViewHolder.tv_ywcm.setText("");
		} else {
			groupViewHolder.tv_ywcm.setText(groupTidanInfo.total);
		}
		if (StringUtils.isEmpty(groupTidanInfo.containerUser)) {
			groupViewHolder.tv_zwcm.setText("");
		} else {
			groupViewHolder.tv_zwcm.setText(groupTidanInfo.containerUser);
		}
		groupViewHolder.tv_ysxs.setText(StringUtils.valueOf(groupTidanInfo.confirmNum));
		groupViewHolder.tv_hxs.setText(StringUtils.valueOf(groupTidanInfo.seizureNum));
		groupViewHolder.cb_business_group.setChecked(groupTidanInfo.isChecked);
		// A fresh listener is set on every bind so that it captures the current group bean; a
		// listener left over on a recycled row would toggle the wrong group.
		groupViewHolder.cb_business_group.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				groupTidanInfo.changeChecked();
				// Rebinds all visible rows, so every checkbox is redrawn from its bean's isChecked
				// value.
				notifyDataSetChanged();
			}
		});
		// The arrow follows the expanded state passed in by the list, not any field on the bean.
		if (isExpanded) {
			groupViewHolder.iv_indicator.setImageResource(R.drawable.drop_up);
		} else {
			
			groupViewHolder.iv_indicator.setImageResource(R.drawable.drop_down);
		}
		// Groups 0, 1 and 2 get expandlist_item1_bg1, bg2 and bg1 in turn.
		if (groupPosition % 2 == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.expandlist_item1_bg1));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.expandlist_item1_bg2));
		}
		return  convertView;
	}

	/**
	 * Builds a child row the same way as a group row, looking the bean up by group index and then
	 * child index in mDatas.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.station_eir_child_item, null);
			viewHolder = new ChildViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		convertView.setTag(R.layout.station_eir_group_item, Integer.valueOf(groupPosition));
		convertView.setTag(R.layout.station_eir_child_item, Integer.valueOf(childPosition));
		// The cast requires every entry in a group's children list to be a ValueChildInfo.
		final ValueChildInfo tidanInfo = (ValueChildInfo) mDatas.get(groupPosition).getChildren().get(childPosition);
		viewHolder.tv_id.setText(StringUtils.valueOf(tidanInfo.getId()));
		viewHolder.tv_xh.setText(StringUtils.valueOf(tidanInfo.containerNo));
		// Size comes first and type follows with no separator, so "A" and "B" show as "AB"; the
		// text is cleared only when both are empty.
		if (StringUtils.isNotEmpty(tidanInfo.containerType)
				|| StringUtils.isNotEmpty(tidanInfo.containerSize)) {
			viewHolder.tv_sfhx.setText(new StringBuilder(
					StringUtils.valueOf(tidanInfo.containerSize)).append(
					StringUtils.valueOf(tidanInfo.containerType)).toString());
		} else {
			viewHolder.tv_sfhx.setText("");
		}
		viewHolder.tv_xk.setText(StringUtils.valueOf(tidanInfo.getBadContFlag()));
		viewHolder.tv_sfkd.setText(StringUtils.valueOf(tidanInfo.getSeizureFlag()));
		viewHolder.tv_fkfz.setText(StringUtils.valueOf(tidanInfo.branchPlaceOfReturn));
		viewHolder.tv_fkcz.setText(StringUtils.valueOf(tidanInfo.placeOfReturn));
		viewHolder.cb_unentrust_child.setChecked(tidanInfo.isChecked);
		viewHolder.cb_unentrust_child.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				tidanInfo.changeChecked();
				notifyDataSetChanged();
			}
		});
		// Alternation uses the child index, which restarts at 0 in each group, so every group's
		// first child gets the first colour.
		if (childPosition % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#FFE8F2FE"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * ViewUtils.inject fills the annotated fields by view id, so each id must exist in
	 * station_eir_group_item.
	 */
	static class GroupViewHolder{
		@ViewInject(R.id.cb_business_group)
		CheckBox cb_business_group;
		@ViewInject(R.id.iv_indicator)
		ImageView iv_indicator;
		@ViewInject(R.id.tv_tdh)
		TextView tv_tdh;
		@ViewInject(R.id.tv_ywcm)
		TextView tv_ywcm;
		@ViewInject(R.id.tv_zwcm)
		TextView tv_zwcm;
		@ViewInject(R.id.tv_ysxs)
		TextView tv_ysxs;
		@ViewInject(R.id.tv_hxs)
		TextView tv_hxs;
		public GroupViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
	
	/**
	 * Filled by ViewUtils.inject from the ids in station_eir_child_item; the listener on
	 * cb_unentrust_child is replaced on every bind.
	 */
	static class ChildViewHolder{
		@ViewInject(R.id.cb_unentrust_child)
		CheckBox cb_unentrust_child;
		@ViewInject(R.id.tv_id)
		TextView tv_id;
		@ViewInject(R.id.tv_xh)
		TextView tv_xh;
		@ViewInject(R.id.tv_sfhx)
		TextView tv_sfhx;
		@ViewInject(R.id.tv_xk)
		TextView tv_xk;
		@ViewInject(R.id.tv_sfkd)
		TextView tv_sfkd;
		@ViewInject(R.id.tv_fkfz)
		TextView tv_fkfz;
		@ViewInject(R.id.tv_fkcz)
		TextView tv_fkcz;
		public ChildViewHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}
}
