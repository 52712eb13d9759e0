/*
 * Looks up a vehicle by plate number, takes the logout type (scrap proof or registration
 * certificate), photographs and uploads the matching proof, then submits a logout application. The
 * query button fills jyCarBean and shows the car details. Tapping a proof frame starts the camera
 * and records in imgNum which frame was tapped. onActivityResult makes or reuses a thumbnail on a
 * worker thread, uploads it through getImageUploadUrl, and posts the preview bitmap to
 * mImageHandler. Submit needs a checked type and a non-empty logoutImageUrl, and sends the car id
 * from the last query.
 */
package com.velvabex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.FileUtils;
import com.framework.core.utils.ImageUtils;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.exception.HttpException;
import com.framework.xutils.http.ResponseInfo;
import com.framework.xutils.http.callback.RequestCallBack;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.activity.InputCodeActivity;
import com.velvabex.bean.ImageTrans;
import com.velvabex.bean.JyCarBean;
import com.velvabex.qdg_container.R;
import com.velvabex.request.ImageUploadRequest;
import com.velvabex.request.VehicleLogoutRequest;
import com.velvabex.utils.JsonParse;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as its own click listener, so onClick handles every registered view by switching on its id.
 */
public class VehicleLogoutApplyFragment extends Fragment implements
		View.OnClickListener {

	/**
	 * The host activity, cast in onCreateView; its sendRequest carries both the image upload and
	 * the final submit.
	 */
	private BaseActivity baseActivity;
	/**
	 * Shared by the query and the submit; each makes it non-cancelable on start and dismisses it
	 * in its success and failure callbacks.
	 */
	private ProgressDialog progressDialog;

	@ViewInject(R.id.btn_vehicle_query)
	private Button btn_vehicle_query; // 查询
	@ViewInject(R.id.btn_submit)
	private Button btn_submit; // 提交
	@ViewInject(R.id.ll_query_result)
	private LinearLayout ll_query_result;
	@ViewInject(R.id.rg_vehicle_logout_type)
	private RadioGroup rg_logout_type;
	@ViewInject(R.id.tv_logout_type)
	private TextView tv_logout_type; // 注销类型
	@ViewInject(R.id.fl_vehicle_scrap)
	private FrameLayout fl_vehicle_scrap; // 上传报废证明
	@ViewInject(R.id.fl_vehicle_checkin)
	private FrameLayout fl_vehicle_checkin; // 上传机动车登记证书
	@ViewInject(R.id.iv_vehicle_scrap)
	private ImageView iv_vehicle_scrap; // 报废证明图片
	@ViewInject(R.id.iv_vehicle_checkin)
	private ImageView iv_vehicle_checkin; // 上传机动车登记证书图片
	@ViewInject(R.id.et_vehicle_no)
	private EditText et_vehicle_no; // 车牌号
	@ViewInject(R.id.tv_vehicle_no)
	private TextView tv_vehicle_no; // 车牌号
	@ViewInject(R.id.tv_vehicleframe_no)
	private TextView tv_vehicleframe_no; // 车架号
	@ViewInject(R.id.tv_plate_no)
	private TextView tv_plate_no; // 牌照号
	@ViewInject(R.id.tv_power)
	private TextView tv_power;
	@ViewInject(R.id.tv_vehicle_bridge)
	private TextView tv_vehicle_bridge; // 桥数
	@ViewInject(R.id.tv_vehicle_brand)
	private TextView tv_vehicle_brand; // 车辆品牌
	@ViewInject(R.id.tv_vehicle_weight)
	private TextView tv_vehicle_weight; // 车辆自重
	@ViewInject(R.id.tv_vehicle_load)
	private TextView tv_vehicle_load; // 载重量(吨)
	@ViewInject(R.id.tv_register_time)
	private TextView tv_register_time; // 登记日期

	/**
	 * Set from the latest query reply with code 00000, or replaced by an empty JyCarBean when that
	 * reply holds no car; submit reads its car id.
	 */
	private JyCarBean jyCarBean;

	/**
	 * Path of the full-size image the result thread loads: set by takePicture before the camera
	 * starts, or by a resolved gallery path.
	 */
	private String mImage;
	private File mImageFileBaofei;
	private File mImageFileCheckIn;
	/**
	 * Path in the thumb directory of the file that was last uploaded.
	 */
	private String mImageThumbnail;
	/**
	 * 1 for the scrap frame, 2 for the registration frame; it picks which File field is set and,
	 * as msg.what, which ImageView shows the preview.
	 */
	private int imgNum; // 所在图片的类型（报废类型还是登记证书类型）
	/**
	 * Written asynchronously by getImageUploadUrl. It holds the URL of the latest successful
	 * upload; it is cleared when an upload starts and when the logout type changes (a new query
	 * clears the type too), so it is the proof of the type now selected, or null.
	 */
	protected String logoutImageUrl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.vehicle_logout_apply, null);
		progressDialog = new ProgressDialog(getActivity(), R.style.dialog1);
		baseActivity = (BaseActivity) getActivity();
		// Fills the @ViewInject fields, so it has to run before setClickListeners and before any
		// use of the radio group.
		ViewUtils.inject(this, view);
		setClickListeners();
		((RadioButton) rg_logout_type.getChildAt(0)).setChecked(true);
		// 当注销类型改变时，文字和需要上传的图片区域会跟着变化。
		rg_logout_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only child 0 or 1 being checked changes the frames. With both unchecked, the
				// frames keep their last visibility. The other type's proof URL is dropped.
				logoutImageUrl = null;
				if (((RadioButton) group.getChildAt(0)).isChecked()) {
					tv_logout_type.setText("上传车管所报废证明");
					fl_vehicle_scrap.setVisibility(View.VISIBLE);
					fl_vehicle_checkin.setVisibility(View.GONE);
				} else if (((RadioButton) group.getChildAt(1)).isChecked()) {
					tv_logout_type.setText("上传机动车登记证书");
					fl_vehicle_scrap.setVisibility(View.GONE);
					fl_vehicle_checkin.setVisibility(View.VISIBLE);
				}
			}
		});
		return view;
	}

	private void setClickListeners() {
		btn_vehicle_query.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		et_vehicle_no.setOnClickListener(this);
		fl_vehicle_checkin.setOnClickListener(this);
		fl_vehicle_scrap.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the plate-input case uses this intent; the other cases ignore it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.et_vehicle_no: {
			intent.setClass(getActivity(), InputCodeActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("selectColor", true);
			// Request code 15 is matched in onActivityResult, which copies the returned "code"
			// extra into the plate field.
			startActivityForResult(intent, 15);
			break;
		}
		case R.id.btn_vehicle_query: {
			if (StringUtils.isEmpty(et_vehicle_no.getText().toString())) {// 车牌号不能为空
				UIHelper.showMessage(getActivity(), "请输入车牌号");
				return;
			}
			String carNumber = et_vehicle_no.getText().toString().trim();
			// GET query built from the plate number and the logged-in user's memberId.
			String jnqUrl = "https://app.container.example/jyApp/enocar/getEnoCarByNumber.do?carNumber="
					+ carNumber
					+ "&memberId="
					+ AppContext.getInstance().currentUser().memberId;// 间接查询接口

			BaseActivity.httpUtils.send(HttpRequest.HttpMethod.GET, jnqUrl,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							super.onStart();
							// Hides the previous result while the query runs; only a 00000 reply
							// that yields a car shows the panel again.
							ll_query_result.setVisibility(View.GONE);
							progressDialog.setCancelable(false);
							progressDialog.setMessage("正在查询...");
							progressDialog.show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							L.i("logout_apply_test", responseInfo.result);
							progressDialog.dismiss();
							ResponseObj responseObj = JsonUtils.fromJson(
									responseInfo.result, ResponseObj.class);
							// 00000 with a parsed car shows the details; 00000 without one shows
							// the server message; 11111 shows the message; any other code only
							// dismisses the dialog.
							if ("00000".equals(responseObj.code)) {
								jyCarBean = JsonParse.getBeanFromJson(responseInfo.result, JyCarBean.class);

								if (jyCarBean != null) {// 第一次查询已经查到车辆信息
									ll_query_result.setVisibility(View.VISIBLE);
									// 清除注销类型（经RadioGroup，否则它仍记着旧选项，再点该项会被取消）
									rg_logout_type.clearCheck();
									// Runs after clearCheck, so the user must choose a logout type
									// again for the newly loaded car.
									loadData();
								} else {
									// An empty bean keeps jyCarBean non-null for later reads after
									// a lookup that found nothing.
									jyCarBean = new JyCarBean();
									UIHelper.showMessage(getActivity(),
											responseObj.message);
								}
							} else if ("11111".equals(responseObj.code)) {
								UIHelper.showMessage(getActivity(),
										responseObj.message);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							progressDialog.dismiss();
							L.i("logout_apply_onfailure", msg);
							UIHelper.showMessage(getActivity(),
									R.string.net_failed);
						}
					});
			break;
		}
		case R.id.btn_submit: {
			// Only the first two radio children count as logout types.
			if (!((RadioButton) rg_logout_type.getChildAt(0)).isChecked() && !((RadioButton) rg_logout_type.getChildAt(1)).isChecked()) {
				UIHelper.showMessage(getActivity(), "请选择注销类型");
				return;
			}
			// logoutImageUrl is cleared on a type change and when each upload starts, so this
			// check also blocks submit while an upload is in flight or after it failed.
			if (StringUtils.isEmpty(logoutImageUrl)) {
				// Builds the prompt from the current label, so it names the proof that belongs to
				// the selected type.
				UIHelper.showMessage(getActivity(), "请" + tv_logout_type.getText());
				return;
			}

			HandlerListener submitListener = new HandlerListener() {
				@Override
				public void onSuccess(ResponseObj response) {
					progressDialog.dismiss();
					// On 00000 it hides the result panel and clears the plate, so the next
					// application needs a new query.
					if (response.code.equals("00000")) {
						UIHelper.showMessage(getActivity(), response.message);
						ll_query_result.setVisibility(View.GONE);
						// 清空车牌号输入
						et_vehicle_no.setText("");
					} else if (response.code.equals("11111")) {
						UIHelper.showMessage(getActivity(), response.message);
					}
				}

				@Override
				public void onStart() {
					progressDialog.setCancelable(false);
					progressDialog.setMessage("正在提交,请稍后...");
					progressDialog.show();
				}

				@Override
				public void onFailure(String msg) {
					progressDialog.dismiss();
					L.i("logout_submit_onfailure", msg);
					UIHelper.showMessage(getActivity(), msg);
				}
			};

			VehicleLogoutRequest request = new VehicleLogoutRequest();
			request.carId = jyCarBean.getCarId();
			// Child 0 sends applyType "1" and child 1 sends "2"; the check above ensures one
			// branch runs.
			if (((RadioButton) rg_logout_type.getChildAt(0)).isChecked()) {
				request.applyType = "1";
			} else if (((RadioButton) rg_logout_type.getChildAt(1)).isChecked()) {
				request.applyType = "2";
			}

			// The proof uploaded for the currently selected type (checked above).
			request.baoFei = logoutImageUrl;// 图片的url
			// The submitter's id and contact name come from the current session user.
			User user = AppContext.getInstance().currentUser();
			request.userId = user.userId;
			request.userName = user.contactname;
			baseActivity
					.sendRequest(
							HttpRequest.HttpMethod.POST,
							"https://app.container.example/jyApp/outapprove/saveOutCarAudit.do",
							request, submitListener);

			break;
		}
		case R.id.fl_vehicle_scrap: { // 上传报废证明
			takePicture();
			// The camera result comes back later through onActivityResult, so imgNum is already
			// set when the worker thread reads it.
			imgNum = 1;
			break;
		}
		case R.id.fl_vehicle_checkin: { // 上传机车登记证书
			takePicture();
			imgNum = 2;
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Copies the queried car's fields into the result views. The weight and load values are
	 * appended to "" to make text, and recordDate is read as epoch milliseconds and shown as
	 * year-month-day.
	 */
	private void loadData() {
		tv_vehicle_no.setText(jyCarBean.carNumber);
		tv_vehicleframe_no.setText(jyCarBean.vin);
		tv_plate_no.setText(jyCarBean.plateNumber);
		tv_power.setText(jyCarBean.powerNumber);
		tv_vehicle_bridge.setText(jyCarBean.number);
		tv_vehicle_brand.setText(jyCarBean.brandName);
		tv_vehicle_weight.setText(jyCarBean.lightWeight + "");
		tv_vehicle_load.setText(jyCarBean.vehicleLoad + "");
		tv_register_time.setText(DateUtils.formatDate("yyyy-MM-dd", new Date(jyCarBean.recordDate)));
	}

	public void takePicture() {
		// Stays empty when external storage is not mounted, which leads to the toast and return
		// below.
		String savePath = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			savePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/qdg_container/camera/";
			File savedir = new File(savePath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		}
		// 没有挂载SD卡，无法保存文件
		if (StringUtils.isEmpty(savePath)) {
			UIHelper.showToastShort(getActivity(), "无法保存照片，请检查SD卡是否挂载");
			return;
		}

		// Names the photo by a second-resolution timestamp, such as "qdg_" plus 14 digits plus
		// ".jpg".
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String fileName = "qdg_" + timeStamp + ".jpg";
		File out = new File(savePath, fileName);
		Uri uri = Uri.fromFile(out);
		// The camera writes to the EXTRA_OUTPUT file, so this saved path is how the result thread
		// finds the photo.
		mImage = savePath + fileName;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Request code 1 is not handled by a case of its own and falls to the default branch of
		// onActivityResult.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so no upload starts and logoutImageUrl keeps
		// its value.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 15: {
				if (data != null) {
					String code = data.getStringExtra("code");
					et_vehicle_no.setText(code);
				}
				break;
			}
			default:
				// Handles every other request code, including camera code 1 and gallery code 0.
				// Decoding, thumbnail writing and the upload call run off the UI thread.
				new Thread() {
					private String selectedImagePath;

					@Override
					public void run() {
						Bitmap bitmap = null;
						// 相册
						if (requestCode == 0) {
							if (data == null) {
								return;
							}
							Uri selectedImageUri = data.getData();
							if (selectedImageUri != null) {
								selectedImagePath = ImageUtils.getImagePath(
										selectedImageUri, getActivity());
							}
							if (selectedImagePath != null) {
								mImage = selectedImagePath;
							} else {
								// 获取在线图片
								bitmap = ImageUtils
										.loadPicasaImageFromGalley(
												selectedImageUri, getActivity());
							}
						}
						// Camera case, or a gallery path that resolved: loads a 500x300 preview
						// from mImage.
						if (bitmap == null && !StringUtils.isEmpty(mImage)) {
							bitmap = ImageUtils.loadImgThumbnail(mImage, 500,
									300);
						}
						// With no bitmap, nothing is uploaded and no preview is posted.
						if (bitmap != null) {
							String savePath = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath() + "/qdg_container/thumb/";
							File savedir = new File(savePath);
							if (!savedir.exists()) {
								savedir.mkdirs();
							}
							String largeFileName = FileUtils
									.getFileName(mImage);
							String largeFilePath = savePath + largeFileName;
							// 判断大图是否已存在
							if (largeFileName.startsWith("thumb_")
									&& new File(largeFilePath).exists()) {
								mImageThumbnail = largeFilePath;
								if (imgNum == 1) {
									mImageFileBaofei = new File(mImageThumbnail);
									getImageUploadUrl(mImageFileBaofei); // 得到上传图片的路径 以供提交
								} else if (imgNum == 2) {
									mImageFileCheckIn = new File(mImageThumbnail);
									getImageUploadUrl(mImageFileCheckIn);
								}								
							}
							// 判断小图是否已存在
							else {
								// Otherwise the name is derived, e.g. qdg_X.jpg becomes
								// thumb/thumb_qdg_X.jpg, and an existing file with that name is
								// reused.
								String thumbFileName = "thumb_" + largeFileName;
								mImageThumbnail = savePath + thumbFileName;
								if (new File(mImageThumbnail).exists()) {
									if (imgNum == 1) {
										mImageFileBaofei = new File(mImageThumbnail);
										getImageUploadUrl(mImageFileBaofei); // 得到上传图片的路径 以供提交
									} else if (imgNum == 2) {
										mImageFileCheckIn = new File(mImageThumbnail);
										getImageUploadUrl(mImageFileCheckIn);
									}
								} else { // 都不存在
									try { // 生成缩略图
										// On IOException nothing is uploaded, but the preview
										// below is still posted.
										ImageUtils.createImageThumbnail(
												getActivity(), mImage,
												mImageThumbnail, 800, 80);
										if (imgNum == 1) {
											mImageFileBaofei = new File(mImageThumbnail);
											getImageUploadUrl(mImageFileBaofei); // 得到上传图片的路径 以供提交
										} else if (imgNum == 2) {
											mImageFileCheckIn = new File(mImageThumbnail);
											getImageUploadUrl(mImageFileCheckIn);
										}
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
							// Hands the bitmap to mImageHandler so the ImageView is updated on the
							// handler's thread; what carries imgNum.
							Message msg = new Message();
							msg.what = imgNum;
							msg.obj = bitmap;
							mImageHandler.sendMessage(msg);
						}
					}
				}.start();
				break;
			}
		}
	}

	/**
	 * Uploads one image file. On code "00000" with success set, it stores the returned value in
	 * logoutImageUrl. Other codes and network failures ask for the photo to be taken again.
	 */
	protected void getImageUploadUrl(File imageFile) {
		// Cleared first so submit stays blocked until this upload's reply sets a value.
		logoutImageUrl = null;

		HandlerListener imgListner = new HandlerListener() {
			@Override
			public void onSuccess(ResponseObj response) {
				if ("00000".equals(response.code)) {
					// response.data is already the reply's inner "data" text.
					ImageTrans imageTrans = JsonUtils.fromJson(response.data, ImageTrans.class);
					// When success is false, logoutImageUrl stays null and no message is shown.
					if (imageTrans.success) {
						logoutImageUrl = imageTrans.value;
					}
				} else {
					UIHelper.showMessage(getActivity(), "图片上传失败，请重新拍照");
				}

			}

			@Override
			public void onFailure(String msg) {
				L.i("logout_image_onfailure", msg);
				UIHelper.showMessage(getActivity(), "图片上传失败，请重新拍照");
			}

			@Override
			public void onStart() {
			}
		};
		ImageUploadRequest imageUploadRequest = new ImageUploadRequest();
		imageUploadRequest.file = imageFile;
		baseActivity
				.sendRequest(
						HttpRequest.HttpMethod.POST,
						"https://app.container.example/common/upload/uploadPhoto.do",
						imageUploadRequest, imgListner);
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the fragment.
	 */
	private final Handler mImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what values other than 1 or 2, or a null bitmap, are ignored.
			if (msg.what == 1 && msg.obj != null) {
				iv_vehicle_scrap.setImageBitmap((Bitmap) msg.obj);
				iv_vehicle_scrap.setVisibility(View.VISIBLE);
			} else if (msg.what == 2 && msg.obj != null) {
				iv_vehicle_checkin.setImageBitmap((Bitmap) msg.obj);
				iv_vehicle_checkin.setVisibility(View.VISIBLE);
			}
		}
	};

}
