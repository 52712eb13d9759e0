/*
 * A strip of text tabs bound to a ViewPager, with a grey baseline and a coloured bar under the
 * current tab that slides while pages are dragged. setViewPager hooks a private listener into the
 * pager and builds the tabs through notifyDataSetChanged, which also watches the pager's adapter
 * and rebuilds the tabs when its data changes. The listener updates the shared fields
 * currentPosition, currentPositionOffset and selectedPosition, scrolls the strip and redraws, then
 * forwards each event to the listener given by setOnPageChangeListener. Clicking a tab switches
 * pages, and clicking the tab of the page already shown calls back that page's fragment.
 */
package com.framework.core.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.core.base.ViewPageFragmentAdapter;

/**
 * ViewPager的Tab栏：一行文字Tab，当前页的Tab下方画指示条。
 * 再次点击当前页的Tab时，若该页的Fragment实现了OnTabReSelectListener，回调其onTabReSelect()。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private static final int TEXT_COLOR = 0xFF666666;
	private static final int SELECTED_TEXT_COLOR = 0xFF1E88E5;
	private static final int INDICATOR_COLOR = 0xFF1E88E5;
	private static final int UNDERLINE_COLOR = 0x1A000000;

	/**
	 * This is the scroll view's only child. It holds one TextView per page in page order, so child
	 * index i is the tab for page i.
	 */
	private final LinearLayout tabsContainer;
	private final Paint rectPaint = new Paint();
	private final int indicatorHeight;
	private final int underlineHeight;
	private final int tabPadding;

	private ViewPager pager;
	/**
	 * This is the adapter that adapterObserver is registered on. It is kept so the observer can be
	 * unregistered once the pager's adapter changes.
	 */
	private PagerAdapter observedAdapter;
	private ViewPager.OnPageChangeListener delegatePageListener;
	private final PageListener pageListener = new PageListener();
	private final DataSetObserver adapterObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}
	};

	private int tabCount;
	/**
	 * currentPosition and currentPositionOffset give the page at the bar's left and the fraction,
	 * from 0 to 1, it has slid toward the next page. selectedPosition is the highlighted tab and
	 * changes only on onPageSelected or a rebuild.
	 */
	private int currentPosition;
	private float currentPositionOffset;
	private int selectedPosition;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// fillViewport stretches the tab row to at least the strip's width. setWillNotDraw(false)
		// is needed because onDraw, which paints the indicator, is otherwise skipped for this
		// ViewGroup.
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		indicatorHeight = dp(3);
		underlineHeight = dp(1);
		tabPadding = dp(16);
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * Converts dp to pixels and truncates, e.g. 3 dp at density 2.0 gives 6 px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				value, getResources().getDisplayMetrics());
	}

	/** 绑定ViewPager，Tab取自其适配器的页面标题 */
	public void setViewPager(ViewPager pager) {
		// The listener is first removed from any previously bound pager, so the strip follows one
		// pager at a time.
		if (this.pager != null) {
			this.pager.removeOnPageChangeListener(pageListener);
		}
		this.pager = pager;
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	/** 页面切换的监听，由Tab栏转发 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/** 按适配器当前的页面重建Tab */
	public void notifyDataSetChanged() {
		// The observer is re-registered only when the pager's adapter has changed, so a call
		// coming from the observer itself does not register it a second time.
		PagerAdapter adapter = pager == null ? null : pager.getAdapter();
		if (adapter != observedAdapter) {
			if (observedAdapter != null) {
				observedAdapter.unregisterDataSetObserver(adapterObserver);
			}
			observedAdapter = adapter;
			if (adapter != null) {
				adapter.registerDataSetObserver(adapterObserver);
			}
		}
		// The tabs are rebuilt from scratch and the positions are reset to the pager's current
		// item with zero offset, so the bar jumps there without sliding.
		tabsContainer.removeAllViews();
		tabCount = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			CharSequence title = adapter.getPageTitle(i);
			addTab(i, title == null ? "" : title.toString());
		}
		currentPosition = pager == null ? 0 : pager.getCurrentItem();
		currentPositionOffset = 0f;
		selectedPosition = currentPosition;
		updateTabStyles();
		invalidate();
	}

	private void addTab(final int position, String title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onTabClick(position);
			}
		});
		// Width 0 with weight 1 gives each tab an equal share of the row's width.
		tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1.0f));
	}

	private void onTabClick(int position) {
		if (pager == null) {
			return;
		}
		// The re-select callback fires only when the adapter is a ViewPageFragmentAdapter and the
		// fragment at that index implements OnTabReSelectListener; in any other case a click on
		// the current tab does nothing.
		if (pager.getCurrentItem() == position) {
			// The page is already shown: tell its fragment it was selected again.
			PagerAdapter adapter = pager.getAdapter();
			if (adapter instanceof ViewPageFragmentAdapter) {
				Fragment fragment = ((ViewPageFragmentAdapter) adapter)
						.getFragment(position);
				if (fragment instanceof OnTabReSelectListener) {
					((OnTabReSelectListener) fragment).onTabReSelect();
				}
			}
		} else {
			pager.setCurrentItem(position);
		}
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextColor(i == selectedPosition ? SELECTED_TEXT_COLOR
					: TEXT_COLOR);
		}
	}

	/**
	 * The scroll target is the tab's left edge plus the drag offset, minus half the free space
	 * beside the tab. For example, a 100 px tab at left 400 in a 300 px strip with offset 0 gives
	 * 400 - 100 = 300. Negative results are clamped to 0.
	 */
	private void scrollToChild(int position, int offset) {
		if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		View tab = tabsContainer.getChildAt(position);
		// Keeps the current tab roughly centred when the tabs are wider than the strip.
		int newScrollX = tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2;
		scrollTo(Math.max(0, newScrollX), 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn in the layout editor, when there are no tabs, or when currentPosition
		// has no matching tab.
		if (isInEditMode() || tabCount == 0
				|| currentPosition >= tabsContainer.getChildCount()) {
			return;
		}
		final int height = getHeight();

		rectPaint.setColor(UNDERLINE_COLOR);
		// The baseline spans the whole tab row, not only the visible part, and fills the bottom
		// underlineHeight pixels.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(),
				height, rectPaint);

		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// While dragging, both edges move linearly toward the next tab. With offset 0.25, a
		// current tab spanning 0–100 and a next tab spanning 100–200 give a bar from 25 to 125.
		// The last page has no next tab, so its bar stays in place.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			lineLeft = currentPositionOffset * nextTab.getLeft()
					+ (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight()
					+ (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(INDICATOR_COLOR);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height,
				rectPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			// The strip is scrolled only when this position has a tab; the offset in pixels is the
			// fraction times that tab's width.
			if (position < tabsContainer.getChildCount()) {
				scrollToChild(position, (int) (positionOffset * tabsContainer
						.getChildAt(position).getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Only the text colours change here; the bar's position follows onPageScrolled.
			selectedPosition = position;
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// When scrolling settles, the bar snaps to the pager's current item with zero
				// offset and the strip re-centres on it. This clears any fraction left over from
				// the last onPageScrolled.
				currentPosition = pager.getCurrentItem();
				currentPositionOffset = 0f;
				scrollToChild(currentPosition, 0);
				invalidate();
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}
}
