/*
 * Drives the vehicle deregistration, electronic licence reissue and deregistered-vehicle query
 * screens under Robolectric against StubServer. It checks the toast shown for each refused input
 * and the records StubServer holds afterwards. Deregistration tests query a plate and wait until
 * the result panel becomes visible. They then take a proof photo and wait until StubServer's
 * "upload" list grows by one before submitting, so the stored application can be compared with
 * that upload's url. Revoke tests build a row of the pending list, click its revoke button and
 * wait for the row count to drop, then check that the matching record is gone.
 */
package com.velvabex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONObject;
import com.velvabex.VehTest;
import com.velvabex.activity.ElecReviewingDetailActivity;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.qdg_container.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Plate lookup, deregistration, e-licence reissue, deregistered vehicle query, photo upload. */
public class VehicleLicenceTest extends VehTest {

    /**
     * Builds a new row view for position straight from the adapter (null convertView, so nothing
     * is recycled), which works whether or not the ListView has laid that row out; clicks on the
     * returned view's buttons act on that position.
     */
    static View row(FragmentActivity host, int position) {
        ListView list = (ListView) host.findViewById(R.id.listview);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void deregistrationWithPhotoThenRevoke() throws Exception {
        final FragmentActivity host = host(VehicleLogoutFragment.class);
        host.findViewById(R.id.btn_vehicle_query).performClick();
        // With the plate field empty, the query only prompts for a plate number.
        awaitToast("请输入车牌号");
        plate(host, R.id.et_vehicle_no, "鲁B99999");
        host.findViewById(R.id.btn_vehicle_query).performClick();
        // 鲁B99999 has no filed record, so the query reports none found; 鲁B10001 below has one.
        awaitToast("未查询到该车辆的备案信息");
        plate(host, R.id.et_vehicle_no, "鲁B10001");
        host.findViewById(R.id.btn_vehicle_query).performClick();
        // The lookup answers asynchronously; the result panel turning visible is the sign that the
        // response has been shown.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return host.findViewById(R.id.ll_query_result).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("LFWADRJF1K1000001", text(host, R.id.tv_vehicleframe_no));
        host.findViewById(R.id.btn_submit).performClick();
        // A found vehicle still can't be submitted until a deregistration type is chosen.
        awaitToast("请选择注销类型");

        ((RadioButton) ((RadioGroup) host.findViewById(R.id.rg_vehicle_logout_type)).getChildAt(0)).setChecked(true);
        // The upload count is read before the photo, so the wait below sees exactly one new upload
        // and get(uploads) picks that one.
        final int uploads = StubServer.state().list("upload").size();
        host.findViewById(R.id.fl_vehicle_scrap).performClick();
        shoot(host);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return StubServer.state().list("upload").size() == uploads + 1;
            }
        });
        // The url StubServer recorded for this upload is the value the application must carry as
        // scrapProvenPhoto.
        final String url = StubServer.state().list("upload").get(uploads).getString("url");
        settle();
        host.findViewById(R.id.btn_submit).performClick();
        awaitToast("申请提交成功，请等待审核");
        JSONObject apply = record("vehOut", "carNumber", "鲁B10001");
        // The first type button (index 0) is stored as applyType "1" and shown in the pending list
        // as 车辆报废.
        assertEquals("1", apply.getString("applyType"));
        assertEquals(url, apply.getString("scrapProvenPhoto"));
        // After a successful submit the result panel is hidden again, so the form is not left
        // showing the filed vehicle.
        assertEquals(View.GONE, host.findViewById(R.id.ll_query_result).getVisibility());

        // pending list: the seeded one and the new one; revoke the new one
        FragmentActivity pending = list(VehicleLogoutReviewingFragment.class);
        // The new application sits at row 0 ahead of the seeded one, as the plate check on that
        // row shows.
        awaitRows(adapter(pending), 2);
        View first = row(pending, 0);
        assertEquals("鲁B10001", text(first, R.id.tv_vehicle_no));
        assertEquals("车辆报废", text(first, R.id.tv_apply_type));
        first.findViewById(R.id.btn_revoke).performClick();
        awaitToast("撤销成功");
        awaitRows(adapter(pending), 1);
        // Revoking deletes the vehOut record for the plate, not just the row.
        assertTrue(records("vehOut", "carNumber", "鲁B10001").isEmpty());
        // The reviewed list keeps its single row, so the revoke touched only pending applications.
        awaitRows(adapter(list(VehicleLogoutReviewFragment.class)), 1);
    }

    @Test
    public void otherTypesPhotoIsNotSubmittedAsProof() throws Exception {
        final FragmentActivity host = host(VehicleLogoutFragment.class);
        plate(host, R.id.et_vehicle_no, "鲁B10001");
        host.findViewById(R.id.btn_vehicle_query).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return host.findViewById(R.id.ll_query_result).getVisibility() == View.VISIBLE;
            }
        });
        // types is kept so the test can switch the chosen type after the photo is taken.
        RadioGroup types = (RadioGroup) host.findViewById(R.id.rg_vehicle_logout_type);
        ((RadioButton) types.getChildAt(0)).setChecked(true);
        final int uploads = StubServer.state().list("upload").size();
        host.findViewById(R.id.fl_vehicle_scrap).performClick();
        shoot(host);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return StubServer.state().list("upload").size() == uploads + 1;
            }
        });
        settle();
        // the scrap proof is no registration certificate
        ((RadioButton) types.getChildAt(1)).setChecked(true);
        host.findViewById(R.id.btn_submit).performClick();
        // Type index 1 needs a registration certificate photo; the photo taken through
        // fl_vehicle_scrap doesn't count for it, so submit is refused and no record is written.
        awaitToast("请上传机动车登记证书");
        assertTrue(records("vehOut", "carNumber", "鲁B10001").isEmpty());
    }

    @Test
    public void failedProofUploadIsTold() throws Exception {
        final FragmentActivity host = host(VehicleLogoutFragment.class);
        plate(host, R.id.et_vehicle_no, "鲁B10001");
        host.findViewById(R.id.btn_vehicle_query).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return host.findViewById(R.id.ll_query_result).getVisibility() == View.VISIBLE;
            }
        });
        host.findViewById(R.id.fl_vehicle_scrap).performClick();
        // The server is stopped after the query succeeded and before the shot, so only the photo
        // upload fails and the user is asked to take the photo again.
        StubServer.stop();
        shoot(host);
        awaitToast("图片上传失败，请重新拍照");
    }

    @Test
    public void revokeDialogClosesThoughTheRowIsBoundAgain() throws Exception {
        FragmentActivity pending = host(VehicleLogoutReviewingFragment.class);
        awaitRows(adapter(pending), 1);
        final Dialog[] shown = new Dialog[1];
        // While this thread holds the state's monitor the revoke response can't arrive, which
        // leaves time to see the confirm dialog open and to build the row again.
        synchronized (StubServer.state()) { // the stand-in answers only after the row is bound again
            row(pending, 0).findViewById(R.id.btn_revoke).performClick();
            await(new Callable<Boolean>() {
                public Boolean call() {
                    shown[0] = ShadowDialog.getLatestDialog();
                    return shown[0] != null && shown[0].isShowing();
                }
            });
            // Binds position 0 anew while the revoke is in flight; the assertion below checks that
            // the dialog opened from the first row view still closes once the response arrives.
            row(pending, 0);
        }
        awaitToast("撤销成功");
        assertFalse(shown[0].isShowing());
    }

    @Test
    public void eLicenceReissueListedThenRevoked() throws Exception {
        final FragmentActivity host = host(ElectricLisenceFragment.class);
        plate(host, R.id.et_vehicle_no, "鲁B10002");
        host.findViewById(R.id.btn_electric_query).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return host.findViewById(R.id.ll_query_result).getVisibility() == View.VISIBLE;
            }
        });
        host.findViewById(R.id.btn_submit).performClick();
        awaitToast("请选择补办类型");
        ((RadioButton) ((RadioGroup) host.findViewById(R.id.rg_electric_lisence_type)).getChildAt(1)).setChecked(true);
        host.findViewById(R.id.btn_submit).performClick();
        awaitToast("申请提交成功，请等待审核");
        assertEquals("2", record("vehEno", "carNumber", "鲁B10002").getString("postRegisterType"));

        FragmentActivity pending = list(ElectricLisenceReviewingFragment.class);
        awaitRows(adapter(pending), 1);
        ListView list = (ListView) pending.findViewById(R.id.listview);
        View first = row(pending, 0);
        // The label for that type keeps a trailing space, and the assertion expects it.
        assertEquals("损失或失效 ", text(first, R.id.tv_buban_type));
        // An item click opens the detail screen for the row; tv_is_danger shows 否 for this record.
        list.performItemClick(first, 0, 0);
        ElecReviewingDetailActivity detail = next(pending, ElecReviewingDetailActivity.class);
        assertEquals("否", text(detail, R.id.tv_is_danger));
        first.findViewById(R.id.btn_revoke).performClick();
        awaitToast("撤销成功");
        awaitRows(adapter(pending), 0);
        assertTrue(records("vehEno", "carNumber", "鲁B10002").isEmpty());
        awaitRows(adapter(list(ElectricLisenceReviewFragment.class)), 1);
    }

    @Test
    public void deregisteredVehicleQuery() throws Exception {
        final FragmentActivity host = host(LogoutVehicleFragment.class);
        host.findViewById(R.id.btn_logoutvehicle_query).performClick();
        // With both plate and frame number empty, the query prompts for either one.
        awaitToast("请输入车牌号或车架号");
        ((android.widget.EditText) host.findViewById(R.id.et_vehicleframe_no)).setText("LFWADRJF1K1000001");
        host.findViewById(R.id.btn_logoutvehicle_query).performClick();
        // LFWADRJF1K1000001 is the frame of 鲁B10001, which is still filed, so it is not among
        // deregistered vehicles.
        awaitToast("未查询到符合条件的车辆");
        ((android.widget.EditText) host.findViewById(R.id.et_vehicleframe_no)).setText("LFWADRJF1K1000003");
        host.findViewById(R.id.btn_logoutvehicle_query).performClick();
        // The result is known by the plate field filling in with the vehicle found by frame
        // number.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "鲁B10003".equals(text(host, R.id.tv_vehicle_no));
            }
        });
        assertEquals("解放", text(host, R.id.tv_vehicle_brand));
    }
}
