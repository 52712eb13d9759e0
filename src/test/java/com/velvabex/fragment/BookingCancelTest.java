/*
 * Opens the booking hub as the goods owner and turns to the booked page. Cancelling with nothing
 * ticked must stop at a toast. Then it ticks the single booked code, confirms, and checks code 9's
 * record and the emptied list.
 */
package com.velvabex.fragment;

import static com.velvabex.fragment.AppointTest.GOODS;
import static com.velvabex.fragment.AppointTest.awaitSimpleDialog;
import static com.velvabex.fragment.AppointTest.awaitSize;
import static com.velvabex.fragment.AppointTest.awaitToast;
import static com.velvabex.fragment.AppointTest.hub;
import static com.velvabex.fragment.AppointTest.ok;
import static com.velvabex.fragment.AppointTest.tab;
import static com.velvabex.fragment.AppointTest.txm;
import static com.velvabex.fragment.BookingTest.tickRow;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.velvabex.AppTest;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.qdg_container.R;

import org.junit.Test;

/** The customer cancels a booking from 已预约. */
public class BookingCancelTest extends AppTest {

    @Test
    public void customerCancelsABooking() throws Exception {
        FragmentActivity host = hub(GOODS, SuitcaseCodeBespeakFragment.class);
        SuitcaseBespeakedFragment booked = tab(host, SuitcaseBespeakedFragment.class, 1);
        // Exactly one booked code must be loaded before cancelling.
        awaitSize(booked.tidanInfos, 1);
        booked.getView().findViewById(R.id.btn_cancel_bespeak).performClick();
        awaitToast("请选择要取消预约的提箱码");
        tickRow((ListView) booked.getView().findViewById(R.id.lv_bespeak), 0);
        booked.getView().findViewById(R.id.btn_cancel_bespeak).performClick();
        ok(awaitSimpleDialog("确定要取消预约吗？"));
        // The second dialog is the success notice, which also needs ok.
        ok(awaitSimpleDialog("取消预约成功"));
        assertEquals("未预约", txm("9").getString("sfyybz"));
        awaitSize(booked.tidanInfos, 0);
    }
}
