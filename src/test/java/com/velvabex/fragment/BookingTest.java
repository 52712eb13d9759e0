/*
 * Covers the goods owner's booking hub. One test ticks an unbooked code, picks the second terminal
 * plan in BespeakActivity, then checks the record and both page counts. The other marks code 4 as
 * booked in the record, finds it with the booked page's search and starts a change of booking.
 * tickRow builds a fresh row from the list adapter and clicks its first CheckBox, as
 * AppointTest.tick does for expandable lists.
 */
package com.velvabex.fragment;

import static com.velvabex.fragment.AppointTest.GOODS;
import static com.velvabex.fragment.AppointTest.awaitSimpleDialog;
import static com.velvabex.fragment.AppointTest.awaitSize;
import static com.velvabex.fragment.AppointTest.awaitToast;
import static com.velvabex.fragment.AppointTest.firstCheckBox;
import static com.velvabex.fragment.AppointTest.hub;
import static com.velvabex.fragment.AppointTest.ok;
import static com.velvabex.fragment.AppointTest.tab;
import static com.velvabex.fragment.AppointTest.txm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvabex.AppTest;
import com.velvabex.activity.BespeakActivity;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.qdg_container.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** The booking hub: unbooked and booked codes, booking onto a terminal plan, changing a booking. */
public class BookingTest extends AppTest {

    static void tickRow(ListView list, int position) {
        // A fresh row built with a null convertView; the click acts only through the listeners
        // that getView attaches to it.
        firstCheckBox(list.getAdapter().getView(position, null, list)).performClick();
    }

    @Test
    public void customerBooksAnUnbookedCodeOntoTodaysPlan() throws Exception {
        FragmentActivity host = hub(GOODS, SuitcaseCodeBespeakFragment.class);
        assertEquals("提箱预约", ((TextView) host.getSupportActionBar().getCustomView().findViewById(R.id.actionBarTitle)).getText().toString());
        SuitcaseUnBespeakFragment unbooked = tab(host, SuitcaseUnBespeakFragment.class, 0);
        awaitSize(unbooked.childTidanInfos, 6); // own free codes and the assigned 8800000011
        ListView list = (ListView) unbooked.getView().findViewById(R.id.lv_unbespeak);
        unbooked.getView().findViewById(R.id.btn_bespeak).performClick();
        awaitToast("请选择要预约的提箱码");
        assertEquals("8800000001", unbooked.childTidanInfos.get(0).ic);
        // Ticks 8800000001, the first unbooked code, which is the one booked below.
        tickRow(list, 0);
        unbooked.getView().findViewById(R.id.btn_bespeak).performClick();
        final BespeakActivity bespeak = next(host, BespeakActivity.class);

        final ListView plans = (ListView) bespeak.findViewById(R.id.lv_trailer);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return plans.getAdapter().getCount() == 3; // QQCT 外贸: 8, 14 and 20 o'clock
            }
        });
        bespeak.findViewById(R.id.btn_bespeak).performClick();
        awaitToast("请选择一个计划");
        // Position 1 is the second plan, the 14 o'clock one, which the jhh check below expects.
        plans.performItemClick(plans.getAdapter().getView(1, null, plans), 1, 1);
        bespeak.findViewById(R.id.btn_bespeak).performClick();
        ok(awaitSimpleDialog("预约成功"));
        assertEquals("已预约", txm("1").getString("sfyybz"));
        // jhh is the terminal, W, eight digits and the hour 14.
        assertTrue(txm("1").getString("jhh").matches("QQCT-W-\\d{8}-14"));
        awaitSize(unbooked.childTidanInfos, 5); // the list reloads on the booking's event

        SuitcaseBespeakedFragment booked = tab(host, SuitcaseBespeakedFragment.class, 1);
        // The booked page now holds the code it had before plus the new booking.
        awaitSize(booked.tidanInfos, 2);
    }

    @Test
    public void bookedCodesSearchAndChange() throws Exception {
        FragmentActivity host = hub(GOODS, SuitcaseCodeBespeakFragment.class);
        final SuitcaseBespeakedFragment booked = tab(host, SuitcaseBespeakedFragment.class, 1);
        com.velvabex.AppTest.await(() -> booked.tidanInfos.size() == 1); // the tab's first load (one booked code)
        // Marking code 4 booked in the record, with a start time, lets the search below find it.
        txm("4").put("sfyybz", "已预约");
        txm("4").put("zxyykssj", 1765929600000L);
        booked.getView().findViewById(R.id.iv_query).performClick();
        AlertDialog query = ShadowAlertDialog.getLatestAlertDialog();
        RadioGroup by = (RadioGroup) query.findViewById(R.id.rg_query_condition);
        ((RadioButton) by.getChildAt(2)).setChecked(true);
        query.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("请输入提箱码");
        ((EditText) query.findViewById(R.id.et_query_content)).setText("8800000004");
        query.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("查询成功");
        assertEquals(1, booked.tidanInfos.size());
        assertEquals("QQCTN", booked.tidanInfos.get(0).txmt);

        ListView list = (ListView) booked.getView().findViewById(R.id.lv_bespeak);
        booked.getView().findViewById(R.id.btn_modify_bespeak).performClick();
        awaitToast("请选择要修改预约的提箱码");
        tickRow(list, 0);
        booked.getView().findViewById(R.id.btn_modify_bespeak).performClick();
        Intent change = shadowOf(host).getNextStartedActivity();
        assertEquals(BespeakActivity.class.getName(), change.getComponent().getClassName());
        // is_modify tells BespeakActivity that it is changing a booking, and txmt carries the
        // code's terminal.
        assertTrue(change.getBooleanExtra("is_modify", false));
        assertEquals("QQCTN", change.getStringExtra("txmt"));
    }
}
