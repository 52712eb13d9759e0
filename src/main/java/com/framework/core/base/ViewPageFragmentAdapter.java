package com.framework.core.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.framework.core.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

/***
 * ViewPager的Fragment适配器，每个Tab一页，页面标题供PagerSlidingTabStrip显示
 */
public class ViewPageFragmentAdapter extends FragmentPagerAdapter {

	private final ViewPager mViewPager;
	private final ArrayList<ViewPageInfo> mTabs = new ArrayList<ViewPageInfo>();

	/**
	 * Sets itself as the pager's adapter and binds the tab strip to the pager; pages are added
	 * afterwards with addTab.
	 */
	public ViewPageFragmentAdapter(FragmentManager fm,
			PagerSlidingTabStrip pageStrip, ViewPager pager) {
		super(fm);
		mViewPager = pager;
		mViewPager.setAdapter(this);
		if (pageStrip != null) {
			pageStrip.setViewPager(mViewPager);
		}
	}

	/**
	 * 添加一页
	 *
	 * @param title
	 *            Tab标题
	 * @param tag
	 *            页面标识
	 * @param clss
	 *            页面Fragment的类
	 * @param args
	 *            页面Fragment的参数
	 */
	public void addTab(String title, String tag, Class<?> clss, Bundle args) {
		mTabs.add(new ViewPageInfo(title, clss, args));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		ViewPageInfo info = mTabs.get(position);
		return Fragment.instantiate(mViewPager.getContext(),
				info.clss.getName(), info.args);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The pager may hand back a fragment restored by the FragmentManager instead of a new
		// one from getItem, so the instance in use is recorded here.
		Object item = super.instantiateItem(container, position);
		mTabs.get(position).fragment = (Fragment) item;
		return item;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabs.get(position).title;
	}

	/** 某一页当前的Fragment，尚未创建时为null */
	public Fragment getFragment(int position) {
		if (position < 0 || position >= mTabs.size()) {
			return null;
		}
		return mTabs.get(position).fragment;
	}

	static final class ViewPageInfo {
		final String title;
		final Class<?> clss;
		final Bundle args;
		Fragment fragment;

		ViewPageInfo(String title, Class<?> clss, Bundle args) {
			this.title = title;
			this.clss = clss;
			this.args = args;
		}
	}
}
