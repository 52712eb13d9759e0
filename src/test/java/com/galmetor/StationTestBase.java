package com.galmetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.framework.core.view.SimpleDialog;
import com.velvabex.AppTest;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.qdg_container.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Helpers of the station export booking, return-box bill and plate job tests (driver 13800000001). */
public abstract class StationTestBase extends AppTest {

    /** Logs the seeded driver in and opens a fragment in FragmentActivity, as the station menu does. */
    protected static FragmentActivity host(Class<?> fragment) throws Exception {
        loginAs("13800000001");
        Intent intent = new Intent();
        intent.putExtra("fragment", fragment.getName());
        return Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
    }

    protected static JSONObject record(String kind, String id) {
        return StubServer.state().byId(kind, id);
    }

    /** Waits until a view shows the text. */
    protected static void awaitText(final TextView view, final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(view.getText().toString());
            }
        });
    }

    protected static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits for a SimpleDialog showing the message, returns it. */
    protected static Dialog awaitDialog(final String message) throws Exception {
        final Dialog[] found = new Dialog[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d instanceof SimpleDialog && d.isShowing()
                            && message.equals(((TextView) d.findViewById(R.id.messageTextView)).getText().toString())) {
                        found[0] = d;
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Taps 确定 (the right button) of a SimpleDialog. */
    protected static void ok(Dialog dialog) {
        dialog.findViewById(R.id.button3).performClick();
    }

    /** Waits until the list holds n rows (footer rows of paged lists not counted: pass them in). */
    protected static void awaitRows(final AdapterView<?> list, final int n) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == n;
            }
        });
    }

    /** Row i of a list, bound by its adapter. */
    protected static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view under root (depth first) showing the text. */
    protected static View byText(View root, String text) {
        List<View> all = new ArrayList<View>();
        collect(root, all);
        for (View v : all) {
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return v;
            }
        }
        return null;
    }

    private static void collect(View v, List<View> all) {
        all.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), all);
            }
        }
    }

    protected static View content(Activity activity) {
        View root = activity.getWindow().getDecorView();
        assertNotNull(root);
        return root;
    }

    protected static void assertText(String expected, View root, int id) {
        assertEquals(expected, text(root, id));
    }
}
