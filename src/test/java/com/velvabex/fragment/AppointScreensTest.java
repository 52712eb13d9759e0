/*
 * Tests the two ways a customer hands out pickup codes from the first tab of GoodsAppointFragment.
 * AssignVehicleActivity assigns ticked codes to a vehicle and driver, and EntrustFleetActivity
 * entrusts them to a fleet. Both take station and delivery fields and may ask for confirmation
 * before sending. Each screen must finish with its own result code, and the sent data is read back
 * from the stored code records through txm(). hub, tab, open, tick, pick, loaded and ok come from
 * AppointTest.
 */
package com.velvabex.fragment;

import static com.velvabex.fragment.AppointTest.GOODS;
import static com.velvabex.fragment.AppointTest.awaitSimpleDialog;
import static com.velvabex.fragment.AppointTest.awaitToast;
import static com.velvabex.fragment.AppointTest.hub;
import static com.velvabex.fragment.AppointTest.loaded;
import static com.velvabex.fragment.AppointTest.ok;
import static com.velvabex.fragment.AppointTest.open;
import static com.velvabex.fragment.AppointTest.pick;
import static com.velvabex.fragment.AppointTest.tab;
import static com.velvabex.fragment.AppointTest.tick;
import static com.velvabex.fragment.AppointTest.txm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvabex.AppTest;
import com.velvabex.activity.AssignVehicleActivity;
import com.velvabex.activity.EntrustFleetActivity;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.qdg_container.R;

import org.junit.Test;

import java.util.concurrent.Callable;

/** Assign to a vehicle and entrust to a fleet from 未委派, with delivery data. */
public class AppointScreensTest extends AppTest {

    /**
     * The direct fragment is taken from the host's first tab.
     */
    private static UnAppointDirectFragment direct(FragmentActivity host) throws Exception {
        return tab(host, UnAppointDirectFragment.class, 0);
    }

    private static ExpandableListView list(UnAppointDirectFragment direct) {
        return (ExpandableListView) direct.getView().findViewById(R.id.elv_unentrust);
    }

    /**
     * Saving finishes the screen only after the asynchronous reply, so the test polls
     * isFinishing().
     */
    private static void awaitFinished(final android.app.Activity screen) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    @Test
    public void customerAssignsTwoCodesWithDeliveryData() throws Exception {
        FragmentActivity host = hub(GOODS, GoodsAppointFragment.class);
        UnAppointDirectFragment direct = direct(host);
        ExpandableListView list = list(direct);
        // Pressing assign with nothing ticked is refused with a toast.
        direct.getView().findViewById(R.id.btn_assign).performClick();
        awaitToast("请选择要指派的提箱码");
        open(list, direct.groupTidanInfos, 1, 2);
        tick(list, 1, 0); // QQCTN
        open(list, direct.groupTidanInfos, 0, 3);
        tick(list, 0, 0); // QQCT
        direct.getView().findViewById(R.id.btn_assign).performClick();
        // Codes from different wharf phases cannot be assigned together. Unticking group 1 and
        // ticking a second group-0 code leaves two codes of the same wharf.
        awaitToast("只能选择同一期码头的提箱码进行指派");
        tick(list, 1, 0);
        tick(list, 0, 1);

        txm("2").put("sfyybz", "已预约"); // a booked code: the pre-check asks first
        direct.getView().findViewById(R.id.btn_assign).performClick();
        ok(awaitSimpleDialog("提箱码8800000002已预约，指派后请司机按预约时间提箱"));
        AssignVehicleActivity assign = next(host, AssignVehicleActivity.class);
        loaded((Spinner) assign.findViewById(R.id.spinner_driver));
        loaded((Spinner) assign.findViewById(R.id.spinner_vehicle));
        assign.findViewById(R.id.btn_assign).performClick();
        // Validation reports a missing vehicle first, and after vehicle and driver are picked it
        // reports the missing station.
        awaitToast("请选择车辆");
        pick((Spinner) assign.findViewById(R.id.spinner_vehicle), "鲁B67890");
        pick((Spinner) assign.findViewById(R.id.spinner_driver), "测试司机丙");
        assign.findViewById(R.id.btn_assign).performClick();
        awaitToast("请选择场站");
        pick((Spinner) assign.findViewById(R.id.spinner_station), "前湾一号场站");
        ((EditText) assign.findViewById(R.id.et_price)).setText("520");
        ((EditText) assign.findViewById(R.id.et_delivery_company)).setText("青岛示例电器有限公司");
        ((EditText) assign.findViewById(R.id.et_delivery_address)).setText("山东省青岛市黄岛区示例大道6号");
        ((EditText) assign.findViewById(R.id.et_contact)).setText("赵收货");
        ((EditText) assign.findViewById(R.id.et_contact_phone)).setText("13700000009");
        ((TextView) assign.findViewById(R.id.tv_arrive_time)).setText("2030-01-05 09:30");
        assign.findViewById(R.id.btn_assign).performClick();
        // The driver already has one unfinished task, so sending asks for confirmation before it
        // succeeds.
        ok(awaitSimpleDialog("司机测试司机丙已有1个未完成的提箱任务，是否继续？"));
        awaitToast("指派成功");
        awaitFinished(assign);
        assertEquals(0x133, shadowOf(assign).getResultCode());
        assertTrue(shadowOf(assign).getResultIntent().getBooleanExtra("success", false));
        // Both ticked codes, ids 1 and 2, must carry the same assignment, vehicle, driver, station
        // and contact. The typed arrive time comes back as epoch milliseconds in dcsj1.
        for (String id : new String[] {"1", "2"}) {
            JSONObject code = txm(id);
            assertEquals("HD2002", code.getString("zpqy"));
            assertEquals("鲁B67890", code.getString("zpcph"));
            assertEquals("测试司机丙:370211197809250158", code.getString("sjsfzh"));
            assertEquals("QDCZ01", code.getString("czdm1"));
            assertEquals("赵收货", code.getString("shlxr1"));
            assertEquals(1893807000000L, Long.parseLong(code.getString("dcsj1")));
        }
    }

