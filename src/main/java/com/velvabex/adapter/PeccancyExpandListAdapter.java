/*
 * Shows a violation query result in an ExpandableListView. Each group is one entry of
 * peccancyQuery.peccancyLocks, and its children are that entry's terminalLocks. Group and child
 * rows are single TextViews from createTextView: a group shows its name, child count and an expand
 * marker, and a child joins its non-empty fields into labelled lines. Every count and item is read
 * from the query object on each call, so in-place changes appear after notifyDataSetChanged.
 */
package com.velvabex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.framework.core.utils.StringUtils;
import com.velvabex.bean.PeccancyQuery;
import com.velvabex.bean.TerminalLock;

/**
 * 车辆违章查询结果：分组是peccancyLocks中的各项，子项是每项的terminalLocks
 */
public class PeccancyExpandListAdapter extends BaseExpandableListAdapter {
    private PeccancyQuery peccancyQuery;

    public PeccancyExpandListAdapter(PeccancyQuery peccancyQuery) {
        this.peccancyQuery = peccancyQuery;
    }

    @Override
    public int getGroupCount() {
        return peccancyQuery.peccancyLocks.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The number of children is the size of that group's terminalLocks, so a group with an
        // empty list expands to nothing.
        return peccancyQuery.peccancyLocks.get(groupPosition).terminalLocks.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return peccancyQuery.peccancyLocks.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return peccancyQuery.peccancyLocks.get(groupPosition).terminalLocks.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions and change when items move, so the list is told not to rely on
        // them.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled TextView is refilled; otherwise a bold 15sp row is made with the parent's
        // context.
        TextView textView = convertView instanceof TextView ? (TextView) convertView
                : createTextView(parent.getContext(), 15, Typeface.BOLD);
        // A group named "A" with 3 children shows "▼ A（3）" when open and "▶ A（3）" when closed.
        TerminalLock lock = peccancyQuery.peccancyLocks.get(groupPosition);
        // The default arrow is removed by the screen, so the row shows its own state.
        textView.setText((isExpanded ? "▼ " : "▶ ") + StringUtils.valueOf(lock.name)
                + "（" + lock.terminalLocks.size() + "）");
        // Groups are light blue and children white (set in getChildView), so both colours are set
        // on every call and recycled rows are reset.
        textView.setBackgroundColor(Color.parseColor("#E8F2FE"));
        return textView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        TextView textView = convertView instanceof TextView ? (TextView) convertView
                : createTextView(parent.getContext(), 14, Typeface.NORMAL);
        TerminalLock lock = peccancyQuery.peccancyLocks.get(groupPosition).terminalLocks.get(childPosition);
        // Fields are added in this fixed order. With name "X", an empty cljg and kyyy "Y", the
        // text is "名称：X\n开补锁原因：Y".
        StringBuilder sb = new StringBuilder();
        appendLine(sb, "名称", lock.name);
        appendLine(sb, "处理结果", lock.cljg);
        appendLine(sb, "开补锁原因", lock.kyyy);
        appendLine(sb, "开补锁次数", lock.sJYKFS);
        appendLine(sb, "开锁时间", lock.kYSJ);
        appendLine(sb, "未执行原因", lock.wzyy);
        appendLine(sb, "未执行时间", lock.wzsj);
        textView.setText(sb.toString());
        textView.setBackgroundColor(Color.WHITE);
        return textView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children only display data; tapping one does nothing.
        return false;
    }

    /** Empty values are left out. */
    private static void appendLine(StringBuilder sb, String label, String value) {
        if (StringUtils.isNotEmpty(value)) {
            // A newline goes only before a line that follows another, so the text never starts or
            // ends with a blank line.
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(label).append("：").append(value);
        }
    }

    /**
     * Shared by group and child rows: 10dp padding, the given size and style, dark text and full
     * width.
     */
    private static TextView createTextView(Context context, int sizeSp, int style) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        TextView textView = new TextView(context);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(Color.parseColor("#FF333333"));
        // A null typeface with a style keeps the default font family and applies bold or normal to
        // it.
        textView.setTypeface(null, style);
        textView.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }
}
