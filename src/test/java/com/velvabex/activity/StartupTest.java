/*
 * Covers start-up: with no stored user, WelcomeActivity leads to LoginActivity showing the full
 * login form. A user saved in AppContext is logged in automatically. A password login routes by
 * the user's type to DriverHomepageNew or CompanyHomepage, and a wrong password leaves the form in
 * place. homepage() is how the tests find out which homepage MainActivity chose.
 */
package com.velvabex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;

import com.framework.core.AppContext;
import com.framework.core.pojos.User;
import com.velvabex.AppTest;
import com.velvabex.fragment.CompanyHomepage;
import com.velvabex.fragment.DriverHomepageNew;
import com.velvabex.qdg_container.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The start: launcher, login form, auto-login and password login against the server stand-in. */
public class StartupTest extends AppTest {

    /**
     * Polls with await until MainActivity has added at least one fragment, then treats the first
     * one in the fragment manager as the homepage.
     */
    static Fragment homepage(final MainActivity main) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return main.getSupportFragmentManager().getFragments().size() > 0;
            }
        });
        return main.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void launcherOpensLoginFormWithNoStoredUser() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        LoginActivity login = next(welcome, LoginActivity.class);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_saved_login).getVisibility());
    }

    @Test
    public void storedDriverLogsInAutomaticallyToDriverHomepage() throws Exception {
        // The saved user has type "1" and no token; auto-login must reach the driver homepage and
        // leave a token on the current user.
        User stored = new User();
        stored.setId("1");
        stored.userId = "1";
        stored.phone = "13800000001";
        stored.password = "Test1234";
        stored.type = "1";
        AppContext.getInstance().saveUser(stored);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With a stored user, LoginActivity shows the saved-login panel before moving on to
        // MainActivity.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_saved_login).getVisibility());
        MainActivity main = next(login, MainActivity.class);
        assertTrue(homepage(main) instanceof DriverHomepageNew);
        assertNotNull(AppContext.getInstance().currentUser().token);
    }

    @Test
    public void passwordLoginLandsDriverOnDriverHomepage() throws Exception {
        assertEquals(DriverHomepageNew.class, homepage(loginAs("13800000001")).getClass());
        assertEquals("1", AppContext.getInstance().currentUser().type);
    }

    @Test
    public void passwordLoginLandsCompanyUserOnCompanyHomepage() throws Exception {
        assertEquals(CompanyHomepage.class, homepage(loginAs("13900000001")).getClass());
        // Company routing is tied to the type value 车队 rather than "1".
        assertEquals("车队", AppContext.getInstance().currentUser().type);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        final LoginActivity login = loginWith("13900000002", "wrong");
        // The error toast appears only after the asynchronous server reply, so the test waits for
        // any toast before checking its text.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("用户名或密码错误"));
        // After the failure the login form is still shown and no activity has been started.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login).getVisibility());
        assertNull(shadowOf(login).peekNextStartedActivity());
    }
}
