/*
 * Screen for assigning a vehicle, a driver and delivery details to the set of ids passed in the
 * launching intent under "txmIds". On creation it binds the views and builds four spinners. Each
 * spinner is backed by a string list whose index 0 is a placeholder, and each is filled by its own
 * GET request. Parallel bean lists are kept beside the spinners, so spinner position p maps to
 * bean index p - 1. Submitting validates the selections, then checkDriver posts a JSON check
 * request, and its success path hands the same request object to assignDriver for the final POST.
 * The four address-code fields are filled either from the address spinner or from
 * AddressSelectActivity's result, and both submit requests read them.
 */
package com.velvabex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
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
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.AppAssignDriverAo;
import com.velvabex.bean.Area;
import com.velvabex.bean.City;
import com.velvabex.bean.JyAddress;
import com.velvabex.bean.JyCommonCar;
import com.velvabex.bean.JyCommonDriver;
import com.velvabex.bean.Province;
import com.velvabex.bean.Station;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.DatePickerUtil;
import com.velvabex.utils.JsonParse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class AssignVehicleActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.spinner_vehicle)
	Spinner spinner_vehicle;
	@ViewInject(R.id.spinner_driver)
	Spinner spinner_driver;
	@ViewInject(R.id.et_price)
	EditText et_price;
	@ViewInject(R.id.spinner_address)
	Spinner spinner_address;
	@ViewInject(R.id.et_delivery_address)
	EditText et_delivery_address;
	@ViewInject(R.id.et_delivery_company)
	EditText et_delivery_company;
	@ViewInject(R.id.et_contact)
	EditText et_contact;
	@ViewInject(R.id.et_contact_phone)
	EditText et_contact_phone;
	@ViewInject(R.id.tv_arrive_time)
	TextView tv_arrive_time;
	@ViewInject(R.id.et_delivery_remark)
	EditText et_delivery_remark;

	@ViewInject(R.id.pb_vehicle)
	ProgressBar pb_vehicle;
	@ViewInject(R.id.ib_refresh_vehicle)
	ImageButton ib_refresh_vehicle;
	@ViewInject(R.id.ib_refresh_driver)
	ImageButton ib_refresh_driver;
	@ViewInject(R.id.pb_driver)
	ProgressBar pb_driver;
	@ViewInject(R.id.pb_address)
	ProgressBar pb_address;
	@ViewInject(R.id.ib_refresh_address)
	ImageButton ib_refresh_address;
	@ViewInject(R.id.btn_reset)
	Button btn_reset;
	@ViewInject(R.id.btn_assign)
	Button btn_assign;
	@ViewInject(R.id.btn_cancel)
	Button btn_cancel;
	/**
	 * Shared by checkDriver and assignDriver: shown when the check request starts and dismissed on
	 * any failure or final response, so it can stay visible across both requests.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Display strings for the vehicle spinner. The adapter wraps this same list, so clearing it
	 * and calling notifyDataSetChanged changes what the spinner shows.
	 */
	private List<String> vehicleList;
	private ArrayAdapter<String> vehicleAdapter;

	private List<String> driverList;
	private ArrayAdapter<String> driverAdapter;

	private List<String> addressList;
	private ArrayAdapter<String> addressAdapter;

	/**
	 * Vehicle beans aligned with vehicleList minus its placeholder. After a load, only cars with a
	 * non-empty carNumber remain, so spinner position p reads index p - 1.
	 */
	private List<JyCommonCar> jyCommonCars = new ArrayList<JyCommonCar>();

	/**
	 * Replaced with a new list on each driver load rather than cleared in place. It stays aligned
	 * with driverList from index 1 onward.
	 */
	private List<JyCommonDriver> jyCommonDrivers = new ArrayList<JyCommonDriver>();

	/**
	 * Saved delivery addresses aligned with addressList minus its placeholder entry.
	 */
	private List<JyAddress> jyAddresses = new ArrayList<JyAddress>();
	/**
	 * Stays null when the intent carries no "txmIds" extra, and is sent in the request as it is.
	 */
	private Integer[] txmIds;
	private User currentUser;
	/**
	 * These four codes travel with the assignment request. A saved-address selection or
	 * onActivityResult sets them; choosing the address placeholder or pressing reset nulls them.
	 */
	private String provinceCode;
	private String cityCode;
	private String districtCode;
	private String detailAddress;

	// 存放站点
	@ViewInject(R.id.spinner_station)
	Spinner spinner_station;
	/**
	 * Station beans aligned with stationList minus its placeholder. Read only when the first radio
	 * option is checked at submit time.
	 */
	private List<Station> stations = new ArrayList<Station>();
	private List<String> stationList;
	private ArrayAdapter<String> stationAdapter;
	@ViewInject(R.id.rg_isbackempty)
	RadioGroup rg_isbackempty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assign_vehicle);
		ViewUtils.inject(this);
		// Converted to an array once, because the request object holds an Integer[].
		ArrayList<Integer> txmsEntrust = getIntent().getIntegerArrayListExtra("txmIds");
		if (txmsEntrust != null) {
			txmIds = txmsEntrust.toArray(new Integer[txmsEntrust.size()]);
		}
		currentUser = AppContext.getInstance().currentUser();
		// Not cancelable, so the user cannot dismiss it while a submit request is running.
		mProgressDialog = new ProgressDialog(this,R.style.dialog1);
		mProgressDialog.setMessage("正在提交...");
		mProgressDialog.setCancelable(false);
		setClickListeners();

		// 初始化下拉框
		initSpinnerData();
		((RadioButton) rg_isbackempty.getChildAt(0)).setChecked(true);
		// Index 0 checked shows the station spinner, and index 2 checked hides it and resets it to
		// the placeholder. Other children cause no change. The default check of child 0 happens
		// before this listener is attached, so it does not run for that first check.
		rg_isbackempty.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (((RadioButton) group.getChildAt(0)).isChecked()) {
					spinner_station.setVisibility(View.VISIBLE);
				} else if (((RadioButton) group.getChildAt(2)).isChecked()) {
					spinner_station.setVisibility(View.INVISIBLE);
					spinner_station.setSelection(0);
				}
			}
		});
		// Position 0 is the placeholder and clears the delivery fields and codes. Any other
		// position copies from jyAddresses at position - 1; for example, position 3 reads the
		// address at index 2.
		spinner_address.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long arg3) {
				if (position == 0) {
					et_delivery_address.setText("");
					et_contact.setText("");
					et_contact_phone.setText("");
					et_delivery_company.setText("");
					provinceCode = null;
					cityCode = null;
					districtCode = null;
					detailAddress = null;
				} else {
					// The field shows the spinner text, which is allAddress + detailAddress, while
					// only detailAddress is kept for the request.
					et_delivery_address.setText((String) adapterView.getSelectedItem());
					et_contact.setText(StringUtils.valueOf(jyAddresses.get(position - 1).consignee));
					et_contact_phone.setText(StringUtils.valueOf(jyAddresses.get(position - 1).phone));
					et_delivery_company.setText(StringUtils.valueOf(jyAddresses.get(position - 1).consigneeCompany));
					provinceCode = jyAddresses.get(position - 1).provinceCode;
					cityCode = jyAddresses.get(position - 1).cityCode;
					districtCode = jyAddresses.get(position - 1).regionCode;
					detailAddress = jyAddresses.get(position - 1).detailAddress;
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		/**
		 * 选择车辆时,默认选择司机
		 */
		spinner_vehicle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long arg3) {
				if (position == 0) {

				} else {
					// When the chosen car has a userName, the first driver with the same userName
					// is selected at i + 1 to skip the placeholder; a match at i = 0 selects
					// position 1. If there is no match, or drivers have not loaded yet, the driver
					// selection is left alone.
					String userName = jyCommonCars.get(position - 1).userName;
					if (!StringUtils.isNotEmpty(userName)) {
						return;
					} else {
						for (int i = 0; i < jyCommonDrivers.size(); i++) {
							if (jyCommonCars.get(position - 1).userName.equals(jyCommonDrivers.get(i).userName)) {
								spinner_driver.setSelection(i + 1);
								break;
							} else {
								continue;
							}
						}
					}
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		et_price.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A lone "0" is cleared with a message, so the price cannot start with zero.
				// Typing "05" is stopped at the first keystroke. Setting the empty text runs this
				// watcher again, but length 0 matches nothing, so it does not loop.
				if (s.length() == 1 && "0".equals(s.toString())) {
					et_price.setText("");
					showMessage("运费首位数字应大于0");
				}
			}
		});
	}

	/**
	 * Every clickable view is routed to this activity's onClick, which dispatches by view id.
	 */
	private void setClickListeners() {
		btn_cancel.setOnClickListener(this);
		btn_reset.setOnClickListener(this);
		btn_assign.setOnClickListener(this);
		tv_arrive_time.setOnClickListener(this);
		ib_refresh_vehicle.setOnClickListener(this);
		ib_refresh_driver.setOnClickListener(this);
		ib_refresh_address.setOnClickListener(this);
		// 选择收货地址的监听
		et_delivery_address.setOnClickListener(this);
	}

	public void onClick(View v) {
		// Dispatches on the clicked view's id; null views are ignored.
		if (v != null) {
			switch (v.getId()) {
			case R.id.tv_arrive_time:
				// 选择预计到达时间
				DatePickerUtil.selectTime(this, tv_arrive_time);
				break;
			case R.id.ib_refresh_vehicle:
				// 刷新车辆
				initVehicle();
				break;
			case R.id.ib_refresh_driver:
				// 刷新司机
				initDriver();
				break;
			case R.id.ib_refresh_address:
				// 刷新地址
				initDeliveryAddress();
				break;
			case R.id.et_delivery_address:
				Intent intent = new Intent(this, AddressSelectActivity.class);
				// Opens the address picker with request code 0XCF. onActivityResult checks only
				// the result code, not this request code.
				startActivityForResult(intent, 0XCF);
				break;
			case R.id.btn_cancel:
				// Cancel returns 0X133 with no extras. A successful assignment returns the same
				// code plus success=true, so the caller tells the two apart by the extra.
				setResult(0X133);
				finish();
				break;
			case R.id.btn_reset:
				clearContent();
				break;
			case R.id.btn_assign:
				// Validation compares the selected item with the placeholder strings, so these
				// must match exactly the text the load handlers insert at index 0. The station is
				// required only when radio child 0 is checked.
				if (spinner_vehicle.getSelectedItem() == null || "请选择车辆".equals(spinner_vehicle.getSelectedItem())) {
					showMessage("请选择车辆");
				} else if (spinner_driver.getSelectedItem() == null || "请选择司机".equals(spinner_driver.getSelectedItem())) {
					showMessage("请选择司机");
				} else if (((RadioButton) rg_isbackempty.getChildAt(0)).isChecked()
						&& (spinner_station.getSelectedItem() == null || "请选择场站".equals(spinner_station.getSelectedItem()))) {
					showMessage("请选择场站");
				} else {
					// 开始校验司机
					checkDriver(spinner_driver.getSelectedItemPosition());
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Puts every spinner back on its placeholder and clears the text fields and address codes. The
	 * radio group keeps its current choice.
	 */
	protected void clearContent() {
		spinner_vehicle.setSelection(0);
		spinner_driver.setSelection(0);
		spinner_address.setSelection(0);
		et_price.setText("");
		et_delivery_address.setText("");
		et_delivery_company.setText("");
		et_contact.setText("");
		et_contact_phone.setText("");
		tv_arrive_time.setText("");
		et_delivery_remark.setText("");
		spinner_station.setSelection(0);
		provinceCode = null;
		cityCode = null;
		districtCode = null;
		detailAddress = null;
	}

	/**
	 * Builds the request object from the current form state. The same instance is later passed to
	 * assignDriver, so both requests carry identical data.
	 */
	private void checkDriver(int position) {
		AppAssignDriverAo aada = new AppAssignDriverAo();
		aada.txmIds = txmIds;
		aada.kcph = (String) spinner_vehicle.getSelectedItem();
		aada.zpqy = currentUser.memberCode;
		aada.userid = currentUser.userId;
		aada.username = currentUser.username;
		// The driver position minus 1 gives the bean index for the ID number.
		aada.sfzh = jyCommonDrivers.get(position - 1).idNumber;
		aada.shdz = et_delivery_address.getText().toString();
		aada.shlxr = et_contact.getText().toString();
		aada.shlxfs = et_contact_phone.getText().toString();
		// 是否返空与站点
		if (((RadioButton) rg_isbackempty.getChildAt(0)).isChecked()) {
			aada.sffkcz = "Y";
			aada.czdm = stations.get(spinner_station.getSelectedItemPosition() - 1).stationCode;
		} else {
			aada.sffkcz = "N";
		}
		aada.shdw = et_delivery_company.getText().toString();
		aada.dcsj = tv_arrive_time.getText().toString();
		aada.price = et_price.getText().toString();
		// An empty remark is sent as "". Otherwise single and double quotes are removed, so He
		// said "ok" becomes He said ok.
		String shbz = et_delivery_remark.getText().toString();
		if (StringUtils.isEmpty(shbz)) {
			shbz = "";
		} else {
			shbz = shbz.replaceAll("'", "").replaceAll("\"", "");
		}
		aada.bz = shbz;
		aada.sheng = provinceCode;
		aada.shi = cityCode;
		aada.qu = districtCode;
		aada.dizhi = detailAddress;
		// The body is the object serialized to JSON in UTF-8. If encoding throws, the body is left
		// unset but the request is still sent.
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(JsonUtils.toJson(aada), "UTF-8"));
			params.setContentType("application/json");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				// Status 0 shows a confirm dialog with the server message. One of its listeners
				// finishes with 0X133 and the other continues to assignDriver. Any other status
				// continues straight to assignDriver while the progress dialog is still showing.
				if ("0".equals(String.valueOf(response.status))) {
					mProgressDialog.dismiss();
					SimpleDialog dialog = new SimpleDialog(AssignVehicleActivity.this, false);
					dialog.show("温馨提示", response.message + "，是否继续？", null, "取消", "继续", null, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							setResult(0X133);
							finish();
						}

					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							assignDriver(aada);
						}
					});
				} else {
					assignDriver(aada);
				}
			}

			@Override
			public void onStart() {
				mProgressDialog.show();
			}

			@Override
			public void onFailure(String msg) {
				mProgressDialog.dismiss();
				showMessage(msg);
			}
		};
		// Checks the chosen driver before the assignment is posted.
		sendRequest(HttpRequest.HttpMethod.POST, "https://app-server.example/v1/api/customer/checkAppointDriver.do", params, listener);

	}

	/**
	 * 提交数据
	 * 
	 * @param aada
	 */
	private void assignDriver(final AppAssignDriverAo aada) {
		// Logs the full JSON payload before posting.
		L.i("uuuuu", JsonUtils.toJson(aada));
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(JsonUtils.toJson(aada), "UTF-8"));
			params.setContentType("application/json");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Ends the flow that checkDriver started: dismisses the shared dialog on every response or
		// failure.
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				mProgressDialog.dismiss();
				// Code "00000" means success. The screen then broadcasts the local action, returns
				// 0X133 with success=true, and closes.
				if ("00000".equals(response.code)) {
					showMessage("指派成功");
					LocalBroadcastManager.getInstance(AssignVehicleActivity.this).sendBroadcast(
							new Intent("com.velvabex_port.assign_success"));
					setResult(0X133, new Intent().putExtra("success", true));
					finish();
				} else {
					SimpleDialog dialog = new SimpleDialog(AssignVehicleActivity.this, false);
					// Any other code shows the server message and leaves the form open so it can
					// be corrected.
					dialog.show(StringUtils.valueOf(response.message), null);
				}
			}

			@Override
			public void onStart() {
				// The dialog may still be showing from checkDriver, so it is shown only when not
				// already visible.
				if (!mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
			}

			@Override
			public void onFailure(String msg) {
				mProgressDialog.dismiss();
				showMessage(msg);
			}
		};
		sendRequest(HttpRequest.HttpMethod.POST, "https://app-server.example/v1/api/customer/appointDriver.do", params, listener);
	}

	/**
	 * Each adapter wraps its own list before its load request fires. The four requests are
	 * independent and may finish in any order, which is why the vehicle listener tolerates an
	 * empty driver list.
	 */
	private void initSpinnerData() {
		vehicleList = new ArrayList<String>();
		vehicleAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, vehicleList);
		vehicleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_vehicle.setAdapter(vehicleAdapter);
		initVehicle();
		driverList = new ArrayList<String>();
		driverAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, driverList);
		driverAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_driver.setAdapter(driverAdapter);

		initDriver();
		addressList = new ArrayList<String>();
		addressAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, addressList);
		addressAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_address.setAdapter(addressAdapter);
		initDeliveryAddress();
		// 初始化站点
		stationList = new ArrayList<String>();
		stationAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, stationList);
		stationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_station.setAdapter(stationAdapter);
		initStation();
	}

	/**
	 * 初始化站点
	 */
	private void initStation() {
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				// Only code "00000" repopulates the list. The old lists are cleared first so a
				// repeated load does not duplicate entries.
				if ("00000".equals(response.code)) {
					stationList.clear();// 添加之前 清除之前的结果集
					stations.clear();
					stations = JsonParse.getListsFromJson2(response.data, Station.class);
					for (int i = 0; i < stations.size(); i++) {
						stationList.add(stations.get(i).cnName + "");
					}
					// Inserted through the adapter after the names are added, so the placeholder
					// sits at index 0 and every station name shifts to its bean index + 1.
					stationAdapter.insert("请选择场站", 0);
					stationAdapter.notifyDataSetChanged();
				} else {
					showMessage(StringUtils.valueOf(response.message));
				}
			}

			// The station request has no progress view or refresh button, so start and failure do
			// nothing.
			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(String msg) {
			}
		};
		RequestParams params = new RequestParams();
		sendRequest(HttpRequest.HttpMethod.GET, "https://app-server.example/v1/api/customer/getAllStations.do", params, listener);
	}

	private void initDeliveryAddress() {
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				// Whatever the result, the progress bar is swapped back for the refresh button.
				pb_address.setVisibility(View.GONE);
				ib_refresh_address.setVisibility(View.VISIBLE);
				if ("00000".equals(response.code)) {
					addressList.clear();
					jyAddresses.clear();
					// Parsing is skipped when data is empty, which leaves the list empty so that
					// only the placeholder is shown.
					if (StringUtils.isNotEmpty(response.data))
						jyAddresses.addAll(JsonParse.getListsFromJson2(response.data, JyAddress.class));
					if (jyAddresses != null) {
						for (int i = 0; i < jyAddresses.size(); i++) {
							// The display text is allAddress followed by detailAddress. The
							// address spinner listener copies this text into the delivery address
							// field.
							addressList.add(jyAddresses.get(i).allAddress + jyAddresses.get(i).detailAddress);
						}
					}
					addressAdapter.insert("请选择常用收货地址", 0);
					addressAdapter.notifyDataSetChanged();
				} else {
					showMessage(StringUtils.valueOf(response.message));
				}
			}

			@Override
			public void onStart() {
				pb_address.setVisibility(View.VISIBLE);
				ib_refresh_address.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(String msg) {
				pb_address.setVisibility(View.GONE);
				ib_refresh_address.setVisibility(View.VISIBLE);
			}
		};
		RequestParams params = new RequestParams();
		// Saved addresses are requested per member and per user.
		params.addQueryStringParameter("memberId", currentUser.memberId);
		params.addQueryStringParameter("userId", currentUser.userId);
		sendRequest(HttpRequest.HttpMethod.GET, "https://app-server.example/jyApp/address/getData.do", params, listener);
	}

	private void initDriver() {
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				pb_driver.setVisibility(View.GONE);
				ib_refresh_driver.setVisibility(View.VISIBLE);
				if ("00000".equals(response.code)) {
					driverList.clear();// 添加之前 清除之前的结果集
					// A null parse result is replaced with an empty list so later index lookups
					// and the vehicle-to-driver match still work.
					jyCommonDrivers = JsonParse.getJyCommonDrivers(response.data);
					if (jyCommonDrivers == null) {
						jyCommonDrivers = new ArrayList<JyCommonDriver>();
					}
					if (jyCommonDrivers != null) {
						for (int i = 0; i < jyCommonDrivers.size(); i++) {
							JyCommonDriver jyCommonDriver = jyCommonDrivers.get(i);
							// Each driver is shown as name(phone).
							driverList.add(jyCommonDriver.userName + "(" + jyCommonDriver.phone + ")");
						}
					}
					driverAdapter.insert("请选择司机", 0);
					driverAdapter.notifyDataSetChanged();
				} else {
					showMessage(StringUtils.valueOf(response.message));
				}
			}

			@Override
			public void onStart() {
				pb_driver.setVisibility(View.VISIBLE);
				ib_refresh_driver.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(String msg) {
				pb_driver.setVisibility(View.GONE);
				ib_refresh_driver.setVisibility(View.VISIBLE);
			}
		};
		RequestParams params = new RequestParams();
		// Drivers are requested for the current member.
		params.addQueryStringParameter("memberId", currentUser.memberId);
		sendRequest(HttpRequest.HttpMethod.GET, "https://app-server.example/jyApp/drivergroup/getGroupDrivers.do", params, listener);
	}

	/**
	 * 初始化车辆数据
	 */
	private void initVehicle() {
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				pb_vehicle.setVisibility(View.GONE);
				ib_refresh_vehicle.setVisibility(View.VISIBLE);
				if ("00000".equals(response.code)) {
					vehicleList.clear();// 添加之前 清除之前的结果集
					jyCommonCars.clear();
					// Cars are appended to the existing cleared list rather than replacing it, and
					// parsing is skipped for empty data.
					if (StringUtils.isNotEmpty(response.data))
						jyCommonCars.addAll(JsonParse.getJyCommenCars(response.data));
					if (jyCommonCars != null) {
						for (int i = 0; i < jyCommonCars.size(); i++) {
							// Cars with an empty carNumber are removed in place, and i is stepped
							// back so the element that shifts into slot i is checked too. For [A,
							// "", B], removing index 1 then rechecks index 1 and adds B, which
							// keeps both lists aligned.
							if (StringUtils.isNotEmpty(jyCommonCars.get(i).carNumber)) {

								vehicleList.add(jyCommonCars.get(i).carNumber);
							} else {
								jyCommonCars.remove(i);
								i--;
							}
						}
					}
					// The placeholder is inserted last at index 0, making spinner position p equal
					// to car index p - 1.
					vehicleAdapter.insert("请选择车辆", 0);
					vehicleAdapter.notifyDataSetChanged();
				} else {
					showMessage(StringUtils.valueOf(response.message));
				}
			}

			@Override
			public void onStart() {
				pb_vehicle.setVisibility(View.VISIBLE);
				ib_refresh_vehicle.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(String msg) {
				pb_vehicle.setVisibility(View.GONE);
				ib_refresh_vehicle.setVisibility(View.VISIBLE);
			}
		};
		RequestParams params = new RequestParams();
		// Vehicles are requested for the current member.
		params.addQueryStringParameter("memberId", currentUser.memberId);
		sendRequest(HttpRequest.HttpMethod.GET, "https://app-server.example/jyApp/cargroup/getGroupCars.do", params, listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 0X135 with data is handled. The address codes come from the returned
		// province, city and district beans. The field shows their names joined with the detail
		// text, and the saved-address spinner keeps its selection.
		if (resultCode == 0X135 && data != null) {
			Bundle bundle = data.getExtras();
			Province province = (Province) bundle.getSerializable("province");
			City city = (City) bundle.getSerializable("city");
			Area area = (Area) bundle.getSerializable("district");
			String detailAddress = bundle.getString("detailAddress");
			provinceCode = province.getProvinceCode();
			cityCode = city.getCityCode();
			districtCode = area.getAreaCode();
			this.detailAddress = detailAddress;
			et_delivery_address.setText(province.getCnName() + city.getCnName() + area.getCnName() + detailAddress);
		}
	}
}
