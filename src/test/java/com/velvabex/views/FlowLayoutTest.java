/*
 * Places three 40x20 children, each with a 5-pixel right margin, in a FlowLayout measured exactly
 * 100 pixels wide. It checks the measured height and each child's left and top. The FlowLayout
 * sits in a LinearLayout, so it and its children carry LinearLayout.LayoutParams.
 */
package com.velvabex.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Children go left to right and wrap to a new row when the row is full.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    @Test
    public void childrenWrapOntoNewRows() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout parent = new LinearLayout(context);
        FlowLayout flowLayout = new FlowLayout(context);
        parent.addView(flowLayout, new LinearLayout.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < 3; i++) {
            // The split/merge dialogs hand the children LinearLayout params.
            View child = new TextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(40, 20);
            params.rightMargin = 5;
            child.setLayoutParams(params);
            flowLayout.addView(child);
        }

        // Width is fixed at 100 and height left unspecified, so the measured height comes from the
        // rows alone.
        flowLayout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flowLayout.layout(0, 0, 100, flowLayout.getMeasuredHeight());

        // The first row takes 45 + 45 = 90 pixels. The third child would reach 135 > 100, so it
        // starts a second row at top 20, giving two rows of 20.
        assertEquals(40, flowLayout.getMeasuredHeight());
        assertEquals(0, flowLayout.getChildAt(0).getLeft());
        assertEquals(45, flowLayout.getChildAt(1).getLeft());
        assertEquals(0, flowLayout.getChildAt(1).getTop());
        assertEquals(0, flowLayout.getChildAt(2).getLeft());
        assertEquals(20, flowLayout.getChildAt(2).getTop());
    }
}
