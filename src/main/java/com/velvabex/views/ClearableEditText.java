/*
 * An EditText whose right compound drawable acts as a clear button. Focus changes and text changes
 * both call setClearIconVisible, which swaps the icon in or out and keeps the other three
 * drawables. A touch-up on the icon's area empties the text.
 */
package com.velvabex.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除按钮，点击清空内容。
 * 布局里设置的右侧图标用作清除按钮，没有时用一个灰色圆点。
 */
public class ClearableEditText extends EditText {

	private Drawable mClearDrawable;
	private boolean hasFocus;

	public ClearableEditText(Context context) {
		this(context, null);
	}

	public ClearableEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 is the right-hand drawable, as set in the layout.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			int size = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 18, getResources()
							.getDisplayMetrics());
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(Color.parseColor("#FFBDBDBD"));
			circle.setSize(size, size);
			mClearDrawable = circle;
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// intrinsic size here. The oval's size comes from setSize: 18 dp, which is 54 px at
		// density 3.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Text set while the field has no focus does not show the icon.
				if (hasFocus) {
					setClearIconVisible(s.length() > 0);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		hasFocus = focused;
		setClearIconVisible(focused && getText().length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP
				&& getCompoundDrawables()[2] != null) {
			// A tap that lands on the clear icon empties the field.
			int right = getWidth() - getPaddingRight();
			// Example: width 300, right padding 10 and an icon 54 px wide give right = 290, so a
			// tap with x between 236 and 300 clears the field.
			boolean touchable = event.getX() > right
					- mClearDrawable.getBounds().width()
					&& event.getX() < getWidth();
			if (touchable) {
				setText("");
			}
		}
		// The event still goes to super, so normal tap and cursor handling continues after
		// clearing.
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1],
				visible ? mClearDrawable : null, drawables[3]);
	}
}
