/*
 * An ExpandableListView sized to show every row at once, so the enclosing ScrollView does the
 * scrolling.
 */
package com.framework.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 放在ScrollView中使用的ExpandableListView：不自己滚动，按全部内容的高度显示
 */
public class ExpandListViewForScrollView extends ExpandableListView {

	public ExpandListViewForScrollView(Context context) {
		super(context);
	}

	public ExpandListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandListViewForScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Replaces the parent's height limit with an AT_MOST spec of Integer.MAX_VALUE >> 2. The shift
	 * keeps the size within the 30 bits a MeasureSpec leaves for size, because its top two bits
	 * hold the mode.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST height lets the list measure every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
