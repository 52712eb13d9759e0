/*
 * Shows a vertical timeline with one row per string in trackStatus. Each string is split on
 * spaces: the first token is parsed as epoch milliseconds and shown as a time to the second, and
 * the second token is the status text. The last row hides its connecting line and disables its
 * circle image, so the timeline ends there.
 */
package com.velvabex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.framework.core.utils.DateUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.qdg_container.R;

import java.util.Date;
import java.util.List;

/**
 * 多箱跟踪条目适配器
 */
public class TrackLineAdapter extends BaseAdapter {
    private List<String> trackStatus;

    public TrackLineAdapter(List<String> trackStatus) {
        this.trackStatus = trackStatus;
    }

    @Override
    public int getCount() {
        return trackStatus.size();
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
            // The parent's context is used to inflate, so the adapter holds no Context of its own.
            convertView = View.inflate(parent.getContext(), R.layout.track_item_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each entry needs at least two space-separated tokens and a numeric first one, or
        // indexing or parsing throws; with "123 a b", only "a" is shown.
        String[] strings = trackStatus.get(position).split(" ");
        viewHolder.tv_track_time.setText(
                DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(Long.parseLong(strings[0]))));
        viewHolder.tv_track_status.setText(StringUtils.valueOf(strings[1]));
        // Only the final position, size() - 1, is treated as the end, so a one-entry list shows
        // its single row without a line.
        if (position == trackStatus.size() - 1) {
            viewHolder.tv_line.setVisibility(View.INVISIBLE);
            viewHolder.iv_track.setEnabled(false);
        } else {
            viewHolder.tv_line.setVisibility(View.VISIBLE);
            viewHolder.iv_track.setEnabled(true);
        }
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.tv_line)
        TextView tv_line;
        @ViewInject(R.id.iv_track)
        ImageView iv_track;//圆圈
        @ViewInject(R.id.tv_track_time)
        TextView tv_track_time;//轨迹时间
        @ViewInject(R.id.tv_track_status)
        TextView tv_track_status;//轨迹状态

        public ViewHolder(View view) {
            ViewUtils.inject(this, view);
        }
    }
}
