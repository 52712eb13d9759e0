/*
 * Lists one TrackResult per row with a 1-based index, labelled by its xh or, when xh is empty, by
 * its txm. The time and status columns show one stage only: eight timestamp fields are checked in
 * a fixed order, and each non-empty positive one overwrites what came before. The last qualifying
 * field in that order wins, whatever its value. Rows alternate background colors by position.
 */
package com.velvabex.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.framework.core.utils.DateUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.TrackResult;
import com.velvabex.qdg_container.R;

import java.util.Date;
import java.util.List;

/**
 * 由提单号跟踪箱子的轨迹
 */
public class TrackLineByTdhAdapter extends BaseAdapter {
    private List<TrackResult> trackResults;

    public TrackLineByTdhAdapter(List<TrackResult> trackResults) {
        this.trackResults = trackResults;
    }

    @Override
    public int getCount() {
        return trackResults.size();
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
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.track_item_layout2, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The position is 0-based, so the first row shows 1.
        viewHolder.tv_index.setText(String.valueOf(position + 1));
        TrackResult trackResult = trackResults.get(position);
        // The label text switches together with the value, so a row never shows a txm under the
        // box-number label.
        if (StringUtils.isNotEmpty(trackResult.xh)) {
            viewHolder.tv_track_field.setText("箱    号");
            viewHolder.tv_track_xh.setText(trackResult.xh);
        } else {
            viewHolder.tv_track_field.setText("提箱码");
            viewHolder.tv_track_xh.setText(trackResult.txm);
        }
        // Both columns are cleared first, so a recycled row is blank when no timestamp field is
        // set and positive.
        viewHolder.tv_track_time.setText("");
        viewHolder.tv_track_status.setText("");
        // Each check parses the string; non-numeric text throws NumberFormatException, while "0"
        // or a negative value counts as not reached. Example: with lrsj and jhsj positive and the
        // rest empty, the row shows jhsj's time with the activation status.
        if (StringUtils.isNotEmpty(trackResult.lrsj) && Long.parseLong(trackResult.lrsj) > 0) {
            viewHolder.tv_track_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(Long.parseLong(trackResult.lrsj))));
            viewHolder.tv_track_status.setText("客服办单(拆合)/闸口补码");
        }
        // Block order, not the time values, picks the shown stage: if zpsjsj is set but smaller
        // than lrsj, zpsjsj is still what is displayed.
        if (StringUtils.isNotEmpty(trackResult.zpsjsj) && Long.parseLong(trackResult.zpsjsj) > 0) {
            viewHolder.tv_track_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(Long.parseLong(trackResult.zpsjsj))));
            viewHolder.tv_track_status.setText("指派车辆司机");
        }
        if (StringUtils.isNotEmpty(trackResult.jhsj) && Long.parseLong(trackResult.jhsj) > 0) {
            viewHolder.tv_track_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(Long.parseLong(trackResult.jhsj))));
            viewHolder.tv_track_status.setText("司机激活指令");
        }
        if (StringUtils.isNotEmpty(trackResult.kcrgsj) && Long.parseLong(trackResult.kcrgsj) > 0) {
            viewHolder.tv_track_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(Long.parseLong(trackResult.kcrgsj))));
            viewHolder.tv_track_status.setText("入闸提箱");
        }
        if (StringUtils.isNotEmpty(trackResult.kccgsj) && Long.parseLong(trackResult.kccgsj) > 0) {
            viewHolder.tv_track_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(Long.parseLong(trackResult.kccgsj))));
            viewHolder.tv_track_status.setText("背箱出闸");
        }
        if (StringUtils.isNotEmpty(trackResult.mddsj) && Long.parseLong(trackResult.mddsj) > 0) {
            viewHolder.tv_track_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(Long.parseLong(trackResult.mddsj))));
            viewHolder.tv_track_status.setText("到达目的地");
        }
        if (StringUtils.isNotEmpty(trackResult.fcsj) && Long.parseLong(trackResult.fcsj) > 0) {
            viewHolder.tv_track_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(Long.parseLong(trackResult.fcsj))));
            viewHolder.tv_track_status.setText("返空场站");
        }
        // jssj is checked last, so when it is set it overrides every earlier stage.
        if (StringUtils.isNotEmpty(trackResult.jssj) && Long.parseLong(trackResult.jssj) > 0) {
            viewHolder.tv_track_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(Long.parseLong(trackResult.jssj))));
            viewHolder.tv_track_status.setText("结束指令");
        }
        // Even and odd positions get the two alternating colors; the second one's b3 alpha byte
        // makes it partly translucent.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(Color.parseColor("#E8F2FE"));
        } else {
            convertView.setBackgroundColor(Color.parseColor("#b3FAFAFA"));
        }
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.tv_index)
        TextView tv_index; // 序号
        @ViewInject(R.id.tv_track_field)
        TextView tv_track_field;// 箱号 或者 提箱码
        @ViewInject(R.id.tv_track_xh)
        TextView tv_track_xh;// 箱号或提箱码的值
        @ViewInject(R.id.tv_track_time)
        TextView tv_track_time;// 轨迹时间
        @ViewInject(R.id.tv_track_status)
        TextView tv_track_status;// 轨迹状态

        /**
         * Fills the annotated fields from the row inflated from track_item_layout2.
         */
        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
