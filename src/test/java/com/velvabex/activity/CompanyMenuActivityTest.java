/*
 * Tests CompanyMenuActivity, the sub-menu opened by menuName, for a user logged in with the roles
 * 场站 and 报关行. open builds the screen as the homepage entry does, entries and entriesWhenReady read
 * the row labels, and tap clicks a row by its label. tapAndWaitToast and next then wait for the
 * toast or the started page that a tap leads to. The stub location is moved through a system
 * property, and clearLocation removes it after every test so the next test starts at the default
 * place.
 */
package com.velvabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.location.LocationService;
import com.velvabex.fragment.HomeSteps;
import com.velvabex.qdg_container.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Inspection sub-menu: web entries per menu, 协检 right, location and position check. */
public class CompanyMenuActivityTest extends HomeSteps {

    /**
     * Every expected page target is "W:" followed by this base, a page path and its query.
     */
    static final String EXAMINE = "https://www.harbor-app.example/container/web/examine/";
    /**
     * The ID number that each expected page address carries as idNumber.
     */
    static final String ID = "370212198404040831";

    @After
    public void clearLocation() {
        System.clearProperty("stub.location.latitude");
    }

    @Test
    public void generalMenuOpensPagesAnd协检PassesPositionCheck() throws Exception {
        loginWithRole("场站,报关行");
        CompanyMenuActivity menu = open("普货管理");
        // this ID number has 协检 in the general system: the entry comes with the server's answer
        assertEquals("已确认, 查验管理, 查验完成, 查验出场, 熏蒸申请, 协检", entriesWhenReady(menu, "协检"));
        // Opening the menu also starts LocationService with isStart true, and that same intent is
        // used to build the service below.
        Intent location = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), location.getComponent().getClassName());
        assertTrue(location.getBooleanExtra("isStart", false));

        // no fix yet, then a fix far from any inspection area: refused with the server's reason
        assertNull(tapAndWaitToast(menu, "协检", "未获取到当前位置，请稍后重试"));
        // The property moves the reported fix away from the port; startCommand delivers that fix,
        // and idling the main looper lets it reach the menu.
        System.setProperty("stub.location.latitude", "36.30");
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, location).create().startCommand(0, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A null toast argument waits for any toast; its text is then checked by prefix, because
        // the distance part comes from the server.
        assertNull(tapAndWaitToast(menu, "协检", null));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("不在划定范围内，无法进行操作（距查验场地"));
        assertFalse(menu.isFinishing());

        // at the port (the location stand-in's default place): the page opens and the menu closes
        System.clearProperty("stub.location.latitude");
        // The first service is destroyed and a second one is started with the property cleared, so
        // it delivers a fix at the default place.
        service.destroy();
        Robolectric.buildService(LocationService.class, location).create().startCommand(0, 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With that fix the position check passes; next waits for the started page, and the menu
        // finishes.
        tap(menu, "协检");
        assertEquals("W:" + EXAMINE + "index.html#/pages/assistCheck/list?idNumber=" + ID, target(next(menu)));
        assertTrue(menu.isFinishing());

        // the cold-chain menu opened later has the last fix at once
        CompanyMenuActivity cold = open("冷链管理");
        // The cold-chain list ends with 协检 as well, and its page opens on the first tap because
        // the last fix is already held.
        assertEquals("已确认, 查验管理, 查验完成, 查验出场, 核酸计划, 协检", entriesWhenReady(cold, "协检"));
        tap(cold, "协检");
        assertEquals("W:" + EXAMINE + "index.html#/pages/assistCheck/coldChain/list?idNumber=" + ID, target(next(cold)));
    }

    @Test
    public void entriesOpenTheirPagesWithTheColdChainFlag() throws Exception {
        loginWithRole("场站,报关行");
        CompanyMenuActivity menu = open("冷链管理");
        // Cold-chain entries send coldChain=1 and general ones send coldChain=0; these pages start
        // synchronously, so the started activity is read directly.
        tap(menu, "核酸计划");
        assertEquals("W:" + EXAMINE + "#/pages/coldchain/nucleicAcidPlan/nucleicAcidPlan?idNumber=" + ID + "&coldChain=1",
                target(shadowOf(menu).getNextStartedActivity()));
        assertTrue(menu.isFinishing());
        menu = open("普货管理");
        tap(menu, "已确认");
        assertEquals("W:" + EXAMINE + "#/pages/confirmManagement/confirmManagement?idNumber=" + ID + "&coldChain=0",
                target(shadowOf(menu).getNextStartedActivity()));
        menu = open("普货管理");
        // 熏蒸申请 uses the index.html path and sends no coldChain flag.
        tap(menu, "熏蒸申请");
        assertEquals("W:" + EXAMINE + "index.html#/pages/fumigation/fumigation?idNumber=" + ID,
                target(shadowOf(menu).getNextStartedActivity()));
    }

    /** Opens the menu as the company homepage's entry does. */
    static CompanyMenuActivity open(String menuName) {
        // menuName picks the set of entries the list shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompanyMenuActivity.class);
        intent.putExtra("menuName", menuName);
        return Robolectric.buildActivity(CompanyMenuActivity.class, intent).setup().get();
    }

    /**
     * Joins the labels of all rows with ", ", building each row with getView so the text is read
     * without a layout pass.
     */
    static String entries(CompanyMenuActivity menu) {
        ListView list = (ListView) menu.findViewById(R.id.grid_index);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            text.append(i == 0 ? "" : ", ").append(button(list, i).getText());
        }
        return text.toString();
    }

    /**
     * Polls until the joined labels end with entry, then returns the whole string so the caller
     * can compare it exactly.
     */
    static String entriesWhenReady(final CompanyMenuActivity menu, final String entry) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return entries(menu).endsWith(entry);
            }
        });
        return entries(menu);
    }

    /**
     * Clicks the first row whose button text equals entry; an unknown label throws an
     * AssertionError carrying that label.
     */
    static void tap(CompanyMenuActivity menu, String entry) {
        ListView list = (ListView) menu.findViewById(R.id.grid_index);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Button button = button(list, i);
            if (entry.contentEquals(button.getText())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError(entry);
    }

    /** Taps an entry, waits for a toast (the given text, or any new one) and returns the screen started, if any. */
    static Intent tapAndWaitToast(CompanyMenuActivity menu, String entry, final String toast) throws Exception {
        // Clearing toasts first means the wait only matches a toast raised by this tap.
        ShadowToast.reset();
        tap(menu, entry);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null
                        && (toast == null || toast.equals(ShadowToast.getTextOfLatestToast()));
            }
        });
        // Returns null when the tap started no activity, as happens when the position check
        // refuses.
        return shadowOf(menu).getNextStartedActivity();
    }

    /**
     * peek leaves the intent queued while the test waits; get then removes it and returns it.
     */
    static Intent next(final CompanyMenuActivity menu) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(menu).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(menu).getNextStartedActivity();
    }

    /**
     * Each row's clickable part is the Button with id name inside a freshly built row view.
     */
    private static Button button(ListView list, int i) {
        return (Button) list.getAdapter().getView(i, null, list).findViewById(R.id.name);
    }
}
