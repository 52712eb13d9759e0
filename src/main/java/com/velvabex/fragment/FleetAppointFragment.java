/*
 * Shows the container-code delegation screen as a four-tab pager built by BaseViewPagerFragment.
 * onCreateView titles the action bar and sets the keyboard mode before the base class creates the
 * view, and onSetupTabAdapter supplies the tabs in order.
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
 * 委派界面
 */
public class FleetAppointFragment extends BaseViewPagerFragment implements OnTabReSelectListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BaseActivity activity = (BaseActivity) mActivity;
        activity.setActionBar("提箱码委派");

        // ADJUST_PAN slides the window when the keyboard opens instead of resizing it, so the tab
        // pages keep their height.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onTabReSelect() {
    }

    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        String[] titles = {"未委派(本单位)", "未委派(外单位)", "已委托车队", "已指派车辆"};
        // Titles 0 to 3 map in order to the four tab classes, and each tab gets its own tag and a
        // fresh empty Bundle.
        adapter.addTab(titles[0], "fleet_unentrust1", UnAppointDirectFragment.class, new Bundle());
        adapter.addTab(titles[1], "fleet_unentrust2", UnAppointIndirectFragment.class, new Bundle());
        adapter.addTab(titles[2], "fleet_entrust", FleetEntrustFragment.class, new Bundle());
        adapter.addTab(titles[3], "fleet_assign", FleetAssignFragment.class, new Bundle());
    }

    @Override
    protected void setScreenPageLimit() {
        super.setScreenPageLimit();
        // With four tabs, a limit of 3 keeps every page alive, because the farthest page is at
        // most three positions away. The call comes after super so this value is the one that
        // stays in effect.
        mViewPager.setOffscreenPageLimit(3);
    }

}
