/*
 * Renders a two-level expandable list with check boxes on both levels: each group row summarizes
 * one bill of lading and each child row shows one container under it. Group beans come from
 * mDatas, which this class inherits from BaseExpandListAdapter, and child beans are read from each
 * group's getChildren list using the same positions. Rows are recycled through view holders whose
 * widgets ViewUtils.inject binds, and every bind also tags the row with its group and child
 * positions. Tapping a check box flips the bean's checked flag and notifies the adapter, so what
 * the box shows is always read back from the beans on the next bind.
 */
package com.valrara.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrara.bean.ValueChildInfo;
import com.valrara.bean.ValueGroupInfo;
import com.framework.core.base.BaseExpandListAdapter;
import com.framework.core.utils.NumberUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.qdg_container.R;

public class FreightForwardingHistoryExpandAdapter extends BaseExpandListAdapter<ValueGroupInfo>
{
  /**
   * Used both to inflate the row layouts and to resolve color resources, so every bind depends on
   * it.
   */
  public Context context;
  
  public FreightForwardingHistoryExpandAdapter(Context context)
  {
    this.context = context;
  }

  public Object getChild(int groupPosition, int childPosition)
  {
    return null;
  }

  public long getChildId(int groupPosition, int childPosition)
  {
    return 0;
  }

  public int getChildrenCount(int groupPosition)
  {
    // Child count is the size of the group bean's children list, which getChildView indexes with
    // the same group and child positions.
    return mDatas.get(groupPosition).getChildren().size();
  }

