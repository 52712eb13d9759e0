/*
 * Hosts a tab strip above a ViewPager whose pages are fragments that a subclass declares.
 * onCreateView inflates the shared layout. onViewCreated then finds the strip and the pager and
 * builds the adapter, which attaches itself to the pager and binds the strip. It then calls three
 * hooks in a fixed order: the page limit, the subclass's tab setup, and the tab-change listener.
 * Only the tab setup must be written; the other two hooks do nothing unless overridden.
 */
package com.framework.core.base;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.framework.core.widget.PagerSlidingTabStrip;
import com.velvabex.qdg_container.R;

/**
 * 带Tab栏的ViewPager基类：子类在onSetupTabAdapter中添加各页
 */
public abstract class BaseViewPagerFragment extends BaseFragment {

	protected PagerSlidingTabStrip mTabStrip;
	protected ViewPager mViewPager;
	protected ViewPageFragmentAdapter mTabsAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.base_viewpage_fragment, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mTabStrip = (PagerSlidingTabStrip) view
				.findViewById(R.id.pager_tabstrip);
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		// The pages are fragments of this fragment, so they live in its child FragmentManager.
		mTabsAdapter = new ViewPageFragmentAdapter(getChildFragmentManager(),
				mTabStrip, mViewPager);
		setScreenPageLimit();
		onSetupTabAdapter(mTabsAdapter);
		onTabChangeListner(mTabStrip);
	}

	/** 设置ViewPager保留的页数，子类重写 */
	protected void setScreenPageLimit() {
	}

	/** 设置Tab切换的监听，子类重写 */
	protected void onTabChangeListner(PagerSlidingTabStrip tabStrip) {
	}

	/** 添加各页 */
	protected abstract void onSetupTabAdapter(ViewPageFragmentAdapter adapter);
}
