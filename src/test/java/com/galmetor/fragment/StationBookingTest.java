/*
 * Exercises the driver's station booking flow against StubServer: the homepage tile, the station
 * menu, and three tabs that DriverStationBespeakFragment hosts in FragmentActivity. The booking
 * form is on tab 0, current bookings on tab 1 and history on tab 2. page(), pager() and
 * awaitData() are shared with BackBoxBillTest: page() polls the host's first fragment's children
 * for a tab with a view, and awaitData() waits on the ListBaseAdapter data size of paged lists.
 * Several tests edit or remove seeded records before opening a screen, so the server's answers set
 * the screen's starting state.
 */
package com.galmetor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.framework.core.base.BaseActivity;
import com.galmetor.StationTestBase;
import com.galmetor.activity.BespeakHistoryBackBoxActivity;
import com.galmetor.activity.BespeakHistoryDetailActivity;
import com.galmetor.activity.StationMenuActivity;
import com.galmetor.activity.VehicleManageActivity;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.activity.MainActivity;
import com.velvabex.qdg_container.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The station menu, booking (进行预约), current bookings (已预约) and booking history (预约历史). */
public class StationBookingTest extends StationTestBase {

    /** The tab fragment of a pager host, once its view is made. */
    static <T extends Fragment> T page(final FragmentActivity host, final Class<T> type) throws Exception {
        // A one-element array lets the anonymous Callable pass the found fragment out, because
        // captured locals must be final.
        final Object[] found = new Object[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Takes the first fragment of the host as the pager's owner; tab fragments are its
                // child fragments. If several match, the last one found wins.
                for (Fragment f : host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
                    // A tab that is added but not yet created has no view; waiting for one means
                    // callers can use getView() straight away.
                    if (type.isInstance(f) && f.getView() != null) {
                        found[0] = f;
                    }
                }
                return found[0] != null;
            }
        });
        // The cast cannot fail, because isInstance was checked before the fragment was stored.
        return type.cast(found[0]);
    }

    static ViewPager pager(FragmentActivity host) {
        return (ViewPager) host.findViewById(R.id.pager);
    }

    /**
     * Bookings under one acceptance number for user 1001, in store order; callers take the last
     * entry, or index 1, as the newest booking.
     */
    static List<JSONObject> bookingsOf(final String slh) {
        return StubServer.state().findAll("staBooking", new stubserver.Store.Match() {
            public boolean test(JSONObject b) {
                return slh.equals(b.getString("slh")) && "1001".equals(b.getString("user_id"));
            }
        });
    }

    /** Taps a tile of the driver homepage's grids by its name. */
    static void tapTile(View root, String name) throws Exception {
        // Tries every GridView under root; any adapter item with a field named "name" counts as a
        // tile.
        for (View v : allAdapterViews(root)) {
            AdapterView<?> grid = (AdapterView<?>) v;
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                Object icon = grid.getAdapter().getItem(i);
                // getField finds public fields only. setAccessible lets the read succeed even when
                // the item's class itself is not public.
                Field field = icon.getClass().getField("name");
                field.setAccessible(true);
                if (name.equals(field.get(icon))) {
                    // Runs the grid's item click listener with a freshly bound row view, as a tap
                    // would; the position doubles as the id.
                    grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                    return;
                }
            }
        }
        // Fails the test when no grid offers a tile with that name.
        throw new AssertionError("no tile " + name);
    }

    /**
     * Collects only GridViews, depth first, root included; other AdapterView types are not
     * returned.
     */
    static java.util.List<View> allAdapterViews(View root) {
        java.util.List<View> out = new java.util.ArrayList<View>();
        if (root instanceof android.widget.GridView) {
            out.add(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                out.addAll(allAdapterViews(g.getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void driverHomepageOpensTheMenuAndItsScreens() throws Exception {
        final MainActivity main = loginAs("13800000001");
        // The homepage grids fill in later, so the test waits until at least one exists before
        // looking for the tile.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !allAdapterViews(main.getWindow().getDecorView()).isEmpty();
            }
        });
        tapTile(main.getWindow().getDecorView(), "场站出口提箱预约");
        StationMenuActivity menu = next(main, StationMenuActivity.class);
        ListView items = (ListView) menu.findViewById(R.id.grid_index);
        assertEquals(3, items.getAdapter().getCount());
        // Row 0 starts FragmentActivity with the booking fragment and finishes the menu.
        row(items, 0).findViewById(R.id.name).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(FragmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(DriverStationBespeakFragment.class.getName(), intent.getStringExtra("fragment"));
        assertTrue(menu.isFinishing());

        // Builds the host from the captured intent, as the started activity would get it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        page(host, GoBespeakFragment.class);
        assertEquals(3, pager(host).getAdapter().getCount());
        assertEquals("已预约", pager(host).getAdapter().getPageTitle(1));

        // A fresh menu is built because the first one finished after starting the booking screen.
        StationMenuActivity again = Robolectric.buildActivity(StationMenuActivity.class).setup().get();
        row(items = (ListView) again.findViewById(R.id.grid_index), 1).findViewById(R.id.name).performClick();
        assertEquals(DriverBackboxFragment.class.getName(), shadowOf(again).getNextStartedActivity().getStringExtra("fragment"));
        row(items, 2).findViewById(R.id.name).performClick();
        assertEquals(VehicleManageActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookOneMoreTwentyFootBoxBesideAnOpenOne() throws Exception {
        FragmentActivity host = host(DriverStationBespeakFragment.class);
        final GoBespeakFragment go = page(host, GoBespeakFragment.class);
        View v = go.getView();
        // status is private, so reflection is the only way to know when the open-booking check has
        // answered.
        final java.lang.reflect.Field status = GoBespeakFragment.class.getDeclaredField("status");
        status.setAccessible(true);
        await(() -> "1".equals(status.get(go))); // the open-booking check has answered: one more 20 尺 box
        v.findViewById(R.id.btn_query).performClick();
        awaitToast("请输入受理号");

        ((EditText) v.findViewById(R.id.et_slh)).setText("SL20260001");
        v.findViewById(R.id.btn_query).performClick();
        final Spinner plate = (Spinner) v.findViewById(R.id.spinner_cph);
        awaitText((TextView) v.findViewById(R.id.tv_slh), "SL20260001");
        awaitRows(plate, 3);
        assertText("示例海星", v, R.id.tv_cm);
        assertText("QDEXP260001", v, R.id.tv_tdh);
        assertText("3", v, R.id.tv_kyyxl); // 20GP 4 - 2 booked, 40HC 2 - 1 booked
        assertText("20GPx2;40HCx1", v, R.id.tv_kyyxxsl);
        assertText("20GPx1", v, R.id.tv_kzdxhl);
        Spinner size = (Spinner) v.findViewById(R.id.spinner_size);
        assertEquals(2, size.getAdapter().getCount()); // 请选择, 20: one open 20 尺 box allows only a second 20 尺 box
        // With one open 20 尺 box, only one more box is allowed, so the second-row toggle stays
        // disabled.
        assertFalse(v.findViewById(R.id.iv_add).isEnabled());

        v.findViewById(R.id.btn_bespeak).performClick();
        awaitToast("请选择车牌号");
        // Index 1 gives the plate 鲁B12345 and size index 1 gives 20, both asserted on the stored
        // booking below.
        plate.setSelection(1);
        size.setSelection(1);
        ((Spinner) v.findViewById(R.id.spinner_type)).setSelection(1);
        v.findViewById(R.id.btn_bespeak).performClick();
        // The confirm dialog comes first; the success dialog appears only after it is accepted.
        ok(awaitDialog("请确认是否要预约？"));
        Dialog done = awaitDialog("预约成功，受理号SL20260001，请按时到青岛示例集装箱场站有限公司提空箱");
        List<JSONObject> mine = bookingsOf("SL20260001");
        // The booking just made is the last one stored under this acceptance number.
        JSONObject booked = mine.get(mine.size() - 1);
        assertEquals("鲁B12345", booked.getString("car_num"));
        assertEquals("1", booked.getString("box_count"));
        assertEquals("20", booked.getString("box_size"));
        assertEquals("GP", booked.getString("xx"));
        assertEquals("0", booked.getString("is_userbox1"));
        assertEquals("1", booked.getString("rev_state"));
        ok(done);
        // Closing the success dialog moves the pager to the current-bookings tab.
        assertEquals(1, pager(host).getCurrentItem());

        // back on the booking page, the emptied page takes a tap where the 预约 button was
        pager(host).setCurrentItem(0, false);
        View button = v.findViewById(R.id.btn_bespeak);
        ((ScrollView) v.findViewById(R.id.tv_slh).getParent().getParent().getParent()).scrollTo(0, 100000);
        // Running pending main-looper work lets the scroll and layout settle, so
        // getLocationInWindow reads final coordinates.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // Centre of the button, in window coordinates.
        float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A real down/up pair sent through the decor view goes through hit testing. This checks
        // what a user's tap at that spot reaches, not what calling the button directly would do.
        host.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        host.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Passes only if no confirm dialog is showing, i.e. the tap did not start another booking.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing() && "请确认是否要预约？".equals(((TextView) d.findViewById(R.id.messageTextView)).getText().toString()));
        }
    }

    @Test
    public void twoTwentyFootBoxesMergeIntoOneRowAndTheServerChecksAssignableBoxes() throws Exception {
        // Removing booking 5004 leaves no open booking, so the size spinner offers both 20 and 40.
        StubServer.state().remove("staBooking", record("staBooking", "5004")); // no open booking: status 0
        FragmentActivity host = host(DriverStationBespeakFragment.class);
        View v = page(host, GoBespeakFragment.class).getView();
        ((EditText) v.findViewById(R.id.et_slh)).setText("SL20260001");
        v.findViewById(R.id.btn_query).performClick();
        awaitRows((Spinner) v.findViewById(R.id.spinner_cph), 3);
        Spinner size = (Spinner) v.findViewById(R.id.spinner_size);
        assertEquals(3, size.getAdapter().getCount()); // 请选择, 20, 40
        ((Spinner) v.findViewById(R.id.spinner_cph)).setSelection(2);
        size.setSelection(1);
        // Lets the size selection listener run; the add toggle is enabled only after a 20 is
        // chosen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CheckBox add = (CheckBox) v.findViewById(R.id.iv_add);
        assertTrue(add.isEnabled());
        // Opening the second row raises the box count shown in tv_xl from 1 to 2.
        add.performClick();
        assertText("2", v, R.id.tv_xl);
        size.setSelection(2); // 40 with the second row open
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Choosing 40 while two rows are open is refused with a toast; the second row is hidden
        // and the count drops back to 1.
        awaitToast("40尺只允许单背");
        assertEquals(View.GONE, v.findViewById(R.id.ll).getVisibility());
        assertText("1", v, R.id.tv_xl);

        size.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Reopens the second row after switching back to 20.
        add.performClick();
        ((Spinner) v.findViewById(R.id.spinner_type)).setSelection(1);
        ((Spinner) v.findViewById(R.id.spinner_size2)).setSelection(1);
        ((Spinner) v.findViewById(R.id.spinner_type2)).setSelection(1);
        ((RadioButton) ((RadioGroup) v.findViewById(R.id.rg_sfzdxh)).getChildAt(0)).setChecked(true);
        ((RadioButton) ((RadioGroup) v.findViewById(R.id.rg_sfzdxh2)).getChildAt(0)).setChecked(true);
        // Both rows ask for a named box (child 0 of each group), and the earlier query showed
        // 20GPx1 still assignable.
        v.findViewById(R.id.btn_bespeak).performClick();
        ok(awaitDialog("请确认是否要预约？"));
        ok(awaitDialog("20GP可指定箱号量不足")); // only one 20GP box may still be named
        // The server refused, so no second booking was stored.
        assertEquals(1, bookingsOf("SL20260001").size());

        ((RadioButton) ((RadioGroup) v.findViewById(R.id.rg_sfzdxh2)).getChildAt(1)).setChecked(true);
        v.findViewById(R.id.btn_bespeak).performClick();
        ok(awaitDialog("请确认是否要预约？"));
        ok(awaitDialog("预约成功，受理号SL20260001，请按时到青岛示例集装箱场站有限公司提空箱"));
        JSONObject booked = bookingsOf("SL20260001").get(1);
        assertEquals("2", booked.getString("box_count"));
        assertEquals("鲁B6789A", booked.getString("car_num"));
        assertEquals("1", booked.getString("is_userbox1"));
        assertEquals("0", booked.getString("is_userbox2"));
        assertEquals("20", booked.getString("box_size2"));
        // The rows differ (one named, one not), so they are sent as two rows.
        assertEquals(2, booked.getJSONArray("rows").size());

        // two equal rows are sent as one row with boxCount 2
        StubServer.state().remove("staBooking", booked);
        ((RadioButton) ((RadioGroup) v.findViewById(R.id.rg_sfzdxh)).getChildAt(1)).setChecked(true);
        v.findViewById(R.id.btn_bespeak).performClick();
        ok(awaitDialog("请确认是否要预约？"));
        awaitDialog("预约成功，受理号SL20260001，请按时到青岛示例集装箱场站有限公司提空箱");
        booked = bookingsOf("SL20260001").get(1);
        assertEquals("2", booked.getString("box_count"));
        assertEquals("0", booked.getString("is_userbox2"));
        // Two identical rows reach the server as one row with boxCount "2", while box_count stays
        // "2".
        assertEquals(1, booked.getJSONArray("rows").size());
        assertEquals("2", booked.getJSONArray("rows").getJSONObject(0).getString("boxCount"));
    }

    @Test
    public void anOpenFortyFootBookingSendsTheDriverToCurrentBookings() throws Exception {
        // Turning the open booking into a 45 HC box blocks any new booking. The screen shows a
        // dialog and jumps to tab 1.
        record("staBooking", "5004").put("box_size", "45");
        record("staBooking", "5004").put("xx", "HC");
        FragmentActivity host = host(DriverStationBespeakFragment.class);
        ok(awaitDialog("您已有预约（受理号SL20260002），请提箱或取消预约后再预约"));
        assertEquals(1, pager(host).getCurrentItem());
    }

    @Test
    public void currentBookingsListAndCancel() throws Exception {
        FragmentActivity host = host(DriverStationBespeakFragment.class);
        pager(host).setCurrentItem(1);
        View v = page(host, CurrentBespeakFragmentNew.class).getView();
        ListView list = (ListView) v.findViewById(R.id.lv_bespeak);
        awaitRows(list, 1);
        View row = row(list, 0);
        assertText("SL20260002", row, R.id.tv_slh);
        assertText("鲁B12345", row, R.id.tv_cph);
        assertText("20GP", row, R.id.tv_xxcc);
        assertText("否", row, R.id.tv_sfzdxx);
        assertText("青岛前湾示例物流堆场", row, R.id.tv_zxhcdd);
        // A single-size booking hides the second size/type line.
        assertEquals(View.GONE, row.findViewById(R.id.ll_size_type2).getVisibility());
        assertText("请于2026-12-17前到青岛前湾示例物流堆场提空箱，逾期预约作废", v, R.id.tv_tips);
        assertEquals(View.VISIBLE, ((BaseActivity) host).rightTextView.getVisibility()); // 刷新

        // picked up meanwhile: the server refuses
        record("staBooking", "5004").put("pick_emptbox_state", "1");
        row.findViewById(R.id.btn_cancel_bespeak).performClick();
        ok(awaitDialog("请确认是否取消预约？"));
        ok(awaitDialog("已提空箱，不能取消预约"));
        assertEquals("1", record("staBooking", "5004").getString("rev_state"));

        record("staBooking", "5004").put("pick_emptbox_state", "0");
        row.findViewById(R.id.btn_cancel_bespeak).performClick();
        ok(awaitDialog("请确认是否取消预约？"));
        awaitToast("取消预约成功");
        awaitText((TextView) v.findViewById(R.id.tv_empty), "没有预约信息");
        // A successful cancel sets rev_state to "3" and leaves the list with no rows.
        assertEquals("3", record("staBooking", "5004").getString("rev_state"));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void historyListFilterAndDetail() throws Exception {
        FragmentActivity host = host(DriverStationBespeakFragment.class);
        pager(host).setCurrentItem(2);
        final BespeakHistoryFragment history = page(host, BespeakHistoryFragment.class);
        final ListView list = (ListView) history.getView().findViewById(R.id.listview);
        awaitData(list, 4);
        View newest = row(list, 0);
        assertText("SL20260002", newest, R.id.tv_slh);
        assertText("预约成功", newest, R.id.tv_yyzt);
        // The still-open booking offers no bill action, while rows 1 and 2 offer editing or
        // viewing.
        assertEquals(View.GONE, newest.findViewById(R.id.ll_edit).getVisibility());
        assertText("编辑回箱单", row(list, 1), R.id.tv_edit);
        assertText("查看回箱单", row(list, 2), R.id.tv_edit);
        View cancelled = row(list, 3);
        assertText("取消预约", cancelled, R.id.tv_yyzt);
        assertText("司机取消预约", cancelled, R.id.tv_qxyyyy);

        // 筛选 by station
        ((BaseActivity) host).rightTextView2.performClick();
        final View form = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        final Spinner station = (Spinner) form.findViewById(R.id.spinner_station);
        // The station list loads asynchronously; its 3 entries start with the 请选择 prompt.
        awaitRows(station, 3);
        assertEquals("请选择", station.getAdapter().getItem(0).toString());
        station.setSelection(2); // 青岛前湾示例物流堆场
        // The selection listener must run before the confirm button reads the chosen station.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        awaitData(list, 1);
        assertText("SL20260002", row(list, 0), R.id.tv_slh);

        // row tap → detail; 编辑回箱单 → the booking's bills
        list.performItemClick(row(list, 0), 0, 0);
        Intent detail = shadowOf(host).getNextStartedActivity();
        BespeakHistoryDetailActivity screen = Robolectric.buildActivity(BespeakHistoryDetailActivity.class, detail).setup().get();
        assertText("SL20260002", content(screen), R.id.tv_slh);
        assertText("预约成功", content(screen), R.id.tv_yyzt);
        assertText("20GP", content(screen), R.id.tv_xxcc);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_size_type2).getVisibility());

        ((BaseActivity) host).rightTextView2.performClick();
        ((Spinner) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.spinner_station)).setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        awaitData(list, 4);
        View withBills = row(list, 1);
        // The bill action on row 1 opens the bill screen for booking 5001 in edit mode.
        withBills.findViewById(R.id.tv_edit).performClick();
        Intent bills = shadowOf(host).getNextStartedActivity();
        assertEquals(BespeakHistoryBackBoxActivity.class.getName(), bills.getComponent().getClassName());
        assertEquals("5001", bills.getStringExtra("resvid"));
        assertTrue(bills.getBooleanExtra("is_edit", false));
    }

    @Test
    public void historyKeepsTheStationWhenTheFilterOpensAgain() throws Exception {
        FragmentActivity host = host(DriverStationBespeakFragment.class);
        pager(host).setCurrentItem(2);
        final ListView list = (ListView) page(host, BespeakHistoryFragment.class).getView().findViewById(R.id.listview);
        awaitData(list, 4);
        ((BaseActivity) host).rightTextView2.performClick();
        Spinner station = (Spinner) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.spinner_station);
        awaitRows(station, 3);
        station.setSelection(2); // 青岛前湾示例物流堆场
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        awaitData(list, 1);

        // another booking at that station; the filter, opened again, queries the same station
        record("staBooking", "5001").put("station_id", "M3001");
        ((BaseActivity) host).rightTextView2.performClick();
        station = (Spinner) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.spinner_station);
        // Lets the reopened dialog restore its selection before the test reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("青岛前湾示例物流堆场", station.getSelectedItem().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Two rows prove the query used the kept station, not the unfiltered list of 4.
        awaitData(list, 2);
    }

    /**
     * Counts ListBaseAdapter's data rows, leaving out any footer rows of paged lists. It also
     * waits for the list to be enabled, so a count reached while the list is still disabled does
     * not end the wait.
     */
    static void awaitData(final ListView list, final int n) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() instanceof com.framework.core.base.ListBaseAdapter
                        && ((com.framework.core.base.ListBaseAdapter<?>) list.getAdapter()).getDataSize() == n
                        && list.isEnabled();
            }
        });
    }
}
