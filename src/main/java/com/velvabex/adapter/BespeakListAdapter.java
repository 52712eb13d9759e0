/*
 * Binds a list of ChildTidanInfo records to the rows of a plain ListView adapter, one row per
 * element, each row with a checkbox. getView reuses recycled rows through a tagged ChildViewHolder
 * and copies each record's fields into its text views under several formatting rules. It also
 * wires the checkbox to toggle the record's own checked flag and redraw. The adapter keeps the
 * caller's list by reference, so edits the caller makes appear after the next data-set refresh.
 */
package com.velvabex.adapter;

import android.content.Context;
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
 * 预约
 *
 */
public class BespeakListAdapter extends BaseAdapter {

	public Context context;
	/**
	 * Backing rows, shared with the caller; getCount reads its size on every call, so it must be
	 * non-null.
	 */
	public List<ChildTidanInfo> tidanInfos;

	public BespeakListAdapter(Context context, List<ChildTidanInfo> allLists){
	    this.tidanInfos = allLists;
	    this.context = context;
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
	    ChildViewHolder viewHolder = null;
		// A null convertView means no recycled row exists, so the layout is inflated and its
		// holder is stored as the tag. Otherwise the holder stored on an earlier inflation is
		// reused.
		if(convertView == null){
			convertView = View.inflate(context, R.layout.bespeak_list_item, null);
			viewHolder = new ChildViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		
		// Every field below is written on each call, blanks included, because a recycled row still
		// shows the previous record's text.
		final ChildTidanInfo tidanInfo = tidanInfos.get(position);
		viewHolder.tv_box_no.setText(StringUtils.valueOf(tidanInfo.ic));
		viewHolder.tv_task_state.setText(StringUtils.valueOf(tidanInfo.rwzt1));
		viewHolder.tv_tx_num.setText(StringUtils.valueOf(Integer.valueOf(tidanInfo.txsl)));
		viewHolder.tv_bespeak_status.setText(StringUtils.valueOf(tidanInfo.sfyybz));
		viewHolder.tv_tdh.setText(StringUtils.valueOf(tidanInfo.tdh));
		String value = "";
		// Only the text before the first colon is shown: "abc:123" displays "abc", while a value
		// with no colon is shown whole.
		if(StringUtils.valueOf(tidanInfo.sjsfzh).contains(":")){
		    value = tidanInfo.sjsfzh.substring(0, tidanInfo.sjsfzh.indexOf(":"));
		}else{
		    value = StringUtils.valueOf(tidanInfo.sjsfzh);
		}
		viewHolder.tv_driver.setText(value);
		viewHolder.tv_vehicle_no.setText(StringUtils.valueOf(tidanInfo.zpcph));
		String txmt = "";
		// Maps the known txmt codes to fixed labels; QQCTU and QQCTUA share one label, and any
		// other code, null included, clears the view.
		if("QQCT".equals(tidanInfo.txmt)){
		    txmt = "三期";
		    viewHolder.tv_txmt.setText(txmt);
        }else if("QQCTU".equals(tidanInfo.txmt) || "QQCTUA".equals(tidanInfo.txmt)){
            txmt = "四期";
            viewHolder.tv_txmt.setText(txmt);
        }else if("QQCTN".equals(tidanInfo.txmt)){
            txmt = "自动化";
            viewHolder.tv_txmt.setText(txmt);
        }else if("QQCT2".equals(tidanInfo.txmt)){
            txmt = "二期";
            viewHolder.tv_txmt.setText(txmt);
        }else if("QDYG".equals(tidanInfo.txmt)){
            txmt = "大港";
            viewHolder.tv_txmt.setText(txmt);
        }else{
            viewHolder.tv_txmt.setText("");
        }
		 
		viewHolder.tv_nwm.setText(tidanInfo.nwmCh());
		// lrsj must hold epoch milliseconds as a decimal string for Long.parseLong; an empty value
		// just blanks the view.
		if(StringUtils.isNotEmpty(tidanInfo.lrsj)){
			viewHolder.tv_txm_birthtime.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm",new Date(Long.parseLong(tidanInfo.lrsj))));
		}else{
			viewHolder.tv_txm_birthtime.setText("");
		}
		String zxyykssj = "",zxyyjssj="";
		// A time that is zero or negative counts as unset and leaves its half blank. A start with
		// no end shows as "MM-dd HH:mm ~ ", and both unset give " ~ ".
		if(tidanInfo.zxyykssj > 0){
		    zxyykssj = DateUtils.formatDate("MM-dd HH:mm", new Date(tidanInfo.zxyykssj));
		}
		if(tidanInfo.zxyyjssj > 0){
		    zxyyjssj = DateUtils.formatDate("HH:mm", new Date(tidanInfo.zxyyjssj));
		}
		viewHolder.tv_bespeak_time.setText(new StringBuilder(zxyykssj).append(" ~ ").append(zxyyjssj).toString());
		
		// The checked state comes from the record, not from the reused CheckBox, so a recycled row
		// does not carry over another record's tick.
		viewHolder.cb_unentrust_child.setChecked(tidanInfo.isChecked);
		
		// A click flips the captured record's flag and asks the list to redraw, which sets the box
		// from the record again. Rebinding the row replaces this listener.
		viewHolder.cb_unentrust_child.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                tidanInfo.changeChecked();
                notifyDataSetChanged();
            }
        });
		
		
		// Positions 0, 2, 4 get the first background and 1, 3, 5 the second, so the stripes stay
		// right when rows are recycled.
		if(position % 2 == 0){
			convertView.setBackgroundColor(Color.parseColor("#E8F2FE"));
		}else{
			convertView.setBackgroundColor(Color.parseColor("#b3FAFAFA"));
		}
		
		return convertView;
	}
	
	static class ChildViewHolder {
		@ViewInject(R.id.tv_box_no)
		TextView tv_box_no;
		@ViewInject(R.id.tv_task_state)
		TextView tv_task_state;
		@ViewInject(R.id.tv_tx_num)
		TextView tv_tx_num;
		@ViewInject(R.id.tv_bespeak_status)
		TextView tv_bespeak_status;
		@ViewInject(R.id.tv_tdh)
		TextView tv_tdh;
		@ViewInject(R.id.tv_driver_name)
		TextView tv_driver;
		@ViewInject(R.id.tv_vehicle_no)
		TextView tv_vehicle_no;
		@ViewInject(R.id.tv_nwm)
		TextView tv_nwm;
		@ViewInject(R.id.tv_txmt)
		TextView tv_txmt;
		@ViewInject(R.id.tv_txm_birthtime)
		TextView tv_txm_birthtime;
		@ViewInject(R.id.cb_unentrust_child)
		CheckBox cb_unentrust_child;
		@ViewInject(R.id.tv_bespeak_time)
		TextView tv_bespeak_time;
		
		public ChildViewHolder(View v){
			ViewUtils.inject(this, v);
		}
	}
}
