/*
 * Helpers shared by the EIR tests, all built on AppTest.await: each waiting helper polls its
 * condition while running the main looper, so a wait fails with "timed out" rather than returning
 * null. A screen is opened by logging in and starting FragmentActivity with the fragment's class
 * name. Lists are read through their adapters, dialogs and buttons are found by walking view trees
 * for shown text, and EIR records are read from StubServer.state(). The tests combine these in
 * order: open a host, find a tab, wait for rows, click, press dialog buttons, then check the
 * records.
 */
package com.valrara.fragment;

import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valrara.bean.ValueGroupInfo;
import com.velvabex.AppTest;
import com.velvabex.activity.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Helpers of the EIR job tests: hosts, tabs, rows, dialogs and the stand-in's EIR records. */
public abstract class EirTest extends AppTest {

    /**
     * Login phones for host; DriverEirTest logs in with DRIVER.
     */
    static final String DRIVER = "13800000001";
    static final String GOODS = "13900000002";
    static final String SHIPPING = "13900000003";
    static final String STATION = "13900000004";

    /** Logs in and opens a screen as the menus do: FragmentActivity with the fragment's class name. */
    static FragmentActivity host(String phone, Class<?> fragment) throws Exception {
        // loginAs waits until login starts MainActivity, so FragmentActivity is built only after a
        // successful login.
        loginAs(phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class);
        intent.putExtra("fragment", fragment.getName());
        return Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
    }

    /** The fragment of the given class in the host (itself or a tab), once its view exists. */
    static <T extends Fragment> T tab(final FragmentActivity host, final Class<T> type) throws Exception {
        // A one-element array lets the anonymous Callable hand back its result.
        final Fragment[] found = new Fragment[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                    // The parent plus a copy of its child fragments, so both a top-level fragment
                    // and the tabs inside it are checked.
                    List<Fragment> all = new ArrayList<Fragment>(f.getChildFragmentManager().getFragments());
                    all.add(f);
                    for (Fragment c : all) {
                        // Fragments without a view yet are passed over; if several match, the last
                        // one found wins.
                        if (type.isInstance(c) && c.getView() != null) {
                            found[0] = c;
                        }
                    }
                }
                return found[0] != null;
            }
        });
        return type.cast(found[0]);
    }

    /** Swipes the host's pager to a tab. */
    static void page(FragmentActivity host, int index) {
        ViewPager pager = find(host.getWindow().getDecorView(), ViewPager.class);
        // false switches without smooth scrolling, so the new tab is current at once.
        pager.setCurrentItem(index, false);
    }

    /**
     * Depth-first search that includes the root; returns the first match in child order, or null.
     */
    static <V extends View> V find(View root, Class<V> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Waits until the list has the given number of data rows (footers not counted) and returns the rows' views. */
    static List<View> rows(final ListView list, final int count) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The count must match exactly, so a list that passes it never satisfies the wait
                // and times out.
                return dataRows(list).size() == count;
            }
        });
        return dataRows(list);
    }

    static List<View> dataRows(ListView list) {
        List<View> rows = new ArrayList<View>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Row views are built afresh from the adapter with no view to reuse, so they are not
            // the ones attached to the ListView.
            View row = adapter.getView(i, null, list);
            // Only rows holding one of these three ids count, which leaves out footers and other
            // extra rows.
            if (row.findViewById(com.velvabex.qdg_container.R.id.tv_xh) != null
                    || row.findViewById(com.velvabex.qdg_container.R.id.tv_containNo) != null
                    || row.findViewById(com.velvabex.qdg_container.R.id.tv_msg_title) != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The groups of an expandable list, once it shows the given number. */
    static List<ValueGroupInfo> groups(final ExpandableListView list, final int count) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return groupsOf(list).size() == count;
            }
        });
        return groupsOf(list);
    }

    /** Waits until the list has been loaded again (new group objects) and returns its groups. */
    static List<ValueGroupInfo> reloaded(final ExpandableListView list, final List<ValueGroupInfo> before) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                List<ValueGroupInfo> now = groupsOf(list);
                // A reload is seen when the first group is a different object and the size is
                // unchanged; an empty list never counts.
                return !now.isEmpty() && now.size() == before.size() && now.get(0) != before.get(0);
            }
        });
        return groupsOf(list);
    }

    /** The groups the list's adapter holds (its List field; the adapters' getGroup gives null). */
    @SuppressWarnings("unchecked")
    static List<ValueGroupInfo> groupsOf(ExpandableListView list) {
        Object adapter = list.getExpandableListAdapter();
        // Searches the adapter's class and its superclasses up to Object; a null adapter starts at
        // Object, so the loop is skipped and an empty list is returned.
        for (Class<?> c = adapter == null ? Object.class : adapter.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (List.class.isAssignableFrom(f.getType())) {
                    try {
                        f.setAccessible(true);
                        List<Object> items = (List<Object>) f.get(adapter);
                        // Takes the first List field that is empty or starts with a
                        // ValueGroupInfo, and returns a copy of it.
                        if (items != null && (items.isEmpty() || items.get(0) instanceof ValueGroupInfo)) {
                            return new ArrayList<ValueGroupInfo>((List<ValueGroupInfo>) (List<?>) items);
                        }
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return new ArrayList<ValueGroupInfo>();
    }

    static String text(View row, int id) {
        // Throws if the id is missing or its view is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits for a showing dialog whose text holds the given words. */
    static Dialog dialog(final String words) throws Exception {
        final Dialog[] found = new Dialog[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Looks only at dialogs still showing whose visible text contains the words; the
                // last match wins.
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(words)) {
                        found[0] = d;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Taps the button of a showing dialog (found by its words) labelled with the given text. */
    static void press(String words, String button) throws Exception {
        View root = dialog(words).getWindow().getDecorView();
        // A Button with the exact label is preferred, then any shown text view with it, for
        // dialogs whose actions are plain text views.
        View b = labelled(root, button, true);
        b = b != null ? b : labelled(root, button, false);
        assertNotNull("no button " + button, b);
        b.performClick();
    }

    /** The shown view with the label: a Button, or (buttons false) any text view. */
    static View labelled(View root, String label, boolean buttons) {
        // The label must match exactly, and isShown also requires every ancestor to be visible.
        if (root instanceof TextView && (!buttons || root instanceof android.widget.Button) && label.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = labelled(((ViewGroup) root).getChildAt(i), label, buttons);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static String texts(View root) {
        StringBuilder all = new StringBuilder();
        if (root instanceof TextView && root.isShown()) {
            // Each shown TextView adds its text and a newline, depth-first, so a contains check
            // can span the whole screen.
            all.append(((TextView) root).getText()).append('\n');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.append(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all.toString();
    }

    static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest toast is compared, so an earlier toast with the same text
                // already satisfies the wait.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static JSONObject eir(String id) {
        // The stored record of kind "eir" with this id.
        return StubServer.state().byId("eir", id);
    }

    /** Waits until a stored EIR's field has the value. */
    static void awaitField(final String id, final String field, final String value) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The read holds the same lock on the state object that the tests take when they
                // edit it.
                synchronized (StubServer.state()) {
                    return value.equals(eir(id).getString(field));
                }
            }
        });
    }
}
