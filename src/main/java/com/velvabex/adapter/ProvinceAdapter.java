/*
 * Lists provinces for a ListView and provides the row builder that the city and district adapters
 * also call. row reuses a recycled TextView or builds a padded one. It then sets the name and
 * colours: blue text on light blue for a checked item, dark text on a transparent background
 * otherwise.
 */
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
import com.velvabex.bean.Province;

import java.util.List;

/**
 * 省份列表适配器：显示名称，选中（isChecked）的一行高亮
 */
public class ProvinceAdapter extends BaseAdapter {
    private Context context;
    private List<Province> provinces;

    public ProvinceAdapter(Context context, List<Province> provinces) {
        this.context = context;
        this.provinces = provinces;
    }

    @Override
    public int getCount() {
        return provinces.size();
    }

    @Override
    public Object getItem(int position) {
        return provinces.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Province province = provinces.get(position);
        // The highlight follows Province.isChecked, which the caller sets before
        // notifyDataSetChanged.
        return row(context, convertView, province.getCnName(), province.isChecked);
    }

    /** One row of the province, city and district lists: the name, the checked one highlighted. */
    static View row(Context context, View convertView, String name, boolean checked) {
        TextView textView;
        // Any TextView is reused as is; a new one gets padding, gravity, size and width, which
        // recycling keeps.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            // 12dp padding in pixels for the current density, e.g. 24px at density 2.0.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The name goes through StringUtils.valueOf before it is shown.
        textView.setText(StringUtils.valueOf(name));
        // Both branches run so that a recycled row is reset.
        if (checked) {
            textView.setTextColor(Color.parseColor("#FF1E88E5"));
            textView.setBackgroundColor(Color.parseColor("#FFE8F2FE"));
        } else {
            textView.setTextColor(Color.parseColor("#FF333333"));
            textView.setBackgroundColor(Color.TRANSPARENT);
        }
        return textView;
    }
}
