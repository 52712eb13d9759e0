package com.velvabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.framework.core.db.DbHelper;
import com.velvabex.activity.LoginActivity;
import com.velvabex.activity.MainActivity;
import com.velvabex.qdg_container.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Base of the job tests: the app (AppContext from the manifest) under Robolectric against the
 * server stand-in, with helpers to wait for replies and follow started screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        // DbHelper keeps its SQLiteOpenHelper in a static that outlives each test's app.
        Field helper = DbHelper.class.getDeclaredField("databaseHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        // EventBus.getDefault() outlives each test's screens: a fresh bus, so old screens get no events.
        Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // PhotoUtil keeps the storage state it first sees in a static: let every test see it mounted.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // FileProvider keeps the storage roots of the first app it served; each test's app has its own.
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // LocalBroadcastManager keeps its instance (and the first test's app) in a static.
        Field local = android.support.v4.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        local.setAccessible(true);
        local.set(null, null);
    }

    @After
    public void stopServer() throws Exception {
        // A request still in flight would fail once the server stops, and post its callback into
        // the next test's app: let the requests end first (what they post goes with this test).
        Field pool = com.framework.xutils.HttpUtils.class.getDeclaredField("EXECUTOR");
        pool.setAccessible(true);
        java.util.concurrent.ThreadPoolExecutor requests = (java.util.concurrent.ThreadPoolExecutor) pool.get(null);
        long end = System.currentTimeMillis() + 5000;
        while (requests.getActiveCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        StubServer.stop();
    }

    /** Runs the main looper (and its clock) until the condition holds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Waits for the screen that the given one starts, checks its class and starts it. */
    public static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Fills the login form and taps 登录. */
    public static LoginActivity loginWith(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs in through the login screen (password Test1234) and opens the main screen. */
    public static MainActivity loginAs(String phone) throws Exception {
        return next(loginWith(phone, "Test1234"), MainActivity.class);
    }
}
