/*
 * Shows each JyAddress as a row with the consignee, a one-line address, and a default-address
 * marker that is visible only on the default entry. Rows are recycled through a view holder kept
 * in each view's tag.
 */
package com.velvabex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.JyAddress;
import com.velvabex.qdg_container.R;

import java.util.List;

public class DeliveryAddressListAdapter extends BaseAdapter {

	List<JyAddress> jyAddresses;
	
	public DeliveryAddressListAdapter(List<JyAddress> jyAddresses){
		this.jyAddresses = jyAddresses;
	}
	
	@Override
	public int getCount() {
		return jyAddresses.size();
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
		
		// Any non-null convertView is reused, which relies on every such view having been inflated
		// here with a holder tag.
		if(convertView == null){
			convertView = View.inflate(parent.getContext(), R.layout.delivery_address_listitem, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		JyAddress jyAddress = jyAddresses.get(position);
		
		viewHolder.tv_delivery_name.setText(StringUtils.valueOf(jyAddress.consignee));
		
		// The codes and the detail text are joined with no separator; for example, parts "A", "B",
		// "C" and "X" give "ABCX", and a null part appears as the text "null".
		String address = jyAddress.provinceCode+""+jyAddress.cityCode+""+jyAddress.regionCode+""+jyAddress.detailAddress;
		viewHolder.tv_delivery_address.setText(StringUtils.valueOf(address));
		
		// Both branches set visibility, so a recycled row never keeps the marker from a previous
		// address.
		if(jyAddress.isDefautAddress){
			viewHolder.tv_default_address.setVisibility(View.VISIBLE);
		}else {
			viewHolder.tv_default_address.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	static class ViewHolder {
		
		@ViewInject(R.id.tv_delivery_name)
		TextView tv_delivery_name;
		
		@ViewInject(R.id.tv_delivery_phone)
		TextView tv_delivery_phone;
		
		@ViewInject(R.id.tv_delivery_address)
		TextView tv_delivery_address;
		
		@ViewInject(R.id.tv_default_address)
		TextView tv_default_address;
		
		
		public ViewHolder(View convertView) {
			ViewUtils.inject(this,convertView);
		}
		
	}

}
