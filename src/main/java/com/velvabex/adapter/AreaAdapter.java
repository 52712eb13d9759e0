/*
 * Lists districts for a ListView with one row per Area. Each row is built and highlighted by
 * ProvinceAdapter.row, so the province, city and district lists look the same. The adapter keeps
 * the caller's list itself, so a change to isChecked or to the entries shows once
 * notifyDataSetChanged is called.
 */
package com.velvabex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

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
        Area area = areas.get(position);
        return ProvinceAdapter.row(context, convertView, area.getCnName(), area.isChecked);
    }
}
