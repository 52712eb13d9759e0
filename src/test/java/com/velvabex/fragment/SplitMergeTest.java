/*
 * Tests of the container code split and merge pages, built from AppointTest's helpers. hub opens
 * SuitcaseCodeDemolitionFragment for the GOODS user in FragmentActivity, and tab picks the split
 * page at index 0 or the merge page at index 1. Each test makes the empty-input checks fail first,
 * then queries a bill number, ticks codes, confirms, and reads the records back from the stub
 * server's store.
 */
package com.velvabex.fragment;

import static com.velvabex.fragment.AppointTest.GOODS;
import static com.velvabex.fragment.AppointTest.awaitSimpleDialog;
import static com.velvabex.fragment.AppointTest.awaitToast;
import static com.velvabex.fragment.AppointTest.hub;
import static com.velvabex.fragment.AppointTest.open;
import static com.velvabex.fragment.AppointTest.tab;
import static com.velvabex.fragment.AppointTest.tick;
import static com.velvabex.fragment.AppointTest.txm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvabex.AppTest;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.qdg_container.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The split/merge hub. */
public class SplitMergeTest extends AppTest {

    @Test
    public void customerSplitsATwoContainerCode() throws Exception {
        // The action bar title must be 提箱码拆合.
        FragmentActivity host = hub(GOODS, SuitcaseCodeDemolitionFragment.class);
        assertEquals("提箱码拆合", ((TextView) host.getSupportActionBar().getCustomView().findViewById(R.id.actionBarTitle)).getText().toString());
        SuitcaseCodeSplitFragment split = tab(host, SuitcaseCodeSplitFragment.class, 0);
        split.getView().findViewById(R.id.btn_split_query).performClick();
        // A query with an empty bill-number field is rejected with a toast.
        awaitToast("请输入提单号");
        ((EditText) split.getView().findViewById(R.id.et_query_content)).setText("QDHD240002");
        split.getView().findViewById(R.id.btn_split_query).performClick();
        ExpandableListView list = (ExpandableListView) split.getView().findViewById(R.id.elv_split);
        open(list, split.grouptidan, 0, 1);
        split.getView().findViewById(R.id.btn_split).performClick();
        // Splitting with no code ticked is rejected.
        awaitToast("请选择要拆分的提箱码");
        tick(list, 0, 0);
        split.getView().findViewById(R.id.btn_split).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog counts the 1 ticked code.
        assertEquals("1", ((TextView) confirm.findViewById(R.id.tv_split_num)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("操作成功");
        // Record 5 is left holding one container with no second number (xh2).
        assertEquals(1, txm("5").getIntValue("txsl"));
        assertNull(txm("5").getString("xh2"));
        // The second container, TBJU1000006, now has its own bizTxm record on the same bill with
        // one container, so one two-container code became two single codes.
        JSONObject second = StubServer.state().find("bizTxm", "xh", "TBJU1000006");
        assertEquals("QDHD240002", second.getString("tdh"));
        assertEquals(1, second.getIntValue("txsl"));
    }

    @Test
    public void customerMergesAnEvenNumberOfCodes() throws Exception {
        FragmentActivity host = hub(GOODS, SuitcaseCodeDemolitionFragment.class);
        SuitcaseCodeMergeFragment merge = tab(host, SuitcaseCodeMergeFragment.class, 1);
        merge.getView().findViewById(R.id.btn_merge_query).performClick();
        awaitToast("请输入提单号");
        ((EditText) merge.getView().findViewById(R.id.et_query_content)).setText("QDHD240001");
        merge.getView().findViewById(R.id.btn_merge_query).performClick();
        ExpandableListView list = (ExpandableListView) merge.getView().findViewById(R.id.elv_merge);
        open(list, merge.grouptidan, 0, 3);
        tick(list, 0, 0);
        merge.getView().findViewById(R.id.btn_merge).performClick();
        // One ticked code is an odd count, which is rejected. button3 closes that dialog before a
        // second code is ticked.
        awaitSimpleDialog("提箱码合并需选择偶数个提箱码").findViewById(R.id.button3).performClick();
        tick(list, 0, 1);
        merge.getView().findViewById(R.id.btn_merge).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("2", ((TextView) confirm.findViewById(R.id.tv_merge_num)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("操作成功");
        // Record 1 now holds 2 containers with TBJU1000002 as its second number.
        assertEquals(2, txm("1").getIntValue("txsl"));
        assertEquals("TBJU1000002", txm("1").getString("xh2"));
        // Record 2 no longer exists after the merge.
        assertNull(txm("2"));
    }
}
