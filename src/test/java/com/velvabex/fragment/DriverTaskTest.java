/*
 * Exercises the driver's 码头提箱 screen hosted in FragmentActivity, whose ViewPager holds the
 * unactivated, activated and history pages, against driverTask records in StubServer looked up by
 * their ic. Tests take a task through its rwzt1 statuses (booking and cancelling, activation with
 * a region to 3, cancelling activation back to 2, arrival to 7, returning the empties to 8,
 * finishing to 9) and check both the server record and the views. Lists and panels load
 * asynchronously, so the helpers poll with await; page selects a pager item and then looks for the
 * child fragment. Shown times depend on the default time zone, which is set to Asia/Shanghai
 * before each test and restored after it.
 */
package com.velvabex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationService;
import com.baidu.trace.TraceService;
import com.framework.core.base.ListBaseAdapter;
import com.velvabex.AppTest;
import com.velvabex.activity.BespeakActivity;
import com.velvabex.activity.DriverActiveActivity3;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.activity.HistoryDetailActivity;
import com.velvabex.activity.ReceiptActivity;
import com.velvabex.activity.UnactiviteDetailActivity;
import com.velvabex.bean.DriverTask;
import com.velvabex.qdg_container.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** The driver's dock-pickup tasks (码头提箱) against the server stand-in. */
public class DriverTaskTest extends AppTest {

    /**
     * The zone in force before the test, kept so the After method can put it back.
     */
    private TimeZone zone;

    /** Times are shown in the device's zone: the port's. */
    @Before
    public void portTimeZone() throws Exception {
        zone = TimeZone.getDefault();
        // TimeZone.setDefault changes the whole JVM, so without the restore later tests would run
        // in this zone too.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(zone);
    }

    static JSONObject task(String ic) {
        // Returns the StubServer record whose ic field equals the code; tests put into it to set
        // up a status before a screen loads and read it to see what the app sent.
        return StubServer.state().find("driverTask", "ic", ic);
    }

    /** Logs the driver in and opens 码头提箱 the way its homepage tile does. */
    static FragmentActivity openTasks(String phone) throws Exception {
        loginAs(phone);
        // The fragment extra names the class FragmentActivity hosts, as the homepage tile does.
        Intent intent = new Intent().putExtra("fragment", DriverTaskFragment.class.getName());
        // setup runs the activity through create, start and resume so the task fragment and its
        // pager exist.
        return Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
    }

