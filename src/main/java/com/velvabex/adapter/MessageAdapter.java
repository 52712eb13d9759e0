/*
 * Shows a list of JyAppMessage items from mDatas, each row with a 1-based index, title, content
 * and send time formatted as "yyyy-MM-dd HH:mm", on alternating background colors.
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
import com.velvabex.bean.JyAppMessage;
import com.velvabex.qdg_container.R;

import java.util.Date;

public class MessageAdapter extends ListBaseAdapter<JyAppMessage> {
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Also inflates when a reused view has no tag, so the cast below only runs on views that
		// carry a ViewHolder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(parent.getContext(), R.layout.my_message_listitem, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 赋值
		JyAppMessage jyAppMessage = mDatas.get(position);
		// Positions are 0-based, so the first message shows "1".
		viewHolder.tv_index.setText(position + 1 + "");
		viewHolder.tv_msg_title.setText(StringUtils.valueOf(jyAppMessage.title));
		viewHolder.tv_msg_content.setText(StringUtils.valueOf(jyAppMessage.message));
		if(StringUtils.isNotEmpty(jyAppMessage.sendTime+"")){
			viewHolder.tv_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(jyAppMessage.sendTime)));
		}else{
			viewHolder.tv_time.setText("");
		}
		// 背景颜色间隔变化
		if (position % 2 == 0) {
			// The color depends only on position, so a reused row is recolored for the slot it now
			// fills.
			convertView.setBackgroundColor(Color.parseColor("#E8F2FE"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#b3FAFAFA"));
		}
		return convertView;
	}
	
	// listitem holder类
	static class ViewHolder {
		@ViewInject(R.id.tv_msg_title)
		TextView tv_msg_title;
		@ViewInject(R.id.tv_msg_content)
		TextView tv_msg_content;
		@ViewInject(R.id.tv_time)
		TextView tv_time;
		@ViewInject(R.id.tv_index)
		TextView tv_index;

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
