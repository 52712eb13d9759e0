package com.velvabex.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.framework.core.AppContext;
import com.velvabex.AppTest;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.activity.MainActivity;
import com.velvabex.qdg_container.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Steps of the homepage tests: log in with a role, read the menu as shown, tap an entry. */
public abstract class HomeSteps extends AppTest {

    /** Logs the current user out (as 退出登录 leaves the store) and logs in as another. */
    public static MainActivity relogin(String phone) throws Exception {
        if (AppContext.getInstance().currentUser() != null) {
            AppContext.getInstance().updateAllStatus();
        }
        return loginAs(phone);
    }

    /** Gives the seeded company user 13900000004 a role text on the server and logs in as it. */
    public static MainActivity loginWithRole(String role) throws Exception {
        StubServer.state().byId("user", "2004").put("glysSystemAndRole", role);
        return relogin("13900000004");
    }

    public static Fragment homepage(final MainActivity main) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return main.getSupportFragmentManager().getFragments().size() > 0
                        && main.getSupportFragmentManager().getFragments().get(0).getView() != null;
            }
        });
        return main.getSupportFragmentManager().getFragments().get(0);
    }

    /** The grouped menu as the user sees it: "group: entry, entry; group: ...". */
    public static String menu(Fragment home) {
        ExpandableListView list = (ExpandableListView) home.getView().findViewById(R.id.elv_sv);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder text = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            text.append(g == 0 ? "" : "; ")
                    .append(((TextView) adapter.getGroupView(g, true, null, list).findViewById(R.id.name)).getText()).append(":");
            GridView grid = grid(list, g);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                text.append(i == 0 ? " " : ", ").append(label(grid, i));
            }
        }
        return text.toString();
    }

    public static String menuWhenReady(final Fragment home, final String part) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return menu(home).contains(part);
            }
        });
        return menu(home);
    }

    /** Taps the entry with this label and returns the screen it starts (null when none). */
    public static Intent tap(Activity main, Fragment home, String label) {
        ExpandableListView list = (ExpandableListView) home.getView().findViewById(R.id.elv_sv);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            GridView grid = grid(list, g);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (label.equals(label(grid, i))) {
                    grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                    return shadowOf(main).getNextStartedActivity();
                }
            }
        }
        throw new AssertionError("no entry " + label + " in " + menu(home));
    }

    /** What an intent opens: "F:<fragment>" in FragmentActivity, "W:<url>" for a web page, else the screen's class. */
    public static String target(Intent intent) {
        if (intent == null) {
            return null;
        }
        String name = intent.getComponent().getClassName();
        if (FragmentActivity.class.getName().equals(name)) {
            String fragment = intent.getStringExtra("fragment");
            return "F:" + fragment.substring(fragment.lastIndexOf('.') + 1);
        }
        if (name.endsWith(".WebViewActivity")) {
            return "W:" + intent.getStringExtra("url");
        }
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** The latest dialog's message text; its button (button1..3 of base_simple_dialog) taps with {@link #press}. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.messageTextView);
        return message == null ? null : message.getText().toString();
    }

    public static void press(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private static GridView grid(ExpandableListView list, int group) {
        return (GridView) list.getExpandableListAdapter().getChildView(group, 0, true, null, list).findViewById(R.id.gvfsv);
    }

    private static String label(GridView grid, int i) {
        return ((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.name)).getText().toString();
    }
}
