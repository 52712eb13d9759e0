/*
 * Binds announcement records from mDatas into list rows and reuses each row's ViewHolder through
 * the view tag. Each row shows the title, a message body parsed from HTML, the add time formatted
 * from a millisecond string, and a background that alternates by position.
 */
package com.valrara.adapter;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrara.bean.Announcement;
import com.framework.core.base.ListBaseAdapter;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.qdg_container.R;

import java.util.Date;

public class AnnouncementAdapter extends ListBaseAdapter<Announcement> {

	@Override
	protected View getRealView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		// A recycled view with no holder tag is inflated again, so the cast below only ever meets
		// views this adapter tagged itself.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(parent.getContext(),
					R.layout.announcement_listitem, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		Announcement value = mDatas.get(position);
		// 标题
		holder.tv_msg_title.setText(StringUtils.valueOf(value.title));
		// Centre alignment styles are stripped from the body before HTML parsing, and any
		// exception from building the text leaves the content blank instead of breaking the row.
		try {
			holder.tv_msg_content.setText(Html.fromHtml(StringUtils.valueOf(
					value.msgText).replaceAll("text-align: center", ""))); // 内容
		} catch (Exception e) {
			holder.tv_msg_content.setText("");
		}
		// 时间
		if (StringUtils.isNotEmpty(value.addTime)) {
			// addTime holds epoch milliseconds as text, so it is parsed with Long.parseLong before
			// formatting; an empty value clears the field so a recycled row does not keep an old
			// time.
			holder.tv_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm",
					new Date(Long.parseLong(value.addTime))));
		} else {
			holder.tv_time.setText("");
		}
		// Even positions (0, 2, 4…) get the first colour and odd ones the second, giving striped
		// rows.
		if (position % 2 == 0)
			convertView.setBackgroundColor(Color.parseColor("#E8F2FE"));
		else
			convertView.setBackgroundColor(Color.parseColor("#b3FAFAFA"));
		return convertView;
	}

	static class ViewHolder {
		@ViewInject(R.id.tv_index) TextView tv_index;
		@ViewInject(R.id.tv_msg_title) TextView tv_msg_title;
		@ViewInject(R.id.tv_msg_content) TextView tv_msg_content;
		@ViewInject(R.id.tv_time) TextView tv_time;

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}

	}

}
