/*
 * Exercises TrackActivity, AddressSelectActivity and the delivery-address screens against
 * StubServer. After each action a step waits with awaitCount, awaitToast or await, because the
 * replies arrive asynchronously. select and idle run the main looper after spinner changes and
 * dialog clicks, so that posted callbacks such as the next spinner level's load actually happen.
 * The delivery-address cases look up StubServer.state() by consignee name through address, so
 * saves, default changes and deletes are asserted on the stored records as well as on the screens.
 */
package com.velvabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvabex.AppTest;
import com.velvabex.bean.Area;
import com.velvabex.bean.Province;
import com.velvabex.qdg_container.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Tracking, the region/address picker and the delivery addresses, against the server stand-in. */
public class DriverAddressTrackTest extends AppTest {

    /**
     * Waits until the view has an adapter holding exactly n items; the null check covers views
     * whose adapter is set only once a reply arrives.
     */
    static void awaitCount(final android.widget.AdapterView<?> view, final int n) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return view.getAdapter() != null && view.getAdapter().getCount() == n;
            }
        });
    }

    /**
     * showedToast matches any toast shown since toasts were last reset, not only the latest one.
     */
    static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /**
     * setSelection posts its item-selected callback, so idling the main looper runs it, and with
     * it the load of the next spinner level.
     */
    static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Returns the stored jyAddress record with that consignee; the waits below treat null as
     * meaning the record is absent, for example after a rename or a delete.
     */
    static JSONObject address(String consignee) {
        return StubServer.state().find("jyAddress", "consignee", consignee);
    }

    // by box number (one timeline), by plate (one row per task), an empty field, no match
    @Test
    public void trackBoxAndTruck() throws Exception {
        loginAs("13900000001");
        TrackActivity track = Robolectric.buildActivity(TrackActivity.class).setup().get();
        final ListView lv = (ListView) track.findViewById(R.id.lv_track);
        track.findViewById(R.id.btn_track_query).performClick();
        // An empty box number is refused at once, so the toast is read without waiting.
        assertEquals("请输入箱号", ShadowToast.getTextOfLatestToast());

        ((EditText) track.findViewById(R.id.et_query_content)).setText("TGHU2000001");
        track.findViewById(R.id.btn_track_query).performClick();
        // A box number gives one timeline of 8 steps, and the last step reads 结束指令.
        awaitCount(lv, 8);
        View last = lv.getAdapter().getView(7, null, lv);
        assertEquals("结束指令", ((TextView) last.findViewById(R.id.tv_track_status)).getText().toString());

        ((EditText) track.findViewById(R.id.et_query_content)).setText("NOSUCHBOX1");
        track.findViewById(R.id.btn_track_query).performClick();
        awaitToast("暂无数据");

        // Spinner position 2 switches the query to plate number, which reads et_query_vehicle
        // instead of the box field.
        select((Spinner) track.findViewById(R.id.spinner_query_condition), 2);
        ((TextView) track.findViewById(R.id.et_query_vehicle)).setText("鲁B12345");
        track.findViewById(R.id.btn_track_query).performClick();
        // The plate query gives 4 rows, one for each of that truck's tasks.
        awaitCount(lv, 4);
        // a task of another fleet is not tracked by this one
        ((TextView) track.findViewById(R.id.et_query_vehicle)).setText("鲁B67890");
        track.findViewById(R.id.btn_track_query).performClick();
        awaitToast("暂无数据");
    }

    // province / city / district from the server, the checks, the result for the caller
    @Test
    public void pickRegionAndDetailAddress() throws Exception {
        loginAs("13900000001");
        AddressSelectActivity pick = Robolectric.buildActivity(AddressSelectActivity.class).setup().get();
        Spinner province = (Spinner) pick.findViewById(R.id.spinner_province);
        Spinner city = (Spinner) pick.findViewById(R.id.spinner_city);
        Spinner district = (Spinner) pick.findViewById(R.id.spinner_district);
        awaitCount(province, 3);
        // Confirming with nothing chosen stops at the province check, before any later check runs.
        pick.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请选择省", ShadowToast.getTextOfLatestToast());
        select(province, 1);
        // Each selection loads the next level, so the city spinner and then the district spinner
        // are awaited in turn.
        awaitCount(city, 3);
        select(city, 1);
        awaitCount(district, 3);
        select(district, 2);
        pick.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        ((EditText) pick.findViewById(R.id.et_detail_address)).setText("前湾港路 1号");
        pick.findViewById(R.id.tv_confirm).performClick();
        // Result code 309 returns the chosen Province and Area beans; the detail address comes
        // back with the typed space removed.
        assertEquals(309, shadowOf(pick).getResultCode());
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals("370000", ((Province) result.getSerializableExtra("province")).getProvinceCode());
        assertEquals("黄岛区", ((Area) result.getSerializableExtra("district")).getCnName());
        assertEquals("前湾港路1号", result.getStringExtra("detailAddress"));
    }

    // list, add (an empty name is refused first), edit twice, make default, delete
    @Test
    public void deliveryAddresses() throws Exception {
        loginAs("13800000001");
        DeliveryAddressActivity list = Robolectric.buildActivity(DeliveryAddressActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_delivery_address);
        // This user has two stored addresses at the start.
        awaitCount(lv, 2);

        list.rightTextView.performClick();
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing positive on the empty form is refused with a toast while the dialog stays open,
        // so the same dialog is filled in and submitted again.
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("收货人姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isShowing());
        ((EditText) add.findViewById(R.id.et_delivery_name)).setText("赵收货");
        ((EditText) add.findViewById(R.id.et_delivery_phone)).setText("13700000003");
        select((Spinner) add.findViewById(R.id.spinner_province), 1);
        select((Spinner) add.findViewById(R.id.spinner_city), 1);
        select((Spinner) add.findViewById(R.id.spinner_district), 1);
        ((EditText) add.findViewById(R.id.et_detail_address)).setText("香港中路9号");
        add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return address("赵收货") != null;
            }
        });
        // The stored regionCode holds the district name that the picker showed at position 1.
        assertEquals("市南区", address("赵收货").getString("regionCode"));

        // Clicking row 1 starts DeliveryDetailActivity for a result; the detail screen is built
        // from that started intent.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        DeliveryDetailActivity detail = Robolectric.buildActivity(DeliveryDetailActivity.class, intent).setup().get();
        final View save = detail.findViewById(R.id.btn_save_modify);
        EditText name = (EditText) detail.findViewById(R.id.et_delivery_name);
        name.setText("李主任");
        // A successful save disables the save button, so waiting for it to turn disabled waits for
        // the reply.
        save.performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !save.isEnabled();
            }
        });
        // Only the name changed, so the stored city is the one the record already had.
        assertEquals("石家庄市", address("李主任").getString("cityCode"));
        // a later edit can be saved again; a picker opened and cancelled keeps the address
        name.setText("李主管");
        // Editing any field after a save enables the button again.
        assertTrue(save.isEnabled());
        detail.findViewById(R.id.et_delivery_address).performClick();
        // Cancelling the picker must keep the region and the detail address, which are checked
        // after the save below.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        save.performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return address("李主管") != null;
            }
        });
        assertEquals("长安区", address("李主管").getString("regionCode"));
        assertEquals("示例路8号", address("李主管").getString("detailAddress"));

        // Setting this address as default clears the isDefautAddress flag on the user's other
        // address.
        detail.findViewById(R.id.btn_set_default).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return address("李主管").getBooleanValue("isDefautAddress");
            }
        });
        assertFalse(address("王经理").getBooleanValue("isDefautAddress"));

        // done is a final copy of detail so that the anonymous Callable can read it.
        final DeliveryDetailActivity done = detail;
        // Deleting from the title bar asks for confirmation; after it the record is gone and the
        // screen sets result code 302 with a request_success extra.
        detail.rightTextView.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return address("李主管") == null && shadowOf(done).getResultCode() == 302;
            }
        });
        assertEquals("request_success", shadowOf(detail).getResultIntent().getStringExtra("success"));
    }

    // an address picker closed with the back key keeps the address, as 取消 does
    @Test
    public void addressPickerClosedByBackKeepsTheAddress() throws Exception {
        loginAs("13800000001");
        DeliveryAddressActivity list = Robolectric.buildActivity(DeliveryAddressActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_delivery_address);
        awaitCount(lv, 2);
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        DeliveryDetailActivity detail = Robolectric.buildActivity(DeliveryDetailActivity.class, intent).setup().get();
        ((EditText) detail.findViewById(R.id.et_delivery_name)).setText("李经理");
        detail.findViewById(R.id.et_delivery_address).performClick();
        // Closing the picker with back must leave the region and detail address as they were, the
        // same as 取消 does.
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        idle();
        detail.findViewById(R.id.btn_save_modify).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return address("李经理") != null;
            }
        });
        assertEquals("长安区", address("李经理").getString("regionCode"));
        assertEquals("示例路8号", address("李经理").getString("detailAddress"));
    }
}
