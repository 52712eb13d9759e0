/*
 * Binds a two-level list of ValueGroupInfo groups, each holding ValueChildInfo children, into
 * group and child rows of an expandable list. Group rows show the bill-of-lading number, a label
 * derived from returnSeizureAll, the total and returnSeizureNum counts and their difference; child
 * rows show container fields, two flags, a formatted empty-return time and the place of return.
 * Models come from the inherited mDatas, and both row kinds recycle views through a holder kept as
 * the view's plain tag. Each row's checkbox flips isChecked on its bound model and calls
 * notifyDataSetChanged, so every row is rebound from that shared model state.
 */
package com.valrara.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrara.bean.ValueChildInfo;
import com.valrara.bean.ValueGroupInfo;
import com.framework.core.base.BaseExpandListAdapter;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.NumberUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.qdg_container.R;

import java.util.Date;

public class ShippingAgencyEirExpandAdapter extends BaseExpandListAdapter<ValueGroupInfo>{

    /**
     * Used to inflate rows and resolve colour resources; it is set only by the constructor.
     */
    public Context context;

    public ShippingAgencyEirExpandAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Indexes mDatas directly, so groupPosition must lie within its bounds.
        return mDatas.get(groupPosition).getChildren().size();
    }

    @Override
    protected View getRealGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        GroupViewHolder groupViewHolder = null;
        // A view with no plain tag has no GroupViewHolder to reuse, so it is inflated afresh
        // rather than cast.
        if ((convertView == null) || (convertView.getTag() == null))
        {
            convertView = View.inflate(context, R.layout.shipping_agency_eir_group_item, null);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        }
        else
        {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        
        // Both keyed tags are rewritten on every bind because a recycled view still carries the
        // positions of the row it showed before; code holding only the view can read back which
        // row it stands for.
        convertView.setTag(R.layout.shipping_agency_eir_group_item, groupPosition);
        // -1 in the child key marks a group row, since child rows store childPosition under the
        // same key.
        convertView.setTag(R.layout.shipping_agency_eir_child_item, -1);
        
        // Final so the click listener below captures the model of this particular bind.
        final ValueGroupInfo groupTidanInfo = mDatas.get(groupPosition);
        
        // 提单号
        if (StringUtils.isEmpty(groupTidanInfo.billOfLadingNo))
        {
            groupViewHolder.tv_tdh.setText("");
        }
        else
        {
            groupViewHolder.tv_tdh.setText(groupTidanInfo.billOfLadingNo);
        }
        
        // 是否全部
        if (StringUtils.isEmpty(groupTidanInfo.returnSeizureAll))
        {
            groupViewHolder.tv_zwcm.setText("全部");
            groupViewHolder.tv_zwcm.setTextColor(context.getResources().getColor(R.color.text_value));
        }
        else
        {
            if(groupTidanInfo.returnSeizureAll.equals("1"))
            {
                groupViewHolder.tv_zwcm.setText("是");
                groupViewHolder.tv_zwcm.setTextColor(context.getResources().getColor(R.color.black));
            }
            else
            {
                groupViewHolder.tv_zwcm.setText("否");
                groupViewHolder.tv_zwcm.setTextColor(context.getResources().getColor(R.color.red));
            }
        }

        // 应提柜数
        if (StringUtils.isEmpty(groupTidanInfo.total))
        {
            groupViewHolder.tv_ywcm.setText("");
        }
        else
        {
            groupViewHolder.tv_ywcm.setText(groupTidanInfo.total);
        }

        // 空提柜数
        if (StringUtils.isEmpty(groupTidanInfo.returnSeizureNum))
        {
            groupViewHolder.tv_ktys.setText("");
        }
        else
        {
            groupViewHolder.tv_ktys.setText(groupTidanInfo.returnSeizureNum);
        }
        
     // 未空提柜数
        if (StringUtils.isNotEmpty(groupTidanInfo.total) && StringUtils.isNotEmpty(groupTidanInfo.returnSeizureNum))
        {
            int total = NumberUtils.toInt(groupTidanInfo.total);
            int kty = NumberUtils.toInt(groupTidanInfo.returnSeizureNum);
            
            groupViewHolder.tv_bktys.setText((total-kty)+"");
        }
        else
        {
            groupViewHolder.tv_bktys.setText("");
        }
        
     // checkbox
        groupViewHolder.cb_business_group.setChecked(groupTidanInfo.isChecked);
        groupViewHolder.cb_business_group.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                groupTidanInfo.changeChecked();
                
                // Rebinding every visible row makes the checkbox and any other row reading
                // isChecked match the model after the toggle.
                ShippingAgencyEirExpandAdapter.this.notifyDataSetChanged();
            }
        });
        
        // drop_up marks an expanded group and drop_down a collapsed one.
        if (isExpanded)
        {
            groupViewHolder.iv_indicator.setImageResource(R.drawable.drop_up);
        }
        else
        {
            groupViewHolder.iv_indicator.setImageResource(R.drawable.drop_down);
        }
        
        // Even positions use expandlist_item1_bg1 and odd ones bg2, so group 0 and group 2 share a
        // colour.
        if (groupPosition % 2 == 0)
        {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.expandlist_item1_bg1));
        }
        else
        {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.expandlist_item1_bg2));
        }
        
        return convertView;
    }

    static class GroupViewHolder
    {
        @ViewInject(R.id.cb_business_group)
        CheckBox cb_business_group;

        @ViewInject(R.id.iv_indicator)
        ImageView iv_indicator;
        
        @ViewInject(R.id.tv_tdh)
        TextView  tv_tdh;
        
        @ViewInject(R.id.tv_zwcm)
        TextView  tv_zwcm;
        
        @ViewInject(R.id.tv_ywcm)
        TextView  tv_ywcm;
        
        @ViewInject(R.id.tv_ktys)
        TextView  tv_ktys;
        
        @ViewInject(R.id.tv_bktys)
        TextView  tv_bktys;
        
        public GroupViewHolder(View view)
        {
            ViewUtils.inject(this, view);
        }
    }
    
    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        ChildViewHolder childViewHolder = null;
        // Unlike the group path, any non-null convertView is taken to carry a ChildViewHolder tag.
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.shipping_agency_eir_child_item, null);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        }
        else
        {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        
        convertView.setTag(R.layout.shipping_agency_eir_group_item, groupPosition);
        convertView.setTag(R.layout.shipping_agency_eir_child_item, childPosition);
        // Both indexes must be in range; the child is cast to ValueChildInfo before its fields are
        // read.
        final ValueChildInfo tidanInfo = (ValueChildInfo) mDatas.get(groupPosition).getChildren().get(childPosition);
        
        // 提单
        childViewHolder.tv_id.setText(StringUtils.valueOf(tidanInfo.getId()));
        
        // 箱号
        childViewHolder.tv_xh.setText(StringUtils.valueOf(tidanInfo.containerNo));

        // 箱尺寸和箱型
        if (StringUtils.isNotEmpty(tidanInfo.containerType) || StringUtils.isNotEmpty(tidanInfo.containerSize))
        {
            // Size and type are joined with no separator, for example "40" and "HC" give "40HC";
            // the row shows this when either one is present.
            childViewHolder.tv_sfhx.setText(StringUtils.valueOf(tidanInfo.containerSize)+StringUtils.valueOf(tidanInfo.containerType));
        }
        else
        {
            childViewHolder.tv_sfhx.setText("");
        }

        // 是否可放
        childViewHolder.cb_unentrust_child.setEnabled(true);
        childViewHolder.tv_sfkd.setText(tidanInfo.getPickUpFlag());
        
     // 坏箱标记
        childViewHolder.tv_xk.setText(tidanInfo.getBadContFlag());
        
     // 还空时间
        if (tidanInfo.emptyReturnTime > 0){
            String strTime = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(tidanInfo.emptyReturnTime));
            childViewHolder.tv_sfkty.setText(strTime);
        }else{
            childViewHolder.tv_sfkty.setText("");
        }

        // 还箱地点
        childViewHolder.tv_fkcz.setText(StringUtils.valueOf(tidanInfo.placeOfReturn));
        
        // Same pattern as the group row: restore the state from the model, then rebind after a
        // toggle so the screen follows isChecked.
        childViewHolder.cb_unentrust_child.setChecked(tidanInfo.isChecked);
        childViewHolder.cb_unentrust_child.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                tidanInfo.changeChecked();
                
                ShippingAgencyEirExpandAdapter.this.notifyDataSetChanged();
            }
        });
        
        // Stripes follow childPosition, so the first child of every group gets the first colour
        // whatever the group's own stripe.
        if(childPosition%2 == 0)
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
        // Every child row reports itself selectable to the list.
        return true;
    }
    
    static class ChildViewHolder
    {
        @ViewInject(R.id.cb_unentrust_child)
        CheckBox  cb_unentrust_child;
        
        @ViewInject(R.id.tv_id)
        TextView  tv_id;
        
        @ViewInject(R.id.tv_xh)
        TextView  tv_xh;
        
        @ViewInject(R.id.tv_sfhx)
        TextView  tv_sfhx;
        
        @ViewInject(R.id.tv_sfkty)
        TextView  tv_sfkty;
        
        @ViewInject(R.id.tv_sfkd)
        TextView  tv_sfkd;
        
        @ViewInject(R.id.tv_xk)
        TextView  tv_xk;
        
        @ViewInject(R.id.tv_fkcz)
        TextView tv_fkcz;
        
        public ChildViewHolder(View v)
        {
            ViewUtils.inject(this, v);
        }
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        // No model is returned here; bound data is read through mDatas.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // This method and getChildId give id 0 to every row.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        return 0;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }
}
