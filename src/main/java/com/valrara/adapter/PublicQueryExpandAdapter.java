/*
 * Shows an expandable list of bills of lading: each group row holds vessel and voyage details and
 * each child row holds one container's return details. The adapter keeps the caller's group list
 * by reference and reads both levels from it, so changes to that list appear once the adapter is
 * notified. Rows are recycled through view holders filled by ViewUtils.inject, and each bind tags
 * the row with its group and child positions.
 */
package com.valrara.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrara.bean.ValueChildInfo;
import com.valrara.bean.ValueGroupInfo;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.qdg_container.R;

import java.util.Date;
import java.util.List;

public class PublicQueryExpandAdapter extends BaseExpandableListAdapter
{
  /**
   * Stored by reference from the constructor; getGroupCount, getChildrenCount and both view
   * methods index straight into it.
   */
  public List<ValueGroupInfo> groupList;
  
  public Context context;
  
  public PublicQueryExpandAdapter(Context context, List<ValueGroupInfo> groupList)
  {
    super();
    
    this.groupList = groupList;
    this.context = context;
  }
  
  @Override
  public Object getChild(int groupPosition, int childPosition)
  {
    return null;
  }
 
  @Override
  public long getChildId(int groupPosition, int childPosition)
  {
    return 0;
  }
 
  @Override
  public int getChildrenCount(int groupPosition)
  {
    // Child count is the size of the group bean's children list, matching the indexes getChildView
    // reads.
    return groupList.get(groupPosition).getChildren().size();
  }
 
  @Override
  public View getChildView(final int groupPosition,
      final int childPosition, boolean isLastChild, View convertView,
      ViewGroup parent)
  {
    ChildViewHolder viewHolder = null;
    // A recycled view is assumed to already carry a ChildViewHolder tag set on its first
    // inflation.
    if(convertView == null)
    {
      convertView = View.inflate(context, R.layout.public_query_child_item, null);
      
      viewHolder = new ChildViewHolder(convertView);
      convertView.setTag(viewHolder);
    }
    else
    {
      viewHolder = (ChildViewHolder) convertView.getTag();
    }
    // Layout resource IDs act as tag keys that record this row's group and child positions for
    // code that holds only the view.
    convertView.setTag(R.layout.public_query_group_item, groupPosition);
    convertView.setTag(R.layout.public_query_child_item, childPosition);
    final ValueChildInfo tidanInfo = (ValueChildInfo) groupList.get(groupPosition).getChildren().get(childPosition);
    
    if(StringUtils.isEmpty(tidanInfo.containerNo))
    {
      viewHolder.tv_xh.setText("");
    }
    else
    {
      viewHolder.tv_xh.setText(tidanInfo.containerNo);
    }
    
    if(StringUtils.isEmpty(tidanInfo.placeOfReturn))
    {
      viewHolder.tv_sfhx.setText("");
    }
    else
    {
      viewHolder.tv_sfhx.setText(tidanInfo.placeOfReturn); 
    }
    
    viewHolder.tv_xsgs.setText(StringUtils.valueOf(tidanInfo.containerUser));
    viewHolder.tv_mfxsq.setText(tidanInfo.freeTimePeriod);
    
    // Size and type are joined with size first, and the field is filled when either one is
    // present.
    if(StringUtils.isNotEmpty(tidanInfo.containerType) || StringUtils.isNotEmpty(tidanInfo.containerSize))
    {
      viewHolder.tv_xxcc.setText(StringUtils.valueOf(tidanInfo.containerSize)+StringUtils.valueOf(tidanInfo.containerType)); 
    }
    else
    {
      viewHolder.tv_xxcc.setText("");
    }
    
    viewHolder.tv_txzt.setText(tidanInfo.getPickUpFlag());
    // emptyReturnTime is passed to new Date, so it is read as milliseconds since the epoch and
    // shown as date plus 24-hour time; zero or a negative value leaves the field blank.
    if(tidanInfo.emptyReturnTime>0)
    {
      String strTime = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(tidanInfo.emptyReturnTime));
      viewHolder.tv_fksj.setText(strTime);
    }
    else
    {
      viewHolder.tv_fksj.setText("");
    }
    viewHolder.tv_czqrzt.setText(tidanInfo.getStationConfirmFlag());
    viewHolder.tv_sjqrzt.setText(tidanInfo.getDriverConfirmFlag());
    viewHolder.tv_driver.setText(tidanInfo.splitJointReturnInfo());
    
    // Stripes follow childPosition, so each group's children start again on the first color.
    if(childPosition%2==0)
    {
      convertView.setBackgroundColor(Color.parseColor("#FFE8F2FE"));
    }
    else
    {
      convertView.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
    }
    
