/*
 * Runs an SMS-verified password reset in two modes chosen by the "modify_pwd" Intent flag:
 * recovering a forgotten password, or changing it with the phone field locked. The code button
 * validates the phone, starts a CountDown and requests a code, which the reply stores in
 * validateCode. The submit button checks the typed code against that stored value, applies the
 * password rules and posts the change. Changing to a different 11-character number clears the
 * stored code. On success, recovery mode returns the username to the caller, while change mode
 * resets the registration, closes the main screens and logs out.
 */
package com.velvabex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.core.AppContext;
import com.framework.core.AppManager;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.qdg_container.R;
import com.velvabex.request.LogoutRequest;
import com.velvabex.request.ModifyPasswordRequest;
import com.velvabex.request.SmsRequest;
import com.velvabex.utils.CountDown;
import com.velvabex.utils.SimplePwdCheck;
import com.velvabex.utils.SoftInputManageUtil;

/**
 * 找回密码
 * 
 */
public class RetrievePasswordActivity extends BaseActivity implements View.OnClickListener {
    // 进度条
    private ProgressDialog progressDialog;
    // 电话号码验证码
    private String validateCode;
    // 计时器
    private CountDown mCountDown;

    @ViewInject(R.id.et_phone_num)
    private EditText et_phone_num;
    @ViewInject(R.id.et_verification_code)
    private EditText et_verification_code;
    @ViewInject(R.id.et_new_pwd)
    private EditText et_new_pwd;
    @ViewInject(R.id.et_confirm_pwd)
    private EditText et_confirm_pwd;

    // 获取验证码
    @ViewInject(R.id.tv_verification_code)
    private TextView tv_verification_code;

    @ViewInject(R.id.btn_modify_pwd)
    private Button btn_modify_pwd;

    /**
     * True in change mode. It is read once from the "modify_pwd" extra in onCreate and decides
     * both the title and what a successful submit does.
     */
    private boolean isModify;

