/*
 * Hosts the three pager tabs of the 提箱码委派 screen inside a BaseViewPagerFragment, which builds the
 * pager and asks onSetupTabAdapter for its pages.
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
 * 提箱码委派
 */

public class GoodsAppointFragment extends BaseViewPagerFragment implements OnTabReSelectListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Title and soft-input mode are set on the host before the base class builds the pager
        // view; ADJUST_PAN pans the window instead of resizing it when the keyboard opens.
        BaseActivity activity = (BaseActivity) mActivity;
        activity.setActionBar("提箱码委派");
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onTabReSelect() {

    }

    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        String titles[] = new String[]{"未委派", "已委托车队", "已指派车辆"};
        // Each tab gets a tag and an empty Bundle, so its page starts without arguments.
        adapter.addTab(titles[0], "unentrust", UnAppointDirectFragment.class, new Bundle());
        adapter.addTab(titles[1], "entrust", GoodsEntrustFragment.class, new Bundle());
        adapter.addTab(titles[2], "assign", GoodsAssignFragment.class, new Bundle());
    }

    @Override
    protected void setScreenPageLimit() {
        super.setScreenPageLimit();
        // With three tabs, a limit of 2 keeps every page alive whichever tab is selected.
        mViewPager.setOffscreenPageLimit(2);// 保持左右两个页面不被销毁
    }

}