    return convertView;
  }
 
  @Override
  public Object getGroup(int groupPosition)
  {
    return null;
  }
 
  @Override
  public int getGroupCount()
  {
    return groupList.size();
  }
 
  @Override
  public long getGroupId(int groupPosition)
  {
    return 0;
  }
 
  @Override
  public View getGroupView(int groupPosition, boolean isExpanded,
      View convertView, ViewGroup parent)
  {
    final GroupViewHolder groupViewHolder;
    
    // Only a null view triggers inflation; any recycled view is cast to GroupViewHolder.
    if(convertView == null)
    {
      convertView = View.inflate(context ,R.layout.public_query_group_item, null);
      groupViewHolder = new GroupViewHolder(convertView);
      convertView.setTag(groupViewHolder);
    }
    else
    {
      groupViewHolder = (GroupViewHolder) convertView.getTag();
    }
    
    // The child key is set to -1 so group rows are distinguishable from child rows, which store a
    // real index.
    convertView.setTag(R.layout.public_query_group_item, groupPosition);
    convertView.setTag(R.layout.public_query_child_item, -1);
    ValueGroupInfo groupTidanInfo = groupList.get(groupPosition);
    
    groupViewHolder.tv_tdh.setText(StringUtils.valueOf(groupTidanInfo.billOfLadingNo));
    groupViewHolder.tv_zxs.setText(StringUtils.valueOf(groupTidanInfo.total));
    groupViewHolder.tv_zwcm.setText(StringUtils.valueOf(groupTidanInfo.vesselNameCn)); 
    groupViewHolder.tv_ywcm.setText(StringUtils.valueOf(groupTidanInfo.vesselNameEn));
    groupViewHolder.tv_jkhc.setText(StringUtils.valueOf(groupTidanInfo.voyageNumber));
    // Putting the literal first makes a null value fall through to no in red, and both branches
    // set a color so a recycled row never keeps a stale one.
    if("1".equals(groupTidanInfo.returnSeizureAll))
    {
      groupViewHolder.tv_zpty.setText("是");
      groupViewHolder.tv_zpty.setTextColor(context.getResources().getColor(R.color.black));
    }
    else
    {
      groupViewHolder.tv_zpty.setText("否");
      groupViewHolder.tv_zpty.setTextColor(context.getResources().getColor(R.color.red));
    }
    
    if(isExpanded)
    {
      groupViewHolder.iv_indicator.setImageResource(R.drawable.drop_up); 
    }
    else
    {
      groupViewHolder.iv_indicator.setImageResource(R.drawable.drop_down);
    }
    
    // Even group positions use expandlist_item1_bg1 and odd positions use expandlist_item1_bg2.
    if(groupPosition%2==0)
    {
      convertView.setBackgroundColor(context.getResources().getColor(R.color.expandlist_item1_bg1));
    }
    else
    {
      convertView.setBackgroundColor(context.getResources().getColor(R.color.expandlist_item1_bg2));
    }
    
    return convertView;
  }
 
  @Override
  public boolean hasStableIds()
  {
    // IDs are reported as unstable, which fits getGroupId and getChildId returning 0 for every
    // row.
    return false;
  }
 
  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition)
  {
    return true;
  }
  
  static class GroupViewHolder
  {
    @ViewInject(R.id.tv_tdh)public TextView tv_tdh;
    @ViewInject(R.id.tv_zxs)public TextView tv_zxs;
    @ViewInject(R.id.tv_zwcm)public TextView tv_zwcm;
    @ViewInject(R.id.tv_ywcm)public TextView tv_ywcm;
    @ViewInject(R.id.tv_jkhc)public TextView tv_jkhc;
    @ViewInject(R.id.tv_zpty)public TextView tv_zpty;
    @ViewInject(R.id.iv_indicator)public ImageView iv_indicator;
    
    public GroupViewHolder(View view)
    {
      ViewUtils.inject(this, view);
    }
  }
  
  static class ChildViewHolder
  {
    @ViewInject(R.id.tv_xh)public TextView tv_xh;
    @ViewInject(R.id.tv_sfhx)public TextView tv_sfhx;
    @ViewInject(R.id.tv_xsgs)public TextView tv_xsgs;
    @ViewInject(R.id.tv_mxsysm)public TextView tv_mfxsq;
    @ViewInject(R.id.tv_empty_driver)public TextView tv_driver;
    @ViewInject(R.id.tv_xxcc)public TextView tv_xxcc;
    @ViewInject(R.id.tv_txzt)public TextView tv_txzt;
    @ViewInject(R.id.tv_fksj)public TextView tv_fksj;
    @ViewInject(R.id.tv_czqrzt)public TextView tv_czqrzt;
    @ViewInject(R.id.tv_sjqrzt)public TextView tv_sjqrzt;
    
    public ChildViewHolder(View view)
    {
      ViewUtils.inject(this, view);
    }
  }
}
