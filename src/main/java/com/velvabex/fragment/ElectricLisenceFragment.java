/*
 * Hosts the electronic plate reissue screen as three tabs in a pager: the apply form, the pending
 * list and the approved list.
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
 * 电子车牌补办
 */
public class ElectricLisenceFragment extends BaseViewPagerFragment implements OnTabReSelectListener
{

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		BaseActivity activity = (BaseActivity) getActivity();
		// Sets the action bar title before the base class builds the pager view.
		activity.setActionBar("电子车牌补办");

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public void onTabReSelect()
	{
	}

	@Override
	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter)
	{
		// The titles mean reissue application, pending review and review passed; their order
		// matches the three addTab calls.
		String[] titles = { "补办申请", "待审核", "审核通过" };
		adapter.addTab(titles[0], "reissue_apply", ElectricLisenceApplyFragment.class,
				new Bundle());
		adapter.addTab(titles[1], "reviewing", ElectricLisenceReviewingFragment.class, new Bundle());
		adapter.addTab(titles[2], "review", ElectricLisenceReviewFragment.class, new Bundle());
	}

}
