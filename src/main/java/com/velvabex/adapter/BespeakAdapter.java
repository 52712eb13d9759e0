/*
 * Renders booking plans as list rows built in code. Each row is a vertical stack of five text
 * lines: plan number, type and trade, quantities, time window and sailing date. getView reuses a
 * recycled row through the ViewHolder in its tag and fills it from the Plan at that position. The
 * highlighted row is read from the static BespeakActivity.selectionPosition on every call, so the
 * activity must set that field and call notifyDataSetChanged to move the highlight.
 */
package com.velvabex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.core.utils.DateUtils;
import com.framework.core.utils.StringUtils;
import com.velvabex.activity.BespeakActivity;
import com.velvabex.bean.Plan;

import java.util.Date;
import java.util.List;

/**
 * 提箱预约的计划列表适配器：每行一个计划，BespeakActivity.selectionPosition所指的一行高亮
 */
public class BespeakAdapter extends BaseAdapter {
    private Context context;
    private List<Plan> plans;

    public BespeakAdapter(Context context, List<Plan> plans) {
        this.context = context;
        this.plans = plans;
    }

    @Override
    public int getCount() {
        return plans.size();
    }

    @Override
    public Object getItem(int position) {
        return plans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A missing convertView, or one whose tag is not a ViewHolder, gets a fresh row, so the
        // cast below only sees rows made here.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            viewHolder = new ViewHolder(context);
            convertView = viewHolder.root;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Plan plan = plans.get(position);
        viewHolder.tv_jhh.setText("计划号：" + StringUtils.valueOf(plan.jhh));
        // Trade code "W" shows 外贸 and "N" shows 内贸; any other value is shown as
        // StringUtils.valueOf gives it.
        String nwm = "W".equals(plan.nwm) ? "外贸" : ("N".equals(plan.nwm) ? "内贸" : StringUtils.valueOf(plan.nwm));
        viewHolder.tv_jhlx.setText("计划类型：" + StringUtils.valueOf(plan.jhlx) + "    内外贸：" + nwm);
        viewHolder.tv_sl.setText("计划数量：" + StringUtils.valueOf(plan.jhsl) + "    剩余数量：" + StringUtils.valueOf(plan.sysl));
        // Times of zero or less are left blank, as on submit.
        String kssj = plan.kssj > 0 ? DateUtils.formatDate("MM-dd HH:mm", new Date(plan.kssj)) : "";
        // The end time has no date, so a plan from 03-05 08:00 to 10:30 reads "时间段：03-05 08:00 ~
        // 10:30".
        String jssj = plan.jssj > 0 ? DateUtils.formatDate("HH:mm", new Date(plan.jssj)) : "";
        viewHolder.tv_time.setText("时间段：" + kssj + " ~ " + jssj);
        viewHolder.tv_cq.setText("船期：" + StringUtils.valueOf(plan.cq));
        // Both branches run so that a recycled row is reset.
        if (position == BespeakActivity.selectionPosition) {
            // The selected row's colour wins over the striping. Other rows alternate light blue
            // (even positions) and a translucent near-white (odd positions).
            convertView.setBackgroundColor(Color.parseColor("#FFBBDEFB"));
        } else if (position % 2 == 0) {
            convertView.setBackgroundColor(Color.parseColor("#E8F2FE"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#b3FAFAFA"));
        }
        return convertView;
    }

    /**
     * Holds a row's root layout and its five text views. It is built once per new row and stored
     * as that row's tag.
     */
    static class ViewHolder {
        LinearLayout root;
        TextView tv_jhh;// 计划号
        TextView tv_jhlx;// 计划类型、内外贸
        TextView tv_sl;// 计划数量、剩余数量
        TextView tv_time;// 时间段
        TextView tv_cq;// 船期

        ViewHolder(Context context) {
            // 10dp converted to pixels for the screen density and truncated, e.g. 20px at density
            // 2.0.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    context.getResources().getDisplayMetrics());
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding);
            root.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv_jhh = addText(context, root, 15, "#FF333333");
            tv_jhlx = addText(context, root, 14, "#FF666666");
            tv_sl = addText(context, root, 14, "#FF666666");
            tv_time = addText(context, root, 14, "#FF666666");
            tv_cq = addText(context, root, 14, "#FF666666");
        }

        /**
         * Each call appends one line to root, so the order of calls in the constructor fixes the
         * order of lines on screen.
         */
        private static TextView addText(Context context, LinearLayout root, int sizeSp, String color) {
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            textView.setTextColor(Color.parseColor(color));
            root.addView(textView);
            return textView;
        }
    }
}
