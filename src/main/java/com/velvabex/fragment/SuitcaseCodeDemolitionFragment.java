/*
 * Builds a two-tab pager screen for splitting and merging pickup codes. Before the base class
 * creates the pager, it sets the title and pan-style soft input on the host activity, then
 * registers the split fragment and the merge fragment as tabs.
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
 * 提箱码拆合
 */
public class SuitcaseCodeDemolitionFragment extends BaseViewPagerFragment implements
        OnTabReSelectListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a BaseActivity, or this cast throws. Adjust-pan shifts the window to
        // keep a focused field visible instead of resizing it, so the pager keeps its height when
        // the keyboard opens.
        BaseActivity activity = (BaseActivity) getActivity();
        activity.setActionBar("提箱码拆合");
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
        String[] titles = new String[] {
                "提箱码拆分", "提箱码合并"
        };
        // Tab order follows the titles array: index 0 is split and index 1 is merge. Each tab gets
        // an empty Bundle as its arguments.
        adapter.addTab(titles[0], "split", SuitcaseCodeSplitFragment.class, new Bundle());
        adapter.addTab(titles[1], "merge", SuitcaseCodeMergeFragment.class, new Bundle());
    }

    @Override
    public void onTabReSelect() {

    }

}
