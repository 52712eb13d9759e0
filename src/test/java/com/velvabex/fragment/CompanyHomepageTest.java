/*
 * Checks the company homepage inside MainActivity against StubServer data: which menu groups and
 * entries a login's role text produces, which screen each entry starts, refusals for a missing
 * right or a missing network, the notice marquee and the hotline dialog. Each test logs in through
 * helpers inherited from HomeSteps, takes the homepage fragment and taps entries by their label,
 * comparing the started intent's target with an expected string. The notice test edits StubServer
 * records between returns to the home tab, so each step's expectations depend on the edits made
 * before it. The static reselectHome and awaitText are reused by DriverHomepageTest.
 */
package com.velvabex.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valrara.bean.Announcement;
import com.velvabex.activity.MainActivity;
import com.velvabex.qdg_container.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Company homepage: the menu each role text gets, opening entries, notice marquee, hotline. */
public class CompanyHomepageTest extends HomeSteps {

    static final String ID = "370212198404040831"; // 13900000004's ID number
    /**
     * Expected web-entry targets are built from this base, followed by a page path and an idNumber
     * query parameter.
     */
    static final String WEB = "https://www.harbor.example/";

    @Test
    public void fleetUserGetsItsMenuAndEveryEntryOpensItsScreen() throws Exception {
        // This login's homepage is the company variant, not the driver one.
        MainActivity main = loginAs("13900000001");
        Fragment home = homepage(main);
        assertTrue(home instanceof CompanyHomepage);
        // The welcome line ends with the company name followed by the role in parentheses.
        assertTrue(((TextView) home.getView().findViewById(R.id.tv_welcome_company)).getText().toString()
                .endsWith("示例车队(车队调度员)"));
        // Groups come out as "group: entry, entry" and are joined by "; ", so this one string
        // fixes the entries, their order and their grouping.
        assertEquals("业务处理: 提箱码委派, 提箱码拆合, 提箱预约, 我的失约, 进口设备交接单, 电子提货单, 长荣线上业务; "
                + "业务查询: 海关国检放行查询, 提箱费用查询, 违章车辆查询, 物流跟踪", menu(home));
        // The ID number the two web entries of this login are expected to carry.
        String id = "370202198001010539";
        // Each pair is a label and its expected target, in one of three forms: an F: prefix with a
        // fragment class, a W: prefix with an address, or a bare activity class name.
        String[][] opens = {
                {"提箱码委派", "F:FleetAppointFragment"},
                {"提箱码拆合", "F:SuitcaseCodeDemolitionFragment"},
                {"提箱预约", "F:SuitcaseCodeBespeakFragment"},
                {"我的失约", "F:BespeakQueryFragment"},
                {"进口设备交接单", "F:PublicQueryFragment"},
                {"电子提货单", "W:" + WEB + "container/web/impcntapp/index.html?idNumber=" + id},
                {"长荣线上业务", "W:" + WEB + "web/crstationh5/index.html#/home?idNumber=" + id},
                {"海关国检放行查询", "CustomsQueryActivity"},
                {"提箱费用查询", "SuitcaseChargeActivity"},
                {"违章车辆查询", "PeccancyQueryActivity"},
                {"物流跟踪", "TrackActivity"}};
        for (String[] entry : opens) {
            // The label is the assertion message, so a failure names the entry that opened the
            // wrong screen.
            assertEquals(entry[0], entry[1], target(tap(main, home, entry[0])));
        }
    }

