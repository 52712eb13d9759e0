/*
 * Tests the announcement list reached through the homepage's "more" button, its detail screen, and
 * the announcement pop-up shown after login. Each test first edits announcement records in the
 * StubServer state, then logs in through the EirTest helpers, so the app loads the edited data.
 * homepage waits for the main activity's first fragment before the test touches its views.
 */
package com.valrara.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.valrara.activity.AnnouncementDetailActivity;
import com.valrara.activity.AnnouncementHomeActivity;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.activity.MainActivity;
import com.velvabex.qdg_container.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Announcements: the list from the homepage's "more", the detail, the pop-up of announcement 95. */
public class AnnouncementTest extends EirTest {

    /**
     * Waits until the main activity has at least one fragment and the first one has a view,
     * because calling findViewById on a null getView() would throw. It then returns that first
     * fragment.
     */
    static Fragment homepage(final MainActivity main) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return main.getSupportFragmentManager().getFragments().size() > 0
                        && main.getSupportFragmentManager().getFragments().get(0).getView() != null;
            }
        });
        return main.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void listNewestFirstAndDetail() throws Exception {
        // one announcement without a time: its row and detail still show
        StubServer.state().byId("announcement", "96").remove("addTime");
        MainActivity main = loginAs(DRIVER);
        homepage(main).getView().findViewById(R.id.more).performClick();
        FragmentActivity host = next(main, FragmentActivity.class);
        ListView list = (ListView) tab(host, AnnouncementFragment.class).getView().findViewById(R.id.listview);
        // Waits for three rows and checks their titles in order.
        List<View> rows = rows(list, 3);
        assertEquals("冬季安全行车提示", text(rows.get(0), R.id.tv_msg_title));
        // A row whose record has a time shows it as yyyy-MM-dd HH:mm.
        assertTrue(text(rows.get(0), R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals("关于设备交接单系统升级的通知", text(rows.get(1), R.id.tv_msg_title));
        // The third row shows an empty time, as expected for the record left without addTime.
        assertEquals("", text(rows.get(2), R.id.tv_time));

        // Tapping the row at position 2 opens the detail of that timeless announcement.
        list.performItemClick(rows.get(2), 2, 0);
        AnnouncementDetailActivity detail = next(host, AnnouncementDetailActivity.class);
        assertEquals("场站出口提箱预约须知", text(detail.getWindow().getDecorView(), R.id.tv_msg_title));
        // The detail loads without the app's data-error toast.
        assertNotEquals("数据异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void announcement95PopsUpOnTheHomepageAndOnlyReadClosesIt() throws Exception {
        JSONObject a95 = StubServer.state().byId("announcement", "95");
        // addTime is stored as a numeric string. Setting 95's time to 97's plus one, for example
        // "1001" when 97 holds "1000", makes 95 the newest record.
        a95.put("addTime", String.valueOf(Long.parseLong(StubServer.state().byId("announcement", "97").getString("addTime")) + 1));
        MainActivity main = loginAs(GOODS);
        AnnouncementHomeActivity popup = next(main, AnnouncementHomeActivity.class);
        assertEquals("关于设备交接单系统升级的通知", text(popup.getWindow().getDecorView(), R.id.tv_msg_title));
        // Back is consumed, since onKeyDown returns true, and the pop-up does not start finishing.
        assertTrue(popup.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(popup.isFinishing());
        // Only the read button closes the pop-up.
        popup.findViewById(R.id.rl_read).performClick();
        assertTrue(popup.isFinishing());
    }
}
