/*
 * Covers a list with one of four states: loading with a spinner, network error, no data, or
 * hidden. It builds its spinner and message in code and starts in the loading state. It handles
 * its own clicks and forwards them to the listener from setOnLayoutClickListener only in the error
 * and no-data states.
 */
package com.framework.core.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表上方的状态页：网络错误、加载中、暂无数据，或隐藏。
 * 网络错误和暂无数据时点击整页回调setOnLayoutClickListener设置的监听（用于重新加载）。
 */
public class EmptyLayout extends LinearLayout implements View.OnClickListener {

	public static final int NETWORK_ERROR = 1;// 网络错误
	public static final int NETWORK_LOADING = 2;// 加载中
	public static final int NODATA = 3;// 暂无数据
	public static final int HIDE_LAYOUT = 4;// 隐藏

	private final ProgressBar mProgressBar;
	private final TextView mMessageView;
	/**
	 * Holds whatever was last passed to setErrorType, even a value outside 1–4.
	 */
	private int mErrorState = NETWORK_LOADING;
	private View.OnClickListener listener;

	public EmptyLayout(Context context) {
		this(context, null);
	}

	public EmptyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// A background from the layout is kept; otherwise the page covers the list beneath it.
		if (getBackground() == null) {
			setBackgroundColor(Color.WHITE);
		}
		// 16 dp in pixels, used as padding around the message; at density 2 that is 32 px.
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
						.getDisplayMetrics());

		mProgressBar = new ProgressBar(context);
		addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		mMessageView = new TextView(context);
		mMessageView.setGravity(Gravity.CENTER);
		mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		mMessageView.setTextColor(0xFF888888);
		mMessageView.setPadding(padding, padding, padding, padding);
		addView(mMessageView, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		// The page is its own click listener, so onClick can filter by state before forwarding.
		setOnClickListener(this);
		setErrorType(NETWORK_LOADING);
	}

	@Override
	public void onClick(View v) {
		// Taps while loading are dropped, and nothing happens until a listener has been set.
		if ((mErrorState == NETWORK_ERROR || mErrorState == NODATA)
				&& listener != null) {
			listener.onClick(v);
		}
	}

	/** 点击错误页或暂无数据页时的监听 */
	public void setOnLayoutClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public int getErrorState() {
		return mErrorState;
	}

	/**
	 * @param type
	 *            1 网络错误, 2 加载中, 3 暂无数据, 4 隐藏
	 */
	public void setErrorType(int type) {
		mErrorState = type;
		switch (type) {
		case NETWORK_ERROR:
			setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mMessageView.setText("网络异常，点击屏幕重新加载");
			// Clickable only in the two states that can retry; the loading state turns clicks off.
			setClickable(true);
			break;
		case NETWORK_LOADING:
			setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mMessageView.setText("加载中...");
			setClickable(false);
			break;
		case NODATA:
			setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mMessageView.setText("暂无数据");
			setClickable(true);
			break;
		case HIDE_LAYOUT:
			// Only the layout is hidden; the spinner and text keep their last state until it is
			// shown again.
			setVisibility(View.GONE);
			break;
		default:
			// An unknown type is stored in mErrorState but leaves the views unchanged.
			break;
		}
	}
}
