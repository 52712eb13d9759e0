/*
 * Backs a paged list: data rows come first, followed by a single footer row whose text and spinner
 * show the paging state. Subclasses supply only data-row views, through getRealView. The footer is
 * built lazily once and then reused on every call. getCount, isEnabled and getView all use
 * mDatas.size() as the boundary, so any position at or past it is the footer. Setting STATE_NONE
 * removes that row entirely.
 */
package com.framework.core.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/***
 * 分页列表适配器：数据行之后跟一行底部状态（加载中/没有更多/加载失败）
 *
 * 状态: 0 无底部行, 1 还有更多, 2 没有更多, 5 加载出错（可重试）
 */
public abstract class ListBaseAdapter<T> extends BaseAdapter {
	public static final int STATE_NONE = 0;// 无底部行
	public static final int STATE_LOAD_MORE = 1;// 还有更多
	public static final int STATE_NO_MORE = 2;// 没有更多
	public static final int STATE_NETWORK_ERROR = 5;// 加载出错

	protected List<T> mDatas = new ArrayList<T>();

	// Starts with a footer row, so a first page that brings nothing still leaves one row
	// (footer only), which is how the list fragments recognise an empty result.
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
		if (data != null) {
			mDatas.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		mDatas.clear();
		notifyDataSetChanged();
	}

	/** 数据行数，状态不为0时另加一行底部 */
	@Override
	public int getCount() {
		// For example, 10 items in state 1 give 11 rows, and the same items in state 0 give 10.
		return state == STATE_NONE ? mDatas.size() : mDatas.size() + 1;
	}

	/** 底部行返回null */
	@Override
	public T getItem(int position) {
		if (position >= 0 && position < mDatas.size()) {
			return mDatas.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the ListView ask isEnabled for each row, which is how the footer
		// is kept unclickable.
		return false;
	}

	/** 底部行不可点击 */
	@Override
	public boolean isEnabled(int position) {
		return position < mDatas.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position >= mDatas.size()) {
			// The footer is re-bound on every request, so a state changed with setState shows the
			// next time the list asks for that row.
			return bindFooterView(parent.getContext());
		}
		// The footer row is never handed to the subclass to reuse.
		if (convertView != null && convertView == mFooterView) {
			convertView = null;
		}
		return getRealView(position, convertView, parent);
	}

	protected abstract View getRealView(int position, View convertView,
			ViewGroup parent);

	/** 底部行，未显示过时为null */
	public View getFooterView() {
		return mFooterView;
	}

	/** 底部行显示为加载中 */
	public void setFooterViewLoading() {
		// Does nothing before the footer has been shown once, because its views do not exist yet;
		// the state field is left unchanged.
		if (mFooterView != null) {
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterText.setText("加载中...");
		}
	}

	private View bindFooterView(Context context) {
		if (mFooterView == null) {
			float density = context.getResources().getDisplayMetrics().density;
			// 12 dp in pixels: at density 2 this is 24 px of padding, and the text gets half that,
			// 12 px, on its left.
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
		switch (state) {
		case STATE_NO_MORE:
			mFooterProgress.setVisibility(View.GONE);
			mFooterText.setText("没有更多数据了");
			break;
		case STATE_NETWORK_ERROR:
			mFooterProgress.setVisibility(View.GONE);
			mFooterText.setText("加载失败，上拉重试");
			break;
		// STATE_LOAD_MORE and any other unlisted non-zero value land here and show the spinner.
		default:
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterText.setText("加载中...");
			break;
		}
		return mFooterView;
	}
}
