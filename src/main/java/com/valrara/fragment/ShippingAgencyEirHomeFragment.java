/*
 * Hosts the shipping agency EIR screens as three view-pager tabs: the import EIR list, history
 * query and public query, each created from its fragment class with an empty argument bundle.
 * Before building the view, it sets the activity title and switches the soft keyboard to pan mode.
 */
package com.valrara.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseViewPagerFragment;
import com.framework.core.base.ViewPageFragmentAdapter;

public class ShippingAgencyEirHomeFragment extends BaseViewPagerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 设置标题
        BaseActivity bActivity = ((BaseActivity) mActivity);
        bActivity.setActionBar("进口设备交接单");
        // With pan mode, the window shifts rather than resizes when the keyboard opens, so the
        // input stays visible.
        bActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        // The titles are added in tab order, each paired with a tag and its fragment class.
        String[] items = {"进口设备交接单", "历史查询","公共查询"};
        adapter.addTab(items[0], "import", ShippingAgencyEirFragment.class,
                new Bundle());
        adapter.addTab(items[1], "history", ShippingAgencyHistoryFragment.class,
                new Bundle());
        adapter.addTab(items[2], "public", PublicQueryFragment.class,
                new Bundle());
    }
}
