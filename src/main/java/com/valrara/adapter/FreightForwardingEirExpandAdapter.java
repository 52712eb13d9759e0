/*
 * Drives a two-level expandable list: groups are ValueGroupInfo entries from mDatas and each
 * group's children are the ValueChildInfo items returned by its getChildren(). Group rows show the
 * bill of lading number, a status word coloured by value, counts and a derived difference; child
 * rows map container fields and flags to text. A checkbox click on either level calls
 * changeChecked on the bound object and then notifyDataSetChanged, so every visible row rebinds
 * its checked state from the data. Both row types also store their group and child positions in
 * keyed tags, with -1 as the child position on group rows.
 */
package com.valrara.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrara.bean.ValueChildInfo;
import com.valrara.bean.ValueGroupInfo;
import com.framework.core.base.BaseExpandListAdapter;
import com.framework.core.utils.NumberUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.qdg_container.R;

public class FreightForwardingEirExpandAdapter extends
		BaseExpandListAdapter<ValueGroupInfo> {
	/**
	 * Used for inflating both row layouts and resolving colour resources.
	 */
	public Context context;

	public FreightForwardingEirExpandAdapter(Context context) {
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder = null;
		// Only null is checked here because the unkeyed tag always holds the ChildViewHolder; the
		// keyed position tags set below are stored separately and do not replace it.
		if (convertView == null) {
			convertView = View.inflate(this.context,
					R.layout.freight_forwarding_eir_child_item, null);
			viewHolder = new ChildViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		// Keyed tags store this row's group and child positions, so code holding only the view can
		// tell which item it shows.
		convertView.setTag(R.layout.freight_forwarding_eir_group_item,
				groupPosition);
		convertView.setTag(R.layout.freight_forwarding_eir_child_item,
				childPosition);
		// Both positions must be in range of mDatas and the group's children list, or get()
		// throws.
		final ValueChildInfo tidanInfo = (ValueChildInfo) this.mDatas.get(groupPosition)
				.getChildren().get(childPosition);
		if (StringUtils.isEmpty(tidanInfo.getId())) {
			viewHolder.tv_id.setText("");
		} else {
			viewHolder.tv_id.setText(tidanInfo.getId());
		}
		if (StringUtils.isEmpty(tidanInfo.containerNo)) {
			viewHolder.tv_xh.setText("");
		} else {
			viewHolder.tv_xh.setText(tidanInfo.containerNo);
		}

		// "0" shows 否 and any other non-empty value shows 是; an empty flag clears the text.
		if (StringUtils.isEmpty(tidanInfo.returnSeizureFlag)) {
			viewHolder.tv_if_back.setText("");
		} else if (tidanInfo.returnSeizureFlag.equals("0")) {
			viewHolder.tv_if_back.setText("否");
		} else {
			viewHolder.tv_if_back.setText("是");
		}
		// 箱尺寸箱型 20gp
		if (StringUtils.isNotEmpty(tidanInfo.containerType)
				|| StringUtils.isNotEmpty(tidanInfo.containerSize)) {
			// Size comes before type, so size "40" with type "HC" gives "40HC"; the text is
			// cleared only when both are empty.
			viewHolder.tv_sfhx
					.setText(StringUtils.valueOf(tidanInfo.containerSize)
							+ StringUtils.valueOf(tidanInfo.containerType));
		} else {
			viewHolder.tv_sfhx.setText("");
		}
		viewHolder.tv_sfkd.setText(StringUtils.valueOf(tidanInfo
				.getPickUpFlag()));
		viewHolder.tv_xk.setText(StringUtils.valueOf(tidanInfo.getBadContFlag()));
		viewHolder.tv_iskd.setText(StringUtils.valueOf(tidanInfo
				.getSeizureFlag()));
		viewHolder.tv_fkcz.setText(StringUtils
				.valueOf(tidanInfo.placeOfReturn));

		// The tick comes from the data on every bind, so a recycled checkbox never keeps another
		// row's state.
		viewHolder.cb_unentrust_child.setChecked(tidanInfo.isChecked);
		viewHolder.cb_unentrust_child.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tidanInfo.changeChecked();
				// if changed, notify the data change
				FreightForwardingEirExpandAdapter.this.notifyDataSetChanged();
			}
		});
		// Striping follows childPosition, so it restarts with the first colour in every group.
		if (childPosition % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#FFE8F2FE"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
		}
		return convertView;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Child counts are read live from the group's list, so adding or removing children changes
		// what the list shows after the next data-change notification.
		return this.mDatas.get(groupPosition).getChildren().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	protected View getRealGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder = null;
		// Unlike child rows, a tagless recycled view is also re-inflated here.
		if (convertView != null && convertView.getTag() != null) {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(this.context,
					R.layout.freight_forwarding_eir_group_item, null);
			groupViewHolder = new GroupViewHolder(convertView);
			convertView.setTag(groupViewHolder);
		}
		convertView.setTag(R.layout.freight_forwarding_eir_group_item,
				groupPosition);
		// A child position of -1 marks this view as a group row for code that reads the keyed
		// tags.
		convertView.setTag(R.layout.freight_forwarding_eir_child_item, -1);
		final ValueGroupInfo groupTidanInfo = mDatas.get(groupPosition);
		if (StringUtils.isEmpty(groupTidanInfo.billOfLadingNo)) {
			groupViewHolder.tv_tdh.setText("");
		} else {
			groupViewHolder.tv_tdh.setText(groupTidanInfo.billOfLadingNo);
		}
		// An empty value shows 全部 and restores the layout's original colours, which undoes any
		// black or red left on a recycled row; "1" shows 是 in black and anything else 否 in red.
		if (StringUtils.isEmpty(groupTidanInfo.returnSeizureAll)) {
			groupViewHolder.tv_zwcm.setText("全部");
			groupViewHolder.tv_zwcm.setTextColor(groupViewHolder.tv_zwcm_default_colors);
		} else if (groupTidanInfo.returnSeizureAll.equals("1")) {
			groupViewHolder.tv_zwcm.setText("是");
			groupViewHolder.tv_zwcm.setTextColor(context.getResources()
					.getColor(R.color.black));
		} else {
			groupViewHolder.tv_zwcm.setText("否");
			groupViewHolder.tv_zwcm.setTextColor(context.getResources()
					.getColor(R.color.red));
		}
		if (StringUtils.isEmpty(groupTidanInfo.total)) {
			groupViewHolder.tv_ywcm.setText("");
		} else {
			groupViewHolder.tv_ywcm.setText(groupTidanInfo.total);
		}
		if (StringUtils.isEmpty(groupTidanInfo.returnSeizureNum)) {
			groupViewHolder.tv_ktys.setText("");
		} else {
			groupViewHolder.tv_ktys.setText(groupTidanInfo.returnSeizureNum);
		}
		// The third count is derived only when both strings are present: total "5" and
		// returnSeizureNum "3" give 5 − 3 = 2.
		if (StringUtils.isNotEmpty(groupTidanInfo.total)
				&& StringUtils.isNotEmpty(groupTidanInfo.returnSeizureNum)) {
			int total = NumberUtils.toInt(groupTidanInfo.total);
			int kty = NumberUtils.toInt(groupTidanInfo.returnSeizureNum);
			int bkty = total - kty;
			groupViewHolder.tv_bktys.setText(bkty + "");
		} else {
			groupViewHolder.tv_bktys.setText("");
		}

		// Group checked state is rebound from the data each time, and the click handler refreshes
		// the whole list after toggling.
		groupViewHolder.cb_business_group.setChecked(groupTidanInfo.isChecked);
		groupViewHolder.cb_business_group
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						groupTidanInfo.changeChecked();
						notifyDataSetChanged();
					}
				});
		// The indicator image follows the expansion state passed in for this bind.
		if (isExpanded) {
			groupViewHolder.iv_indicator.setImageResource(R.drawable.drop_up);
		} else {
			groupViewHolder.iv_indicator.setImageResource(R.drawable.drop_down);
		}
		// Group striping uses colour resources, unlike child rows, and alternates by group
		// position.
		if (groupPosition % 2 == 0) {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.expandlist_item1_bg1));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.expandlist_item1_bg2));
		}
		return convertView;
	}

	static class GroupViewHolder {
		@ViewInject(R.id.cb_business_group) CheckBox cb_business_group;
		@ViewInject(R.id.tv_tdh) TextView tv_tdh;
		@ViewInject(R.id.tv_zwcm) TextView tv_zwcm;
		@ViewInject(R.id.tv_ywcm) TextView tv_ywcm;
		@ViewInject(R.id.tv_ktys) TextView tv_ktys;
		@ViewInject(R.id.tv_bktys) TextView tv_bktys;
		@ViewInject(R.id.iv_indicator) ImageView iv_indicator;
		/**
		 * Captured in the constructor before any setTextColor call, so it keeps the layout's
		 * original colours for the empty-status case.
		 */
		ColorStateList tv_zwcm_default_colors;

		public GroupViewHolder(View view) {
			ViewUtils.inject(this, view);
			tv_zwcm_default_colors = tv_zwcm.getTextColors();
		}
	}

	static class ChildViewHolder {
		@ViewInject(R.id.cb_unentrust_child) CheckBox cb_unentrust_child;
		@ViewInject(R.id.tv_xh) TextView tv_xh;
		@ViewInject(R.id.tv_id) TextView tv_id;
		@ViewInject(R.id.tv_if_back) TextView tv_if_back;
		@ViewInject(R.id.tv_sfkd) TextView tv_sfkd;
		@ViewInject(R.id.tv_sfhx) TextView tv_sfhx;
		@ViewInject(R.id.tv_xk) TextView tv_xk;
		@ViewInject(R.id.tv_iskd) TextView tv_iskd;
		@ViewInject(R.id.tv_fkcz) TextView tv_fkcz;

		public ChildViewHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}
}
