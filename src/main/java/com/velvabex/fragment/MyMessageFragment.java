/*
 * Hosts two pager tabs, unread first and read second, on top of BaseViewPagerFragment, and titles
 * the action bar. When the tab strip is wired up it sets the same edit text on both right-hand
 * action bar views. It then shows rightTextView2 on page 0 and rightTextView on page 1, so each
 * tab's child fragment owns one of those views.
 */
package com.velvabex.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
 * 消息显示页面
 */
public class MyMessageFragment extends BaseViewPagerFragment implements OnTabReSelectListener {

	private BaseActivity activity;
	public static MyMessageFragment newInstance() {
		MyMessageFragment myMessageFragment = new MyMessageFragment();
		return myMessageFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Stored before super.onCreateView so later callbacks such as onTabChangeListner can reach
		// the action bar views.
		activity = (BaseActivity) mActivity;
		activity.setActionBar("我的消息", true);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onTabReSelect() {
	}
	
	/**
	 * Tab order sets the page positions used in onPageSelected: index 0 is unread and index 1 is
	 * read. Each tab gets its own fresh empty Bundle.
	 */
	@Override
	protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
		String[] titles = {"未读", "已读"};
		adapter.addTab(titles[0], "weidu", UnreadMessageFragment.class, getBundle());
		adapter.addTab(titles[1], "yidu", ReadMessageFragment.class, getBundle());
	}
	
	public Bundle getBundle(){
		Bundle bundle = new Bundle();
		return bundle;
	}
	
	@Override
	protected void onTabChangeListner(final PagerSlidingTabStrip tabStrip) {
		super.onTabChangeListner(tabStrip);
		// The page listener is installed only when both right views exist; with only
		// rightTextView, its text is set but its visibility never changes.
		if(activity.rightTextView != null){
			activity.rightTextView.setText("编辑");
			if(activity.rightTextView2 != null){
				activity.rightTextView2.setText("编辑");
				// rightTextView2 starts visible to match page 0, the first page shown.
				activity.rightTextView2.setVisibility(View.VISIBLE);
				tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int position) {
						switch (position) {
						case 0:
							activity.rightTextView2.setVisibility(View.VISIBLE);
							activity.rightTextView.setVisibility(View.GONE);
							break;

						case 1:
							activity.rightTextView.setVisibility(View.VISIBLE);
							activity.rightTextView2.setVisibility(View.GONE);
							break;
						
						// Only two tabs are added in onSetupTabAdapter, so any other position
						// hides both views.
						default:
							activity.rightTextView.setVisibility(View.GONE);
							activity.rightTextView2.setVisibility(View.GONE);
							break;
						}
					}
					
					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}
					
					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
			}
		}
	}
}