    /**
     * The space-stripped number from the last code request; the text watcher compares the field
     * against it to decide whether the stored code is stale.
     */
    private String lastPhoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_password);
        ViewUtils.inject(this);
        
        isModify = getIntent().getBooleanExtra("modify_pwd", false);
        
        if (isModify) {
            setActionBar("修改密码");
            // In change mode the number comes from the "phone" extra and the field is made
            // unfocusable, so a code can only be requested for that number.
            et_phone_num.setText(getIntent().getStringExtra("phone"));
            et_phone_num.setFocusable(false);
            et_phone_num.setFocusableInTouchMode(false);
        } else {
            setActionBar("找回密码");
        }
        
        // One dialog is created here and reused by every password submit: the request's onStart
        // shows it and both outcome callbacks dismiss it.
        progressDialog = new ProgressDialog(this,R.style.dialog1);
        // The countdown is bound to the code button and started on each valid code request, before
        // the server reply arrives.
        mCountDown = new CountDown(tv_verification_code, 60, 1);
        tv_verification_code.setOnClickListener(this);
        btn_modify_pwd.setOnClickListener(this);
        // 对手机号输入框添加文本变化监听
        et_phone_num.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a complete 11-character number can trigger the reset, so partial edits
                // while typing keep the code. After a code was requested for one number, typing a
                // different 11-character number clears it, while retyping the same number does
                // not. Before any request lastPhoneNum is null, so any 11-character number clears.
                if (s.length()==11&&!s.toString().equals(lastPhoneNum)) {
                    // 若手机号有变化则清空验证码输入框
                    et_verification_code.setText("");
                    // With validateCode null, the submit comparison validateCode2.equals(null) is
                    // false, so submit fails until a new code is requested.
                    validateCode = null;
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 点击验证码，输入手机号，发送验证码
            case R.id.tv_verification_code:
                String phone = et_phone_num.getText().toString();
                if (StringUtils.isEmpty(phone)) {
                    showMessage("手机号不能为空");
                } else {
                    // Spaces are removed before validation, so a number typed with spaces is
                    // accepted and sent in compact form.
                    phone = phone.replaceAll(" ", "");
                    if (StringUtils.isMobile(phone)) {
                        // Recorded before the request is sent, so the watcher treats this number
                        // as current even if the request later fails.
                        lastPhoneNum = phone;
                        mCountDown.start();
                        HandlerListener listener = new HandlerListener() {

                            @Override
                            public void onSuccess(ResponseObj response) {
                                // 验证码不写入日志
                                L.i("sms_onSuccess", response.code + "");
                                if ("00000".equals(response.code)) {
                                    
                                    // The code from the reply is kept in memory and is the only
                                    // value the submit step accepts. The typed code is compared on
                                    // the device and is not part of the password-change request.
                                    validateCode = response.data;
                                    showMessage(
                                            "验证码已发送至：" + et_phone_num.getText().toString() + "，请查看",
                                            Toast.LENGTH_LONG);
                                } else {
                                    // Any other response code leaves validateCode unchanged and
                                    // shows the server message.
                                    showMessage(StringUtils.valueOf(response.message));
                                }

                            }

                            @Override
                            public void onStart() {
                                L.i("sms_onStart", "onStart");
                            }

                            @Override
                            public void onFailure(String msg) {
                                L.i("sms_onFailure", msg);
                                showMessage(msg);
                            }
                        };
                        SmsRequest request = new SmsRequest();
                        sendRequest(HttpRequest.HttpMethod.GET, "https://api.example/"
                                + "jyApp/sms/regist.do?status=54&phone=" + phone, request, listener);
                    } else {
                        showMessage("手机号格式不正确");
                        return;
                    }
                }
                break;
            case R.id.btn_modify_pwd:
                // The checks below run in a fixed order, and each failure shows one message and
                // returns, so the user sees only the first rule broken.
                String phoneNum = et_phone_num.getText().toString();
                if (StringUtils.isEmpty(phoneNum)) {
                    showMessage("手机号不能为空");
                } else {
                    phoneNum = phoneNum.replaceAll(" ", "");
                    if (StringUtils.isMobile(phoneNum)) {
                        String validateCode2 = et_verification_code.getText().toString();
                        if (StringUtils.isEmpty(validateCode2)) {
                            showMessage("请输入验证码");
                            return;
                        }
                        // If no code was requested, validateCode is null; if the number changed,
                        // the watcher cleared it. Either way this comparison fails.
                        if (!validateCode2.equals(validateCode)) {
                            showMessage("验证码输入不正确，请重新填写");
                            return;
                        }
                        String newPassword = et_new_pwd.getText().toString();
                        if (StringUtils.isEmpty(newPassword)) {
                            showMessage("请输入新密码");
                            return;
                        }
                        // Length is counted in characters: exactly 8 passes and 7 is rejected.
                        if (newPassword.length()<8) {
                            showMessage("密码不能少于8位");
                            return;
                        }
                        // Compared with the space-stripped phone number, so a password equal to
                        // the number typed without spaces is rejected.
                        if (phoneNum.equals(newPassword)) {
                            showMessage("密码不能与手机号相同");
                            return;
                        }
                        if (SimplePwdCheck.equalStr(newPassword)) {
                            showMessage("密码不能是全部相同的字符");
                            return;
                        }
                        // Both ordered-number checks from SimplePwdCheck run here, and either one
                        // returning true rejects the password.
                        if (SimplePwdCheck.isOrderNumeric(newPassword) || SimplePwdCheck.isOrderNumeric_(newPassword)) {
                            showMessage("密码不能是连续的数字");
                            return;
                        }
                        // The confirmation field is checked last, after the new password has
                        // passed every rule above.
                        String newPwdAgain = et_confirm_pwd.getText().toString();
                        if (StringUtils.isEmpty(newPwdAgain)) {
                            showMessage("请再次输入密码");
                            return;
                        }
                        if (!newPassword.equals(newPwdAgain)) {
                            showMessage("两次密码输入不一致");
                            return;
                        }
                        // 收起软键盘
                        SoftInputManageUtil.hiddenSoftInput(this);

                        // 发送修改密码请求
                        HandlerListener modifyListener = new HandlerListener() {

                            @Override
                            public void onSuccess(ResponseObj response) {
                                // Dismissed first in both outcome callbacks, so the dialog never
                                // stays on screen after the request completes.
                                progressDialog.dismiss();
                                if ("00000".equals(response.code)) {
                                    Intent intent = new Intent();
                                    // The username returned is the phone field with spaces
                                    // removed, so the caller gets the same compact number that was
                                    // submitted.
                                    intent.putExtra("username", StringUtils.valueOf(et_phone_num.getText().toString()).replaceAll(" ", ""));
                                    if (!isModify) {
                                        // In recovery mode the caller gets result code 304 with
                                        // the username, and this screen closes without any logout.
                                        setResult(304, intent);
                                        finish();
                                    } else {
                                        // logOff must run before the logout call below, because it
                                        // reads the current user's id from AppContext while
                                        // building its request.
                                        logOff();
                                        
                                        // Besides the logout, the profile and main screens are
                                        // closed through AppManager, so they are not left open
                                        // after it.
                                        AppManager.getAppManager().finishActivity(PersonManageActivity.class);
                                        AppManager.getAppManager().finishActivity(MainActivity.class);
                                        AppContext.getInstance().logout(RetrievePasswordActivity.this, null);
                                    }
                                }
                                // The server message is shown in every case, including after a
                                // successful change.
                                showMessage(StringUtils.valueOf(response.message));

                            }

                            @Override
                            public void onStart() {
                                progressDialog.setMessage("正在修改...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                            }

                            @Override
                            public void onFailure(String msg) {
                                progressDialog.dismiss();
                                showMessage(msg);
                            }
                        };
                        ModifyPasswordRequest request = new ModifyPasswordRequest();
                        // Only the phone number and new password are sent; the verification code
                        // was already checked on the device.
                        request.phone = StringUtils.valueOf(phoneNum);
                        request.password = StringUtils.valueOf(newPassword);
                        
                        sendRequest(HttpRequest.HttpMethod.POST, "https://api.example/"
                                + "jyApp/driverApprove/updatePassword.do", request, modifyListener);

                    } else {
                        showMessage("手机号格式不正确");
                        return;
                    }
                }
                
                break;
        }
    }
    
    /**
     * 通知服务器重置当前用户的注册信息
     */
    protected void logOff() {
        // The listener ignores every outcome, so logOff neither waits for nor reports the result
        // of the reset.
        HandlerListener listener = new HandlerListener() {

            @Override
            public void onSuccess(ResponseObj response) {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(String msg) {
            }
        };

        LogoutRequest logoutRequest = new LogoutRequest();
        // The user id is read from AppContext at call time, which is why the caller invokes logOff
        // before logging out.
        logoutRequest.id = AppContext.getInstance().currentUser().userId;
        
        sendRequest(HttpRequest.HttpMethod.POST, "https://api.example/"
                + "jyApp/driverApprove/resetRegistration.do", logoutRequest, listener);
    }

}
