/*
 * Hosts three tabbed pages: returning empty containers, history, and cancelled-return
 * confirmations. It sets the action bar title and the soft-input mode, then switches the
 * activity's right-hand text or image button depending on the page selected. The history page
 * relies on that image button, because it attaches its query dialog to it.
 */
package com.valrara.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseViewPagerFragment;
import com.framework.core.base.ViewPageFragmentAdapter;
import com.framework.core.widget.OnTabReSelectListener;
import com.framework.core.widget.PagerSlidingTabStrip;

public class DriverEirFragment extends BaseViewPagerFragment implements
		OnTabReSelectListener {
	/**
	 * Cached cast of the host activity, set in onCreateView and read later by the page-change
	 * listener.
	 */
	private BaseActivity mBaseActivity;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a BaseActivity; the page-change listener later depends on this field
		// being set.
		mBaseActivity = (BaseActivity) mActivity;
		mBaseActivity.setActionBar("空箱返场");
		// Adjust-pan keeps the window from resizing when the keyboard appears and pans it instead.
		mBaseActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		if (mBaseActivity.rightTextView != null) {
			mBaseActivity.rightTextView.setVisibility(View.VISIBLE);
			mBaseActivity.rightTextView.setText("刷新");
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Tab order fixes the positions that onPageSelected switches on: 0 is the return page, 1 is
	 * history and 2 is cancel. Reordering these calls requires changing that switch too.
	 */
	@Override
	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
		final String[] TITLE = new String[] { "返空", "历史", "取消还箱确认" };
		adapter.addTab(TITLE[0], "import", DriverReturnEmptyFragment.class,
				new Bundle());
		adapter.addTab(TITLE[1], "history",
				DriverEirHistoryFragment.class, new Bundle());
		adapter.addTab(TITLE[2], "cancel", DriverCancelFragment.class,
				new Bundle());
	}

	@Override
	protected void onTabChangeListner(PagerSlidingTabStrip tabs) {
		super.onTabChangeListner(tabs);
		// Set after super so this listener is the one the tab strip uses.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			// Only position 0 shows the "刷新" text and only position 1 shows the image button;
			// position 2 hides both. Nothing changes if either view is null.
			@Override
			public void onPageSelected(int position) {
				if (mBaseActivity.rightImgButton != null && mBaseActivity.rightTextView != null) {
					mBaseActivity.rightTextView.setText("刷新");
					switch (position) {
						case 0: {
							mBaseActivity.rightImgButton.setVisibility(View.GONE);
							mBaseActivity.rightTextView.setVisibility(View.VISIBLE);
							break;
						}
						case 1: {
							mBaseActivity.rightImgButton.setVisibility(View.VISIBLE);
							mBaseActivity.rightTextView.setVisibility(View.GONE);
							break;
						}
						default: {
							mBaseActivity.rightImgButton.setVisibility(View.GONE);
							mBaseActivity.rightTextView.setVisibility(View.GONE);
							break;
						}
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void onTabReSelect() {

	}

}
