/*
 * Shows a driver's personal details and runs the edit actions offered from a popup under the title
 * bar's right button. Those actions are changing the phone or password, editing the current
 * address, the card replacement flow and submitting a new driving licence. On creation the
 * activity asks the server for the replacement status, then refetches the user record, and falls
 * back to the cached current user on any error. The licence flow chains a status check, a form
 * dialog, photo selection through onActivityResult, a photo upload that yields lisenceImageUrl,
 * and a final submit. Address editing uses three linked spinners whose picks are tracked in
 * mCurrentProviceName, mCurrentCityName and mCurrentDistrictName.
 */
package com.velvabex.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.exception.HttpException;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.ResponseInfo;
import com.framework.xutils.http.callback.RequestCallBack;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.ImageTrans;
import com.velvabex.qdg_container.R;
import com.velvabex.request.GetUserInfoRequest;
import com.velvabex.request.ModifyNowAddressRequest;
import com.velvabex.request.UploadLisenceRequest;
import com.velvabex.utils.AppUserDb;
import com.velvabex.utils.ControlDialogClose;
import com.velvabex.utils.DatePickerUtil;
import com.velvabex.utils.JsonParse;
import com.velvabex.utils.PhotoUtil;
import com.velvabex.utils.TimeUtil;
import com.velvabex.views.PhotoPopupWindow;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the popup items and for the controls inside the licence
 * dialog, so onClick dispatches on view id across both.
 */
