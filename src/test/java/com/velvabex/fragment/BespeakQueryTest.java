/*
 * Logs in as the goods owner, opens BespeakQueryFragment inside FragmentActivity and checks its
 * rows, one row's time span and its detail dialog. It then runs the filter dialog, opened from the
 * host's rightTextView, twice. rows flattens the list into one "code plate" string, and awaitRows
 * waits until that string matches.
 */
package com.velvabex.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.framework.core.base.ListBaseAdapter;
import com.velvabex.AppTest;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.qdg_container.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/** My missed appointments: the user's list, newest first, a row's detail, the filter. */
public class BespeakQueryTest extends AppTest {

    @Test
    public void listDetailAndFilter() throws Exception {
        // The same phone as AppointTest.GOODS.
        loginAs("13900000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class)
                .putExtra("fragment", BespeakQueryFragment.class.getName());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        ListView list = (ListView) host.findViewById(R.id.listview);
        awaitRows(list, "8800000001 鲁B12345, 8800000005 鲁B67890, 8800000004 鲁B12345");
        // Row 1 is 8800000005, the second row in the expected order.
        View row = list.getAdapter().getView(1, null, list);
        long start = 1765432800000L; // 2025-12-11 14:00 GMT+8, for six hours
        // The start prints as month-day hour:minute and the end, start plus 21,600,000 ms, as
        // hour:minute only.
        assertEquals(format("MM-dd HH:mm", start) + " ~ " + format("HH:mm", start + 6 * 3600000L),
                ((TextView) row.findViewById(R.id.tv_bespeak_time)).getText().toString());

        // Position and id are both 1, as a tap on the second row would give.
        list.performItemClick(row, 1, 1);
        AlertDialog detail = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("QDHD240002", ((TextView) detail.findViewById(R.id.tv_tdh)).getText().toString());
        assertEquals(format("yyyy-MM-dd HH:mm", start), ((TextView) detail.findViewById(R.id.tv_yykssj)).getText().toString());
        assertEquals("青岛示例国际货运代理有限公司", ((TextView) detail.findViewById(R.id.tv_yyrdw)).getText().toString());
        detail.dismiss();

        // 查询: 未处理 (preselected) and part of a code
        host.rightTextView.performClick();
        AlertDialog filter = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) filter.findViewById(R.id.et_txm)).setText(" 0004 ");
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitRows(list, "8800000004 鲁B12345");
        // 已处理, any code
        host.rightTextView.performClick();
        filter = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((RadioButton) ((RadioGroup) filter.findViewById(R.id.rg_query_condition)).getChildAt(2)).setChecked(true);
        filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitRows(list, "8800000001 鲁B12345");
    }

    static String format(String pattern, long millis) {
        // SimpleDateFormat uses the JVM's default zone, so the expected text is built in whatever
        // zone the run uses rather than a fixed one.
        return new java.text.SimpleDateFormat(pattern).format(new java.util.Date(millis));
    }

    /** Waits until the rows read "code plate, ...". */
    static void awaitRows(final ListView list, final String rows) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The rows are compared only while the list is enabled.
                return list.isEnabled() && rows.equals(rows(list));
            }
        });
    }

    static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        // Counts rows with getDataSize, which needs the adapter to be a ListBaseAdapter.
        for (int i = 0; i < ((ListBaseAdapter<?>) list.getAdapter()).getDataSize(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            text.append(i == 0 ? "" : ", ").append(((TextView) row.findViewById(R.id.tv_txm)).getText())
                    .append(' ').append(((TextView) row.findViewById(R.id.tv_cph)).getText());
        }
        return text.toString();
    }
}
