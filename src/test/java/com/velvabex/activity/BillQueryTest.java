/*
 * Checks the two bill-of-lading queries against the server's data: CustomsQueryActivity shows the
 * customs and inspection release, and SuitcaseChargeActivity shows the pickup fees. Each case
 * types a bill through query, taps the query button and waits in awaitToast for the result toast
 * before it reads the result fields, since the replies arrive asynchronously.
 */
package com.velvabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velvabex.AppTest;
import com.velvabex.qdg_container.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Queries by bill of lading (customs / inspection release, pickup fees). */
public class BillQueryTest extends AppTest {

    @Test
    public void customsReleaseByBill() throws Exception {
        loginAs("13900000002");
        CustomsQueryActivity screen = Robolectric.buildActivity(CustomsQueryActivity.class).setup().get();
        // An empty bill is refused before any request is sent, so the toast is read without
        // waiting.
        query(screen, R.id.et_query_content, R.id.btn_customs_query, "");
        assertEquals("请输入提单号", ShadowToast.getTextOfLatestToast());

        // The space typed inside the bill is dropped before the query, which is why the result
        // shows the bill without it.
        query(screen, R.id.et_query_content, R.id.btn_customs_query, "QDHD 240001");
        awaitToast("海关、国检均已放行");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_query_result).getVisibility());
        assertEquals("QDHD240001", text(screen, R.id.tv_tidanhao));
        assertEquals("已放行", text(screen, R.id.tv_customs_state));
        // The release date and time are shown on two lines within the one field.
        assertEquals("2025-12-14\n09:30:00", text(screen, R.id.tv_customs_time));
        assertEquals("前湾港区查验场地", text(screen, R.id.tv_guojian_checkaddress));

        // customs not yet released: red, and no release time (not the previous bill's)
        query(screen, R.id.et_query_content, R.id.btn_customs_query, "QDHD240002");
        awaitToast("该提单尚未全部放行");
        assertEquals("未放行", text(screen, R.id.tv_customs_state));
        assertEquals(Color.RED, ((TextView) screen.findViewById(R.id.tv_customs_state)).getCurrentTextColor());
        // This bill follows one that was released, so an empty customs time shows the field is
        // cleared and not left with the earlier value.
        assertEquals("", text(screen, R.id.tv_customs_time));
        assertEquals("2025-12-15\n14:20:00", text(screen, R.id.tv_guojian_time));

        query(screen, R.id.et_query_content, R.id.btn_customs_query, "QDXX999");
        awaitToast("未查询到提单QDXX999的放行信息");
        // A bill with no match hides the result block as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.ll_query_result).getVisibility());
    }

    @Test
    public void pickupFeesOfTheCustomersBill() throws Exception {
        loginAs("13900000002");
        SuitcaseChargeActivity screen = Robolectric.buildActivity(SuitcaseChargeActivity.class).setup().get();
        query(screen, R.id.et_tidanhao, R.id.btn_charge_query, "");
        assertEquals("请输入提单号", ShadowToast.getTextOfLatestToast());

        query(screen, R.id.et_tidanhao, R.id.btn_charge_query, "QDHD240001");
        awaitToast("查询成功");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_charge_query_result).getVisibility());
        assertEquals("192.0", text(screen, R.id.tv_gjf));
        // The single fee field shows the bare number, while the total carries the 元 suffix.
        assertEquals("687.5元", text(screen, R.id.tv_yjhj));

        // another customer's bill is not shown to this one
        query(screen, R.id.et_tidanhao, R.id.btn_charge_query, "QDCD240001");
        // This bill belongs to another customer, so the query answers as if no fee information
        // exists.
        awaitToast("未查询到提单QDCD240001的费用信息");
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.ll_charge_query_result).getVisibility());

        // opened from a list's long press with the bill: queries at once
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuitcaseChargeActivity.class).putExtra("tdh", "QDHD240002");
        // Clearing toasts first means the wait below can only be met by the query that this new
        // screen runs itself.
        ShadowToast.reset();
        final SuitcaseChargeActivity fromList = Robolectric.buildActivity(SuitcaseChargeActivity.class, intent).setup().get();
        awaitToast("查询成功");
        assertEquals("568.0元", text(fromList, R.id.tv_yjhj));
        // Opening the screen with a tdh extra runs the query in place and starts no other
        // activity.
        assertNull(shadowOf(fromList).getNextStartedActivity());
    }

    /**
     * Resets toasts before typing and tapping, so a toast left by the previous step cannot satisfy
     * the next awaitToast.
     */
    static void query(Activity screen, int field, int button, String bill) {
        ShadowToast.reset();
        ((EditText) screen.findViewById(field)).setText(bill);
        screen.findViewById(button).performClick();
    }

    /**
     * Only the latest toast is compared, so an earlier match followed by another toast keeps the
     * wait going.
     */
    static void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
