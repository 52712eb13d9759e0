/*
 * Shows and edits the signed-in driver's profile: name, ID number, current address, permitted
 * vehicle class, three licence dates and four document photos. On creation the views are filled
 * from the current User. Tapping a photo starts a pick-and-crop flow whose result comes back
 * through onActivityResult, which uploads the cropped file and keeps the returned URL in the field
 * for that slot. Address, vehicle class and dates are chosen in dialogs that write into their text
 * views. Save checks the form and the upload state, then posts everything, using the user's stored
 * photo URLs for any slot that was not re-uploaded.
 */
package com.velvabex.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.velvabex.request.ModifyInfomationRequest;
import com.velvabex.utils.AppUserDb;
import com.velvabex.utils.ControlDialogClose;
import com.velvabex.utils.JsonParse;
import com.velvabex.utils.PhotoUtil;
import com.velvabex.utils.TimeUtil;
import com.velvabex.views.PhotoPopupWindow;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

/**
 * Every clickable view in the layout sends its clicks to this activity's onClick, which dispatches
 * on the view id.
 */
public class PersonManageUnactivateActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.tv_driver_phonenum)
	private TextView tv_driver_phonenum;// 手机号码
	@ViewInject(R.id.et_driver_name)
	private EditText et_driver_name;// 司机姓名
	@ViewInject(R.id.et_driver_idcard)
	private EditText et_driver_idcard;// 身份证号码
	@ViewInject(R.id.tv_vehicle_class)
	private TextView tv_vehicle_class;// 驾驶证准驾车型
	@ViewInject(R.id.tv_driver_now_address)
	private TextView tv_driver_now_address;// 现住址
	@ViewInject(R.id.tv_date_first)
	private TextView tv_date_first;// 初次领证日期
	@ViewInject(R.id.tv_lisence_startdate)
	private TextView tv_lisence_startdate;// 驾驶证有效期起
	@ViewInject(R.id.tv_lisence_enddate)
	private TextView tv_lisence_enddate;// 驾驶证有效期止
	@ViewInject(R.id.tv_driver_birthday)
	private TextView tv_driver_birthday;// 出生日期

	@ViewInject(R.id.iv_driver_idcard_front)
	private ImageView iv_driver_idcard_front;// 身份证正面相片
	@ViewInject(R.id.iv_driver_idcard_opposite)
	private ImageView iv_driver_idcard_opposite;// 身份证反面相片
	@ViewInject(R.id.iv_driver_lisence_front)
	private ImageView iv_driver_lisence_front;// 驾驶证正面相片
	@ViewInject(R.id.iv_driver_hand_idcard)
	private ImageView iv_driver_hand_idcard;// 手持身份证相片
	@ViewInject(R.id.btn_save)
	private Button btn_save;

	// 省市区列表
	private Spinner province;
	/**
	 * The spinners and detail field are looked up again each time the address dialog is inflated,
	 * so they always point at the views of the newest dialog.
	 */
	private Spinner city;
	private Spinner district;
	private EditText et_detail_address;

	private ProgressDialog mProgressDialog;
	/**
	 * Set only when a cropped image comes back for that slot; non-null means an upload was
	 * attempted, which initActionBar uses to tell a failed upload from a photo that was never
	 * changed.
	 */
	private File mImageFileFront;
	private File mImageFileOpposite;
	private File mImageFileLisence;
	private File mImageFileHand;
	/**
	 * Stay null until the matching upload reports code "00000" and success; modifyUserInfo sends
	 * these when non-empty and the user's existing photo URL otherwise.
	 */
	private String idcardFrontImageUrl;
	private String idcardOppositeImageUrl;
	private String lisenceImageUrl;
	private String handIdcardImageUrl;
	/**
	 * Created lazily on first use and then reused, so reopening a picker shows the date last
	 * chosen in it rather than today.
	 */
	private DatePickerDialog firstDatePickerDialog;
	private DatePickerDialog startDatePickerDialog;
	private DatePickerDialog endDatePickerDialog;
	/**
	 * Photo slot of the last tapped image: 1 ID front, 2 ID back, 3 licence, 4 hand-held ID. It is
	 * set when the photo popup opens and read later in onActivityResult to decide which file field
	 * and upload method to use.
	 */
	private int imgNum;
	/**
	 * Holds the radio choice while the vehicle-class dialog is open; both buttons reset it to null
	 * so the next dialog starts with no choice.
	 */
	private String vehicle_class;

	/**
	 * Read once when the activity is created; edits made after a save go through AppUserDb rather
	 * than through this reference being replaced.
	 */
	private User currentUser = AppContext.getInstance().currentUser();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_manage_unactivate);
		ViewUtils.inject(this);
		setActionBar("个人信息管理");
		mProgressDialog = new ProgressDialog(this, R.style.dialog1);
		setClickListeners();
		// With no current user the form stays empty, and the audit-record check inside
		// loadUserInfo is not reached.
		if (currentUser != null) {
			loadUserInfo(currentUser);
			// Moves the cursor to the end of the prefilled name so typing continues after the
			// existing text.
			if (et_driver_name.getText() instanceof Spannable) {
				Spannable spanText = (Spannable) et_driver_name.getText();
				Selection.setSelection(spanText, et_driver_name.getText()
						.length());
			}
		}
		setTextChangeListeners();
	}

	private void setTextChangeListeners() {
		et_driver_name.addTextChangedListener(new MyTextWatcher());
		et_driver_idcard.addTextChangedListener(new MyTextWatcher());
		tv_driver_now_address.addTextChangedListener(new MyTextWatcher());
		tv_date_first.addTextChangedListener(new MyTextWatcher());
		tv_vehicle_class.addTextChangedListener(new MyTextWatcher());
		tv_lisence_startdate.addTextChangedListener(new MyTextWatcher());
		tv_lisence_enddate.addTextChangedListener(new MyTextWatcher());
	}

	/**
	 * Copies the user's fields into the views. Used on creation and again after a save, with
	 * either the server's returned user or the current one.
	 */
	private void loadUserInfo(User user) {
		et_driver_name.setText(StringUtils.valueOf(user.contactname));
		tv_driver_phonenum.setText(StringUtils.valueOf(user.phone));
		et_driver_idcard.setText(StringUtils.valueOf(user.idNumber));
		tv_driver_now_address.setText(StringUtils.valueOf(user.address));
		tv_vehicle_class.setText(StringUtils.valueOf(user.driveType));
		// The three dates are stored as millisecond timestamps in string form and shown as
		// yyyy-MM-dd; for example "86400000" is one day after the epoch, formatted in the device's
		// time zone. An empty value leaves the view as it was, and a non-numeric one makes
		// Long.parseLong throw.
		if (StringUtils.isNotEmpty(user.driveStartdate)) {
			tv_lisence_startdate.setText(DateUtils.formatDate(
					"yyyy-MM-dd", new Date(Long
							.parseLong(user.driveStartdate))));
		}
		if (StringUtils.isNotEmpty(user.driveEnddate)) {
			tv_lisence_enddate.setText(DateUtils
					.formatDate("yyyy-MM-dd", new Date(Long
							.parseLong(user.driveEnddate))));
		}
		if (StringUtils.isNotEmpty(user.licenceDate)) {
			tv_date_first.setText(DateUtils.formatDate("yyyy-MM-dd",
					new Date(Long.parseLong(user.licenceDate))));
		}

		// Each photo slot loads its stored URL with a loading placeholder and an error image, so a
		// slot with a broken or missing URL shows the error drawable.
		Picasso.with(this).load(user.idFacePhoto)// 显示图片的路径
				.placeholder(R.drawable.ic_loading)// 设置正在下载显示的图片
				.error(R.drawable.ic_error)// 设置加载失败显示的图片
				.into(iv_driver_idcard_front);// 设置加载图片的view
		Picasso.with(this).load(user.idBackPhoto)
				.placeholder(R.drawable.ic_loading).error(R.drawable.ic_error)
				.into(iv_driver_idcard_opposite);
		Picasso.with(this).load(user.drivePhoto)
				.placeholder(R.drawable.ic_loading).error(R.drawable.ic_error)
				.into(iv_driver_lisence_front);
		Picasso.with(this).load(user.handIdPhoto)
				.placeholder(R.drawable.ic_loading).error(R.drawable.ic_error)
				.into(iv_driver_hand_idcard);
		// Checks the flag on currentUser, not on the user passed in, so after a save the audit
		// check still follows the stored activation state.
		if ("0".equals(currentUser.isActivite)) {
			getAuditRecord();
		}
	}

	private void setClickListeners() {
		tv_driver_phonenum.setOnClickListener(this);
		iv_driver_idcard_front.setOnClickListener(this);
		iv_driver_idcard_opposite.setOnClickListener(this);
		iv_driver_lisence_front.setOnClickListener(this);
		iv_driver_hand_idcard.setOnClickListener(this);
		tv_driver_now_address.setOnClickListener(this);
		tv_vehicle_class.setOnClickListener(this);
		tv_date_first.setOnClickListener(this);
		tv_lisence_startdate.setOnClickListener(this);
		tv_lisence_enddate.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	/**
	 * Address, vehicle class and dates are only edited through dialogs; the name and ID fields are
	 * typed directly and are read only when saving.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_driver_phonenum:
			// The phone number is not edited here: confirming the tip opens ModifyPhoneActivity
			// and passes the shown number as the "old_phonenum" extra.
			SimpleDialog dialog = new SimpleDialog(this, true);
			dialog.show("提示", getString(R.string.modify_phone_tip), null,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									PersonManageUnactivateActivity.this,
									ModifyPhoneActivity.class);
							// getText returns a CharSequence, so the extra is stored as a
							// CharSequence, not a String.
							intent.putExtra("old_phonenum", tv_driver_phonenum
									.getText());
							startActivity(intent);
						}
					});
			break;

		// Builds a fresh dialog each time with province, city and district spinners plus a
		// free-text detail field.
		case R.id.tv_driver_now_address:
			View view = this.getLayoutInflater().inflate(
					R.layout.modify_address_dialog, null);
			province = (Spinner) view.findViewById(R.id.spinner_province);
			city = (Spinner) view.findViewById(R.id.spinner_city);
			district = (Spinner) view.findViewById(R.id.spinner_district);
			et_detail_address = (EditText) view
					.findViewById(R.id.et_detail_address);
			setUpAddressSelect(province, city, district, et_detail_address);
			AlertDialog ad = new AlertDialog.Builder(this)
					.setView(view)
					.setPositiveButton("完成",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// modifyNowAddress checks the selections and calls
									// ControlDialogClose.openDialog on any missing field, so an
									// incomplete entry keeps the user on the same dialog.
									modifyNowAddress(dialog);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ControlDialogClose.closeDialog(dialog);
								}
							}).create();
			ad.show();
			break;
		case R.id.tv_vehicle_class:
			View vVehicleClass = View.inflate(this,
					R.layout.select_vehicle_class, null);
			// The listener walks every child of the group and casts each to RadioButton, so the
			// layout must contain only radio buttons; the checked button's label becomes the
			// choice.
			RadioGroup rg_vehicle_class = (RadioGroup) vVehicleClass
					.findViewById(R.id.rg_vehicle_class);
			rg_vehicle_class
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							for (int i = 0; i < group.getChildCount(); i++) {
								if (((RadioButton) group.getChildAt(i))
										.isChecked()) {
									vehicle_class = (String) ((RadioButton) group
											.getChildAt(i)).getText();
								}
							}
						}
					});
			new AlertDialog.Builder(this)
					.setView(vVehicleClass)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Pressing confirm with nothing chosen shows a prompt and
									// calls openDialog; otherwise the label is written into
									// tv_vehicle_class.
									if (StringUtils.isEmpty(vehicle_class)) {
										showMessage("请选择准驾车型");
										ControlDialogClose.openDialog(dialog);
									} else {
										ControlDialogClose.closeDialog(dialog);
										tv_vehicle_class.setText(vehicle_class);
										vehicle_class = null;
									}
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ControlDialogClose.closeDialog(dialog);
									vehicle_class = null;
								}
							}).show();
			break;

		case R.id.tv_lisence_startdate:
			initStartDate();
			break;
		case R.id.tv_lisence_enddate:
			initEndDate();
			break;
		case R.id.tv_date_first:
			initFirstDate();
			break;
		// Each photo slot opens the same popup for its own ImageView and records the slot number
		// that the later crop result will use.
		case R.id.iv_driver_idcard_front:
			new PhotoPopupWindow(this, iv_driver_idcard_front);
			imgNum = 1;
			break;
		case R.id.iv_driver_idcard_opposite:
			new PhotoPopupWindow(this, iv_driver_idcard_opposite);
			imgNum = 2;
			break;
		case R.id.iv_driver_lisence_front:
			new PhotoPopupWindow(this, iv_driver_lisence_front);
			imgNum = 3;
			break;
		case R.id.iv_driver_hand_idcard:
			new PhotoPopupWindow(this, iv_driver_hand_idcard);
			imgNum = 4;
			break;
		// The save button runs the checks in initActionBar, which only sends the update when all
		// of them pass.
		case R.id.btn_save:
			initActionBar();
			break;
		default:
			break;
		}
	}

	/***
	 * 获取审批反馈
	 */
	private void getAuditRecord() {

		// Fetches the latest audit record for this user and, when the server answers code "00000"
		// with a non-empty message, shows that message in a dialog that can't be cancelled. Start
		// and failure callbacks do nothing.
		HandlerListener handlerListener = new HandlerListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ResponseObj response) {
				// An empty message means there is nothing to show, whatever the code is.
				if (StringUtils.isEmpty(response.message))
					return;
				if ("00000".equals(response.code)) {
					SimpleDialog extraInstructionDialog = new SimpleDialog(
							PersonManageUnactivateActivity.this, true);
					extraInstructionDialog.setCancelable(false);
					extraInstructionDialog.show("提示", response.message, null);
				}

			}

			@Override
			public void onFailure(String msg) {
			}
		};
		RequestParams params = new RequestParams();
		// The request carries only the user id.
		params.addBodyParameter("userId", currentUser.userId);
		sendRequest(HttpRequest.HttpMethod.POST,
				"https://api.example/jyApp/driverApprove/findLatestAuditRecord.do",
				params, handlerListener);

	}

	/**
	 * 修改地址
	 */
	private void modifyNowAddress(DialogInterface dialog) {
		// The spinners are checked from top to bottom, so the user is told about the first missing
		// part only; the detail text is checked last.
		if ("请选择".equals(province.getSelectedItem())) {
			showMessage("请选择省");
			ControlDialogClose.openDialog(dialog);
		} else if ("请选择".equals(city.getSelectedItem())) {
			showMessage("请选择市");
			ControlDialogClose.openDialog(dialog);
		} else if ("请选择".equals(district.getSelectedItem())) {
			showMessage("请选择县(区)");
			ControlDialogClose.openDialog(dialog);
		} else if (StringUtils.isEmpty(et_detail_address.getText().toString())) {
			showMessage("请输入详细地址");
			ControlDialogClose.openDialog(dialog);
		} else {
			ControlDialogClose.closeDialog(dialog);
			String newAddress;
			// When province and city names are equal, the city is left out; for example province
			// "P", city "P", district "D" and detail "X" give "PDX" instead of "PPDX".
			if (mCurrentProviceName.equals(mCurrentCityName)) {
				newAddress = mCurrentProviceName
						+ mCurrentDistrictName
						+ StringUtils.valueOf(et_detail_address.getText()
								.toString());
			} else {
				newAddress = mCurrentProviceName
						+ mCurrentCityName
						+ mCurrentDistrictName
						+ StringUtils.valueOf(et_detail_address.getText()
								.toString());
			}
			// Apostrophes and spaces are removed from the whole combined address before it is
			// shown and later sent.
			tv_driver_now_address.setText(newAddress.replaceAll("'", "")
					.replaceAll(" ", ""));
		}
	}

	/**
	 * Fills the three spinners from the province, city and district tables and links them:
	 * choosing a province reloads cities and districts, and choosing a city reloads districts. The
	 * mCurrent* names hold the chosen values that modifyNowAddress reads.
	 */
	private void setUpAddressSelect(Spinner province, Spinner city,
			Spinner district, EditText detail) {

		// 地址库
		initProvinceDatas();
		// initProvinceDatas is called first because every adapter below reads the tables and
		// current names it sets.
		ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mProvinceDatas);
		provinceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		province.setAdapter(provinceAdapter);

		// The starting lists come from the current province and city names, so the dialog opens on
		// the last chosen province's cities.
		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				mCitisDatasMap.get(mCurrentProviceName));
		cityAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		city.setAdapter(cityAdapter);

		ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				mDistrictDatasMap.get(mCurrentCityName));
		districtAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		district.setAdapter(districtAdapter);

		// 添加事件Spinner事件监听
		province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A new province resets the city to its first entry and rebuilds the district list
				// for that city, so the city and district shown always belong to the chosen
				// province.
				mCurrentProviceName = mProvinceDatas[position];

				ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(
						PersonManageUnactivateActivity.this,
						android.R.layout.simple_spinner_item,
						mCitisDatasMap.get(mCurrentProviceName));
				cityAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				city.setAdapter(cityAdapter);
				mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];

				ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(
						PersonManageUnactivateActivity.this,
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

				// The position indexes the city array of the current province, which is the same
				// array the city adapter was built from.
				mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[position];
				// 把地区选项加到地区Spinner中
				ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(
						PersonManageUnactivateActivity.this,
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

		// 添加事件Spinner事件监听
		district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The district name is only recorded here, so modifyNowAddress uses the district
				// from the last selection event.
				mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Three request codes form the photo flow: 0 is a camera shot, 1 a gallery pick, and both are
	 * sent to PhotoUtil.startPhotoZoom with arguments 3 and 2, whose cropped result returns as
	 * code 2.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		// A camera result carries no Uri in the intent; the image is read from PhotoUtil.photoUri.
		case 0:
			if (resultCode == RESULT_OK) {
				// 照相
				PhotoUtil.startPhotoZoom(this, PhotoUtil.photoUri, 3, 2);
				break;
			}
			break;
		// A gallery result must carry a data Uri; a null intent or Uri ends the flow without
		// cropping.
		case 1:
			// 本地相册
			if (resultCode == RESULT_OK) {
				if (data == null) {
					break;
				}
				Uri uri = data.getData();
				if (uri != null) {
					PhotoUtil.startPhotoZoom(this,
							uri, 3, 2);
				}
			}
			break;
		// The cropped image is read from PhotoUtil.photoAddress. imgNum, set when the slot was
		// tapped, picks which file field to fill and which upload to start; values other than 1 to
		// 4 fill no field and start no upload.
		case 2:
			if (resultCode == RESULT_OK) {
				if (data == null) {
					break;
				}
				Bitmap bitmap = null;
				String url = null;
				// Each case starts an upload that finishes later on its own callback, and the
				// slot's URL field only changes when that callback succeeds.
				switch (imgNum) {
				case 1:
					mImageFileFront = new File(PhotoUtil.photoAddress);
					getIdFrontUploadUrl(mImageFileFront);
					bitmap = BitmapFactory.decodeFile(mImageFileFront
							.getAbsolutePath());
					url = idcardFrontImageUrl;
					break;
				case 2:
					mImageFileOpposite = new File(PhotoUtil.photoAddress);
					getIdOppositeUploadUrl(mImageFileOpposite);
					bitmap = BitmapFactory.decodeFile(mImageFileOpposite
							.getAbsolutePath());
					url = idcardOppositeImageUrl;
					break;
				case 3:
					mImageFileLisence = new File(PhotoUtil.photoAddress);
					getLisenceUploadUrl(mImageFileLisence);
					bitmap = BitmapFactory.decodeFile(mImageFileLisence
							.getAbsolutePath());
					url = lisenceImageUrl;
					break;
				case 4:
					mImageFileHand = new File(PhotoUtil.photoAddress);
					getHandIdUploadUrl(mImageFileHand);
					bitmap = BitmapFactory.decodeFile(mImageFileHand
							.getAbsolutePath());
					url = handIdcardImageUrl;
					break;
				}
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

	private final Handler mImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj == null)
				return;
		}
	};

	// 上传图片
	protected void getIdFrontUploadUrl(final File imageFile) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("file", imageFile);
		params.addBodyParameter("type", "person");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/common/upload/uploadPhoto.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.i("modify_idcardFrontImageUrl",
								responseInfo.result);
						ResponseObj responseObj = JsonUtils.fromJson(
								responseInfo.result, ResponseObj.class);
						// The body is parsed twice: as ResponseObj for code and message, and as
						// ImageTrans for the success flag and URL value.
						if ("00000".equals(responseObj.code)) {

							ImageTrans imageTrans = JsonParse
									.getBeanFromJson(responseInfo.result,
											ImageTrans.class);
							if (imageTrans.success) {
								// The returned URL arrives with HTML-escaped ampersands; for
								// example "a?x=1&amp;y=2" becomes "a?x=1&y=2" before it is stored
								// and loaded.
								idcardFrontImageUrl = imageTrans.value
										.replace("&amp;", "&");
								// 显示图片的地址
								Picasso.with(PersonManageUnactivateActivity.this)
										.load(idcardFrontImageUrl)
										.into(iv_driver_idcard_front);
							}
						}
						hideWaitDialog();
						showMessage(StringUtils.valueOf(responseObj.message));
					}

					@Override
					public void onStart() {
						super.onStart();
						showWaitDialog("", new boolean[] { false });
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						L.i("modify_idcardFrontImageUrl_onfailure",
								msg);
						hideWaitDialog();
						showMessage(msg);

					}
				});
	}

	// 上传图片
	protected void getIdOppositeUploadUrl(final File imageFile) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("file", imageFile);
		params.addBodyParameter("type", "person");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/common/upload/uploadPhoto.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.i("modify_idcardOppositeImageUrl",
								responseInfo.result);
						ResponseObj responseObj = JsonUtils.fromJson(
								responseInfo.result, ResponseObj.class);
						if ("00000".equals(responseObj.code)) {

							ImageTrans imageTrans = JsonParse
									.getBeanFromJson(responseInfo.result,
											ImageTrans.class);
							if (imageTrans.success) {
								idcardOppositeImageUrl = imageTrans.value
										.replace("&amp;", "&");
								// 显示图片的地址
								Picasso.with(PersonManageUnactivateActivity.this)
										.load(idcardOppositeImageUrl)
										.into(iv_driver_idcard_opposite);
							}
						}
						hideWaitDialog();
						showMessage(StringUtils.valueOf(responseObj.message));
					}

					@Override
					public void onStart() {
						super.onStart();
						showWaitDialog("", new boolean[] { false });
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						L.i(
								"modify_idcardOppositeImageUrl_onfailure", msg);
						hideWaitDialog();
						showMessage(msg);

					}
				});
	}

	// 上传图片
	protected void getLisenceUploadUrl(final File imageFile) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("file", imageFile);
		params.addBodyParameter("type", "driverLicense");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/common/upload/uploadPhoto.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.i("modify_lisenceImageUrl",
								responseInfo.result);
						ResponseObj responseObj = JsonUtils.fromJson(
								responseInfo.result, ResponseObj.class);
						if ("00000".equals(responseObj.code)) {

							ImageTrans imageTrans = JsonParse
									.getBeanFromJson(responseInfo.result,
											ImageTrans.class);
							if (imageTrans.success) {
								lisenceImageUrl = imageTrans.value.replace(
										"&amp;", "&");
								// 显示图片的地址
								Picasso.with(PersonManageUnactivateActivity.this)
										.load(lisenceImageUrl)
										.into(iv_driver_lisence_front);
							}
						}
						hideWaitDialog();
						showMessage(StringUtils.valueOf(responseObj.message));
					}

					@Override
					public void onStart() {
						super.onStart();
						showWaitDialog("", new boolean[] { false });
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						L.i("modify_lisenceImageUrl_onfailure", msg);
						hideWaitDialog();
						showMessage(msg);

					}
				});
	}

	// 上传图片
	protected void getHandIdUploadUrl(final File imageFile) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("file", imageFile);
		params.addBodyParameter("type", "person");
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/common/upload/uploadPhoto.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.i("register_handIdcardImageUrl",
								responseInfo.result);
						ResponseObj responseObj = JsonUtils.fromJson(
								responseInfo.result, ResponseObj.class);
						if ("00000".equals(responseObj.code)) {

							ImageTrans imageTrans = JsonParse
									.getBeanFromJson(responseInfo.result,
											ImageTrans.class);
							if (imageTrans.success) {
								handIdcardImageUrl = imageTrans.value.replace(
										"&amp;", "&");
								// 显示图片的地址
								Picasso.with(PersonManageUnactivateActivity.this)
										.load(handIdcardImageUrl)
										.into(iv_driver_hand_idcard);
							}
						}
						hideWaitDialog();
						showMessage(StringUtils.valueOf(responseObj.message));
					}

					@Override
					public void onStart() {
						super.onStart();
						showWaitDialog("", new boolean[] { false });
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						L.i("modify_handIdcardImageUrl_onfailure",
								msg);
						hideWaitDialog();
						showMessage(msg);

					}
				});
	}

	/**
	 * Runs the save checks in order and stops at the first one that fails, showing its message;
	 * only when all pass does it call modifyUserInfo.
	 */
	private void initActionBar() {
		if (StringUtils.isEmpty(et_driver_name.getText().toString())) {
			showMessage("姓名不能为空");
			return;
		}
		if (StringUtils.isEmpty(et_driver_idcard.getText().toString())) {
			showMessage("身份证号不能为空");
			return;
		}
		// The ID number is checked only by StringUtils.isIDCard; a lowercase "x" is upper-cased
		// later in modifyUserInfo.
		if (!StringUtils.isIDCard(et_driver_idcard.getText().toString())) {
			showMessage("身份证号码格式不正确");
			return;
		}

		String startTime = tv_lisence_startdate.getText().toString();
		String endTime = tv_lisence_enddate.getText().toString();
		// The licence start must be strictly before the end; equal dates are rejected just like a
		// start after the end.
		if (TimeUtil.date2MillionSeconds(startTime) >= TimeUtil
				.date2MillionSeconds(endTime)) {
			showMessage("驾驶证起始日期或截止日期输入不正确");
			return;
		}
		String firstTime = tv_date_first.getText().toString();
		// The start may equal the first-issue date but may not be earlier than it.
		if (TimeUtil.date2MillionSeconds(startTime) < TimeUtil
				.date2MillionSeconds(firstTime)) {
			showMessage("驾驶证起始日期或初次领证日期输入不正确");
			return;
		}
		// A slot with a cropped file but no URL had a failed or still-running upload and blocks
		// saving; slots never touched pass because their file is null.
		if (mImageFileFront != null && idcardFrontImageUrl == null) {
			showMessage("请重新上传身份证正面照片");
			return;
		}
		if (mImageFileOpposite != null && idcardOppositeImageUrl == null) {
			showMessage("请重新上传身份证反面照片");
			return;
		}
		if (mImageFileLisence != null && lisenceImageUrl == null) {
			showMessage("请重新上传驾驶证正面照片");
			return;
		}
		if (mImageFileHand != null && handIdcardImageUrl == null) {
			showMessage("请重新上传手持身份证照片");
			return;
		}
		modifyUserInfo();
	}

	/**
	 * Collects the form into a ModifyInfomationRequest and posts it. The progress dialog is shown
	 * on start and dismissed on both success and failure.
	 */
	protected void modifyUserInfo() {
		HandlerListener handlerListener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				mProgressDialog.dismiss();
				// With code "00000" and user data in the response, the returned user is written
				// into the stored user through AppUserDb and shown; without data, the current user
				// is shown again.
				if ("00000".equals(response.code)) {
					if (StringUtils.isNotEmpty(response.data)) {
						User user = JsonUtils.fromJson(response.data,
								User.class);
						AppUserDb.updateUserDb(currentUser, user);
						loadUserInfo(user);
					} else {
						loadUserInfo(currentUser);
					}
					// rightTextView belongs to the base activity's action bar and is hidden after
					// a successful save.
					if (rightTextView.getVisibility() == View.VISIBLE) {
						rightTextView.setVisibility(View.GONE);
					}
				}
				// The server message is shown whatever the code, so a rejected update also reaches
				// the user.
				showMessage(StringUtils.valueOf(response.message));
			}

			@Override
			public void onStart() {
				mProgressDialog.setMessage("正在修改...");
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}

			@Override
			public void onFailure(String msg) {
				mProgressDialog.dismiss();
				showMessage(msg);
			}
		};
		ModifyInfomationRequest request = new ModifyInfomationRequest();
		request.id = currentUser.userId;
		request.contactname = StringUtils.valueOf(et_driver_name.getText()
				.toString());
		String idNumber = et_driver_idcard.getText().toString();
		// Only a lowercase "x" triggers upper-casing; for example "...12x" is sent as "...12X",
		// and a number without "x" is sent as typed.
		if (idNumber.contains("x")) {
			idNumber = idNumber.toUpperCase();
		}
		request.idNumber = idNumber;
		request.address = StringUtils.valueOf(tv_driver_now_address.getText()
				.toString());
		request.driveType = StringUtils.valueOf(tv_vehicle_class.getText()
				.toString());
		// Dates are sent as the yyyy-MM-dd text shown in the views, not as the millisecond values
		// loadUserInfo reads.
		request.licenceDate = StringUtils.valueOf(tv_date_first.getText()
				.toString());
		request.driveStartdate = StringUtils.valueOf(tv_lisence_startdate
				.getText().toString());
		request.driveEnddate = StringUtils.valueOf(tv_lisence_enddate.getText()
				.toString());
		// For each photo, a URL from an upload in this screen is preferred; otherwise the URL
		// already stored on the current user is sent, so untouched slots keep their server value.
		if (StringUtils.isNotEmpty(idcardFrontImageUrl)) {
			request.idFacePhoto = StringUtils.valueOf(idcardFrontImageUrl);
		} else {
			request.idFacePhoto = StringUtils.valueOf(currentUser.idFacePhoto);
		}
		if (StringUtils.isNotEmpty(idcardOppositeImageUrl)) {
			request.idBackPhoto = StringUtils.valueOf(idcardOppositeImageUrl);
		} else {
			request.idBackPhoto = StringUtils.valueOf(currentUser.idBackPhoto);
		}
		if (StringUtils.isNotEmpty(lisenceImageUrl)) {
			request.drivePhoto = StringUtils.valueOf(lisenceImageUrl);
		} else {
			request.drivePhoto = StringUtils.valueOf(currentUser.drivePhoto);
		}
		if (StringUtils.isNotEmpty(handIdcardImageUrl)) {
			request.handIdPhoto = StringUtils.valueOf(handIdcardImageUrl);
		} else {
			request.handIdPhoto = StringUtils.valueOf(currentUser.handIdPhoto);
		}
		sendRequest(HttpRequest.HttpMethod.POST,
				"https://api.example/jyApp/driverApprove/updateUserInfo.do",
				request, handlerListener);

	}

	/**
	 * Shows the licence start picker. Its date listener is null, so only the two custom buttons
	 * act on the chosen date.
	 */
	private void initStartDate() {

		if (startDatePickerDialog == null) {
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			// The first showing opens on today's date; later showings reuse the same dialog and
			// its last value.
			startDatePickerDialog = new DatePickerDialog(this, null, year,
					month, day);
			startDatePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE,
					"完成", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							DatePicker datePicker = startDatePickerDialog
									.getDatePicker();
							int year = datePicker.getYear();
							int monthOfYear = datePicker.getMonth();
							int dayOfMonth = datePicker.getDayOfMonth();
							// DatePicker months are zero-based, hence the +1; for example month
							// index 0 and day 5 give "-01-05". The same string also goes into the
							// view's tag.
							tv_lisence_startdate.setText(String.format(
									"%d-%02d-%02d", year, monthOfYear + 1,
									dayOfMonth));
							tv_lisence_startdate.setTag(String.format(
									"%d-%02d-%02d", year, monthOfYear + 1,
									dayOfMonth));
						}
					});
			startDatePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,
					"重置", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// Reset clears only the tag; the date text already in the view is left
							// in place.
							tv_lisence_startdate.setTag(null);
						}
					});
		}

		startDatePickerDialog.show();
	}

	/**
	 * Same picker as the start date, writing into tv_lisence_enddate and its tag.
	 */
	private void initEndDate() {

		if (endDatePickerDialog == null) {
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			endDatePickerDialog = new DatePickerDialog(this, null, year, month,
					day);
			endDatePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE,
					"完成", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							DatePicker datePicker = endDatePickerDialog
									.getDatePicker();
							int year = datePicker.getYear();
							int monthOfYear = datePicker.getMonth();
							int dayOfMonth = datePicker.getDayOfMonth();
							tv_lisence_enddate.setText(String.format(
									"%d-%02d-%02d", year, monthOfYear + 1,
									dayOfMonth));
							tv_lisence_enddate.setTag(String.format(
									"%d-%02d-%02d", year, monthOfYear + 1,
									dayOfMonth));
						}
					});
			endDatePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,
					"重置", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							tv_lisence_enddate.setTag(null);
						}
					});
		}

		endDatePickerDialog.show();
	}

	/**
	 * Same picker as the start date, writing the first-issue date into tv_date_first and its tag.
	 */
	private void initFirstDate() {

		if (firstDatePickerDialog == null) {
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			firstDatePickerDialog = new DatePickerDialog(this, null, year,
					month, day);
			firstDatePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE,
					"完成", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							DatePicker datePicker = firstDatePickerDialog
									.getDatePicker();
							int year = datePicker.getYear();
							int monthOfYear = datePicker.getMonth();
							int dayOfMonth = datePicker.getDayOfMonth();
							tv_date_first.setText(String.format("%d-%02d-%02d",
									year, monthOfYear + 1, dayOfMonth));
							tv_date_first.setTag(String.format("%d-%02d-%02d",
									year, monthOfYear + 1, dayOfMonth));
						}
					});
			firstDatePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE,
					"重置", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							tv_date_first.setTag(null);
						}
					});
		}

		firstDatePickerDialog.show();
	}

	class MyTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}
}
