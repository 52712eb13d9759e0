/*
 * Covers in-yard navigation from the driver's activated task and the position reports to the
 * navigation server. The test opens NaviActivity from the task screen, then builds LocationService
 * and GpsService from the intents the app started. Positions are fed as sticky EventBusLocation
 * events, and the test checks the route list and each report GpsService posts into StubServer's
 * "naviGps" list. sentAfter posts a position and waits until AppContext's speed and over-speed
 * flag reflect it before calling sendGps and returning the newest report.
 */
package com.velvabex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationService;
import com.framework.core.AppContext;
import com.velvabex.AppTest;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.bean.EventBusLocation;
import com.velvabex.fragment.DriverActivatedFragment;
import com.velvabex.fragment.DriverTaskFragment;
import com.velvabex.qdg_container.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** In-yard navigation from the activated task, and the position reports to the navigation server. */
public class NaviTest extends AppTest {

    /**
     * Robolectric records service starts without running them; this returns the last started
     * intent for the class, or null if there was none.
     */
    static Intent started(Class<?> service) {
        Intent found = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (service.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    static void awaitText(final TextView view, final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return view.getText().toString().equals(text);
            }
        });
    }

    /** A fix on the main road; once the screen has its speed, GpsService posts it. */
    static JSONObject sentAfter(ServiceController<GpsService> gps, double longitude, final boolean fast) throws Exception {
        EventBusLocation fix = new EventBusLocation();
        fix.longitude = longitude;
        fix.latitude = 36.0150;
        // postSticky keeps the event for subscribers that register later, too.
        EventBus.getDefault().postSticky(fix);
        await(new Callable<Boolean>() {
            public Boolean call() {
                AppContext app = AppContext.getInstance();
                // Speeds above 30 with the flag set, or below 5 with it cleared, show that
                // AppContext has taken in this position.
                return fast ? app.getSpeed() > 30 && app.isOverSpeed() : app.getSpeed() < 5 && !app.isOverSpeed();
            }
        });
        gps.get().sendGps();
        List<JSONObject> sent = StubServer.state().list("naviGps");
        // The newest entry in the list is the report from this sendGps call.
        return sent.get(sent.size() - 1);
    }

    @Test
    public void navigateToYardExitAndReportPosition() throws Exception {
        // Sets rwzt1 of task TXM20260003 to "4" in StubServer's data before login; with this value
        // the activated tab later shows ll_has_active.
        StubServer.state().find("driverTask", "ic", "TXM20260003").put("rwzt1", "4");
        loginAs("13800000001");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class,
                new Intent().putExtra("fragment", DriverTaskFragment.class.getName())).setup().get();
        final Fragment tasks = host.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // with no task loaded yet, 导航 has nothing to navigate to
        host.rightTextView3.performClick();
        // Before the activated tab has loaded a task, 导航 only shows the no-active-task toast.
        assertEquals("暂无激活任务", ShadowToast.getTextOfLatestToast());
        ((ViewPager) tasks.getView().findViewById(R.id.pager)).setCurrentItem(1);
        // Switching the pager to index 1 creates the activated child fragment; a visibility of 0
        // (View.VISIBLE) on ll_has_active means its task has loaded.
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : tasks.getChildFragmentManager().getFragments()) {
                    if (f instanceof DriverActivatedFragment && f.getView() != null
                            && f.getView().findViewById(R.id.ll_has_active).getVisibility() == 0) {
                        return true;
                    }
                }
                return false;
            }
        });
        host.rightTextView3.performClick();
        // The plate of the activated task is shown on the navigation screen.
        NaviActivity navi = next(host, NaviActivity.class);
        assertEquals("鲁B12345", ((TextView) navi.findViewById(R.id.tv_navi_car)).getText().toString());
        assertEquals("测试司机甲", AppContext.getInstance().getYhxm());

        // the device's fix (GPS stand-in: inside the yard, on the main road) gives the route to the exit
        Robolectric.buildService(LocationService.class, started(LocationService.class)).create().startCommand(0, 1);
        final ListView route = (ListView) navi.findViewById(R.id.lv_navi_route);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return route.getAdapter().getCount() > 0;
            }
        });
        int n = route.getAdapter().getCount();
        // The route runs from "1. 起点" to a last step ending in 出口.
        assertTrue(route.getAdapter().getItem(n - 1).toString().endsWith("出口"));
        assertEquals("1. 起点", route.getAdapter().getItem(0).toString().trim());

        // the service posts the plate and position to the navigation server
        ServiceController<GpsService> gps = Robolectric.buildService(GpsService.class, started(GpsService.class)).create();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The list is read under the state's monitor so it is never read mid-update.
                synchronized (StubServer.state()) {
                    return !StubServer.state().list("naviGps").isEmpty();
                }
            }
        });
        List<JSONObject> sent = StubServer.state().list("naviGps");
        assertEquals("鲁B12345", sent.get(0).getString("cph"));
        assertEquals(120.2068, sent.get(0).getDoubleValue("lon"), 1e-9);
        assertEquals("13800000001", sent.get(0).getString("phonenum"));

        // the speed since the previous fix, over the main road's limit (30) for some 120 m in a moment, then 18 m in a minute
        JSONObject fast = sentAfter(gps, 120.2080, true);
        // The report carries AppContext's speed as a string, and its over-speed flag as "true" or
        // "false".
        assertEquals(String.valueOf(AppContext.getInstance().getSpeed()), fast.getString("speed"));
        assertEquals("true", fast.getString("isOverSpeed"));
        // Advancing the main looper clock by 60 seconds spreads the next position's movement over
        // about a minute, giving a low speed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        JSONObject slow = sentAfter(gps, 120.2078, false);
        assertEquals(String.valueOf(AppContext.getInstance().getSpeed()), slow.getString("speed"));
        assertEquals("false", slow.getString("isOverSpeed"));
        // The service is destroyed before the last position, so only the screen reacts to it.
        gps.destroy();

        // a fix outside every yard
        EventBusLocation away = new EventBusLocation();
        away.longitude = 120.3;
        away.latitude = 36.1;
        EventBus.getDefault().postSticky(away);
        // For a position outside every yard, the screen's message changes to 当前不在堆场内.
        awaitText((TextView) navi.findViewById(R.id.tv_navi_msg), "当前不在堆场内");
    }
}
