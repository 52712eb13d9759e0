/*
 * Builds a vehicle registration filing form inside a support Fragment. onCreateView injects the
 * annotated views, routes their taps to one onClick and starts four GET requests that fill the
 * engine power, bridge count, brand and insurer spinners, each headed by a "请选择" placeholder.
 * Tapping a photo frame records its slot (1 to 5) in imgNum and launches the camera;
 * onActivityResult then makes or reuses a thumbnail on a worker thread, starts its upload and
 * posts the bitmap to mImageHandler for preview. Each upload stores its returned value in one of
 * five URL fields. Submit validates the fields in order, copies the form, URL fields and current
 * user into a VehicleRecordRequest and posts it through the host BaseActivity.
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
import android.widget.Toast;

import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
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
import com.velvabex.activity.InputCodeActivity;
import com.velvabex.bean.ImageTrans;
import com.velvabex.bean.JyBrand;
import com.velvabex.bean.JyBridgeNumber;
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

/**
 * 登记备案申请
 */
public class VehicleRecordApplyFragment extends Fragment implements android.view.View.OnClickListener, OnTabReSelectListener {

    /**
     * Taps open InputCodeActivity under request code 16, and onActivityResult writes the returned
     * "code" extra here.
     */
    @ViewInject(R.id.et_vehicle_no)
    private EditText et_vehicle_no;

    @ViewInject(R.id.et_vehicleframe_no)
    private EditText et_vehicleframe_no;

    /**
     * Filled the same way as et_vehicle_no, but under request code 17.
     */
    @ViewInject(R.id.et_plate_no)
    private EditText et_plate_no;

    /**
     * Entries are the powerNumber values of the loaded JyEnginePower items as text. Submit parses
     * the selected entry back with Integer.parseInt, so every entry except the placeholder must be
     * numeric.
     */
    @ViewInject(R.id.spinner_power)
    private Spinner spinner_power;
    /**
     * The progress bar and refresh button swap visibility around a load: onStart shows the bar and
     * hides the button, and success or failure reverses this. The same pattern is used for bridge,
     * brand and insurer.
     */
    @ViewInject(R.id.pb_power)
    private ProgressBar pb_power;
    @ViewInject(R.id.ib_refresh_power)
    private ImageButton ib_refresh_power;
    /**
     * powerAdapter wraps this same list object, so the loader clears and refills it in place and
     * then inserts the placeholder through the adapter.
     */
    private List<String> powerList;
    private ArrayAdapter<String> powerAdapter;

    @ViewInject(R.id.spinner_vehicle_bridge)
    private Spinner spinner_vehicle_bridge;
    @ViewInject(R.id.pb_bridge)
    private ProgressBar pb_bridge;
    @ViewInject(R.id.ib_refresh_bridge)
    private ImageButton ib_refresh_bridge;
    /**
     * Backing list of bridgeAdapter, refilled in place by initVehicleBridge with the placeholder
     * at index 0.
     */
    private List<String> bridgeList;
    private ArrayAdapter<String> bridgeAdapter;

    @ViewInject(R.id.spinner_vehicle_brand)
    private Spinner spinner_vehicle_brand;
    @ViewInject(R.id.pb_brand)
    private ProgressBar pb_brand;
    @ViewInject(R.id.ib_refresh_brand)
    private ImageButton ib_refresh_brand;
    /**
     * Because the placeholder is inserted at index 0 after filling, brandList entry i+1 names
     * jyBrands entry i. Submit depends on this offset of one.
     */
    private List<String> brandList;
    private ArrayAdapter<String> brandAdapter;
    /**
     * Replaced by the parsed list on each successful brand load. Submit reads the brand id from
     * here by spinner position minus 1.
     */
    private List<JyBrand> jyBrands = new ArrayList<JyBrand>();

    /**
     * Filled from the vehicle_type string array. Submit sends position minus 1 as workType, which
     * matches the other spinners' offset only if entry 0 is the "请选择" placeholder that validation
     * checks for.
     */
    @ViewInject(R.id.spinner_vehicle_type)
    private Spinner spinner_vehicle_type;
    private ArrayAdapter<String> typeAdapter;

    /**
     * Must hold an integer when submitting: the trimmed text goes straight to Integer.parseInt as
     * lightWeight.
     */
    @ViewInject(R.id.et_vehicle_weight)
    private EditText et_vehicle_weight;

    /**
     * Same rule as the weight field: the trimmed text is parsed as an int into vehicleLoad.
     */
    @ViewInject(R.id.et_vehicle_load)
    private EditText et_vehicle_load;

    /**
     * Set by DatePickerUtil on tap. Unlike the insurance dates, its displayed text is what submit
     * sends as recordDate.
     */
    @ViewInject(R.id.tv_register_time)
    private TextView tv_register_time;

    @ViewInject(R.id.et_vehicle_phone)
    private EditText et_vehicle_phone;

    /**
     * Child 0 means yes (1) and child 1 means no (0) throughout this class. Both children are cast
     * to RadioButton, so the first two children of the group must be radio buttons.
     */
    @ViewInject(R.id.rg_isdanger)
    private RadioGroup rg_isdanger;
    /**
     * Same yes/no layout as rg_isdanger; its choice is sent as isThrowAptitude.
     */
    @ViewInject(R.id.rg_iscustom_vehicle)
    private RadioGroup rg_iscustom_vehicle;

