/*
 * Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (a side
 * menu beside an activity's content), which is not served by any package registry. Only the
 * members the app calls are here.
 *
 * attachToActivity(activity, SLIDING_CONTENT) moves the activity's content view into this view;
 * setMenu(layout) fills the menu, which lies behind the content on the side setMode names and is
 * as wide as this view less the behind offset; toggle() shows it (the content moves aside, leaving
 * the behind offset of it in view) or hides it. While the menu shows, a tap on the content strip
 * hides it. Swipe gestures, fading and scroll scaling are not drawn: their setters store the values.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public static final int SLIDING_CONTENT = 1;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout menuFrame;
	private final FrameLayout contentFrame;
	private View menu;
	private Activity activity;
	private boolean menuShowing;

	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindOffset;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private Drawable secondaryShadowDrawable;
	private boolean fadeEnabled = true;
	private float fadeDegree = 0.33f;
	private float behindScrollScale = 0.33f;

	public SlidingMenu(Context context) {
		super(context);
		menuFrame = new FrameLayout(context);
		menuFrame.setVisibility(View.INVISIBLE);
		contentFrame = new FrameLayout(context);
		addView(menuFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	/** Puts this menu beside the activity's content: the content view moves into this view. */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (getParent() != null) {
			throw new IllegalStateException("This SlidingMenu appears to already be attached");
		}
		this.activity = activity;
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildCount() > 0 ? contentParent.getChildAt(0) : null;
		if (content != null) {
			contentParent.removeView(content);
			contentFrame.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
		}
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/** Fills the menu from a layout (inflated with the attached activity, if any). */
	public void setMenu(int layoutResId) {
		Context context = activity != null ? activity : getContext();
		View view = LayoutInflater.from(context).inflate(layoutResId, menuFrame, false);
		menuFrame.removeAllViews();
		menuFrame.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		menu = view;
	}

	public View getMenu() {
		return menu;
	}

	/** Shows the menu when it is hidden, hides it when it shows. */
	public void toggle() {
		menuShowing = !menuShowing;
		menuFrame.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
		requestLayout();
		invalidate();
	}

	public void setMode(int mode) {
		this.mode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	/** The width of the content left in view while the menu shows. */
	public void setBehindOffset(int behindOffset) {
		this.behindOffset = behindOffset;
		requestLayout();
	}

	public void setShadowWidth(int shadowWidth) {
		this.shadowWidth = shadowWidth;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getContext().getResources().getDrawable(resId);
		invalidate();
	}

	public void setSecondaryShadowDrawable(int resId) {
		secondaryShadowDrawable = getContext().getResources().getDrawable(resId);
	}

	public void setFadeEnabled(boolean fadeEnabled) {
		this.fadeEnabled = fadeEnabled;
	}

	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
	}

	public void setBehindScrollScale(float behindScrollScale) {
		this.behindScrollScale = behindScrollScale;
	}

	private int menuWidth(int width) {
		return Math.max(0, width - behindOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		contentFrame.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
		menuFrame.measure(MeasureSpec.makeMeasureSpec(menuWidth(width), MeasureSpec.EXACTLY), exactHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int menuWidth = menuWidth(width);
		int menuLeft = mode == RIGHT ? width - menuWidth : 0;
		menuFrame.layout(menuLeft, 0, menuLeft + menuWidth, height);
		int contentLeft = !menuShowing ? 0 : (mode == RIGHT ? -menuWidth : menuWidth);
		contentFrame.layout(contentLeft, 0, contentLeft + width, height);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The shadow lies on the content's edge toward the menu.
		if (menuShowing && shadowDrawable != null && shadowWidth > 0) {
			int edge = mode == RIGHT ? contentFrame.getRight() : contentFrame.getLeft() - shadowWidth;
			shadowDrawable.setBounds(edge, 0, edge + shadowWidth, getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return menuShowing && onContentStrip(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (menuShowing && onContentStrip(ev)) {
			if (ev.getAction() == MotionEvent.ACTION_UP) {
				toggle();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean onContentStrip(MotionEvent ev) {
		float x = ev.getX();
		return x >= contentFrame.getLeft() && x < contentFrame.getRight();
	}
}