    static <T extends Fragment> T page(FragmentActivity host, int index, final Class<T> type) throws Exception {
        // The task fragment sits in fl_content; its pages are its child fragments, not the
        // activity's.
        final Fragment tasks = host.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        final ViewPager pager = (ViewPager) tasks.getView().findViewById(R.id.pager);
        pager.setCurrentItem(index);
        final Fragment[] found = new Fragment[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Keeps the last matching child that has a view; the pager may already hold that
                // page, in which case the wait ends at once.
                for (Fragment f : tasks.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(f) && f.getView() != null) {
                        found[0] = f;
                    }
                }
                return found[0] != null;
            }
        });
        return type.cast(found[0]);
    }

    /** Waits until a list page shows n rows and returns its adapter. */
    static ListAdapter rows(final Fragment list, final int n) throws Exception {
        final ListView lv = (ListView) list.getView().findViewById(R.id.listview);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits on the adapter's data size being exactly n, so a list still loading or
                // still holding an older result keeps the wait going; the cast requires the
                // adapter to be a ListBaseAdapter.
                return lv.getAdapter() != null && ((ListBaseAdapter<?>) lv.getAdapter()).getDataSize() == n;
            }
        });
        return lv.getAdapter();
    }

    /** The last start request of a service of the app, or null. */
    static Intent started(Class<?> service) {
        Intent found = null;
        // Every start request is scanned and the last one for the class wins, so a restart is
        // returned over an earlier start.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (service.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // showedToast looks at every toast shown so far, not only the latest.
                return ShadowToast.showedToast(text);
            }
        });
    }

    static void awaitStatus(final String ic, final String status) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Polls the server record, so it follows what the app sent rather than what the
                // screen shows.
                return status.equals(task(ic).getString("rwzt1"));
            }
        });
    }

    /** Taps the positive button (确定) of the SimpleDialog on screen. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's positive button has the id button3.
        dialog.findViewById(R.id.button3).performClick();
    }

    static View activeView(final DriverActivatedFragment active, final int panel) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the given panel is visible, then returns the fragment's root so
                // callers can find any view inside it.
                return active.getView().findViewById(panel).getVisibility() == View.VISIBLE;
            }
        });
        return active.getView();
    }

    // the three tabs, the unactivated rows with their booking buttons, a row's detail
    @Test
    public void unactivatedTasksListAndDetail() throws Exception {
        FragmentActivity host = openTasks("13800000001");
        assertEquals("码头提箱", text(host.getSupportActionBar().getCustomView(), R.id.actionBarTitle));
        UnActivatedFragment list = page(host, 0, UnActivatedFragment.class);
        // Three rows cover the three booking cases: no booking button at all, 预约 with the cancel
        // button invisible, and 修改预约 with the booked time range.
        ListAdapter rows = rows(list, 3);
        ListView lv = (ListView) list.getView().findViewById(R.id.listview);
        View none = rows.getView(0, null, lv);
        View unbooked = rows.getView(1, null, lv);
        View booked = rows.getView(2, null, lv);
        assertEquals("TXM20260003", text(none, R.id.tv_suitcase_code));
        assertEquals("大港", text(none, R.id.tv_suitcase_wharf));
        // GONE removes the booking button from the layout, while INVISIBLE on the cancel button
        // keeps its space.
        assertEquals(View.GONE, none.findViewById(R.id.tv_bespeak).getVisibility());
        assertEquals("TXM20260002", text(unbooked, R.id.tv_suitcase_code));
        assertEquals(host.getString(R.string.tv_bespeak), text(unbooked, R.id.tv_bespeak));
        assertEquals(View.INVISIBLE, unbooked.findViewById(R.id.tv_cancel_bespeak).getVisibility());
        assertEquals("黄码", text(unbooked, R.id.tv_health_code));
        assertEquals(host.getString(R.string.tv_modify_bespeak), text(booked, R.id.tv_bespeak));
        assertEquals("2027-06-01 08:00 ~ 12:00", text(booked, R.id.tv_bespeak_time));

        // 预约 hands the code over to the booking screen
        unbooked.findViewById(R.id.tv_bespeak).performClick();
        Intent bespeak = shadowOf(host).getNextStartedActivity();
        assertEquals(BespeakActivity.class.getName(), bespeak.getComponent().getClassName());
        // txmIds carries a list of maps holding the bill number (tdh) and the code (txmh) of each
        // selected task.
        assertEquals("[{tdh=QDTD0002, txmh=TXM20260002}]", bespeak.getSerializableExtra("txmIds").toString());
        assertTrue(bespeak.getBooleanExtra("isDriver", false));

        // Clicking the row itself, at position 1, opens the detail instead of the booking screen.
        lv.performItemClick(unbooked, 1, 1);
        UnactiviteDetailActivity detail = next(host, UnactiviteDetailActivity.class);
        // A code with several bills and several boxes joins them with a full-width comma, in the
        // same order for both fields.
        assertEquals("QDTD0002，QDTD0003", text(detail.getWindow().getDecorView(), R.id.tv_tdh));
        assertEquals("40HC，20GP", text(detail.getWindow().getDecorView(), R.id.tv_xxcc));
        assertEquals("已指派", text(detail.getWindow().getDecorView(), R.id.tv_task_state));
    }

    // the detail of a code whose second box has a type but no size: no "null" in the size/type
    @Test
    public void unactivatedDetailWithoutSecondSize() throws Exception {
        // The task is built directly and passed as the task_detail extra, so no server data is
        // involved.
        DriverTask task = new DriverTask();
        task.cc = "40";
        task.xx = "HC";
        task.xx2 = "GP";
        UnactiviteDetailActivity detail = Robolectric.buildActivity(UnactiviteDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UnactiviteDetailActivity.class).putExtra("task_detail", task)).setup().get();
        // Worked case: cc 40 and xx HC give 40HC, and the second box's missing size is skipped,
        // leaving just GP after the comma.
        assertEquals("40HC，GP", text(detail.getWindow().getDecorView(), R.id.tv_xxcc));
    }

    // cancel a booking from the row; the server frees the slot, a second cancel fails
    @Test
    public void cancelBookingFromRow() throws Exception {
        FragmentActivity host = openTasks("13800000001");
        UnActivatedFragment list = page(host, 0, UnActivatedFragment.class);
        ListView lv = (ListView) list.getView().findViewById(R.id.listview);
        View booked = rows(list, 3).getView(2, null, lv);
        // Cancelling goes through a confirm dialog before anything is sent.
        booked.findViewById(R.id.tv_cancel_bespeak).performClick();
        confirm();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The server record is marked 未预约, and the booked start time below falls to 0.
                return "未预约".equals(task("TXM20260001").getString("sfyybz"));
            }
        });
        assertEquals(0L, task("TXM20260001").getLongValue("zxyykssj"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView);
                // The result comes back as a new dialog whose title reports success.
                return message != null && "取消预约成功".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.titleTextView));
            }
        });
        // the booking is gone: cancelling again reports the code as failed
        booked.findViewById(R.id.tv_cancel_bespeak).performClick();
        // The row view is reused, so its cancel button still sends a request for the code that is
        // no longer booked.
        confirm();
        await(new Callable<Boolean>() {
            public Boolean call() {
                TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView);
                return message != null && message.getText().toString().equals("取消预约失败提箱码:TXM20260001");
            }
        });
    }

    // activate with a region (checks first), see it as the current task, change its region, cancel
    @Test
    public void activateChangeRegionAndCancel() throws Exception {
        FragmentActivity host = openTasks("13800000001");
        UnActivatedFragment list = page(host, 0, UnActivatedFragment.class);
        ListView lv = (ListView) list.getView().findViewById(R.id.listview);
        // The 激活 button of the first row opens the region picker.
        rows(list, 3).getView(0, null, lv).findViewById(R.id.tv_active).performClick();
        DriverActiveActivity3 region = next(host, DriverActiveActivity3.class);
        final ListView provinces = (ListView) region.findViewById(R.id.lv_province);
        final ListView cities = (ListView) region.findViewById(R.id.lv_city);
        final ListView areas = (ListView) region.findViewById(R.id.lv_area);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The province list fills in from the server, so the test waits for both entries.
                return provinces.getAdapter().getCount() == 2;
            }
        });
        // Confirming before choosing a province is refused with a toast.
        region.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择省", ShadowToast.getTextOfLatestToast());
        // Choosing a province loads its cities, and choosing a city loads its areas, so each pick
        // waits for the next list.
        provinces.performItemClick(null, 0, 0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return cities.getAdapter().getCount() == 2;
            }
        });
        cities.performItemClick(null, 0, 0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return areas.getAdapter().getCount() == 2;
            }
        });
        region.findViewById(R.id.tv_confirm).performClick();
        // With province and city chosen but no area the confirm is still refused; all three levels
        // are required.
        assertEquals("请选择县(区)", ShadowToast.getTextOfLatestToast());
        areas.performItemClick(null, 1, 1);
        region.findViewById(R.id.tv_confirm).performClick();
        // Activation moves the task to status 3.
        awaitStatus("TXM20260003", "3");
        JSONObject t = task("TXM20260003");
        // The chosen area's code and the full province, city and district address are written to
        // the task.
        assertEquals("370211", t.getString("qu"));
        assertEquals("山东省青岛市黄岛区", t.getString("shdz"));
        // activation starts the vehicle trace for the task's truck
        await(new Callable<Boolean>() {
            public Boolean call() {
                return started(TraceService.class) != null;
            }
        });
        Intent trace = started(TraceService.class);
        // The trace request carries the task's plate number as carNo.
        assertEquals("鲁B12345", trace.getStringExtra("carNo"));
        // The service is built and given its start command here so its private isStart flag, read
        // by reflection, shows the trace really began.
        TraceService traceService = Robolectric.buildService(TraceService.class, trace).create().startCommand(0, 1).get();
        java.lang.reflect.Field traceStarted = TraceService.class.getDeclaredField("isStart");
        traceStarted.setAccessible(true);
        assertTrue((Boolean) traceStarted.get(traceService));

        // the broadcast reloads both lists: 2 unactivated rows, the activated panel shows the task
        rows(list, 2);
        // The activated page is reached by moving the pager to index 1.
        DriverActivatedFragment active = page(host, 1, DriverActivatedFragment.class);
        View panel = activeView(active, R.id.ll_has_active);
        assertEquals("TXM20260003", text(panel, R.id.tv_suitcase_code));
        assertEquals("已激活", text(panel, R.id.tv_task_state));

        // change the region
        panel.findViewById(R.id.tv_modify_address).performClick();
        DriverActiveActivity3 modify = next(host, DriverActiveActivity3.class);
        // Changing the region reuses DriverActiveActivity3, with its button labelled 修改.
        assertEquals("修改", text(modify.getWindow().getDecorView(), R.id.tv_confirm));
        final ListView areas2 = (ListView) modify.findViewById(R.id.lv_area);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The area list may have no adapter yet, hence the null check before counting.
                return areas2.getAdapter() != null && areas2.getAdapter().getCount() == 2;
            }
        });
        // Picking the first area this time changes the saved code to 370202.
        areas2.performItemClick(null, 0, 0);
        modify.findViewById(R.id.tv_confirm).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "370202".equals(task("TXM20260003").getString("qu"));
            }
        });

        // 导航 shows on this tab
        TextView nav = host.rightTextView3;
        // The 导航 button is shown only while this tab is current.
        assertEquals(View.VISIBLE, nav.getVisibility());
        panel.findViewById(R.id.btn_cancel_active).performClick();
        // Cancelling activation sets the status back to 2 and leaves the activated page with its
        // empty panel.
        awaitStatus("TXM20260003", "2");
        awaitToast("取消激活成功");
        activeView(active, R.id.ll_no_active);
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        // Other services may have been stopped first, so stopped requests are drained until one
        // for TraceService appears.
        while (stopped != null && !TraceService.class.getName().equals(stopped.getComponent().getClassName())) {
            stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        }
        assertNotNull(stopped);
    }

    // arrival (through the receipt screen), return of the empties with EIR, finish
    @Test
    public void arriveReturnEmptyAndFinish() throws Exception {
        // Status 6 is shown as 已出闸, so the panel offers the arrival button.
        task("TXM20260001").put("rwzt1", "6");
        FragmentActivity host = openTasks("13800000001");
        DriverActivatedFragment active = page(host, 1, DriverActivatedFragment.class);
        View panel = activeView(active, R.id.ll_has_active);
        assertEquals("已出闸", text(panel, R.id.tv_task_state));
        // the panel's location service reports the device's position (the GPS stand-in's)
        Intent location = started(LocationService.class);
        // Starting the location service gives the panel a position to send with the arrival.
        Robolectric.buildService(LocationService.class, location).create().startCommand(0, 1);
        panel.findViewById(R.id.btn_arrive_destination).performClick();
        confirm();
        // Arrival first opens ReceiptActivity for a result.
        Intent receiptIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ReceiptActivity.class.getName(), receiptIntent.getComponent().getClassName());
        // The receipt screen is built separately, and its result is fed back to the host with
        // request code 308 as if it had returned.
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, receiptIntent).setup().get();
        receipt.findViewById(R.id.tv_confirm).performClick();
        shadowOf(host).receiveResult(receiptIntent, 308, shadowOf(receipt).getResultIntent());
        // Arrival moves the task to 7 and stores an arrival record with the district and the
        // position.
        awaitStatus("TXM20260001", "7");
        JSONObject arrival = task("TXM20260001").getJSONObject("arrival");
        assertEquals("黄岛区", arrival.getString("qu"));
        assertEquals("120.2068,36.0155", arrival.getString("jwd"));

        activeView(active, R.id.btn_back_emptystation).findViewById(R.id.btn_back_emptystation).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The wait requires an AlertDialog that has the first box's checkbox and is
                // showing, so a dialog from an earlier step is not taken.
                return d instanceof AlertDialog && d.findViewById(R.id.cb_xh1) != null && d.isShowing();
            }
        });
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("QDZC01", text(choose.getWindow().getDecorView(), R.id.tv_fkcz1));
        choose.findViewById(R.id.tv_confirm).performClick();
        // Confirming with no box checked is refused with a toast.
        assertEquals("至少选择一个箱号", ShadowToast.getTextOfLatestToast());
        ((CheckBox) choose.findViewById(R.id.cb_xh1)).setChecked(true);
        choose.findViewById(R.id.tv_confirm).performClick();
        // Returning the empties moves the task to 8 and records the checked box number in cd.
        awaitStatus("TXM20260001", "8");
        assertEquals("XH1", task("TXM20260001").getString("cd"));
        final FragmentActivity first = host;
        final Intent[] eir = new Intent[1];
        await(new Callable<Boolean>() { // the EIR screen, past any screen started before it
            public Boolean call() {
                Intent started = shadowOf(first).getNextStartedActivity();
                // Only an intent with a fragment extra counts; other started screens are consumed
                // and skipped.
                if (started != null && started.getStringExtra("fragment") != null) {
                    eir[0] = started;
                }
                return eir[0] != null;
            }
        });
        assertEquals("com.valrara.fragment.DriverEirFragment", eir[0].getStringExtra("fragment"));
        // The host finishes after handing over to the EIR screen, so a fresh host is built below.
        assertTrue(host.isFinishing());

        // The login from the start of the test is still in effect, so only a new host is built.
        FragmentActivity again = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra("fragment", DriverTaskFragment.class.getName())).setup().get();
        DriverActivatedFragment active2 = page(again, 1, DriverActivatedFragment.class);
        activeView(active2, R.id.btn_finish_order).findViewById(R.id.btn_finish_order).performClick();
        // Finishing moves the task to 9, empties the activated panel and adds the task to history,
        // which now has 3 rows instead of 2.
        awaitStatus("TXM20260001", "9");
        activeView(active2, R.id.ll_no_active);
        rows(page(again, 2, HistoryFragment.class), 3);
    }

    // the activated task passes both gates; a reload shows its gate times
    @Test
    public void gateTimesShowAfterOutGate() throws Exception {
        task("TXM20260001").put("rwzt1", "3");
        FragmentActivity host = openTasks("13800000001");
        DriverActivatedFragment active = page(host, 1, DriverActivatedFragment.class);
        final View panel = activeView(active, R.id.ll_has_active);
        // At status 3 the out-gate row stays hidden.
        assertEquals(View.GONE, panel.findViewById(R.id.ll_outgate_time).getVisibility());
        task("TXM20260001").put("rwzt1", "6");
        // Gate times are epoch milliseconds; these two are 3,600,000 ms apart, so they show one
        // hour apart.
        task("TXM20260001").put("kcrgsj", "1811811600000");
        task("TXM20260001").put("kccgsj", "1811815200000");
        // rightTextView reloads the activated task from the server.
        host.rightTextView.performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "已出闸".equals(text(panel, R.id.tv_task_state));
            }
        });
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_intogate_time).getVisibility());
        // Gate times are shown to the minute in the default zone set above.
        assertEquals("2027-06-01 09:00", text(panel, R.id.tv_intogate_time));
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_outgate_time).getVisibility());
        assertEquals("2027-06-01 10:00", text(panel, R.id.tv_outgate_time));
    }

    // a task whose boxes have no return station ends without handover
    @Test
    public void returnWithoutHandoverAsksToFinish() throws Exception {
        // At status 7 the task is offered the return of its empties.
        task("TXM20260003").put("rwzt1", "7");
        FragmentActivity host = openTasks("13800000001");
        DriverActivatedFragment active = page(host, 1, DriverActivatedFragment.class);
        activeView(active, R.id.btn_back_emptystation).findViewById(R.id.btn_back_emptystation).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                TextView m = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView);
                return m != null && "没有电子设备交接单信息，请直接结束指令".equals(m.getText().toString());
            }
        });
        // The status stays at 7; the app asks the driver to finish the order instead of moving it
        // on.
        assertEquals("7", task("TXM20260003").getString("rwzt1"));
    }

    // history with its filter (one end time alone is refused), a reload when the screen comes on, a detail with no out-gate time
    @Test
    public void historyFilterAndDetail() throws Exception {
        FragmentActivity host = openTasks("13800000001");
        HistoryFragment history = page(host, 2, HistoryFragment.class);
        ListAdapter rows = rows(history, 2);
        ListView lv = (ListView) history.getView().findViewById(R.id.listview);
        // The unfiltered history shows two rows, this code first.
        assertEquals("TXM20250102", text(rows.getView(0, null, lv), R.id.tv_suitcase_code));

        // rightTextView2 opens the filter, held in the fragment's private menu field that is read
        // by reflection.
        host.rightTextView2.performClick();
        java.lang.reflect.Field field = HistoryFragment.class.getDeclaredField("menu");
        field.setAccessible(true);
        View menu = ((com.jeremyfeinstein.slidingmenu.lib.SlidingMenu) field.get(history)).getMenu();
        TextView time1 = (TextView) menu.findViewById(R.id.tv_filter_time1);
        time1.setText("2025-05-01");
        time1.setTag("2025-05-01");
        menu.findViewById(R.id.btn_history_query).performClick();
        // A start time without an end time is refused with this toast, and no query is sent.
        assertEquals("请输入结束时间2", ShadowToast.getTextOfLatestToast());
        TextView time2 = (TextView) menu.findViewById(R.id.tv_filter_time2);
        time2.setText("2025-05-31");
        time2.setTag("2025-05-31");
        ((TextView) menu.findViewById(R.id.et_suitcase_no)).setText("TGHU");
        menu.findViewById(R.id.btn_history_query).performClick();
        rows = rows(history, 1);
        assertEquals("TXM20250101", text(rows.getView(0, null, lv), R.id.tv_suitcase_code));

        // the screen coming on reloads the visible list, still with the query's filter
        final View refresh = history.getView().findViewById(R.id.swiperefreshlayout);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Idling the main looper delivers the broadcast before the wait begins.
        shadowOf(Looper.getMainLooper()).idle();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The swipe refresh layout is enabled again once the reload has finished.
                return refresh.isEnabled();
            }
        });
        // Still one row, so the reload kept the earlier filter.
        rows = rows(history, 1);
        // a query with no filter filled in turns the filter off for the next reload
        host.rightTextView2.performClick();
        // Querying with no filter filled in clears it, so the next reload returns both rows.
        menu.findViewById(R.id.btn_history_query).performClick();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        rows = rows(history, 2);
        lv.performItemClick(rows.getView(0, null, lv), 0, 0);
        HistoryDetailActivity detail = next(host, HistoryDetailActivity.class);
        View d = detail.getWindow().getDecorView();
        assertEquals("2025-06-19 11:00", text(d, R.id.tv_intogate_time));
        // The missing out-gate time is shown as empty text, not as null.
        assertEquals("", text(d, R.id.tv_outgate_time));
        assertEquals("2025-06-20 09:00", text(d, R.id.tv_finish_time));
        assertEquals("已结束", text(d, R.id.tv_task_state));
        // The detail opened without the data error toast.
        assertTrue(!"数据产生异常!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
