/*
 * Drives the footer states of the paging list adapters. An expandable adapter is fed through a
 * list fragment's load-success and load-error handlers, and a plain list adapter is fed directly.
 * The minimal subclasses here supply only the data rows. The base classes produce the extra footer
 * group or row, its label and the item counts, so each assertion reads these after one step.
 */
package com.framework.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.framework.core.pojos.Entity;
import com.framework.core.response.ResponseObj;
import com.framework.core.view.EmptyLayout;
import com.framework.xutils.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The footer states of the paging adapters, driven the way the list fragments drive them.
 */
@RunWith(RobolectricTestRunner.class)
public class PagingAdapterTest {

    static class Item extends Entity {
    }

    /**
     * Only the group view for data rows is supplied; the footer group past the last data position
     * comes from the base adapter.
     */
    static class Groups extends BaseExpandListAdapter<Item> {
        public int getChildrenCount(int g) { return 0; }
        public Object getGroup(int g) { return mDatas.get(g); }
        public Object getChild(int g, int c) { return null; }
        public long getGroupId(int g) { return g; }
        public long getChildId(int g, int c) { return c; }
        public boolean hasStableIds() { return false; }
        public boolean isChildSelectable(int g, int c) { return false; }
        public View getChildView(int g, int c, boolean l, View v, ViewGroup p) { return null; }

        protected View getRealGroupView(int g, boolean e, View convertView, ViewGroup parent) {
            return new TextView(parent.getContext());
        }
    }

    static class Rows extends ListBaseAdapter<Item> {
        /**
         * Starts non-null so that a null seen later proves getRealView was handed null rather than
         * the footer.
         */
        View lastConvertView = new View(RuntimeEnvironment.getApplication());

        protected View getRealView(int position, View convertView, ViewGroup parent) {
            lastConvertView = convertView;
            return new TextView(parent.getContext());
        }
    }

    /**
     * Parsing and request setup are stubs because the test calls the load handlers directly with
     * ready-made lists.
     */
    static class ListFragment extends BaseExpandListFragment<Item> {
        protected BaseExpandListAdapter<Item> getListAdapter() { return mAdapter; }
        protected ResponseObj parseList(String responseData) { return null; }
        protected void setMethodAndUrl(RequestParams params) { }
    }

    private static List<Item> items(int n) {
        List<Item> list = new ArrayList<Item>();
        for (int i = 0; i < n; i++) {
            list.add(new Item());
        }
        return list;
    }

    private static String footerText(BaseExpandListAdapter<?> adapter, ViewGroup parent) {
        // The footer sits at the group position equal to the data size, one past the last row; its
        // label is the second child of the footer layout.
        View footer = adapter.getGroupView(adapter.getDataSize(), false, null, parent);
        return ((TextView) ((ViewGroup) footer).getChildAt(1)).getText().toString();
    }

    @Test
    public void pagesMoveTheFooterGroupState() {
        Context context = RuntimeEnvironment.getApplication();
        ListFragment fragment = new ListFragment();
        Groups adapter = new Groups();
        // The fragment is never attached, so the adapter and the views its handlers touch are
        // assigned directly.
        fragment.mAdapter = adapter;
        fragment.mErrorLayout = new EmptyLayout(context);
        fragment.mLinearLayout = new LinearLayout(context);
        ViewGroup parent = new LinearLayout(context);

        // A full first page: more may follow, the footer group is counted.
        fragment.mCurrentPage = 0;
        fragment.executeOnLoadDataSuccess(items(10));
        assertEquals(1, adapter.getState());
        // Ten rows plus the footer group give 11 groups.
        assertEquals(11, adapter.getGroupCount());
        assertEquals("加载中...", footerText(adapter, parent));
        assertEquals(4, fragment.mErrorLayout.getErrorState());

        // A short page is the last one.
        fragment.mCurrentPage = 1;
        fragment.executeOnLoadDataSuccess(items(3));
        assertEquals(2, adapter.getState());
        // The three new rows are appended to the first ten, giving 13 rows and, with the footer,
        // 14 groups.
        assertEquals(13, adapter.getDataSize());
        assertEquals(14, adapter.getGroupCount());
        assertEquals("没有更多数据了", footerText(adapter, parent));

        // A failed later page keeps the rows and offers a retry in the footer.
        fragment.mCurrentPage = 2;
        fragment.executeOnLoadDataError(null);
        assertEquals(5, adapter.getState());
        assertEquals(13, adapter.getDataSize());
        assertEquals("加载失败，上拉重试", footerText(adapter, parent));
        adapter.setFooterViewLoading();
        // The footer view is read back as the adapter holds it, without asking for the group view
        // again, so the label change made by setFooterViewLoading is already on that view.
        assertEquals("加载中...", ((TextView) ((ViewGroup) adapter.getFooterView()).getChildAt(1)).getText().toString());

        // A refresh that brings nothing leaves only the footer, which is then dropped.
        fragment.mCurrentPage = 0;
        fragment.executeOnLoadDataSuccess(new ArrayList<Item>());
        assertEquals(0, adapter.getState());
        // With no rows, state 0 also takes the footer out of the group count.
        assertEquals(0, adapter.getGroupCount());

        // A failed first page shows the error page; a tap on it retries, a tap while loading does not.
        fragment.executeOnLoadDataError(null);
        assertEquals(1, fragment.mErrorLayout.getErrorState());
        final int[] taps = new int[1];
        fragment.mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taps[0]++;
            }
        });
        fragment.mErrorLayout.performClick();
        fragment.mErrorLayout.setErrorType(2);
        fragment.mErrorLayout.performClick();
        // Only the first click counted, so the click after setErrorType(2) never reached the
        // listener.
        assertEquals(1, taps[0]);
    }

    @Test
    public void listFooterIsAnExtraDisabledRowThatIsNeverRecycledIntoData() {
        Context context = RuntimeEnvironment.getApplication();
        ListView parent = new ListView(context);
        Rows adapter = new Rows();
        adapter.addData(items(2));

        assertEquals(1, adapter.getState());
        // Right after addData the state reads 1, and two rows plus the footer row make a count of
        // 3.
        assertEquals(3, adapter.getCount());
        assertNull(adapter.getItem(2));
        // The footer position has no item and is disabled, so it cannot be selected like a data
        // row.
        assertFalse(adapter.isEnabled(2));
        View footer = adapter.getView(2, null, parent);
        assertSame(footer, adapter.getFooterView());

        // The footer view offered as a recycled view for a data row is replaced by null before
        // getRealView sees it.
        adapter.getView(0, footer, parent);
        assertNull(adapter.lastConvertView);

        adapter.setState(2);
        assertEquals("没有更多数据了", ((TextView) ((ViewGroup) adapter.getView(2, null, parent)).getChildAt(1)).getText().toString());
        adapter.setState(0);
        assertEquals(2, adapter.getCount());
        adapter.clear();
        assertEquals(0, adapter.getCount());
    }
}
