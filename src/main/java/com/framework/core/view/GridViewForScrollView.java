/*
 * A GridView that never scrolls on its own: it measures itself as tall as all of its rows, so an
 * enclosing ScrollView or list does the scrolling.
 */
package com.framework.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ScrollView或列表中使用的GridView：不自己滚动，按全部内容的高度显示
 */
public class GridViewForScrollView extends GridView {

	public GridViewForScrollView(Context context) {
		super(context);
	}

	public GridViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewForScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST height lets the grid measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// Only the height spec is replaced; the parent's width spec passes through unchanged, so
		// column layout still follows the given width. Shifting right by two keeps the size within
		// the bits MeasureSpec leaves for it beside the mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
