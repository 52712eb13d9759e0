/*
 * Drives the pick-up-code appoint hubs of a goods owner and of a fleet through Robolectric. Each
 * test checks both what the screens show and the records that StubServer.state() holds afterwards.
 * A test logs in with one of the two phone constants, opens a hub with hub and turns to a page
 * with tab. Before each step it waits with open, awaitSize, awaitToast or awaitSimpleDialog,
 * rather than asserting right after the click that starts a load. Rows are ticked and tapped
 * through fresh child views from the list adapter, so effects arrive through the adapter's
 * listeners. BookingTest and BookingCancelTest import these static helpers.
 */
package com.velvabex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvabex.AppTest;
import com.velvabex.activity.AssignDetailActivity;
import com.velvabex.activity.BespeakActivity;
import com.velvabex.activity.EntrustDetailActivity;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.bean.ChildTidanInfo;
import com.velvabex.bean.GroupTidanInfo;
import com.velvabex.qdg_container.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Pick-up-code appoint hubs against the stand-in: lists and search, the fleet's
 * in-place entrust and assign, cancels, details and the start of a booking. Shared helpers for the
 * other pick-up-code tests.
 */
public class AppointTest extends AppTest {

    /**
     * Login phone for the fleet user; the fleet-side tests pass it to hub together with
     * FleetAppointFragment.
     */
    public static final String FLEET = "13900000001";
    /**
     * Login phone for the goods owner, used with GoodsAppointFragment here and with
     * SuitcaseCodeBespeakFragment in the booking tests.
     */
    public static final String GOODS = "13900000002";

