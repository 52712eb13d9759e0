/*
 * Renders pending-check records as list rows built in code, each a vertical pair of text lines for
 * the document reason and the document status. getView makes a new row with its ViewHolder when
 * there is none to reuse, otherwise refills the recycled one. It then stripes the row by position.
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

import com.framework.core.utils.StringUtils;
import com.velvabex.bean.DriverCheck;

import java.util.List;

/**
 * 待检处理列表适配器：每行显示单据原因和单据状态
 */
public class DriverCheckAdapter extends BaseAdapter {
    private Context context;
    private List<DriverCheck> driverChecks;

    public DriverCheckAdapter(Context context, List<DriverCheck> driverChecks) {
        this.context = context;
        this.driverChecks = driverChecks;
    }

    @Override
    public int getCount() {
        return driverChecks.size();
    }

    @Override
    public Object getItem(int position) {
        return driverChecks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A missing convertView, or one tagged with something other than this ViewHolder, gets a
        // new row, so the cast in the else branch is always to a row made here.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            viewHolder = new ViewHolder(context);
            convertView = viewHolder.root;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both fields go through StringUtils.valueOf before the label is added.
        DriverCheck driverCheck = driverChecks.get(position);
        viewHolder.tv_djyy.setText("单据原因：" + StringUtils.valueOf(driverCheck.djyy));
        viewHolder.tv_djzt.setText("单据状态：" + StringUtils.valueOf(driverCheck.djzt));
        // Rows alternate light blue and near-white, as in the other lists.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(Color.parseColor("#E8F2FE"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#b3FAFAFA"));
        }
        return convertView;
    }

    /**
     * Keeps a row's root and its two text views, built once and stored in the row's tag so
     * recycled rows skip the construction.
     */
    static class ViewHolder {
        LinearLayout root;
        TextView tv_djyy;// 单据原因
        TextView tv_djzt;// 单据状态

        ViewHolder(Context context) {
            // 10dp in pixels for the current density, e.g. 30px at density 3.0.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                    context.getResources().getDisplayMetrics());
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding);
            root.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The reason line is the row's title: darker and one sp larger than the status line
            // below it.
            tv_djyy = new TextView(context);
            tv_djyy.setTextColor(Color.parseColor("#FF333333"));
            tv_djyy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            root.addView(tv_djyy);
            tv_djzt = new TextView(context);
            tv_djzt.setTextColor(Color.parseColor("#FF666666"));
            tv_djzt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            root.addView(tv_djzt);
        }
    }
}