  @Override
  protected View getRealGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
  {
    final GroupViewHolder groupViewHolder;
    
    // The extra null-tag check means a recycled view that carries no holder is inflated fresh
    // instead of being cast.
    if(convertView == null || convertView.getTag() == null)
    {
      convertView = View.inflate(context ,R.layout.freight_forwarding_eir_group_item, null);
      groupViewHolder = new GroupViewHolder(convertView);
      convertView.setTag(groupViewHolder);
    }
    else
    {
      groupViewHolder = (GroupViewHolder) convertView.getTag();
    }
    
    // These keyed tags use layout resource IDs as keys, as setTag(int, Object) requires, and
    // record which group this row shows; the child key is set to -1 so a group row can be told
    // apart from child rows, which store their real index.
    convertView.setTag(R.layout.freight_forwarding_eir_group_item, groupPosition);
    convertView.setTag(R.layout.freight_forwarding_eir_child_item, -1);
    final ValueGroupInfo groupTidanInfo = mDatas.get(groupPosition);
    
    if(StringUtils.isEmpty(groupTidanInfo.billOfLadingNo))
    {
      groupViewHolder.tv_tdh.setText("");
    }
    else
    {
      groupViewHolder.tv_tdh.setText(groupTidanInfo.billOfLadingNo);
    }
    
    
    // Three states: an empty value shows the label for all in the layout's own text color, "1"
    // shows yes in black, and any other value shows no in red. The default color has to be
    // restored explicitly because a recycled view may still carry black or red from an earlier
    // group.
    if(StringUtils.isEmpty(groupTidanInfo.returnSeizureAll))
    {
      groupViewHolder.tv_zwcm.setText("全部");
      groupViewHolder.tv_zwcm.setTextColor(groupViewHolder.zwcmDefaultColors);
    }
    else if(groupTidanInfo.returnSeizureAll.equals("1"))
    {
      groupViewHolder.tv_zwcm.setText("是");
      groupViewHolder.tv_zwcm.setTextColor(context.getResources().getColor(R.color.black));
    }
    else
    {
      groupViewHolder.tv_zwcm.setText("否"); 
      groupViewHolder.tv_zwcm.setTextColor(context.getResources().getColor(R.color.red));
    }
    
    if(StringUtils.isEmpty(groupTidanInfo.total))
    {
      groupViewHolder.tv_ywcm.setText("");
    }
    else
    {
      groupViewHolder.tv_ywcm.setText(groupTidanInfo.total);
    }
    
    if(StringUtils.isEmpty(groupTidanInfo.returnSeizureNum))
    {
      groupViewHolder.tv_ktys.setText("");
    }
    else
    {
      groupViewHolder.tv_ktys.setText(groupTidanInfo.returnSeizureNum);
    }
    
    // The figure shown is total minus returnSeizureNum, so "10" and "3" give "7"; it stays blank
    // unless both strings are present.
    if(StringUtils.isNotEmpty(groupTidanInfo.total) && StringUtils.isNotEmpty(groupTidanInfo.returnSeizureNum))
    {
      int total = NumberUtils.toInt(groupTidanInfo.total);
      int kty = NumberUtils.toInt(groupTidanInfo.returnSeizureNum);
      groupViewHolder.tv_bktys.setText((total - kty) + "");
    }
    else
    {
      groupViewHolder.tv_bktys.setText("");
    }
    
    // The checked state is applied before a new listener is attached, and a fresh listener is set
    // on every bind so a recycled check box toggles the group now shown rather than the one it was
    // built for.
    groupViewHolder.cb_business_group.setChecked(groupTidanInfo.isChecked);
    groupViewHolder.cb_business_group.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        groupTidanInfo.changeChecked();
        notifyDataSetChanged();
      }
    });
    
    if(isExpanded)
    {
      groupViewHolder.iv_indicator.setImageResource(R.drawable.drop_up); 
    }
    else
    {
      groupViewHolder.iv_indicator.setImageResource(R.drawable.drop_down);
    }
    
    // Stripes follow group position: even positions get expandlist_item1_bg1 and odd positions get
    // expandlist_item1_bg2.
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
  public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
  {
    ChildViewHolder viewHolder = null;
    if(convertView == null)
    {
      convertView = View.inflate(context, R.layout.freight_forwarding_eir_child_item, null);
      viewHolder = new ChildViewHolder(convertView);
      convertView.setTag(viewHolder);
    }
    else
    {
      viewHolder = (ChildViewHolder) convertView.getTag();
    }
    // Same position tagging as the group row, but with the real child index, so code holding only
    // the view can recover both coordinates.
    convertView.setTag(R.layout.freight_forwarding_eir_group_item, groupPosition);
    convertView.setTag(R.layout.freight_forwarding_eir_child_item, childPosition);
    final ValueChildInfo tidanInfo = (ValueChildInfo) mDatas.get(groupPosition).getChildren().get(childPosition);
    
    if(StringUtils.isEmpty(tidanInfo.getId()))
    {
      viewHolder.tv_id.setText("");
    }
    else
    {
      viewHolder.tv_id.setText(tidanInfo.getId());
    }
    
    if(StringUtils.isEmpty(tidanInfo.containerNo))
    {
      viewHolder.tv_xh.setText("");
    }
    else
    {
      viewHolder.tv_xh.setText(tidanInfo.containerNo); 
    }
    
    // An empty flag leaves the field blank, "0" shows no, and any other value shows yes.
    if(StringUtils.isEmpty(tidanInfo.returnSeizureFlag))
    {
      viewHolder.tv_if_back.setText("");
    }
    else if(tidanInfo.returnSeizureFlag.equals("0"))
    {
      viewHolder.tv_if_back.setText("否");
    }
    else
    {
      viewHolder.tv_if_back.setText("是"); 
    }
    
    // Size and type are joined with size first, so "40" and "HC" give "40HC"; the field is filled
    // when either one is present.
    if(StringUtils.isNotEmpty(tidanInfo.containerType) || StringUtils.isNotEmpty(tidanInfo.containerSize))
    {
      viewHolder.tv_sfhx.setText(StringUtils.valueOf(tidanInfo.containerSize) + StringUtils.valueOf(tidanInfo.containerType)); 
    }
    else
    {
      viewHolder.tv_sfhx.setText("");
    }
    
    viewHolder.tv_sfkd.setText(StringUtils.valueOf(tidanInfo.getPickUpFlag()));
    viewHolder.tv_xk.setText(StringUtils.valueOf(tidanInfo.getBadContFlag()));
    viewHolder.tv_iskd.setText(StringUtils.valueOf(tidanInfo.getSeizureFlag()));
    viewHolder.tv_fkcz.setText(StringUtils.valueOf(tidanInfo.placeOfReturn));
    
    // As with the group row, the listener is replaced on each bind so it always acts on the child
    // bean currently displayed.
    viewHolder.cb_unentrust_child.setChecked(tidanInfo.isChecked);
    viewHolder.cb_unentrust_child.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        tidanInfo.changeChecked();
        notifyDataSetChanged();
      }
    });
    // Child stripes follow childPosition, so the alternation restarts at the top of every group
    // instead of running across the whole list.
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
  public boolean isChildSelectable(int groupPosition, int childPosition)
  {
    return true;
  }

  @Override
  public boolean hasStableIds()
  {
    return true;
  }

  @Override
  public Object getGroup(int groupPosition)
  {
    return null;
  }

  @Override
  public long getGroupId(int groupPosition)
  {
    return 0;
  }
  
  static class GroupViewHolder
  {
    @ViewInject(R.id.cb_business_group)public CheckBox cb_business_group;
    
    @ViewInject(R.id.tv_tdh)public TextView tv_tdh;
    @ViewInject(R.id.tv_zwcm)public TextView tv_zwcm;
    @ViewInject(R.id.tv_ywcm)public TextView tv_ywcm;
    @ViewInject(R.id.tv_ktys)public TextView tv_ktys;
    @ViewInject(R.id.tv_bktys)public TextView tv_bktys;
    @ViewInject(R.id.iv_indicator)public ImageView iv_indicator;
    /**
     * Captured from the freshly inflated TextView before any color is applied, so it holds the
     * layout's own color for the all state.
     */
    public ColorStateList zwcmDefaultColors;
    
    public GroupViewHolder(View view)
    {
      ViewUtils.inject(this, view);
      zwcmDefaultColors = tv_zwcm.getTextColors();
    }
  }
  
  static class ChildViewHolder
  {
    @ViewInject(R.id.cb_unentrust_child)public CheckBox cb_unentrust_child;
    
    @ViewInject(R.id.tv_id)public TextView tv_id;
    @ViewInject(R.id.tv_xh)public TextView tv_xh;
    @ViewInject(R.id.tv_if_back)public TextView tv_if_back;
    @ViewInject(R.id.tv_sfhx)public TextView tv_sfhx;
    @ViewInject(R.id.tv_sfkd)public TextView tv_sfkd;
    @ViewInject(R.id.tv_xk)public TextView tv_xk;
    @ViewInject(R.id.tv_iskd)public TextView tv_iskd;
    @ViewInject(R.id.tv_fkcz)public TextView tv_fkcz;
    
    public ChildViewHolder(View view)
    {
      ViewUtils.inject(this, view);
    }
  }
}
