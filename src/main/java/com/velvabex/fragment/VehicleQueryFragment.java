/*
 * Sets the host activity's title, then lets BaseViewPagerFragment build a two-tab pager.
 * onSetupTabAdapter registers UsingVehicleFragment and LogoutVehicleFragment, each with an empty
 * Bundle. Reselecting this fragment's tab does nothing.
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
 * 车辆查询Fragment
 */
public class VehicleQueryFragment extends BaseViewPagerFragment implements OnTabReSelectListener{

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The cast requires the host activity to be a BaseActivity. The title is set before the
		// base view is created.
		BaseActivity ba = (BaseActivity) this.getActivity();
		ba.setActionBar("车辆查询");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onTabReSelect() {
		
	}

    @Override
	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
		
		final String[] titles = new String[]{"在用车辆", "注销车辆"};
		// The tags using and logout identify the tabs in the adapter, and titles[0] and titles[1]
		// pair with them in order.
		adapter.addTab(titles[0], "using", UsingVehicleFragment.class, new Bundle());
		adapter.addTab(titles[1], "logout", LogoutVehicleFragment.class, new Bundle());
		
	}

}
