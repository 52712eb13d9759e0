/*
 * Robolectric tests of account creation and password reset started from LoginActivity, run against
 * the stub server. Registration goes through both steps of RegisterDriverActivity, triggering each
 * validation message before fixing the field. It then checks the user record stored on the server
 * and that the returned result fills the login form. The reset test changes a password by SMS code
 * and returns result 304. In both tests the finished screen's result is handed to LoginActivity by
 * hand with receiveResult.
 */
package com.velvabex.activity;

import static com.velvabex.activity.AccountSteps.awaitToast;
import static com.velvabex.activity.AccountSteps.date;
import static com.velvabex.activity.AccountSteps.okDialog;
import static com.velvabex.activity.AccountSteps.photo;
import static com.velvabex.activity.AccountSteps.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvabex.AppTest;
import com.velvabex.qdg_container.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Driver registration (both steps, photos, agreement) and the forgotten-password reset from the login screen. */
public class RegisterTest extends AppTest {

    @Test
    public void driverRegistersInTwoStepsAndLandsBackOnLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        okDialog(); // 立即注册
        // Reached only after the 立即注册 button of the notice is pressed.
        RegisterDriverActivity register = next(login, RegisterDriverActivity.class);

        // step 1: account
        register.findViewById(R.id.btn_next_step).performClick();
        // With every field empty, the first rule reported is the missing phone.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        set(register, R.id.et_register_phonenum, "13700000001");
        set(register, R.id.et_register_pwd, "12345678");
        register.findViewById(R.id.btn_next_step).performClick();
        // 12345678 is refused as a run of consecutive digits; Road2024 passes.
        assertEquals("密码不能是连续的数字", ShadowToast.getTextOfLatestToast());
        set(register, R.id.et_register_pwd, "Road2024");
        set(register, R.id.et_confirm_pwd, "Road2024");
        register.findViewById(R.id.tv_obtain_verification).performClick();
        awaitToast("验证码已发送至：13700000001，请查看");
        set(register, R.id.et_sms_verification, "000000".equals(StubServer.state().smsCode("13700000001")) ? "111111" : "000000");
        register.findViewById(R.id.btn_next_step).performClick();
        // This screen's message uses an ASCII comma, unlike the login screen's 验证码输入不正确，请重新填写.
        assertEquals("验证码输入不正确,请重新填写", ShadowToast.getTextOfLatestToast());
        set(register, R.id.et_sms_verification, StubServer.state().smsCode("13700000001"));
        register.findViewById(R.id.btn_next_step).performClick();
        // Only the right code leads on to driver_layout, the second step.
        final View step2 = register.findViewById(R.id.driver_layout);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return step2.getVisibility() == View.VISIBLE;
            }
        });

        // step 2: details, address from the province file, dates, licence class, four photos
        set(register, R.id.et_driver_name, "新司机");
        set(register, R.id.et_owner_idcardnum, "370212199201011234");
        register.findViewById(R.id.et_driver_now_address).performClick();
        AlertDialog address = ShadowAlertDialog.getLatestAlertDialog();
        AccountSteps.positive(address);
        // Same rule as the profile's address dialog: no province means no confirm. Then 香港中路 8号
        // comes out as 山东省青岛市市南区香港中路8号.
        assertEquals("请选择省", ShadowToast.getTextOfLatestToast());
        AccountSteps.address(address, "香港中路 8号");
        assertEquals("山东省青岛市市南区香港中路8号",
                ((TextView) register.findViewById(R.id.et_driver_now_address)).getText().toString());
        register.findViewById(R.id.btn_register).performClick(); // still disabled: agreement not accepted
        ((android.widget.CheckBox) register.findViewById(R.id.cb_user_agreement)).setChecked(true);
        register.findViewById(R.id.btn_register).performClick();
        // Once the agreement is ticked, the first missing item reported is the ID-card front
        // photo.
        assertEquals("请上传身份证正面照片", ShadowToast.getTextOfLatestToast());
        photo(register, R.id.fl_driver_idcard_front, true);
        photo(register, R.id.fl_driver_idcard_opposite, false);
        photo(register, R.id.fl_driver_lisence_front, true);
        photo(register, R.id.fl_driver_hand_idcard, true);
        date(register, R.id.tv_lisence_startdate, "2019-06-15");
        // An end date before the start date (2018 before 2019) is refused; the next line moves the
        // end date to 2025-06-15.
        date(register, R.id.tv_lisence_enddate, "2018-06-15");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("起始日期或截止日期输入不正确", ShadowToast.getTextOfLatestToast());
        date(register, R.id.tv_lisence_enddate, "2025-06-15");
        date(register, R.id.tv_date_first, "2012-03-01");
        ((Spinner) register.findViewById(R.id.spinner_vehicle_class)).setSelection(2);
        register.findViewById(R.id.btn_register).performClick();
        // Registration finishes on its own schedule, so the test waits for the server record with
        // the new phone.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return StubServer.state().find("user", "phone", "13700000001") != null;
            }
        });
        JSONObject user = StubServer.state().find("user", "phone", "13700000001");
        // A new account is stored with isActivite 0, and its photos are stored under
        // /driverLicense/ and /person/ paths.
        assertEquals("0", user.getString("isActivite"));
        assertEquals("山东省青岛市市南区香港中路8号", user.getString("address"));
        assertTrue(user.getString("drivePhoto").contains("/driverLicense/"));
        assertTrue(user.getString("handIdPhoto").contains("/person/"));

        // the notice's OK returns the new account to the login form
        final RegisterDriverActivity screen = register;
        // The wait is for the notice that has button3 while the screen is still open, so okDialog
        // presses that notice's button.
        await(new Callable<Boolean>() {
            public Boolean call() {
                android.app.Dialog notice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return notice.isShowing() && notice.findViewById(R.id.button3) != null && !screen.isFinishing();
            }
        });
        okDialog();
        // That OK finishes registration with RESULT_OK. Its result intent, passed on to the login
        // screen, fills in the new username and password.
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        shadowOf(login).receiveResult(new Intent(login, RegisterDriverActivity.class), Activity.RESULT_OK, shadowOf(register).getResultIntent());
        assertEquals("13700000001", ((TextView) login.findViewById(R.id.et_username)).getText().toString());
        assertEquals("Road2024", ((TextView) login.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void agreementShowsTheServersText() throws Exception {
        final AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
        final TextView content = (TextView) agreement.findViewById(R.id.tv_agreement_content);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The agreement text is loaded from the server, so the test waits for one of its
                // phrases to appear.
                return content.getText().toString().contains("请妥善保管账号和密码");
            }
        });
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_retrieve_password).performClick();
        RetrievePasswordActivity reset = next(login, RetrievePasswordActivity.class);
        set(reset, R.id.et_phone_num, "13800000002");
        reset.findViewById(R.id.tv_verification_code).performClick();
        awaitToast("验证码已发送至：13800000002，请查看");
        set(reset, R.id.et_verification_code, StubServer.state().smsCode("13800000002"));
        set(reset, R.id.et_new_pwd, "Harbor2024");
        set(reset, R.id.et_confirm_pwd, "Harbor2025");
        reset.findViewById(R.id.btn_modify_pwd).performClick();
        // Different new and confirm passwords are refused at once.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        set(reset, R.id.et_confirm_pwd, "Harbor2024");
        reset.findViewById(R.id.btn_modify_pwd).performClick();
        final RetrievePasswordActivity screen = reset;
        // A successful reset finishes the screen with result 304, and the server stores the new
        // password.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        assertEquals(304, shadowOf(reset).getResultCode());
        assertEquals("Harbor2024", StubServer.state().find("user", "phone", "13800000002").getString("password"));
        // The login screen's pending request is answered with 304 and the reset's result intent,
        // which fills the username with the phone.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, 304,
                shadowOf(reset).getResultIntent());
        assertEquals("13800000002", ((TextView) login.findViewById(R.id.et_username)).getText().toString());
    }
}