    /**
     * Preview views for the five photo slots. mImageHandler sets the bitmap and makes one visible
     * when a message with the matching slot number (1 to 5) arrives.
     */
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

    /**
     * Tap targets for the photo slots. onClick maps fl_danger_photo to 1, fl_vehicle45_photo to 2,
     * fl_lisence_photo to 3, fl_road_photo to 4 and fl_vehicle_insurance to 5.
     */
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

    /**
     * Shown only while the first rg_isdanger button is checked. Hiding it does not clear
     * dangerImageUrl, which submit still sends.
     */
    @ViewInject(R.id.ll_isdanger)
    private LinearLayout ll_isdanger;

    /**
     * Entries are insurer abbreviations after the placeholder. Entry i+1 corresponds to
     * jyInsurances entry i, and submit sends that item's id.
     */
    @ViewInject(R.id.spinner_insurance_name)
    private Spinner spinner_insurance_name;
    @ViewInject(R.id.pb_insurance_name)
    private ProgressBar pb_insurance_name;
    @ViewInject(R.id.ib_refresh_insurance)
    private ImageButton ib_refresh_insurance;
    private List<String> insuranceList;
    private ArrayAdapter<String> insuranceAdapter;
    /**
     * Replaced by the parsed list on each successful insurer load. It supplies insuranceId at
     * submit.
     */
    private List<JyInsurance> jyInsurances = new ArrayList<JyInsurance>();

    @ViewInject(R.id.et_insurance_no)
    private EditText et_insurance_no;

    /**
     * Validated by its displayed text but submitted through getTag(). The tag must therefore be
     * set by the time submit runs, or toString() is called on null.
     */
    @ViewInject(R.id.tv_insurance_starttime)
    private TextView tv_insurance_starttime;
    @ViewInject(R.id.tv_insurance_endtime)
    private TextView tv_insurance_endtime;

    @ViewInject(R.id.btn_submit)
    private Button btn_submit;

