/*
 * Tests the forwarder, shipping-agent and station EIR screens and the public query, each opened
 * through the EirTest host helpers on StubServer data. Every step taps a button or ticks a list
 * row the way a user would, then checks the toast or dialog and the changed records on the server.
 * tick, click and choose drive the lists and spinners. attach puts a fee file and two photo links
 * on a record, and feeAndPhotos then checks that a detail screen shows, opens and downloads them.
 * Several steps tick the same row twice to clear a selection before the next action.
 */
package com.valrara.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.leon.lfilepickerlibrary.utils.Constant;
import com.valrara.activity.FreightForwardingEirDetailActivity;
import com.valrara.activity.FreightForwardingEirHisDetailActivity;
import com.valrara.activity.ModifyBadBoxStatusActivity;
import com.valrara.activity.ShippingAgencyEirDetailActivity;
import com.valrara.activity.StationEirDetailActivity;
import com.valrara.activity.StationEirHistoryDetailActivity;
import com.valrara.bean.ValueChildInfo;
import com.valrara.bean.ValueGroupInfo;
import com.framework.core.viewbigimage.ViewBigImageActivity;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.utils.PhotoUtil;
import com.velvabex.qdg_container.PublicQueryDetailActivity;
import com.velvabex.qdg_container.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Forwarder, shipping-agent and station EIR and the public query, through their hosts. */
public class CompanyEirTest extends EirTest {

    /**
     * UTF-8 bytes of a short text. They serve both as the stored fee attachment and as the
     * expected contents of the downloaded or picked file.
     */
    static final byte[] FEE = "费用明细 350.00".getBytes(StandardCharsets.UTF_8);

    /**
     * Each EIR fragment keeps its grouped list under R.id.listview, which is cast here.
     */
    static ExpandableListView listOf(Fragment f) {
        return (ExpandableListView) f.getView().findViewById(R.id.listview);
    }

    /** Ticks a child's (or, child -1, a group's) check box as a tap does. */
    static void tick(ExpandableListView list, int group, int child) {
        // Builds a new row from the adapter, with no convertView, instead of finding the row on
        // screen, so it works even when the group is collapsed. A negative child picks the group
        // row. Clicking the check box flips its state, so calling tick again on the same row
        // clears the selection; the tests use this several times.
        View row = child < 0 ? list.getExpandableListAdapter().getGroupView(group, false, null, list)
                : list.getExpandableListAdapter().getChildView(group, child, false, null, list);
        find(row, CheckBox.class).performClick();
    }

    static void click(Fragment f, int button) {
        f.getView().findViewById(button).performClick();
    }

