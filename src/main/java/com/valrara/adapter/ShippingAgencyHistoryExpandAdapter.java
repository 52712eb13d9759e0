/*
 * Binds the same two-level ValueGroupInfo and ValueChildInfo data into group and child rows of an
 * expandable list, using the his group and child layouts. Group rows show the bill-of-lading
 * number, a returnSeizureAll label, the total and returnSeizureNum counts and their difference;
 * child rows show an id, container number, size and type, pickup and bad-container flags, the
 * empty-return time and the place of return. Views are recycled through holders kept as each
 * view's plain tag, and keyed tags record the positions each view shows. Clicking a row's checkbox
 * flips isChecked on its model and calls notifyDataSetChanged, so all rows are bound again from
 * the models in mDatas.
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

public class ShippingAgencyHistoryExpandAdapter extends BaseExpandListAdapter<ValueGroupInfo>{

    /**
     * Inflates rows and resolves colours; it is assigned once in the constructor.
     */
    public Context context;

    public ShippingAgencyHistoryExpandAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Reads the group's child list from mDatas, so groupPosition has to be a valid index.
        return mDatas.get(groupPosition).getChildren().size();
    }

    @Override
    protected View getRealGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        GroupViewHolder groupViewHolder = null;
        // Without a plain tag there is no holder to reuse, so the row is inflated again.
        if ((convertView == null) || (convertView.getTag() == null))
        {
            convertView = View.inflate(context, R.layout.shipping_agency_eir_his_group_item, null);
            groupViewHolder = new GroupViewHolder(convertView);
            convertView.setTag(groupViewHolder);
        }
        else
        {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        
        // Rewritten on each bind because a recycled view keeps the positions of its previous row.
        convertView.setTag(R.layout.shipping_agency_eir_his_group_item, groupPosition);
        // -1 under the child key tells a group row from a child row, which keeps its childPosition
        // there.
        convertView.setTag(R.layout.shipping_agency_eir_his_child_item, -1);
        
        // Final so the listener below acts on the group bound in this call.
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
                
                // Rebinds every visible row so the checkboxes reflect the changed model.
                ShippingAgencyHistoryExpandAdapter.this.notifyDataSetChanged();
            }
        });
        
        // The arrow follows the expanded state passed in for this bind.
        if (isExpanded)
        {
            groupViewHolder.iv_indicator.setImageResource(R.drawable.drop_up);
        }
        else
        {
            groupViewHolder.iv_indicator.setImageResource(R.drawable.drop_down);
        }
        
        // Group rows alternate bg1 at even and bg2 at odd positions.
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
        // Any non-null convertView is cast straight to ChildViewHolder through its tag, with no
        // null-tag check as on the group path.
        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.shipping_agency_eir_his_child_item, null);
            childViewHolder = new ChildViewHolder(convertView);
            convertView.setTag(childViewHolder);
        }
        else
        {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        
        // Keyed position tags are reset on each bind, with the real childPosition under the child
        // key.
        convertView.setTag(R.layout.shipping_agency_eir_his_group_item, groupPosition);
        convertView.setTag(R.layout.shipping_agency_eir_his_child_item, childPosition);
        // Both positions must be valid indexes; the element is cast to ValueChildInfo.
        final ValueChildInfo tidanInfo = (ValueChildInfo) mDatas.get(groupPosition).getChildren().get(childPosition);
        
        // 提单
        if (StringUtils.isEmpty(tidanInfo.getId()))
        {
            childViewHolder.tv_id.setText("");
        }
        else
        {
            childViewHolder.tv_id.setText(tidanInfo.getId());
        }
        
        // 箱号
        childViewHolder.tv_xh.setText(StringUtils.valueOf(tidanInfo.containerNo));
        
        // 箱尺寸和箱型
        if (StringUtils.isNotEmpty(tidanInfo.containerType) || StringUtils.isNotEmpty(tidanInfo.containerSize))
        {
            // Joined without a separator, size first: "20" and "GP" give "20GP"; shown when either
            // part is present.
            childViewHolder.tv_sfhx.setText(StringUtils.valueOf(tidanInfo.containerSize)+StringUtils.valueOf(tidanInfo.containerType));
        }
        else
        {
            childViewHolder.tv_sfhx.setText("");
        }

        // 提箱标记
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
        childViewHolder.tv_fks.setText(StringUtils.valueOf(tidanInfo.placeOfReturn));
        
        // The checked state comes from the model on each bind; a click toggles that model and
        // rebinds every row.
        childViewHolder.cb_unentrust_child.setChecked(tidanInfo.isChecked);
        childViewHolder.cb_unentrust_child.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                tidanInfo.changeChecked();
                
                ShippingAgencyHistoryExpandAdapter.this.notifyDataSetChanged();
            }
        });
        
        // Stripes restart in every group because they follow childPosition, not the row's overall
        // place in the list.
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
        // All child rows count as selectable.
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
        
        @ViewInject(R.id.tv_fks)
        TextView tv_fks;
        
        public ChildViewHolder(View v)
        {
            ViewUtils.inject(this, v);
        }
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        // Returns no group model; the adapter reads groups from mDatas.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // Returns no child model; children are read through each group's getChildren list.
        return null;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // Every group is given id 0.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Every child is given id 0, the same value as the groups.
        return 0;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }
}
