/*
 * Lists cities for a ListView with one row per City. Row building and highlighting are left to
 * ProvinceAdapter.row, so the region lists share one look. The adapter keeps the caller's list, so
 * changes to isChecked show after notifyDataSetChanged.
 */
package com.velvabex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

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
        City city = cities.get(position);
        return ProvinceAdapter.row(context, convertView, city.getCnName(), city.isChecked);
    }
}
