/*
 * Shows groups of common vehicles: JyCarGroup headers with name and creation date, and JyCommonCar
 * child rows with name, plate, date and a delete button. A delete posts the car's getId() with the
 * current user's token. When the response code matches, it sends the delete_vehicle local
 * broadcast so the owning screen can reload; the adapter never edits its own list. Rows are
 * recycled through tagged holders, and children are striped by position within their group.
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
import com.velvabex.bean.JyCarGroup;
import com.velvabex.bean.JyCommonCar;
import com.velvabex.qdg_container.R;

import java.util.Date;
import java.util.List;

/**
 * 
 * 我的常用车辆Adapter
 * 
 */
public class CommenVehicleExpandAdapter extends BaseExpandableListAdapter {
    /**
     * 上下文
     */
    public Context context;
    /**
     * 分组数据
     */
    private List<JyCarGroup> jyCarGroups;
    
    /**
     * Stores the caller's groups by reference. The counts and both view methods read them live, so
     * edits show once the list is refreshed.
     */
    public CommenVehicleExpandAdapter(Context ctx,List<JyCarGroup> jyCarGroups){
        this.context = ctx;
        this.jyCarGroups = jyCarGroups;
    }

    @Override
    public int getGroupCount() {
        return jyCarGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's carLists supplies its child count, so it must be non-null; an empty list
        // leaves the group header with no rows.
        return jyCarGroups.get(groupPosition).carLists.size();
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        // A view lacking a holder tag is re-inflated rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            convertView = View.inflate(context, R.layout.infomation_group_listitem, null);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        final JyCarGroup carGroup = jyCarGroups.get(groupPosition);
        groupViewHolder.tv_group_name.setText(carGroup.groupName);
        // The header date is the createtime_group resource text, then createdate as epoch
        // milliseconds in yyyy-MM-dd form.
        groupViewHolder.tv_create_time.setText(new StringBuilder(context.getString(R.string.createtime_group)).append(DateUtils.formatDate("yyyy-MM-dd",new Date(carGroup.createdate))).toString());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.common_vehicle_child_listitem, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Captured final so the listener deletes the car that was shown on this row when it was
        // bound; each rebind installs a new listener.
        final JyCommonCar jyCommonCar = jyCarGroups.get(groupPosition).carLists.get(childPosition);
        viewHolder.tv_driver_name.setText(jyCommonCar.userName);
        viewHolder.tv_vehicle_no.setText(jyCommonCar.carNumber);
        viewHolder.tv_maintain_time.setText(DateUtils.formatDate("yyyy-MM-dd",new Date(jyCommonCar.createdate)));
        viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Posts the car row's id to the car group's deleteCar endpoint. The row goes away
                // only through the refresh that follows the success broadcast.
                RequestParams params = new RequestParams();
                params.addBodyParameter("id", jyCommonCar.getId());
                // The token is taken from AppContext's current user when the button is tapped, so
                // it reflects whoever is signed in at that moment.
                params.addHeader("token", AppContext.getInstance().currentUser().token);
                BaseActivity.httpUtils.send(HttpRequest.HttpMethod.POST, "https://container-app.example/jyApp/cargroup/deleteCar.do", params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // An empty body shows the network-check message and skips parsing
                        // entirely.
                        if(StringUtils.isEmpty(responseInfo.result)){
                            UIHelper.showMessage(context, "返回数据异常,请检查网络是否畅通!");
                            return;
                        }
                        L.i("response.result", responseInfo.result);
                        ResponseObj responseObj = JsonUtils.fromJson(responseInfo.result, ResponseObj.class);
                        // Only code "00000" sends the delete_vehicle broadcast; the server message
                        // is shown whatever the code, once the body parses.
                        if("00000".equals(responseObj.code)){
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.velvabex_port.delete_vehicle"));//刷新界面
                        }
                        UIHelper.showMessage(context, responseObj.message);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The exact text "Internal Server Error" is swapped for a local message;
                        // other failure text is shown unchanged.
                        if("Internal Server Error".equals(msg)){
                            UIHelper.showMessage(context, "内部服务器错误");
                        }else{
                            UIHelper.showMessage(context, msg);
                        }
                    }
                });
            }
        });
        
        // Parity of childPosition picks the background, so counting restarts per group: children 0
        // and 2 take the first color, child 1 the second.
        if(childPosition % 2 == 0){
            convertView.setBackgroundColor(Color.parseColor("#E8F2FE"));
        }else{
            convertView.setBackgroundColor(Color.parseColor("#b3FAFAFA"));
        }
        return convertView;
    }

    /**
     * Child rows are selectable, so the list can report clicks on them separately from the delete
     * button.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    /**
     * Header holder, filled once per inflated view by ViewUtils.inject.
     */
    static class GroupViewHolder {
        @ViewInject(R.id.tv_group_name)
        TextView tv_group_name;//分组名称
        @ViewInject(R.id.tv_create_time)
        TextView tv_create_time;//分组创建时间
        
        public GroupViewHolder(View view){
            ViewUtils.inject(this, view);
        }
    }
    
    class ViewHolder{
        @ViewInject(R.id.tv_driver_name)
        TextView tv_driver_name;
        @ViewInject(R.id.tv_vehicle_no)
        TextView tv_vehicle_no;//车牌号
        @ViewInject(R.id.tv_maintain_time)
        TextView tv_maintain_time;//车辆维护时间
        @ViewInject(R.id.btn_delete)
        Button btn_delete;//删除按钮
      
        public ViewHolder(View view){
            ViewUtils.inject(this, view);
        }
    }

}
