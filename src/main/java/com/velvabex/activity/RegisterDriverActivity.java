/*
 * Runs a two-step driver sign-up screen. Step one checks the phone number, the password rules and
 * the typed SMS code against the code the SMS request returned, then asks the server whether the
 * phone is taken; a "false" reply hides ll_register_one and shows driverLayout. Step two collects
 * name, ID number, an address built in a province/city/district dialog, four photos and three
 * licence dates; each photo goes from camera or gallery to a crop step and is uploaded, and the
 * returned URL is kept in a field. Registering first checks the ID number with the server, then
 * posts registerRequest, and on success hands the phone and password back to the caller through
 * setResult. The click handlers, upload callbacks and onActivityResult share validateCode, imgNum
 * and the image file and URL fields.
 */
package com.velvabex.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.ExceptionUtils;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.exception.HttpException;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.ResponseInfo;
import com.framework.xutils.http.callback.RequestCallBack;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.ImageTrans;
import com.velvabex.qdg_container.R;
import com.velvabex.request.RegisterDriverRequest;
import com.velvabex.request.SmsRequest;
import com.velvabex.utils.ControlDialogClose;
import com.velvabex.utils.CountDown;
import com.velvabex.utils.DatePickerUtil;
import com.velvabex.utils.JsonParse;
import com.velvabex.utils.PhotoUtil;
import com.velvabex.utils.SimplePwdCheck;
import com.velvabex.utils.SoftInputManageUtil;
import com.velvabex.utils.TimeUtil;
import com.velvabex.views.PhotoPopupWindow;
import com.squareup.picasso.Picasso;

import java.io.File;

