/*
 * Hosts a three-tab pager under an action bar titled for import equipment interchange receipts:
 * the user's own receipts, their query history, and a public query. onCreateView sets the title
 * and pan-style soft input mode on the host before the base pager builds the view, and
 * onSetupTabAdapter registers each tab.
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

/**
 * 货代eir
 */
public class FreightForwardEirFragment extends BaseViewPagerFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BaseActivity bActivity = (BaseActivity) mActivity;
        bActivity.setActionBar("进口设备交接单");
        bActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        // The array order sets the tab order; each tab gets a tag, a fragment class and an empty
        // Bundle.
        String[] tabs = new String[] { "我的设备交接单", "我的历史查询", "公共查询" };
        adapter.addTab(tabs[0], "import", FreightForwardingEirFragment.class, new Bundle());
        adapter.addTab(tabs[1], "history", FreightForwardingHistoryFragment.class, new Bundle());
        adapter.addTab(tabs[2], "public", PublicQueryFragment.class, new Bundle());
    }
}
