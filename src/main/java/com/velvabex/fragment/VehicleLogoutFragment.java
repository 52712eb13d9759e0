/*
 * Hosts the vehicle logout screen as a tabbed pager. It sets the action bar title, then registers
 * three tabs, for the application form, pending review and approved applications, each built from
 * a fragment class with an empty Bundle.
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

public class VehicleLogoutFragment extends BaseViewPagerFragment implements
		OnTabReSelectListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		BaseActivity activity = (BaseActivity) getActivity();
		// Sets the title before the base class builds the pager view.
		activity.setActionBar("车辆注销");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onTabReSelect() {

	}

	@Override
	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
		// Tab order follows this array: apply, reviewing, reviewed.
		String[] titles = { "注销申请", "待审核", "审核通过" };
		adapter.addTab(titles[0], "logout_apply",
				VehicleLogoutApplyFragment.class, new Bundle());
		adapter.addTab(titles[1], "reviewing",
				VehicleLogoutReviewingFragment.class, new Bundle());
		adapter.addTab(titles[2], "review", VehicleLogoutReviewFragment.class,
				new Bundle());
	}

}
