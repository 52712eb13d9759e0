/*
 * Screen for re-submitting an ID card's address, validity dates and three photos (front, back,
 * hand-held), then posting them to one of two endpoints. onCreate pre-fills the form from a
 * serialized "user" extra, and onClick routes every tap. A photo tap records which slot is active
 * in imgNum, then onActivityResult crops the picture, uploads it, and stores the returned URL in
 * that slot's field. Submit checks the address, the date tags and the three URLs, then calls
 * cancelLost or replaceIdCard according to the "whichAty" extra. The address text comes either
 * from the user extra or from the province/city/district dialog.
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
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.framework.xutils.ViewUtils;
import com.framework.xutils.exception.HttpException;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.ResponseInfo;
import com.framework.xutils.http.callback.RequestCallBack;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.ImageTrans;
import com.velvabex.qdg_container.R;
import com.velvabex.request.CancelLostRequest;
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
 * 挂失解挂
 */
public class CancelLosedActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.et_lost_address)
	private EditText et_lost_address;

	@ViewInject(R.id.tv_lost_startdate)
	private TextView tv_lost_startdate;

	@ViewInject(R.id.tv_lost_enddate)
	private TextView tv_lost_enddate;

	@ViewInject(R.id.fl_lost_idcard_front)
	private FrameLayout fl_lost_idcard_front;

	@ViewInject(R.id.iv_lost_idcard_front)
	private ImageView iv_lost_idcard_front;

	@ViewInject(R.id.fl_lost_idcard_opposite)
	private FrameLayout fl_lost_idcard_opposite;

	@ViewInject(R.id.iv_lost_idcard_opposite)
	private ImageView iv_lost_idcard_opposite;

	@ViewInject(R.id.fl_lost_hand_idcard)
	private FrameLayout fl_lost_hand_idcard;

	@ViewInject(R.id.iv_lost_hand_idcard)
	private ImageView iv_lost_hand_idcard;

	@ViewInject(R.id.btn_submit_check)
	private Button btn_submit_check;

	/**
	 * Shared by both submit paths. It is shown non-cancelable in onStart and dismissed in
	 * onSuccess or onFailure.
	 */
	private ProgressDialog progressDialog;
	// 将起始和结束日期申明成全局变量
	DatePickerDialog datePickerDialog1;
	DatePickerDialog datePickerDialog2;

	/**
	 * Local cropped files, one per photo slot. Submit treats a slot as filled if either its file
	 * or its URL is present.
	 */
	private File mImageFileFront;
	private File mImageFileOpposite;
	private File mImageFileHand;

	/**
	 * Server URLs of the three photos, taken from the user extra or from an upload response. These
	 * are the values actually sent on submit.
	 */
	private String idcardFrontImgUrl;
	private String idcardOppositeImgUrl;
	private String handIdcardImgUrl;

	/**
	 * Read from the "whichAty" extra and used only at submit to choose the endpoint.
	 */
	private String fromWhichAty;

	/**
	 * Submit refuses an empty value. It is set from the user's idAddress in onCreate or rebuilt in
	 * judgeDeliveryAddress.
	 */
	private String address = null;

	private Spinner province, city, district;
	private EditText et_detail_address;

	/**
	 * Read once when the activity object is constructed. Both submit requests take applyId and
	 * applyMan from it.
	 */
	private User currentUser = AppContext.getInstance().currentUser();

	/**
	 * Photo slot awaiting a crop result: 1 is front, 2 is back, 3 is hand-held. It is set on tap
	 * and read in onActivityResult, so only the most recent tap decides which file and URL receive
	 * the picture.
	 */
	private int imgNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cancel_losed);
		// 设置默认宽高
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Binds the @ViewInject fields. It must run after setContentView and before any field is
		// touched, or those views would still be null.
		ViewUtils.inject(this);

		fromWhichAty = getIntent().getStringExtra("whichAty");

		progressDialog = new ProgressDialog(this, R.style.dialog1);

		// The dates arrive as millisecond strings. Each date is shown only when it parses to a
		// positive value. The text and the tag both get yyyy-MM-dd here, while the picker writes a
		// dotted display text and a dashed tag.
		User user = (User) getIntent().getSerializableExtra("user");

		if (user != null) {
			address = StringUtils.valueOf(user.idAddress);
			if (StringUtils.toLong(user.idValidityStartdate) > 0) {
				tv_lost_startdate.setText(DateUtils.formatDate("yyyy-MM-dd", new Date(StringUtils.toLong(user.idValidityStartdate))));
				tv_lost_startdate.setTag(DateUtils.formatDate("yyyy-MM-dd",
						new Date(Long.parseLong(user.idValidityStartdate))));
			}
			if (StringUtils.toLong(user.idValidityEnddate) > 0) {
				tv_lost_enddate.setText(DateUtils.formatDate("yyyy-MM-dd", new Date(StringUtils.toLong(user.idValidityEnddate))));
				tv_lost_enddate.setTag(DateUtils.formatDate("yyyy-MM-dd",
						new Date(StringUtils.toLong(user.idValidityEnddate))));
			}

			// These may be null when the user has no stored photos. The submit checks then require
			// a fresh upload.
			idcardFrontImgUrl = user.idFacePhoto;
			idcardOppositeImgUrl = user.idBackPhoto;
			handIdcardImgUrl = user.handIdPhoto;

			et_lost_address.setText(address);
			// The front and back images fall back to ic_error if loading fails, and the hand-held
			// image falls back to the hand drawable.
			Picasso.with(this).load(idcardFrontImgUrl).error(R.drawable.ic_error).into(iv_lost_idcard_front);
			Picasso.with(this).load(idcardOppositeImgUrl).error(R.drawable.ic_error)
					.into(iv_lost_idcard_opposite);
			Picasso.with(this).load(handIdcardImgUrl).error(R.drawable.hand).into(iv_lost_hand_idcard);
		}

		setClickListeners();
	}

	private void setClickListeners() {
		btn_submit_check.setOnClickListener(this);
		tv_lost_startdate.setOnClickListener(this);
		tv_lost_enddate.setOnClickListener(this);
		fl_lost_hand_idcard.setOnClickListener(this);
		fl_lost_idcard_front.setOnClickListener(this);
		fl_lost_idcard_opposite.setOnClickListener(this);
		// Tapping the address field opens the picker dialog instead of relying on typing.
		et_lost_address.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_lost_address:
			// Builds a new address dialog on every tap and stores its spinners and detail field in
			// the fields that judgeDeliveryAddress later reads.
			View view = View.inflate(this, R.layout.select_address_dialog, null);
			province = (Spinner) view.findViewById(R.id.spinner_province);
			city = (Spinner) view.findViewById(R.id.spinner_city);
			district = (Spinner) view.findViewById(R.id.spinner_district);
			et_detail_address = (EditText) view.findViewById(R.id.et_detail_address);

			setUpAddressSelect(province, city, district, et_detail_address);

			new AlertDialog.Builder(this).setView(view)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							judgeDeliveryAddress(dialog);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ControlDialogClose.closeDialog(dialog);
						}
					}).show();
			break;
		case R.id.tv_lost_startdate:
			initStartDate();
			break;
		case R.id.tv_lost_enddate:
			initEndDate();
			break;
		case R.id.fl_lost_idcard_front:
			// The popup lets the user take or pick a photo. Its result comes back through
			// onActivityResult, where imgNum decides the slot.
			new PhotoPopupWindow(this, iv_lost_idcard_front);
			imgNum = 1;
			break;
		case R.id.fl_lost_idcard_opposite:
			new PhotoPopupWindow(this, iv_lost_idcard_opposite);
			imgNum = 2;
			break;
		case R.id.fl_lost_hand_idcard:
			new PhotoPopupWindow(this, iv_lost_hand_idcard);
			imgNum = 3;
			break;
		case R.id.btn_submit_check:
			// Checks run in a fixed order, and the first failure shows a message and stops the
			// submit.
			if (StringUtils.isEmpty(address)) {
				showMessage("请输入住址");
				return;
			}
			// The text is checked before the tag is read. Every path that sets the text also sets
			// the tag, and reset clears both, so a non-empty text guarantees a tag exists.
			if (StringUtils.isEmpty(tv_lost_startdate.getText().toString())) {
				showMessage("请选择起始日期");
				return;
			}

			if (StringUtils.isEmpty(tv_lost_enddate.getText().toString())) {
				showMessage("请选择截止日期");
				return;
			}

			String startTime = tv_lost_startdate.getTag().toString();
			String endTime = tv_lost_enddate.getTag().toString();

			// Compares the yyyy-MM-dd tags as times. The start must be strictly earlier, so equal
			// dates are rejected.
			if (TimeUtil.date2MillionSeconds(startTime) >= TimeUtil.date2MillionSeconds(endTime)) {
				showMessage("起始日期或截止日期输入不正确");
				return;
			}

			// The first check catches a slot with neither a URL nor a local file. The second
			// catches a slot whose file was chosen but whose upload never produced a URL, for
			// example when the upload failed.
			if (StringUtils.isEmpty(idcardFrontImgUrl) && mImageFileFront == null) {
				showMessage("请上传身份证正面照片");
				return;
			}
			if (idcardFrontImgUrl == null) {
				showMessage("请重新上传身份证正面照片");
				return;
			}

			if (StringUtils.isEmpty(idcardOppositeImgUrl) && mImageFileOpposite == null) {
				showMessage("请上传身份证反面照片");
				return;
			}
			if (idcardOppositeImgUrl == null) {
				showMessage("请重新上传身份证反面照片");
				return;
			}

			if (StringUtils.isEmpty(handIdcardImgUrl) && mImageFileHand == null) {
				showMessage("请上传手持身份证照片");
				return;
			}
			if (handIdcardImgUrl == null) {
				showMessage("请重新上传手持身份证照片");
				return;
			}

			// Only these two caller names lead to a request. Any other value does nothing.
			switch (fromWhichAty) {
			case "IDCardLosedActivity":
				cancelLost();
				break;
			case "PersonManageActivity":
				replaceIdCard();
				break;

			default:
				break;
			}
			break;

		}
	}

	/**
	 * 更换身份证
	 */
	private void replaceIdCard() {

		// On response code "00000" it sets result 301 and finishes. The server message is shown
		// whether or not the code matched.
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				progressDialog.dismiss();
				L.i("replace_idcard", response.message);
				if ("00000".equals(response.code)) {
					setResult(301);
					finish();
				}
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

		// It uses the same request type as cancelLost but leaves flag unset and posts to the
		// updateCard endpoint.
		CancelLostRequest request = new CancelLostRequest();

		request.applyId = currentUser.userId;
		request.applyMan = currentUser.contactname;

		request.idAddress = address;
		request.idValidityStartdate = tv_lost_startdate.getTag().toString();
		request.idValidityEnddate = tv_lost_enddate.getTag().toString();
		request.idFacePhoto = idcardFrontImgUrl;
		request.idBackPhoto = idcardOppositeImgUrl;
		request.handIdPhoto = handIdcardImgUrl;

		sendRequest(HttpRequest.HttpMethod.POST, "https://app.example/jyApp/driverApprove/updateCard.do", request,
				listener, true);
	}

	/**
	 * 取消挂失
	 */
	private void cancelLost() {

		// Handles responses the same way as replaceIdCard: code "00000" sets result 301 and
		// finishes, and the message is always shown.
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				progressDialog.dismiss();
				L.i("cancel_lost", response.message);
				if ("00000".equals(response.code)) {
					setResult(301);
					finish();
				}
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

		CancelLostRequest request = new CancelLostRequest();

		request.applyId = currentUser.userId;
		request.applyMan = currentUser.contactname;

		// Sets flag to "2". This is the only field that differs from the replaceIdCard request,
		// apart from the URL.
		request.flag = "2";
		request.idAddress = address;
		request.idValidityStartdate = tv_lost_startdate.getTag().toString();
		request.idValidityEnddate = tv_lost_enddate.getTag().toString();
		request.idFacePhoto = idcardFrontImgUrl;
		request.idBackPhoto = idcardOppositeImgUrl;
		request.handIdPhoto = handIdcardImgUrl;

		sendRequest(HttpRequest.HttpMethod.POST, "https://app.example/jyApp/driverApprove/removeReportLoss.do",
				request, listener, true);

	}

	private void initStartDate() {

		// The dialog is created lazily, opening on today's date, and then reused. Later openings
		// therefore keep the last picked value.
		if (datePickerDialog1 == null) {
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			datePickerDialog1 = new DatePickerDialog(this, null, year, month, day);
			datePickerDialog1.setButton(DialogInterface.BUTTON_POSITIVE, "完成",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The picker month is zero-based, so 1 is added. For example, month 0
							// and day 5 become "01" and "05". The text uses dots for display, and
							// the tag uses dashes for submit.
							DatePicker datePicker = datePickerDialog1.getDatePicker();
							int year = datePicker.getYear();
							int monthOfYear = datePicker.getMonth();
							int dayOfMonth = datePicker.getDayOfMonth();
							tv_lost_startdate
									.setText(String.format("%d.%02d.%02d", year, monthOfYear + 1, dayOfMonth));
							tv_lost_startdate
									.setTag(String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
						}
					});
			datePickerDialog1.setButton(DialogInterface.BUTTON_NEGATIVE, "重置",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Reset clears both the text and the tag. The empty text then makes
							// submit ask for a date again.
							tv_lost_startdate.setHint("起始日期");
							tv_lost_startdate.setText("");
							tv_lost_startdate.setTag(null);
						}
					});
		}
		datePickerDialog1.show();
	}

	private void initEndDate() {

		// Mirrors initStartDate for the end date, including the lazy creation, the dotted text
		// with a dashed tag, and the reset.
		if (datePickerDialog2 == null) {
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);
			datePickerDialog2 = new DatePickerDialog(this, null, year, month, day);
			datePickerDialog2.setButton(DialogInterface.BUTTON_POSITIVE, "完成",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							DatePicker datePicker = datePickerDialog2.getDatePicker();
							int year = datePicker.getYear();
							int monthOfYear = datePicker.getMonth();
							int dayOfMonth = datePicker.getDayOfMonth();
							tv_lost_enddate
									.setText(String.format("%d.%02d.%02d", year, monthOfYear + 1, dayOfMonth));
							tv_lost_enddate
									.setTag(String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
						}
					});
			datePickerDialog2.setButton(DialogInterface.BUTTON_NEGATIVE, "重置",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							tv_lost_enddate.setHint("截止日期");
							tv_lost_enddate.setText("");
							tv_lost_enddate.setTag(null);
						}
					});
		}
		datePickerDialog2.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 0 and 1 come from the camera and the gallery. Both lead into
		// PhotoUtil.startPhotoZoom, whose crop result returns with code 2.
		switch (requestCode) {
		case 0:// 当选择拍照时调用
			if (resultCode == RESULT_OK) {
				// The camera result carries no URI of its own, so the crop reads the URI PhotoUtil
				// saved before launching the camera.
				PhotoUtil.startPhotoZoom(CancelLosedActivity.this, PhotoUtil.photoUri, 3, 2);
			}
			break;
		case 1:// 当选择从本地获取图片时
			if (data != null) {
				if (resultCode == RESULT_OK) {

					// 做非空判断
					Uri uri = data.getData();
					if (uri != null) {

						PhotoUtil.startPhotoZoom(CancelLosedActivity.this, uri, 3, 2);
					}
				}
			}
			break;

		// The cropped image is read from PhotoUtil.photoAddress. It is then stored as the file for
		// the slot in imgNum, uploaded, and decoded.
		case 2:// 返回的结果
			if (data != null) {
				if (resultCode == RESULT_OK) {

					Bitmap bitmap = null;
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
						mImageFileHand = new File(PhotoUtil.photoAddress);
						getHandIdUploadUrl(mImageFileHand);

						bitmap = BitmapFactory.decodeFile(mImageFileHand.getAbsolutePath());
						break;

					default:
						break;
					}
					// Posts the decoded bitmap tagged with the slot number. If imgNum matched no
					// slot, the bitmap is null.
					Message msg = new Message();
					msg.what = imgNum;
					msg.obj = bitmap;
					mImageHandler.sendMessage(msg);
				}
			}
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
	 * 返回身份证正面的的URL
	 */
	protected void getIdFrontUploadUrl(File imageFile) {
		// Multipart upload of the image with type "person". The response is parsed twice: first as
		// ResponseObj for the code, then as ImageTrans for the URL.
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", imageFile);
		params.addBodyParameter("type", "person");
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/common/upload/uploadPhoto.do", params,

		new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				L.i("register_idcardFrontImageUrl", responseInfo.result);

				ResponseObj responseObj = JsonUtils.fromJson(responseInfo.result, ResponseObj.class);
				if ("00000".equals(responseObj.code)) {
					ImageTrans imageTrans = JsonParse.getBeanFromJson(responseInfo.result, ImageTrans.class);
					if (imageTrans.success) {
						// The returned URL arrives with & escaped as &amp;. It is unescaped before
						// Picasso loads it and before it is sent with the request.
						idcardFrontImgUrl = imageTrans.value.replace("&amp;", "&");
						Picasso.with(CancelLosedActivity.this).load(idcardFrontImgUrl)
								.into(iv_lost_idcard_front);
					}
				}
				// The wait dialog is hidden and the server message is shown on every success
				// callback, even when the code or the success flag rejected the upload.
				hideWaitDialog();
				showMessage(StringUtils.valueOf(responseObj.message));
			}

			@Override
			public void onStart() {
				super.onStart();
				// The wait dialog is shown non-cancelable for the length of the upload.
				showWaitDialog("", false);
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
	 * 返回身份证反面的的URL
	 */
	protected void getIdOppositeUploadUrl(File imageFile) {
		// Same flow as the front upload, writing to idcardOppositeImgUrl and
		// iv_lost_idcard_opposite instead.
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", imageFile);
		params.addBodyParameter("type", "person");
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/common/upload/uploadPhoto.do", params,

		new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				L.i("register_idcardOppositeImageUrl", responseInfo.result);

				ResponseObj responseObj = JsonUtils.fromJson(responseInfo.result, ResponseObj.class);
				if ("00000".equals(responseObj.code)) {
					ImageTrans imageTrans = JsonParse.getBeanFromJson(responseInfo.result, ImageTrans.class);
					if (imageTrans.success) {
						// The same &amp; unescaping as the front photo is applied before the URL
						// is stored and displayed.
						idcardOppositeImgUrl = imageTrans.value.replace("&amp;", "&");
						Picasso.with(CancelLosedActivity.this).load(idcardOppositeImgUrl)
								.into(iv_lost_idcard_opposite);
					}
				}
				hideWaitDialog();
				showMessage(StringUtils.valueOf(responseObj.message));
			}

			@Override
			public void onStart() {
				super.onStart();
				showWaitDialog("", false);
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
	 * 返回手持身份证的的URL
	 */
	protected void getHandIdUploadUrl(File imageFile) {
		// Same flow as the front upload, writing to handIdcardImgUrl and iv_lost_hand_idcard.
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", imageFile);
		params.addBodyParameter("type", "person");
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/common/upload/uploadPhoto.do", params,

		new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				L.i("register_handIdcardImageUrl", responseInfo.result);

				ResponseObj responseObj = JsonUtils.fromJson(responseInfo.result, ResponseObj.class);
				if ("00000".equals(responseObj.code)) {
					ImageTrans imageTrans = JsonParse.getBeanFromJson(responseInfo.result, ImageTrans.class);
					if (imageTrans.success) {
						handIdcardImgUrl = imageTrans.value.replace("&amp;", "&");
						Picasso.with(CancelLosedActivity.this).load(handIdcardImgUrl).into(iv_lost_hand_idcard);
					}
				}
				hideWaitDialog();
				showMessage(StringUtils.valueOf(responseObj.message));
			}

			@Override
			public void onStart() {
				super.onStart();
				showWaitDialog("", false);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				L.i("register_handIdcardImageUrl_onfailure", msg);
				hideWaitDialog();
				showMessage(msg);
			}
		});

	}

	/**
	 * 设置spinner的选择
	 */
	private void setUpAddressSelect(Spinner province, Spinner city, Spinner district, EditText detail) {

		// Loads the province, city and district data. The first adapters are keyed by the current
		// province and city names that this load leaves in place.
		initProvinceDatas();

		ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mProvinceDatas);
		provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		province.setAdapter(provinceAdapter);

		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mCitisDatasMap.get(mCurrentProviceName));
		cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		city.setAdapter(cityAdapter);

		ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mDistrictDatasMap.get(mCurrentCityName));
		districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		district.setAdapter(districtAdapter);

		// The parameters are the same spinners held in the fields. The listeners capture them and
		// replace the downstream adapters whenever a higher level changes.
		province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {

				// Picking a province resets the current city to that province's first entry and
				// rebuilds both the city and district lists from it.
				mCurrentProviceName = mProvinceDatas[position];

				ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(CancelLosedActivity.this,
						android.R.layout.simple_spinner_item, mCitisDatasMap.get(mCurrentProviceName));
				cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				city.setAdapter(cityAdapter);

				mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];

				ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(
						CancelLosedActivity.this, android.R.layout.simple_spinner_item,
						mDistrictDatasMap.get(mCurrentCityName));
				districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				district.setAdapter(districtAdapter);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {

				// The city index is resolved within the current province's list, and the district
				// list is rebuilt for the chosen city.
				mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[position];

				ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(
						CancelLosedActivity.this, android.R.layout.simple_spinner_item,
						mDistrictDatasMap.get(mCurrentCityName));
				districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				district.setAdapter(districtAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {

				// Only records the name. judgeDeliveryAddress reads it when composing the address.
				mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[position];

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * 判断快递地址
	 * 
	 */
	private void judgeDeliveryAddress(DialogInterface dialog) {
		// "请选择" is the placeholder entry. Each failed check calls ControlDialogClose.openDialog
		// before returning, while closeDialog runs only once every check passes.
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
		if (StringUtils.isEmpty(et_detail_address.getText().toString())) {
			showMessage("请输入详细地址");
			ControlDialogClose.openDialog(dialog);
			return;
		}
		ControlDialogClose.closeDialog(dialog);
		// When the province and city names are equal, the city is left out. For example, province
		// "A", city "A", district "B" and detail "C" give "ABC"; otherwise the result is province
		// + city + district + detail.
		if (mCurrentProviceName.equals(mCurrentCityName)) {
			address = mCurrentProviceName + mCurrentDistrictName
					+ StringUtils.valueOf(et_detail_address.getText().toString());
		} else {
			address = mCurrentProviceName + mCurrentCityName + mCurrentDistrictName
					+ StringUtils.valueOf(et_detail_address.getText().toString());
		}
		// Shows the composed address in the form. The address field is what submit validates and
		// sends.
		et_lost_address.setText(address);
	}
}
