/*
 * Backs an expandable list in which each group is a JyMotorcadeGroup from jyMotorcadeGroups and
 * each child is an entry of that group's carriageLists. Counts and rows are read straight from
 * these lists on every call, so the list given to the constructor is the live data source. Each
 * child row has a delete button that posts the carriage id with the current user's token. On the
 * success code the adapter does not remove the entry itself; it only sends a local broadcast and
 * shows the server message.
 */
package com.velvabex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.exception.HttpException;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.ResponseInfo;
import com.framework.xutils.http.callback.RequestCallBack;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.JyCommonCarriage;
import com.velvabex.bean.JyMotorcadeGroup;
import com.velvabex.qdg_container.R;

import java.util.Date;
import java.util.List;

public class CooperateFleetExpandAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Used both to inflate rows and to look up the create-time label string.
	 */
	public Context context;
	/**
	 * Held by reference and read on every call, so changes to this list appear once
	 * notifyDataSetChanged is called.
	 */
	public List<JyMotorcadeGroup> jyMotorcadeGroups;
	
	public CooperateFleetExpandAdapter(Context context ,List<JyMotorcadeGroup> jyMotorcadeGroups) {
		this.context = context;
		this.jyMotorcadeGroups = jyMotorcadeGroups;
	}

	@Override
	public int getGroupCount() {
		return jyMotorcadeGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Needs a non-null carriageLists on every group; an empty list gives a group with no
		// children.
		return jyMotorcadeGroups.get(groupPosition).carriageLists.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {

		GroupViewHolder groupViewHolder;
		// A recycled view is reused only when it carries a holder tag; otherwise a new row is
		// inflated and its holder is cached in the tag, so later binds skip the view lookups.
		if(convertView != null && convertView.getTag() != null){
			groupViewHolder = (GroupViewHolder)convertView.getTag();
		}else {
			convertView = View.inflate(context, R.layout.infomation_group_listitem, null);
			groupViewHolder = new GroupViewHolder(convertView);
			convertView.setTag(groupViewHolder);
		}
		
		JyMotorcadeGroup jyMotorcadeGroup = jyMotorcadeGroups.get(groupPosition);
		
		groupViewHolder.tv_group_name.setText(jyMotorcadeGroup.groupName);
		// The localized create-time label is prefixed to the group's createdate, formatted as
		// year-month-day.
		groupViewHolder.tv_create_time.setText(context.getString(R.string.createtime_group)+DateUtils.formatDate("yyyy-MM-dd", new Date(jyMotorcadeGroup.createdate)));
		
		return convertView;
	}
	
	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder;
		if(convertView != null && convertView.getTag() != null){
			viewHolder = (ViewHolder)convertView.getTag();
		}else {
			convertView = View.inflate(context, R.layout.cooperate_team_child_listitem, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}
		
		final JyCommonCarriage jyCommonCarriage = jyMotorcadeGroups.get(groupPosition).carriageLists.get(childPosition);
		
		viewHolder.tv_fleet_name.setText(jyCommonCarriage.carriageName);
		// Here the carriage's createdate is a string of epoch milliseconds; Long.parseLong throws
		// NumberFormatException if it is null or not numeric, which aborts binding the row.
		viewHolder.tv_maintain_time.setText(DateUtils.formatDate("yyyy-MM-dd", new Date(Long.parseLong(jyCommonCarriage.createdate))));
		
		
		// setOnClickListener replaces any listener left from an earlier bind, so a recycled row's
		// button always targets the carriage bound here, captured through the final local.
		viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {  //删除一个车队
			@Override
			public void onClick(View v) {    //xutils
				RequestParams params = new RequestParams();
				params.addBodyParameter("id",jyCommonCarriage.carriageId);
				// The token is dereferenced straight from currentUser(), so a user must be signed
				// in when the button is pressed.
				params.addHeader("token", AppContext.getInstance().currentUser().token);
				
				BaseActivity.httpUtils.send(HttpRequest.HttpMethod.POST,"https://app.example/jyApp/motorcade/deleteCarriage.do", params,new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// An empty body is reported as a network problem; any other body is parsed
						// as ResponseObj.
						if(StringUtils.isEmpty(responseInfo.result)){
							UIHelper.showMessage(context, "返回数据异常,请检查网络是否畅通!");
						}else {
							L.i("response.result", responseInfo.result);
							ResponseObj response = JsonUtils.fromJson(responseInfo.result,ResponseObj.class);
							// Only an exact match of this code sends the broadcast; the server's
							// message is shown whether or not it matched.
							if("00000".equals(response.code)){
								//删除成功    发送广播来更新页面   
								LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.velvabex_port.delete_fleet"));
							}
							UIHelper.showMessage(context, response.message);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// The failure text is compared with the literal server-error phrase to
						// show a localized message; any other failure text is shown as given.
						if("Internal Server Error".equals(msg)){
							UIHelper.showMessage(context, "内部服务器错误");
						}else {
							UIHelper.showMessage(context, msg);
						}
					}
				});
				
			}
		});
		
		
		// Parity uses the child's position inside its own group, so striping restarts at the first
		// color in each group.
		if(childPosition % 2 == 0){
			convertView.setBackgroundColor(Color.parseColor("#E8F2FE"));
		}else {
			convertView.setBackgroundColor(Color.parseColor("#b3FAFAFA"));
		}
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	
	class ViewHolder {
		
		@ViewInject(R.id.tv_fleet_name)
		TextView tv_fleet_name;
		
		@ViewInject(R.id.tv_maintain_time)
		TextView tv_maintain_time;
		
		@ViewInject(R.id.btn_delete)
		Button btn_delete;
		
		public ViewHolder(View convertView) {
			ViewUtils.inject(this, convertView);
		}
		
	}
	
	static class GroupViewHolder {
		
		@ViewInject(R.id.tv_group_name)
		TextView tv_group_name;
		
		@ViewInject(R.id.tv_create_time)
		TextView tv_create_time;

		public GroupViewHolder(View convertView) {
			ViewUtils.inject(this,convertView);
		}
	}

}
