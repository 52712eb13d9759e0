/*
 * Signs a user in, either automatically at launch with the credentials saved for a previously
 * logged-in account, or manually with a phone number and either a password or an SMS code.
 * onCreate settles the hardware code and push registration id, then either calls toLogin for the
 * saved user or checks for an app update; the login button builds a LoginRequest and also goes
 * through toLogin. toLogin posts to whatever requestUrl holds, so requestUrl must be set before
 * each call. A 22222 or 33333 reply switches the form into SMS mode through isNeedValidate,
 * validateCode and lastPhoneNum, and typing a different 11-character number switches it back. A
 * successful reply merges the returned user into local storage, stores the hardware code once,
 * opens MainActivity and finishes this screen.
 */
package com.velvabex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.framework.core.AppContext;
import com.framework.core.AppManager;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.ExceptionUtils;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.NetUtils;
import com.framework.core.utils.NumberUtils;
import com.framework.core.utils.PackageUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.Apk;
import com.velvabex.qdg_container.R;
import com.velvabex.request.ApkUpdateRequest;
import com.velvabex.request.LoginRequest;
import com.velvabex.request.SmsRequest;
import com.velvabex.utils.ApkDownloadHandler;
import com.velvabex.utils.CountDown;
import com.velvabex.utils.SoftInputManageUtil;
import com.velvabex.views.ClearableEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Manual login form, shown when no saved user exists or when an automatic login fails;
     * savedLoginLayout is shown instead while an automatic login is in progress.
     */
    @ViewInject(R.id.ll_login)
    private LinearLayout loginLayout;
    @ViewInject(R.id.ll_saved_login)
    private LinearLayout savedLoginLayout;

    @ViewInject(R.id.et_username)
    private ClearableEditText et_username;
    @ViewInject(R.id.et_password)
    private ClearableEditText et_password;
    @ViewInject(R.id.et_sms_verification)
    private EditText et_sms_verification;
    @ViewInject(R.id.tv_register)
    private TextView tv_register;
    @ViewInject(R.id.tv_retrieve_password)
    private TextView tv_retrieve_password;
    @ViewInject(R.id.btn_login)
    private Button btn_login;
    @ViewInject(R.id.ll_sms_validate)
    private LinearLayout ll_sms_validate;
    @ViewInject(R.id.tv_obtain_verification)
    private TextView tv_obtain_verification;
    /**
     * Password input row; it is hidden in SMS mode and shown again in password mode, alternating
     * with ll_sms_validate.
     */
    @ViewInject(R.id.ll_login_password)
    private LinearLayout ll_login_password;
    @ViewInject(R.id.tv_line)
    private TextView tv_line;
    private String userType;// 用户角色类型--船代,货代等
    private String loginIp;// 用户登录IP
    private String registrationId;// 用户设备ID--推送时使用
    /**
     * Hardware code sent as hardwareCode in every login request: the stored device id if present,
     * otherwise the telephony device id, otherwise a random UUID.
     */
    private String imei;
    /**
     * Used both as the SharedPreferences file name and as the key inside that file.
     */
    protected final String DEVICE_ID = "device_id";
    /**
     * Value read from preferences at startup; empty means no code has been stored yet, which makes
     * the next successful login store the current hardware code.
     */
    private String deviceId;

    private CountDown countDown;
    /**
     * True while the form is in SMS mode; set only by a 22222 or 33333 login reply and cleared by
     * the username watcher.
     */
    private boolean isNeedValidate;// 是否需要手机短信验证
    /**
     * Code returned by the SMS endpoint; the login button compares the typed code with it locally
     * before sending anything, and it stays null until a code has been received.
     */
    private String validateCode;// 手机短信验证码
    /**
     * Phone number of the login attempt that triggered SMS mode, kept so the username watcher can
     * tell whether a different number has been typed since.
     */
    private String lastPhoneNum;// 最后一次输入的手机号码
    /**
     * Endpoint read by toLogin; the login button switches it between the password and SMS-code
     * endpoints according to isNeedValidate.
     */
    private String requestUrl;// 请求URL

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run after setContentView so the annotated view fields resolve; every listener and
        // visibility call below depends on them.
        ViewUtils.inject(this);

        setClickListeners();

        loginIp = NetUtils.getIp();

        // 获取设备标识id
        registrationId = JPushInterface.getRegistrationID(getApplicationContext());

        SharedPreferences preferences = getSharedPreferences(DEVICE_ID, MODE_PRIVATE);
        // With an empty default, a launch with nothing stored falls through to the telephony
        // lookup below.
        deviceId = preferences.getString(DEVICE_ID, "");
        if (StringUtils.isNotEmpty(deviceId)) {
            this.imei = deviceId;
        } else {// 获取设备标识imei
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId may yield no usable id, which the next line covers.
            this.imei = tm.getDeviceId();
        }
        // Fallback when neither source gave an id: a random UUID with its dashes removed, 32 hex
        // characters. It is stored only after a successful login, so until then each such launch
        // generates a new one.
        imei = StringUtils.isNotEmpty(imei) ? imei : UUID.randomUUID().toString().replace("-", "");

        // 创建短信验证码倒计时器
        countDown = new CountDown(tv_obtain_verification, 60, 1);

        // Set before the automatic login below, which therefore uses password login, since toLogin
        // reads this field.
        requestUrl = "https://app.port.example/jyApp/driverApprove/loginApp.do";// 默认使用密码登录

        // 账号输入框添加内容改变监听器
        et_username.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Leaves SMS mode once a different number is entered: after a 33333 reply for
                // 13900000001, typing any other 11-character value restores the password row and
                // clears both inputs, the stored code and the remembered number. The length counts
                // every character, spaces included, and shorter partial input changes nothing.
                if (isNeedValidate && s.length() == 11 && !s.toString().equals(lastPhoneNum)) {
                    ll_login_password.setVisibility(View.VISIBLE);
                    ll_sms_validate.setVisibility(View.GONE);
                    tv_obtain_verification.setVisibility(View.GONE);
                    et_password.setText("");
                    et_sms_verification.setText("");
                    isNeedValidate = false;
                    validateCode = null;
                    lastPhoneNum = null;
                }
            }
        });

        // Collects saved phone numbers in order up to the first user whose login_status is 1; that
        // user becomes the automatic-login account and later users are not examined.
        List<String> loginPhones = new ArrayList<String>();
        List<User> userList = AppContext.getInstance().findUserList();
        User defaultUser = null;
        if (userList != null && userList.size() > 0) {
            for (User user : userList) {
                loginPhones.add(user.phone);
                if (user.login_status == 1) {
                    defaultUser = user;
                    break;
                }
            }
        } else {
            // Replaces a null or empty result with an empty list so userList is not null
            // afterwards.
            userList = new ArrayList<User>(0);
        }

        L.i("defaultUser == null", (defaultUser == null) + "");
        if (defaultUser != null) {
            // Made current before the request so toLogin's automatic branch and switchView can
            // read it back from AppContext.
            AppContext.getInstance().setCurrentUser(defaultUser);
            final LoginRequest loginRequest = new LoginRequest();
            loginRequest.phone = defaultUser.phone;
            // Sends the password saved at the previous successful login.
            loginRequest.password = defaultUser.password;
            loginRequest.fromSource = "APP_ANDROID";
            loginRequest.loginip = loginIp;
            loginRequest.hardwareCode = imei;
            loginRequest.registrationId = registrationId;

            // Hides the form and shows the saved-login layout while the request runs; toLogin's
            // failure paths call switchView to bring the form back.
            loginLayout.setVisibility(View.GONE);
            savedLoginLayout.setVisibility(View.VISIBLE);

            L.i("auto_defaultUser", defaultUser.phone);
            // Defaults to true; an intent with auto set to false still sends the saved
            // credentials, but toLogin then treats the reply as a manual login (wait dialog,
            // saveUser instead of updateUser, no username prefill on failure).
            boolean auto = getIntent().getBooleanExtra("auto", true);
            toLogin(loginRequest, auto);
        } else {
            // The update check runs only when no automatic login is attempted.
            checkAndUpdateVersion();// 检测App版本的更新
        }
    }

    private void setClickListeners() {
        btn_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_retrieve_password.setOnClickListener(this);
        tv_obtain_verification.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_obtain_verification:// 获取验证码
            String phone = et_username.getText().toString();
            if (StringUtils.isEmpty(phone)) {
                showMessage("手机号不能为空");
                break;
            } else {
                // Spaces are removed before validation and before the number goes into the query
                // string, though the confirmation message below shows the raw field text.
                phone = phone.replaceAll(" ", "");
                if (!StringUtils.isMobile(phone)) {
                    showMessage("手机号格式不正确");
                    break;
                }
            }
            // The countdown starts as soon as the number passes validation, before the request is
            // sent, so it runs even if sending fails.
            countDown.start();
            HandlerListener listener = new HandlerListener() {

                @Override
                public void onSuccess(ResponseObj response) {
                    L.i("sms_onSuccess", response.code);
                    if ("00000".equals(response.code)) {
                        // Only a 00000 reply stores a code; it is kept for the local comparison in
                        // the login branch.
                        validateCode = response.data;
                        showMessage("验证码已发送至：" + et_username.getText().toString() + "，请查看");
                    } else {
                        // 发送验证码失败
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
            // The cleaned phone number travels in the query string; no fields of the SmsRequest
            // are set here.
            sendRequest(HttpRequest.HttpMethod.GET, "https://app.port.example/jyApp/sms/regist.do?status=51&phone=" + phone, request, listener);
            break;
        case R.id.btn_login:// 登录
            String userName = et_username.getText().toString();
            String password = et_password.getText().toString();
            String smsValidate = et_sms_verification.getText().toString();
            // Checks depend on the mode: password mode needs username and password, SMS mode needs
            // username and code. The third check fails whenever the typed code differs from
            // validateCode, including when no code was received (validateCode null), so no request
            // is sent then.
            if (!isNeedValidate && (StringUtils.isEmpty(userName) || StringUtils.isEmpty(password))) {
                showMessage("用户名或密码不能为空");
                break;
            } else if (isNeedValidate && (StringUtils.isEmpty(userName) || StringUtils.isEmpty(smsValidate))) {
                showMessage("用户名或短信验证码不能为空");
                break;
            } else if (isNeedValidate && !smsValidate.equals(validateCode)) {
                showMessage("验证码输入不正确，请重新填写");
                break;
            }

            SoftInputManageUtil.hiddenSoftInput(this);
            final LoginRequest loginRequest = new LoginRequest();
            loginRequest.phone = userName;
            loginRequest.fromSource = "APP_ANDROID";
            loginRequest.loginip = loginIp;
            loginRequest.hardwareCode = imei;
            // Endpoint and credential are chosen together: SMS mode sends yzm without a password,
            // password mode sends the password without yzm. requestUrl is overwritten on every
            // press, so once the form returns to password mode the password endpoint is used
            // again.
            if (isNeedValidate) {
                requestUrl = "https://app.port.example/jyApp/driverApprove/loginyzmApp.do";
                loginRequest.yzm = smsValidate;
            } else {
                requestUrl = "https://app.port.example/jyApp/driverApprove/loginApp.do";
                loginRequest.password = password;
            }
            loginRequest.registrationId = registrationId;

            // Manual logins pass auto as false so the wait dialog appears and the success path
            // saves a new user record.
            toLogin(loginRequest, false);
            break;
        case R.id.tv_register:// 注册
            // Registration starts only after the user confirms the dialog; request code 200 is
            // shared with password retrieval, and onActivityResult branches on the result code
            // alone.
            new SimpleDialog(this, true).show("温馨提示", "注册用户类型仅限于司机，是否继续注册？", null, "取消", "立即注册", null, null, new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    Intent intent_register = new Intent(LoginActivity.this, RegisterDriverActivity.class);
                    startActivityForResult(intent_register, 200);
                }
            });
            break;
        case R.id.tv_retrieve_password:// 找回密码
            Intent intent = new Intent(this, RetrievePasswordActivity.class);
            startActivityForResult(intent, 200);
            break;
        }
    }

    /**
     * 去登录
     * 
     * @param loginRequest
     * @param auto
     */
    private void toLogin(final LoginRequest loginRequest, final boolean auto) {
        HandlerListener loginListener = new HandlerListener() {
            @Override
            public void onSuccess(ResponseObj response) {
                // Dismissed first so every reply code, including ones not matched below, closes
                // the wait dialog.
                hideWaitDialog();
                try {
                    // 11111 is a rejected login: the form is restored through switchView and the
                    // server message is shown, or a generic failure text when the message is
                    // empty.
                    if ("11111".equals(response.code)) {
                        if (StringUtils.isEmpty(response.message)) {
                            switchView(auto);
                            showMessage("登录失败");
                        } else {
                            showMessage(StringUtils.valueOf(response.message), 1);
                            switchView(auto);
                        }
                    } else if ("00000".equals(response.code)) {
                        // A null parse result is reported but leaves the current layout unchanged.
                        User user = JsonUtils.fromJson(String.valueOf(response.data), User.class);
                        if (user == null) {
                            showMessage("获取用户信息失败，请重新登录");
                        } else {
                            // 获取角色/系统信息
                            String role = StringUtils.valueOf(user.glysSystemAndRole).replace("二级货代", "车队,货代").replace("船公司押箱点", "船代").replace("船公司", "船代").replace("货主", "货代");
                            if (StringUtils.isNotEmpty(user.memberinfo)) {
                                // memberinfo and otherMap are JSON strings; optString gives an
                                // empty string for a missing key, while malformed JSON throws and
                                // ends in the catch below with the parse-error message.
                                JSONObject jsonObject = new JSONObject(user.memberinfo);
                                String memberCode = jsonObject.optString("memberCode");
                                String abbreviation = jsonObject.optString("abbreviation");
                                user.memberCode = memberCode;
                                user.abbreviation = abbreviation;
                            }
                            if (StringUtils.isNotEmpty(user.otherMap)) {
                                JSONObject jsonObject = new JSONObject(user.otherMap);
                                String txmwt = jsonObject.optString("txmwt");
                                String txmch = jsonObject.optString("txmch");
                                user.txmwt = txmwt;
                                user.txmch = txmch;
                            }

                            // Automatic login updates the saved record in place: fields are copied
                            // from the reply onto the current user, while the password comes from
                            // the request just sent.
                            if (auto) {
                                User currentUser = AppContext.getInstance().currentUser();
                                currentUser.userId = user.getId();
                                currentUser.memberId = user.memberId;
                                currentUser.contactname = user.contactname;
                                currentUser.phone = user.phone;
                                currentUser.username = user.username;
                                currentUser.password = loginRequest.password;
                                currentUser.locked = user.locked;
                                currentUser.idNumber = user.idNumber;
                                currentUser.idFacePhoto = user.idFacePhoto;
                                currentUser.idBackPhoto = user.idBackPhoto;
                                currentUser.birthdate = user.birthdate;
                                currentUser.idValidityStartdate = user.idValidityStartdate;
                                currentUser.idValidityEnddate = user.idValidityEnddate;
                                currentUser.idAddress = user.idAddress;
                                currentUser.address = user.address;
                                currentUser.isActivite = user.isActivite;
                                currentUser.gender = user.gender;
                                // 设置当前用户角色（与手动登录相同：角色优先，否则用服务端type）
                                if (StringUtils.isNotEmpty(role)) {
                                    currentUser.type = role;
                                } else {
                                    currentUser.type = user.type;
                                }
                                currentUser.glysSystemAndRole = user.glysSystemAndRole;
                                userType = currentUser.type;
                                currentUser.licenceDate = user.licenceDate;
                                currentUser.isLoss = user.isLoss;
                                currentUser.drivePhoto = user.drivePhoto;
                                currentUser.driveType = user.driveType;
                                currentUser.driveStartdate = user.driveStartdate;
                                currentUser.driveEnddate = user.driveEnddate;
                                currentUser.handIdPhoto = user.handIdPhoto;
                                currentUser.status = user.status;
                                // Marks this account for automatic login on the next launch,
                                // matching the loop in onCreate.
                                currentUser.login_status = 1;
                                currentUser.token = user.token;
                                currentUser.memberCode = user.memberCode;
                                currentUser.abbreviation = user.abbreviation;
                                currentUser.txmwt = user.txmwt;
                                currentUser.txmch = user.txmch;
                                // Assigned after user.token, so the reply-level token is the one
                                // stored.
                                currentUser.token = StringUtils.valueOf(response.token);// 单独更新token
                                // Returns before updateUser, leaving the stored record unchanged
                                // and this screen open.
                                if (StringUtils.isEmpty(userType)) {
                                    showMessage("获取用户角色失败，请重新登录");
                                    return;
                                }
                                AppContext.getInstance().updateUser(currentUser);// 并保存登录用户信息
                            } else {
                                // Manual login builds a new record from the reply and saves it
                                // with saveUser.
                                user.userId = user.getId();
                                if (isNeedValidate) {
                                    // In SMS mode the request carries no password, so the password
                                    // field's current text is stored instead.
                                    user.password = StringUtils.valueOf(et_password.getText().toString());
                                } else {
                                    user.password = loginRequest.password;
                                }
                                // Unlike the automatic branch, an empty role keeps whatever type
                                // the server returned.
                                if (StringUtils.isNotEmpty(role)) {
                                    user.type = role;
                                }
                                userType = user.type;
                                user.token = StringUtils.valueOf(response.token);// 单独更新token
                                if (StringUtils.isEmpty(userType)) {
                                    showMessage("获取用户角色失败，请重新登录");
                                    return;
                                }
                                if (StringUtils.isNotEmpty(userType)) {
                                    AppContext.getInstance().saveUser(user);// 并保存登录用户信息
                                }
                            }

                            if (StringUtils.isEmpty(userType)) {
                                showMessage("获取用户角色失败，请重新登录");
                            } else {
                                showMessage(StringUtils.valueOf(response.message));
                                // Push is resumed only when JPush reports it as stopped.
                                if (JPushInterface.isPushStopped(getApplicationContext())) {
                                    JPushInterface.resumePush(getApplicationContext());// 恢复推送
                                }
                                Intent intent = new Intent();
                                // MainActivity receives the role, the JPush flag forwarded from
                                // this screen's own intent, and whether the login was automatic.
                                intent.putExtra("role", userType);
                                intent.putExtra("JPush", getIntent().getBooleanExtra("JPush", false));
                                intent.putExtra("isAutoLogin", auto);
                                // Notice and lock messages are forwarded only when their type flag
                                // is 1 and their text is non-empty.
                                if (response.msgType == 1 && StringUtils.isNotEmpty(response.msgInfo)) {
                                    intent.putExtra("msg", response.msgInfo);
                                }
                                if (response.msgLockType == 1 && StringUtils.isNotEmpty(response.msgLockInfo)) {
                                    intent.putExtra("lockMsg", response.msgLockInfo);
                                }
                                // 记录该设备的硬件码
                                if (StringUtils.isEmpty(deviceId)) {
                                    SharedPreferences preferences = getSharedPreferences(DEVICE_ID, MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.putString(DEVICE_ID, loginRequest.hardwareCode);
                                    editor.apply();
                                }

                                // The main screen is started before this activity is finished
                                // through AppManager.
                                UIHelper.startActivity(LoginActivity.this, MainActivity.class, intent);
                                AppManager.getAppManager().finishActivity(LoginActivity.this);
                            }
                        }
                    } else if ("22222".equals(response.code) || "33333".equals(response.code)) {
                        showMessage(StringUtils.valueOf(response.message), 1);
                        ll_sms_validate.setVisibility(View.VISIBLE);
                        tv_obtain_verification.setVisibility(View.VISIBLE);
                        ll_login_password.setVisibility(View.GONE);
                        isNeedValidate = true;
                        lastPhoneNum = loginRequest.phone;
                        switchView(auto);
                    }
                } catch (Exception e) {
                    // Any exception while handling the reply, JSON errors included, shows a
                    // generic server-data error and is logged with its stack trace.
                    showMessage("服务器端数据解析出错,请联系管理员");
                    L.e("LoginActivity", ExceptionUtils.formatStackTrace(e));
                }
            }

            @Override
            public void onFailure(String msg) {
                // A request failure restores the manual form.
                hideWaitDialog();
                switchView(auto);
                showMessage(msg);
            }

            @Override
            public void onStart() {
                // Automatic logins show no wait dialog; the saved-login layout set in onCreate
                // stands in for it.
                if (!auto) {
                    showWaitDialog("登录中...", false);
                }
            }
        };
        L.i("LoginURL", requestUrl);
        sendRequest(HttpRequest.HttpMethod.POST, requestUrl, loginRequest, loginListener);
    }

    /**
     * 显示登录按钮
     */
    private void switchView(boolean auto) {
        // Shows the manual form after a rejected, failed or SMS-redirected login.
        loginLayout.setVisibility(View.VISIBLE);
        savedLoginLayout.setVisibility(View.GONE);
        // 默认登录用户名
        User currentUser = AppContext.getInstance().currentUser();
        // The username is prefilled with the current user's phone only for automatic logins, with
        // the cursor at the end; focus ends on the password field because it is requested last.
        if (currentUser != null && auto) {
            et_username.setText(currentUser.phone);
            if (et_username.getText() instanceof Spannable) {
                Spannable spanText = (Spannable) et_username.getText();
                Selection.setSelection(spanText, et_username.getText().length());
            }
            et_username.requestFocus();
            et_password.requestFocus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code, not the request code, so registration and password
        // retrieval are handled alike.
        switch (resultCode) {// 处理返回结果
        case Activity.RESULT_OK:
            // RESULT_OK carries a full User under user_detail; its username and password fill the
            // form, which is reset to password mode.
            User user = (User) data.getSerializableExtra("user_detail");
            ll_login_password.setVisibility(View.VISIBLE);
            ll_sms_validate.setVisibility(View.GONE);
            tv_obtain_verification.setVisibility(View.GONE);
            et_username.setText(user.username);
            et_password.setText(user.password);
            break;
        // 304 carries only a username; the password field keeps its text and focus moves to it.
        case 304:
            ll_login_password.setVisibility(View.VISIBLE);
            ll_sms_validate.setVisibility(View.GONE);
            tv_obtain_verification.setVisibility(View.GONE);
            et_username.setText(data.getStringExtra("username"));
            et_username.requestFocus();
            et_password.requestFocus();
            break;
        }
        // 光标定位到文本末尾
        if (et_username.getText() instanceof Spannable) {
            Spannable spanText = (Spannable) et_username.getText();
            Selection.setSelection(spanText, et_username.getText().length());
        }
    }

    private void checkAndUpdateVersion() {
        HandlerListener handlerListener = new HandlerListener() {

            @Override
            public void onSuccess(ResponseObj response) {
                // Only a 00000 reply that parses into an Apk is considered.
                if ("00000".equals(response.code)) {
                    final Apk apk = JsonUtils.fromJson(String.valueOf(response.data), Apk.class);
                    if (apk != null) {
                        // Defaults to 1 when the installed version code cannot be read, so any
                        // server version above 1 still prompts.
                        int currentVersionCode = 1;
                        try {
                            currentVersionCode = PackageUtils.getVersionCode(LoginActivity.this, getPackageName());
                        } catch (Exception e) {
                        }
                        // Passed 0 as the fallback, so an unparsable value cannot exceed the
                        // default of 1.
                        int newVersionCode = NumberUtils.toInt(apk.versionCode, 0);
                        // For example, installed code 12 and server code 13 show the prompt; an
                        // equal or lower server code does nothing.
                        if (newVersionCode > currentVersionCode) {
                            // The prompt cannot be dismissed and offers only the download action.
                            simpleDialog.setCancelable(false);
                            simpleDialog.show("发现新版本", apk.updateLog, null, null, "立即下载", null, null, new View.OnClickListener() {
                                @Override
                                public void onClick(View paramView) {
                                    ApkDownloadHandler downloadHandler = new ApkDownloadHandler(LoginActivity.this, apk.downloadUrl);
                                    downloadHandler.startDownload();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(String msg) {
                // Update-check failures are only logged and do not block login.
                L.e("update_version", msg);
            }
        };

        ApkUpdateRequest request = new ApkUpdateRequest();
        sendRequest(HttpRequest.HttpMethod.GET, "https://app.port.example/jyApp/appVersion/getVersionData.do", request, handlerListener);
    }
}