    @Test
    public void roleTextDecidesWhichGroupsAndEntriesShow() throws Exception {
        // 二级货代 is read as 车队,货代 at login; 报关行 puts the inspection entries first, with 协检
        // as this ID number has that right
        Fragment home = homepage(loginWithRole("二级货代,报关行"));
        // The second argument is a piece of the menu that belongs to the inspection group, passed
        // so the comparison waits for those entries instead of checking a partial menu.
        assertEquals("业务处理: 提箱码委派, 提箱码拆合, 提箱预约, 我的失约, 货代进口设备交接单, 电子提货单, 长荣线上业务; "
                + "智慧查验平台: 未申请, 普货管理, 冷链管理, 查验历史, 协检, 协检记录, 查验提箱, 提箱历史; "
                + "业务查询: 海关国检放行查询, 提箱费用查询, 违章车辆查询, 物流跟踪", menuWhenReady(home, "查验历史, 协检, "));
        MainActivity main = (MainActivity) home.getActivity();
        assertEquals("F:FleetAppointFragment", target(tap(main, home, "提箱码委派")));
        assertEquals("W:" + WEB + "container/web/examine/#/pages/unconfirmedManagement/unconfirmedManagement?idNumber=" + ID,
                target(tap(main, home, "未申请")));
        assertEquals("W:" + WEB + "container/web/carBox/#/wtls?idNumber=" + ID, target(tap(main, home, "提箱历史")));
        // 冷链管理 goes to the shared CompanyMenuActivity rather than to a screen of its own.
        Intent menu = tap(main, home, "冷链管理");
        assertEquals("CompanyMenuActivity", target(menu));
        // The tapped label travels as the menuName extra.
        assertEquals("冷链管理", menu.getStringExtra("menuName"));

        // a fleet that is also a shipping agent gets that EIR instead of the generic one
        home = homepage(loginWithRole("车队,船代,查验代理,外理船图"));
        // Against the first role set: 船代 swaps in the shipping agent's EIR entry, the inspection
        // group loses 查验提箱 and 提箱历史, and 外理船图 is appended to the query group.
        assertEquals("业务处理: 提箱码委派, 提箱码拆合, 提箱预约, 我的失约, 船代进口设备交接单, 电子提货单, 长荣线上业务; "
                + "智慧查验平台: 未申请, 普货管理, 冷链管理, 查验历史, 协检, 协检记录; "
                + "业务查询: 海关国检放行查询, 提箱费用查询, 违章车辆查询, 物流跟踪, 外理船图", menuWhenReady(home, "查验历史, 协检, "));
        assertEquals("W:" + WEB + "web/shipviewh5/index.html#/wlct?idNumber=" + ID,
                target(tap(home.getActivity(), home, "外理船图")));

        // Without a fleet or forwarder role only the business group is left; 船代 plus 场站 gives both
        // EIR entries, while 仓储企业 alone gets the generic one.
        home = homepage(loginWithRole("船代,场站"));
        assertEquals("业务处理: 船代进口设备交接单, 场站进口设备交接单", menu(home));
        assertEquals("F:StationEirHomeFragment", target(tap(home.getActivity(), home, "场站进口设备交接单")));
        assertEquals("业务处理: 进口设备交接单", menu(homepage(loginWithRole("仓储企业"))));

        // the forwarder's ID number has 出口无感直通 on the inspection platform
        home = homepage(relogin("13900000002"));
        assertEquals("业务处理: 提箱码委派, 提箱码拆合, 提箱预约, 我的失约, 货代进口设备交接单, 电子提货单, 长荣线上业务; "
                + "智慧查验平台: 出口无感直通, 查验提箱, 提箱历史; "
                + "业务查询: 海关国检放行查询, 提箱费用查询, 违章车辆查询, 物流跟踪", menuWhenReady(home, "出口无感直通"));
        // For this forwarder 提箱码委派 opens GoodsAppointFragment, not the fleet's
        // FleetAppointFragment.
        assertEquals("F:GoodsAppointFragment", target(tap(home.getActivity(), home, "提箱码委派")));
        assertEquals("W:" + WEB + "container/web/examine/#/pages/noInductiveDirect/noInductiveDirect?idNumber=370203198202020633",
                target(tap(home.getActivity(), home, "出口无感直通")));
    }

