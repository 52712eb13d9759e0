/*
 * Sets the host activity's title, then lets BaseViewPagerFragment build a two-tab pager.
 * onSetupTabAdapter registers VehicleRecordApplyFragment under record_apply and
 * VehicleRecordQueryFragment under record_query, each with an empty Bundle. Reselecting this
 * fragment's tab does nothing.
 */
package com.velvabex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseViewPagerFragment;
import com.framework.core.base.ViewPageFragmentAdapter;
import com.framework.core.widget.OnTabReSelectListener;

/**
 * 车辆备案Fragment
 */
public class VehicleRecordFragment extends BaseViewPagerFragment implements OnTabReSelectListener{

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The cast requires the host to be a BaseActivity.
		BaseActivity ba = (BaseActivity) this.getActivity();
		ba.setActionBar("车辆备案");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

    @Override
	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
		
		final String[] titles = new String[]{"备案申请", "备案查询"};
		// Tab order follows the titles array: index 0 is the apply tab and index 1 is the query
		// tab.
		adapter.addTab(titles[0], "record_apply", VehicleRecordApplyFragment.class, new Bundle());
		adapter.addTab(titles[1], "record_query", VehicleRecordQueryFragment.class, new Bundle());
		
	}

	@Override
	public void onTabReSelect() {
		
	}

}
