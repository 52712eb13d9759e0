/*
 * Drives the plate maintenance screen for the seeded driver and checks each result against
 * StubServer's records. It waits for the two seeded plates, adds one through the form dialog,
 * tries a duplicate, then edits the first plate. Each tap on the title bar's right text or on a
 * row's edit button shows a new alert dialog, so dialog() is called again after every open to
 * reach the current form. The screen normalises input before sending: "b 88 66a" is stored as
 * 鲁B8866A, uppercased, with its spaces dropped and the prefix added.
 */
package com.galmetor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.galmetor.StationTestBase;
import com.velvabex.qdg_container.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubserver.StubServer;

/** The plate list (车牌号维护), adding and editing a plate. */
public class VehicleManageTest extends StationTestBase {

    /**
     * Plates owned by user id 1001. The test reads index 2 as the newly added plate, so it relies
     * on findAll keeping the store's order.
     */
    static List<JSONObject> plates() {
        return StubServer.state().findAll("staPlate", new stubserver.Store.Match() {
            public boolean test(JSONObject plate) {
                return "1001".equals(plate.getString("user_id"));
            }
        });
    }

    /**
     * The custom view of the most recently shown AlertDialog, i.e. the form that was just opened.
     */
    static View dialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    @Test
    public void listAddAndEditPlates() throws Exception {
        loginAs("13800000001");
        VehicleManageActivity screen = Robolectric.buildActivity(VehicleManageActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_vehicle);
        awaitRows(list, 2);
        assertText("鲁B12345", row(list, 0), R.id.tv_cph);

        // 新增
        screen.rightTextView.performClick();
        View form = dialog();
        form.findViewById(R.id.tv_confirm).performClick();
        awaitToast("请输入车牌号");
        ((EditText) form.findViewById(R.id.et_cph)).setText("b 88 66a");
        form.findViewById(R.id.tv_confirm).performClick();
        awaitToast("新增车牌号成功");
        awaitRows(list, 3);
        assertText("鲁B8866A", row(list, 2), R.id.tv_cph);
        JSONObject added = plates().get(2);
        assertEquals("鲁B8866A", added.getString("car_no"));
        assertEquals("测试司机甲", added.getString("user_name"));

        // "B12345" plus the prefix equals the seeded first plate, so the server refuses with a
        // dialog and the store keeps 3 plates.
        screen.rightTextView.performClick();
        form = dialog();
        ((EditText) form.findViewById(R.id.et_cph)).setText("B12345");
        form.findViewById(R.id.tv_confirm).performClick();
        ok(awaitDialog("车牌号鲁B12345已存在"));
        assertEquals(3, plates().size());

        // 编辑
        row(list, 0).findViewById(R.id.tv_edit).performClick();
        form = dialog();
        assertText("编辑车牌号", form, R.id.tv_title);
        assertText("鲁", form, R.id.tv_vehicle_no);
        assertText("B12345", form, R.id.et_cph);
        form.findViewById(R.id.tv_confirm).performClick(); // unchanged: closes, sends nothing
        // An unchanged submit only dismisses the form; no request is sent.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        row(list, 0).findViewById(R.id.tv_edit).performClick();
        form = dialog();
        ((EditText) form.findViewById(R.id.et_cph)).setText("");
        form.findViewById(R.id.tv_confirm).performClick();
        awaitToast("请输入车牌号");
        ((EditText) form.findViewById(R.id.et_cph)).setText("b12346");
        form.findViewById(R.id.tv_confirm).performClick();
        awaitToast("修改车牌号成功");
        // The row text changes only after the list reloads, so the test polls rather than
        // asserting once.
        await(() -> "鲁B12346".equals(text(row(list, 0), R.id.tv_cph)));
        assertEquals("鲁B12346", record("staPlate", "7001").getString("car_no"));
    }
}
