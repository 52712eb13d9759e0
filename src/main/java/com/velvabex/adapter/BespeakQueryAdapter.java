/*
 * Renders BreakBespeak records from the base adapter's mDatas as striped rows showing txmh, jhh,
 * sjsfzh, kcph and a booked time window. getRealView recycles rows through a tagged
 * ChildViewHolder and rebinds every field on each call, so no stale text survives reuse.
 */
package com.velvabex.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.framework.core.base.ListBaseAdapter;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.BreakBespeak;
import com.velvabex.qdg_container.R;

import java.util.Date;

/**
 * 查询已预约
 *
 */
public class BespeakQueryAdapter extends ListBaseAdapter<BreakBespeak> {

    @Override
    public View getRealView(int position, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder = null;
        // A recycled view without a holder tag is treated like no view at all and replaced by a
        // fresh inflation, so the cast below only runs on views this adapter tagged.
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(parent.getContext() ,R.layout.break_bespeak_list_item, null);
            viewHolder = new ChildViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        
        // The record is read by position from mDatas, so position must be within that list's size.
        final BreakBespeak tidanInfo = mDatas.get(position);
        viewHolder.tv_txm.setText(StringUtils.valueOf(tidanInfo.txmh));
        viewHolder.tv_jhh.setText(StringUtils.valueOf(tidanInfo.jhh));
        viewHolder.tv_sfzh.setText(StringUtils.valueOf(tidanInfo.sjsfzh));
        viewHolder.tv_cph.setText(StringUtils.valueOf(tidanInfo.kcph));
        String zxyykssj = "",zxyyjssj="";
        // The start is shown as "MM-dd HH:mm" and the end as "HH:mm", joined by " ~ ". A time that
        // is zero or negative leaves its side empty.
        if(tidanInfo.yykssj > 0){
            zxyykssj = DateUtils.formatDate("MM-dd HH:mm", new Date(tidanInfo.yykssj));
        }
        if(tidanInfo.yyjssj > 0){
            zxyyjssj = DateUtils.formatDate("HH:mm", new Date(tidanInfo.yyjssj));
        }
        viewHolder.tv_bespeak_time.setText(new StringBuilder(zxyykssj).append(" ~ ").append(zxyyjssj).toString());
        // Even positions take the first background and odd positions the second.
        if(position % 2 == 0){
            convertView.setBackgroundColor(Color.parseColor("#E8F2FE"));
        }else{
            convertView.setBackgroundColor(Color.parseColor("#b3FAFAFA"));
        }
        return convertView;
    }

    
    static class ChildViewHolder {
        @ViewInject(R.id.tv_txm)
        TextView tv_txm;
        @ViewInject(R.id.tv_jhh)
        TextView tv_jhh;
        @ViewInject(R.id.tv_sfzh)
        TextView tv_sfzh;
        @ViewInject(R.id.tv_cph)
        TextView tv_cph;
        @ViewInject(R.id.tv_bespeak_time)
        TextView tv_bespeak_time;
        public ChildViewHolder(View v){
            ViewUtils.inject(this, v);
        }
    }
}
