/*
 * Binds a flat list of ChildTidanInfo items, one row each, showing box, task state, count, booking
 * flag, bill, driver, vehicle, terminal label, the nwmCh() text and the lrsj creation time.
 * Selection lives on each item: the row checkbox calls changeChecked on the bound item, then
 * notifyDataSetChanged redraws the list. Rows are recycled through a holder kept in the view's
 * tag.
 */
package com.velvabex.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.framework.core.utils.DateUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.ChildTidanInfo;
import com.velvabex.qdg_container.R;

import java.util.Date;
import java.util.List;

/**
 * 挂起任务查询适配器
 */
public class UnBeaspeakListAdapter extends BaseAdapter {
    /**
     * Held by reference; the count and rows are read from it on every layout pass.
     */
    private List<ChildTidanInfo> tidanInfos;

    public UnBeaspeakListAdapter(List<ChildTidanInfo> tidanInfos) {
        this.tidanInfos = tidanInfos;
    }

    @Override
    public int getCount() {
        return tidanInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A fresh row is also inflated when a recycled view has no tag, so a view without a holder
        // is never cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(parent.getContext(), R.layout.unbespeak_list_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ChildTidanInfo tidanInfo = tidanInfos.get(position);
        viewHolder.tv_box_no.setText(StringUtils.valueOf(tidanInfo.ic));//箱号
        viewHolder.tv_task_state.setText(StringUtils.valueOf(tidanInfo.rwzt1));//任务状态
        viewHolder.tv_tx_num.setText(StringUtils.valueOf(Integer.valueOf(tidanInfo.txsl)));//提箱数量
        viewHolder.tv_bespeak_status.setText(StringUtils.valueOf(tidanInfo.sfyybz));//是否预约标志
        viewHolder.tv_tdh.setText(StringUtils.valueOf(tidanInfo.tdh));//提单号
        String driver;
        // Only the text before the first colon of sjsfzh is shown: "AB:123" shows "AB", and a
        // value without a colon is shown whole.
        if (StringUtils.valueOf(tidanInfo.sjsfzh).contains(":")) {
            driver = tidanInfo.sjsfzh.substring(0, tidanInfo.sjsfzh.indexOf(":"));
        } else {
            driver = StringUtils.valueOf(tidanInfo.sjsfzh);
        }
        viewHolder.tv_driver.setText(driver);//司机姓名
        viewHolder.tv_vehicle_no.setText(StringUtils.valueOf(tidanInfo.zpcph));//车牌号
        //提箱码头
        if ("QQCT".equals(tidanInfo.txmt)) {
            viewHolder.tv_txmt.setText("三期");
        } else if ("QQCTU".equals(tidanInfo.txmt) || "QQCTUA".equals(tidanInfo.txmt)) {
            viewHolder.tv_txmt.setText("四期");
        } else if ("QQCTN".equals(tidanInfo.txmt)) {
            viewHolder.tv_txmt.setText("自动化");
        } else if ("QQCT2".equals(tidanInfo.txmt)) {
            viewHolder.tv_txmt.setText("二期");
        } else if ("QDYG".equals(tidanInfo.txmt)) {
            viewHolder.tv_txmt.setText("大港");
        } else {
            viewHolder.tv_txmt.setText("");
        }
        // The nwmCh() result is shown unchanged.
        viewHolder.tv_nwm.setText(tidanInfo.nwmCh());
        // lrsj is epoch milliseconds as text, shown to the minute; non-numeric text makes
        // Long.parseLong throw.
        if (StringUtils.isNotEmpty(tidanInfo.lrsj)) {
            viewHolder.tv_txm_birthtime.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(Long.parseLong(tidanInfo.lrsj))));//提箱码生成时间
        } else {
            viewHolder.tv_txm_birthtime.setText("");
        }
        // The box is set from the data before the listener is replaced, so a recycled row shows
        // this item's state.
        viewHolder.cb.setChecked(tidanInfo.isChecked);//选择框
        // The listener captures this position's tidanInfo, so a click toggles the item now bound,
        // not the one the view last showed.
        viewHolder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tidanInfo.changeChecked();
                notifyDataSetChanged();
            }
        });
        // The background alternates by list position; the second color is partly translucent
        // because of its b3 alpha byte.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(Color.parseColor("#E8F2FE"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#b3FAFAFA"));
        }
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.cb_unentrust_child)
        CheckBox cb;//选择框
        @ViewInject(R.id.tv_box_no)
        TextView tv_box_no;//箱号
        @ViewInject(R.id.tv_task_state)
        TextView tv_task_state;//任务状态
        @ViewInject(R.id.tv_tx_num)
        TextView tv_tx_num;// 提箱数量
        @ViewInject(R.id.tv_bespeak_status)
        TextView tv_bespeak_status;//是否预约标志
        @ViewInject(R.id.tv_tdh)
        TextView tv_tdh;// 提单号
        @ViewInject(R.id.tv_driver_name)
        TextView tv_driver;//司机姓名
        @ViewInject(R.id.tv_vehicle_no)
        TextView tv_vehicle_no;//车牌号
        @ViewInject(R.id.tv_txmt)
        TextView tv_txmt;//提箱码头
        @ViewInject(R.id.tv_txm_birthtime)
        TextView tv_txm_birthtime;// 提箱码生成时间
        @ViewInject(R.id.tv_nwm)
        TextView tv_nwm;//拆合状态

        /**
         * Fills the annotated fields from the row inflated from unbespeak_list_item.
         */
        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }

}
