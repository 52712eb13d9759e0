/*
 * Lets the user replace the account phone number after confirming SMS codes for both the old and
 * the new number. Each code request stores the code the server returns in oldValidateCode or
 * newValidateCode. The submit button compares the typed codes against those stored values and
 * checks the new number's format. It then asks the server whether the new number is already
 * registered, and posts the change only when the answer is "false". On a "00000" reply it sends a
 * registration reset and logs out through AppContext.
 */
package com.velvabex.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.ExceptionUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.qdg_container.R;
import com.velvabex.request.LogoutRequest;
import com.velvabex.request.ModifyPhoneRequest;
import com.velvabex.request.RegisterDriverRequest;
import com.velvabex.request.SmsRequest;
import com.velvabex.utils.CountDown;
import com.velvabex.utils.SoftInputManageUtil;

/**
 * 描述：修改手机号页面
 * 
 */
public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.et_old_phonenum)
	private EditText et_old_phonenum;
	@ViewInject(R.id.et_old_verification_code)
	private EditText et_old_verification_code;
	@ViewInject(R.id.tv_obtain_verification)
	private TextView tv_obtain_verification;
	@ViewInject(R.id.et_new_phonenum)
	private EditText et_new_phonenum;
	@ViewInject(R.id.et_new_verification)
	private EditText et_new_verification;
	@ViewInject(R.id.tv_obtain_new_verification)
	private TextView tv_obtain_new_verification;
	@ViewInject(R.id.btn_modify_phonenum)
	private Button btn_modify_phonenum;

	/**
	 * Used only by modifyPhone's listener; the registration check shows the base class's wait
	 * dialog instead.
	 */
	private ProgressDialog progressDialog;

	/**
	 * 旧验证码
	 */
	private String oldValidateCode;
	/**
	 * 新验证码
	 */
	private String newValidateCode;
	/**
	 * 用户最后输入的手机号
	 */
	private String newLastPhoneNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_phone);
		// Must follow setContentView, because injection looks up views in the layout just set.
		ViewUtils.inject(this);
		setActionBar("修改手机号");
		progressDialog = new ProgressDialog(this, R.style.dialog1);
		// A missing "old_phonenum" extra gives null, which leaves the field empty; the old-code
		// request then sends an empty phone.
		et_old_phonenum.setText(getIntent().getCharSequenceExtra("old_phonenum"));
		tv_obtain_verification.setOnClickListener(this);
		tv_obtain_new_verification.setOnClickListener(this);
		btn_modify_phonenum.setOnClickListener(this);
		et_new_phonenum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// 清空验证码
				if (s.length() == 11 && !s.toString().equals(newLastPhoneNum)) {
					et_new_verification.setText("");
					newValidateCode = null;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The old number is not validated here; the 60-step countdown starts before the request,
		// whatever the request's outcome.
		case R.id.tv_obtain_verification:
			// 验证码发送倒计时器
			CountDown countDown = new CountDown(tv_obtain_verification, 60,
					1L);
			countDown.start();
			obtainOldValidateCode(et_old_phonenum.getText().toString());
			break;
		case R.id.tv_obtain_new_verification:
			if (StringUtils.isEmpty(et_new_phonenum.getText().toString())) {
				showMessage("新手机号不能为空");
			} else if (!StringUtils.isMobile(et_new_phonenum.getText()
					.toString())) {
				showMessage("新手机号格式不正确");
			} else {
				final String phone = et_new_phonenum.getText().toString();
				// Recorded before the request so the text watcher can tell whether later edits
				// belong to the number this code is for.
				newLastPhoneNum = phone;
				// 验证码发送倒计时器
				CountDown countDown1 = new CountDown(
						tv_obtain_new_verification, 60,
						1L);
				// The countdown starts even though the code arrives asynchronously; the user sees
				// the timer before success or failure is known.
				countDown1.start();
				obtainNewValidateCode(phone);
			}
			break;
		case R.id.btn_modify_phonenum:
			// The checks run in a fixed order and stop at the first failure: old code empty, old
			// code mismatch, new number empty, new number format, new code empty, new code
			// mismatch. Until an old-code request succeeds, oldValidateCode is null, so any typed
			// code reports a mismatch.
			final String oldCode = et_old_verification_code.getText().toString();
			if (StringUtils.isEmpty(oldCode)) {
				showMessage("旧短信验证码不能为空");
			} else if (!oldCode.equals(oldValidateCode)) {
				showMessage("旧验证码输入不正确，请重新填写");
			} else if (StringUtils.isEmpty(et_new_phonenum.getText().toString())) {
				showMessage("新手机号不能为空");
			} else if (!StringUtils.isMobile(et_new_phonenum.getText()
					.toString())) {
				showMessage("新手机号格式不正确");
			} else {
				final String newCode = et_new_verification.getText().toString();
				if (StringUtils.isEmpty(newCode)) {
					showMessage("新短信验证码不能为空");
				} else if (!newCode.equals(newValidateCode)) {
					showMessage("新验证码输入不正确，请重新填写");
				} else {
					// Hides the keyboard before the wait dialog appears.
					SoftInputManageUtil.hiddenSoftInput(ModifyPhoneActivity.this);
					// 判断新手机号是否已经被注册
					
					try {
						// Only a data string of exactly "false" continues to modifyPhone. Null
						// data closes the dialog and shows nothing; any other value reports the
						// number as taken.
						HandlerListener listener = new HandlerListener() {
							@Override
							public void onStart() {
								showWaitDialog("", false);
							}

							@Override
							public void onSuccess(ResponseObj response) {
								hideWaitDialog();
								if (response.data != null) {
									L.i("response.data", response.data + "");
									if (("false").equals(response.data)) {
										modifyPhone();
									} else {
										showMessage("新手机号已被注册，请重新填写");
									}
								}
							}

							@Override
							public void onFailure(String msg) {
								hideWaitDialog();
								showMessage(msg);
							}
						};
						RegisterDriverRequest driverRequest = new RegisterDriverRequest();
						// The number is read from the field again here, not from a value captured
						// when the checks ran.
						String url = "https://app.service.example/jyApp/driverApprove/validatePhone.do?phone=" + et_new_phonenum.getText();
						sendRequest(HttpRequest.HttpMethod.GET,url,driverRequest, listener, false);
					} catch (Throwable e) {
						String msg = ExceptionUtils.formatStackTrace(e);
						L.d("dddddddddddddddd",msg);
					}
				}
			}
			break;
		default:
			break;
		}
	}
	

	/**
	 * 修改手机号
	 */
	private void modifyPhone() {
		// Sends the user id, both typed codes and the new number, using progressDialog for
		// feedback.
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				progressDialog.dismiss();
				// On a "00000" reply the registration reset is fired first and then the local
				// logout runs. The server's message is shown in every case, success or not.
				if ("00000".equals(response.code)) {
					logOff();	
					AppContext.getInstance().logout(ModifyPhoneActivity.this, null);
				} 
				showMessage(StringUtils.valueOf(response.message));
				
			}

			@Override
			public void onStart() {
				progressDialog.setMessage("正在提交...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}

			@Override
			public void onFailure(String msg) {
				progressDialog.dismiss();
				showMessage(msg);
			}
		};

		ModifyPhoneRequest request = new ModifyPhoneRequest();
		// Takes the id of the user AppContext currently holds.
		request.id = AppContext.getInstance().currentUser().userId;//用户ID
		request.oldCode = StringUtils.valueOf(et_old_verification_code.getText().toString());//旧验证码
		request.newCode = StringUtils.valueOf(et_new_verification.getText().toString());//新验证码
		request.newPhone = StringUtils.valueOf(et_new_phonenum.getText().toString());//新手机号
		sendRequest(HttpRequest.HttpMethod.POST, "https://app.service.example/jyApp/driverApprove/updatePhone.do", request, listener, true);

	}
	
	/**
	 * 注销注册
	 */
	protected void logOff() {
		// The listener ignores every callback, so the reset's outcome never reaches the user and
		// never blocks the logout in modifyPhone.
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
		// Carries only the current user id.
		LogoutRequest logoutRequest = new LogoutRequest();
		logoutRequest.id = AppContext.getInstance().currentUser().userId;
		sendRequest(HttpRequest.HttpMethod.POST, "https://app.service.example/jyApp/driverApprove/resetRegistration.do", logoutRequest, listener);
	}

	
	/**
	 * 获取原先的验证码
	 * 
	 * @param phone
	 */
	private void obtainOldValidateCode(String phone) {
		// On "00000" the response data becomes oldValidateCode, which the submit check compares
		// against the typed old code. Any other code shows the server message and leaves the
		// stored value unchanged.
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onStart() {
				L.i("sms_onStart", "onStart");
			}

			@Override
			public void onSuccess(ResponseObj response) {
				L.i("sms_onSuccess", response.code);
				if ("00000".equals(response.code)) {
					oldValidateCode = response.data;
					showMessage("验证码已发送至："
							+ et_old_phonenum.getText().toString()
							+ "，请查看", 1);
				} else {
					showMessage(StringUtils.valueOf(response.message));
				}
			}
			@Override
			public void onFailure(String msg) {
				L.i("sms_onFailure", msg);
				showMessage(msg);
			}
		};

		SmsRequest request = new SmsRequest();
		// Same endpoint and status value as the new-number request; only the phone differs.
		sendRequest(HttpRequest.HttpMethod.GET, "https://app.service.example/jyApp/sms/regist.do?status="
				+ "53" + "&phone=" + phone, request,
				listener);
	}

	/**
	 * 获取新的验证码
	 * 
	 * @param phone
	 */
	private void obtainNewValidateCode(String phone) {
		// Mirrors obtainOldValidateCode, but stores into newValidateCode. Its message reads the
		// new-number field at response time, which may differ from the number the code was sent
		// to.
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onStart() {
				L.i("sms_onStart", "onStart");
			}

			@Override
			public void onSuccess(ResponseObj response) {
				L.i("sms_onSuccess", response.code);
				if ("00000".equals(response.code)) {
					newValidateCode = response.data;
					showMessage("验证码已发送至："
							+ et_new_phonenum.getText().toString() + "，请查看", 1);
				} else {
					showMessage(StringUtils.valueOf(response.message));
				}
			}

			@Override
			public void onFailure(String msg) {
				L.i("sms_onFailure", msg);
				showMessage(msg);
			}
		};

		SmsRequest request = new SmsRequest();
		sendRequest(HttpRequest.HttpMethod.GET, "https://app.service.example/jyApp/sms/regist.do?status="
				+ "53" + "&phone=" + phone, request,
				listener);
	}
	
}
