/*
 * Tests vehicle screens against records kept by StubServer. The insurance screen looks up a plate
 * and saves the insurer, the policy number, the dates and an uploaded photo. The violation query
 * shows lock details and gets a plate back from PlateNoActivity through an activity result.
 * DriverCheckActivity handles pending checks through a chain of dialogs. awaitDialog and click
 * drive those chains: each step waits for a dialog newer than the last one and taps a button by
 * its label.
 */
package com.velvabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvabex.VehTest;
import com.velvabex.qdg_container.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Insurance, violation query with the plate keyboard, a driver's pending checks. */
public class VehicleCheckTest extends VehTest {

    /** Waits for a new dialog (after the given one) and returns it. */
    static Dialog awaitDialog(final Dialog after) throws Exception {
        // Accepts only a showing dialog that is not `after` and not a ProgressDialog, so a loading
        // spinner or the dialog just answered is never returned. Passing null accepts the first
        // real dialog.
        await(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d != after && d.isShowing() && !(d instanceof android.app.ProgressDialog);
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, String label) {
        // Tries the standard AlertDialog buttons and the three custom position buttons in that
        // order. It taps the first visible Button with the label and throws AssertionError if none
        // has it, so a wrong label fails the test at once.
        for (int id : new int[] {R.id.button1, R.id.button2, R.id.button3, R.id.btn_front, R.id.btn_middle, R.id.btn_behind}) {
            View b = dialog.findViewById(id);
            if (b instanceof Button && label.equals(((Button) b).getText().toString()) && b.getVisibility() == View.VISIBLE) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    @Test
    public void insuranceMaintainedForLookedUpVehicle() throws Exception {
        loginAs(FLEET);
        final InsuranceMaintainActivity screen = Robolectric.buildActivity(InsuranceMaintainActivity.class).setup().get();
        // plate() from VehTest fills the plate field; the query fills the insurer spinner (three
        // entries) and shows the result panel.
        plate(screen, R.id.et_vehicle_no, "鲁B10002");
        screen.findViewById(R.id.btn_vehicle_query).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((Spinner) screen.findViewById(R.id.spinner_insurance_name)).getCount() == 3
                        && screen.findViewById(R.id.ll_query_result).getVisibility() == View.VISIBLE;
            }
        });
        choose(screen, R.id.spinner_insurance_name, "平安财险");
        ((EditText) screen.findViewById(R.id.et_insurance_no)).setText("PA-2025-0001");
        pickDate(screen.findViewById(R.id.tv_insurance_starttime), 2025, 1, 1);
        pickDate(screen.findViewById(R.id.tv_insurance_endtime), 2026, 1, 1);
        screen.findViewById(R.id.btn_confirm_change).performClick();
        // Saving without a policy photo is refused with a toast before any record changes.
        awaitToast("请上传保单照片！");

        // The upload count is read before the photo is taken, so the wait ends on exactly one new
        // upload. The index `uploads` then addresses that upload, whose url must become
        // insuranceImage.
        final int uploads = StubServer.state().list("upload").size();
        screen.findViewById(R.id.fl_insurance_photo).performClick();
        shoot(screen);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return StubServer.state().list("upload").size() == uploads + 1;
            }
        });
        settle();
        screen.findViewById(R.id.btn_confirm_change).performClick();
        awaitToast("保险信息修改成功");
        JSONObject car = record("vehCar", "carNumber", "鲁B10002");
        // The chosen insurer 平安财险 is expected to be stored as insuranceId "2".
        assertEquals("2", car.getString("insuranceId"));
        assertEquals("PA-2025-0001", car.getString("insuranceNumber"));
        assertEquals(StubServer.state().list("upload").get(uploads).getString("url"), car.getString("insuranceImage"));
        assertTrue(car.getLongValue("insuranceEnddate") > car.getLongValue("insuranceStartdate"));
        // A successful save hides the result panel again.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_query_result).getVisibility());
    }

    @Test
    public void violationQueryShowsLocksAndUnknownPlate() throws Exception {
        loginAs("13800000001");
        // The cph extra makes the screen query 鲁B10002 as soon as it starts, with nothing typed.
        Intent withPlate = new Intent(RuntimeEnvironment.getApplication(), PeccancyQueryActivity.class).putExtra("cph", "鲁B10002");
        final PeccancyQueryActivity screen = Robolectric.buildActivity(PeccancyQueryActivity.class, withPlate).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return screen.findViewById(R.id.ll_query_result).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("已锁车", text(screen, R.id.tv_lock_vehicle_state));
        assertEquals("平台锁车原因：超速行驶未处理", text(screen, R.id.tv_lock_reason));
        assertEquals("LOCK-QQCT", text(screen, R.id.tv_lock_wharf));
        assertEquals(1, ((android.widget.ExpandableListView) screen.findViewById(R.id.elv_peccancy_result)).getExpandableListAdapter().getGroupCount());

        // the plate keyboard: a short plate is refused, a full one comes back to the query
        screen.findViewById(R.id.et_vehicle_number).performClick();
        // The start intent is captured before next() consumes it, because receiveResult needs the
        // same intent to deliver the keyboard's result back to the query screen.
        Intent toKeys = shadowOf(screen).peekNextStartedActivity();
        PlateNoActivity keys = next(screen, PlateNoActivity.class);
        ((TextView) keys.findViewById(R.id.codeTextView)).setText("鲁B12");
        keys.findViewById(R.id.okButton).performClick();
        assertTrue(((TextView) awaitDialog(null).findViewById(R.id.messageTextView)).getText().toString().contains("请输入正确的车牌号码"));
        ((TextView) keys.findViewById(R.id.codeTextView)).setText("鲁B77777");
        keys.findViewById(R.id.okButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(keys).getResultCode());
        shadowOf(screen).receiveResult(toKeys, Activity.RESULT_OK, shadowOf(keys).getResultIntent());
        assertEquals("鲁B77777", text(screen, R.id.et_vehicle_number));
        screen.findViewById(R.id.btn_wharf_query).performClick();
        // 鲁B77777 has no vehicle record, so the wharf query ends in the not-found toast.
        awaitToast("查询车辆不存在");
    }

    @Test
    public void plateKeyboardKeepsTypedCharactersWhenTheProvinceChanges() throws Exception {
        PlateNoActivity keys = Robolectric.buildActivity(PlateNoActivity.class).setup().get();
        settle();
        ((TextView) keys.findViewById(R.id.codeTextView)).setText("鲁B77777");
        ((Spinner) keys.findViewById(R.id.spinner_province_select)).setSelection(1);
        settle();
        // Choosing spinner position 1 replaces only the province character and keeps the rest:
        // 鲁B77777 becomes 京B77777.
        assertEquals("京B77777", text(keys, R.id.codeTextView));
    }

    @Test
    public void driverHandlesPendingChecksThroughTheDialogue() throws Exception {
        loginAs("13800000001");
        // An unread message for user 1001 is added so the screen shows it as the numbered title
        // line, with a trailing space, as asserted below.
        JSONObject notice = new JSONObject();
        notice.put("userId", "1001");
        notice.put("title", "待检处理");
        notice.put("message", "您有2项待检，请及时处理");
        notice.put("read_flag", "未读");
        notice.put("sendTime", System.currentTimeMillis());
        StubServer.state().add("message", notice);
        final DriverCheckActivity screen = Robolectric.buildActivity(DriverCheckActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.lv_check);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Both pending checks must be listed and the title loaded before any dialog is
                // started.
                return list.getAdapter() != null && list.getAdapter().getCount() == 2
                        && text(screen, R.id.tv_title).length() > 0;
            }
        });
        assertEquals("1. 您有2项待检，请及时处理 ", text(screen, R.id.tv_title));

        screen.findViewById(R.id.btn_check).performClick();
        Dialog ask = awaitDialog(null);
        // 是 leads to the position dialog, and 前 leads to the result dialog. Its title and message
        // joined must read as one sentence, and both checks are marked 已处理.
        click(ask, "是");
        Dialog position = awaitDialog(ask);
        click(position, "前");
        Dialog done = awaitDialog(position);
        assertEquals("待检处理成功，请到前位待检", ((TextView) done.findViewById(R.id.titleTextView)).getText().toString()
                + ((TextView) done.findViewById(R.id.messageTextView)).getText().toString());
        assertEquals(2, records("vehCheck", "djzt", "已处理").size());

        // With every check handled, a refresh finds nothing and shows the empty-data toast.
        screen.findViewById(R.id.btn_refresh).performClick();
        awaitToast("暂无数据~");
    }

    @Test
    public void pickUpCardModeAndDecliningThePickUp() throws Exception {
        loginAs("13800000001");
        // needCard "Y" on check 1 switches the first question to a card pick-up choice. Answering
        // 否 shows the decline dialog and processes nothing.
        StubServer.state().byId("vehCheck", "1").put("needCard", "Y");
        DriverCheckActivity screen = Robolectric.buildActivity(DriverCheckActivity.class).setup().get();
        screen.findViewById(R.id.btn_check).performClick();
        Dialog ask = awaitDialog(null);
        click(ask, "否");
        Dialog declined = awaitDialog(ask);
        // Here message comes before title in the concatenation, the reverse of the earlier check.
        assertEquals("您已选择不提箱，请在提箱前完成待检处理", ((TextView) declined.findViewById(R.id.messageTextView)).getText().toString()
                + ((TextView) declined.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(0, records("vehCheck", "djzt", "已处理").size());

        screen.findViewById(R.id.btn_check).performClick();
        Dialog again = awaitDialog(declined);
        click(again, "是");
        Dialog card = awaitDialog(again);
        // Confirming an empty card field is refused with a toast and the card dialog stays open,
        // so the card number is then typed into that same dialog.
        click(card, "确定");
        awaitToast("请输入提箱卡");
        ((EditText) card.findViewById(R.id.et_txk)).setText("TXK-0088");
        click(card, "确定");
        // Waiting for the dialog after the card dialog makes sure the save has returned before the
        // stored checks are read; check 1 gets the card and check 2 gets txwz "M".
        awaitDialog(card);
        assertEquals("TXK-0088", StubServer.state().byId("vehCheck", "1").getString("txk"));
        assertEquals("M", StubServer.state().byId("vehCheck", "2").getString("txwz"));
    }
}
