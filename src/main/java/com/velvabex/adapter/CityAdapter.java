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
import com.velvabex.bean.City;

import java.util.List;

/**
 * 城市列表适配器：显示名称，选中（isChecked）的一行高亮
 */
public class CityAdapter extends BaseAdapter {
    private Context context;
    private List<City> cities;

    public CityAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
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
        City city = cities.get(position);
        textView.setText(StringUtils.valueOf(city.getCnName()));
        // Both branches run so that a recycled row is reset.
        if (city.isChecked) {
            textView.setTextColor(Color.parseColor("#FF1E88E5"));
            textView.setBackgroundColor(Color.parseColor("#FFE8F2FE"));
        } else {
            textView.setTextColor(Color.parseColor("#FF333333"));
            textView.setBackgroundColor(Color.TRANSPARENT);
        }
        return textView;
    }
}
