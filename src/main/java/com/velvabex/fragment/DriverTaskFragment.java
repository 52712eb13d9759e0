/*
 * Shows three tabs for dock container pickup ("码头提箱"): unactivated, activated and history, each a
 * fragment registered with the base class's pager adapter. onCreateView sets the action bar title
 * and stores the host activity before handing view creation to the base class. A page-change
 * listener on the tab strip then relabels the host activity's three right-side text buttons and
 * shows or hides them for the current tab, so those buttons are shared between the activity and
 * this fragment.
 */
package com.velvabex.fragment;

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

public class DriverTaskFragment extends BaseViewPagerFragment implements OnTabReSelectListener {
    private BaseActivity mBaseActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Stored here so the page-change listener can reach the activity's buttons; assigned
		// before super.onCreateView so it is set before the base class builds its views.
		mBaseActivity = (BaseActivity) mActivity;
        mBaseActivity.setActionBar("码头提箱");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onTabReSelect() {
	}

	@Override
	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        // Tab order sets the pager positions onPageSelected switches on: 0 未激活, 1 已激活, 2 历史.
        final String[] tabTitles = new String[] { "未激活", "已激活", "历史" };
        adapter.addTab(tabTitles[0], "unactivate", UnActivatedFragment.class, getBundle(0));
        adapter.addTab(tabTitles[1], "activate", DriverActivatedFragment.class, getBundle(1));
        adapter.addTab(tabTitles[2], "history", HistoryFragment.class, getBundle(2));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Every branch falls through to returning an empty bundle, so all three tabs currently get no
	 * arguments.
	 */
	private Bundle getBundle(int index) {
		Bundle bundle = new Bundle();
		switch (index) {
        case 1:// 已激活
            break;
        case 2:// 历史
            break;
		case 0:// 未激活
		default:
			break;
		}
		return bundle;
	}

	@Override
	protected void setScreenPageLimit() {
		super.setScreenPageLimit();
    }
    @Override
    protected void onTabChangeListner(PagerSlidingTabStrip tabs) {
        // The base setup runs first, then its page-change listener is replaced with the one below.
        super.onTabChangeListner(tabs);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The labels are reset on every page change. 历史 shows only 筛选, 已激活 shows 刷新 and
				// 导航, and 未激活 hides all three buttons.
				if (mBaseActivity.rightTextView2 != null && mBaseActivity.rightTextView != null) {
					mBaseActivity.rightTextView.setText("刷新");
					mBaseActivity.rightTextView2.setText("筛选");
					mBaseActivity.rightTextView3.setText("导航");
					// Any position other than 1 or 2 takes the default branch, the same as the 未激活
					// tab.
					switch (position) {
					case 2:
						mBaseActivity.rightTextView2.setVisibility(View.VISIBLE);
						mBaseActivity.rightTextView.setVisibility(View.GONE);
						mBaseActivity.rightTextView3.setVisibility(View.GONE);
						break;
					case 1:
						mBaseActivity.rightTextView.setVisibility(View.VISIBLE);
						mBaseActivity.rightTextView3.setVisibility(View.VISIBLE);
						mBaseActivity.rightTextView2.setVisibility(View.GONE);
						break;
					default:
						mBaseActivity.rightTextView2.setVisibility(View.GONE);
						mBaseActivity.rightTextView.setVisibility(View.GONE);
						mBaseActivity.rightTextView3.setVisibility(View.GONE);
						break;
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
