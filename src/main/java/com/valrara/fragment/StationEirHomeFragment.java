/*
 * Hosts the station EIR screens as three tabs in the base view pager, backed by
 * StationEirFragment, StationHistoryFragment and PublicQueryFragment.
 */
package com.valrara.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseViewPagerFragment;
import com.framework.core.base.ViewPageFragmentAdapter;

public class StationEirHomeFragment extends BaseViewPagerFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title and ADJUST_PAN are set on the host before the base class builds the view, so
        // the window pans instead of resizing when the keyboard opens.
        BaseActivity bActivity= (BaseActivity)mActivity;
        bActivity.setActionBar("进口设备交接单");
        bActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        // Titles are matched to tabs by array index. Each tab gets its own tag and a fresh empty
        // Bundle.
        String[] types = {"场站业务","历史查询","公共查询"};

        adapter.addTab(types[0], "import", StationEirFragment.class, new Bundle());
        adapter.addTab(types[1], "history", StationHistoryFragment.class, new Bundle());
        adapter.addTab(types[2], "public", PublicQueryFragment.class, new Bundle());
    }
}
