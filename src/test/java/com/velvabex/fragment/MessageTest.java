/*
 * Robolectric tests that log in against the stub server, open a tab of the main screen and check
 * both what the screen shows and what it changed in the server's store. The helpers are polling
 * steps: tab clicks a bottom button and waits until a fragment of the wanted type has a view,
 * awaitToast and awaitText wait for a text, and list waits for a list adapter to reach a row
 * count. messages reads the store directly, so a test can check a change without going through the
 * screens. The seeded user 1001 starts with two unread and eleven read messages, and several tests
 * count on those numbers.
 */
package com.velvabex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.framework.core.base.ListBaseAdapter;
import com.velvabex.AppTest;
import com.velvabex.activity.CommenQuestionActivity;
import com.velvabex.activity.DeleteMessageActivity;
import com.velvabex.activity.LoginActivity;
import com.velvabex.activity.MainActivity;
import com.velvabex.activity.MessageDetailActivity;
import com.velvabex.qdg_container.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;

/** The main screen's tabs: unread badge, messages (list, detail, delete), feedback and "mine". */
public class MessageTest extends AppTest {

    /**
     * Clicks the tab button, then polls until some fragment of the given type is attached and has
     * a view. The second loop returns the first fragment of that type; it returns null only when
     * none is found.
     */
    static <T extends Fragment> T tab(final MainActivity main, int button, final Class<T> type) throws Exception {
        main.findViewById(button).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                    if (type.isInstance(f) && f.getView() != null) {
                        return true;
                    }
                }
                return false;
            }
        });
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Taps the right-hand (确定) button of the dialog shown last. */
    public static void okDialog() {
        // Takes the latest dialog without checking that it is showing, so it has to come after the
        // step that opens the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.button3).performClick();
    }

    /**
     * Compares only against the latest toast, so a matching toast that was already the latest
     * before this step passes at once.
     */
    static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * The view is looked up again on every poll, and it must be a TextView or the cast fails.
     */
    static void awaitText(final View root, final int id, final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) root.findViewById(id)).getText().toString());
            }
        });
    }

    /**
     * The filter runs inside synchronized(store), so it cannot overlap other code that locks the
     * same store object. The flag is compared literally, as in "未读" (unread) or "已读" (read).
     */
    static List<JSONObject> messages(final String userId, final String flag) {
        Store store = StubServer.state();
        synchronized (store) {
            return store.findAll("message", new Store.Match() {
                public boolean test(JSONObject m) {
                    return userId.equals(m.getString("userId")) && flag.equals(m.getString("read_flag"));
                }
            });
        }
    }

    /**
     * Waits for at least rows rows, not exactly that many. A count that is never reached leaves
     * the outcome to await.
     */
    static ListView list(Fragment page, final int rows) throws Exception {
        final ListView list = (ListView) page.getView().findViewById(R.id.listview);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= rows;
            }
        });
        return list;
    }

    @Test
    public void badgeListsAndDetailMarkMessageRead() throws Exception {
        // User 1001 starts with two unread messages, so the badge must show 2 once the count has
        // loaded.
        final MainActivity main = loginAs("13800000001");
        awaitText(main.getWindow().getDecorView(), R.id.tv_msg_num, "2");
        MyMessageFragment messages = tab(main, R.id.rb_mymessage, MyMessageFragment.class);
        ViewPager pager = (ViewPager) messages.getView().findViewById(R.id.pager);
        // Child fragment 0 is the unread page, and child fragment 1, used below, is the read page.
        Fragment unread = messages.getChildFragmentManager().getFragments().get(0);
        ListView rows = list(unread, 2);
        // Position 2, just past the two unread messages, has no item, so the list holds exactly
        // those two.
        assertNull(rows.getAdapter().getItem(2));
        assertTrue(((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_msg_title)).getText()
                .toString().contains("任务提醒"));
        // the newest unread message opens its detail, which marks it read
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // next picks up the activity that the item click started.
        MessageDetailActivity detail = next(main, MessageDetailActivity.class);
        assertEquals("您有一条新的提箱任务，请及时查看。",
                ((TextView) detail.findViewById(R.id.tv_msg_content)).getText().toString());
        // The wait ends only when the detail screen has set result 305. Checking the store before
        // that point could still find two unread messages.
        await(new Callable<Boolean>() {
            public Boolean call() {
                // the screen's result is set once the server's reply is handled
                return shadowOf(detail).getResultCode() == 305;
            }
        });
        // 2 - 1 = 1 unread message is left for user 1001 in the store.
        assertEquals(1, messages("1001", "未读").size());
        // back on the list: it reloads and the badge follows the unread count
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 305, null);
        awaitText(main.getWindow().getDecorView(), R.id.tv_msg_num, "1");
        // the read tab pages 10 at a time: 12 read messages now
        pager.setCurrentItem(1);
        Fragment read = messages.getChildFragmentManager().getFragments().get(1);
        ListView readRows = list(read, 10);
        // Item 10 is null, so the first page holds exactly 10 of the 12 read messages.
        assertNull(readRows.getAdapter().getItem(10));
    }

    /** Reports to the page that its list came to rest with the footer row the last one shown. */
    static void scrollToEnd(Fragment page, final ListView rows) {
        // An anonymous ListView that reports the adapter's last index, count - 1, both as its last
        // visible position and as the position of any view. The page therefore sees the footer row
        // as the last one shown. The page must implement OnScrollListener, or the cast below
        // fails.
        ListView atEnd = new ListView(rows.getContext()) {
            @Override
            public int getPositionForView(View view) {
                return rows.getAdapter().getCount() - 1;
            }

            @Override
            public int getLastVisiblePosition() {
                return rows.getAdapter().getCount() - 1;
            }
        };
        ((AbsListView.OnScrollListener) page).onScrollStateChanged(atEnd, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * The first page of read messages loads while the server runs, the next page is requested with
     * the server stopped, and a second request is made after a restart.
     */
    @Test
    public void failedNextPageOfReadMessagesLoadsOnRetry() throws Exception {
        MainActivity main = loginAs("13800000001");
        MyMessageFragment messages = tab(main, R.id.rb_mymessage, MyMessageFragment.class);
        ((ViewPager) messages.getView().findViewById(R.id.pager)).setCurrentItem(1);
        final Fragment read = messages.getChildFragmentManager().getFragments().get(1);
        final ListView rows = list(read, 10);
        // the second page fails (no server), and the footer offers a retry
        List<JSONObject> tokens = new ArrayList<JSONObject>(StubServer.state().list("token"));
        StubServer.stop();
        // The server is down, so this fetch of the second page can only end in the adapter's
        // network error state.
        scrollToEnd(read, rows);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListBaseAdapter<?>) rows.getAdapter()).getState() == ListBaseAdapter.STATE_NETWORK_ERROR;
            }
        });
        StubServer.start();
        // the restarted server is seeded afresh: the session's token goes back in
        for (JSONObject token : tokens) {
            StubServer.state().add("token", token);
        }
        // a scroll to the bottom again fetches the second page: the 11th read message appears
        scrollToEnd(read, rows);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListBaseAdapter<?>) rows.getAdapter()).getState() == ListBaseAdapter.STATE_NO_MORE;
            }
        });
        // The adapter now holds 10 items from the first page plus 1 from the second, which is all
        // eleven seeded read messages.
        assertEquals(11, ((ListBaseAdapter<?>) rows.getAdapter()).getDataSize());
    }

    @Test
    public void deleteSelectedReadMessages() throws Exception {
        loginAs("13800000001");
        // Built directly rather than through the main screen; the login above provides the session
        // it loads with.
        final DeleteMessageActivity delete = Robolectric.buildActivity(DeleteMessageActivity.class).setup().get();
        final ListView rows = (ListView) delete.findViewById(R.id.lv_delete_msg);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The list waits for exactly the eleven read messages of user 1001.
                return rows.getAdapter() != null && rows.getAdapter().getCount() == 11;
            }
        });
        TextView button = (TextView) delete.findViewById(R.id.tv_delete_msg);
        // With nothing selected, the delete button stays disabled.
        assertFalse(button.isEnabled());
        // Each click goes to a view newly made by getView with no convertView, and the button text
        // below confirms that both rows were selected.
        rows.getAdapter().getView(0, null, rows).performClick();
        rows.getAdapter().getView(1, null, rows).performClick();
        awaitText(delete.getWindow().getDecorView(), R.id.tv_delete_msg, "删除(2)");
        button.performClick();
        // Confirms the delete in the dialog that the button opened.
        okDialog();
        awaitToast("删除成功");
        // 11 - 2 = 9 read messages remain in the store.
        assertEquals(9, messages("1001", "已读").size());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() == 9;
            }
        });
    }

    @Test
    public void deleteButtonResetsWhenTheListReloads() throws Exception {
        loginAs("13800000001");
        final DeleteMessageActivity delete = Robolectric.buildActivity(DeleteMessageActivity.class).setup().get();
        final ListView rows = (ListView) delete.findViewById(R.id.lv_delete_msg);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter() != null && rows.getAdapter().getCount() == 11;
            }
        });
        // Select all marks all 11 rows, so the button reads 删除(11).
        delete.findViewById(R.id.tv_select_all).performClick();
        awaitText(delete.getWindow().getDecorView(), R.id.tv_delete_msg, "删除(11)");
        delete.findViewById(R.id.tv_delete_msg).performClick();
        okDialog();
        // Deleting every row reloads the list down to 0 rows.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() == 0;
            }
        });
        // the reloaded list is empty, so the button has nothing left to delete
        awaitText(delete.getWindow().getDecorView(), R.id.tv_delete_msg, "删除");
        assertFalse(delete.findViewById(R.id.tv_delete_msg).isEnabled());
    }

    @Test
    public void feedbackNeedsTextAndIsKept() throws Exception {
        // This phone logs in as user 2002, whose id the feedback record carries below.
        MainActivity main = loginAs("13900000002");
        FeedbackFragment feedback = tab(main, R.id.rb_feedback, FeedbackFragment.class);
        EditText content = (EditText) feedback.getView().findViewById(R.id.et_feedback_content);
        feedback.getView().findViewById(R.id.btn_submit_feedback).performClick();
        // An empty field is rejected at once with a toast, so no await is needed here.
        assertEquals("请输入意见内容", ShadowToast.getTextOfLatestToast());
        content.setText("闸口 排队 太久");
        feedback.getView().findViewById(R.id.btn_submit_feedback).performClick();
        awaitToast("提交成功，感谢您的反馈");
        // The field is cleared after a successful submit.
        assertEquals("", content.getText().toString());
        JSONObject kept = StubServer.state().find("feedback", "userId", "2002");
        // The stored text has its spaces removed: "闸口 排队 太久" is kept as "闸口排队太久".
        assertEquals("闸口排队太久", kept.getString("content"));
    }

    @Test
    public void mineShowsAccountStateAndLogsOut() throws Exception {
        // The lock flag is set on the server before login, so the account state comes back locked.
        StubServer.state().byId("user", "1001").put("locked", "1");
        MainActivity main = loginAs("13800000001");
        MineFragment mine = tab(main, R.id.rb_mine, MineFragment.class);
        View page = mine.getView();
        awaitText(page, R.id.tv_account_state, "已锁定");
        // The tv_fyzt row still shows 正常 (normal) while the account row shows 已锁定 (locked).
        awaitText(page, R.id.tv_fyzt, "正常");
        assertEquals("V1.0", ((TextView) page.findViewById(R.id.tv_version_code)).getText().toString());
        page.findViewById(R.id.rl_update_layout).performClick();
        awaitToast("当前是最新版本!");
        page.findViewById(R.id.rl_service_layout).performClick();
        // The service row asks first in a dialog, and only confirming it starts the dial intent.
        okDialog();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialed number carries no dashes.
        assertFalse(dial.getData().toString().contains("-"));
        page.findViewById(R.id.btn_logout).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login).getVisibility());
        // Logging out removes user 1001's token from the store.
        assertNull(StubServer.state().find("token", "userId", "1001"));
    }

    @Test
    public void companyUserGetsCompanyQuestionsAndNoTravelCodeRow() throws Exception {
        // A company account; this is the same phone HomeSteps seeds as user 2004.
        MainActivity main = loginAs("13900000004");
        MineFragment mine = tab(main, R.id.rb_mine, MineFragment.class);
        // The rl_fyxx_layout row is hidden for this user.
        assertEquals(View.GONE, mine.getView().findViewById(R.id.rl_fyxx_layout).getVisibility());
        mine.getView().findViewById(R.id.rl_question_layout).performClick();
        CommenQuestionActivity questions = next(main, CommenQuestionActivity.class);
        final TextView content = (TextView) questions.findViewById(R.id.tv_commen_question_content);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return content.getText().toString().contains("如何委派提箱码");
            }
        });
    }
}
