/*
 * Builds a three-tab pager titled 场站出口提箱预约 that holds GoBespeakFragment, CurrentBespeakFragmentNew
 * and BespeakHistoryFragment. Page selection shows the host activity's 刷新 or 筛选 button. An
 * EventBusBean naming this class jumps the pager to the 已预约 tab. The child at index 1 attaches its
 * reload click to the same rightTextView that this class labels 刷新, so the two fragments share
 * that button.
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
import com.velvabex.bean.EventBusBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 场站出口提箱预约
 * 
 */
public class DriverStationBespeakFragment extends BaseViewPagerFragment
		implements OnTabReSelectListener {

	private BaseActivity mBaseActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mBaseActivity = (BaseActivity) mActivity;
		mBaseActivity.setActionBar("场站出口提箱预约");

		// The guard prevents a second registration if the view is recreated. The registration is
		// released in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onTabReSelect() {
	}

	@Override
	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {

		// changeTab and onPageSelected both depend on 已预约 staying at index 1.
		String[] titles = { "进行预约", "已预约", "预约历史" };
		adapter.addTab(titles[0], "go_bespeak", GoBespeakFragment.class,
				new Bundle());
		adapter.addTab(titles[1], "bespeaked", CurrentBespeakFragmentNew.class,
				new Bundle());
		adapter.addTab(titles[2], "history", BespeakHistoryFragment.class,
				new Bundle());
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void setScreenPageLimit() {
		super.setScreenPageLimit();
		// A limit of 3 covers all three tabs, so none is destroyed while offscreen.
		// CurrentBespeakFragmentNew checks its visibility hint before showing its dialog.
		mViewPager.setOffscreenPageLimit(3);
	}

	@Override
	protected void onTabChangeListner(PagerSlidingTabStrip mTabStrip) {
		super.onTabChangeListner(mTabStrip);
		mTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				// If either view is missing, the buttons are left exactly as they were.
				if (mBaseActivity.rightTextView2 != null
						&& mBaseActivity.rightTextView != null) {
					// 刷新
					mBaseActivity.rightTextView.setText("刷新");
					// “筛选”
					mBaseActivity.rightTextView2.setText("筛选");
					// Page 1 (已预约) shows 刷新, which reloads CurrentBespeakFragmentNew. Page 2
					// (预约历史) shows 筛选. Page 0 and any other position hide both.
					switch (position) {
					case 1:
						mBaseActivity.rightTextView.setVisibility(View.VISIBLE);
						mBaseActivity.rightTextView2.setVisibility(View.GONE);
						break;
					case 2:
						mBaseActivity.rightTextView2
								.setVisibility(View.VISIBLE);
						mBaseActivity.rightTextView.setVisibility(View.GONE);
						break;
					default:
						mBaseActivity.rightTextView2.setVisibility(View.GONE);
						mBaseActivity.rightTextView.setVisibility(View.GONE);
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

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void changeTab(final EventBusBean bean) {
		if (null != bean) {

			// 发给本页面的事件切换到“已预约”页
			if (this.getClass().getName().equals(bean.mClass.getName())) {
				mViewPager.setCurrentItem(1, false);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
