/*
 * Hosts the booking screen as a two-tab pager, with the unbooked list first and
 * SuitcaseBespeakedFragment second, each given an empty Bundle. It sets the action bar title and
 * keyboard mode, then leaves view creation to BaseViewPagerFragment.
 */
package com.velvabex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseViewPagerFragment;
import com.framework.core.base.ViewPageFragmentAdapter;
import com.framework.core.widget.OnTabReSelectListener;

/**
 * 提箱码预约
 */
public class SuitcaseCodeBespeakFragment extends BaseViewPagerFragment implements OnTabReSelectListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		BaseActivity activity = ((BaseActivity) getActivity());
		activity.setActionBar("提箱预约");
		// Panning moves the window so the focused input stays visible instead of resizing the
		// layout.
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	// 如果需要对tablayout的某个item再次单击需要处理的时候操作的方法
	@Override
	public void onTabReSelect() {

	}

	@Override
	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
		String[] titles = { "未预约", "已预约" };
		adapter.addTab(titles[0], "un_bespeak", SuitcaseUnBespeakFragment.class,
				new Bundle());
		adapter.addTab(titles[1], "bespeaked", SuitcaseBespeakedFragment.class,
				new Bundle());
	}

}
