/*
 * Robolectric tests of a logged-in driver's profile screens, using StubServer.state() both as
 * seeded data and as the record of what each screen sent. A test logs in, builds a screen, waits
 * until its data is shown, and then acts through the 修改 popup (menu), dialogs and the AccountSteps
 * helpers. user(id) looks the server record up again on each call, so checks after a submit see
 * the current stored values. After a password or phone change, awaitLogout waits until AppContext
 * has no current user and then requires that the server keeps no token for that id.
 */
package com.velvabex.activity;

import static com.velvabex.activity.AccountSteps.address;
import static com.velvabex.activity.AccountSteps.awaitText;
import static com.velvabex.activity.AccountSteps.awaitToast;
import static com.velvabex.activity.AccountSteps.date;
import static com.velvabex.activity.AccountSteps.okDialog;
import static com.velvabex.activity.AccountSteps.photo;
import static com.velvabex.activity.AccountSteps.positive;
import static com.velvabex.activity.AccountSteps.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.framework.core.AppContext;
import com.velvabex.AppTest;
import com.velvabex.qdg_container.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** A driver's own records: personal information and its changes, ID-card loss and unlock, licence, not-activated profile. */
public class ProfileTest extends AppTest {

    /**
     * Looked up on each call, so a read after a submit sees the record as it is at that moment.
     */
    static JSONObject user(String id) {
        return StubServer.state().byId("user", id);
    }

