/*
 * Exercises group management on the common-driver, common-vehicle and cooperating-fleet screens,
 * each an ExpandableListView of groups and their members. dialog() drives the add, rename and
 * delete group dialogs, and deleteChild() taps a member's delete button. Every change is checked
 * in two places: the toast, and the StubServer records or the list's group and child counts after
 * reload. Each test logs in as FLEET and builds its screens fresh.
 */
package com.velvabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.velvabex.VehTest;
import com.velvabex.qdg_container.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import stubserver.Store;
import stubserver.StubServer;

/** Common drivers / vehicles / cooperating fleets, their groups and members. */
public class VehicleGroupTest extends VehTest {

    /**
     * Polls until the adapter is set and reports exactly the given number of groups, including 0.
     */
    static void awaitGroups(final ExpandableListView list, final int groups) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == groups;
            }
        });
    }

    /** Opens one of the group dialogs, fills it and taps 确定. */
    static void dialog(Activity screen, int opener, int spinnerPosition, String name) {
        // Takes the latest dialog after the opener click, assumed to be that opener's AlertDialog.
        // It sets whichever group spinner and name field the dialog has. A null name sets empty
        // text.
        screen.findViewById(opener).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int id : new int[] {R.id.spinner_modify_group, R.id.spinner_delete_group}) {
            if (dialog.findViewById(id) != null) {
                ((Spinner) dialog.findViewById(id)).setSelection(spinnerPosition);
            }
        }
        for (int id : new int[] {R.id.et_group_name, R.id.et_group_newname}) {
            if (dialog.findViewById(id) != null) {
                ((EditText) dialog.findViewById(id)).setText(name);
            }
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the positive button's handlers run before the caller waits
        // for a toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void deleteChild(ExpandableListView list, int group, int child) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // A fresh child view is built with no convertView and its delete button is clicked; this
        // works only if the adapter sets the delete listener when it builds the view.
        adapter.getChildView(group, child, false, null, list).findViewById(R.id.btn_delete).performClick();
    }

    @Test
    public void driverGroupsCreateRenameDeleteAndMembers() throws Exception {
        loginAs(FLEET);
        final CommonDriverActivity screen = Robolectric.buildActivity(CommonDriverActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.elv_common_driver);
        awaitGroups(list, 2);
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("测试司机丙", text(list.getExpandableListAdapter().getChildView(0, 1, false, null, list), R.id.tv_driver_name));

        // A name of one space counts as empty and is refused.
        dialog(screen, R.id.tv_add_group, 0, " ");
        awaitToast("请输入分组名");
        dialog(screen, R.id.tv_add_group, 0, "临时司机");
        awaitToast("添加分组成功");
        awaitGroups(list, 3);
        dialog(screen, R.id.tv_modify_group, 1, "夜班");
        awaitToast("修改分组名成功");
        assertNotNull(StubServer.state().find("vehGroup", "groupName", "夜班"));
        // Group 0 still has drivers, so deleting it is refused. Group 2, the empty 临时司机 just
        // added, is deleted, which brings the count back to 2.
        dialog(screen, R.id.tv_delete_group, 0, null);
        awaitToast("该组司机列表不为空，不能进行删除");
        dialog(screen, R.id.tv_delete_group, 2, null);
        awaitToast("删除分组成功");
        awaitGroups(list, 2);
        assertNull(StubServer.state().find("vehGroup", "groupName", "临时司机"));

        deleteChild(list, 0, 0);
        awaitToast("删除成功");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getExpandableListAdapter().getChildrenCount(0) == 1;
            }
        });

        // 添加司机: into 夜班 (second group)
        screen.findViewById(R.id.tv_add_members).performClick();
        final AddDriverActivity add = next(screen, AddDriverActivity.class);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((Spinner) add.findViewById(R.id.sp_driver_group)).getCount() == 2;
            }
        });
        ((Spinner) add.findViewById(R.id.sp_driver_group)).setSelection(1);
        ((EditText) add.findViewById(R.id.et_driver_phone)).setText("13800000002");
        add.findViewById(R.id.btn_add_driver).performClick();
        awaitToast("添加司机成功");
        assertEquals("4", record("vehMember", "phone", "13800000002").getString("groupId"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getExpandableListAdapter().getChildrenCount(1) == 1;
            }
        });
    }

    @Test
    public void vehicleAndFleetMembersRemovedFromTheirOwnGroups() throws Exception {
        loginAs(FLEET);
        CommonVehicleActivity vehicles = Robolectric.buildActivity(CommonVehicleActivity.class).setup().get();
        final ExpandableListView carList = (ExpandableListView) vehicles.findViewById(R.id.elv_common_vehicle);
        awaitGroups(carList, 2);
        assertEquals("鲁B10002", text(carList.getExpandableListAdapter().getChildView(0, 1, false, null, carList), R.id.tv_vehicle_no));
        deleteChild(carList, 0, 1);
        awaitToast("删除成功");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return carList.getExpandableListAdapter().getChildrenCount(0) == 1;
            }
        });
        assertNull(StubServer.state().byId("vehMember", "2"));
        assertNotNull("the driver group member of the same driver stays", StubServer.state().byId("vehMember", "4"));

        CooperateFleetActivity fleets = Robolectric.buildActivity(CooperateFleetActivity.class).setup().get();
        final ExpandableListView fleetList = (ExpandableListView) fleets.findViewById(R.id.elv_cooperate_team);
        awaitGroups(fleetList, 2);
        deleteChild(fleetList, 0, 0);
        awaitToast("删除成功");
        assertNull(StubServer.state().find("vehMember", "carriageId", "C3001"));
        // Deleting the fleet group at position 1 leaves one group, and the list stays visible.
        dialog(fleets, R.id.tv_delete_group, 1, null);
        awaitToast("删除分组成功");
        awaitGroups(fleetList, 1);
        assertEquals(View.VISIBLE, fleets.findViewById(R.id.elv_cooperate_team).getVisibility());
    }

    @Test
    public void fleetGroupDialogsWithNoGroupsAskForOne() throws Exception {
        loginAs(FLEET);
        // Removing every group of type "fleet" leaves both dialogs with nothing to select, so each
        // asks for a group instead of changing anything.
        StubServer.state().removeAll("vehGroup", new Store.Match() {
            public boolean test(JSONObject group) {
                return "fleet".equals(group.getString("type"));
            }
        });
        CooperateFleetActivity fleets = Robolectric.buildActivity(CooperateFleetActivity.class).setup().get();
        awaitGroups((ExpandableListView) fleets.findViewById(R.id.elv_cooperate_team), 0);
        dialog(fleets, R.id.tv_modify_group, 0, "夜班");
        awaitToast("请选择要更改的分组名");
        dialog(fleets, R.id.tv_delete_group, 0, null);
        awaitToast("请选择要删除的分组名");
    }
}
