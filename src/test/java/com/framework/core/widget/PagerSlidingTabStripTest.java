/*
 * Two Page fragments record their name argument in a static list when reselected, and a page
 * listener on the strip records selections. Each tap is checked against both lists and the pager's
 * current item. Tabs are added through ViewPageFragmentAdapter before the activity is resumed and
 * the main looper idled.
 */
package com.framework.core.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.core.base.ViewPageFragmentAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs from the adapter's titles; a tap on the tab of the page already shown reaches that page's
 * fragment through OnTabReSelectListener, a tap on another tab turns the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripTest {

    /**
     * Static because the pages are created from their class by the fragment manager, so only
     * shared state can collect their calls; it is cleared at the start of the test.
     */
    static final List<String> reselected = new ArrayList<String>();

    public static class Page extends Fragment implements OnTabReSelectListener {
        @Override
        public void onTabReSelect() {
            reselected.add(getArguments().getString("name"));
        }
    }

    private static Bundle args(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        return bundle;
    }

    @Test
    public void tappingTheCurrentTabCallsOnTabReSelectOfItsPage() {
        reselected.clear();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        FragmentActivity activity = controller.get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        PagerSlidingTabStrip tabs = new PagerSlidingTabStrip(activity);
        root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        ViewPager pager = new ViewPager(activity);
        // The pager needs an id because fragment pages are placed into it by container id.
        pager.setId(View.generateViewId());
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        activity.setContentView(root);

        ViewPageFragmentAdapter adapter = new ViewPageFragmentAdapter(activity.getSupportFragmentManager(), tabs, pager);
        adapter.addTab("未读", "weidu", Page.class, args("unread"));
        adapter.addTab("已读", "yidu", Page.class, args("read"));
        final List<Integer> selected = new ArrayList<Integer>();
        // The listener is set on the strip rather than the pager, so the selection record also
        // proves that the strip passes page changes on.
        tabs.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });
        // Moving to resumed and idling the main looper lets pending fragment transactions and
        // posted work run before any tab is tapped.
        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        // The tab views sit in adapter order in a row that is the strip's first child.
        ViewGroup tabRow = (ViewGroup) tabs.getChildAt(0);
        assertEquals(2, tabRow.getChildCount());
        assertEquals("已读", ((TextView) tabRow.getChildAt(1)).getText().toString());

        // Tab 0 is the current page, so this tap is a reselect of unread.
        tabRow.getChildAt(0).performClick();
        assertEquals("[unread]", reselected.toString());

        tabRow.getChildAt(1).performClick();
        // The looper is idled so the page change settles before the pager is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("[1]", selected.toString());
        // Turning to another page did not count as a reselect.
        assertEquals("[unread]", reselected.toString());

        // Tab 1 is now current, so the same tap is a reselect of read.
        tabRow.getChildAt(1).performClick();
        assertEquals("[unread, read]", reselected.toString());
    }
}