    /** Opens the 修改 menu of the personal-information screen and taps an item. */
    static void menu(PersonManageActivity screen, int item) {
        // rightTextView opens the popup, and the item is then looked up in the latest popup
        // window. This only works if the popup is already showing when performClick returns.
        screen.rightTextView.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    static void awaitLogout(final String userId) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return AppContext.getInstance().currentUser() == null;
            }
        });
        // Checked only after the client has logged out; by then the server must have dropped every
        // token for the id.
        assertNull(StubServer.state().find("token", "userId", userId));
    }

    @Test
    public void activatedDriverSeesInfoAndChangesAddressAndLicence() throws Exception {
        loginAs("13800000001");
        PersonManageActivity info = Robolectric.buildActivity(PersonManageActivity.class).setup().get();
        View root = info.getWindow().getDecorView();
        // Waiting for the name makes sure the profile has loaded before the birthday is read or
        // the menu is used.
        awaitText(root, R.id.tv_driver_name, "测试司机甲");
        // the seeded birthdate (1985-03-12 00:00 China time) on a device set to China time
        assertEquals("1985年03月12日", ((TextView) info.findViewById(R.id.tv_driver_birthday)).getText().toString());

        menu(info, R.id.tv_modify_nowaddress);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with no province chosen is refused with 请选择省. address() then completes the
        // dialog: the entry 银川东路 9号 is stored as 山东省青岛市市南区银川东路9号, with the region prefix added and
        // the space removed.
        positive(dialog);
        assertEquals("请选择省", ShadowToast.getTextOfLatestToast());
        address(dialog, "银川东路 9号");
        awaitText(root, R.id.tv_driver_nowaddress, "山东省青岛市市南区银川东路9号");
        assertEquals("山东省青岛市市南区银川东路9号", user("1001").getString("address"));

        menu(info, R.id.tv_new_driverlisence);
        // The licence dialog opens later, so the wait continues until the latest dialog is the one
        // holding the front-photo frame.
        await(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
                return latest != null && latest.findViewById(R.id.fl_driver_lisence_front) != null;
            }
        });
        AlertDialog licence = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) licence.findViewById(R.id.tv_lisence_startdate)).setText("2024-06-15");
        // Both dates are written into the field's text and its tag. The first submit has no photo,
        // so the photo rule is reported first.
        licence.findViewById(R.id.tv_lisence_startdate).setTag("2024-06-15");
        ((TextView) licence.findViewById(R.id.tv_lisence_enddate)).setText("2034-06-15");
        licence.findViewById(R.id.tv_lisence_enddate).setTag("2034-06-15");
        ((Spinner) licence.findViewById(R.id.spinner_vehicle_class)).setSelection(1);
        positive(licence);
        assertEquals("请上传新驾驶证正面照片", ShadowToast.getTextOfLatestToast());
        // Once the front photo is attached, the same dialog submits. The server then holds an
        // application with status 1 and the spinner's selected class as driveType.
        photo(info, licence.findViewById(R.id.fl_driver_lisence_front), false);
        positive(licence);
        awaitToast("提交成功，请等待审核");
        JSONObject apply = StubServer.state().find("driveCardApply", "userId", "1001");
        assertEquals("1", apply.getString("status"));
        assertEquals(((Spinner) licence.findViewById(R.id.spinner_vehicle_class)).getSelectedItem(), apply.getString("driveType"));
        // a second application waits for the first
        menu(info, R.id.tv_new_driverlisence);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // While the first application is pending, the same menu item answers with a notice
                // dialog instead of the form.
                TextView message = (TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView);
                return message != null && "已提交申请，请等待审核！".equals(message.getText().toString());
            }
        });
    }

    @Test
    public void refusedStatusShowsTheMessageAndTheStoredProfile() throws Exception {
        loginAs("13800000001");
        StubServer.state().remove("user", user("1001")); // the status query answers 用户不存在
        PersonManageActivity info = Robolectric.buildActivity(PersonManageActivity.class).setup().get();
        awaitToast("用户不存在");
        // The server record is gone and the status query is refused, yet the screen still shows
        // the name the app already holds.
        assertEquals("测试司机甲", ((TextView) info.findViewById(R.id.tv_driver_name)).getText().toString());
    }

    @Test
    public void passwordChangeEndsTheSession() throws Exception {
        loginAs("13800000001");
        PersonManageActivity info = Robolectric.buildActivity(PersonManageActivity.class).setup().get();
        // Waiting for the phone number ensures the profile has loaded before the menu is used.
        awaitText(info.getWindow().getDecorView(), R.id.tv_driver_phonenum, "13800000001");
        menu(info, R.id.tv_modify_pwd);
        RetrievePasswordActivity change = next(info, RetrievePasswordActivity.class);
        // The change screen opens with the logged-in phone already filled in.
        assertEquals("13800000001", ((TextView) change.findViewById(R.id.et_phone_num)).getText().toString());
        change.findViewById(R.id.tv_verification_code).performClick();
        awaitToast("验证码已发送至：13800000001，请查看");
        set(change, R.id.et_verification_code, StubServer.state().smsCode("13800000001"));
        set(change, R.id.et_new_pwd, "11111111");
        set(change, R.id.et_confirm_pwd, "11111111");
        change.findViewById(R.id.btn_modify_pwd).performClick();
        // 11111111 is refused at once because every character is the same; Quay2025x passes that
        // check.
        assertEquals("密码不能是全部相同的字符", ShadowToast.getTextOfLatestToast());
        set(change, R.id.et_new_pwd, "Quay2025x");
        set(change, R.id.et_confirm_pwd, "Quay2025x");
        change.findViewById(R.id.btn_modify_pwd).performClick();
        // A successful change logs the driver out, and the server then stores the new password.
        awaitLogout("1001");
        assertEquals("Quay2025x", user("1001").getString("password"));
    }

    @Test
    public void phoneChangeNeedsBothCodes() throws Exception {
        loginAs("13800000001");
        PersonManageActivity info = Robolectric.buildActivity(PersonManageActivity.class).setup().get();
        awaitText(info.getWindow().getDecorView(), R.id.tv_driver_phonenum, "13800000001");
        menu(info, R.id.tv_modify_phonenum);
        // okDialog confirms the prompt that the phone-change item shows before ModifyPhoneActivity
        // opens.
        okDialog();
        ModifyPhoneActivity change = next(info, ModifyPhoneActivity.class);
        change.findViewById(R.id.tv_obtain_verification).performClick();
        awaitToast("验证码已发送至：13800000001，请查看");
        set(change, R.id.et_old_verification_code, StubServer.state().smsCode("13800000001"));
        // The old number's code alone is not enough: with no new number the submit is refused, and
        // the new number then needs its own code.
        change.findViewById(R.id.btn_modify_phonenum).performClick();
        assertEquals("新手机号不能为空", ShadowToast.getTextOfLatestToast());
        set(change, R.id.et_new_phonenum, "13600000009");
        change.findViewById(R.id.tv_obtain_new_verification).performClick();
        awaitToast("验证码已发送至：13600000009，请查看");
        set(change, R.id.et_new_verification, StubServer.state().smsCode("13600000009"));
        change.findViewById(R.id.btn_modify_phonenum).performClick();
        awaitLogout("1001");
        // As with the password, a successful change ends the session, and the server stores the
        // new phone.
        assertEquals("13600000009", user("1001").getString("phone"));
    }

    @Test
    public void idCardIsReportedLostAndUnlocked() throws Exception {
        loginAs("13800000001");
        final IDCardLostActivity card = Robolectric.buildActivity(IDCardLostActivity.class).setup().get();
        // The ID number shown comes from the logged-in user's record.
        assertEquals("370202198503120316", ((TextView) card.findViewById(R.id.tv_driver_idcard)).getText().toString());
        card.findViewById(R.id.btn_idcard_lost).performClick();
        okDialog();
        awaitToast("挂失成功");
        // After the loss report, isLoss is 1 on the server and the unlock button becomes visible.
        assertEquals("1", user("1001").getString("isLoss"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.btn_cancel_lost).getVisibility());

        // 解挂: the type must be chosen; the original card found unlocks at once
        card.findViewById(R.id.btn_cancel_lost).performClick();
        AlertDialog type = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming with no radio option checked is refused. The first option unlocks at once and
        // sets isLoss back to 0.
        positive(type);
        assertEquals("请选择解挂类型", ShadowToast.getTextOfLatestToast());
        ((RadioButton) ((RadioGroup) type.findViewById(R.id.rg_cancle_lost)).getChildAt(0)).setChecked(true);
        positive(type);
        awaitToast("解挂成功");
        assertEquals("0", user("1001").getString("isLoss"));

        // lost again; a new card goes to review with its details
        card.findViewById(R.id.btn_idcard_lost).performClick();
        okDialog();
        awaitToast("挂失成功");
        card.findViewById(R.id.btn_cancel_lost).performClick();
        type = ShadowAlertDialog.getLatestAlertDialog();
        ((RadioButton) ((RadioGroup) type.findViewById(R.id.rg_cancle_lost)).getChildAt(1)).setChecked(true);
        // The second option does not unlock directly; it opens CancelLosedActivity to apply with a
        // new card.
        positive(type);
        CancelLosedActivity newCard = next(card, CancelLosedActivity.class);
        newCard.findViewById(R.id.btn_submit_check).performClick();
        // The address is checked first on this form, so an empty submit reports 请输入住址.
        assertEquals("请输入住址", ShadowToast.getTextOfLatestToast());
        newCard.findViewById(R.id.et_lost_address).performClick();
        address(ShadowAlertDialog.getLatestAlertDialog(), "山东路1号");
        date(newCard, R.id.tv_lost_startdate, "2024-05-01");
        date(newCard, R.id.tv_lost_enddate, "2044-05-01");
        photo(newCard, R.id.fl_lost_idcard_front, true);
        photo(newCard, R.id.fl_lost_idcard_opposite, true);
        photo(newCard, R.id.fl_lost_hand_idcard, false);
        newCard.findViewById(R.id.btn_submit_check).performClick();
        awaitToast("解挂申请已提交，请等待审核");
        // A successful submit sets result 301. The card screen is handed that result with
        // receiveResult, after which its button reads 正在审核中... and is disabled.
        assertEquals(301, shadowOf(newCard).getResultCode());
        JSONObject apply = StubServer.state().find("cardApply", "userId", "1001");
        // The stored address is the dialog's output: 山东路1号 becomes 山东省青岛市市南区山东路1号.
        assertEquals("山东省青岛市市南区山东路1号", apply.getString("idAddress"));
        shadowOf(card).receiveResult(new Intent(card, CancelLosedActivity.class), 301, null);
        awaitText(card.getWindow().getDecorView(), R.id.btn_cancel_lost, "正在审核中...");
        assertFalse(card.findViewById(R.id.btn_cancel_lost).isEnabled());
    }

    @Test
    public void notActivatedDriverSeesAuditNoticeAndEditsProfile() throws Exception {
        loginAs("13800000002");
        // A driver who is not yet activated uses this edit screen. It first shows the review
        // notice, which must be dismissed before editing.
        PersonManageUnactivateActivity edit = Robolectric.buildActivity(PersonManageUnactivateActivity.class).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                TextView message = (TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.messageTextView);
                return message != null && message.getText().toString().contains("驾驶证照片不清晰");
            }
        });
        okDialog();
        set(edit, R.id.et_driver_name, "");
        // An empty name is refused at once.
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        set(edit, R.id.et_driver_name, "乙改名");
        photo(edit, R.id.iv_driver_lisence_front, true);
        edit.findViewById(R.id.btn_save).performClick();
        // The save is only seen on the server, so the test waits for contactname to change.
        // drivePhoto must then be non-empty from the attached licence photo.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "乙改名".equals(user("1002").getString("contactname"));
            }
        });
        assertFalse(user("1002").getString("drivePhoto").isEmpty());
    }

    @Test
    public void cardReplacementIsPrefilledAndGoesToReview() throws Exception {
        loginAs("13800000001");
        PersonManageActivity info = Robolectric.buildActivity(PersonManageActivity.class).setup().get();
        awaitText(info.getWindow().getDecorView(), R.id.tv_driver_name, "测试司机甲");
        menu(info, R.id.tv_replacement);
        CancelLosedActivity replace = next(info, CancelLosedActivity.class);
        // The replacement form opens with the stored address already filled in.
        assertEquals("山东省青岛市市南区示例路1号", ((TextView) replace.findViewById(R.id.et_lost_address)).getText().toString());
        replace.findViewById(R.id.btn_submit_check).performClick();
        // A submit without photos first reports the missing ID-card front photo.
        assertEquals("请上传身份证正面照片", ShadowToast.getTextOfLatestToast());
        photo(replace, R.id.fl_lost_idcard_front, true);
        photo(replace, R.id.fl_lost_idcard_opposite, true);
        photo(replace, R.id.fl_lost_hand_idcard, true);
        date(replace, R.id.tv_lost_enddate, "2046-04-01");
        replace.findViewById(R.id.btn_submit_check).performClick();
        awaitToast("换证申请已提交，请等待审核");
        assertEquals(301, shadowOf(replace).getResultCode());
        JSONObject apply = StubServer.state().find("cardApply", "userId", "1001");
        // Replacement applications go into cardApply like unlock requests, are told apart by kind
        // replace, and stay at status 1 while under review.
        assertEquals("replace", apply.getString("kind"));
        assertEquals("1", apply.getString("status"));
        // while it is reviewed, the menu item only says so
        menu(info, R.id.tv_replacement);
        awaitToast("换证申请审核中...");
    }
}
