/*
 * Drives the booking screen in Robolectric from start to end. It opens BespeakActivity with two
 * pickup codes, as the unbooked list does, and waits for the server's plan list. It then checks
 * the no-plan guard and the 筛选 time filter, books both codes on tomorrow's 14 plan, and reads the
 * booked rows from the hub's second pager page. Replies arrive asynchronously, so every read of a
 * list first waits through await or planWhenReady for a row that only the expected reply can
 * produce.
 */
package com.velvabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvabex.AppTest;
import com.velvabex.fragment.HomeSteps;
import com.velvabex.fragment.SuitcaseBespeakedFragment;
import com.velvabex.fragment.SuitcaseCodeBespeakFragment;
import com.velvabex.qdg_container.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Booking pickup codes onto a terminal plan and the booked codes' rows. */
public class BespeakActivityTest extends AppTest {

    @Test
    public void codesAreBookedOnTheChosenPlanAndListedAsBooked() throws Exception {
        loginAs("13900000002");
        ArrayList<Map<String, String>> codes = new ArrayList<Map<String, String>>();
        for (String code : new String[] {"8800000001", "8800000002"}) {
            Map<String, String> txm = new HashMap<String, String>();
            txm.put("tdh", "QDHD240001");
            txm.put("txmh", code);
            codes.add(txm);
        }
        // as the unbooked list starts it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BespeakActivity.class)
                .putExtra("txmIds", codes).putExtra("txmt", "QQCT").putExtra("nwm", "W");
        // setup() takes the activity through create, start and resume, so the plan request has
        // already been made when the list is first polled.
        final BespeakActivity screen = Robolectric.buildActivity(BespeakActivity.class, intent).setup().get();
        final ListView plans = (ListView) screen.findViewById(R.id.lv_trailer);
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Tomorrow is now plus 86400000 ms, one day, formatted as yyyyMMdd, the same day format
        // the plan numbers carry.
        String tomorrow = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 86400000L));
        // A plan number joins the txmt and nwm extras, the yyyyMMdd day and an hour, so row 0 of
        // today's full list is the 08 plan.
        assertEquals("QQCT-W-" + today + "-08", planWhenReady(plans, 0, today));
        assertEquals(3, plans.getAdapter().getCount());

        // Booking before any row is clicked is refused with a toast at once, so the toast is read
        // without waiting.
        screen.findViewById(R.id.btn_bespeak).performClick();
        assertEquals("请选择一个计划", ShadowToast.getTextOfLatestToast());

        // 筛选: 取消 keeps the list; 查询 shows only the plans in the picked window
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The same window is entered twice so that only the pressed button differs between the
        // cancel case and the query case.
        filter(screen, day + " 13:00", day + " 15:00", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, plans.getAdapter().getCount());
        filter(screen, day + " 13:00", day + " 15:00", AlertDialog.BUTTON_POSITIVE);
        // After 查询 only the plan whose hour lies in 13:00 to 15:00 remains; waiting for the day
        // plus -14 in row 0 tells the filtered reply apart from the full list.
        assertEquals("QQCT-W-" + today + "-14", planWhenReady(plans, 0, today + "-14"));
        assertEquals(1, plans.getAdapter().getCount());

        // 后一天, second plan
        ((RadioButton) ((RadioGroup) screen.findViewById(R.id.rg_bespeak)).getChildAt(1)).setChecked(true);
        // Checking the second radio button reloads the list for tomorrow, and row 1 of that list
        // is its 14 plan.
        String jhh = "QQCT-W-" + tomorrow + "-14";
        assertEquals(jhh, planWhenReady(plans, 1, tomorrow));
        // Clicking row 1 makes it the chosen plan that the book button then uses.
        plans.performItemClick(plans.getAdapter().getView(1, null, plans), 1, 1);
        screen.findViewById(R.id.btn_bespeak).performClick();
        // Booking answers asynchronously, so the test waits until the confirmation dialog's text
        // can be read.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return HomeSteps.dialogText() != null;
            }
        });
        // The dialog's message is empty; pressing button3 confirms it, after which the screen
        // finishes with result code 310 and a true success extra.
        assertEquals("", HomeSteps.dialogText());
        HomeSteps.press(R.id.button3);
        assertTrue(screen.isFinishing());
        assertEquals(310, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("success", false));
        // The server's bizTxm record for the second code now holds the booked plan number, so the
        // booking reached the stored data and not just the screen.
        assertEquals(jhh, StubServer.state().find("bizTxm", "ic", "8800000002").getString("jhh"));

        // the booked list shows them; a row reused for a code without a creation time shows none
        StubServer.state().find("bizTxm", "ic", "8800000002").remove("lrsj");
        // FragmentActivity hosts the fragment named in the extra; page 1 of its pager is the
        // booked list.
        final FragmentActivity hub = Robolectric.buildActivity(FragmentActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                FragmentActivity.class).putExtra("fragment", SuitcaseCodeBespeakFragment.class.getName())).setup().get();
        ((android.support.v4.view.ViewPager) hub.findViewById(R.id.pager)).setCurrentItem(1);
        final SuitcaseBespeakedFragment[] booked = new SuitcaseBespeakedFragment[1];
        // The booked page is a child fragment of the hub's first fragment; it is taken only once
        // its view exists, since the list is looked up inside that view.
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (android.support.v4.app.Fragment page : hub.getSupportFragmentManager().getFragments().get(0)
                        .getChildFragmentManager().getFragments()) {
                    if (page instanceof SuitcaseBespeakedFragment && page.getView() != null) {
                        booked[0] = (SuitcaseBespeakedFragment) page;
                    }
                }
                return booked[0] != null;
            }
        });
        final ListView list = (ListView) booked[0].getView().findViewById(R.id.lv_bespeak);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Three or more rows are accepted, and the two new codes are then located by box
                // number rather than by position.
                return list.getAdapter().getCount() >= 3;
            }
        });
        int first = -1;
        int second = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String box = text(list.getAdapter().getView(i, null, list), R.id.tv_box_no);
            first = "8800000001".equals(box) ? i : first;
            second = "8800000002".equals(box) ? i : second;
        }
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("三期", text(row, R.id.tv_txmt));
        // The time column shows tomorrow's MM-dd followed by the plan's 14:00 ~ 20:00 window.
        assertEquals(new SimpleDateFormat("MM-dd").format(new Date(System.currentTimeMillis() + 86400000L)) + " 14:00 ~ 20:00",
                text(row, R.id.tv_bespeak_time));
        // The expected creation time is formatted from a fixed epoch value in the local time zone,
        // so it matches the row on any machine.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1765850460000L)), text(row, R.id.tv_txm_birthtime));
        // Passing row as convertView makes the adapter reuse the first code's view for the second
        // code; an empty time shows that the stale value is cleared.
        assertEquals("", text(list.getAdapter().getView(second, row, list), R.id.tv_txm_birthtime));
    }

    /**
     * Opens the filter dialog from the title bar's right text, types both times straight into its
     * text views and presses the given button; idling the main looper runs what the click posted.
     */
    static void filter(BespeakActivity screen, String from, String to, int button) {
        screen.rightTextView.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.tv_begin_time)).setText(from);
        ((TextView) dialog.findViewById(R.id.tv_end_time)).setText(to);
        dialog.getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Polls until the list has more than row items and that row's plan number contains day, then
     * returns that plan number; day may be a bare date or a date with an hour, to tell loads
     * apart.
     */
    static String planWhenReady(final ListView plans, final int row, final String day) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return plans.getAdapter().getCount() > row && plan(plans, row).contains(day);
            }
        });
        return plan(plans, row);
    }

    /**
     * Adapter items are Plan beans, and jhh is the plan number the assertions compare.
     */
    static String plan(ListView plans, int row) {
        return ((com.velvabex.bean.Plan) plans.getAdapter().getItem(row)).jhh;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
