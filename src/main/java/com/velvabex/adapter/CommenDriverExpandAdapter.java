/*
 * Shows groups of common drivers in an ExpandableListView. Each JyDriverGroup is a header with its
 * name and creation date, and each entry of its driverLists is a child row. Each child row has a
 * delete button that posts the driver's userId with the current user's token. The adapter does not
 * remove the row itself: when the response code matches, it sends a local broadcast so the screen
 * holding the data can reload. Views are recycled through tagged holders, and child rows are
 * striped by position within their group.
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
import com.velvabex.bean.JyCommonDriver;
import com.velvabex.bean.JyDriverGroup;
import com.velvabex.qdg_container.R;

import java.util.Date;
import java.util.List;

/**
 * 常用联系司机ExpandAdapter
 * 
 */
public class CommenDriverExpandAdapter extends BaseExpandableListAdapter {
    /**
         * 上下文
         */
        public Context context;
        /**
         * 分组数据
         */
        private List<JyDriverGroup> jyDriverGroups;
        
        /**
         * Keeps the caller's group list by reference; counts and views read it live, so the list
         * and each group's driverLists must be non-null.
         */
        public CommenDriverExpandAdapter(Context ctx,List<JyDriverGroup> jyDriverGroups){
            this.context=ctx;
            this.jyDriverGroups=jyDriverGroups;
        }

        @Override
        public int getGroupCount() {
            return jyDriverGroups.size(); 
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The child count is the size of the group's own driverLists, so groups can differ in
            // length, and an empty list shows a header with no rows.
            return jyDriverGroups.get(groupPosition).driverLists.size();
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
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder = null;
            // A view without a tag has no holder to rebind, so it is inflated fresh like a missing
            // view.
            if (convertView == null || convertView.getTag() == null) {
                convertView = View.inflate(context, R.layout.infomation_group_listitem, null);
                groupViewHolder = new GroupViewHolder(convertView);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }
            final JyDriverGroup driverGroup = jyDriverGroups.get(groupPosition);
            groupViewHolder.tv_group_name.setText(driverGroup.groupName);
            // The date line is the createtime_group string resource followed by createdate, read
            // as epoch milliseconds and formatted as yyyy-MM-dd.
            groupViewHolder.tv_create_time.setText(new StringBuilder(context.getString(R.string.createtime_group)).append(DateUtils.formatDate("yyyy-MM-dd",new Date(driverGroup.createdate))).toString());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // The same tag check as for headers guards the ViewHolder cast on recycled child
            // views.
            if (convertView == null || convertView.getTag() == null) {
                convertView = View.inflate(context, R.layout.common_driver_child_listitem, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            
            // Captured final so the click listener deletes the driver shown on this row at bind
            // time; rebinding the row replaces the listener.
            final JyCommonDriver jyCommonDriver=jyDriverGroups.get(groupPosition).driverLists.get(childPosition);
            
            viewHolder.tv_driver_name.setText(jyCommonDriver.userName);
            viewHolder.tv_vehicle_no.setText(jyCommonDriver.carNumber);
            viewHolder.tv_maintain_time.setText(DateUtils.formatDate("yyyy-MM-dd",new Date(jyCommonDriver.createdate)));
            viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The body carries only the driver's userId under "id". The token header is
                    // read from AppContext's current user when the button is tapped, not when the
                    // row is bound.
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("id", jyCommonDriver.userId);
                    params.addHeader("token", AppContext.getInstance().currentUser().token);
                    // Sent through the shared httpUtils held by BaseActivity; each outcome below
                    // is reported on screen through the adapter's context.
                    BaseActivity.httpUtils.send(HttpRequest.HttpMethod.POST, "https://container-app.example/jyApp/drivergroup/deleteDriver.do", params, new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // An empty body is reported with the network-check message and returns
                            // before any JSON parsing.
                            if(StringUtils.isEmpty(responseInfo.result)){
                                UIHelper.showMessage(context, "返回数据异常,请检查网络是否畅通!");
                                return;
                            }
                            L.i("response.result", responseInfo.result);
                            ResponseObj responseObj = JsonUtils.fromJson(responseInfo.result, ResponseObj.class);
                            // Only code "00000" triggers the delete_driver local broadcast that
                            // lets a listener refresh the groups. The server's message is shown
                            // for any parsed response, whatever its code.
                            if("00000".equals(responseObj.code)){
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.velvabex_port.delete_driver"));//刷新界面
                            }
                            UIHelper.showMessage(context, responseObj.message);
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // The exact text "Internal Server Error" is replaced by a local
                            // message; any other failure text is shown as received.
                            if("Internal Server Error".equals(msg)){
                                UIHelper.showMessage(context, "内部服务器错误");
                            }else{
                                UIHelper.showMessage(context, msg);
                            }
                        }
                    });
                }
            });
            
            // Parity uses childPosition, so the stripes restart in every group: the first child of
            // each group takes the first color.
            if(childPosition % 2 == 0){
                convertView.setBackgroundColor(Color.parseColor("#E8F2FE"));
            }else{
                convertView.setBackgroundColor(Color.parseColor("#b3FAFAFA"));
            }
            return convertView;
        }

        /**
         * Child rows report as selectable, so the list can deliver child clicks in addition to the
         * delete button's own listener.
         */
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
        
      
        static class GroupViewHolder {
            @ViewInject(R.id.tv_group_name)
            TextView tv_group_name;
            @ViewInject(R.id.tv_create_time)
            TextView tv_create_time;
            
            public GroupViewHolder(View view){
                ViewUtils.inject(this, view);
            }
        }
        
       /**
        * Holder for a child row's views, including the delete button whose listener is set again
        * on every bind.
        */
       static class ViewHolder{
           @ViewInject(R.id.tv_driver_name)
           TextView tv_driver_name;
           @ViewInject(R.id.tv_vehicle_no)
           TextView tv_vehicle_no;
           @ViewInject(R.id.tv_maintain_time)
           TextView tv_maintain_time;
           @ViewInject(R.id.btn_delete)
           Button btn_delete;
         
           public ViewHolder(View view){
               ViewUtils.inject(this, view);
           }
       }

}
