/*
 * Builds a two-tab pager under the title 回箱单: an entry tab (BoxBillEditFragment) and a history tab
 * (BackBoxHistoryFragment). It also switches the host activity's two right-side text views as
 * pages change. mActivity comes from the base class and must be a BaseActivity.
 */
package com.galmetor.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseViewPagerFragment;
import com.framework.core.base.ViewPageFragmentAdapter;
import com.framework.core.widget.OnTabReSelectListener;
import com.framework.core.widget.PagerSlidingTabStrip;

/**
 * 回箱单录入与历史
 * 
 */
public class DriverBackboxFragment extends BaseViewPagerFragment implements
		OnTabReSelectListener {

	/**
	 * This is the host activity; the title and both right-side buttons are set through it.
	 */
	private BaseActivity mBaseActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mBaseActivity = (BaseActivity) mActivity;
		mBaseActivity.setActionBar("回箱单");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onTabReSelect() {
	}

	@Override
	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {

		// The order fixes the positions onPageSelected uses: 0 is the entry tab and 1 is the
		// history tab.
		String[] titles = { "回箱单录入", "回箱单历史" };
		adapter.addTab(titles[0], "backbox_edit", BoxBillEditFragment.class,
				new Bundle());
		adapter.addTab(titles[1], "backbox_his",
				BackBoxHistoryFragment.class, new Bundle());
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void setScreenPageLimit() {
		super.setScreenPageLimit();
		// A limit of 3 is more than the two tabs, so both pages stay in memory once created.
		mViewPager.setOffscreenPageLimit(3);

		// rightTextView2 is labelled and shown here, so page 0 starts with 刷新 visible before any
		// selection event.
		mBaseActivity.rightTextView2.setText("刷新");
		mBaseActivity.rightTextView2.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onTabChangeListner(PagerSlidingTabStrip mTabStrip) {
		super.onTabChangeListner(mTabStrip);
		mTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mBaseActivity.rightTextView != null) {
					mBaseActivity.rightTextView.setText("筛选");
					// Page 0 shows only 刷新 (rightTextView2) and page 1 shows only 筛选
					// (rightTextView). Any other position hides both.
					switch (position) {
					case 0:
						mBaseActivity.rightTextView.setVisibility(View.GONE);
						mBaseActivity.rightTextView2
								.setVisibility(View.VISIBLE);
						break;
					case 1:
						mBaseActivity.rightTextView.setVisibility(View.VISIBLE);
						mBaseActivity.rightTextView2.setVisibility(View.GONE);
						break;
					default:
						mBaseActivity.rightTextView.setVisibility(View.GONE);
						mBaseActivity.rightTextView2.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
}