    @Test
    public void entriesAreRefusedWithoutRightOrNetwork() throws Exception {
        // otherMap holds the right flags as a JSON string; with one flag false and the other true,
        // the test expects 提箱码委派 refused and 提箱码拆合 still open.
        StubServer.state().byId("user", "2001").put("otherMap", "{\"txmwt\": \"false\", \"txmch\": \"true\"}");
        MainActivity main = loginAs("13900000001");
        Fragment home = homepage(main);
        // A refused tap starts nothing, so tap returns null and only a toast is shown.
        assertNull(tap(main, home, "提箱码委派"));
        assertEquals("您没有操作权限！", ShadowToast.getTextOfLatestToast());
        assertEquals("F:SuitcaseCodeDemolitionFragment", target(tap(main, home, "提箱码拆合")));

        // Clearing the active network info makes the app see no connection, so the next entry is
        // refused with the network string instead of opening.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(tap(main, home, "物流跟踪"));
        assertEquals(main.getString(R.string.network_not_connected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticeMarqueeShowsNewestAndHotlineDials() throws Exception {
        final MainActivity main = loginAs("13900000001");
        final Fragment home = homepage(main);
        final TextView title = (TextView) home.getView().findViewById(R.id.tv_title);
        // The marquee fills in after the announcements load, so the test waits for the newest
        // title rather than reading it at once.
        awaitText(title, "冬季安全行车提示");
        title.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("AnnouncementDetailActivity", target(detail));
        // Tapping the title passes the whole Announcement as a serializable extra; 97 is the
        // notice whose title was just shown.
        assertEquals("97", ((Announcement) detail.getSerializableExtra("announcement_detail")).getId());
        home.getView().findViewById(R.id.moreDetail).performClick();
        assertEquals("F:AnnouncementFragment", target(shadowOf(main).getNextStartedActivity()));

        // The hotline sits behind the activity's rightImgButton and first shows a dialog with the
        // number.
        main.rightImgButton.performClick();
        assertEquals("400-000-0000转6", dialogText());
        // button3 is the dialog's positive button.
        press(R.id.button3);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only fills in the dialer; the number keeps its digits only, so
        // "400-000-0000转6" becomes 4000000000, dropping the dashes and the extension.
        assertEquals("tel:4000000000", dial.getDataString());

        // notice 95 becomes the newest: each return to the home tab opens it at once
        JSONObject notice = StubServer.state().byId("announcement", "95");
        // addTime is held as a string of epoch milliseconds; setting it to now puts notice 95
        // ahead of every other.
        notice.put("addTime", String.valueOf(System.currentTimeMillis()));
        // Two rounds show the notice opens on every return to the tab, not just the first.
        for (int i = 0; i < 2; i++) {
            Fragment again = reselectHome(main);
            awaitText((TextView) again.getView().findViewById(R.id.tv_title), notice.getString("title"));
            assertEquals("AnnouncementHomeActivity", target(shadowOf(main).getNextStartedActivity()));
        }
        // With no announcements the title reads 暂无公告 and is not clickable, so there is no detail
        // to open.
        StubServer.state().list("announcement").clear();
        Fragment empty = reselectHome(main);
        awaitText((TextView) empty.getView().findViewById(R.id.tv_title), "暂无公告");
        assertFalse(empty.getView().findViewById(R.id.tv_title).isClickable());
    }

    /** Leaves the home tab and comes back, as the bottom bar does (a new homepage each time). */
    static Fragment reselectHome(final MainActivity main) throws Exception {
        // The current homepage is kept so the new instance can be told apart from it.
        final Fragment old = homepage(main);
        ((RadioButton) main.findViewById(R.id.rb_feedback)).setChecked(true);
        ((RadioButton) main.findViewById(R.id.rb_homepage)).setChecked(true);
        // Switching tabs completes asynchronously; the wait ends once a different fragment of the
        // same class is visible and has its view.
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                    if (f != old && f.getClass() == old.getClass() && f.isVisible() && f.getView() != null) {
                        return true;
                    }
                }
                return false;
            }
        });
        // A second pass returns the fragment the wait found, matched by the same identity, class
        // and visibility rules.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f != old && f.getClass() == old.getClass() && f.isVisible()) {
                return f;
            }
        }
        // Only reached if the new homepage stopped being visible between the wait and this loop.
        throw new AssertionError();
    }

    static void awaitText(final TextView view, final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The match is exact, so a title with extra text around it keeps the wait going.
                return text.equals(view.getText().toString());
            }
        });
    }
}
