/*
 * Edits an existing vehicle record that arrives as a serialized JyCarBean in the launching intent,
 * prefilling a form and posting the changed record back to the server. onCreate injects the views,
 * then initData copies the record into the fields and initSpinnerData seeds each spinner with the
 * record's current value. The refresh buttons replace a spinner's choices with a server list
 * headed by a placeholder. Each photo slot launches the camera, builds a thumbnail off the main
 * thread, starts an upload whose callback stores the slot's URL, and posts a preview through
 * mImageHandler. Submit validates the form, builds a VehicleRecordRequest and falls back to the
 * record's stored values for any spinner that was not reloaded and any image that has no new URL.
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
import android.support.v4.content.LocalBroadcastManager;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.framework.core.widget.OnTabReSelectListener;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.exception.HttpException;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.ResponseInfo;
import com.framework.xutils.http.callback.RequestCallBack;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.ImageTrans;
import com.velvabex.bean.JyBrand;
import com.velvabex.bean.JyBridgeNumber;
import com.velvabex.bean.JyCarBean;
import com.velvabex.bean.JyEnginePower;
import com.velvabex.bean.JyInsurance;
import com.velvabex.qdg_container.R;
import com.velvabex.request.VehicleRecordRequest;
import com.velvabex.utils.DatePickerUtil;
import com.velvabex.utils.JsonParse;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressWarnings("deprecation")
public class VehicleRecordModifyActivity extends BaseActivity implements
		View.OnClickListener,OnTabReSelectListener {

	@ViewInject(R.id.et_vehicle_no)
	private EditText et_vehicle_no;
	
	@ViewInject(R.id.et_plate_no)
	private EditText et_plate_no;

	@ViewInject(R.id.et_vehicleframe_no)
	private EditText et_vehicleframe_no;
	
	@ViewInject(R.id.et_vehicle_weight)
	private EditText et_vehicle_weight;
	
	@ViewInject(R.id.et_vehicle_load)
	private EditText et_vehicle_load;
	
	@ViewInject(R.id.et_vehicle_phone)
	private EditText et_vehicle_phone;

	@ViewInject(R.id.et_insurance_no)
	private EditText et_insurance_no;

	/**
	 * Child 0 stands for value 1 and child 1 for value 0, both when prefilling and when building
	 * the request.
	 */
	@ViewInject(R.id.rg_isdanger)
	private RadioGroup rg_isdanger;

	/**
	 * Uses the same child order as rg_isdanger: child 0 is sent as 1 and child 1 as 0.
	 */
	@ViewInject(R.id.rg_iscustom_vehicle)
	private RadioGroup rg_iscustom_vehicle;

	@ViewInject(R.id.fl_danger_photo)
	private FrameLayout fl_danger_photo;

	@ViewInject(R.id.fl_vehicle45_photo)
	private FrameLayout fl_vehicle45_photo;

	@ViewInject(R.id.fl_lisence_photo)
	private FrameLayout fl_lisence_photo;

	@ViewInject(R.id.fl_road_photo)
	private FrameLayout fl_road_photo;
	
	@ViewInject(R.id.fl_vehicle_insurance)
	private FrameLayout fl_vehicle_insurance;

	@ViewInject(R.id.iv_danger_photo)
	private ImageView iv_danger_photo;

	@ViewInject(R.id.iv_vehicle45_photo)
	private ImageView iv_vehicle45_photo;

	@ViewInject(R.id.iv_lisence_photo)
	private ImageView iv_lisence_photo;

	@ViewInject(R.id.iv_road_photo)
	private ImageView iv_road_photo;
	
	@ViewInject(R.id.iv_vehicle_insurance)
	private ImageView iv_vehicle_insurance;

	@ViewInject(R.id.spinner_power)
	private Spinner spinner_power;

	@ViewInject(R.id.spinner_vehicle_bridge)
	private Spinner spinner_vehicle_bridge;

	@ViewInject(R.id.spinner_vehicle_brand)
	private Spinner spinner_vehicle_brand;

	@ViewInject(R.id.spinner_vehicle_type)
	private Spinner spinner_vehicle_type;

	@ViewInject(R.id.spinner_insurance_name)
	private Spinner spinner_insurance_name;

	@ViewInject(R.id.tv_register_time)
	private TextView tv_register_time;

	@ViewInject(R.id.btn_submit)
	private Button btn_submit;

	/**
	 * Shown only while child 0 of rg_isdanger is checked; the listener registered in onCreate
	 * toggles it.
	 */
	@ViewInject(R.id.ll_isdanger)
	private LinearLayout ll_isdanger;
	
	@ViewInject(R.id.tv_insurance_starttime)
	private TextView tv_insurance_starttime;

	@ViewInject(R.id.tv_insurance_endtime)
	private TextView tv_insurance_endtime;
	
	@ViewInject(R.id.ib_refresh_power)
	private ImageButton ib_refresh_power;
	
	@ViewInject(R.id.ib_refresh_bridge)
	private ImageButton ib_refresh_bridge;
	
	@ViewInject(R.id.ib_refresh_brand)
	private ImageButton ib_refresh_brand;
	
	@ViewInject(R.id.ib_refresh_insurance)
	private ImageButton ib_refresh_insurance;
	
	@ViewInject(R.id.pb_power)
	private ProgressBar pb_power;

	@ViewInject(R.id.pb_bridge)
	private ProgressBar pb_bridge;

	@ViewInject(R.id.pb_brand)
	private ProgressBar pb_brand;
	
	@ViewInject(R.id.pb_insurance_name)
	private ProgressBar pb_insurance_name;
	
	/**
	 * Full-size image path. takePicture sets it before the camera starts, and onActivityResult
	 * reads it after the camera returns, so it must survive between the two.
	 */
	private String mImage;
	/**
	 * Path of the thumbnail that is actually uploaded; it always lies in the thumb directory and
	 * its name starts with "thumb_".
	 */
	private String mImageThumbnail;
	
	/**
	 * Each adapter below, except typeAdapter, is built over the matching list field, so clearing
	 * or filling that list changes the spinner's choices.
	 */
	private ArrayAdapter<String> powerAdapter;
	private ArrayAdapter<String> bridgeAdapter;
	private ArrayAdapter<String> brandAdapter;
	private ArrayAdapter<String> typeAdapter;
	private ArrayAdapter<String> insuranceAdapter;
	private List<String> powerList;
	private List<String> bridgeList;
	private List<String> brandList;
	private List<String> insuranceList;
	/**
	 * Slot files, one per photo frame. The upload callback compares its file with these fields by
	 * reference to decide which URL field to fill, so a slot's file must be assigned before its
	 * upload starts.
	 */
	private File mImageFileDanger;
	private File mImageFile45;
	private File mImageFileLisence;
	private File mImageFileRoad;
	private File mImageFileInsurance;
	/**
	 * Photo slot of the pending camera result: 1 danger, 2 vehicle45, 3 lisence, 4 road, 5
	 * insurance. It also serves as the message code for mImageHandler.
	 */
	private int imgNum;
	private JyCarBean jyCarBean;
	/**
	 * Kept aligned with the brand spinner: after a reload, spinner position p corresponds to
	 * jyBrands index p - 1, because position 0 holds the placeholder.
	 */
	private List<JyBrand> jyBrands;
	private List<JyInsurance> jyInsurances;
	/**
	 * Server URLs of newly uploaded photos, one per slot. Null or empty means submit sends the
	 * record's existing image for that slot.
	 */
	private String dangerImageUrl;
	private String vehicle45ImageUrl;
	private String lisenceImageUrl;
	private String roadImageUrl;
	private String insuranceImageUrl;
	private ProgressDialog progressDialog;
	/**
	 * Set only after a successful brand reload. While false, the spinner holds just the record's
	 * own brand name, so submit sends jyCarBean.brand instead of indexing jyBrands.
	 */
	private boolean brandChange;
	/**
	 * Same role as brandChange, for the insurance-company spinner and jyInsurances.
	 */
	private boolean insuranceChange;
	
	/**
	 * Holds the most recently parsed upload response; it is replaced on each successful upload.
	 */
	ImageTrans imageTrans = new ImageTrans();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehicle_record_modify);
		ViewUtils.inject(this);
		// Shared by the submit listener, which shows it while the save request runs and dismisses
		// it on success or failure.
		progressDialog = new ProgressDialog(this,R.style.dialog1);
		// Registered before initData runs, so prefilling the radio group also shows or hides
		// ll_isdanger to match the record.
		rg_isdanger
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup radioGroup, int i) {
						if (((RadioButton) radioGroup.getChildAt(0))
								.isChecked()) {
							ll_isdanger.setVisibility(View.VISIBLE);
						} else if (((RadioButton) radioGroup.getChildAt(1))
								.isChecked()) {
							ll_isdanger.setVisibility(View.GONE);
						}
					}
				});
		// initData must come before initSpinnerData, because initData loads jyCarBean and the
		// spinner seeding reads it.
		initData();
		setClickListeners();
	    initSpinnerData();
	}
	
	private void initData() {
		// The record must be supplied under the extra "fragment". Every later method reads
		// jyCarBean, so a missing extra fails here at the first field access.
		jyCarBean = (JyCarBean) getIntent().getSerializableExtra("fragment");
		et_vehicle_no.setText(StringUtils.valueOf(jyCarBean.carNumber));
		et_vehicleframe_no.setText(StringUtils.valueOf(jyCarBean.vin));
		setEditCursorEnd(et_vehicleframe_no);
		et_plate_no.setText(StringUtils.valueOf(jyCarBean.plateNumber));
		setEditCursorEnd(et_plate_no);
		et_vehicle_weight.setText(StringUtils.valueOf(jyCarBean.lightWeight));
		setEditCursorEnd(et_vehicle_weight);
		et_vehicle_load.setText(StringUtils.valueOf(jyCarBean.vehicleLoad));
		setEditCursorEnd(et_vehicle_load);
		// If this check passes, recordDate is rendered as a calendar day through the Date(long)
		// constructor, which treats the value as milliseconds since the epoch.
		if(StringUtils.isNotEmpty(String.valueOf(jyCarBean.recordDate))){
			tv_register_time.setText(DateUtils.formatDate("yyyy-MM-dd", new Date(jyCarBean.recordDate)));
		}
		et_vehicle_phone.setText(StringUtils.valueOf(jyCarBean.phone));
		setEditCursorEnd(et_vehicle_phone);
		// Only the values 0 and 1 select a button. Any other value leaves the group unchecked, and
		// ll_isdanger then keeps its layout default.
		if(jyCarBean.isDangerAptitude == 0){
			((RadioButton)rg_isdanger.getChildAt(1)).setChecked(true);
		}else if(jyCarBean.isDangerAptitude == 1){
			((RadioButton)rg_isdanger.getChildAt(0)).setChecked(true);
			if(StringUtils.isNotEmpty(jyCarBean.dangerAptitudeImage)){
			}
		}
		if(jyCarBean.isThrowAptitude == 0){
			((RadioButton)rg_iscustom_vehicle.getChildAt(1)).setChecked(true);
		}else if(jyCarBean.isThrowAptitude == 1){
			((RadioButton)rg_iscustom_vehicle.getChildAt(0)).setChecked(true);
		}
		if(StringUtils.isNotEmpty(jyCarBean.carImage)){
			
		}
		if(StringUtils.isNotEmpty(jyCarBean.carImage)){
		}
		if(StringUtils.isNotEmpty(jyCarBean.carImage)){
			
		}
		if(StringUtils.isNotEmpty(jyCarBean.carImage)){
			
		}
		et_insurance_no.setText(StringUtils.valueOf(jyCarBean.insuranceNumber));
		setEditCursorEnd(et_insurance_no);
		// Both insurance dates are formatted without an emptiness check, so a value of 0 shows the
		// epoch day.
		tv_insurance_starttime.setText(DateUtils.formatDate("yyyy-MM-dd", new Date(jyCarBean.insuranceStartdate)));
		tv_insurance_endtime.setText(DateUtils.formatDate("yyyy-MM-dd", new Date(jyCarBean.insuranceEnddate)));
		// Submit reads the insurance dates from these tags, not from the text, so each tag starts
		// as the formatted record date.
		tv_insurance_starttime.setTag(tv_insurance_starttime.getText());
		tv_insurance_endtime.setTag(tv_insurance_endtime.getText());
	}
	
	/**
	 * Moves the cursor to the end of the prefilled text so the user continues typing after it. The
	 * change is made only when the text is Spannable, which is the case for an EditText's editable
	 * text.
	 */
	private void setEditCursorEnd(EditText editText) {
		if (editText.getText() instanceof Spannable) {
			Spannable spanText = (Spannable) editText.getText();
			Selection.setSelection(spanText, editText.getText().length());
		}
	}
	
	/**
	 * Builds every spinner so the record's current value is selected without any network call;
	 * each refresh button later replaces one list. For the type spinner, only workType 0 to 3
	 * builds an adapter, and the record's own label is placed first. For example, workType 2 lists
	 * 干散货 first, so it is the initial selection.
	 */
	@SuppressWarnings("unchecked")
	private void initSpinnerData() {
		 /**
		  * 0 集装箱  1 件杂货  2 干散货  3 液体油品
		  */
		 if(jyCarBean.workType == 0){
			 typeAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,
					 new String[]{"集装箱","件杂货","干散货","液体油品"});
		 }else if(jyCarBean.workType == 1){
			 typeAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,
					 new String[]{"件杂货","干散货","液体油品","集装箱"});
		 }else if(jyCarBean.workType == 2){
			 typeAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,
					 new String[]{"干散货","集装箱","件杂货","液体油品"});
		 }else if(jyCarBean.workType == 3){
			 typeAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,
					 new String[]{"液体油品","集装箱","件杂货","干散货"});
		 }
		 typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 spinner_vehicle_type.setAdapter(typeAdapter);
		 
	     // Seeds the list with the single current value. Submit parses the selected item with
	     // Integer.parseInt, so this value must be a numeric string even if the list is never
	     // refreshed.
	     powerList = new ArrayList<String>();
		 powerList.add(jyCarBean.powerNumber);
		 powerAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item, powerList);
		 powerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 spinner_power.setAdapter(powerAdapter);
		 
		 bridgeList = new ArrayList<String>();
		 bridgeList.add(String.valueOf(jyCarBean.bridgeNumber));
		 bridgeAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,bridgeList);
		 bridgeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 spinner_vehicle_bridge.setAdapter(bridgeAdapter);
		 
		 // Until a reload, the brand spinner shows only the record's name; its id comes from
		 // jyCarBean.brand at submit.
		 brandList = new ArrayList<String>();
		 brandList.add(jyCarBean.brandName);
		 brandAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,brandList);
		 brandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 spinner_vehicle_brand.setAdapter(brandAdapter);
		 
		 insuranceList = new ArrayList<String>();
		 insuranceList.add(jyCarBean.insuranceName);
		 insuranceAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,insuranceList);
		 insuranceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 spinner_insurance_name.setAdapter(insuranceAdapter);
	}
	
	private void setClickListeners() {
		// The two number fields open InputCodeActivity on click. The request codes 16 and 17 tell
		// onActivityResult which field receives the returned code.
		et_vehicle_no.setOnClickListener(this);
		et_plate_no.setOnClickListener(this);
		ib_refresh_power.setOnClickListener(this);
		ib_refresh_bridge.setOnClickListener(this);
		ib_refresh_brand.setOnClickListener(this);
		ib_refresh_insurance.setOnClickListener(this);
		tv_register_time.setOnClickListener(this);
		fl_danger_photo.setOnClickListener(this);
		fl_vehicle45_photo.setOnClickListener(this);
		fl_lisence_photo.setOnClickListener(this);
		fl_road_photo.setOnClickListener(this);
		tv_insurance_starttime.setOnClickListener(this);
		tv_insurance_endtime.setOnClickListener(this);
		fl_vehicle_insurance.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_vehicle_no:
			Intent intent = new Intent(this, InputCodeActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("selectColor", true);
			startActivityForResult(intent, 16);
			break;
		case R.id.et_plate_no:
			Intent intent2 = new Intent(this, InputCodeActivity.class);
			intent2.putExtra("type", 2);
			intent2.putExtra("selectColor", true);
			startActivityForResult(intent2, 17);
			break;
		case R.id.tv_register_time:
			DatePickerUtil datePickerUtil = new DatePickerUtil();
			datePickerUtil.selectDate(this, tv_register_time, "输入车辆注册日期");
			break;
		case R.id.ib_refresh_power:
			initPower();
			break;
		case R.id.ib_refresh_bridge:
			initVehicleBridge();
			break;
		case R.id.ib_refresh_brand:
			initVehicleBrand();
			break;
		case R.id.ib_refresh_insurance:
			initInsurance();
			break;
		// imgNum is set after the camera has been launched, but the result arrives later, so the
		// slot is known by the time onActivityResult runs.
		case R.id.fl_danger_photo:
			takePicture();
			imgNum = 1;
			break;
		case R.id.fl_vehicle45_photo:
			takePicture();
			imgNum = 2;
			break;
		case R.id.fl_lisence_photo:
			takePicture();
			imgNum = 3;
			break;
		case R.id.fl_road_photo:
			takePicture();
			imgNum = 4;
			break;
		case R.id.fl_vehicle_insurance:
			takePicture();
			imgNum = 5;
			break;
		case R.id.tv_insurance_starttime:
			DatePickerUtil datePickerUtil1 = new DatePickerUtil();
			datePickerUtil1.selectDate(this, tv_insurance_starttime, "起始日期");
			break;
		case R.id.tv_insurance_endtime:
			DatePickerUtil datePickerUtil2 = new DatePickerUtil();
			datePickerUtil2.selectDate(this, tv_insurance_endtime, "截止日期");
			break;
		case R.id.btn_submit:
			// Checks run in order, and only the first failing check's message is shown; nothing is
			// sent until every check passes. A spinner fails its check only while its placeholder
			// is selected, which can happen only after a reload.
			if(StringUtils.isEmpty(et_vehicleframe_no.getText().toString())){
				showMessage("请输入车架号");
			}else if(spinner_power.getSelectedItem().equals("请选择")){
				showMessage("请选择发动机马力");
			}else if(spinner_vehicle_bridge.getSelectedItem().equals("请选择")){
				showMessage("请选择车辆桥数");
			}else if(spinner_vehicle_brand.getSelectedItem().equals("请选择")){
				showMessage("请选择车辆品牌");
			}else if(StringUtils.isEmpty(et_vehicle_weight.getText().toString())){
				showMessage("请输入车体自重");
			}else if(StringUtils.isEmpty(et_vehicle_load.getText().toString())){
				showMessage("请输入载重");
			}else if(StringUtils.isEmpty(tv_register_time.getText().toString())){
				showMessage("请输入车辆注册日期");
			}else if(StringUtils.isEmpty(et_vehicle_phone.getText().toString())){
				showMessage("请输入随车电话");
			}else if(spinner_insurance_name.getSelectedItem().equals("请选择")){
				showMessage("请选择保险公司名称");
			}else if(StringUtils.isEmpty(et_insurance_no.getText().toString())){
				showMessage("请输入保单号");
			}else if(StringUtils.isEmpty(tv_insurance_starttime.getText().toString())){
				showMessage("起始日期不能为空");
			}else if(StringUtils.isEmpty(tv_insurance_endtime.getText().toString())){
				showMessage("截止日期不能为空");
			}else {
				HandlerListener listener = new HandlerListener() {
					@Override
					public void onSuccess(ResponseObj response) {
						L.i("reeee", response.data + "");
						progressDialog.dismiss();
						if(response.code.equals("00000")){
							showMessage(response.message);
							// Announces the change through a local broadcast so that receivers
							// registered for this action in the app can refresh their own data.
							LocalBroadcastManager.getInstance(VehicleRecordModifyActivity.this).sendBroadcast(new Intent("com.velvabex_port.modify_record"));
							finish();
						}else if(response.code.equals("11111")){
							showMessage(response.message);
						}
					}

					@Override
					public void onStart() {
						// Made non-cancelable so the screen cannot be used while the save is in
						// flight.
						progressDialog.setCancelable(false);
						progressDialog.setMessage("正在提交,请稍后...");
						progressDialog.show();
					}

					@Override
					public void onFailure(String msg) {
						L.i("record_apply_onfailure", msg);
						showMessage(msg);
						progressDialog.dismiss();
					}
				};

				VehicleRecordRequest recordRequest = new VehicleRecordRequest();
				recordRequest.id = jyCarBean.getId();
				recordRequest.carNumber = et_vehicle_no.getText().toString().trim();
				recordRequest.vin = et_vehicleframe_no.getText().toString().trim();
				recordRequest.plateNumber = et_plate_no.getText().toString().trim();
				// The validation above has already ruled out the placeholder, so the selected
				// label is a number: either the seeded record value or an entry from the server
				// list.
				recordRequest.enginePower = Integer.parseInt((String)spinner_power.getSelectedItem());
				recordRequest.bridgeNumber = Integer.parseInt((String)spinner_vehicle_bridge.getSelectedItem());
				// For example, if the user reloads brands and picks position 3, jyBrands index 2
				// supplies the id.
				if(brandChange){
					// position 0 is the "请选择" placeholder
					recordRequest.brand = Integer.parseInt(jyBrands.get(spinner_vehicle_brand.getSelectedItemPosition() - 1).getId());
				}else{
					recordRequest.brand = jyCarBean.brand;
				}
				// Maps the label back to its code with the same table used in initSpinnerData. The
				// labels and codes must stay in step there and here.
				if (spinner_vehicle_type.getSelectedItem().equals("集装箱")) {
					recordRequest.workType = 0;
				} else if (spinner_vehicle_type.getSelectedItem().equals("件杂货")) {
					recordRequest.workType = 1;
				} else if (spinner_vehicle_type.getSelectedItem().equals("干散货")) {
					recordRequest.workType = 2;
				} else if (spinner_vehicle_type.getSelectedItem().equals("液体油品")) {
					recordRequest.workType = 3;
				}
				recordRequest.lightWeight = Integer.parseInt(et_vehicle_weight.getText().toString().trim());
				recordRequest.vehicleLoad = Integer.parseInt(et_vehicle_load.getText().toString().trim());
				// The registration date is sent as the displayed yyyy-MM-dd text, unlike the
				// insurance dates, which are read from the view tags.
				recordRequest.recordDate = tv_register_time.getText().toString().trim();
				recordRequest.phone = et_vehicle_phone.getText().toString().trim();
				if (((RadioButton) rg_isdanger.getChildAt(0)).isChecked()) {
					recordRequest.isDangerAptitude = 1;
				} else if (((RadioButton) rg_isdanger.getChildAt(1)).isChecked()) {
					recordRequest.isDangerAptitude = 0;
				}
				// An empty URL means no new photo was uploaded for this slot (none taken, or its
				// upload failed or has not ended), so the record's existing image is sent again.
				if(StringUtils.isNotEmpty(dangerImageUrl)){
					recordRequest.dangerAptitudeImage = dangerImageUrl;
				}else{
					recordRequest.dangerAptitudeImage = jyCarBean.dangerAptitudeImage;
				}
				if (((RadioButton) rg_iscustom_vehicle.getChildAt(0)).isChecked()) {
					recordRequest.isThrowAptitude = 1;
				} else if (((RadioButton) rg_iscustom_vehicle.getChildAt(1)).isChecked()) {
					recordRequest.isThrowAptitude = 0;
				}
				if(StringUtils.isNotEmpty(vehicle45ImageUrl)){
					recordRequest.carImage = vehicle45ImageUrl;
				}else{
					recordRequest.carImage = jyCarBean.carImage;
				}
				if(StringUtils.isNotEmpty(lisenceImageUrl)){
					recordRequest.registrationImage = lisenceImageUrl;
				}else{
					recordRequest.registrationImage = jyCarBean.registrationImage;
				}
				if(StringUtils.isNotEmpty(roadImageUrl)){
					recordRequest.certificateImage = roadImageUrl;
				}else{
					recordRequest.certificateImage = jyCarBean.certificateImage;
				}
				
				if(insuranceChange){
					// position 0 is the "请选择" placeholder
					recordRequest.insuranceId = Integer.parseInt(jyInsurances.get(spinner_insurance_name.getSelectedItemPosition() - 1).getId());
				}else{
					// The record's insurer id is held as a string and must parse as an integer.
					recordRequest.insuranceId = Integer.parseInt(jyCarBean.insuranceId);
				}
				recordRequest.insuranceNumber = et_insurance_no.getText().toString().trim();
				recordRequest.insuranceStartdate = tv_insurance_starttime.getTag().toString().trim();
				recordRequest.insuranceEnddate = tv_insurance_endtime.getTag().toString().trim();
				if(StringUtils.isNotEmpty(insuranceImageUrl)){
					recordRequest.insuranceImage = insuranceImageUrl;
				}else{
					recordRequest.insuranceImage = jyCarBean.insuranceImage;
				}
				// Goes through the BaseActivity helper, which calls the listener's onStart and
				// then either onSuccess or onFailure.
				sendRequest(HttpRequest.HttpMethod.POST, "https://app.example/jyApp/regapprove/save.do",
						recordRequest, listener);
			}
			break;
		
		default:
			break;
		}
	}
	
	/**
	 * Replaces the insurer choices with the server list. While the request runs, a progress bar
	 * takes the place of the refresh button.
	 */
	private void initInsurance() {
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
						// When the code is not "00000", the old list and insuranceChange stay as
						// they were, so submit keeps using the previous source of the id.
						if ("00000".equals(responseObj.code)) {
							// Clearing first and then inserting the placeholder at index 0 keeps
							// insuranceList, and therefore the spinner positions, exactly one
							// ahead of jyInsurances.
							insuranceList.clear();
							if (jyInsurances != null) {
								jyInsurances.clear();
							}
							jyInsurances = JsonParse.getListsFromJson(
									responseInfo.result, JyInsurance.class);
							for (int i = 0; i < jyInsurances.size(); i++) {
								insuranceList.add(jyInsurances.get(i).abbreviation);
							}
							// From now on, submit resolves the insurer through the selected
							// spinner position rather than through the record.
							insuranceChange = true;
							insuranceAdapter.insert("请选择", 0);
						    insuranceAdapter.notifyDataSetChanged();
						} else {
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
	 * Works like initInsurance, but for brands: it fills brandList from brandName, keeps jyBrands
	 * aligned with it, and sets brandChange.
	 */
	private void initVehicleBrand() {
		httpUtils.send(HttpRequest.HttpMethod.GET, "https://app.example/jyApp/regapprove/getBrand.do",
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						pb_brand.setVisibility(View.VISIBLE);
						ib_refresh_brand.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.i("brand", responseInfo.result);
						pb_brand.setVisibility(View.GONE);
						ib_refresh_brand.setVisibility(View.VISIBLE);
						ResponseObj responseObj = JsonUtils.fromJson(
								responseInfo.result, ResponseObj.class);
						if ("00000".equals(responseObj.code)) {
							brandList.clear();
              				if (jyBrands != null) {
              					jyBrands.clear();
              				}
              				jyBrands = JsonParse.getListsFromJson(
									responseInfo.result, JyBrand.class);
              				for (int i = 0; i < jyBrands.size(); i++) {
              					brandList.add(jyBrands.get(i).brandName);
              				}
              				brandChange = true;
              				brandAdapter.insert("请选择", 0);
              				brandAdapter.notifyDataSetChanged();
						} else {
							showMessage(responseObj.message);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						pb_brand.setVisibility(View.GONE);
						ib_refresh_brand.setVisibility(View.VISIBLE);
					}
				});
	}
	
	/**
	 * Unlike brand and insurer, no parallel list is kept. The label itself is the bridge count
	 * that submit parses.
	 */
	private void initVehicleBridge() {
		httpUtils.send(HttpRequest.HttpMethod.GET, "https://app.example/jyApp/regapprove/getBridgeNumber.do",
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						pb_bridge.setVisibility(View.VISIBLE);
						ib_refresh_bridge.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.i("bridge", responseInfo.result);
						pb_bridge.setVisibility(View.GONE);
						ib_refresh_bridge.setVisibility(View.VISIBLE);
						ResponseObj responseObj = JsonUtils.fromJson(
								responseInfo.result, ResponseObj.class);
						if ("00000".equals(responseObj.code)) {
							bridgeList.clear();
							List<JyBridgeNumber> jyBridgeNumbers = JsonParse.getListsFromJson(
									responseInfo.result,JyBridgeNumber.class);
							for (int i = 0; i < jyBridgeNumbers.size(); i++) {
								bridgeList.add(jyBridgeNumbers.get(i).number+"");
							}
							bridgeAdapter.insert("请选择", 0);
                			bridgeAdapter.notifyDataSetChanged();
						} else {
							showMessage(responseObj.message);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						pb_bridge.setVisibility(View.GONE);
						ib_refresh_bridge.setVisibility(View.VISIBLE);
					}
				});
	}
	
	/**
	 * Works like initVehicleBridge: each label is the engine power value that submit parses as an
	 * integer.
	 */
	private void initPower() {
		httpUtils.send(HttpRequest.HttpMethod.GET, "https://app.example/jyApp/regapprove/getEnginePower.do",
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						pb_power.setVisibility(View.VISIBLE);
						ib_refresh_power.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.i("power", responseInfo.result);
						pb_power.setVisibility(View.GONE);
						ib_refresh_power.setVisibility(View.VISIBLE);
						ResponseObj responseObj = JsonUtils.fromJson(
								responseInfo.result, ResponseObj.class);
						if ("00000".equals(responseObj.code)) {
							powerList.clear();
							List<JyEnginePower> jyEnginePowers = JsonParse.getListsFromJson(
											responseInfo.result, JyEnginePower.class);
							for (int i = 0; i < jyEnginePowers.size(); i++) {
								powerList.add(jyEnginePowers.get(i).powerNumber
										+ "");
							}
							powerAdapter.insert("请选择", 0);
							powerAdapter.notifyDataSetChanged();
						} else {
							showMessage(responseObj.message);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						pb_power.setVisibility(View.GONE);
						ib_refresh_power.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * 拍照
	 */
	public void takePicture() {
		// Stays empty when external storage is not mounted; the check below then stops the capture
		// before any camera intent is sent.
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
		if (StringUtils.isEmpty(savePath)) {
			UIHelper.showToastShort(this, "无法保存照片，请检查SD卡是否挂载");
			return;
		}
		// Names the file with a timestamp to the second, for example qdg_20240101093000.jpg for
		// 09:30:00.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String fileName = "qdg_" + timeStamp + ".jpg";// 照片命名
		File out = new File(savePath, fileName);
		Uri uri = Uri.fromFile(out);
		// Remembered so that onActivityResult can find the photo; the camera writes it to the
		// EXTRA_OUTPUT location rather than returning it in the result.
		mImage = savePath + fileName;
		Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE );
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
		// Request code 1 matches neither 16 nor 17, so its result goes to the default branch of
		// onActivityResult.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(final int requestCode,final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so the slot keeps its previous file, URL and
		// preview.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 16:
				if (data != null) {
					String code = data.getStringExtra("code");
					et_vehicle_no.setText(code);
				}
				break;
			case 17:
				if (data != null) {
					String code = data.getStringExtra("code");
					et_plate_no.setText(code);
				}
				break;
			default:
				// Decoding, thumbnail writing and starting the upload run on a worker thread. The
				// preview reaches the views only through mImageHandler.
				new Thread() {
					private String selectedImagePath;

					@Override
					public void run() {
						Bitmap bitmap = null;
						// Code 0 reads a picked image from the returned Uri. A resolvable file
						// path replaces mImage; otherwise the bitmap is loaded directly from the
						// Uri.
						if (requestCode == 0) {
							if (data == null) {
								return;
							}

							Uri selectedImageUri = data.getData();
							if (selectedImageUri != null) {
								selectedImagePath = ImageUtils.getImagePath(selectedImageUri, VehicleRecordModifyActivity.this);
							}
							if (selectedImagePath != null) {
								mImage = selectedImagePath;
							} else {
								bitmap = ImageUtils.loadPicasaImageFromGalley(selectedImageUri, VehicleRecordModifyActivity.this);
							}
						}

						// For a camera result, the preview is decoded from the file at mImage with
						// the bounds 500 and 300.
						if (bitmap == null && !StringUtils.isEmpty(mImage)) {
							bitmap = ImageUtils.loadImgThumbnail(mImage, 500,300);
						}
						// Without a bitmap, nothing is uploaded and no preview is posted.
						if (bitmap != null) {
							String savePath = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/qdg_container/thumb/";
							File savedir = new File(savePath);
							if (!savedir.exists()) {
								savedir.mkdirs();
							}
							String largeFileName = FileUtils.getFileName(mImage);
							String largeFilePath = savePath + largeFileName;
							// If the source is already a thumbnail in the thumb directory, it is
							// reused as is and not resized again.
							if (largeFileName.startsWith("thumb_")&& new File(largeFilePath).exists()) {
								mImageThumbnail = largeFilePath;
								if(imgNum == 1){
									mImageFileDanger = new File(mImageThumbnail);
									dangerImageUrl = getImageUploadUrl(mImageFileDanger);
								}else if(imgNum == 2){
									mImageFile45 = new File(mImageThumbnail);
									vehicle45ImageUrl = getImageUploadUrl(mImageFile45);
								}else if(imgNum ==3){
									mImageFileLisence = new File(mImageThumbnail);
									lisenceImageUrl = getImageUploadUrl(mImageFileLisence);
								}else if(imgNum ==4){
									mImageFileRoad = new File(mImageThumbnail);
									roadImageUrl = getImageUploadUrl(mImageFileRoad);
								}else if(imgNum ==5){
									mImageFileInsurance = new File(mImageThumbnail);
									insuranceImageUrl = getImageUploadUrl(mImageFileInsurance);
								}
							} else {
								// Otherwise the thumbnail is named after the source; for example,
								// qdg_X.jpg becomes thumb_qdg_X.jpg. An existing file with that
								// name is reused.
								String thumbFileName = "thumb_" + largeFileName;
								mImageThumbnail = savePath + thumbFileName;
								File fileThumbnail = new File(mImageThumbnail);
								if (fileThumbnail.exists()) {
									if(imgNum == 1){
										mImageFileDanger = new File(mImageThumbnail);
										dangerImageUrl = getImageUploadUrl(mImageFileDanger);
									}else if(imgNum == 2){
										mImageFile45 = new File(mImageThumbnail);
										vehicle45ImageUrl = getImageUploadUrl(mImageFile45);
									}else if(imgNum == 3){
										mImageFileLisence = new File(mImageThumbnail);
										lisenceImageUrl = getImageUploadUrl(mImageFileLisence);
									}else if(imgNum == 4){
										mImageFileRoad = new File(mImageThumbnail);
										roadImageUrl = getImageUploadUrl(mImageFileRoad);
									}else if(imgNum == 5){
										mImageFileInsurance = new File(mImageThumbnail);
										insuranceImageUrl = getImageUploadUrl(mImageFileInsurance);
									}
								} else {
									// If creating the thumbnail throws IOException, no slot file
									// or URL is set, and no preview is posted either.
									try {
										// Writes the resized copy to mImageThumbnail from the
										// source at mImage; the slot's file and upload are set
										// only after this succeeds.
										ImageUtils.createImageThumbnail(
												VehicleRecordModifyActivity.this, mImage,
												mImageThumbnail, 800, 80);
										if(imgNum == 1){
											mImageFileDanger = new File(mImageThumbnail);
											dangerImageUrl = getImageUploadUrl(mImageFileDanger);
										}else if(imgNum == 2){
											mImageFile45 = new File(mImageThumbnail);
											vehicle45ImageUrl = getImageUploadUrl(mImageFile45);
										}else if(imgNum == 3){
											mImageFileLisence = new File(mImageThumbnail);
											lisenceImageUrl = getImageUploadUrl(mImageFileLisence);
										}else if(imgNum == 4){
											mImageFileRoad = new File(mImageThumbnail);
											roadImageUrl = getImageUploadUrl(mImageFileRoad);
										}else if(imgNum == 5){
											mImageFileInsurance = new File(mImageThumbnail);
											insuranceImageUrl = getImageUploadUrl(mImageFileInsurance);
										}
									} catch (IOException e) {
										e.printStackTrace();
										return;
									}
								}
							}
							// The slot number goes in what so the handler can choose the image
							// view; the bitmap goes in obj.
							Message msg = new Message();
							msg.what = imgNum;
							msg.obj = bitmap;
							mImageHandler.sendMessage(msg);
						}
					}
				}.start();
			}
		}
	}
	
	/**
	 * Starts an asynchronous multipart upload of the file and returns before it ends. The callback
	 * later writes the server URL into whichever slot field still references this exact File
	 * object.
	 */
	protected String getImageUploadUrl(final File imageFile) {
		RequestParams params = new RequestParams();
		// The file is sent as the body part named "file".
		params.addBodyParameter("file", imageFile);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.example/common/upload/uploadPhoto.do",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						L.i("record_image_test", responseInfo.result);
						ResponseObj responseObj = JsonUtils.fromJson(
								responseInfo.result, ResponseObj.class);
						// The URL is stored only when the response code is "00000" and the parsed
						// ImageTrans reports success; in every other case the slot keeps no new
						// URL and submit sends the record's old image.
						if ("00000".equals(responseObj.code)) {
							imageTrans = JsonParse.getBeanFromJson(
									responseInfo.result, ImageTrans.class);
							if(imageTrans.success){
								L.i("img_upload_test",imageTrans.value);
								// the upload ends after this method has returned: its URL goes to the slot of its file
								if (imageFile == mImageFileDanger) dangerImageUrl = imageTrans.value;
								if (imageFile == mImageFile45) vehicle45ImageUrl = imageTrans.value;
								if (imageFile == mImageFileLisence) lisenceImageUrl = imageTrans.value;
								if (imageFile == mImageFileRoad) roadImageUrl = imageTrans.value;
								if (imageFile == mImageFileInsurance) insuranceImageUrl = imageTrans.value;
							}
						} else {
							// Asks the user to take the photo again; the slot's URL stays unset.
							showMessage("图片上传失败，请重新拍照");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						L.i("record_image_onfailure", msg);
						showMessage("图片上传失败，请重新拍照");
					}
				});
		// the URL is not known yet (the callback above sets it): null clears the slot's earlier URL
		return null;
	}

	/**
	 * Created while the activity is being built, so it handles messages on that thread, and the
	 * worker thread can update the image views through it. Codes other than 1 to 5, and messages
	 * without a bitmap, are ignored.
	 */
	private final Handler mImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && msg.obj != null) {
				iv_danger_photo.setImageBitmap((Bitmap) msg.obj);
				iv_danger_photo.setVisibility(View.VISIBLE);
			}else if (msg.what == 2 && msg.obj != null) {
				iv_vehicle45_photo.setImageBitmap((Bitmap) msg.obj);
				iv_vehicle45_photo.setVisibility(View.VISIBLE);
			}else if (msg.what == 3 && msg.obj != null) {
				iv_lisence_photo.setImageBitmap((Bitmap) msg.obj);
				iv_lisence_photo.setVisibility(View.VISIBLE);
			}else if (msg.what == 4 && msg.obj != null) {
				iv_road_photo.setImageBitmap((Bitmap) msg.obj);
				iv_road_photo.setVisibility(View.VISIBLE);
			}else if (msg.what == 5 && msg.obj != null) {
				iv_vehicle_insurance.setImageBitmap((Bitmap) msg.obj);
				iv_vehicle_insurance.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Required by OnTabReSelectListener; re-selecting a tab has no effect on this screen.
	 */
	@Override
	public void onTabReSelect() {
	}

}
