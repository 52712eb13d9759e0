/*
 * Tests the return-box bill screens for the seeded driver against StubServer. It covers the
 * per-booking bill list in edit and read-only modes, the edit form's validation order, the bill
 * entry page's search, and the history page's filter. bills() opens BespeakHistoryBackBoxActivity
 * with the booking id and edit flag as intent extras. The fragment tests start from host() and
 * reuse StationBookingTest's page, pager and awaitData helpers to reach the tab fragments. The
 * edit test submits again and again so that each validation toast shows in the order the form
 * checks its fields.
 */
package com.galmetor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.framework.core.base.BaseActivity;
import com.galmetor.StationTestBase;
import com.galmetor.activity.BespeakHistoryBackBoxActivity;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.qdg_container.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** A booking's return-box bills (回箱单信息), editing a box's cargo data, bill entry and bill history. */
public class BackBoxBillTest extends StationTestBase {

    /**
     * resvid selects the booking whose bills are listed; is_edit decides whether the rows offer
     * editing.
     */
    static BespeakHistoryBackBoxActivity bills(String resvid, boolean edit) throws Exception {
        loginAs("13800000001");
        Intent intent = new Intent().putExtra("resvid", resvid).putExtra("is_edit", edit);
        return Robolectric.buildActivity(BespeakHistoryBackBoxActivity.class, intent).setup().get();
    }

