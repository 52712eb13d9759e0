package com.velvabex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.framework.core.utils.StringUtils;
import com.velvabex.bean.Area;

import java.util.List;

/**
 * 县（区）列表适配器：显示名称，选中（isChecked）的一行高亮
 */
public class AreaAdapter extends BaseAdapter {
    private Context context;
    private List<Area> areas;

    public AreaAdapter(Context context, List<Area> areas) {
        this.context = context;
        this.areas = areas;
    }

    @Override
    public int getCount() {
        return areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        Area area = areas.get(position);
        textView.setText(StringUtils.valueOf(area.getCnName()));
        // Both branches run so that a recycled row is reset.
        if (area.isChecked) {
            textView.setTextColor(Color.parseColor("#FF1E88E5"));
            textView.setBackgroundColor(Color.parseColor("#FFE8F2FE"));
        } else {
            textView.setTextColor(Color.parseColor("#FF333333"));
            textView.setBackgroundColor(Color.TRANSPARENT);
        }
        return textView;
    }
}