    @Test
    public void customerEntrustsCodeToFleetAndPastTimeIsAsked() throws Exception {
        FragmentActivity host = hub(GOODS, GoodsAppointFragment.class);
        UnAppointDirectFragment direct = direct(host);
        ExpandableListView list = list(direct);
        open(list, direct.groupTidanInfos, 0, 3);
        tick(list, 0, 2);
        direct.getView().findViewById(R.id.btn_entrust).performClick();
        EntrustFleetActivity entrust = next(host, EntrustFleetActivity.class);
        loaded((Spinner) entrust.findViewById(R.id.spinner_fleet));
        // With no fleet chosen, the entrust is refused.
        entrust.findViewById(R.id.btn_entrust).performClick();
        awaitToast("请选择车队");
        pick((Spinner) entrust.findViewById(R.id.spinner_fleet), "青岛示例车队运输有限公司");
        pick((Spinner) entrust.findViewById(R.id.spinner_station), "黄岛二号场站");
        ((EditText) entrust.findViewById(R.id.et_contact)).setText("钱收货");
        ((TextView) entrust.findViewById(R.id.tv_arrive_time)).setText("2020-01-05 09:30");
        entrust.findViewById(R.id.btn_entrust).performClick();
        // The typed arrive time is in the past, so sending first asks whether to continue.
        ok(awaitSimpleDialog("到厂时间早于当前时间，是否继续？"));
        awaitToast("委托成功");
        awaitFinished(entrust);
        assertEquals(306, shadowOf(entrust).getResultCode());
        // The entrust is stored as the first element of code 3's entrusts array. It carries the
        // customer's code HD2002, the same value as zpqy above, and the chosen fleet's code
        // CD2001.
        JSONObject sent = txm("3").getJSONArray("entrusts").getJSONObject(0);
        assertEquals("HD2002", sent.getString("wtrqydm"));
        assertEquals("CD2001", sent.getString("bwtrqydm"));
        assertEquals("QDCZ02", sent.getString("czdm1"));
        assertEquals("钱收货", sent.getString("shlxr1"));
        assertEquals(1578187800000L, Long.parseLong(sent.getString("dcsj1")));
    }
}
