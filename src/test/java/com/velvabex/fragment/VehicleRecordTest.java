/*
 * Exercises the vehicle record (filing) screens: the application form whose spinners are filled by
 * dictionary requests, the per-state lists opened from the query tab, the modify screen for a
 * pending record, and the right-hand filter menu of the reviewed list. Tests set widgets directly
 * and upload photos by shooting, then waiting for StubServer's "upload" list to grow by one. They
 * then read the stored vehCar record to check which form value ended up in which field. Upload
 * counts are read before each shot so that the new entry can be found by index. Two tests depend
 * on holding StubServer.state()'s monitor, which holds back a response, to check what is sent
 * while a request is still open.
 */
package com.velvabex.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.velvabex.VehTest;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.activity.VehicleRecordModifyActivity;
import com.velvabex.qdg_container.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** Record application with its dictionaries, lists by state, modify a pending one. */
public class VehicleRecordTest extends VehTest {

    @Test
    public void applyFilesPendingRecordWithDictionaryValues() throws Exception {
        final FragmentActivity host = host(VehicleRecordFragment.class);
        // The form loads its dictionaries asynchronously; waiting until the insurance, brand and
        // power spinners hold 3, 4 and 5 entries ensures the choose() calls below find their
        // labels.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((Spinner) host.findViewById(R.id.spinner_insurance_name)).getCount() == 3
                        && ((Spinner) host.findViewById(R.id.spinner_vehicle_brand)).getCount() == 4
                        && ((Spinner) host.findViewById(R.id.spinner_power)).getCount() == 5;
            }
        });
        host.findViewById(R.id.btn_submit).performClick();
        // Validation starts with the plate number, so an untouched form is refused on that field
        // first.
        awaitToast("请输入车牌号");
        plate(host, R.id.et_vehicle_no, "鲁B30001");
        ((EditText) host.findViewById(R.id.et_vehicleframe_no)).setText("LFWADRJF1K3000001");
        // et_plate_no holds the trailer plate, stored below as plateNumber, separate from
        // carNumber.
        plate(host, R.id.et_plate_no, "鲁B3001挂");
        choose(host, R.id.spinner_power, "460");
        choose(host, R.id.spinner_vehicle_bridge, "4");
        // Brand, power and axle count are chosen by label, so the test doesn't depend on the order
        // of dictionary entries.
        choose(host, R.id.spinner_vehicle_brand, "东风");
        ((Spinner) host.findViewById(R.id.spinner_vehicle_type)).setSelection(2);
        ((EditText) host.findViewById(R.id.et_vehicle_weight)).setText("8800");
        ((EditText) host.findViewById(R.id.et_vehicle_load)).setText("31000");
        pickDate(host.findViewById(R.id.tv_register_time), 2023, 3, 15);
        ((EditText) host.findViewById(R.id.et_vehicle_phone)).setText("13812345678");
        ((RadioButton) ((android.widget.RadioGroup) host.findViewById(R.id.rg_isdanger)).getChildAt(1)).setChecked(true);
        ((RadioButton) ((android.widget.RadioGroup) host.findViewById(R.id.rg_iscustom_vehicle)).getChildAt(0)).setChecked(true);
        // Insurance is chosen by its label, but the record stores the dictionary id ("2" below),
        // while brand is stored by name and power as the integer 460.
        choose(host, R.id.spinner_insurance_name, "平安财险");
        ((EditText) host.findViewById(R.id.et_insurance_no)).setText("PA-778899");
        pickDate(host.findViewById(R.id.tv_insurance_starttime), 2024, 1, 1);
        pickDate(host.findViewById(R.id.tv_insurance_endtime), 2025, 1, 1);
        // Count taken before the licence photo so get(uploads) later returns this upload's entry.
        final int uploads = stubserver.StubServer.state().list("upload").size();
        host.findViewById(R.id.fl_lisence_photo).performClick();
        shoot(host);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return stubserver.StubServer.state().list("upload").size() == uploads + 1;
            }
        });
        settle();
        host.findViewById(R.id.btn_submit).performClick();
        awaitToast("备案申请提交成功，请等待审核");

        JSONObject car = record("vehCar", "carNumber", "鲁B30001");
        // A new application is filed under memberId M2001 with auditStatus 0, the state the
        // pending list reads.
        assertEquals("M2001", car.getString("memberId"));
        assertEquals(0, car.getIntValue("auditStatus"));
        assertEquals("东风", car.getString("brandName"));
        assertEquals(460, car.getIntValue("enginePower"));
        assertEquals(1, car.getIntValue("workType"));
        assertEquals("2", car.getString("insuranceId"));
        assertEquals(1, car.getIntValue("isThrowAptitude"));
        assertEquals("鲁B3001挂", car.getString("plateNumber"));
        // The licence photo from fl_lisence_photo lands in registrationImage.
        assertEquals(stubserver.StubServer.state().list("upload").get(uploads).getString("url"), car.getString("registrationImage"));

        // the same plate again is refused while it is filed
        host.findViewById(R.id.btn_submit).performClick();
        // The form keeps its values after success, so a second submit checks the same plate and is
        // refused.
        awaitToast("该车辆已备案或正在审核中");
    }

    @Test
    public void submitWithDictionariesNotLoadedAsksForThem() throws Exception {
        loginAs(FLEET);
        // the dictionary requests fail, so their spinners stay empty
        stubserver.StubServer.stop();
        // list() opens the form after the server has stopped, so none of its dictionary requests
        // can succeed.
        FragmentActivity host = list(VehicleRecordFragment.class);
        plate(host, R.id.et_vehicle_no, "鲁B30002");
        ((EditText) host.findViewById(R.id.et_vehicleframe_no)).setText("LFWADRJF1K3000002");
        plate(host, R.id.et_plate_no, "鲁B3002挂");
        host.findViewById(R.id.btn_submit).performClick();
        // The plate fields pass, so validation stops at the first dictionary-backed field, engine
        // power, whose spinner has no entries.
        awaitToast("请选择发动机马力");
    }

    @Test
    public void listsByStateAndModifyPendingRecord() throws Exception {
        // the query tab opens each state's list in FragmentActivity
        FragmentActivity query = host(VehicleRecordQueryFragment.class);
        // Each state entry in the query tab starts FragmentActivity with the list fragment's class
        // name in the "fragment" extra.
        query.findViewById(R.id.tv_preview_fail).performClick();
        Intent started = shadowOf(query).getNextStartedActivity();
        assertEquals(VehicleRecordPreviewFailFragment.class.getName(), started.getStringExtra("fragment"));
        // Building the activity from the captured intent hosts the list the same way a real start
        // would.
        FragmentActivity fail = Robolectric.buildActivity(FragmentActivity.class, started).setup().get();
        awaitRows(adapter(fail), 1);
        ListView failList = (ListView) fail.findViewById(R.id.listview);
        // The failure list shows each record's rejection reason in tv_previewfail_reason.
        assertEquals("行驶证照片不清晰", text(failList.getAdapter().getView(0, null, failList), R.id.tv_previewfail_reason));

        // The seeded records give one passed, two reviewed and two pending rows.
        awaitRows(adapter(list(VehicleRecordPreviewSuccessFragment.class)), 1);
        awaitRows(adapter(list(VehicleRecordReviewDoneFragment.class)), 2);
        FragmentActivity pending = list(VehicleRecordReviewingFragment.class);
        awaitRows(adapter(pending), 2);
        ListView rows = (ListView) pending.findViewById(R.id.listview);
        android.view.View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("鲁B10004", text(first, R.id.tv_vehicle_no));

        // 修改 opens the modify screen with the row's record
        first.findViewById(R.id.btn_modify).performClick();
        // The modify screen opens prefilled with the row's record, here the frame number of
        // 鲁B10004.
        VehicleRecordModifyActivity modify = next(pending, VehicleRecordModifyActivity.class);
        assertEquals("LFWADRJF1K1000004", text(modify, R.id.et_vehicleframe_no));
        ((EditText) modify.findViewById(R.id.et_vehicle_phone)).setText("");
        modify.findViewById(R.id.btn_submit).performClick();
        awaitToast("请输入随车电话");
        ((EditText) modify.findViewById(R.id.et_vehicle_phone)).setText("13866660000");
        ((EditText) modify.findViewById(R.id.et_insurance_no)).setText("PDAA-NEW-1");
        final int uploads = stubserver.StubServer.state().list("upload").size();
        // The road photo slot (fl_road_photo) is stored as certificateImage, as checked below.
        modify.findViewById(R.id.fl_road_photo).performClick();
        shoot(modify);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return stubserver.StubServer.state().list("upload").size() == uploads + 1;
            }
        });
        settle();
        modify.findViewById(R.id.btn_submit).performClick();
        awaitToast("备案申请修改成功");

        JSONObject car = record("vehCar", "carNumber", "鲁B10004");
        assertEquals("13866660000", car.getString("phone"));
        assertEquals("PDAA-NEW-1", car.getString("insuranceNumber"));
        assertEquals(stubserver.StubServer.state().list("upload").get(uploads).getString("url"), car.getString("certificateImage"));
        // memberId stays M2001, so the modify keeps the record's owner.
        assertEquals("M2001", car.getString("memberId"));
        assertEquals("changed in place, no new record", 7, records("vehCar", "memberId", "M2001").size());
    }

    @Test
    public void photoStillUploadingSendsNoOtherSlotsImage() throws Exception {
        loginAs(FLEET);
        FragmentActivity pending = list(VehicleRecordReviewingFragment.class);
        awaitRows(adapter(pending), 2);
        ListView rows = (ListView) pending.findViewById(R.id.listview);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_modify).performClick();
        final VehicleRecordModifyActivity modify = next(pending, VehicleRecordModifyActivity.class);
        // The licence image already on file, kept to check that the submit below leaves it
        // unchanged.
        String licence = record("vehCar", "carNumber", "鲁B10004").getString("registrationImage");
        final int uploads = stubserver.StubServer.state().list("upload").size();
        // The road photo upload completes first, so its url is available when submit is clicked.
        modify.findViewById(R.id.fl_road_photo).performClick();
        shoot(modify);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return stubserver.StubServer.state().list("upload").size() == uploads + 1;
            }
        });
        settle();
        // the stand-in answers the licence photo's upload only after the submit has gone out
        synchronized (stubserver.StubServer.state()) {
            modify.findViewById(R.id.fl_lisence_photo).performClick();
            shoot(modify);
            await(new Callable<Boolean>() {
                public Boolean call() {
                    // The thumbnail shows as soon as the photo is taken, before its upload has
                    // answered.
                    return ((android.widget.ImageView) modify.findViewById(R.id.iv_lisence_photo)).getDrawable() != null;
                }
            });
            // Submit goes out while the licence upload is still open.
            modify.findViewById(R.id.btn_submit).performClick();
        }
        awaitToast("备案申请修改成功");
        // registrationImage keeps its old url: neither the unfinished licence upload nor the road
        // photo's url is sent in the licence slot.
        assertEquals(licence, record("vehCar", "carNumber", "鲁B10004").getString("registrationImage"));
    }

    @Test
    public void rightMenuFiltersTheList() throws Exception {
        loginAs(FLEET);
        FragmentActivity done = list(VehicleRecordReviewDoneFragment.class);
        awaitRows(adapter(done), 2);
        // the menu slides in from the right edge (a swipe on a device)
        java.lang.reflect.Field menu = VehicleRecordReviewDoneFragment.class.getDeclaredField("menu");
        menu.setAccessible(true);
        ((com.jeremyfeinstein.slidingmenu.lib.SlidingMenu) menu.get(find(done, VehicleRecordReviewDoneFragment.class))).toggle();
        plate(done, R.id.et_vehicle_no, "鲁B10002");
        done.findViewById(R.id.btn_record_query).performClick();
        awaitRows(adapter(done), 1);
        // A query empties the plate field, so the next query filters by date alone.
        assertEquals("", text(done, R.id.et_vehicle_no));
        ((com.jeremyfeinstein.slidingmenu.lib.SlidingMenu) menu.get(find(done, VehicleRecordReviewDoneFragment.class))).toggle();
        // With the plate field empty, the date filter alone leaves one of the two reviewed rows.
        pickDate(done.findViewById(R.id.tv_filter_time1), 2024, 5, 19);
        done.findViewById(R.id.btn_record_query).performClick();
        awaitRows(adapter(done), 1);
    }

    @Test
    public void filteredListStaysFilteredOnRefresh() throws Exception {
        loginAs(FLEET);
        FragmentActivity done = list(VehicleRecordReviewDoneFragment.class);
        awaitRows(adapter(done), 2);
        VehicleRecordReviewDoneFragment fragment = find(done, VehicleRecordReviewDoneFragment.class);
        java.lang.reflect.Field menu = VehicleRecordReviewDoneFragment.class.getDeclaredField("menu");
        menu.setAccessible(true);
        ((com.jeremyfeinstein.slidingmenu.lib.SlidingMenu) menu.get(fragment)).toggle();
        plate(done, R.id.et_vehicle_no, "鲁B10002");
        done.findViewById(R.id.btn_record_query).performClick();
        awaitRows(adapter(done), 1);
        // a pull to refresh reloads the same filtered list
        fragment.onRefresh();
        final android.support.v4.widget.SwipeRefreshLayout swipe =
                (android.support.v4.widget.SwipeRefreshLayout) done.findViewById(R.id.swiperefreshlayout);
        // The refresh is over once the SwipeRefreshLayout stops its spinner.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !swipe.isRefreshing();
            }
        });
        // The query empties the plate field, so keeping one row (鲁B10002) shows the refresh reused
        // the filter kept from the query rather than the field.
        assertEquals(1, adapter(done).getDataSize());
        ListView rows = (ListView) done.findViewById(R.id.listview);
        assertEquals("鲁B10002", text(rows.getAdapter().getView(0, null, rows), R.id.tv_vehicle_no));
    }
}
