/*
 * Base for paged expandable lists: the subclass supplies the real group views, and this class
 * appends one extra footer group whose text follows the paging state. Pages are appended with
 * addData or dropped with clear, and the owner sets the state before the footer is next drawn. The
 * footer view is built once and reused, so its identity can be used to tell it apart from data
 * rows.
 */
package com.framework.core.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/***
 * 分页二级列表适配器：分组之后跟一个底部状态分组（加载中/没有更多/加载失败）
 *
 * 状态: 0 无底部分组, 1 还有更多, 2 没有更多, 5 加载出错（可重试）
 */
public abstract class BaseExpandListAdapter<T> extends BaseExpandableListAdapter {
	public static final int STATE_NONE = 0;// 无底部分组
	public static final int STATE_LOAD_MORE = 1;// 还有更多
	public static final int STATE_NO_MORE = 2;// 没有更多
	public static final int STATE_NETWORK_ERROR = 5;// 加载出错

	/**
	 * Rows in display order; their indexes are the data group positions.
	 */
	protected List<T> mDatas = new ArrayList<T>();

	// Starts with a footer group, so a first page that brings nothing leaves a group count of 1
	// (footer only), which BaseExpandListFragment reads as an empty result.
	protected int state = STATE_LOAD_MORE;

	private LinearLayout mFooterView;
	private ProgressBar mFooterProgress;
	private TextView mFooterText;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public List<T> getData() {
		return mDatas;
	}

	public int getDataSize() {
		return mDatas.size();
	}

	public void addData(List<T> data) {
		// A null page adds nothing but still notifies, so the footer redraws with the current
		// state.
		if (data != null) {
			mDatas.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		mDatas.clear();
		notifyDataSetChanged();
	}

	/** 分组数，状态不为0时另加一个底部分组 */
	@Override
	public int getGroupCount() {
		// With 3 rows and state 1 there are 4 groups, the last being the footer; with state 0
		// there are 3.
		return state == STATE_NONE ? mDatas.size() : mDatas.size() + 1;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Any position at or past the row count is treated as the footer.
		if (groupPosition >= mDatas.size()) {
			return bindFooterView(parent.getContext());
		}
		// The footer row is never handed to the subclass to reuse.
		if (convertView != null && convertView == mFooterView) {
			convertView = null;
		}
		return getRealGroupView(groupPosition, isExpanded, convertView, parent);
	}

	protected abstract View getRealGroupView(int groupPosition,
			boolean isExpanded, View convertView, ViewGroup parent);

	/** 底部分组的视图，未显示过时为null */
	public View getFooterView() {
		return mFooterView;
	}

	/** 底部分组显示为加载中 */
	public void setFooterViewLoading() {
		// Has no effect until the footer has been drawn once.
		if (mFooterView != null) {
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterText.setText("加载中...");
		}
	}

	private View bindFooterView(Context context) {
		// Built only once, so getFooterView returns the same object that is actually shown.
		if (mFooterView == null) {
			float density = context.getResources().getDisplayMetrics().density;
			// 12dp in pixels: at density 2.0 the padding is 24px.
			int padding = (int) (12 * density);
			mFooterView = new LinearLayout(context);
			mFooterView.setOrientation(LinearLayout.HORIZONTAL);
			mFooterView.setGravity(Gravity.CENTER);
			mFooterView.setPadding(padding, padding, padding, padding);
			mFooterProgress = new ProgressBar(context, null,
					android.R.attr.progressBarStyleSmall);
			mFooterView.addView(mFooterProgress);
			mFooterText = new TextView(context);
			mFooterText.setPadding(padding / 2, 0, 0, 0);
			mFooterView.addView(mFooterText);
		}
		// Only states 2 and 5 have their own text; state 1 and any other value show the loading
		// text.
		switch (state) {
		case STATE_NO_MORE:
			mFooterProgress.setVisibility(View.GONE);
			mFooterText.setText("没有更多数据了");
			break;
		case STATE_NETWORK_ERROR:
			mFooterProgress.setVisibility(View.GONE);
			mFooterText.setText("加载失败，上拉重试");
			break;
		default:
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterText.setText("加载中...");
			break;
		}
		return mFooterView;
	}
}