public class PersonManageActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Built once in initRightButton and dismissed at the end of every onClick call, whichever view
	 * was clicked.
	 */
	private PopupWindow window;
	@ViewInject(R.id.tv_driver_name)
	private TextView tv_driver_name;// 姓名
	@ViewInject(R.id.tv_driver_phonenum)
	private TextView tv_driver_phonenum;// 手机号
	@ViewInject(R.id.tv_driver_idcard)
	private TextView tv_driver_idcard;// 身份证号
	@ViewInject(R.id.tv_driver_sex)
	private TextView tv_driver_sex;// 性别
	@ViewInject(R.id.tv_driver_birthday)
	private TextView tv_driver_birthday;// 出生年月日
	@ViewInject(R.id.tv_driver_address)
	private TextView tv_driver_address;// 身份证住址
	@ViewInject(R.id.tv_driver_nowaddress)
	private TextView tv_driver_nowaddress;// 现居住地址
	@ViewInject(R.id.tv_idcard_velidity)
	private TextView tv_idcard_velidity;// 身份证有效期

	/**
	 * Bound anew each time the address or licence dialog is inflated; onClick, modifyNowAddress
	 * and uploadNewLisence read whichever dialog was built last.
	 */
	private Spinner province, city, district, spinner_vehicle_class;
	private EditText et_detail_address;

	/**
	 * Held as a field because the update callback writes it into tv_driver_nowaddress after the
	 * request returns.
	 */
	private String newAddress;

	/**
	 * Shared by the licence-status, licence-submit and address requests; each onStart makes it
	 * non-cancelable and shows it, and each success or failure dismisses it.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Read once in onCreate; its userId is used to build the status, user-info, licence and
	 * address requests.
	 */
	private User currentUser;

	private ImageView iv_driver_lisence_front;
	/**
	 * Sent as the whichAty extra to CancelLosedActivity.
	 */
	public static final String CLASSNAME = "PersonManageActivity";

	/**
	 * Assigned when the licence dialog is built; the date-picker cases in onClick and the submit
	 * path read them, and their tags, not their text, carry the values sent.
	 */
	private TextView tv_lisence_startdate;
	private TextView tv_lisence_enddate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_manage);
		setActionBar("个人信息管理");
		ViewUtils.inject(this);
		progressDialog = new ProgressDialog(this, R.style.dialog1);
		currentUser = AppContext.getInstance().currentUser();
		initRightButton();
		// Passing true means the status check opens nothing except the rejected-status dialog, and
		// ends by refreshing the user record through updateUserInfo.
		getDriverChangeCardStatus(true);
	}

	/**
	 * 获取换证申请的状态
	 */
	private void getDriverChangeCardStatus(boolean auto) {
		// With auto false (menu tap), statuses "0" and "2" open CancelLosedActivity for request
		// 203, and "1" shows a pending message. Status "3" shows the rejection reason with an
		// option to resubmit, whatever auto is. With auto true, updateUserInfo runs afterwards to
		// refresh the display. A JSON error, a code other than "00000" or a network failure each
		// fall back to showing the cached currentUser.
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				hideWaitDialog();
				L.i("getDriverChangeStatus", response.data + "");
				if ("00000".equals(response.code)) {
					try {
						JSONObject jsonObject = new JSONObject(response.data);
						String lostStatus = jsonObject.optString("lossStatus");
						String noPassReason = jsonObject
								.optString("noPassReason");
						String card = jsonObject.optString("card");
						// The card field is parsed into a User that is forwarded to
						// CancelLosedActivity in every branch that opens it.
						final User user = JsonUtils.fromJson(card, User.class);
						// optString yields an empty string for a missing key, which lands in
						// default and opens nothing.
						switch (lostStatus) {
						case "0":
							if (auto == false) {
								Intent intent = new Intent(
										PersonManageActivity.this,
										CancelLosedActivity.class);
								intent.putExtra("whichAty", CLASSNAME);
								intent.putExtra("user", user);
								startActivityForResult(intent, 203);
							}

							break;
						case "2":
							if (auto == false) {
								Intent intent = new Intent(
										PersonManageActivity.this,
										CancelLosedActivity.class);
								intent.putExtra("whichAty", CLASSNAME);
								intent.putExtra("user", user);
								startActivityForResult(intent, 203);
							}

							break;
						case "3"://审核未通过
							new SimpleDialog(PersonManageActivity.this, true)
									.show("审核未通过", "原因："+noPassReason+"，是否重新提交申请？", null,
											new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													Intent intent = new Intent(
															PersonManageActivity.this,
															CancelLosedActivity.class);
													intent.putExtra("whichAty",
															CLASSNAME);
													intent.putExtra("user", user);
													startActivityForResult(intent, 203);
												}
											});
							break;
						case "1"://换证审核中
							if (auto == false) {
								showMessage("换证申请审核中...", 1);

							}
							break;
						default:
							break;
						}

						// Only the automatic check refreshes; a menu-triggered check leaves the
						// displayed fields as they were.
						if (auto == true) {
							updateUserInfo();
							
						}

					} catch (JSONException e) {
						if (currentUser != null) {
							loadUserInfo(currentUser);
						}
					}
				} else {
					showMessage(response.message);
					if (currentUser != null) {
						loadUserInfo(currentUser);
					}
				}
			}

			@Override
			public void onStart() {
				showWaitDialog("", false);
			}

			@Override
			public void onFailure(String msg) {
				hideWaitDialog();
				showMessage(msg);
				if (currentUser != null) {
					loadUserInfo(currentUser);
				}
			}
		};
		GetUserInfoRequest request = new GetUserInfoRequest();
		L.i("change_idcard", currentUser.userId + "");
		// The user id is appended to the URL as the id query parameter.
		sendRequest(HttpRequest.HttpMethod.GET,
				"https://app.example/jyApp/driverApprove/getDriverLossStatus.do" + "?id=" + currentUser.userId,
				request, listener);
	}

	/**
	 * 根据id获取用户信息
	 */

	private void updateUserInfo() {
		// Fetches the full user record. A success with data writes it through
		// AppUserDb.updateUserDb against currentUser and displays it. An empty body, an error code
		// or a failure display the cached currentUser instead.
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				hideWaitDialog();
				if ("00000".equals(response.code)) {
					if (StringUtils.isNotEmpty(response.data)) {
						User user = JsonUtils.fromJson(response.data,
								User.class);
						AppUserDb.updateUserDb(currentUser, user);
						loadUserInfo(user);
					} else {
						loadUserInfo(currentUser);
					}

				} else {
					if (currentUser != null) {
						loadUserInfo(currentUser);
					}
				}

			}

			@Override
			public void onStart() {
				showWaitDialog("");
			}

			@Override
			public void onFailure(String msg) {
				hideWaitDialog();
				if (currentUser != null) {
					loadUserInfo(currentUser);
				}
			}
		};
		GetUserInfoRequest request = new GetUserInfoRequest();
		sendRequest(HttpRequest.HttpMethod.GET,
				"https://app.example/jyApp/driverApprove/getUserInfoById.do" + "?id=" + currentUser.userId,
				request, listener);

	}

	/**
	 * 加载user信息到界面上
	 */
	private void loadUserInfo(User user) {
		// Fills each text view from the user; gender changes the text only for "m" or "f", leaving
		// the previous text otherwise.
		tv_driver_name.setText(StringUtils.valueOf(user.contactname));
		tv_driver_phonenum.setText(StringUtils.valueOf(user.phone));
		tv_driver_idcard.setText(StringUtils.valueOf(user.idNumber));
		if ("m".equals(user.gender)) {
			tv_driver_sex.setText("男");
		} else if ("f".equals(user.gender)) {
			tv_driver_sex.setText("女");
		}
		// birthdate must be a decimal millisecond string, since Long.parseLong turns it into the
		// Date that is formatted.
		if (StringUtils.isNotEmpty(user.birthdate)) {
			tv_driver_birthday.setText(DateUtils.formatDate("yyyy年MM月dd日",
					new Date(Long.parseLong(user.birthdate))));
		}
		tv_driver_address.setText(StringUtils.valueOf(user.idAddress));
		// The validity line is written only when both ends are present, as two yyyy.MM.dd dates
		// joined by an em dash; with either missing the view keeps its previous text.
		if (StringUtils.isNotEmpty(user.idValidityStartdate)
				&& StringUtils.isNotEmpty(user.idValidityEnddate)) {
			tv_idcard_velidity.setText(DateUtils.formatDate(
					"yyyy.MM.dd",
					new Date(Long
							.parseLong(user.idValidityStartdate)))
					+ "\u2014"
					+ DateUtils.formatDate("yyyy.MM.dd",
							new Date(Long.parseLong(user.idValidityEnddate))));
		}
		tv_driver_nowaddress.setText(StringUtils.valueOf(user.address));

	}

	/**
	 * Turns the title bar's right text into a menu trigger; the popup is created once at
	 * wrap-content size with a ColorDrawable background, outside touches and focus enabled.
	 */
	private void initRightButton() {
		rightTextView.setText("修改");
		rightTextView.setVisibility(View.VISIBLE);
		window = new PopupWindow(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		View view = View.inflate(this, R.layout.popup_modify_info, null);
		window.setBackgroundDrawable(new ColorDrawable());
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setContentView(view);

		rightTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!window.isShowing()) {
					// The x offset is -(width*8/5) in integer arithmetic: a 50px button gives -80,
					// and a 33px one gives -264/5 = -52, shifting the popup left of the button.
					window.showAsDropDown(v, -v.getWidth() * 8 / 5, 0);// 以某个控件的x和y的偏移量位置开始显示窗口
				}

			}
		});
		setClickListeners(view);
	}

	/**
	 * All five popup items share the activity's onClick.
	 */
	private void setClickListeners(View view) {
		view.findViewById(R.id.tv_modify_phonenum).setOnClickListener(this);
		view.findViewById(R.id.tv_modify_pwd).setOnClickListener(this);
		view.findViewById(R.id.tv_modify_nowaddress).setOnClickListener(this);
		view.findViewById(R.id.tv_replacement).setOnClickListener(this);
		view.findViewById(R.id.tv_new_driverlisence).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The two date cases and the photo case arrive only from views inside the licence dialog,
		// whose listeners showUploadNewLisenceDialog sets.
		case R.id.tv_lisence_startdate: {
			new DatePickerUtil().selectDate(this, tv_lisence_startdate, "起始日期");
			break;
		}
		case R.id.tv_lisence_enddate: {
			new DatePickerUtil().selectDate(this, tv_lisence_enddate, "截止日期");
			break;
		}
		case R.id.fl_driver_lisence_front: {
			// Uses the image view of the most recently built licence dialog.
			new PhotoPopupWindow(this, iv_driver_lisence_front);
			break;
		}
		case R.id.tv_modify_phonenum:
			new SimpleDialog(this, true)
					.show("提示", getString(R.string.modify_phone_tip),
							null, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											PersonManageActivity.this,
											ModifyPhoneActivity.class);
									// Passes the displayed phone text as a CharSequence under
									// old_phonenum.
									intent.putExtra("old_phonenum",
											tv_driver_phonenum.getText());
									startActivity(intent);
								}
							});
			break;
		case R.id.tv_modify_pwd: {
			Intent intent = new Intent(this, RetrievePasswordActivity.class);
			intent.putExtra("modify_pwd", true);
			// Here the phone is converted to a String, unlike the extra in the phone case.
			intent.putExtra("phone", tv_driver_phonenum.getText().toString());
			startActivity(intent);
			break;
		}

		// A fresh dialog view and fresh spinners are built on each tap; the positive button routes
		// to modifyNowAddress, which validates and sends.
		case R.id.tv_modify_nowaddress:
			View view = getLayoutInflater().inflate(
					R.layout.modify_address_dialog, null);
			province = (Spinner) view.findViewById(R.id.spinner_province);
			city = (Spinner) view.findViewById(R.id.spinner_city);
			district = (Spinner) view.findViewById(R.id.spinner_district);
			et_detail_address = (EditText) view
					.findViewById(R.id.et_detail_address);
			setUpAddressSelect(province, city, district, et_detail_address);
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setView(view)
					.setPositiveButton("完成", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							modifyNowAddress(dialog);

						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							ControlDialogClose.closeDialog(dialog);

						}
					}).create();
			dialog.show();
			break;
		case R.id.tv_replacement: {
			// false makes the status check act on the result, by opening CancelLosedActivity or
			// showing the pending message.
			getDriverChangeCardStatus(false);
			break;
		}
		case R.id.tv_new_driverlisence: {
			// Asks for the licence approval status first. "0" or "2" open the upload form, "1"
			// shows a waiting dialog, and "3" shows the rejection reason and opens the form on
			// confirm. Any other value does nothing.
			HandlerListener listener = new HandlerListener() {

				@Override
				public void onSuccess(ResponseObj response) {
					progressDialog.dismiss();
					if ("00000".equals(response.code)) {
						try {
							// Parsed with fastjson; any exception while reading it lands in the
							// catch and shows a generic data-error message.
							com.alibaba.fastjson.JSONObject data = com.alibaba.fastjson.JSONObject
									.parseObject(response.data);
							String approveStatus = data
									.getString("approveStatus");
							if ("0".equals(approveStatus)
									|| "2".equals(approveStatus)) {
								showUploadNewLisenceDialog();
							} else if ("1".equals(approveStatus)) {
								showMessageDialog("已提交申请，请等待审核！");
							} else if ("3".equals(approveStatus)) {
								String noPassReason = data
										.getString("noPassReason");
								new SimpleDialog(PersonManageActivity.this,
										true).show("审核未通过", "原因："+noPassReason+"，是否重新提交申请？",
										null, new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												showUploadNewLisenceDialog();
												
											}
										});
							}
						} catch (Exception e) {
							showMessage("返回数据异常");
						}

					} else {
						showMessageDialog(response.message);
					}

				}

				@Override
				public void onStart() {
					progressDialog.setCancelable(false);
					progressDialog.show();
				}

				@Override
				public void onFailure(String msg) {
					progressDialog.dismiss();
					showMessage(msg);
				}
			};
			RequestParams request = new RequestParams();
			request.addQueryStringParameter("id", currentUser.userId);
			sendRequest(HttpRequest.HttpMethod.GET,
					"https://app.example/jyApp/driverApprove/getDriverCardStatus.do", request, listener,
					true);
			break;
		}
		default:
			break;
		}
		// Runs after every case, including the dialog-internal ones, so the popup closes whatever
		// was clicked.
		window.dismiss();
	}

	/**
	 * 上传新驾驶证
	 */
	private void showUploadNewLisenceDialog() {
		// Rebuilds the licence form each time and rebinds the date views, vehicle spinner and
		// image view to fields, so onClick and uploadNewLisence act on the newest form.
		View lisenceView = getLayoutInflater().inflate(
				R.layout.upload_new_lisence, null);
		tv_lisence_startdate = (TextView) lisenceView
				.findViewById(R.id.tv_lisence_startdate);
		tv_lisence_startdate.setOnClickListener(this);
		tv_lisence_enddate = (TextView) lisenceView
				.findViewById(R.id.tv_lisence_enddate);
		tv_lisence_enddate.setOnClickListener(this);
		spinner_vehicle_class = (Spinner) lisenceView
				.findViewById(R.id.spinner_vehicle_class);
		String[] vehicle_classes = getResources().getStringArray(
				R.array.lisence_type);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, vehicle_classes);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_vehicle_class.setAdapter(adapter);
		FrameLayout fl_driver_lisence_front = (FrameLayout) lisenceView
				.findViewById(R.id.fl_driver_lisence_front);
		fl_driver_lisence_front.setOnClickListener(this);
		iv_driver_lisence_front = (ImageView) lisenceView
				.findViewById(R.id.iv_driver_lisence_front);
		new AlertDialog.Builder(this).setView(lisenceView)
				.setPositiveButton("完成", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Checks run in order: start date, end date, start before end, vehicle
						// class, chosen photo, uploaded URL. Each failure shows a message, calls
						// ControlDialogClose.openDialog and returns before uploadNewLisence.
						if (StringUtils.isEmpty(tv_lisence_startdate.getText()
								.toString())) {
							showMessage("请选择起始日期");
							ControlDialogClose.openDialog(dialog);
							return;
						}

						if (StringUtils.isEmpty(tv_lisence_enddate.getText()
								.toString())) {
							showMessage("请选择截止日期");
							ControlDialogClose.openDialog(dialog);
							return;
						}

						// The values come from the views' tags; only emptiness of the text was
						// checked above.
						String startTime = tv_lisence_startdate.getTag()
								.toString();
						String endTime = tv_lisence_enddate.getTag().toString();
						long startTimeMillionSeconds = TimeUtil
								.date2MillionSeconds(startTime);
						long endTimeMillionSeconds = TimeUtil
								.date2MillionSeconds(endTime);
						// Equal dates are rejected too: the same day on both sides gives equal
						// millisecond values, so start >= end holds.
						if (startTimeMillionSeconds >= endTimeMillionSeconds) {
							showMessage("起始日期或截止日期输入不正确");
							ControlDialogClose.openDialog(dialog);
							return;
						}

						String vehicle_class = (String) spinner_vehicle_class
								.getSelectedItem();
						// This exact placeholder text is the only value of the spinner that the
						// check rejects.
						if ("请选择准驾车型代号".equals(vehicle_class)) {
							showMessage("请选择准驾车型");
							ControlDialogClose.openDialog(dialog);
							return;
						}
						// mImageFile is set as soon as a cropped photo returns in
						// onActivityResult, while lisenceImageUrl is set only after that photo's
						// upload succeeds, so a chosen but unuploaded photo fails the next check.
						if (mImageFile == null) {
							showMessage("请上传新驾驶证正面照片");
							ControlDialogClose.openDialog(dialog);
							return;
						}
						if (StringUtils.isEmpty(lisenceImageUrl)) {
							showMessage("请重新上传新驾驶证正面照片");
							ControlDialogClose.openDialog(dialog);
							return;
						}
						ControlDialogClose.closeDialog(dialog);
						uploadNewLisence();

					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ControlDialogClose.closeDialog(dialog);

					}
				}).show();
	}

	/**
	 * Submits the validated form; the response message is shown on success whatever the code, and
	 * nothing is refreshed afterwards.
	 */
	private void uploadNewLisence() {
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				L.i("upload_lisence", response.message + "");
				progressDialog.dismiss();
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
		UploadLisenceRequest request = new UploadLisenceRequest();
		request.id = currentUser.userId;
		// The tags hold the same date strings TimeUtil parsed during validation.
		request.driveStartdate = StringUtils.valueOf(tv_lisence_startdate
				.getTag());
		request.driveEnddate = StringUtils.valueOf(tv_lisence_enddate.getTag());
		request.driveType = (String) spinner_vehicle_class.getSelectedItem();
		request.drivePhoto = lisenceImageUrl;
		sendRequest(HttpRequest.HttpMethod.POST, "https://app.example/jyApp/driverApprove/updateDriverCard.do",
				request, listener, true);
	}

	/**
	 * Checks province, city and district against the placeholder 请选择 and the detail text against
	 * emptiness, in that order, before closing the dialog and posting.
	 */
	private void modifyNowAddress(DialogInterface dialog) {
		if ("请选择".equals(province.getSelectedItem())) {
			showMessage("请选择省");
			ControlDialogClose.openDialog(dialog);
			return;
		}

		if ("请选择".equals(city.getSelectedItem())) {
			showMessage("请选择市");
			ControlDialogClose.openDialog(dialog);
			return;
		}
		if ("请选择".equals(district.getSelectedItem())) {
			showMessage("请选择县(区)");
			ControlDialogClose.openDialog(dialog);
			return;
		}
		String detail_address = et_detail_address.getText().toString();
		if (StringUtils.isEmpty(detail_address)) {
			showMessage("请输入详细地址");
			ControlDialogClose.openDialog(dialog);
			return;
		}

		ControlDialogClose.closeDialog(dialog);
		// When the province and city names match, the city is left out: province A, city A,
		// district B and detail C give ABC rather than AABC.
		if (mCurrentProviceName.equals(mCurrentCityName)) {
			newAddress = mCurrentProviceName + mCurrentDistrictName
					+ StringUtils.valueOf(et_detail_address.getText().toString());
		} else {
			newAddress = mCurrentProviceName + mCurrentCityName
					+ mCurrentDistrictName
					+ StringUtils.valueOf(et_detail_address.getText().toString());
		}
		
		// replaceAll takes a regex, but both patterns here are literal characters, so every
		// apostrophe and space is dropped: "B 1'2" becomes "B12".
		newAddress = newAddress.replaceAll("'", "").replaceAll(" ", "");
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				L.i("modify_address", response.message);
				progressDialog.dismiss();
				// On success the view shows the locally built address, not one read from the
				// response; the returned user, if any, only updates the stored record.
				if ("00000".equals(response.code)) {
					tv_driver_nowaddress.setText(newAddress);
					if (StringUtils.isNotEmpty(response.data)) {
						User user = JsonUtils.fromJson(response.data,
								User.class);
						AppUserDb.updateUserDb(currentUser, user);
					}

				}
				// The message is shown for both success and error codes.
				showMessage(response.message);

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
		ModifyNowAddressRequest request = new ModifyNowAddressRequest();
		request.id = currentUser.userId;
		request.address = StringUtils.valueOf(newAddress);
		sendRequest(HttpRequest.HttpMethod.POST,
				"https://app.example/jyApp/driverApprove/updateAddress.do", request, listener, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Two independent switches: the first handles photo results by request code, and the
		// second reacts to result code 301 from any request.
		switch (requestCode) {
		case 0:
			// -1 is Activity.RESULT_OK; request 0 crops the image at PhotoUtil.photoUri, and
			// request 1 crops the URI returned in the data intent.
			if (resultCode == -1) {
				PhotoUtil.startPhotoZoom(this, PhotoUtil.photoUri, 3, 2);
			}
			break;
		case 1:
			if (resultCode == -1 && data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					PhotoUtil.startPhotoZoom(this, uri, 3, 2);

				}
			}
			break;
		case 2:
			if (resultCode == -1 && data != null) {
				// Request 2 reads the cropped file from PhotoUtil.photoAddress, starts its upload,
				// and posts the decoded bitmap to mImageHandler.
				mImageFile = new File(PhotoUtil.photoAddress);
				getImageUploadUrl(mImageFile);
				Bitmap bitmap = BitmapFactory.decodeFile(mImageFile
						.getAbsolutePath());
				Message msg = new Message();
				msg.obj = bitmap;
				mImageHandler.sendMessage(msg);

			}
			break;
		default:
			break;
		}
		switch (resultCode) {
		case 301://刷新界面
			// Refreshes with auto true, so only the rejected-status dialog can appear before the
			// user record is reloaded.
			getDriverChangeCardStatus(true);
			break;

		default:
			break;
		}
	}

	private final Handler mImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * The chosen photo and its uploaded URL; showUploadNewLisenceDialog checks both before
	 * submitting.
	 */
	private File mImageFile;
	private String lisenceImageUrl;

	/**
	 * Sends the file with type driverLicense as body parameters through httpUtils directly. The
	 * reply is parsed twice: as ResponseObj for code and message, and as ImageTrans for success
	 * and value.
	 */
	protected void getImageUploadUrl(File imageFile) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", imageFile);
		params.addBodyParameter("type", "driverLicense");
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/common/upload/uploadPhoto.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ResponseObj response = JsonUtils.fromJson(
								responseInfo.result, ResponseObj.class);
						// Any reply hides the wait dialog and shows the message. The success flag
						// decides whether the URL is taken.
						if ("00000".equals(response.code)) {
							ImageTrans imageTrans = JsonParse
									.getBeanFromJson(responseInfo.result,
											ImageTrans.class);
							if (imageTrans.success) {
								L.i("upload_new_lisence_img",
										imageTrans.value + "");
								// &amp; entities are turned back into &, so a value like
								// a?x=1&amp;y=2 becomes a?x=1&y=2 before Picasso loads it into the
								// form's image view.
								lisenceImageUrl = imageTrans.value.replace(
										"&amp;", "&");
								Picasso.with(PersonManageActivity.this)
										.load(lisenceImageUrl)
										.into(iv_driver_lisence_front);
							}
						}
						hideWaitDialog();

						showMessage(StringUtils.valueOf(response.message));
					}

					@Override
					public void onStart() {
						super.onStart();
						showWaitDialog("", false);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						L.e("upload_new_lisence_img_error", msg);
						hideWaitDialog();
						showMessage(msg);
					}
				});
	}

	/**
	 * Initial adapters are keyed by the current province and city names, and listeners then
	 * cascade. A province pick resets the cities and sets the city to that province's first entry.
	 * A city pick resets the districts, and a district pick records mCurrentDistrictName for
	 * modifyNowAddress.
	 */
	private void setUpAddressSelect(Spinner province, final Spinner city,
			final Spinner district, EditText et) {
		initProvinceDatas();
		ArrayAdapter<String> provinceAdapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item, mProvinceDatas);
		provinceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		province.setAdapter(provinceAdapter);

		ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item,
				mCitisDatasMap.get(mCurrentProviceName));
		cityAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		city.setAdapter(cityAdapter);

		ArrayAdapter<String> districtAdapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_item,
				mDistrictDatasMap.get(mCurrentCityName));
		districtAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		district.setAdapter(districtAdapter);
		province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mCurrentProviceName = mProvinceDatas[position];
				ArrayAdapter<String> cityAdapter = new ArrayAdapter<>(
						PersonManageActivity.this,
						android.R.layout.simple_spinner_item,
						mCitisDatasMap.get(mCurrentProviceName));
				cityAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				city.setAdapter(cityAdapter);

				// The city name is taken from index 0 so the district adapter below matches the
				// first city now shown.
				mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];

				ArrayAdapter<String> districtAdapter = new ArrayAdapter<>(
						PersonManageActivity.this,
						android.R.layout.simple_spinner_item,
						mDistrictDatasMap.get(mCurrentCityName));
				districtAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				district.setAdapter(districtAdapter);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same array that backs the city adapter, so the name and the
				// list stay aligned.
				mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[position];

				ArrayAdapter<String> districtAdapter = new ArrayAdapter<>(
						PersonManageActivity.this,
						android.R.layout.simple_spinner_item,
						mDistrictDatasMap.get(mCurrentCityName));
				districtAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				district.setAdapter(districtAdapter);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[position];

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

}
