/*
 * Binds an expandable list where each group row shows one GroupTidanInfo and its child rows are
 * the ChildTidanInfo entries from that group's getTidanInfos(). Group and child counts are read
 * from groupList on every call, so the caller's list is the shared state and must be followed by
 * notifyDataSetChanged after it changes. Every checkbox toggles the bound item's own isChecked
 * through changeChecked and then redraws, so checked state lives in the data objects, not in the
 * recycled views. Inflated rows are reused through holders kept in each view's tag.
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

/**
 * 业务处理-->提箱码拆分-->提箱码提单-->提箱码下面的提单显示的适配器
 */
public class SuitcaseCodeDemolitionExpandAdapter extends BaseExpandableListAdapter {
    /**
     * Held by reference, so changes the caller makes to this list show up on the next layout pass.
     */
    public List<GroupTidanInfo> groupList;
    public Context context;


    public SuitcaseCodeDemolitionExpandAdapter(Context context, List<GroupTidanInfo> groupList) {
        this.groupList = groupList;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count comes straight from the group's getTidanInfos(), so that list must be non-null
        // for every group.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        // A holder is built only when a fresh row is inflated; a recycled row already carries its
        // holder in the tag, so the cast in the else branch expects every convertView to have come
        // from this method.
        GroupViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.business_handle_group_listitem, null);
            viewHolder = new GroupViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        final GroupTidanInfo groupTidanInfo = groupList.get(groupPosition);
        // The index column and ll_xl of the shared group layout are hidden on this screen.
        viewHolder.tv_group_index.setVisibility(View.GONE);
        viewHolder.tv_tidanhao.setText(StringUtils.valueOf(groupTidanInfo.tdh));
        viewHolder.tv_total_box_num.setText(String.valueOf(groupTidanInfo.txmsl));
        // Maps the txmt code to a display label. QQCTU and QQCTUA share one label, and any other
        // value, null included, gives an empty label, which also clears text left from a recycled
        // row. Calling equals on the literal keeps a null txmt from throwing.
        if ("QQCT".equals(groupTidanInfo.txmt)) {
            viewHolder.tv_box_wharf.setText("三期");
        } else if ("QQCTU".equals(groupTidanInfo.txmt) || "QQCTUA".equals(groupTidanInfo.txmt)) {
            viewHolder.tv_box_wharf.setText("四期");
        } else if ("QQCTN".equals(groupTidanInfo.txmt)) {
            viewHolder.tv_box_wharf.setText("自动化");
        } else if ("QQCT2".equals(groupTidanInfo.txmt)) {
            viewHolder.tv_box_wharf.setText("二期");
        } else if ("QDYG".equals(groupTidanInfo.txmt)) {
            viewHolder.tv_box_wharf.setText("大港");
        } else {
            viewHolder.tv_box_wharf.setText("");
        }
        viewHolder.ll_xl.setVisibility(View.GONE);
        // Checked state is set from the data on every bind, so a recycled row never keeps the
        // previous row's tick.
        viewHolder.cb_business_group.setChecked(groupTidanInfo.isChecked);
        // A new listener replaces the old one on each bind and captures this row's groupTidanInfo,
        // so a click always toggles the item currently shown.
        viewHolder.cb_business_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupTidanInfo.changeChecked();
                notifyDataSetChanged();
            }
        });
        // The arrow follows the expanded flag the list passes in.
        if (isExpanded) {
            viewHolder.iv_indicator.setImageResource(R.drawable.drop_up);
        } else {
            viewHolder.iv_indicator.setImageResource(R.drawable.drop_down);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.split_child_listitem, null);
            viewHolder = new ChildViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        // The element is cast to ChildTidanInfo, so every entry in getTidanInfos() must be of that
        // type.
        final ChildTidanInfo tidanInfo = (ChildTidanInfo) groupList.get(groupPosition).getTidanInfos()
                .get(childPosition);
        viewHolder.tv_box_no.setText(StringUtils.valueOf(tidanInfo.ic));
        viewHolder.tv_tx_num.setText(String.valueOf(tidanInfo.txsl));
        // The second bill row shows only when tdh2 is non-empty and differs from tdh: tdh "A" with
        // tdh2 "A" hides it, while tdh2 "B" shows it.
        if (StringUtils.isNotEmpty(tidanInfo.tdh2) && !tidanInfo.tdh2.equals(tidanInfo.tdh)) {
            viewHolder.ll_tdh2.setVisibility(View.VISIBLE);
            viewHolder.tv_tdh2.setText(StringUtils.valueOf(tidanInfo.tdh2));
        } else {
            viewHolder.ll_tdh2.setVisibility(View.GONE);
        }
        // lrsj holds epoch milliseconds as text, formatted to minutes; a non-numeric value makes
        // Long.parseLong throw NumberFormatException.
        if (StringUtils.isNotEmpty(tidanInfo.lrsj)) {
            viewHolder.tv_txm_birthtime.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm",
                    new Date(Long.parseLong(tidanInfo.lrsj))));
        } else {
            viewHolder.tv_txm_birthtime.setText("");
        }
        // Builds the box text from xh and xh2: "X1" and "X2" give "X1，X2" with a full-width comma,
        // equal values give "X1", only xh2 set gives "X2", and neither set hides ll_xh.
        StringBuffer xh = new StringBuffer();
        if (StringUtils.isNotEmpty(tidanInfo.xh)) {
            xh.append(tidanInfo.xh);
            if (!tidanInfo.xh.equals(tidanInfo.xh2) && StringUtils.isNotEmpty(tidanInfo.xh2)) {
                xh.append("，");
                xh.append(tidanInfo.xh2);
            }
            viewHolder.ll_xh.setVisibility(View.VISIBLE);
        } else if (StringUtils.isNotEmpty(tidanInfo.xh2)) {
            xh.append(tidanInfo.xh2);
            viewHolder.ll_xh.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll_xh.setVisibility(View.GONE);
        }
        viewHolder.tv_xh.setText(StringUtils.valueOf(xh));
        viewHolder.cb_split_child.setChecked(tidanInfo.isChecked);
        viewHolder.cb_split_child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tidanInfo.changeChecked();
                notifyDataSetChanged();
            }
        });
        // Background alternation uses the child position, so it restarts in each group; the second
        // color's leading b3 is an alpha byte, which makes it partly translucent.
        if (childPosition % 2 == 0) {
            convertView.setBackgroundColor(Color.parseColor("#E8F2FE"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#b3FAFAFA"));
        }
        return convertView;
    }

    /**
     * 分组布局
     */
    static class GroupViewHolder {
        @ViewInject(R.id.iv_indicator)
        ImageView iv_indicator;
        @ViewInject(R.id.tv_group_index)
        TextView tv_group_index;// 序号
        @ViewInject(R.id.tv_tidanhao)
        TextView tv_tidanhao;
        @ViewInject(R.id.cb_business_group)
        CheckBox cb_business_group;
        @ViewInject(R.id.ll_xl)
        LinearLayout ll_xl;
        @ViewInject(R.id.tv_total_box_num)
        TextView tv_total_box_num;
        @ViewInject(R.id.tv_box_wharf)
        TextView tv_box_wharf;

        public GroupViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }

    /**
     * 子分组布局
     */
    static class ChildViewHolder {
        @ViewInject(R.id.tv_box_no)
        TextView tv_box_no;// 箱号
        @ViewInject(R.id.tv_tx_num)
        TextView tv_tx_num;// 提箱数量
        @ViewInject(R.id.tv_txm_birthtime)
        TextView tv_txm_birthtime;// 提箱码生成时间
        @ViewInject(R.id.cb_split_child)
        CheckBox cb_split_child;// 箱子前面的选择框
        @ViewInject(R.id.tv_tdh2)
        TextView tv_tdh2;// 提单号2
        @ViewInject(R.id.ll_tdh2)
        LinearLayout ll_tdh2;
        @ViewInject(R.id.tv_xh)
        TextView tv_xh;// 箱号
        @ViewInject(R.id.ll_xh)
        LinearLayout ll_xh;

        public ChildViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }

    /**
     * Returning true lets child rows take clicks in the expandable list.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