    /** Picks the spinner's entry of that label once the list has come. */
    static void choose(final Spinner spinner, final String label) throws Exception {
        // await repeats the call until it returns true, because the spinner's adapter may still be
        // null or empty while the station list is loading. The first entry whose toString equals
        // the label is selected.
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
                    if (label.equals(spinner.getAdapter().getItem(i).toString())) {
                        spinner.setSelection(i);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** A stored fee file and two photos on a record, as a station's bad-box save leaves them. */
    static void attach(String id) {
        // The file is stored under a path, and the record's URL ends in that same path, so a
        // download of the URL is served this file. badContImage holds two URLs joined by ";",
        // which a detail screen shows as two photos.
        StubServer.state().putFile("/eir/upload/fee/90_fee-detail.txt", FEE, "text/plain");
        eir(id).put("contCostEnclosure", "https://container-app.example/eir/upload/fee/90_fee-detail.txt");
        eir(id).put("badContImage", "https://container-app.example/eir/upload/img/1_a.png;https://container-app.example/eir/upload/img/2_b.png");
    }

    /** On a detail screen: the fee file downloads and opens; a photo opens the viewer. */
    static void feeAndPhotos(final Activity detail) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The stored name "90_fee-detail.txt" is shown as "fee-detail.txt", without the
                // prefix up to the underscore.
                return "fee-detail.txt".equals(text(detail.getWindow().getDecorView(), R.id.tv_fymx));
            }
        });
        ViewGroup photos = (ViewGroup) detail.findViewById(R.id.fl);
        // One child per ";"-separated image URL.
        assertEquals(2, photos.getChildCount());
        // Tapping the second photo opens the viewer at position 1, with both image URIs in its
        // list.
        photos.getChildAt(1).performClick();
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(ViewBigImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(2, viewer.getStringArrayListExtra("imageuri").size());

        // Tapping the file name starts the download, and the view intent appears only once it has
        // finished.
        detail.findViewById(R.id.tv_fymx).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(detail).peekNextStartedActivity() != null;
            }
        });
        assertEquals(Intent.ACTION_VIEW, shadowOf(detail).getNextStartedActivity().getAction());
        // The file lands in the external cache under its shown name, with exactly the bytes the
        // stub served.
        assertArrayEquals(FEE, Files.readAllBytes(new File(detail.getExternalCacheDir(), "fee-detail.txt").toPath()));
    }

    @Test
    public void forwarderSeesOwnBillsQueriesAndOpensDetails() throws Exception {
        // attach runs before the host is opened, so record 5 is loaded with its attachment.
        attach("5");
        FragmentActivity host = host(GOODS, FreightForwardEirFragment.class);
        FreightForwardingEirFragment mine = tab(host, FreightForwardingEirFragment.class);
        // The first bill has three containers and no returned seizures. returnSeizureNum is a
        // string.
        List<ValueGroupInfo> groups = groups(listOf(mine), 3);
        assertEquals("QDEIR0001", groups.get(0).billOfLadingNo);
        assertEquals(3, groups.get(0).getChildren().size());
        assertEquals("0", groups.get(0).returnSeizureNum);

        click(mine, R.id.iv_query);
        ((EditText) dialog("查询").findViewById(R.id.et_xh)).setText("MSKU 4567890");
        press("查询", "查询");
        groups = groups(listOf(mine), 1);
        // Called directly with a null view: group 0, child 0.
        mine.onChildClick(listOf(mine), null, 0, 0, 0);
        FreightForwardingEirDetailActivity detail = next(host, FreightForwardingEirDetailActivity.class);
        feeAndPhotos(detail);
        assertEquals("MSKU4567890", text(detail.getWindow().getDecorView(), R.id.tv_xh));

        // Switches the host to its second page, the history.
        page(host, 1);
        FreightForwardingHistoryFragment his = tab(host, FreightForwardingHistoryFragment.class);
        assertEquals("QDEIR0003", groups(listOf(his), 1).get(0).billOfLadingNo);
        his.onChildClick(listOf(his), null, 0, 0, 0);
        // The history detail loads asynchronously, so its container number is awaited.
        final FreightForwardingEirHisDetailActivity hd = next(host, FreightForwardingEirHisDetailActivity.class);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "OOLU5678901".equals(text(hd.getWindow().getDecorView(), R.id.tv_xh));
            }
        });
    }

    @Test
    public void shippingAgentCancelsDepositOfAWholeBillAndChangesTheYard() throws Exception {
        FragmentActivity host = host(SHIPPING, ShippingAgencyEirHomeFragment.class);
        ShippingAgencyEirFragment mine = tab(host, ShippingAgencyEirFragment.class);
        ExpandableListView list = listOf(mine);
        List<ValueGroupInfo> groups = groups(list, 3);
        // With nothing ticked, the button only shows a toast.
        click(mine, R.id.btn_cancel_box);
        awaitToast("请选择一票数据取消押箱");
        // Only one container of bill 1 is ticked, and the cancel is refused because it must cover
        // the whole bill. Ticking the second row makes it whole.
        tick(list, 1, 0);
        click(mine, R.id.btn_cancel_box);
        awaitToast("请选择整票取消押箱");
        tick(list, 1, 1);
        click(mine, R.id.btn_cancel_box);
        press("请确认是否进行取消押箱处理？", "确定");
        awaitToast("取消押箱成功");
        // Records 4 and 5, the two rows of bill 1, are released; record 1 on another bill keeps
        // "0".
        assertEquals("1", eir("4").getString("returnSeizureStatus"));
        assertEquals("1", eir("5").getString("returnSeizureStatus"));
        assertEquals("0", eir("1").getString("returnSeizureStatus"));
        assertEquals("1", reloaded(list, groups).get(1).returnSeizureAll);

        // rows of two yards are refused; one yard's rows move to another yard
        tick(list, 0, 1);
        tick(list, 2, 0);
        click(mine, R.id.btn_modify_station);
        awaitToast("请选择返空场站一致的数据");
        // Ticking (0,1) again clears it, which leaves only the row of one yard.
        tick(list, 0, 1);
        click(mine, R.id.btn_modify_station);
        Dialog modify = dialog("修改返空场站");
        Spinner spinner = (Spinner) modify.findViewById(R.id.spinner_station);
        // Confirming with the placeholder entry is refused by a toast.
        choose(spinner, "请选择");
        modify.findViewById(R.id.tv_confirm).performClick();
        awaitToast("请选择要修改的现返空场站");
        // Choosing the row's current yard gets the "no change needed" dialog, and the modify
        // dialog stays usable for another choice.
        choose(spinner, "黄岛示例场站");
        modify.findViewById(R.id.tv_confirm).performClick();
        press("现返空场站与原返空场站一致，无需修改", "确定");
        choose(spinner, "前湾示例场站");
        modify.findViewById(R.id.tv_confirm).performClick();
        awaitToast("修改成功");
        // Record 7, the remaining ticked row, now holds both the new yard's code and its name.
        assertEquals("QWZC", eir("7").getString("placeOfReturnCode"));
        assertEquals("前湾示例场站", eir("7").getString("placeOfReturn"));

        // detail and history
        mine.onChildClick(list, null, 0, 0, 0);
        final ShippingAgencyEirDetailActivity detail = next(host, ShippingAgencyEirDetailActivity.class);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "CSNU2345678".equals(text(detail.getWindow().getDecorView(), R.id.tv_xh));
            }
        });
        page(host, 1);
        // Shipping-agent history holds one bill.
        assertEquals("QDEIR0003", groups(listOf(tab(host, ShippingAgencyHistoryFragment.class)), 1).get(0).billOfLadingNo);
    }

    @Test
    public void stationSeizesCancelsReceivingAndSavesABadBox() throws Exception {
        FragmentActivity host = host(STATION, StationEirHomeFragment.class);
        StationEirFragment mine = tab(host, StationEirFragment.class);
        ExpandableListView list = listOf(mine);
        List<ValueGroupInfo> groups = groups(list, 2);
        // Bill 1 already has one seized container.
        assertEquals("1", groups.get(1).seizureNum);

        // seize, then release
        click(mine, R.id.btn_kdjk);
        awaitToast("请选择要扣单/解扣处理的数据");
        // Record 3 is not seized, so the same button asks to seize it. On the seized record 5 at
        // (1,1) it asks to release instead.
        tick(list, 0, 0);
        click(mine, R.id.btn_kdjk);
        press("请确认是否进行扣单处理？", "确定");
        awaitToast("扣单成功");
        assertEquals("1", eir("3").getString("seizureFlag"));
        // Reloads after each change on the server, so later ticks apply to fresh rows.
        groups = reloaded(list, groups);
        tick(list, 1, 1);
        click(mine, R.id.btn_kdjk);
        press("请确认是否进行解扣处理？", "确定");
        awaitToast("解扣成功");
        assertEquals("0", eir("5").getString("seizureFlag"));

        // the driver-confirmed box needs the driver side first (22222, 发送申请)
        groups = reloaded(list, groups);
        // Record 4 was confirmed by the driver, so after the first confirmation a second dialog
        // offers to send an application. That creates an eirApply entry for its container with
        // eirId "4".
        tick(list, 1, 0);
        click(mine, R.id.btn_qxsx);
        press("请确认是否进行取消收箱处理？", "确定");
        press("司机已还箱确认", "发送申请");
        awaitToast("申请已发送");
        assertEquals("4", StubServer.state().find("eirApply", "containerNo", "MSKU3456789").getString("eirId"));
        // Clears (1,0) and ticks record 3, whose cancel of receiving goes through and sets
        // pickUpFlag to "3".
        tick(list, 1, 0);
        tick(list, 0, 0);
        click(mine, R.id.btn_qxsx);
        press("请确认是否进行取消收箱处理？", "确定");
        awaitToast("取消收箱成功");
        assertEquals("3", eir("3").getString("pickUpFlag"));

        // not received yet → refused
        groups = reloaded(list, groups);
        // A row not yet received is refused for bad-box handling. The second tick clears it before
        // the next step.
        tick(list, 0, 1);
        click(mine, R.id.btn_bad_box);
        press("尚未收箱，不能进行坏箱处理", "确定");
        tick(list, 0, 1);

        // branch yard
        tick(list, 0, 2);
        click(mine, R.id.btn_modify_station);
        Dialog branch = dialog("修改返空分站");
        choose((Spinner) branch.findViewById(R.id.spinner_station), "前湾示例场站二分站");
        branch.findViewById(R.id.tv_confirm).performClick();
        awaitToast("分站修改成功");
        assertEquals("QWZC02", eir("2").getString("branchPlaceOfReturnCode"));

        // bad-box record with a fee file, saved
        reloaded(list, groups);
        tick(list, 1, 1);
        // Opens the bad-box screen for record 5 at (1,1).
        click(mine, R.id.btn_bad_box);
        final ModifyBadBoxStatusActivity bad = next(host, ModifyBadBoxStatusActivity.class);
        ((EditText) bad.findViewById(R.id.et_fy)).setText("480.50");
        ((EditText) bad.findViewById(R.id.et_baddiscr)).setText("箱顶 破损");
        File fee = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fee.pdf");
        Files.write(fee.toPath(), FEE);
        // Stands in for the file picker's answer: a list with one path under Constant.RESULT_INFO.
        Intent picked = new Intent().putStringArrayListExtra(Constant.RESULT_INFO, new ArrayList<String>(Arrays.asList(fee.getPath())));
        bad.findViewById(R.id.tv_path).performClick();
        // Tapping tv_path started the picker, and its intent is answered with RESULT_OK and the
        // picked path.
        shadowOf(bad).receiveResult(shadowOf(bad).getNextStartedActivity(), Activity.RESULT_OK, picked);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "fee.pdf".equals(text(bad.getWindow().getDecorView(), R.id.tv_get_path));
            }
        });
        // a photo: the cropped picture (as after the camera) is uploaded into the grid
        PhotoUtil.startPhotoZoom(bad, Uri.fromFile(fee), 3, 2);
        Intent crop = shadowOf(bad).getNextStartedActivity();
        File photo = new File(PhotoUtil.photoAddress);
        // The folder of photoAddress may not exist yet in the test environment.
        photo.getParentFile().mkdirs();
        // A five-byte picture that is not empty, unlike the empty one that
        // aRefusedPhotoUploadKeepsTheFeeFile uses to get a refusal.
        Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(bad).receiveResult(crop, Activity.RESULT_OK, new Intent());
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The grid gains an entry only after the upload has finished.
                return ((GridView) bad.findViewById(R.id.grid_photo)).getAdapter().getCount() >= 1;
            }
        });
        bad.rightTextView.performClick();
        press("请确认是否保存所填信息？", "确定");
        awaitToast("保存成功");
        assertTrue(bad.isFinishing());
        assertEquals("480.50", eir("5").getString("contPrice"));
        assertEquals("箱顶破损", eir("5").getString("badContRemark"));
        String url = eir("5").getString("contCostEnclosure");
        // The path from "/eir/" on is how the stub keys stored files, so both uploads must be
        // present on the server.
        assertNotNull(StubServer.state().file(url.substring(url.indexOf("/eir/"))));
        String image = eir("5").getString("badContImage");
        assertTrue(image, image.contains("/eir/upload/img/"));
        assertNotNull(StubServer.state().file(image.substring(image.indexOf("/eir/"))));

        // the fee file and photos of the detail, and the history
        attach("5");
        // Group 1, child 1 is record 5.
        mine.onChildClick(list, null, 1, 1, 0);
        feeAndPhotos(next(host, StationEirDetailActivity.class));
        page(host, 1);
        StationHistoryFragment his = tab(host, StationHistoryFragment.class);
        groups(listOf(his), 1);
        his.onChildClick(listOf(his), null, 0, 0, 0);
        final StationEirHistoryDetailActivity hd = next(host, StationEirHistoryDetailActivity.class);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "OOLU5678901".equals(text(hd.getWindow().getDecorView(), R.id.tv_xh));
            }
        });
    }

    @Test
    public void aRefusedPhotoUploadKeepsTheFeeFile() throws Exception {
        attach("5");
        loginAs(STATION);
        // Opens the bad-box screen directly with record 5 as a ValueChildInfo under "bad_box",
        // after the station login.
        Intent intent = new Intent().putExtra("bad_box", eir("5").toJavaObject(ValueChildInfo.class));
        ModifyBadBoxStatusActivity bad = Robolectric.buildActivity(ModifyBadBoxStatusActivity.class, intent).setup().get();
        assertEquals("fee-detail.txt", text(bad.getWindow().getDecorView(), R.id.tv_get_path));
        // a crop that left an empty picture: the server refuses the upload
        PhotoUtil.startPhotoZoom(bad, Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "fee.pdf")), 3, 2);
        Intent crop = shadowOf(bad).getNextStartedActivity();
        File photo = new File(PhotoUtil.photoAddress);
        photo.getParentFile().mkdirs();
        // An empty picture, which the server refuses.
        Files.write(photo.toPath(), new byte[0]);
        shadowOf(bad).receiveResult(crop, Activity.RESULT_OK, new Intent());
        awaitToast("请选择要上传的文件");
        // The refused photo leaves the fee file's name and its row in place.
        assertEquals("fee-detail.txt", text(bad.getWindow().getDecorView(), R.id.tv_get_path));
        assertEquals(View.VISIBLE, bad.findViewById(R.id.rl_fymx).getVisibility());
    }

    @Test
    public void publicQueryChecksInputAndShowsBillsWithDetail() throws Exception {
        // Record 1 loses its return state, so its row below shows an empty state.
        eir("1").remove("pickUpFlag");
        FragmentActivity host = host("13900000001", PublicQueryFragment.class);
        PublicQueryFragment query = tab(host, PublicQueryFragment.class);
        // The query pop-up is a private PopupWindow, reached by reflection because its views are
        // not inside the fragment's view.
        Field field = PublicQueryFragment.class.getDeclaredField("window");
        field.setAccessible(true);
        View popup = ((PopupWindow) field.get(query)).getContentView();
        host.rightTextView.performClick();
        popup.findViewById(R.id.btn_query).performClick();
        // Querying with both fields empty is refused.
        awaitToast("请输入提单号或箱号");
        ((EditText) popup.findViewById(R.id.et_xh)).setText("TGHU123");
        popup.findViewById(R.id.btn_query).performClick();
        // "TGHU123" has seven characters, and container numbers must have eleven, as in
        // "TGHU1234567".
        awaitToast("请输入11位箱号");
        ((EditText) popup.findViewById(R.id.et_xh)).setText("");
        ((EditText) popup.findViewById(R.id.et_tdh)).setText("QDEIR0001");
        popup.findViewById(R.id.btn_query).performClick();
        ExpandableListView list = (ExpandableListView) query.getView().findViewById(R.id.elv);
        List<ValueGroupInfo> groups = groups(list, 1);
        assertEquals(3, groups.get(0).getChildren().size());
        // a row without a return state shows no state
        View row = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
        assertEquals("TGHU1234567", text(row, R.id.tv_xh));
        assertEquals("", text(row, R.id.tv_txzt));

        // Expanding group 0 sets its flat positions: the header is at 0 and children 0..2 at 1..3,
        // so position 3 is child 2.
        list.expandGroup(0);
        list.performItemClick(list.getExpandableListAdapter().getChildView(0, 2, false, null, list), 3, 0);
        PublicQueryDetailActivity detail = next(host, PublicQueryDetailActivity.class);
        assertEquals("TGHU7654321", text(detail.getWindow().getDecorView(), R.id.tv_xh));
    }
}