public class RegisterDriverActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.et_register_phonenum)
	private EditText et_phone_num;//手机号输入框
	@ViewInject(R.id.et_register_pwd)
	private EditText et_password;//密码输入框
	@ViewInject(R.id.et_confirm_pwd)
	private EditText et_confirm_pwd;//密码确认框
	@ViewInject(R.id.et_sms_verification)
	private EditText et_sms_verification;//验证码输入框
	@ViewInject(R.id.tv_obtain_verification)
	private TextView tv_obtain_verification;//获取验证码
	@ViewInject(R.id.et_driver_name)
	private EditText et_driver_name;//驾驶员姓名
	@ViewInject(R.id.et_owner_idcardnum)
	private EditText et_driver_idcardnum;//驾驶员身份证号
	@ViewInject(R.id.et_driver_now_address)
	private EditText et_driver_now_address;//驾驶员现居住地址
	@ViewInject(R.id.tv_lisence_startdate)
	private TextView tv_lisence_startdate;//驾驶证有效起始日期
	@ViewInject(R.id.tv_lisence_enddate)
	private TextView tv_lisence_enddate;//驾驶证有效截止日期
	@ViewInject(R.id.tv_date_first)
	private TextView tv_date_first;//初次领证日期
	@ViewInject(R.id.btn_register)
	private Button btn_register;//注册
	@ViewInject(R.id.tv_user_agreement)
	private TextView tv_user_agreement;//用户协议
	@ViewInject(R.id.cb_user_agreement)
	private CheckBox cb_user_agreement;//用户协议的CheckBox
	@ViewInject(R.id.ll_register_one)
	private LinearLayout ll_register_one;//第一步提交手机号
	@ViewInject(R.id.driver_layout)
	private LinearLayout driverLayout;//驾驶员信息
	@ViewInject(R.id.btn_next_step)
	private Button btn_next;//下一步
	@ViewInject(R.id.spinner_vehicle_class)
	private Spinner spinner_vehicle_class;//准驾车型代号
	private CountDown countDown;//计时器
	/** 图片背景的帧布局 */
	@ViewInject(R.id.fl_driver_idcard_front)
	private FrameLayout fl_driver_idcard_front;
	@ViewInject(R.id.fl_driver_idcard_opposite)
	private FrameLayout fl_driver_idcard_opposite;
	@ViewInject(R.id.fl_driver_lisence_front)
	private FrameLayout fl_driver_lisence_front;
	@ViewInject(R.id.fl_driver_hand_idcard)
	private FrameLayout fl_driver_hand_idcard;

	/** 显示的图片 */
	@ViewInject(R.id.iv_driver_idcard_front)
	private ImageView iv_driver_idcard_front;
	@ViewInject(R.id.iv_driver_idcard_opposite)
	private ImageView iv_driver_idcard_opposite;
	@ViewInject(R.id.iv_driver_lisence_front)
	private ImageView iv_driver_lisence_front;
	@ViewInject(R.id.iv_driver_hand_idcard)
	private ImageView iv_driver_hand_idcard;
	/** 是否申请的单选按钮 */
	@ViewInject(R.id.rg_apply_whg)
	private RadioGroup rg_apply_whg;
	
	/**
	 * Photo slot that the next crop result belongs to: 1 ID front, 2 ID back, 3 licence, 4
	 * hand-held ID. It is set when a photo frame is tapped and read in onActivityResult, so each
	 * crop result is routed by the most recent tap.
	 */
	private int imgNum;//几号图片
	/** 4张图片的文件 */
	private File mImageFileFront;//身份证正面照片
	private File mImageFileOpposite;//身份证反面照片
	private File mImageFileLisence;//驾驶证
	private File mImageFileHand;//手持身份证照片
	
	/**
	 * Set only by the upload callbacks, and only when the server code is "00000" and
	 * ImageTrans.success is true. These values are sent as the photo fields of the registration
	 * request.
	 */
	private String idcardFrontImageUrl;//身份证正面的URL
	private String idcardOppositeImageUrl;//身份证反面的URL
	private String lisenceImageUrl;//驾驶证的URL
	private String handIdcardImageUrl;//手持身份证的URL

	/*
	 * 省市区三级联动的Spinner
	 */
	private Spinner province;
	private Spinner city;
	private Spinner district;
	private EditText et_detail_address;
	/**
	 * Holds response.data from a successful SMS request, and step one compares the typed code
	 * against it. It stays null until such a reply arrives, so the comparison fails until then.
	 */
	private String validateCode;//验证码
	

	/**
	 * Receives one Message per finished crop from onActivityResult, with what set to imgNum and
	 * obj set to the decoded bitmap.
	 */
	private final Handler mImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ViewUtils.inject must run after setContentView and before any field is touched, because
		// every @ViewInject field is null until it runs and the listener setup below relies on
		// them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_driver);
		ViewUtils.inject(this);
		setActionBar("注册账号");
		// The countdown is tied to the "get code" TextView and started on each valid SMS request.
		countDown = new CountDown(tv_obtain_verification, 60, 1);

		setClickListeners();
		// The licence-class entries come from R.array.lisence_type. btn_register rejects the entry
		// equal to "请选择准驾车型代号", so that placeholder text in the array has to match the string
		// there exactly.
		String[] vehicle_classes = this.getResources().getStringArray(R.array.lisence_type);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, vehicle_classes);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_vehicle_class.setAdapter(adapter);
		
		// Registration can be clicked only while the agreement box is checked. Unchecking it
		// disables the button again.
		cb_user_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					btn_register.setEnabled(true);
				}else{
					btn_register.setEnabled(false);
				}
				
			}
		});
		et_phone_num.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// When the phone text reaches exactly 11 characters and an SMS code has been
				// typed, both the typed code and the stored validateCode are cleared. This makes a
				// code requested for a number that was then edited fail step one until a new code
				// is requested.
				if(s.length()==11){
					if(StringUtils.isNotEmpty(et_sms_verification.getText().toString())){
						et_sms_verification.setText("");
						validateCode = null;
					}
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
		
		((RadioButton)rg_apply_whg.getChildAt(0)).setChecked(true);
	}

	/**
	 * 给View注册点击事件
	 */
	private void setClickListeners() {
		// All these views share this activity as listener, and onClick tells them apart by view
		// id.
		btn_next.setOnClickListener(this);
		fl_driver_idcard_front.setOnClickListener(this);
		fl_driver_idcard_opposite.setOnClickListener(this);
		fl_driver_lisence_front.setOnClickListener(this);
		fl_driver_hand_idcard.setOnClickListener(this);
		tv_obtain_verification.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		tv_user_agreement.setOnClickListener(this);
		tv_lisence_startdate.setOnClickListener(this);
		tv_lisence_enddate.setOnClickListener(this);
		tv_date_first.setOnClickListener(this);
		// Tapping the address field opens the province/city/district dialog, and the composed
		// address is written back into the field.
		et_driver_now_address.setOnClickListener(this);
	}

	/**
	 * 处理View的点击事件
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view id. In each validation chain the first failing check
		// shows its message and breaks out, so later checks and requests don't run.
		switch (v.getId()) {//获取验证码
		case R.id.tv_obtain_verification:
			String phone = et_phone_num.getText().toString();
			if(StringUtils.isEmpty(phone)){
				showMessage("手机号不能为空");
				break;
			}
			// Spaces are removed before checking and sending, so an input of "138 0000 0000" is
			// checked and sent as 13800000000. The empty check runs on the raw text before this
			// step.
			phone = phone.replaceAll(" ", "");
			if(!StringUtils.isMobile(phone)){
				showMessage("手机号格式不正确!");
				break;
			}
			// The countdown starts as soon as the number passes validation, before any reply, and
			// it runs whether or not the request later succeeds.
			countDown.start();
			HandlerListener validateListener = new HandlerListener() {

				@Override
				public void onStart() {
					L.i("sms_onStart", "onStart");
				}

				@Override
				public void onSuccess(ResponseObj response) {
					L.i("sms_onSuccess", "code=" + response.code);
					// "00000" marks success. In that case data carries the code that the next-step
					// check compares against.
					if("00000".equals(response.code)){
						validateCode = response.data;
						showMessage("验证码已发送至："+et_phone_num.getText().toString()+"，请查看",1);
					}else{
						showMessage(StringUtils.valueOf(response.message));
					}
				}
				@Override
				public void onFailure(String msg) {
					L.i("sms_onFailure", msg);
					showMessage(msg);
				}

			};
			SmsRequest smsRequest = new SmsRequest();
			this.sendRequest(HttpRequest.HttpMethod.GET, "https://app.service.example/jyApp/sms/regist.do?status=52&phone="+phone, smsRequest, validateListener);
			break;
		case R.id.tv_lisence_startdate:
			// DatePickerUtil fills the target TextView. Later, btn_register treats a null tag as
			// "no date chosen", compares dates by the displayed text, and registerRequest sends
			// the tag values.
			new DatePickerUtil().selectDate(RegisterDriverActivity.this, tv_lisence_startdate, "起始日期");
			break;
		case R.id.tv_lisence_enddate:
			new DatePickerUtil().selectDate(RegisterDriverActivity.this, tv_lisence_enddate, "截止日期");
			break;
		case R.id.tv_date_first:
			new DatePickerUtil().selectDate(RegisterDriverActivity.this, tv_date_first, "请选择初次领证日期");
			break;
		case R.id.btn_next_step://第一步提交验证码
			// The trimmed phone keeps any inner spaces. The format check and the request use a
			// copy with spaces removed, while the password-equals-phone check compares against
			// this trimmed form.
			String phoneNum = et_phone_num.getText().toString().trim();
			if(StringUtils.isEmpty(phoneNum)){
				showMessage("手机号不能为空");
				break;
			}
			if(!StringUtils.isMobile(phoneNum.replace(" ", ""))){
				showMessage("手机号格式不正确");
				break;
			}
			// Password rules, in order: not empty, at least 8 characters, not equal to the phone,
			// not all the same character (equalStr), and not rejected by either isOrderNumeric
			// check.
			String login_pwd = et_password.getText().toString().trim();
			if(StringUtils.isEmpty(login_pwd)){
				showMessage("登录密码不能为空");
				break;
			}
			if(login_pwd.length()<8){
				showMessage("密码不能少于8位");
				break;
			}
			if(phoneNum.equals(login_pwd)){
				showMessage("密码不能与手机号相同");
				break;
			}
			if(SimplePwdCheck.equalStr(login_pwd)){
				showMessage("密码不能是全部相同的字符");
				break;
			}
			if(SimplePwdCheck.isOrderNumeric(login_pwd)||SimplePwdCheck.isOrderNumeric_(login_pwd)){
				showMessage("密码不能是连续的数字");
				break;
			}
			String confirm_pwd = et_confirm_pwd.getText().toString().trim();
			if(StringUtils.isEmpty(confirm_pwd)){
				showMessage("请输入确认密码");
				break;
			}
			if(!login_pwd.equals(confirm_pwd)){
				showMessage("两次密码输入不一致");
				break;
			}
			// This local variable shadows the field. The comparison below uses this.validateCode,
			// the value from the server, and it fails while that field is null.
			String validateCode = StringUtils.valueOf(et_sms_verification.getText().toString());
			if(StringUtils.isEmpty(validateCode)){
				showMessage("短信验证码不能为空");
				break;
			}
			if(!validateCode.equals(this.validateCode)){
				showMessage("验证码输入不正确,请重新填写");
				break;
			}
			// The keyboard is hidden before the wait dialog shows.
			SoftInputManageUtil.hiddenSoftInput(this);
			
			try {
				HandlerListener listener = new HandlerListener() {
					@Override
					public void onStart() {
						RegisterDriverActivity.this.showWaitDialog("", false);
					}
					@Override
					public void onSuccess(ResponseObj response) {
						RegisterDriverActivity.this.hideWaitDialog();
						if(response.data != null){
							L.i("response.data", response.data+"");
							// A data value of "false" means the phone is not registered yet, so
							// step two is shown. Any other non-null value means the number is
							// taken. Null data shows the server's message.
							if("false".equals(response.data)){
								driverLayout.setVisibility(View.VISIBLE);
								ll_register_one.setVisibility(View.GONE);
							}else{
								showMessage("该手机号已被注册");
							}
						}else{
							showMessage(StringUtils.valueOf(response.message));
						}
					}
					@Override
					public void onFailure(String msg) {
						RegisterDriverActivity.this.hideWaitDialog();
						RegisterDriverActivity.this.showMessage( msg);
					}

				};
				RegisterDriverRequest request = new RegisterDriverRequest();
				this.sendRequest(HttpRequest.HttpMethod.GET, "https://app.service.example/jyApp/driverApprove/validatePhone.do?phone="+phoneNum.replace(" ", ""), request, listener,false);
				
			}catch (Throwable ex) {
				String msg = ExceptionUtils.formatStackTrace(ex);
				L.d("dddddddddddddddd",msg);
			}
		  break;
		
		case R.id.et_driver_now_address://设置地址
			// A fresh dialog view is inflated on every tap, and its spinners replace the ones
			// stored in the fields.
			View view = View.inflate(this, R.layout.select_address_dialog, null);
			province = (Spinner)view.findViewById(R.id.spinner_province);
			city = (Spinner)view.findViewById(R.id.spinner_city);
			district = (Spinner)view.findViewById(R.id.spinner_district);
			et_detail_address = (EditText)view.findViewById(R.id.et_detail_address);
			this.setUpAddressSelect(province, city, district,et_detail_address);
			
			new AlertDialog.Builder(RegisterDriverActivity.this)
			.setView(view)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// judgeDeliveryAddress calls ControlDialogClose.openDialog on each failed
					// check and closeDialog only once the address is complete.
					judgeDeliveryAddress(dialog);
					
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ControlDialogClose.closeDialog(dialog);
					
				}
			}).show();
			break;
		case R.id.fl_driver_idcard_front://驾驶员身份证照片正面
			// Hiding the keyboard before the photo popup keeps it from covering the popup.
			SoftInputManageUtil.hiddenSoftInput(this);
			@SuppressWarnings("unused")
			PhotoPopupWindow popupWindow = new PhotoPopupWindow(this, iv_driver_idcard_front);
			// imgNum is set after the popup is created. The value is read only when the crop
			// result arrives later, so the slot is always set before that read.
			imgNum = 1;
			break;
		case R.id.fl_driver_idcard_opposite://驾驶员身份证照片反面
			SoftInputManageUtil.hiddenSoftInput(this);
			@SuppressWarnings("unused")
			PhotoPopupWindow popupWindow1 = new PhotoPopupWindow(this, iv_driver_idcard_opposite);
			imgNum = 2;
			break;
		case R.id.fl_driver_lisence_front://驾驶员驾驶证照片正面
			SoftInputManageUtil.hiddenSoftInput(this);
			@SuppressWarnings("unused")
			PhotoPopupWindow popupWindow2 = new PhotoPopupWindow(this, iv_driver_lisence_front);
			imgNum = 3;
			break;
		case R.id.fl_driver_hand_idcard://手持身份证照片
			SoftInputManageUtil.hiddenSoftInput(this);
			@SuppressWarnings("unused")
			PhotoPopupWindow popupWindow3 = new PhotoPopupWindow(this, iv_driver_hand_idcard);
			imgNum = 4;
			break;
		case R.id.tv_user_agreement:
			Intent intent = new Intent(this, AgreementActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_register://注册
			// Step-two checks run in order: name, ID number present and valid, address, SMS code,
			// then each photo's file and URL, then the three dates, then the licence class.
			if(StringUtils.isEmpty(et_driver_name.getText().toString())){
				showMessage("姓名不能为空");
				break;
			}
			if(StringUtils.isEmpty(et_driver_idcardnum.getText().toString())){
				showMessage("身份证号不能为空");
				break;
			}
			if(!StringUtils.isIDCard(et_driver_idcardnum.getText().toString())){
				showMessage("身份证号格式不正确");
				break;
			}
			if(StringUtils.isEmpty(et_driver_now_address.getText().toString())){
				showMessage("现住址不能为空");
				break;
			}
			if(StringUtils.isEmpty(et_sms_verification.getText().toString())){
				showMessage("验证码不能为空");
				break;
			}
			if(mImageFileFront == null){
				showMessage("请上传身份证正面照片");
				break;
			}
			L.e("idcardFrontImageUrl", idcardFrontImageUrl+"");
			if(idcardFrontImageUrl == null){
				showMessage("请重新上传身份证正面照片");
				break;
			}
			if(mImageFileOpposite == null){
				showMessage("请上传身份证反面照片");
				break;
			}
			L.e("idcardOppositeImageUrl", idcardOppositeImageUrl+"");
			if(idcardOppositeImageUrl == null){
				showMessage("请重新上传身份证反面照片");
				break;
			}
			if(mImageFileLisence == null){
				showMessage("请上传驾驶证正面照片");
				break;
			}
			L.e("lisenceImageUrl", lisenceImageUrl+"");
			if(lisenceImageUrl == null){
				showMessage("请重新上传驾驶证正面照片");
				break;
			}
			if(mImageFileHand == null){
				showMessage("请上传手持身份证照片");
				break;
			}
			L.e("handIdcardImageUrl", handIdcardImageUrl+"");
			if(handIdcardImageUrl == null){
				showMessage("请重新上传手持身份证照片");
				break;
			}
			// The tag marks that a date was actually picked. registerRequest relies on these
			// checks, since it calls getTag().toString() on all three date views.
			if(tv_lisence_startdate.getTag() == null){
				showMessage("请选择驾驶证有效起始日期");
				break;
			}
			if(tv_lisence_enddate.getTag() == null){
				showMessage("请选择驾驶证有效截止日期");
				break;
			}
			String startTime = tv_lisence_startdate.getText().toString();
			String endTime = tv_lisence_enddate.getText().toString();
			
			// Start must be strictly before end. A start and end on the same day give equal
			// milliseconds, and that is rejected too.
			if(TimeUtil.date2MillionSeconds(startTime)>=TimeUtil.date2MillionSeconds(endTime)){
				showMessage("起始日期或截止日期输入不正确");
				break;
			}
			if(tv_date_first.getTag() == null){
				showMessage("请选择初次领证日期");
				break;
			}
			String firstTime = tv_date_first.getText().toString();
			
			// The first-issue date may not be later than the start date. For example, first issue
			// on 2 March with start on 1 March is rejected, while equal days pass.
			if(TimeUtil.date2MillionSeconds(startTime)<TimeUtil.date2MillionSeconds(firstTime)){
				showMessage("起始日期或初次领证日期输入不正确");
				break;
			}
			String vehicle_class = (String) spinner_vehicle_class.getSelectedItem();
			if("请选择准驾车型代号".equals(vehicle_class)){
				showMessage("请选择准驾车型");
				break;
			}
			SoftInputManageUtil.hiddenSoftInput(this);
			// The button is disabled to stop a second submit. Every failure path below turns it
			// back on, and on success it stays off until the result dialog finishes the activity.
			btn_register.setEnabled(false);
			
			HandlerListener idNumberListener = new HandlerListener() {

				@Override
				public void onStart() {
					RegisterDriverActivity.this.showWaitDialog("", false);
				}

				@Override
				public void onSuccess(ResponseObj response) {
					if(response.data != null){
						L.i("idcardExit_response.data", response.data);
						// "false" means the ID number is not registered. The wait dialog is left
						// up here because registerRequest's own callbacks manage it from this
						// point.
						if("false".equals(response.data)){
							registerRequest();
						}else{
							hideWaitDialog();
							showMessage("该身份证号已被注册");
							btn_register.setEnabled(true);
						}
					}else{
						hideWaitDialog();
						showMessage(StringUtils.valueOf(response.message));
						btn_register.setEnabled(true);
					}
				}
				@Override
				public void onFailure(String msg) {
					hideWaitDialog();
					showMessage(msg);
					btn_register.setEnabled(true);
				}
			};
			RegisterDriverRequest idNumberRequest = new RegisterDriverRequest();
			// The ID number is appended to the query exactly as typed. Only registerRequest
			// upper-cases a trailing x.
			this.sendRequest(HttpRequest.HttpMethod.GET, "https://app.service.example/jyApp/driverApprove/validateIdNumber.do?idNumber="+et_driver_idcardnum.getText(), idNumberRequest, idNumberListener,false);
			
		  break;
		default:
			break;
		}

	}

	
	private void registerRequest() {
		RegisterDriverRequest registerRequest = new RegisterDriverRequest();
		// Spaces are removed from the phone here to match the form used by the SMS and phone-check
		// requests. The password is sent untrimmed, even though the checks compared trimmed text.
		registerRequest.phone = et_phone_num.getText().toString().replace(" ", "");
		registerRequest.password = et_password.getText().toString();
		registerRequest.contactname = et_driver_name.getText().toString();
		String idNumber = et_driver_idcardnum.getText().toString();
		// A lowercase x is upper-cased, so "11010119900101123x" is sent as "11010119900101123X".
		// Digits are unchanged by toUpperCase.
		if(idNumber.contains("x")){
			idNumber = idNumber.toUpperCase();
		}
		registerRequest.idNumber = idNumber;
		registerRequest.address = et_driver_now_address.getText().toString();
		registerRequest.idFacePhoto = idcardFrontImageUrl;
		registerRequest.idBackPhoto = idcardOppositeImageUrl;
		registerRequest.drivePhoto  = lisenceImageUrl;
		registerRequest.handIdPhoto = handIdcardImageUrl;
		// The tags are non-null here only because btn_register checked all three before the ID
		// request.
		registerRequest.driveStartdate = tv_lisence_startdate.getTag().toString();
		registerRequest.driveEnddate = tv_lisence_enddate.getTag().toString();
		registerRequest.licenceDate = tv_date_first.getTag().toString();
		registerRequest.driveType = (String) spinner_vehicle_class.getSelectedItem();
		registerRequest.registerFrom = "APP_ANDROID";
		// The value is "1" when the second radio button is checked and "0" otherwise. onCreate
		// checks the first button by default, so an untouched form sends "0".
		registerRequest.applyWhPort = ((RadioButton)rg_apply_whg.getChildAt(1)).isChecked()?"1":"0";
		HandlerListener registerListener = new HandlerListener() {

			@Override
			public void onStart() {
				RegisterDriverActivity.this.showWaitDialog("", false);
			}

			@Override
			public void onSuccess(ResponseObj response) {
				if("00000".equals(response.code)){
					// On success, the server message is shown along with a notice that the account
					// awaits review. Tapping the dialog returns a User holding the phone and
					// password under "user_detail" with RESULT_OK, then finishes the activity.
					showMessageDialog(response.message+"\n当前用户尚未激活，请排队等待审核，详情可致电4001234567转6咨询！", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							L.i("register", response.message+"");
							Intent intent = new Intent();
							User user = new User();
							user.username = registerRequest.phone;
							user.password = registerRequest.password;
							intent.putExtra("user_detail", user);
							setResult(RESULT_OK, intent);
							finish();
						}
					});
				}else{
					// A failure code re-enables the button so the user can correct the data and
					// submit again.
					btn_register.setEnabled(true);
					showMessage(StringUtils.valueOf(response.message));
				}
				// The wait dialog is hidden in both branches, after the result dialog or message
				// has been shown.
				hideWaitDialog();
			}

			@Override
			public void onFailure(String msg) {
				hideWaitDialog();
				showMessage( msg);
				btn_register.setEnabled(true);
			}

		};
		
		this.sendRequest(HttpRequest.HttpMethod.POST, "https://app.service.example/jyApp/driverApprove/registerDriver.do", registerRequest, registerListener);
	}

	/**
	 * 设置城市选择
	 */
	private void setUpAddressSelect(Spinner province, Spinner city, Spinner district, EditText detail) {
		// initProvinceDatas runs first because the adapters below read mProvinceDatas, and look up
		// the initial city and district lists with mCurrentProviceName and mCurrentCityName.
		this.initProvinceDatas();

		ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mProvinceDatas);
		provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		province.setAdapter(provinceAdapter);

		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mCitisDatasMap.get(mCurrentProviceName));
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		city.setAdapter(cityAdapter);

		ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, mDistrictDatasMap.get(mCurrentCityName));
		districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		district.setAdapter(districtAdapter);

		province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Choosing a province rebuilds the city list and resets mCurrentCityName to that
				// province's first city. The district list is then rebuilt for that first city, so
				// all three levels stay consistent.
				mCurrentProviceName = mProvinceDatas[position];

				ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(RegisterDriverActivity.this, android.R.layout.simple_spinner_item, mCitisDatasMap.get(mCurrentProviceName));
				cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				city.setAdapter(cityAdapter);

				mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];

				ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(RegisterDriverActivity.this, android.R.layout.simple_spinner_item, mDistrictDatasMap.get(mCurrentCityName));
				districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				district.setAdapter(districtAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes into the current province's city array, so this relies on
				// mCurrentProviceName matching the adapter the city spinner shows.
				mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[position];

				ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(RegisterDriverActivity.this, android.R.layout.simple_spinner_item, mDistrictDatasMap.get(mCurrentCityName));
				districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				district.setAdapter(districtAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The district name is recorded here for use when judgeDeliveryAddress composes
				// the address string.
				mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Each level is rejected while it still shows the "请选择" placeholder, and the detail text must
	 * not be empty. The first failing check shows its message and keeps the dialog open.
	 */
	private void judgeDeliveryAddress(DialogInterface dialog) {
		if("请选择".equals(province.getSelectedItem())){
			showMessage("请选择省");
			ControlDialogClose.openDialog(dialog);
		}else if("请选择".equals(city.getSelectedItem())){
			showMessage("请选择市");
			ControlDialogClose.openDialog(dialog);
		}else if("请选择".equals(district.getSelectedItem())){
			showMessage("请选择县(区)");
			ControlDialogClose.openDialog(dialog);
		}else if(StringUtils.isEmpty(et_detail_address.getText().toString())){
			showMessage("请输入详细地址");
			ControlDialogClose.openDialog(dialog);
		}else{
			ControlDialogClose.closeDialog(dialog);
			String address;
			// When the province and city names are equal, the city is left out. For example,
			// province "A", city "A", district "B" and detail "C1" give "ABC1" instead of "AABC1".
			if(mCurrentProviceName.equals(mCurrentCityName)){
				address = mCurrentProviceName+mCurrentDistrictName+StringUtils.valueOf(et_detail_address.getText().toString());	
			}else {
				address = mCurrentProviceName+mCurrentCityName+mCurrentDistrictName+StringUtils.valueOf(et_detail_address.getText().toString());
			}
			// Apostrophes and spaces are removed from the composed address before it fills the
			// field.
			et_driver_now_address.setText(address.replaceAll("'", "").replaceAll(" ", ""));
		}
		
	}

	/**
	 * 处理相机、相册及裁剪返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes, as the case comments say: 0 is the camera, 1 is the gallery, 2 is the
		// crop. Both the camera and gallery results go into the same crop step, and the crop's
		// result returns with code 2.
		switch (requestCode) {
		case 0:// 如果是直接从相机获取
			if (resultCode == RESULT_OK) {
				// The camera result is read from PhotoUtil.photoUri instead of the intent, and
				// only RESULT_OK continues to the crop.
				PhotoUtil.startPhotoZoom(RegisterDriverActivity.this, PhotoUtil.photoUri, 3, 2);
			}
			break;
		case 1:// 如果是调用相册
			// The gallery result needs non-null data and a non-null Uri, otherwise nothing
			// happens.
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					PhotoUtil.startPhotoZoom(RegisterDriverActivity.this, uri, 3, 2);
				}
			}
			break;
		case 2:// 取得裁剪后的图片
			if (resultCode == RESULT_OK && data != null) {
				Bitmap bitmap = null;
				// The cropped image is read from PhotoUtil.photoAddress for every slot. The file
				// field is set before the upload starts, so btn_register shows "upload again"
				// while that upload is still running.
				switch (imgNum) {
				case 1:
					mImageFileFront = new File(PhotoUtil.photoAddress);
					getIdFrontUploadUrl(mImageFileFront);
					bitmap = BitmapFactory.decodeFile(mImageFileFront.getAbsolutePath());
					break;
				case 2:
					mImageFileOpposite = new File(PhotoUtil.photoAddress);
					getIdOppositeUploadUrl(mImageFileOpposite);
					bitmap = BitmapFactory.decodeFile(mImageFileOpposite.getAbsolutePath());
					break;
				case 3:
					mImageFileLisence = new File(PhotoUtil.photoAddress);
					getLisenceUploadUrl(mImageFileLisence);
					bitmap = BitmapFactory.decodeFile(mImageFileLisence.getAbsolutePath());
					break;
				case 4:
					mImageFileHand = new File(PhotoUtil.photoAddress);
					getHandIdUploadUrl(mImageFileHand);
					bitmap = BitmapFactory.decodeFile(mImageFileHand.getAbsolutePath());
					break;
				default:
					break;
				}
				// The message is sent even when imgNum matches no case; in that case the bitmap is
				// null.
				Message msg = new Message();
				msg.what = imgNum;
				msg.obj = bitmap;
				mImageHandler.sendMessage(msg);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 通过图片文件获取服务器返回的Url
	 * @param imageFile
	 */
	protected void getIdFrontUploadUrl(File imageFile) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", imageFile);
		params.addBodyParameter("type", "person");
		// Multipart POST carrying the file and type "person". onStart shows the wait dialog, and
		// both onSuccess and onFailure hide it.
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.service.example/common/upload/uploadPhoto.do", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				L.i("register_idcardFrontImageUrl", responseInfo.result);
				// The body is parsed twice: ResponseObj for code and message, and ImageTrans for
				// success and value.
				ResponseObj responseObj = JsonUtils.fromJson(responseInfo.result, ResponseObj.class);
				if("00000".equals(responseObj.code)){
					ImageTrans imageTrans = JsonParse.getBeanFromJson(responseInfo.result, ImageTrans.class);
					if(imageTrans.success){
						// The "&amp;" entity is turned back into "&", so "p?a=1&amp;b=2" becomes
						// "p?a=1&b=2". Picasso then loads that URL into the preview.
						idcardFrontImageUrl = imageTrans.value.replace("&amp;", "&");
						Picasso.with(RegisterDriverActivity.this).load(idcardFrontImageUrl).into(iv_driver_idcard_front);
					}
				}
				hideWaitDialog();
				// The server message is shown after every reply, including replies whose code or
				// success flag leaves the URL unset.
				showMessage(StringUtils.valueOf(responseObj.message));
			}

			@Override
			public void onStart() {
				super.onStart();
				RegisterDriverActivity.this.showWaitDialog("", false);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				L.i("register_idcardFrontImageUrl_onfailure", msg);
				hideWaitDialog();
				showMessage(msg);
			}
		});

	}
	/**
	 * Follows the same upload flow as the ID front, but stores the result in
	 * idcardOppositeImageUrl and shows it in the ID back preview.
	 */
	protected void getIdOppositeUploadUrl(File imageFile){
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", imageFile);
		params.addBodyParameter("type", "person");
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.service.example/common/upload/uploadPhoto.do", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				L.i("register_idcardOppositeImageUrl", responseInfo.result);
				ResponseObj responseObj = JsonUtils.fromJson(responseInfo.result, ResponseObj.class);
				if("00000".equals(responseObj.code)){
					ImageTrans imageTrans = JsonParse.getBeanFromJson(responseInfo.result, ImageTrans.class);
					if(imageTrans.success){
						idcardOppositeImageUrl = imageTrans.value.replace("&amp;", "&");
						Picasso.with(RegisterDriverActivity.this).load(idcardOppositeImageUrl).into(iv_driver_idcard_opposite);
					}
				}
				hideWaitDialog();
				showMessage(StringUtils.valueOf(responseObj.message));
			}

			@Override
			public void onStart() {
				super.onStart();
				RegisterDriverActivity.this.showWaitDialog("", false);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				L.i("register_idcardOppositeImageUrl_onfailure", msg);
				hideWaitDialog();
				showMessage(msg);
			}
		});

	}
	/**
	 * Follows the same upload flow, but sends type "driverLicense" and stores the result in
	 * lisenceImageUrl.
	 */
	protected void getLisenceUploadUrl(File imageFile){
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", imageFile);
		params.addBodyParameter("type", "driverLicense");
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.service.example/common/upload/uploadPhoto.do", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				L.i("register_lisenceImageUrl", responseInfo.result);
				ResponseObj responseObj = JsonUtils.fromJson(responseInfo.result, ResponseObj.class);
				if("00000".equals(responseObj.code)){
					ImageTrans imageTrans = JsonParse.getBeanFromJson(responseInfo.result, ImageTrans.class);
					if(imageTrans.success){
						lisenceImageUrl = imageTrans.value.replace("&amp;", "&");
						Picasso.with(RegisterDriverActivity.this).load(lisenceImageUrl).into(iv_driver_lisence_front);
					}
				}
				hideWaitDialog();
				showMessage(StringUtils.valueOf(responseObj.message));
			}

			@Override
			public void onStart() {
				super.onStart();
				RegisterDriverActivity.this.showWaitDialog("", false);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				L.i("register_lisenceImageUrl_onfailure", msg);
				hideWaitDialog();
				showMessage(msg);
			}
		});

	}
	/**
	 * Follows the same upload flow with type "person", storing handIdcardImageUrl and showing it
	 * in the hand-held ID preview.
	 */
	protected void getHandIdUploadUrl(File imageFile){
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", imageFile);
		params.addBodyParameter("type", "person");
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.service.example/common/upload/uploadPhoto.do", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				L.i("register_handIdcardImageUrl", responseInfo.result);
				ResponseObj responseObj = JsonUtils.fromJson(responseInfo.result, ResponseObj.class);
				if("00000".equals(responseObj.code)){
					ImageTrans imageTrans = JsonParse.getBeanFromJson(responseInfo.result, ImageTrans.class);
					if(imageTrans.success){
						handIdcardImageUrl = imageTrans.value.replace("&amp;", "&");
						Picasso.with(RegisterDriverActivity.this).load(handIdcardImageUrl).into(iv_driver_hand_idcard);
					}
				}
				hideWaitDialog();
				showMessage(StringUtils.valueOf(responseObj.message));
			}

			@Override
			public void onStart() {
				super.onStart();
				RegisterDriverActivity.this.showWaitDialog("", false);
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				L.i("register_handIdcardImageUrl_onfailure", msg);
				hideWaitDialog();
				showMessage(msg);
			}
		});

	}

}
