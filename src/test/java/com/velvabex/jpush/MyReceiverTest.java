/*
 * Sends MyReceiver the broadcasts the JPush SDK would deliver and checks its reactions: storing
 * the registration id, starting TraceService for track upload, showing a lock-screen notice or a
 * dialog depending on whether an app screen is up, ending the session on a forced-logout message,
 * and routing an opened notification to login or the messages tab. push builds each broadcast and
 * idles the main looper so the receiver has run before assertions read started intents or the
 * latest dialog.
 */
package com.velvabex.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.trace.TraceService;
import com.framework.core.AppContext;
import com.velvabex.AppTest;
import com.velvabex.activity.LoginActivity;
import com.velvabex.activity.MainActivity;
import com.velvabex.qdg_container.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

/** Push messages as the JPush stand-in delivers them: the SDK's broadcasts to MyReceiver. */
public class MyReceiverTest extends AppTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A null message or title leaves that extra out, as opened-notification broadcasts carry only
     * a title; EXTRA_EXTRA is always an empty JSON object, and setPackage limits delivery to this
     * app's receivers.
     */
    static void push(String action, String message, String title) {
        Intent intent = new Intent(action);
        intent.setPackage(app().getPackageName());
        if (message != null) {
            intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        }
        if (title != null) {
            intent.putExtra(JPushInterface.EXTRA_TITLE, title);
        }
        intent.putExtra(JPushInterface.EXTRA_EXTRA, "{}");
        app().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void registrationIdIsKeptForTheMainScreen() {
        // Idling lets the registration broadcast reach MyReceiver before the stored id is read.
        shadowOf(Looper.getMainLooper()).idle();
        String id = JPushInterface.getRegistrationID(app());
        assertFalse(id.isEmpty());
        // The id is kept in the shared preferences file named MyReceiver.REGISTRATION_ID, under
        // the same key.
        assertEquals(id, app().getSharedPreferences(MyReceiver.REGISTRATION_ID, 0)
                .getString(MyReceiver.REGISTRATION_ID, null));
    }

    @Test
    public void chuzhaMessageStartsTrackUpload() {
        // A JSON message with key chuzha starts TraceService with the value as carNo and isStart
        // true.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"chuzha\":\"鲁B12345\"}", null);
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(TraceService.class.getName(), service.getComponent().getClassName());
        assertEquals("鲁B12345", service.getStringExtra("carNo"));
        assertTrue(service.getBooleanExtra("isStart", false));
    }

    @Test
    public void messageWithNoScreenShowsLockScreenNotice() throws Exception {
        // With no app screen showing, a plain message opens ScreenDownActivity carrying the text.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "您的预约已通过", null);
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(ScreenDownActivity.class.getName(), started.getComponent().getClassName());
        ScreenDownActivity notice = Robolectric.buildActivity(ScreenDownActivity.class, started).setup().get();
        assertEquals("您的预约已通过", ((TextView) notice.findViewById(R.id.tv_msg_content)).getText().toString());
        // a double tap on the notice opens the login screen
        notice.findViewById(R.id.ll_msg).performClick();
        notice.findViewById(R.id.ll_msg).performClick();
        next(notice, LoginActivity.class);
    }

    @Test
    public void messageOverAScreenShowsDialogAndForcedLogoutEndsSession() throws Exception {
        MainActivity main = loginAs("13900000001");
        // Clearing the queue makes the later getNextStartedActivity return the login intent, not
        // screens started by loginAs.
        shadowOf(app()).clearNextStartedActivities();
        // With MainActivity up, a message with a title is shown in a dialog using that title and
        // text.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "闸口今晚维护", "系统通知");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("系统通知", text(dialog, R.id.titleTextView));
        assertEquals("闸口今晚维护", text(dialog, R.id.messageTextView));

        // This text produces the 下线通知 dialog instead of a plain message dialog.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "您的账号已在其他设备登录，被迫下线", null);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("下线通知", text(dialog, R.id.titleTextView));
        dialog.findViewById(R.id.button3).performClick(); // 重新登录
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen is told not to sign in automatically (auto false), while the user is
        // cleared and MainActivity finishes.
        assertFalse(login.getBooleanExtra("auto", true));
        assertNull(AppContext.getInstance().currentUser());
        assertTrue(main.isFinishing());
    }

    @Test
    public void openedNotificationGoesToMessagesOrLogin() throws Exception {
        // With nobody logged in, opening a notification goes to LoginActivity marked with JPush
        // true.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, null, "通知");
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("JPush", false));

        loginAs("13800000001");
        shadowOf(app()).clearNextStartedActivities();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, null, "通知");
        Intent main = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // When logged in, MainActivity opens with the messages tab (rb_mymessage) checked.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(R.id.rb_mymessage, ((android.widget.RadioGroup) opened.findViewById(R.id.rg_main))
                .getCheckedRadioButtonId());
    }

    @Test
    public void forcedLogoutOverLockScreenNoticeStillAsks() throws Exception {
        // no screen of the app's own base class has been shown in this run
        java.lang.reflect.Field current = com.framework.core.base.BaseActivity.class.getDeclaredField("currentActivity");
        current.setAccessible(true);
        current.set(null, null);
        Intent intent = new Intent(app(), ScreenDownActivity.class).putExtra("msg", "通知");
        Robolectric.buildActivity(ScreenDownActivity.class, intent).setup();
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "您的账号已被迫下线", null);
        assertEquals("下线通知", text(ShadowDialog.getLatestDialog(), R.id.titleTextView));
    }
}