    /** Logs in and opens a hub as the homepage does: FragmentActivity with the fragment's class name. */
    public static FragmentActivity hub(String phone, Class<?> hub) throws Exception {
        // Login runs before the activity is built, so the hub is created under this user.
        loginAs(phone);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class);
        intent.putExtra("fragment", hub.getName());
        // Robolectric's setup() takes the activity through create, start and resume, so the pager
        // and action bar exist when callers look them up.
        return Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
    }

    /** Turns the hub to its page (as a tab tap does) and returns that page's fragment, once its view exists. */
    public static <T extends Fragment> T tab(final FragmentActivity host, final Class<T> type, int page) throws Exception {
        ((android.support.v4.view.ViewPager) host.findViewById(R.id.pager)).setCurrentItem(page);
        // A one-element array lets the anonymous Callable hand the match back, because it can only
        // read final locals.
        final Fragment[] found = new Fragment[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Only fragments one level down, in each top-level fragment's child manager, are
                // examined; a matching fragment held directly by the activity's manager is
                // ignored.
                for (Fragment hub : host.getSupportFragmentManager().getFragments()) {
                    for (Fragment f : hub.getChildFragmentManager().getFragments()) {
                        // A page whose view is still null has not been created yet and is skipped;
                        // if several fragments match, the last one in iteration order is kept.
                        if (type.isInstance(f) && f.getView() != null) {
                            found[0] = f;
                        }
                    }
                }
                return found[0] != null;
            }
        });
        // The cast cannot fail, because only instances of type are ever stored in found.
        return type.cast(found[0]);
    }

    /**
     * The wait ends on an exact size match against the live list, e.g. awaitSize(groups, 0) ends
     * as soon as the fragment has emptied its list.
     */
    public static void awaitSize(final List<?> list, final int size) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.size() == size;
            }
        });
    }

    /** Waits for the list's groups, expands a group (as a tap does) and waits for its codes; expands again after a reload. */
    public static void open(final ExpandableListView list, final List<GroupTidanInfo> groups, final int group,
            final int codes) throws Exception {
        // Counts only those calls of the condition made while the group already exists.
        final int[] tries = {0};
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Done once the group exists and holds exactly codes children, e.g. group 0 with 3
                // codes in the goods hub's first page.
                if (groups.size() > group && groups.get(group).getTidanInfos().size() == codes) {
                    return true;
                }
                // Because of the &&, tries advances only once the group exists: the first such
                // call expands it, and every fiftieth call after that collapses and re-expands it.
                // That picks up a reload that replaced the group's children after the first
                // expand.
                if (groups.size() > group && tries[0]++ % 50 == 0) {
                    list.collapseGroup(group);
                    list.expandGroup(group);
                }
                return false;
            }
        });
    }

    /** Ticks a code's box in its row. */
    public static void tick(ExpandableListView list, int group, int child) {
        // A fresh child view built with a null convertView, not the row on screen; clicking its
        // box matters only through the listeners getChildView attaches.
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        firstCheckBox(row).performClick();
    }

    /** Taps a code's row. */
    public static void tap(ExpandableListView list, int group, int child) {
        // Turns the packed child position into the list's flat position, which counts the group
        // headers and visible children above it.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        View row = list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        // Passes the row and its flat position to the item-click handling as a tap would; the id
        // is always 0.
        list.performItemClick(row, flat, 0);
    }

    /**
     * Depth-first search in child order; the view itself counts if it is a CheckBox, and null is
     * returned when none exists anywhere below it.
     */
    static CheckBox firstCheckBox(View view) {
        if (view instanceof CheckBox) {
            return (CheckBox) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CheckBox box = firstCheckBox(((ViewGroup) view).getChildAt(i));
                if (box != null) {
                    return box;
                }
            }
        }
        return null;
    }

    /** Waits for a toast with the text shown since the last one awaited. */
    public static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // showedToast matches any toast shown since the last reset, not only the most
                // recent one.
                return ShadowToast.showedToast(text);
            }
        });
        // Clearing the record stops a later awaitToast for the same text from matching this toast,
        // e.g. two waits for the same cancel message in one test each need their own toast.
        ShadowToast.reset();
    }

    /** Waits for a SimpleDialog (button3 = 确定/继续) whose message starts with the text, or whose title is it; returns it. */
    public static Dialog awaitSimpleDialog(final String message) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Only the latest dialog is checked; requiring messageTextView sets these dialogs
                // apart from AlertDialogs without it. The title is read only when the message
                // prefix fails, and titleTextView is assumed present whenever messageTextView is.
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.messageTextView) != null
                        && (((TextView) d.findViewById(R.id.messageTextView)).getText().toString().startsWith(message)
                        || ((TextView) d.findViewById(R.id.titleTextView)).getText().toString().equals(message));
            }
        });
        // Read again after the wait; this is the dialog that met the condition unless another one
        // appeared in between.
        return ShadowDialog.getLatestDialog();
    }

    public static void ok(Dialog simpleDialog) {
        // button3 confirms; the decline test presses button2 on a warning instead.
        simpleDialog.findViewById(R.id.button3).performClick();
    }

    /** Waits until the spinner has loaded more than its placeholder, then picks the row with the text. */
    /** Waits until the spinner's list has come from the server (beyond its placeholder). */
    public static void loaded(final Spinner spinner) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // A count of 1 is the placeholder row alone, so a count above 1 means the server's
                // rows have been added.
                return spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1;
            }
        });
    }

    /**
     * Matches each item's String.valueOf by prefix and selects the first hit. The placeholder can
     * be picked as well, as the fleet test does to try an empty choice. When no row matches, an
     * AssertionError is thrown.
     */
    public static void pick(final Spinner spinner, String text) throws Exception {
        loaded(spinner);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (String.valueOf(spinner.getAdapter().getItem(i)).startsWith(text)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no " + text + " in spinner");
    }

    public static JSONObject txm(String id) {
        // Looks up the record with this id in StubServer.state()'s "bizTxm" set, so tests can
        // check fields such as entrusts, zpqy or sjsfzh that the app's requests changed.
        return StubServer.state().byId("bizTxm", id);
    }

    static AlertDialog latestAlert() {
        // Robolectric's most recently created AlertDialog, which stays the previous dialog until
        // the next one is built.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void goodsHubListsAndSearchesOwnUnappointedCodes() throws Exception {
        FragmentActivity host = hub(GOODS, GoodsAppointFragment.class);
        assertEquals("提箱码委派", ((TextView) host.getSupportActionBar().getCustomView().findViewById(R.id.actionBarTitle)).getText().toString());
        UnAppointDirectFragment direct = tab(host, UnAppointDirectFragment.class, 0);
        ExpandableListView list = (ExpandableListView) direct.getView().findViewById(R.id.elv_unentrust);
        // Waiting for 3 codes in group 0 also ensures the group list checked next has loaded.
        open(list, direct.groupTidanInfos, 0, 3);
        assertEquals(2, direct.groupTidanInfos.size());
        assertEquals("QDHD240001", direct.groupTidanInfos.get(0).tdh);
        assertEquals(2, direct.groupTidanInfos.get(0).num20);

        // search: empty text keeps the dialog open with a prompt, then a bill of lading
        direct.getView().findViewById(R.id.iv_query).performClick();
        AlertDialog query = latestAlert();
        // With the text empty, the positive button only shows a toast and leaves the dialog open,
        // so the same query dialog is used again below.
        query.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("请输入提单号");
        ((EditText) query.findViewById(R.id.et_query_content)).setText("QDHD240002");
        query.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("查询成功");
        // A successful search replaces the 2 groups with the single matching bill.
        assertEquals(1, direct.groupTidanInfos.size());
        assertEquals("QDHD240002", direct.groupTidanInfos.get(0).tdh);
    }

    @Test
    public void fleetPassesEntrustedCodeOnAndAssignsAnother() throws Exception {
        FragmentActivity host = hub(FLEET, FleetAppointFragment.class);
        UnAppointIndirectFragment indirect = tab(host, UnAppointIndirectFragment.class, 1);
        ExpandableListView list = (ExpandableListView) indirect.getView().findViewById(R.id.elv_unentrust);
        // QDHD240003: 6 is the fleet's; 7 went on to QDJY, 8 is assigned
        open(list, indirect.groupTidanInfos, 0, 1);
        assertEquals("8800000007", indirect.groupTidanInfos.get(0).getTidanInfos().get(0).ic);
        assertTrue(indirect.groupTidanInfos.get(0).getTidanInfos().get(0).appointRecord.contains("HD2002"));

        // With nothing ticked, entrust stops at a toast before any dialog opens.
        indirect.getView().findViewById(R.id.btn_entrust).performClick();
        awaitToast("请选择要委托的提箱码");
        tick(list, 0, 0);
        indirect.getView().findViewById(R.id.btn_entrust).performClick();
        AlertDialog entrust = latestAlert();
        Spinner fleets = (Spinner) entrust.findViewById(R.id.spinner_fleet);
        // Choosing the placeholder first shows that the positive button refuses an empty fleet
        // choice and keeps the dialog showing.
        pick(fleets, "请选择车队");
        entrust.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("请选择车队");
        assertTrue(entrust.isShowing());
        pick(fleets, "青岛示例集运车队");
        entrust.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("委托成功");
        // The onward entrust is the second element of code 6's entrusts array.
        assertEquals("QDJY", txm("6").getJSONArray("entrusts").getJSONObject(1).getString("bwtrqydm"));
        // Once entrusted onward, the code leaves this page, emptying its list.
        awaitSize(indirect.groupTidanInfos, 0);

        // the onward entrust comes back, then the fleet assigns it itself
        FleetEntrustFragment onward = tab(host, FleetEntrustFragment.class, 2);
        ExpandableListView sent = (ExpandableListView) onward.getView().findViewById(R.id.elv_entrust);
        open(sent, onward.groupTidanInfos, 0, 2);
        tick(sent, 0, 0);
        onward.getView().findViewById(R.id.btn_cancel_entrust).performClick();
        ok(awaitSimpleDialog("确定要取消委托吗？"));
        awaitToast("取消委托成功");
        // Cancelling the onward entrust leaves code 6 with its single original entrust.
        assertEquals(1, txm("6").getJSONArray("entrusts").size());

        // open re-expands until the returned code shows again under group 0.
        open(list, indirect.groupTidanInfos, 0, 1);
        tick(list, 0, 0);
        indirect.getView().findViewById(R.id.btn_assign).performClick();
        // latestAlert still returns the earlier entrust dialog until the assign dialog is built;
        // the vehicle spinner tells the two apart.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return latestAlert() != null && latestAlert().findViewById(R.id.spinner_vehicle) != null;
            }
        });
        AlertDialog assign = latestAlert();
        pick((Spinner) assign.findViewById(R.id.spinner_vehicle), "鲁B10002");
        pick((Spinner) assign.findViewById(R.id.spinner_driver), "测试司机丙");
        ((EditText) assign.findViewById(R.id.et_price)).setText("380");
        assign.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The driver already has an unfinished task, so a warning comes before the assignment, and
        // ok goes on with it.
        ok(awaitSimpleDialog("司机测试司机丙已有1个未完成的提箱任务，是否继续？"));
        awaitToast("指派成功");
        assertEquals("CD2001", txm("6").getString("zpqy"));
        assertEquals("测试司机丙:370211197809250158", txm("6").getString("sjsfzh"));
        assertEquals("380", txm("6").getString("price"));
    }

    @Test
    public void fleetAssignWarningCanBeDeclinedAndAssignmentCancelled() throws Exception {
        FragmentActivity host = hub(FLEET, FleetAppointFragment.class);
        UnAppointIndirectFragment indirect = tab(host, UnAppointIndirectFragment.class, 1);
        ExpandableListView list = (ExpandableListView) indirect.getView().findViewById(R.id.elv_unentrust);
        open(list, indirect.groupTidanInfos, 0, 1);
        tick(list, 0, 0);
        indirect.getView().findViewById(R.id.btn_assign).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return latestAlert() != null && latestAlert().findViewById(R.id.spinner_vehicle) != null;
            }
        });
        AlertDialog assign = latestAlert();
        pick((Spinner) assign.findViewById(R.id.spinner_vehicle), "鲁B10001");
        pick((Spinner) assign.findViewById(R.id.spinner_driver), "测试司机甲");
        assign.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the warning's 取消 leaves the code unassigned
        awaitSimpleDialog("司机测试司机甲已有2个未完成的提箱任务，是否继续？").findViewById(R.id.button2).performClick();
        // fastjson's getString returns null for an absent key, so the record has no zpqy at all.
        assertNull(txm("6").getString("zpqy"));

        // fleet 已指派车辆: both the old and the new assignment; cancel one
        FleetAssignFragment assigned = tab(host, FleetAssignFragment.class, 3);
        ExpandableListView rows = (ExpandableListView) assigned.getView().findViewById(R.id.elv_assign);
        // Page 3 holds one assigned code, whose driver field is checked next.
        open(rows, assigned.groupTidanInfos, 0, 1);
        assertEquals("测试司机甲:370202198503120316", assigned.groupTidanInfos.get(0).getTidanInfos().get(0).sjsfzh);
        tap(rows, 0, 0); // on the fleet side: who entrusted the code
        AssignDetailActivity detail = next(host, AssignDetailActivity.class);
        assertEquals("HD2002", ((TextView) detail.findViewById(R.id.tv_sjwtdw)).getText().toString());
        tick(rows, 0, 0);
        assigned.getView().findViewById(R.id.btn_cancel_assign).performClick();
        ok(awaitSimpleDialog("确定要取消指派吗？"));
        awaitToast("取消指派成功");
        // Cancelling clears code 8's zpqy, and code 8 returns to page 1 beside code 6, so open now
        // waits for 2 codes.
        assertNull(txm("8").getString("zpqy"));
        open(list, indirect.groupTidanInfos, 0, 2);
    }

    @Test
    public void fleetEntrustRowWithoutOnwardEntrustShowsNoFleet() throws Exception {
        FragmentActivity host = hub(FLEET, FleetAppointFragment.class);
        FleetEntrustFragment onward = tab(host, FleetEntrustFragment.class, 2);
        ExpandableListView sent = (ExpandableListView) onward.getView().findViewById(R.id.elv_entrust);
        open(sent, onward.groupTidanInfos, 0, 1);
        ChildTidanInfo code = onward.groupTidanInfos.get(0).getTidanInfos().get(0);
        View row = sent.getExpandableListAdapter().getChildView(0, 0, false, null, sent);
        assertEquals("QDJY", ((TextView) row.findViewById(R.id.tv_entrust_fleet)).getText().toString());
        // The model is blanked and the row passed back as convertView, which shows that rebinding
        // overwrites the old fleet and state text instead of leaving it in the reused row.
        code.nextAppoint = null;
        code.rwzt1 = "未委托";
        sent.getExpandableListAdapter().getChildView(0, 0, false, row, sent);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_entrust_fleet)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_task_state)).getText().toString());
    }

    @Test
    public void fleetAssignedRowWithoutAssignTimeShowsNone() throws Exception {
        FragmentActivity host = hub(FLEET, FleetAppointFragment.class);
        FleetAssignFragment assigned = tab(host, FleetAssignFragment.class, 3);
        ExpandableListView rows = (ExpandableListView) assigned.getView().findViewById(R.id.elv_assign);
        open(rows, assigned.groupTidanInfos, 0, 1);
        ChildTidanInfo code = assigned.groupTidanInfos.get(0).getTidanInfos().get(0);
        View row = rows.getExpandableListAdapter().getChildView(0, 0, false, null, rows);
        assertFalse(((TextView) row.findViewById(R.id.tv_assign_time)).getText().toString().isEmpty());
        // Same reuse check for the assign time: a null zpsjsj must blank the text the row showed
        // before.
        code.zpsjsj = null;
        rows.getExpandableListAdapter().getChildView(0, 0, false, row, rows);
        assertEquals("", ((TextView) row.findViewById(R.id.tv_assign_time)).getText().toString());
    }

    @Test
    public void customerCancelsEntrustUnlessTheFleetAssignedIt() throws Exception {
        FragmentActivity host = hub(GOODS, GoodsAppointFragment.class);
        GoodsEntrustFragment entrusted = tab(host, GoodsEntrustFragment.class, 1);
        ExpandableListView list = (ExpandableListView) entrusted.getView().findViewById(R.id.elv_entrust);
        open(list, entrusted.groupTidanInfos, 0, 3);
        assertEquals("CD2001", entrusted.groupTidanInfos.get(0).getTidanInfos().get(0).zxwtqy);
        entrusted.getView().findViewById(R.id.btn_cancel_entrust).performClick();
        // Cancel with nothing ticked stops at a toast.
        awaitToast("请选择要取消委托的提箱码");

        tick(list, 0, 2); // 8800000009: assigned by the fleet
        entrusted.getView().findViewById(R.id.btn_cancel_entrust).performClick();
        ok(awaitSimpleDialog("确定要取消委托吗？"));
        // The server refuses, naming the code and who assigned it.
        awaitToast("提箱码8800000009已被CD2001指派车辆，不能取消委托");

        // A second tick on child 2 takes it back out, so the cancel covers children 0 and 1, codes
        // 6 and 7, checked below.
        tick(list, 0, 2);
        tick(list, 0, 0);
        tick(list, 0, 1);
        entrusted.getView().findViewById(R.id.btn_cancel_entrust).performClick();
        ok(awaitSimpleDialog("确定要取消委托吗？"));
        awaitToast("取消委托成功");
        assertTrue(txm("6").getJSONArray("entrusts").isEmpty());
        assertTrue(txm("7").getJSONArray("entrusts").isEmpty());
        UnAppointDirectFragment direct = tab(host, UnAppointDirectFragment.class, 0);
        // Both codes go back to page 0, which then shows 3 groups.
        awaitSize(direct.groupTidanInfos, 3);

        // a code's entrust details
        open(list, entrusted.groupTidanInfos, 0, 1);
        tap(list, 0, 0);
        EntrustDetailActivity detail = next(host, EntrustDetailActivity.class);
        assertEquals("8800000009", ((TextView) detail.findViewById(R.id.tv_tixiangma)).getText().toString());
        assertEquals("王收货", ((TextView) detail.findViewById(R.id.tv_contact)).getText().toString());
        assertEquals("CD2001", ((TextView) detail.findViewById(R.id.tv_entrust_fleet)).getText().toString());
        assertEquals("已指派", ((TextView) detail.findViewById(R.id.tv_task_state)).getText().toString());
    }

    @Test
    public void customerAssignedCodesCancelAndDetail() throws Exception {
        FragmentActivity host = hub(GOODS, GoodsAppointFragment.class);
        GoodsAssignFragment assigned = tab(host, GoodsAssignFragment.class, 2);
        ExpandableListView list = (ExpandableListView) assigned.getView().findViewById(R.id.elv_assign);
        open(list, assigned.groupTidanInfos, 0, 2);
        // zpcph is the vehicle plate that the detail screen shows next.
        assertEquals("鲁B67890", assigned.groupTidanInfos.get(0).getTidanInfos().get(0).zpcph);

        tap(list, 0, 0);
        AssignDetailActivity detail = next(host, AssignDetailActivity.class);
        assertEquals("鲁B67890", ((TextView) detail.findViewById(R.id.tv_vehicle_no)).getText().toString());
        assertEquals("450", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());

        // booked code: booking refused and the cancel is refused by the server
        tick(list, 0, 0);
        assigned.getView().findViewById(R.id.btn_bespeak).performClick();
        // Booking an already booked code ends at this dialog; nothing is confirmed.
        awaitSimpleDialog("8800000010已预约，请在已预约列表修改预约");
        assigned.getView().findViewById(R.id.btn_cancel_assign).performClick();
        ok(awaitSimpleDialog("确定要取消指派吗？"));
        // The confirmed cancel is refused by the server for the booked code.
        awaitToast("提箱码8800000010已预约，请先取消预约");

        tick(list, 0, 0);
        tick(list, 0, 1);
        assigned.getView().findViewById(R.id.btn_cancel_assign).performClick();
        ok(awaitSimpleDialog("确定要取消指派吗？"));
        awaitToast("取消指派成功");
        assertNull(txm("10").getString("sjsfzh"));
        assertEquals("HD2002", txm("9").getString("zpqy"));
        // Group 0 ends up with no codes once the cancel has reloaded the list.
        awaitSize(assigned.groupTidanInfos.get(0).getTidanInfos(), 0);

        // the list also reloads when the screen turns on
        txm("9").remove("zpqy");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        awaitSize(assigned.groupTidanInfos, 0);
    }

    @Test
    public void bookingStartsFromAnAppointListForOneCode() throws Exception {
        FragmentActivity host = hub(GOODS, GoodsAppointFragment.class);
        UnAppointDirectFragment direct = tab(host, UnAppointDirectFragment.class, 0);
        ExpandableListView list = (ExpandableListView) direct.getView().findViewById(R.id.elv_unentrust);
        open(list, direct.groupTidanInfos, 0, 3);
        direct.getView().findViewById(R.id.btn_bespeak).performClick();
        // Booking with nothing ticked stops at a toast.
        awaitToast("请选择要预约的提箱码");
        tick(list, 0, 0);
        tick(list, 0, 1);
        direct.getView().findViewById(R.id.btn_bespeak).performClick();
        // Two ticked codes are refused as well.
        awaitToast("只能选择一条提箱码进行预约");
        // Ticking child 1 again clears it and leaves only child 0, so the third press starts
        // BespeakActivity.
        tick(list, 0, 1);
        direct.getView().findViewById(R.id.btn_bespeak).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(BespeakActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries the code's terminal, its nwm value and a list of maps with the code
        // under "txmh".
        assertEquals("QQCT", intent.getStringExtra("txmt"));
        assertEquals("W", intent.getStringExtra("nwm"));
        assertEquals("8800000001", ((List<java.util.Map<String, String>>) intent.getSerializableExtra("txmIds")).get(0).get("txmh"));
        // Starting the booking leaves the appoint list as it was.
        assertFalse(direct.groupTidanInfos.isEmpty());
    }
}
