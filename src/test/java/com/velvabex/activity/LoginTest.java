/*
 * Robolectric tests of the login paths other than a plain password login, run against the stub
 * server. Each test seeds or changes StubServer.state(), builds activities, and then checks the
 * latest toast, dialog or started intent, or waits on a condition. The order of steps matters.
 * Server state is changed after login but before the step that queries it: tokens are removed
 * before MainActivity is built, and the user is locked before the activity comes back to the
 * front. awaitStarted is shared by the logout tests and leaves the intent it finds queued.
 */
package com.velvabex.activity;

import static com.velvabex.activity.AccountSteps.awaitToast;
import static com.velvabex.activity.AccountSteps.okDialog;
import static com.velvabex.activity.AccountSteps.set;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.framework.core.AppContext;
import com.velvabex.AppTest;
import com.velvabex.fragment.CompanyHomepage;
import com.velvabex.qdg_container.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;
import stubserver.Store;
import stubserver.StubServer;

/** Login paths beyond the password login: same role on auto-login, SMS login, update, forced and lock logout. */
public class LoginTest extends AppTest {

    /**
     * The condition holds once the next queued activity start names the given class.
     * peekNextStartedActivity leaves that intent in the queue, so a test can still take it
     * afterwards with getNextStartedActivity.
     */
    static void awaitStarted(final Class<?> type) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return next != null && type.getName().equals(next.getComponent().getClassName());
            }
        });
    }

    @Test
    public void autoLoginLandsCompanyUserOnTheSameHomepageAsManualLogin() throws Exception {
        // A company-account phone. The role extra and the homepage fragment type of this first
        // MainActivity are what the automatic login must reproduce.
        MainActivity manual = loginAs("13900000001");
        assertEquals("车队", manual.getIntent().getStringExtra("role"));
        assertEquals(CompanyHomepage.class, StartupTest.homepage(manual).getClass());
        // the next start logs the stored user in again
        LoginActivity restart = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No credentials are entered here. next() only reaches MainActivity if LoginActivity logs
        // the stored user in by itself during setup.
        MainActivity auto = next(restart, MainActivity.class);
        assertEquals("车队", auto.getIntent().getStringExtra("role"));
        assertEquals("车队", AppContext.getInstance().currentUser().type);
        assertEquals(CompanyHomepage.class, StartupTest.homepage(auto).getClass());
        // The push tags must hold exactly the user's role as a single tag.
        assertEquals("[车队]", JPushInterface.getTags(RuntimeEnvironment.getApplication()).toString());
    }

    @Test
    public void newDeviceLogsInWithSmsCode() throws Exception {
        // The password is right, but this login is expected to show the SMS-code panel instead of
        // opening MainActivity.
        LoginActivity login = loginWith("13800000003", "Test1234");
        final View sms = login.findViewById(R.id.ll_sms_validate);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return sms.getVisibility() == View.VISIBLE;
            }
        });
        // The code field is still empty, so the click is refused at once; that is why the toast is
        // read without waiting.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("用户名或短信验证码不能为空", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.tv_obtain_verification).performClick();
        awaitToast("验证码已发送至：13800000003，请查看");
        assertFalse(login.findViewById(R.id.tv_obtain_verification).isEnabled()); // 60 s countdown
        // The real code is read back from the server's SMS record, and a wrong code is chosen so
        // that it differs from it: 123456, or 654321 if the real code happens to be 123456.
        String code = StubServer.state().smsCode("13800000003");
        set(login, R.id.et_sms_verification, code.equals("123456") ? "654321" : "123456");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("验证码输入不正确，请重新填写", ShadowToast.getTextOfLatestToast());
        set(login, R.id.et_sms_verification, code);
        login.findViewById(R.id.btn_login).performClick();
        next(login, MainActivity.class);
        // Only after the right code does MainActivity open, and the session then belongs to user
        // 1003.
        assertEquals("1003", AppContext.getInstance().currentUser().userId);
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        // With this version entry on the server, LoginActivity offers an update on start, and the
        // updateLog text becomes the dialog message.
        JSONObject version = new JSONObject();
        version.put("versionCode", "2");
        version.put("versionName", "1.1");
        version.put("updateLog", "1.修复已知问题");
        version.put("downloadPath", "/download/qdg_container_1.1.apk");
        StubServer.state().add("version", version);
        // These bytes are put on the server only after the first download has failed, so the retry
        // path is exercised too.
        byte[] apk = "PK stand-in package 1.1".getBytes("UTF-8");

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals("1.修复已知问题", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView)).getText().toString());
        okDialog(); // 立即下载
        // the package is not there yet: the download fails and offers to try again
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "应用程序安装文件下载失败".equals(((TextView) ShadowDialog.getLatestDialog()
                        .findViewById(R.id.messageTextView)).getText().toString());
            }
        });
        // The file is registered at the same downloadPath the version entry names, so the second
        // attempt succeeds.
        StubServer.state().putFile("/download/qdg_container_1.1.apk", apk, "application/vnd.android.package-archive");
        okDialog(); // 重新下载
        await(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return next != null && Intent.ACTION_VIEW.equals(next.getAction());
            }
        });
        // This takes the install intent the wait found. It must point to a content URI under the
        // app's FileProvider authority and carry the package MIME type.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.velvabex.qdg_container.fileprovider", install.getData().getAuthority());
        // The file is saved in external cache as qdg_container.apk, not under the name from
        // downloadPath, and its bytes must equal what the server served.
        File downloaded = new File(login.getExternalCacheDir(), "qdg_container.apk");
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void serverLogoutCodeEndsTheSession() throws Exception {
        // 99999: the token ended elsewhere
        loginAs("13900000002");
        // Every token of user 2002 is deleted after login, so the login itself succeeded but the
        // next authenticated call fails.
        StubServer.state().removeAll("token", new Store.Match() {
            public boolean test(JSONObject token) {
                return "2002".equals(token.getString("userId"));
            }
        });
        Robolectric.buildActivity(MainActivity.class).setup(); // its badge call gets 99999
        awaitStarted(LoginActivity.class);
        // Besides returning to LoginActivity, the logout must clear the current user held by
        // AppContext.
        assertNull(AppContext.getInstance().currentUser());
    }

    @Test
    public void lockedCompanyAccountIsLoggedOutOnReturn() throws Exception {
        loginWith("13900000001", "Test1234");
        awaitStarted(MainActivity.class);
        // MainActivity is built from the intent the login queued, so it carries the extras the
        // login put on it.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, home).setup();
        // The lock is applied after setup, so only the later pause-to-resume cycle can detect it.
        StubServer.state().byId("user", "2001").put("locked", "1");
        controller.pause().stop().restart().start().resume();
        awaitStarted(LoginActivity.class);
        assertEquals("当前用户已锁定，自动退出应用", ShadowToast.getTextOfLatestToast());
        // After the forced logout, no token for 2001 is left on the server.
        assertNull(StubServer.state().find("token", "userId", "2001"));
    }

    @Test
    public void unreachableServerGivesTimeoutMessage() throws Exception {
        // With the server stopped, login fails with the app's error_timeout text, and the login
        // form stays visible for another attempt.
        StubServer.stop();
        LoginActivity login = loginWith("13800000001", "Test1234");
        awaitToast(login.getString(R.string.error_timeout));
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login).getVisibility());
    }
}
