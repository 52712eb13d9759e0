/*
 * Lists DeleteMessage items with a checkbox each, so the user can choose which messages to delete.
 * Selection lives in each item's isChecked field, not in the views, and every toggle rebinds the
 * list from that field. Checked-state changes are reported to the owner as message 0 on the
 * supplied Handler.
 */
package com.velvabex.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.framework.core.utils.DateUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.DeleteMessage;
import com.velvabex.qdg_container.R;

import java.util.Date;
import java.util.List;

public class DeleteMessageAdapter extends BaseAdapter {

	private List<DeleteMessage> messages;

	private Handler handler;
	
	public DeleteMessageAdapter(List<DeleteMessage> messages,Handler handler) {
		this.messages = messages;
		this.handler = handler;
	}
	
	@Override
	public int getCount() {
		return messages.size();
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
		
		ViewHolder viewHolder;
		// The holder is cached in the tag so recycled rows skip view lookups; an untagged view is
		// treated like no view.
		if(convertView == null || convertView.getTag() == null){//无缓存
			convertView = View.inflate(parent.getContext(), R.layout.delete_my_message_listitem, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		final DeleteMessage deleteMessage = messages.get(position);
		
		// The addition happens before string concatenation, so position 0 shows "1".
		viewHolder.tv_index.setText(position+1 + "");
		viewHolder.tv_msg_title.setText(StringUtils.valueOf(deleteMessage.title));
		viewHolder.tv_msg_content.setText(StringUtils.valueOf(deleteMessage.message));
		if(StringUtils.isNotEmpty(deleteMessage.sendTime+"")){
			// sendTime is taken as epoch milliseconds and shown to the minute.
			viewHolder.tv_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(deleteMessage.sendTime)));
		}else {
			viewHolder.tv_time.setText("");
		}
		// setChecked runs before this bind's change listener is attached, so on a recycled row the
		// previous bind's listener is still present and can also post message 0.
		viewHolder.cb_msg.setChecked(deleteMessage.isChecked);
		// Both the checkbox and the whole row call changeChecked and then notifyDataSetChanged,
		// which rebinds the visible rows so each checkbox is set again from isChecked.
		viewHolder.cb_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 deleteMessage.changeChecked();
				 notifyDataSetChanged();
			}
		});
		
		// Every checked-state change, whether from a tap or from setChecked during a rebind, posts
		// message 0 so the owner can react to the selection.
		viewHolder.cb_msg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				handler.sendEmptyMessage(0);
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 deleteMessage.changeChecked();
				 notifyDataSetChanged();
			}
		});
		// 设置item条目隔行换色
		if(position % 2 == 0){
			convertView.setBackgroundColor(Color.parseColor("#E8F2FE"));
		}else {
			convertView.setBackgroundColor(Color.parseColor("#b3FAFAFA"));
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		
		@ViewInject(R.id.tv_index)
		TextView tv_index;
		@ViewInject(R.id.tv_msg_title)
		TextView tv_msg_title;
		@ViewInject(R.id.tv_msg_content)
		TextView tv_msg_content;
		@ViewInject(R.id.tv_time)
		TextView tv_time;
		@ViewInject(R.id.cb_msg)
		CheckBox cb_msg;
		
		public ViewHolder(View convertView) {
			ViewUtils.inject(this,convertView);
		}
		
	}

}