    /**
     * Built once per view in onCreateView. The submit listener shows it on start and dismisses it
     * on either outcome.
     */
    private ProgressDialog progressDialog;
    /**
     * Host activity, cast in onCreateView. The save request goes through its sendRequest, so
     * hosting this fragment in any activity that is not a BaseActivity throws ClassCastException
     * at that cast.
     */
    private BaseActivity baseActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vehicle_record_apply, null);
        // Fills every @ViewInject field from the inflated view. Every step below touches those
        // fields, so this call must come first.
        ViewUtils.inject(this, view);
        // Uses the dialog1 style. The dialog is reused for every submit.
        progressDialog = new ProgressDialog(getActivity(), R.style.dialog1);
        this.baseActivity = (BaseActivity) getActivity();
        // Toggles the danger detail section. A checkedId that leaves neither of the first two
        // buttons checked, for example after clearCheck, matches no branch and keeps the current
        // visibility.
        rg_isdanger.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (((RadioButton) group.getChildAt(0)).isChecked()) {// 是
                    ll_isdanger.setVisibility(View.VISIBLE);
                } else if (((RadioButton) group.getChildAt(1)).isChecked()) {// 否
                    ll_isdanger.setVisibility(View.GONE);
                }
            }
        });
        // Listeners are attached before any network load starts, so the refresh buttons work even
        // while the first loads are pending.
        setClickListeners();
        // Creates the adapters and starts the loads. Their callbacks run later, so the dynamic
        // spinners stay empty, and their selected item null, until responses arrive.
        initSpinnerData();
        return view;
    }

    /**
     * Each dynamic spinner gets an empty list and adapter before its loader runs. The success
     * callback therefore always finds a non-null list and adapter to refill, whether on first load
     * or on refresh.
     */
    private void initSpinnerData() {
        // The only spinner with fixed content. It has no loader or refresh button.
        typeAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.vehicle_type));
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_vehicle_type.setAdapter(typeAdapter);// 车辆类型填充

        powerList = new ArrayList<String>();
        powerAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, powerList);
        powerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_power.setAdapter(powerAdapter);// 发动机马力填充
        // Each loader runs only after its adapter is set on the spinner.
        initPower();

        bridgeList = new ArrayList<String>();
        bridgeAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, bridgeList);
        bridgeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_vehicle_bridge.setAdapter(bridgeAdapter);// 车辆桥数填充
        initVehicleBridge();

        brandList = new ArrayList<String>();
        brandAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, brandList);
        brandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_vehicle_brand.setAdapter(brandAdapter);// 车辆品牌填充
        initVehicleBrand();

        insuranceList = new ArrayList<String>();
        insuranceAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, insuranceList);
        insuranceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_insurance_name.setAdapter(insuranceAdapter);// 保险公司名称填充
        initInsurance();
    }

    /**
     * Every view listed here dispatches to onClick by id. A new tappable view needs both a line
     * here and a case in onClick.
     */
    private void setClickListeners() {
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

    /**
     * Required by OnTabReSelectListener. Reselecting the tab does nothing in this fragment.
     */
    @Override
    public void onTabReSelect() {
    }

    /**
     * One dispatcher for all views registered in setClickListeners. Plate fields launch code
     * input, refresh buttons reload one spinner, date views open a picker, photo frames start the
     * camera and the submit button validates and sends.
     */
    @Override
    public void onClick(View v) {
        HandlerListener handlerListener;
        switch (v.getId()) {
            // Request code 16 sends the result to et_vehicle_no in onActivityResult, and 17
            // (below) to et_plate_no. Both launches pass type 2 and selectColor true to
            // InputCodeActivity.
            case R.id.et_vehicle_no:// 车牌号
                Intent intent = new Intent(getActivity(), InputCodeActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("selectColor", true);
                startActivityForResult(intent, 16);
                break;
            case R.id.et_plate_no:// 挂车牌号
                Intent intent2 = new Intent(getActivity(), InputCodeActivity.class);
                intent2.putExtra("type", 2);
                intent2.putExtra("selectColor", true);
                startActivityForResult(intent2, 17);
                break;
            // Refresh reruns the same loader. The old list stays visible until the new response
            // clears and refills it.
            case R.id.ib_refresh_power:// 重新获取发动机马力
                initPower();
                break;
            case R.id.ib_refresh_bridge:// 重新获取车的桥数
                initVehicleBridge();
                break;
            case R.id.ib_refresh_brand:// 重新获取车的品牌
                initVehicleBrand();
                break;
            case R.id.tv_register_time:// 注册时间
                // A new DatePickerUtil is made for each tap and writes the picked date into the
                // view passed in.
                DatePickerUtil datePickerUtil1 = new DatePickerUtil();
                datePickerUtil1.selectDate(getActivity(), tv_register_time, "输入车辆注册日期");
                break;
            case R.id.ib_refresh_insurance:// 重新获取保险公司名称
                initInsurance();
                break;
            case R.id.tv_insurance_starttime:// 保险起始时间
                DatePickerUtil datePickerUtil2 = new DatePickerUtil();
                datePickerUtil2.selectDate(getActivity(), tv_insurance_starttime, "起始日期");
                break;
            case R.id.tv_insurance_endtime:// 保险结束时间
                DatePickerUtil datePickerUtil3 = new DatePickerUtil();
                datePickerUtil3.selectDate(getActivity(), tv_insurance_endtime, "截止日期");
                break;
            // Checks run top to bottom and stop at the first failure. break leaves the switch, so
            // one message is shown per tap and no request is built.
            case R.id.btn_submit:// 提交按钮
                if (StringUtils.isEmpty(et_vehicle_no.getText().toString())) {
                    UIHelper.showMessage(getActivity(), "请输入车牌号");
                    break;
                }
                if (StringUtils.isEmpty(et_vehicleframe_no.getText().toString())) {
                    UIHelper.showMessage(getActivity(), "请输入车架号");
                    break;
                }
                if (StringUtils.isEmpty(et_plate_no.getText().toString())) {
                    UIHelper.showMessage(getActivity(), "请输入挂车牌号");
                    break;
                }
                // A spinner whose list has not loaded yet has no selection, so the null test comes
                // before the placeholder comparison.
                if (spinner_power.getSelectedItem() == null || spinner_power.getSelectedItem().equals("请选择")) {
                    UIHelper.showMessage(getActivity(), "请选择发动机马力");
                    break;
                }
                if (spinner_vehicle_bridge.getSelectedItem() == null || spinner_vehicle_bridge.getSelectedItem().equals("请选择")) {
                    UIHelper.showMessage(getActivity(), "请选择车辆桥数");
                    break;
                }
                if (spinner_vehicle_brand.getSelectedItem() == null || spinner_vehicle_brand.getSelectedItem().equals("请选择")) {
                    UIHelper.showMessage(getActivity(), "请选择车辆品牌");
                    break;
                }
                // No null test here, because this spinner is filled from a resource array when it
                // is created.
                if (spinner_vehicle_type.getSelectedItem().equals("请选择")) {
                    UIHelper.showMessage(getActivity(), "请选择车辆类型");
                    break;
                }
                if (StringUtils.isEmpty(et_vehicle_weight.getText().toString())) {
                    UIHelper.showMessage(getActivity(), "请输入车体自重");
                    break;
                }
                if (StringUtils.isEmpty(et_vehicle_load.getText().toString())) {
                    UIHelper.showMessage(getActivity(), "请输入载重");
                    break;
                }
                if (StringUtils.isEmpty(tv_register_time.getText().toString())) {
                    UIHelper.showMessage(getActivity(), "请输入车辆注册日期");
                    break;
                }
                if (StringUtils.isEmpty(et_vehicle_phone.getText().toString())) {
                    UIHelper.showMessage(getActivity(), "请输入随车电话");
                    break;
                }
                // Neither button checked counts as unanswered. The group itself starts with no
                // selection unless the layout sets one.
                if (!((RadioButton) rg_isdanger.getChildAt(0)).isChecked() &&
                        !((RadioButton) rg_isdanger.getChildAt(1)).isChecked()) {
                    UIHelper.showMessage(getActivity(), "请选择危险品资质");
                    break;
                }
                if (!((RadioButton) rg_iscustom_vehicle.getChildAt(0)).isChecked() &&
                        !((RadioButton) rg_iscustom_vehicle.getChildAt(1)).isChecked()) {
                    UIHelper.showMessage(getActivity(), "请选择是否海关监管车");
                    break;
                }
                if (spinner_insurance_name.getSelectedItem() == null || spinner_insurance_name.getSelectedItem().equals("请选择")) {
                    UIHelper.showMessage(getActivity(), "请选择保险公司名称");
                    break;
                }
                if (StringUtils.isEmpty(et_insurance_no.getText().toString())) {
                    UIHelper.showMessage(getActivity(), "请输入保单号");
                    break;
                }
                if (StringUtils.isEmpty(tv_insurance_starttime.getText().toString())) {
                    UIHelper.showMessage(getActivity(), "起始日期不能为空");
                    break;
                }
                if (StringUtils.isEmpty(tv_insurance_endtime.getText().toString())) {
                    UIHelper.showMessage(getActivity(), "截止日期不能为空");
                    break;
                }
                // Callbacks for the save request. onStart shows a non-cancelable dialog, and both
                // outcomes dismiss it. Codes "00000" and "11111" show the server message as a
                // toast, any other code only dismisses the dialog, and transport failure shows the
                // error text.
                handlerListener = new HandlerListener() {

                    @Override
                    public void onSuccess(ResponseObj responseObj) {
                        L.i("record_apply_onsuccess", responseObj.message + "");
                        progressDialog.dismiss();
                        if (responseObj.code.equals("00000")) {
                            Toast.makeText(getActivity(), responseObj.message, Toast.LENGTH_SHORT).show();
                        } else if (responseObj.code.equals("11111")) {
                            Toast.makeText(getActivity(), responseObj.message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("正在提交,请稍后...");
                        progressDialog.show();
                    }

                    @Override
                    public void onFailure(String error) {
                        L.i("record_apply_onfailure", error);
                        UIHelper.showMessage(getActivity(), error);
                        progressDialog.dismiss();
                    }

                };
                // Built only after every check passes. Photo URLs are not validated, so any slot
                // whose upload has not finished is sent as null.
                VehicleRecordRequest recordRequest = new VehicleRecordRequest();
                recordRequest.carNumber = et_vehicle_no.getText().toString().trim();
                recordRequest.vin = et_vehicleframe_no.getText().toString().trim();
                recordRequest.plateNumber = et_plate_no.getText().toString().trim();
                // Parses the selected power text. For example, an entry "300" built from
                // powerNumber becomes enginePower 300.
                recordRequest.enginePower = Integer.parseInt((String)spinner_power.getSelectedItem());
                // Bridge count is sent the same way as power: the selected text is parsed back to
                // an int.
                recordRequest.bridgeNumber = Integer.parseInt((String)spinner_vehicle_bridge.getSelectedItem());
                // 下拉列表第0项为"请选择"，因此位置减1
                recordRequest.brand = Integer.parseInt(jyBrands.get(spinner_vehicle_brand.getSelectedItemPosition() - 1).getId());
                // Example: the second entry (position 1) is sent as workType 0.
                recordRequest.workType = spinner_vehicle_type.getSelectedItemPosition() - 1;
                // Throws NumberFormatException if the text is not a plain integer. The emptiness
                // check above does not test the format.
                recordRequest.lightWeight = Integer.parseInt(et_vehicle_weight.getText().toString().trim());
                recordRequest.vehicleLoad = Integer.parseInt(et_vehicle_load.getText().toString().trim());
                recordRequest.recordDate = tv_register_time.getText().toString().trim();
                recordRequest.phone = et_vehicle_phone.getText().toString().trim();
                // Validation guarantees one of the two buttons is checked, so one branch always
                // assigns.
                if (((RadioButton) rg_isdanger.getChildAt(0)).isChecked()) {//是
                    recordRequest.isDangerAptitude = 1;
                } else if (((RadioButton) rg_isdanger.getChildAt(1)).isChecked()) {//否
                    recordRequest.isDangerAptitude = 0;
                }
                // Whatever the last successful danger upload stored, or null. It is sent even when
                // the "no" button is checked.
                recordRequest.dangerAptitudeImage = dangerImageUrl;
                if (((RadioButton) rg_iscustom_vehicle.getChildAt(0)).isChecked()) {//是
                    recordRequest.isThrowAptitude = 1;
                } else if (((RadioButton) rg_iscustom_vehicle.getChildAt(1)).isChecked()) {//否
                    recordRequest.isThrowAptitude = 0;
                }
                recordRequest.carImage = vehicle45ImageUrl;
                recordRequest.registrationImage = lisenceImageUrl;
                recordRequest.certificateImage = roadImageUrl;
                // Same offset of one as brand: insurer spinner position p reads jyInsurances entry
                // p-1.
                recordRequest.insuranceId = Integer.parseInt(jyInsurances.get(spinner_insurance_name.getSelectedItemPosition() - 1).getId());
                recordRequest.insuranceNumber = et_insurance_no.getText().toString().trim();
                // The insurance dates come from the view tags, while the registration date above
                // uses the visible text.
                recordRequest.insuranceStartdate = tv_insurance_starttime.getTag().toString().trim();
                recordRequest.insuranceEnddate = tv_insurance_endtime.getTag().toString().trim();
                recordRequest.insuranceImage = insuranceImageUrl;
                // The current user from AppContext supplies the member and user identity fields.
                // Submit uses it without a null check.
                User user = AppContext.getInstance().currentUser();
                recordRequest.memberId = user.memberId;
                recordRequest.memberName = user.memberName;
                recordRequest.userId = user.userId;
                recordRequest.userName = user.contactname;
                // The request object and listener are handed to the host activity, which issues
                // the POST and drives the listener callbacks.
                baseActivity.sendRequest(HttpRequest.HttpMethod.POST, "https://api.freight-yard.example/jyApp/regapprove/save.do", recordRequest, handlerListener);
                break;
            // takePicture runs before imgNum is set. This still works because the camera result
            // arrives later through onActivityResult, by which time imgNum holds this slot. If
            // takePicture returns early for missing storage, imgNum is still updated.
            case R.id.fl_danger_photo:// 危险品资质
                takePicture();
                imgNum = 1;
                break;
            case R.id.fl_vehicle45_photo:// 车辆45度
                takePicture();
                imgNum = 2;
                break;
            case R.id.fl_lisence_photo:// 车辆行驶证
                takePicture();
                imgNum = 3;
                break;
            case R.id.fl_road_photo:// 道路运输证
                takePicture();
                imgNum = 4;
                break;
            case R.id.fl_vehicle_insurance:// 车辆商业保险
                takePicture();
                imgNum = 5;
                break;
            default:
                break;
        }
    }

    /**
     * On code "00000" it clears both lists, replaces jyInsurances with the parsed items, adds each
     * abbreviation and inserts the placeholder at 0. Three insurers, for example, give four
     * spinner entries. Other codes show the server message and keep the old lists, and transport
     * failure only restores the refresh button.
     */
    private void initInsurance() {// 获取保险公司名称
        String url = "https://api.freight-yard.example/jyApp/insurance/getInsuranceCompany.do";
        // BaseActivity.httpUtils is a static client shared by every request in this class.
        BaseActivity.httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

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
                ResponseObj responseObj = JsonUtils.fromJson(responseInfo.result, ResponseObj.class);
                // The constant comes first in equals, so a null code takes the else branch instead
                // of throwing.
                if ("00000".equals(responseObj.code)) {
                    insuranceList.clear();
                    // jyInsurances is cleared and then reassigned to the parsed list. Only the new
                    // list is read afterwards.
                    jyInsurances.clear();
                    jyInsurances = JsonParse.getListsFromJson(responseInfo.result, JyInsurance.class);
                    for (int i = 0; i < jyInsurances.size(); i++) {
                        insuranceList.add(jyInsurances.get(i).abbreviation);
                    }
                    // Inserting through the adapter puts the placeholder into insuranceList
                    // itself, which creates the offset of one used at submit.
                    insuranceAdapter.insert("请选择", 0);
                    insuranceAdapter.notifyDataSetChanged();
                } else {
                    UIHelper.showMessage(getActivity(), responseObj.message);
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
     * Same flow as initInsurance: brandName fills brandList, jyBrands keeps the items for their
     * ids, and the placeholder goes to index 0.
     */
    private void initVehicleBrand() {// 获取车辆品牌
        String url = "https://api.freight-yard.example/jyApp/regapprove/getBrand.do";
        BaseActivity.httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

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
                ResponseObj responseObj = JsonUtils.fromJson(responseInfo.result, ResponseObj.class);
                if ("00000".equals(responseObj.code)) {
                    brandList.clear();
                    jyBrands.clear();
                    jyBrands = JsonParse.getListsFromJson(responseInfo.result, JyBrand.class);
                    for (int i = 0; i < jyBrands.size(); i++) {
                        brandList.add(jyBrands.get(i).brandName);
                    }
                    // Keeps brand entry i+1 aligned with jyBrands entry i.
                    brandAdapter.insert("请选择", 0);
                    brandAdapter.notifyDataSetChanged();
                } else {
                    UIHelper.showMessage(getActivity(), responseObj.message);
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
     * Only the number texts are kept, with no model list, because submit parses the selected text
     * back to an int instead of looking up an id.
     */
    private void initVehicleBridge() {// 获取车辆桥数
        String url = "https://api.freight-yard.example/jyApp/regapprove/getBridgeNumber.do";
        BaseActivity.httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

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
                ResponseObj responseObj = JsonUtils.fromJson(responseInfo.result, ResponseObj.class);
                if ("00000".equals(responseObj.code)) {
                    bridgeList.clear();
                    List<JyBridgeNumber> jyBridgeNumbers = JsonParse.getListsFromJson(responseInfo.result, JyBridgeNumber.class);
                    for (int i = 0; i < jyBridgeNumbers.size(); i++) {
                        bridgeList.add(jyBridgeNumbers.get(i).number + "");
                    }
                    bridgeAdapter.insert("请选择", 0);
                    bridgeAdapter.notifyDataSetChanged();
                } else {
                    UIHelper.showMessage(getActivity(), responseObj.message);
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
     * Same pattern as initVehicleBridge, using powerNumber values as the entries.
     */
    private void initPower() {// 获取发动机马力
        String url = "https://api.freight-yard.example/jyApp/regapprove/getEnginePower.do";
        BaseActivity.httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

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
                ResponseObj responseObj = JsonUtils.fromJson(responseInfo.result, ResponseObj.class);
                if ("00000".equals(responseObj.code)) {
                    powerList.clear();
                    List<JyEnginePower> jyEnginePowers = JsonParse.getListsFromJson(responseInfo.result, JyEnginePower.class);
                    for (int i = 0; i < jyEnginePowers.size(); i++) {
                        powerList.add(jyEnginePowers.get(i).powerNumber + "");
                    }
                    // Placeholder at 0, so an untouched spinner fails the "请选择" check at submit.
                    powerAdapter.insert("请选择", 0);
                    powerAdapter.notifyDataSetChanged();
                } else {
                    UIHelper.showMessage(getActivity(), responseObj.message);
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
     * Photo slot 1 to 5 from the last tapped frame. The worker thread in onActivityResult reads it
     * to choose the upload target, and it becomes the preview message's what. It is 0 until a
     * frame is tapped.
     */
    private int imgNum;

    /**
     * Reserves a file under the external storage directory in qdg_container/camera/, named qdg_
     * plus a yyyyMMddHHmmss timestamp plus .jpg, records its path in mImage and asks a camera app
     * to write the photo there.
     */
    public void takePicture() {
        String savePath = "";
        // Only a mounted external storage yields a path. Otherwise savePath stays empty and the
        // method shows a toast and returns without launching the camera.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            savePath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                    "/qdg_container/camera/";
            File savedir = new File(savePath);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        }
        if (StringUtils.isEmpty(savePath)) {
            UIHelper.showToastShort(getActivity(), "无法保存照片，请检查SD卡是否挂载");
            return;
        }

        // The timestamp has one-second resolution, so two captures within the same second use the
        // same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String fileName = "qdg_" + timeStamp + ".jpg";// 照片命名
        File out = new File(savePath, fileName);
        Uri uri = Uri.fromFile(out);
        // Set before the camera starts. onActivityResult reads it to find the full-size photo, and
        // each later capture overwrites it.
        this.mImage = savePath + fileName;// 该照片的绝对路径
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request code 1 falls into the default branch of onActivityResult, which handles every
        // code other than 16 and 17.
        startActivityForResult(intent, 1);
    }

    private String mImage;

    /**
     * Thumbnail file last uploaded for each slot. Each is reassigned when its slot gets a new
     * photo.
     */
    private File mImageFileDanger;
    private File mImageFile45;
    private File mImageFileLisence;
    private File mImageFileRoad;
    private File mImageFileInsurance;

    /**
     * Results other than RESULT_OK are ignored. Codes 16 and 17 fill the plate fields on the UI
     * thread, and every other code starts the image thread.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 16:
                    if (data != null) {
                        // A null intent leaves the field unchanged. Otherwise the "code" extra
                        // replaces its text, even when that extra is null.
                        String code = data.getStringExtra("code");
                        et_vehicle_no.setText(code);
                    }
                    break;
                case 17:
                    if (data != null) {
                        String plateCode = data.getStringExtra("code");
                        et_plate_no.setText(plateCode);
                    }
                    break;
                default:
                    // Decoding, thumbnail writing and upload dispatch run on a new thread so the
                    // UI thread is not blocked. The bitmap reaches the views only through
                    // mImageHandler.
                    new Thread() {

                        private String selectedImagePath;

                        public void run() {
                            Bitmap bitmap = null;
                            // Request code 0 takes an image URI from the returned intent. A
                            // resolvable file path replaces mImage, otherwise the bitmap is loaded
                            // from the URI directly. Other codes rely on mImage as set by
                            // takePicture.
                            if (requestCode == 0) {
                                if (data == null)
                                    return;
                                Uri selectedImageUri = data.getData();
                                if (selectedImageUri != null) {
                                    selectedImagePath = ImageUtils.getImagePath(selectedImageUri, getActivity());
                                }
                                if (selectedImagePath != null) {
                                    mImage = selectedImagePath;
                                } else {
                                    bitmap = ImageUtils.loadPicasaImageFromGalley(selectedImageUri, getActivity());
                                }
                            }

                            // A bitmap from the code-0 branch skips this step. Otherwise a reduced
                            // bitmap of mImage, loaded with arguments 500 and 300, serves as the
                            // preview.
                            if (bitmap == null && !StringUtils.isEmpty(mImage)) {
                                bitmap = ImageUtils.loadImgThumbnail(mImage, 500, 300);
                            }

                            // Without a bitmap nothing is uploaded and no preview is posted.
                            if (bitmap != null) {
                                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                                        "/qdg_container/thumb/";
                                File savedir = new File(savePath);
                                if (!savedir.exists()) {
                                    savedir.mkdirs();
                                }
                                // Example: with mImage ending in qdg_X.jpg, largeFilePath is
                                // thumb/qdg_X.jpg. That name does not start with thumb_, so the
                                // else branch looks for thumb/thumb_qdg_X.jpg.
                                String largeFileName = FileUtils.getFileName(mImage);// 原始文件名
                                String largeFilePath = savePath + largeFileName;// 缩略图目录下的同名文件路径
                                // Covers a source that is already a thumb_ file present in the
                                // thumb directory; that file is uploaded as is.
                                if (largeFileName.startsWith("thumb_") && (new File(largeFilePath)).exists()) {
                                    mImageThumbnail = largeFilePath;
                                    // The slot decides which File field is set and which upload
                                    // runs. An imgNum outside 1 to 5 uploads nothing but still
                                    // posts a message that the handler ignores.
                                    switch (imgNum) {
                                        case 1:
                                            mImageFileDanger = new File(mImageThumbnail);
                                            getDangerImageUploadUrl(mImageFileDanger);
                                            break;
                                        case 2:
                                            mImageFile45 = new File(mImageThumbnail);
                                            get45ImageUploadUrl(mImageFile45);
                                            break;
                                        case 3:
                                            mImageFileLisence = new File(mImageThumbnail);
                                            getLisenceImageUploadUrl(mImageFileLisence);
                                            break;
                                        case 4:
                                            mImageFileRoad = new File(mImageThumbnail);
                                            getRoadImageUploadUrl(mImageFileRoad);
                                            break;
                                        case 5:
                                            mImageFileInsurance = new File(mImageThumbnail);
                                            getInsuranceImageUploadUrl(mImageFileInsurance);
                                            break;

                                        default:
                                            break;
                                    }
                                } else {
                                    String thumbFileName = "thumb_" + largeFileName;// 缩略图文件名
                                    mImageThumbnail = savePath + thumbFileName;// 生成的缩略图路径
                                    // A thumbnail left by an earlier photo with the same source
                                    // name is uploaded without being regenerated.
                                    if ((new File(mImageThumbnail)).exists()) {
                                        switch (imgNum) {
                                            case 1:
                                                mImageFileDanger = new File(mImageThumbnail);
                                                getDangerImageUploadUrl(mImageFileDanger);
                                                break;
                                            case 2:
                                                mImageFile45 = new File(mImageThumbnail);
                                                get45ImageUploadUrl(mImageFile45);
                                                break;
                                            case 3:
                                                mImageFileLisence = new File(mImageThumbnail);
                                                getLisenceImageUploadUrl(mImageFileLisence);
                                                break;
                                            case 4:
                                                mImageFileRoad = new File(mImageThumbnail);
                                                getRoadImageUploadUrl(mImageFileRoad);
                                                break;
                                            case 5:
                                                mImageFileInsurance = new File(mImageThumbnail);
                                                getInsuranceImageUploadUrl(mImageFileInsurance);
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        // The upload starts only after createImageThumbnail
                                        // returns. If it throws IOException, nothing is uploaded,
                                        // and no preview message is sent either.
                                        try {
                                            // Writes a new thumbnail of mImage to mImageThumbnail
                                            // using arguments 800 and 80, before the slot switch
                                            // below uploads it.
                                            ImageUtils.createImageThumbnail(getActivity(), mImage, mImageThumbnail, 800,
                                                    80);
                                            switch (imgNum) {
                                                case 1:
                                                    mImageFileDanger = new File(mImageThumbnail);
                                                    getDangerImageUploadUrl(mImageFileDanger);
                                                    break;
                                                case 2:
                                                    mImageFile45 = new File(mImageThumbnail);
                                                    get45ImageUploadUrl(mImageFile45);
                                                    break;
                                                case 3:
                                                    mImageFileLisence = new File(mImageThumbnail);
                                                    getLisenceImageUploadUrl(mImageFileLisence);
                                                    break;
                                                case 4:
                                                    mImageFileRoad = new File(mImageThumbnail);
                                                    getRoadImageUploadUrl(mImageFileRoad);
                                                    break;
                                                case 5:
                                                    mImageFileInsurance = new File(mImageThumbnail);
                                                    getInsuranceImageUploadUrl(mImageFileInsurance);
                                                    break;

                                                default:
                                                    break;
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            return;
                                        }
                                    }
                                }
                                // The preview is posted once an upload has been started. A
                                // photo shown on screen does not mean its URL has been set.
                                Message msg = new Message();
                                // what carries the slot so the handler picks the matching
                                // ImageView. obj is the preview bitmap, not the uploaded
                                // thumbnail.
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
     * Uploads one image as the multipart part "file". The returned value is stored only when the
     * code is "00000" and ImageTrans.success is true. On failure the message is logged and shown, and
     * the URL field keeps whatever it held before.
     */
    protected void getDangerImageUploadUrl(File mImageFileDanger) {
        RequestParams params = new RequestParams();
        // The image goes up as the only body part, named "file".
        params.addBodyParameter("file", mImageFileDanger);
        String url = "https://api.freight-yard.example/common/upload/uploadPhoto.do";
        BaseActivity.httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        L.i("record_image_test", responseInfo.result);
                        ResponseObj responseObj = JsonUtils.fromJson(responseInfo.result, ResponseObj.class);
                        // Only code "00000" with success true sets dangerImageUrl. The "11111"
                        // branch and the catch-all show the same message.
                        if ("00000".equals(responseObj.code)) {
                            ImageTrans imageTrans = JsonParse.getBeanFromJson(responseInfo.result, ImageTrans.class);
                            if (imageTrans.success) {
                                dangerImageUrl = imageTrans.value;
                            }
                        } else if (responseObj.code.equals("11111")) {
                            UIHelper.showMessage(getActivity(), "图片上传失败，请重新拍照");
                        } else {
                            UIHelper.showMessage(getActivity(), "图片上传失败，请重新拍照");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        L.i("record_image_onfailure", msg);
                        UIHelper.showMessage(getActivity(), "图片上传失败，请重新拍照");
                    }
                });

    }

    /**
     * Same flow as the danger upload, storing into vehicle45ImageUrl. It tests "11111" separately
     * but shows the identical message.
     */
    protected void get45ImageUploadUrl(File mImageFile45) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", mImageFile45);
        String url = "https://api.freight-yard.example/common/upload/uploadPhoto.do";
        BaseActivity.httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        L.i("record_image_test", responseInfo.result);
                        ResponseObj responseObj = JsonUtils.fromJson(responseInfo.result, ResponseObj.class);
                        if ("00000".equals(responseObj.code)) {
                            ImageTrans imageTrans = JsonParse.getBeanFromJson(responseInfo.result, ImageTrans.class);
                            if (imageTrans.success) {
                                // Overwrites any earlier 45-degree URL, so a retaken photo
                                // replaces the previous result once its upload succeeds.
                                vehicle45ImageUrl = imageTrans.value;
                            }
                        } else if (responseObj.code.equals("11111")) {
                            UIHelper.showMessage(getActivity(), "图片上传失败，请重新拍照");
                        } else {
                            UIHelper.showMessage(getActivity(), "图片上传失败，请重新拍照");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        L.i("record_image_onfailure", msg);
                        UIHelper.showMessage(getActivity(), "图片上传失败，请重新拍照");
                    }
                });

    }

    /**
     * Same flow; the result goes to lisenceImageUrl. Code "11111" is not checked separately here,
     * so every code other than "00000" is handled alike.
     */
    protected void getLisenceImageUploadUrl(File mImageFileLisence) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", mImageFileLisence);
        String url = "https://api.freight-yard.example/common/upload/uploadPhoto.do";
        BaseActivity.httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        L.i("record_image_test", responseInfo.result);
                        ResponseObj responseObj = JsonUtils.fromJson(responseInfo.result, ResponseObj.class);
                        if ("00000".equals(responseObj.code)) {
                            ImageTrans imageTrans = JsonParse.getBeanFromJson(responseInfo.result, ImageTrans.class);
                            if (imageTrans.success) {
                                // Set only when success is true. With code "00000" and success
                                // false, nothing changes and no message is shown.
                                lisenceImageUrl = imageTrans.value;
                            }
                        } else {
                            UIHelper.showMessage(getActivity(), "图片上传失败，请重新拍照");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        L.i("record_image_onfailure", msg);
                        UIHelper.showMessage(getActivity(), "图片上传失败，请重新拍照");
                    }
                });

    }

    /**
     * Same flow as getLisenceImageUploadUrl, storing into roadImageUrl.
     */
    protected void getRoadImageUploadUrl(File mImageFileRoad) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", mImageFileRoad);
        String url = "https://api.freight-yard.example/common/upload/uploadPhoto.do";
        BaseActivity.httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        L.i("record_image_test", responseInfo.result);
                        ResponseObj responseObj = JsonUtils.fromJson(responseInfo.result, ResponseObj.class);
                        if ("00000".equals(responseObj.code)) {
                            ImageTrans imageTrans = JsonParse.getBeanFromJson(responseInfo.result, ImageTrans.class);
                            if (imageTrans.success) {
                                roadImageUrl = imageTrans.value;
                            }
                        } else {
                            UIHelper.showMessage(getActivity(), "图片上传失败，请重新拍照");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        L.i("record_image_onfailure", msg);
                        UIHelper.showMessage(getActivity(), "图片上传失败，请重新拍照");
                    }
                });

    }

    /**
     * Same flow as getLisenceImageUploadUrl, storing into insuranceImageUrl.
     */
    protected void getInsuranceImageUploadUrl(File mImageFileInsurance) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", mImageFileInsurance);
        String url = "https://api.freight-yard.example/common/upload/uploadPhoto.do";
        BaseActivity.httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        L.i("record_image_test", responseInfo.result);
                        ResponseObj responseObj = JsonUtils.fromJson(responseInfo.result, ResponseObj.class);
                        if ("00000".equals(responseObj.code)) {
                            ImageTrans imageTrans = JsonParse.getBeanFromJson(responseInfo.result, ImageTrans.class);
                            if (imageTrans.success) {
                                insuranceImageUrl = imageTrans.value;
                            }
                        } else {
                            UIHelper.showMessage(getActivity(), "图片上传失败，请重新拍照");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        L.i("record_image_onfailure", msg);
                        UIHelper.showMessage(getActivity(), "图片上传失败，请重新拍照");
                    }
                });

    }

    /**
     * Path of the thumbnail picked for the most recent photo. It is written on the worker thread
     * just before the matching upload.
     */
    private String mImageThumbnail;

    /**
     * The five upload results. Each is null until its first successful upload, is replaced by
     * later ones and is read by submit.
     */
    private String lisenceImageUrl;

    private String roadImageUrl;

    private String insuranceImageUrl;

    private String vehicle45ImageUrl;

    private String dangerImageUrl;

    /**
     * Created without an explicit Looper, so it binds to the thread that constructs the fragment.
     * The worker thread posts here so ImageView updates run on that thread.
     */
    private final Handler mImageHandler = new Handler() {

        public void handleMessage(Message msg) {
            // Each slot number shows its own preview. Messages with a null bitmap or a slot
            // outside 1 to 5 are ignored.
            if (msg.what == 1 && msg.obj != null) {
                iv_danger_photo.setImageBitmap((Bitmap) msg.obj);
                iv_danger_photo.setVisibility(View.VISIBLE);
            } else if (msg.what == 2 && msg.obj != null) {
                iv_vehicle45_photo.setImageBitmap((Bitmap) msg.obj);
                iv_vehicle45_photo.setVisibility(View.VISIBLE);
            } else if (msg.what == 3 && msg.obj != null) {
                iv_lisence_photo.setImageBitmap((Bitmap) msg.obj);
                iv_lisence_photo.setVisibility(View.VISIBLE);
            } else if (msg.what == 4 && msg.obj != null) {
                iv_road_photo.setImageBitmap((Bitmap) msg.obj);
                iv_road_photo.setVisibility(View.VISIBLE);
            } else if (msg.what == 5 && msg.obj != null) {
                iv_vehicle_insurance.setImageBitmap((Bitmap) msg.obj);
                iv_vehicle_insurance.setVisibility(View.VISIBLE);
            }
        }
    };

}
