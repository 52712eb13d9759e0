/*
 * Lets a user look up a vehicle by plate number, choose an insurer, enter a policy number and date
 * range, photograph the policy and submit it all to the server. A successful vehicle query fills
 * the result panel in loadData, which rebuilds the spinner and calls initInsurance to fetch
 * insurer names. A camera photo comes back through onActivityResult, where a background thread
 * writes a thumbnail and hands it to getImageUploadUrl; the returned address lands in
 * insuranceImageUrl. Submission is blocked until jyCarBean, a spinner choice, the policy fields,
 * mImageFile and insuranceImageUrl are all set. A Handler moves the decoded bitmap back to the UI
 * thread for display.
 */
package com.velvabex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.FileUtils;
import com.framework.core.utils.ImageUtils;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.exception.HttpException;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.ResponseInfo;
import com.framework.xutils.http.callback.RequestCallBack;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.ImageTrans;
import com.velvabex.bean.JyCarBean;
import com.velvabex.bean.JyInsurance;
import com.velvabex.qdg_container.R;
import com.velvabex.request.InsuranceRequest;
import com.velvabex.utils.DatePickerUtil;
import com.velvabex.utils.JsonParse;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 保险维护
 **/
public class InsuranceMaintainActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.et_vehicle_no)
	private EditText et_vehicle_no;
	@ViewInject(R.id.et_insurance_no)
	private EditText et_insurance_no;
	@ViewInject(R.id.tv_insurance_starttime)
	private TextView tv_insurance_starttime;
	@ViewInject(R.id.tv_insurance_endtime)
	private TextView tv_insurance_endtime;
	@ViewInject(R.id.iv_insurance_photo)
	private ImageView iv_insurance_photo;
	@ViewInject(R.id.fl_insurance_photo)
	private FrameLayout fl_insurance_photo;
	@ViewInject(R.id.btn_vehicle_query)
	private Button btn_vehicle_query;
	@ViewInject(R.id.ll_query_result)
	private LinearLayout ll_query_result;
	@ViewInject(R.id.tv_vehicle_no)
	private TextView tv_vehicle_no;
	@ViewInject(R.id.tv_vehicleframe_no)
	private TextView tv_vehicleframe_no;
	@ViewInject(R.id.tv_plate_no)
	private TextView tv_plate_no;
	@ViewInject(R.id.tv_power)
	private TextView tv_power;
	@ViewInject(R.id.tv_vehicle_bridge)
	private TextView tv_vehicle_bridge;
	@ViewInject(R.id.tv_vehicle_brand)
	private TextView tv_vehicle_brand;
	@ViewInject(R.id.tv_vehicle_weight)
	private TextView tv_vehicle_weight;
	@ViewInject(R.id.tv_vehicle_load)
	private TextView tv_vehicle_load;
	@ViewInject(R.id.tv_register_time)
	private TextView tv_register_time;
	@ViewInject(R.id.tv_insurance_time)
	private TextView tv_insurance_time;
	@ViewInject(R.id.spinner_insurance_name)
	private Spinner spinner_insurance_name;// 保险公司名称
	@ViewInject(R.id.ib_refresh_insurance)
	private ImageButton ib_refresh_insurance;
	@ViewInject(R.id.btn_confirm_change)
	private Button btn_confirm_change;// 确认提交
	@ViewInject(R.id.pb_insurance_name)
	private ProgressBar pb_insurance_name;
	private ProgressDialog progressDialog;
	/**
	 * Set to 1 when the policy photo is requested; the background thread uploads only when it is
	 * 1, and it becomes the handler message code that selects iv_insurance_photo.
	 */
	private int imgNum;

	/**
	 * Null until a vehicle query answers "00000", and reset to null when a new query starts; the
	 * submit branch refuses to continue while it is null.
	 */
	private JyCarBean jyCarBean;
	/**
	 * Parallel to the spinner entries but shifted by one, because the spinner's first entry is the
	 * "请选择" placeholder.
	 */
	private List<JyInsurance> jyInsurances;
	private ArrayAdapter<String> insuranceAdapter;
	private List<String> insuranceList;
	/**
	 * Absolute path of the full-size photo, set before the camera starts so the result handler can
	 * find the file even when the returned Intent carries no data.
	 */
	private String mImage;
	private String mImageThumbnail;
	/**
	 * The thumbnail file that was last sent for upload; the upload callback also compares it by
	 * identity to discard replies for older photos.
	 */
	private File mImageFile;
	private String insuranceImageUrl;// 保单图片地址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_maintain);
		// One dialog is shared by the vehicle query and the submission, so only one of them can
		// show progress at a time.
		progressDialog = new ProgressDialog(this, R.style.dialog1);
		setActionBar("保险维护");
		ViewUtils.inject(this);
		setClickListeners();
	}

	private void setClickListeners() {
		btn_vehicle_query.setOnClickListener(this);
		et_vehicle_no.setOnClickListener(this);
		tv_insurance_starttime.setOnClickListener(this);
		tv_insurance_endtime.setOnClickListener(this);
		fl_insurance_photo.setOnClickListener(this);
		btn_confirm_change.setOnClickListener(this);
		ib_refresh_insurance.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the plate-entry case uses this Intent; the other branches ignore it.
		Intent intent = new Intent();
		switch (v.getId()) {
		// The plate field opens InputCodeActivity instead of the keyboard; its result comes back
		// under request code 14 and is written into the field.
		case R.id.et_vehicle_no:
			intent.setClass(this, InputCodeActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("selectColor", true);
			startActivityForResult(intent, 14);
			break;
		case R.id.btn_vehicle_query:
			// Rejects an empty field only; the trimmed value built below is what goes into the
			// query string.
			if (StringUtils.isEmpty(et_vehicle_no.getText().toString())) {
				Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();
				return;
			}
			String carNumber=et_vehicle_no.getText().toString().trim();
			StringBuffer url = new StringBuffer();
			url.append("https://app.example/jyApp/enocar/getEnoCarByNumber.do?").append("carNumber=").append(carNumber).append("&memberId=").append(AppContext.getInstance().currentUser().memberId);
			httpUtils.send(HttpRequest.HttpMethod.GET,
					url.toString(),
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
							// Hiding the panel and clearing jyCarBean before the request means a
							// failed or rejected query leaves nothing from an earlier vehicle that
							// could be submitted.
							ll_query_result.setVisibility(View.GONE);
							jyCarBean = null;
							progressDialog.setCancelable(false);
							progressDialog.setMessage("正在查询...");
							progressDialog.show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							L.i("insurance_maintian_test", responseInfo.result);
							progressDialog.dismiss();
							ResponseObj responseObj = JsonUtils.fromJson(
									responseInfo.result, ResponseObj.class);
							// "00000" marks success and "11111" a business error with a message to
							// show; any other code is ignored silently.
							if ("00000".equals(responseObj.code)) {
								jyCarBean = JsonParse.getBeanFromJson(
										responseInfo.result, JyCarBean.class);
								if (null != jyCarBean) {
									ll_query_result.setVisibility(View.VISIBLE);
									loadData();
								} else {
									// When the body has code "00000" but no vehicle can be parsed,
									// the panel stays hidden while jyCarBean holds a blank bean
									// instead of null.
									jyCarBean = new JyCarBean();
									Toast.makeText(InsuranceMaintainActivity.this, responseObj.message,
										Toast.LENGTH_SHORT).show();
								}
							} else if ("11111".equals(responseObj.code)) {
								Toast.makeText(InsuranceMaintainActivity.this, responseObj.message,
										Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							progressDialog.dismiss();
							L.i("elec_apply_onfailure", msg);
							Toast.makeText(InsuranceMaintainActivity.this, R.string.net_failed,
									Toast.LENGTH_SHORT).show();
						}
					});
			break;
		case R.id.ib_refresh_insurance:
			// The adapter exists only after loadData has run, so the refresh button does nothing
			// until a vehicle query has succeeded.
			if (null != insuranceAdapter)
				initInsurance();
			break;
		case R.id.tv_insurance_starttime:

			new DatePickerUtil().selectDate(InsuranceMaintainActivity.this,
					tv_insurance_starttime, "起始日期");
			break;
		case R.id.tv_insurance_endtime:

			new DatePickerUtil().selectDate(InsuranceMaintainActivity.this,
					tv_insurance_endtime, "截止日期");
			break;
		case R.id.fl_insurance_photo:
			takePicture();
			// Set after takePicture returns; the camera result arrives later, so imgNum is already
			// 1 when onActivityResult reads it.
			imgNum = 1;
			break;
		case R.id.btn_confirm_change:
			HandlerListener listener;
			if (null == jyCarBean) {
				showMessage("请先查询车辆");
				return;
			}
			// getSelectedItem is null when the insurer list is empty, and equals "请选择" while the
			// placeholder is still chosen.
			if (null == spinner_insurance_name.getSelectedItem()
					|| spinner_insurance_name.getSelectedItem()
					.equals("请选择")) {
				showMessage("请选择保险公司名称");
				return;
			}
			if (StringUtils.isEmpty(et_insurance_no.getText().toString())) {
				showMessage("请输入保单号");
				return;
			}
			String startTime = tv_insurance_starttime.getText().toString()
					.trim();
			String endTime = tv_insurance_endtime.getText().toString().trim();
			if (StringUtils.isEmpty(startTime)) {
				showMessage("请输入起始日期");
				return;
			}
			if (StringUtils.isEmpty(endTime)) {
				showMessage("请输入截止日期");
				return;
			}
			// A null mImageFile means no thumbnail was made, while an empty URL means the upload
			// is still running or failed; the two messages tell those cases apart.
			if (null == mImageFile) {
				showMessage("请上传保单照片！");
				return;
			}
			if (StringUtils.isEmpty(insuranceImageUrl)) {
				showMessage("请重新上传保单照片！");
				return;
			}

			listener = new HandlerListener() {

				@Override
				public void onSuccess(ResponseObj response) {
					progressDialog.dismiss();
					if (response.code.equals("00000")) {
						ll_query_result.setVisibility(View.GONE);
						et_vehicle_no.setText("");
						showMessage(response.message);
					} else if (response.code.equals("11111")) {
						showMessage(response.message);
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
					L.i("insurance_maintian_onfailure", msg);
					Toast.makeText(InsuranceMaintainActivity.this, msg,
							Toast.LENGTH_SHORT).show();
				}
			};
			InsuranceRequest request = new InsuranceRequest();
			// The checks above keep the spinner off position 0, so position minus one is never
			// negative: position 2 reads jyInsurances index 1. The insurer id must be numeric text
			// or parseInt throws NumberFormatException.
			request.carId = jyCarBean.getCarId();
			// 下拉列表首项为"请选择"，公司列表下标需减一
			request.insuranceId = Integer
					.parseInt(jyInsurances
							.get(spinner_insurance_name
									.getSelectedItemPosition() - 1).getId());
			request.insuranceNumber = et_insurance_no.getText()
					.toString();
			// The dates sent come from each view's tag rather than its displayed text, with a
			// midnight time appended, so a tag value D becomes "D 00:00:00"; a view whose tag was
			// never set would throw on toString.
			request.insuranceStartdate = tv_insurance_starttime
					.getTag().toString() + " 00:00:00";
			request.insuranceEnddate = tv_insurance_endtime
					.getTag().toString() + " 00:00:00";
			request.insuranceImage = insuranceImageUrl;

			sendRequest(HttpRequest.HttpMethod.POST, "https://app.example/jyApp/insurance/saveInsuranceInfo.do",
					request, listener);
			break;
		default:
			break;
		}
	}

	/**
	 * Copies the queried vehicle into the result panel and then starts loading insurer names for
	 * the spinner.
	 */
	private void loadData() {
		tv_vehicle_no.setText(jyCarBean.carNumber);
		tv_vehicleframe_no.setText(jyCarBean.vin);
		tv_plate_no.setText(jyCarBean.plateNumber);
		tv_power.setText(jyCarBean.powerNumber);
		tv_vehicle_bridge.setText(jyCarBean.number);
		tv_vehicle_brand.setText(jyCarBean.brandName);
		tv_vehicle_weight.setText(new StringBuilder(String
				.valueOf(jyCarBean.lightWeight)).toString());
		tv_vehicle_load.setText(new StringBuilder(String
				.valueOf(jyCarBean.vehicleLoad)).toString());
		// Each date is converted from a millisecond value with new Date and shown as yyyy-MM-dd.
		if (StringUtils.isNotEmpty((new StringBuilder(String
				.valueOf(jyCarBean.recordDate))).toString()))
			tv_register_time.setText(DateUtils.formatDate("yyyy-MM-dd",
					new Date(jyCarBean.recordDate)));// 登记日期
		if (StringUtils.isNotEmpty((new StringBuilder(String
				.valueOf(jyCarBean.insuranceEnddate))).toString()))
			tv_insurance_time.setText(DateUtils.formatDate("yyyy-MM-dd",
					new Date(jyCarBean.insuranceEnddate)));// 保险到期日期
		// 保险公司名称获取下拉
		insuranceList = new ArrayList<String>();
		// A new list and adapter are created on every successful query, so any earlier insurer
		// choice is dropped.
		insuranceAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, insuranceList);
		insuranceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_insurance_name.setAdapter(insuranceAdapter);
		initInsurance();
	}

	/**
	 * 保险公司名称
	 * 
	 */
	private void initInsurance() {
		// Fetches insurer names into insuranceList; the progress bar stands in for the refresh
		// button while the request runs, and either outcome restores the button.
		httpUtils.send(HttpRequest.HttpMethod.GET, "https://app.example/jyApp/insurance/getInsuranceCompany.do",
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						pb_insurance_name.setVisibility(View.VISIBLE);
						ib_refresh_insurance.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.i("insurance_name", responseInfo.result);
						pb_insurance_name.setVisibility(View.GONE);
						ib_refresh_insurance.setVisibility(View.VISIBLE);
						ResponseObj responseObj = JsonUtils.fromJson(
								responseInfo.result, ResponseObj.class);
						if ("00000".equals(responseObj.code)) {
							// Clearing first stops a refresh from appending duplicates to the list
							// the adapter shows.
							insuranceList.clear();
							jyInsurances = JsonParse.getListsFromJson(
									responseInfo.result, JyInsurance.class);
							for (int i = 0; i < jyInsurances.size(); i++) {
								insuranceList
										.add(jyInsurances.get(i).abbreviation);
							}

							// Inserting through the adapter also changes insuranceList, which it
							// wraps: two insurers A and B give ["请选择", A, B], keeping jyInsurances
							// index i at spinner position i+1.
							insuranceAdapter.insert("请选择", 0);
							insuranceAdapter.notifyDataSetChanged();
						} else {
							// On a failed call jyInsurances keeps its previous value, which still
							// lines up with the spinner because the list was not changed.
							showMessage(responseObj.message);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						pb_insurance_name.setVisibility(View.GONE);
						ib_refresh_insurance.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * 拍照上传
	 */
	public void takePicture() {
		// savePath stays empty unless external storage is mounted, and that empty value is how the
		// check below detects the missing card.
		String savePath = "";
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			savePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/qdg_container/camera/";
			File savedir = new File(savePath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		}

		// 没有挂载SD卡，无法保存文件
		if (StringUtils.isEmpty(savePath)) {
			UIHelper.showToastShort(this, "无法保存照片，请检查SD卡是否挂载");
			return;
		}

		// The name has one-second resolution, so two photos taken in the same second write to the
		// same file.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String fileName = "qdg_" + timeStamp + ".jpg";// 照片命名
		File out = new File(savePath, fileName);
		Uri uri = Uri.fromFile(out);

		// 该照片的绝对路径
		this.mImage = savePath + fileName;

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Request code 1 is not matched in onActivityResult and falls through to the default
		// image-processing branch.
		startActivityForResult(intent, 1);
	}

	/*
	 * 当Activity执行完毕后，通过Intent对象的属性返回实际的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so a cancelled photo keeps any earlier
		// mImageFile and upload address.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {

			// Result from InputCodeActivity, which returns the entered plate in the "code" extra.
			case 14:
				if (data != null) {
					String code = data
							.getStringExtra("code");
					et_vehicle_no.setText(code);

				}
				break;

			// Any other request code, including 1 from the camera, runs here. Decoding and writing
			// files happen on a worker thread, and results reach the views only through
			// mImageHandler.
			default:
				// 在后台线程中加载图片并生成缩略图
				new Thread() {
					private String selectedImagePath;

					@Override
					public void run() {
						Bitmap bitmap = null;
						// Code 0 resolves a content Uri to a file path, or loads a bitmap straight
						// from the Uri if no path is found; for the camera's code 1 the bitmap
						// stays null and is read from mImage below.
						if (requestCode == 0) {
							if (data == null)
								return;

							// 获取返回数据中的主要数据封装体
							Uri mImageCaptureUri = data.getData();
							if (mImageCaptureUri != null) {
								selectedImagePath = ImageUtils.getImagePath(
										mImageCaptureUri,
										InsuranceMaintainActivity.this);
							}

							if (selectedImagePath != null) {
								mImage = selectedImagePath;
							} else {
								bitmap = ImageUtils.loadPicasaImageFromGalley(
										mImageCaptureUri,
										InsuranceMaintainActivity.this);
							}
						}
						// 尚未取得图片时，从照片保存路径加载
						if (bitmap == null && !StringUtils.isEmpty(mImage)) {
							bitmap = ImageUtils.loadImgThumbnail(mImage, 500,
									300);
						}
						// 如果查看有大图存在，则更改ImageView的展现
						if (bitmap != null) {
							// 生成保存缩略图更新容器
							String savePath = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/qdg_container/thumb/";
							File savedir = new File(savePath);
							if (!savedir.exists()) {
								savedir.mkdirs();
							}
							// Thumbnails live in a separate thumb folder under the name "thumb_"
							// plus the original name, so a second pass over the same photo reuses
							// the existing file instead of writing it again.
							String largeFileName = FileUtils.getFileName(mImage);
							String largeFilePath = savePath + largeFileName;
							// 判断是否已存在缩略图和大图的命名是否一致
							// 如果存在缩略图和大图的命名一致，则不再生成新的缩略图
							if (largeFileName.startsWith("thumb_")
									&& new File(largeFilePath).exists()) {
								mImageThumbnail = largeFilePath;
								if (imgNum == 1) {
									mImageFile = new File(mImageThumbnail);
									getImageUploadUrl(mImageFile);
								}
							} else {
								// 生成缩略图的文件名
								String thumbFileName = "thumb_" + largeFileName;
								mImageThumbnail = savePath + thumbFileName;

								// 如果缩略图已存在
								if (new File(mImageThumbnail).exists()) {
									if (imgNum == 1) {
										mImageFile = new File(mImageThumbnail);
										getImageUploadUrl(mImageFile);
									}
								} else {
									// 不存在则生成缩略图
									try {
										ImageUtils
												.createImageThumbnail(
														InsuranceMaintainActivity.this,
														mImage, mImageThumbnail,
														800, 80);
										if (imgNum == 1) {
											mImageFile = new File(
													mImageThumbnail);
											getImageUploadUrl(mImageFile);
										}
									} catch (IOException e) {
										// Clearing both fields makes the submit checks ask for a
										// new photo instead of sending an older one.
										e.printStackTrace();
										mImageFile = null;
										insuranceImageUrl = null;
									}
								}
							}

							// A message is sent only when a bitmap was decoded; msg.what carries
							// imgNum so the handler can pick the target view.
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
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views. Only code 1 is handled, and a null bitmap is skipped.
	 */
	private final Handler mImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ImageView imageView;

			if (msg.what == 1) {
				imageView = iv_insurance_photo;
			} else {
				return;
			}

			if (msg.obj == null) {
				return;
			}
			imageView.setImageBitmap((Bitmap) msg.obj);
			imageView.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * 上传照片返回地址
	 */
	protected void getImageUploadUrl(final File imageFile) {
		RequestParams params = new RequestParams();
		// Clearing the address first keeps submission blocked until this upload succeeds; a failed
		// upload leaves it null, and the user is asked to upload again.
		insuranceImageUrl = null;
		params.addBodyParameter("file", imageFile);// 二进制形式将文件(imageFile)上传到服务器
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/common/upload/uploadPhoto.do", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.i("insurance_image_test", responseInfo.result);
						ResponseObj responseObj = JsonUtils.fromJson(
								responseInfo.result, ResponseObj.class);
						if ("00000".equals(responseObj.code)) {
							ImageTrans imageTrans = JsonParse
									.getBeanFromJson(responseInfo.result,
											ImageTrans.class);
							// Each photo produces a new File object, so the identity check drops a
							// late reply for an older photo and the address always matches the
							// current mImageFile.
							if (imageTrans.success && imageFile == mImageFile) {
								L.i("img_upload_test", imageTrans.value);
								insuranceImageUrl = imageTrans.value;
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						L.i("insurance_image_onfailure", msg);
					}
				});
	}

}
