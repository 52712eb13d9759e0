/*
 * Tests the driver homepage (DriverHomepageNew): its tile menu, the screen each tile starts for an
 * activated driver, the consent dialog in front of the vehicle check, the prompts an inactive
 * driver gets, tiles that refresh the user from StubServer before opening, and the lock, message
 * and notice prompts after login. Expectations depend on StubServer user records, which tests edit
 * before logging in or before a tap. next and tapAndWait cover taps whose screen starts only after
 * an asynchronous refresh, and the notice checks reuse CompanyHomepageTest's reselectHome and
 * awaitText.
 */
package com.velvabex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.framework.core.AppContext;
import com.velvabex.activity.MainActivity;
import com.velvabex.qdg_container.R;

import org.junit.Test;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Driver homepage: tiles, opening them activated or not, prompts after login. */
public class DriverHomepageTest extends HomeSteps {

    /**
     * Same base as the company homepage test; web targets add a page path and the driver's ID
     * number.
     */
    static final String WEB = "https://www.harbor.example/";

    @Test
    public void activatedDriverOpensEveryTile() throws Exception {
        MainActivity main = loginAs("13800000001");
        Fragment home = homepage(main);
        assertTrue(home instanceof DriverHomepageNew);
        assertEquals("集装箱进出口: 码头提箱, 空箱返场, 场站出口提箱预约, 提箱预约, 我的失约, 危险品提箱, 长荣线上业务, 东港预约, "
                + "五期待检, 威海港派车, 大港集装箱出口预约; 智慧查验: 司机激活; 延伸服务: 车辆违章查询, 车辆年审预约; "
                + "基础信息管理: 身份证挂失/解挂, 个人信息管理", menu(home));
        // The query suffix every web tile of this driver is expected to end with.
        String id = "?idNumber=370202198503120316";
        String[][] opens = {
                {"码头提箱", "F:DriverTaskFragment"},
                {"空箱返场", "F:DriverEirFragment"},
                {"场站出口提箱预约", "StationMenuActivity"},
                {"提箱预约", "F:SuitcaseCodeBespeakFragment"},
                {"我的失约", "F:BespeakQueryFragment"},
                {"危险品提箱", "W:" + WEB + "container/web/dgch5/index.html" + id},
                {"长荣线上业务", "W:" + WEB + "web/crstationh5/index.html#/home" + id},
                {"东港预约", "W:" + WEB + "web/dgexporth5/index.html#/" + id},
                {"五期待检", "DriverCheckActivity"},
                {"威海港派车", "W:" + WEB + "web/whgh5/index.html" + id},
                {"大港集装箱出口预约", "W:" + WEB + "web/bigexporth5/index.html#/" + id},
                {"司机激活", "W:" + WEB + "container/web/carBox/#/sjjh" + id},
                {"车辆违章查询", "PeccancyQueryActivity"},
                {"身份证挂失/解挂", "IDCardLostActivity"},
                {"个人信息管理", "PersonManageActivity"}};
        for (String[] entry : opens) {
            // The label is the assertion message, so a failure names the tile.
            assertEquals(entry[0], entry[1], target(tap(main, home, entry[0])));
        }
        // 车辆年审预约 opens only after 同意
        assertNull(tap(main, home, "车辆年审预约"));
        assertEquals(main.getString(R.string.vehicle_check_hint), dialogText());
        press(R.id.button3);
        // This page is on another host and carries the user id (1001, the record edited in other
        // tests) instead of the ID number.
        assertEquals("W:https://api.harbor.example/veh/detect/H5page/driver_appoint.do?userid=1001",
                target(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void inactiveDriverIsPromptedAndTilesRefreshTheUserFirst() throws Exception {
        final MainActivity main = loginAs("13800000002");
        final Fragment home = homepage(main);
        // the refused audit's reason, then the profile to complete
        await(new Callable<Boolean>() {
            public Boolean call() {
                return dialogText() != null;
            }
        });
        assertEquals("审核未通过：驾驶证照片不清晰，请重新上传。", dialogText());
        press(R.id.button3);
        // Confirming the audit message leads on to the inactive driver's profile screen.
        assertEquals("PersonManageUnactivateActivity", target(next(main)));

        // a web tile opens its page (with its address) after the refresh, and stays what it is
        assertEquals("W:" + WEB + "web/crstationh5/index.html#/home?idNumber=370203199007080424",
                target(tapAndWait(main, home, "长荣线上业务")));
        // The refresh leaves the tiles as they were: the web tile stays in place, still followed
        // by 东港预约.
        assertTrue(menu(home).contains("长荣线上业务, 东港预约"));

        // activated meanwhile: 个人信息管理 now opens the activated profile, and stays so
        StubServer.state().byId("user", "1002").put("isActivite", "1");
        // The tap's refresh picks up the change, so the activated profile opens instead of the
        // inactive one.
        assertEquals("PersonManageActivity", target(tapAndWait(main, home, "个人信息管理")));
        // The refreshed user replaces the one held in AppContext.
        assertEquals("1", AppContext.getInstance().currentUser().isActivite);
        // With the local user activated, a plain tap opens the screen immediately, with no refresh
        // in front of it.
        assertEquals("PersonManageActivity", target(tap(main, home, "个人信息管理")));
    }

    @Test
    public void promptsAndNoticeAfterLogin() throws Exception {
        // The locked flag is set before login, so the homepage prompts at once.
        StubServer.state().byId("user", "1001").put("locked", "1");
        MainActivity main = loginAs("13800000001");
        homepage(main);
        assertEquals("您的账号已被锁定，如有疑问请联系客服", dialogText());
        press(R.id.button3);

        // Unlocking and setting msgInfo make the next login show that message instead of the lock
        // prompt.
        StubServer.state().byId("user", "1001").put("locked", "0");
        StubServer.state().byId("user", "1001").put("msgInfo", "您的驾驶证将于30天后到期");
        // notice 95 is the newest: it opens on the first homepage after login, not on later ones
        StubServer.state().byId("announcement", "95").put("addTime", String.valueOf(System.currentTimeMillis()));
        main = relogin("13800000001");
        Fragment home = homepage(main);
        // msgInfo is shown word for word as a dialog.
        assertEquals("您的驾驶证将于30天后到期", dialogText());
        CompanyHomepageTest.awaitText((TextView) home.getView().findViewById(R.id.tv_title), "关于设备交接单系统升级的通知");
        // The newest notice opens by itself on the first homepage after login.
        assertEquals("AnnouncementHomeActivity", target(shadowOf(main).getNextStartedActivity()));
        home = CompanyHomepageTest.reselectHome(main);
        CompanyHomepageTest.awaitText((TextView) home.getView().findViewById(R.id.tv_title), "关于设备交接单系统升级的通知");
        // Unlike the company homepage, returning to the tab opens nothing again.
        assertNull(shadowOf(main).getNextStartedActivity());
        // The driver homepage's link to the full list has the id more, not moreDetail.
        home.getView().findViewById(R.id.more).performClick();
        assertEquals("F:AnnouncementFragment", target(shadowOf(main).getNextStartedActivity()));
    }

    static android.content.Intent next(final MainActivity main) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent in place, so the wait does not consume it before
                // getNextStartedActivity takes it.
                return shadowOf(main).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(main).getNextStartedActivity();
    }

    static android.content.Intent tapAndWait(MainActivity main, Fragment home, String label) throws Exception {
        // Asserts that the tap started nothing right away, then waits for the screen that starts
        // after the refresh.
        assertNull(tap(main, home, label));
        return next(main);
    }
}
