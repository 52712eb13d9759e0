/*
 * Checks that ViewUtils.inject fills @ViewInject fields and binds @OnClick methods in two cases:
 * an activity that has already set its content view, and a plain holder object given a root view.
 * buildLayout makes a tree in which two buttons share the id BUTTON, one directly under the root
 * and one inside BOX. That lets the tests tell a lookup scoped by parentId from a plain lookup,
 * which returns the first match. InjectActivity calls setContentView before inject, so injection
 * has a view tree to search.
 */
package com.framework.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.xutils.view.annotation.ViewInject;
import com.framework.xutils.view.annotation.event.OnClick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest {

    /**
     * Distinct ids for the built views, except that BUTTON is put on two buttons on purpose.
     */
    static final int TITLE = 101, BOX = 102, BUTTON = 103, OTHER = 104;

    /** Layout: title, a button with id BUTTON, box { a second button with id BUTTON }, other button. */
    static LinearLayout buildLayout(Activity ctx) {
        LinearLayout root = new LinearLayout(ctx);
        TextView title = new TextView(ctx);
        title.setId(TITLE);
        root.addView(title);
        Button outer = new Button(ctx);
        outer.setId(BUTTON);
        root.addView(outer);
        LinearLayout box = new LinearLayout(ctx);
        box.setId(BOX);
        Button inner = new Button(ctx);
        // Same id as the outer button. A search from the root checks children in order and reaches
        // the outer button first, so only a lookup scoped to BOX returns this one.
        inner.setId(BUTTON);
        box.addView(inner);
        root.addView(box);
        Button other = new Button(ctx);
        other.setId(OTHER);
        root.addView(other);
        return root;
    }

    public static class InjectActivity extends Activity {
        @ViewInject(TITLE)
        private TextView title;
        /**
         * parentId = BOX starts the lookup at the BOX container, so this field gets the inner
         * button, not the outer one that a root-level search would return.
         */
        @ViewInject(value = BUTTON, parentId = BOX)
        Button innerButton;
        LinearLayout root;
        int clicks;
        View clicked;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            root = buildLayout(this);
            setContentView(root);
            // Must follow setContentView; the assertions expect fields resolved from the content
            // root built above.
            ViewUtils.inject(this);
        }

        /**
         * One method is bound to two ids. BOX is a LinearLayout, not a button, which shows that
         * any view id can take the click binding.
         */
        @OnClick({OTHER, BOX})
        private void onViewClick(View v) {
            clicks++;
            clicked = v;
        }
    }

    static class Holder {
        @ViewInject(TITLE)
        TextView title;
        @ViewInject(BUTTON)
        Button firstButton;
    }

    @Test
    public void injectFillsFieldsAndWiresOnClickInActivity() {
        InjectActivity activity = Robolectric.buildActivity(InjectActivity.class).setup().get();
        LinearLayout box = (LinearLayout) activity.root.findViewById(BOX);

        assertSame(activity.root.getChildAt(0), activity.title);
        assertSame(box.getChildAt(0), activity.innerButton);

        // Both clicks route to onViewClick, so the counter reaches 2 and the last clicked view
        // recorded is the box.
        activity.findViewById(OTHER).performClick();
        box.performClick();
        assertEquals(2, activity.clicks);
        assertSame(box, activity.clicked);
    }

    @Test
    public void injectFillsHolderFromItsView() {
        InjectActivity activity = Robolectric.buildActivity(InjectActivity.class).setup().get();
        Holder holder = new Holder();
        // With an explicit root and no parentId, BUTTON resolves to the outer button (child 1),
        // not the one inside BOX (child 2's child).
        ViewUtils.inject(holder, activity.root);
        assertSame(activity.root.getChildAt(0), holder.title);
        assertSame(activity.root.getChildAt(1), holder.firstButton);
    }
}