    static void fill(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Presses the positive button of the latest alert dialog, which is the bill form's save.
     */
    static void save() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void editTheCargoDataOfAReturnedBox() throws Exception {
        BespeakHistoryBackBoxActivity screen = bills("5001", true);
        ListView list = (ListView) screen.findViewById(R.id.lv_back_box);
        awaitRows(list, 2);
        assertText("SL20260001", content(screen), R.id.tv_slh);
        assertText("示例航运", content(screen), R.id.tv_cgs);
        assertText("已提空箱，请及时录入回箱单货物信息", content(screen), R.id.tv_tips);
        View first = row(list, 0);
        assertText("TGHU1234567", first, R.id.tv_xh);
        // Row 0 has no cargo data entered yet, so its edit action is enabled; row 1's is not.
        assertTrue(first.findViewById(R.id.tv_edit).isEnabled());
        assertFalse(row(list, 1).findViewById(R.id.tv_edit).isEnabled()); // entered already

        first.findViewById(R.id.tv_edit).performClick();
        View form = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertText("TGHU1234567", form, R.id.tv_xh);
        save();
        // Each save stops at the first failing check. The order is: product name, weight unit,
        // minimum weight, cargo limit, then volume.
        awaitToast("请输入品名");
        fill(form, R.id.et_pm, "电子产品");
        fill(form, R.id.et_js, "50");
        fill(form, R.id.et_zl, "0.3");
        save();
        awaitToast("请选择重量单位");
        ((RadioButton) ((RadioGroup) form.findViewById(R.id.rg_unit)).getChildAt(1)).setChecked(true); // 吨
        save();
        // 0.3 吨 is 300 kg, below the 500 kg floor. The unit check passed first, so the weight is
        // compared after conversion.
        awaitToast("重量不能低于500千克");
        fill(form, R.id.et_zl, "29");
        save();
        // 29 吨 exceeds the box's cargo limit; the next value, 9.5, passes both weight checks.
        awaitToast("重量不能超过货物限重");
        fill(form, R.id.et_zl, "9.5");
        save();
        awaitToast("请输入体积");
        fill(form, R.id.et_tj, "30");
        save();
        ok(awaitDialog("回箱单信息保存成功"));
        awaitRows(list, 2);
        // After saving, row 0's edit action turns disabled, as row 1's was before.
        await(() -> !row(list, 0).findViewById(R.id.tv_edit).isEnabled());
        assertText("9.5吨", row(list, 0), R.id.tv_zl);
        assertEquals("电子产品", record("staBackBox", "6001").getString("pm"));
        assertEquals("9.5", record("staBackBox", "6001").getString("weight"));
        assertEquals("吨", record("staBackBox", "6001").getString("unit"));
        // The stored bill now has is_cz_edit "1", the state asserted for rows that were already
        // entered.
        assertEquals("1", record("staBackBox", "6001").getString("is_cz_edit"));
    }

    @Test
    public void weighedBillsAreReadOnly() throws Exception {
        BespeakHistoryBackBoxActivity screen = bills("5003", false);
        ListView list = (ListView) screen.findViewById(R.id.lv_back_box);
        awaitRows(list, 1);
        // Booking 5003 opened read-only: each row hides its ll container and the screen hides the
        // tips line.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ll).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_tips).getVisibility());
        assertText("40HC", row(list, 0), R.id.tv_xxcc);
    }

    @Test
    public void billEntryListsOpenBillsAndQueriesOneBox() throws Exception {
        FragmentActivity host = host(DriverBackboxFragment.class);
        // The bill entry page is the host's first tab; page() waits until its view exists.
        final View v = StationBookingTest.page(host, BoxBillEditFragment.class).getView();
        ListView list = (ListView) v.findViewById(R.id.lv_back_box);
        awaitRows(list, 2); // the boxes of booking 5001, not weighed in yet
        assertText("回箱单", content(host), R.id.actionBarTitle);

        // The search checks the acceptance number first, then the box number, and shows a toast
        // for whichever is empty.
        v.findViewById(R.id.btn_search).performClick();
        awaitToast("请输入受理号");
        fill(v, R.id.et_slh, "SL20260001");
        v.findViewById(R.id.btn_search).performClick();
        awaitToast("请输入箱号");
        // Typed in lowercase, yet it still finds box TGHU7654321's bill, whose data is asserted
        // below.
        fill(v, R.id.et_xh, "tghu7654321");
        v.findViewById(R.id.btn_search).performClick();
        awaitRows(list, 1);
        assertText("机械配件", row(list, 0), R.id.tv_pm);
        assertText("8600千克", row(list, 0), R.id.tv_zl);
        assertText("28000千克", row(list, 0), R.id.tv_hwxz);

        fill(v, R.id.et_xh, "NOPE0000000");
        v.findViewById(R.id.btn_search).performClick();
        // An unknown box number empties the list and shows the empty-state text.
        awaitText((android.widget.TextView) v.findViewById(R.id.tv_empty), "没有回箱单信息");

        ((BaseActivity) host).rightTextView2.performClick(); // 刷新
        // Refresh reloads both open bills and clears the box-number field.
        awaitRows(list, 2);
        assertText("", v, R.id.et_xh);
    }

    @Test
    public void billHistoryListAndFilter() throws Exception {
        FragmentActivity host = host(DriverBackboxFragment.class);
        // Switch to tab 1 first, so page() can find the history fragment once its view is made.
        StationBookingTest.pager(host).setCurrentItem(1);
        BackBoxHistoryFragment history = StationBookingTest.page(host, BackBoxHistoryFragment.class);
        ListView list = (ListView) history.getView().findViewById(R.id.listview);
        // awaitData is used here because it counts the adapter's data rows, not its footer rows.
        StationBookingTest.awaitData(list, 2);
        View newest = row(list, 0);
        assertText("TGHU7654321", newest, R.id.tv_xh);
        assertText("120件", newest, R.id.tv_js);
        assertText("8600千克", newest, R.id.tv_zl);
        // Weights keep their own unit: row 0 shows kilograms and row 1 shows tons.
        assertText("12.6吨", row(list, 1), R.id.tv_zl);

        ((BaseActivity) host).rightTextView.performClick(); // 筛选
        View form = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The partial box number "CSLU" narrows the history to the one box whose number starts
        // with it.
        fill(form, R.id.et_xh, "CSLU");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StationBookingTest.awaitData(list, 1);
        assertText("CSLU4000001", row(list, 0), R.id.tv_xh);
        assertText("前湾示例码头", row(list, 0), R.id.tv_hxdd);
    }
}
