/*
 * Shows a dialog-sized screen where a driver picks a province, then a city, then a district from
 * three lists loaded from the server, and submits that address to activate a task or to change the
 * task's address. onCreate injects the views, sizes the window and calls initDatas, which reads
 * the task and mode from the intent and starts the province request. Each list's success handler
 * marks the row whose code matches the task's saved code and then requests the next level, so a
 * saved address is restored one level at a time. Clicking a row reloads the levels below it, and
 * confirm posts the three selections only when all are set.
 */
package com.velvabex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.trace.TraceService;
import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.adapter.AreaAdapter;
import com.velvabex.adapter.CityAdapter;
import com.velvabex.adapter.ProvinceAdapter;
import com.velvabex.bean.Area;
import com.velvabex.bean.City;
import com.velvabex.bean.DriverTask;
import com.velvabex.bean.Province;
import com.velvabex.qdg_container.R;
import com.velvabex.request.DriverTaskRequest;
import com.velvabex.request.GetAddressRequest;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("rawtypes")
public class DriverActiveActivity3 extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_cancel)
	TextView tv_cancel;
	@ViewInject(R.id.tv_confirm)
	TextView tv_confirm;

	/**
	 * One progress dialog is shared by every request: each onStart shows it and each success or
	 * failure handler dismisses it, so chained requests reuse the same dialog.
	 */
	private ProgressDialog mProgressDialog;
	
	@ViewInject(R.id.lv_province)
	private ListView lv_province;
	@ViewInject(R.id.lv_city)
	private ListView lv_city;
	@ViewInject(R.id.lv_area)
	private ListView lv_district;

	private ProvinceAdapter pAdapter;
	private CityAdapter cAdapter;
	private AreaAdapter aAdapter;
	
	/**
	 * These backing lists are passed to the adapters in initDatas and are only cleared and
	 * refilled, never reassigned.
	 */
	private List<Province> provinces;
	private List<City> cities;
	private List<Area> areas;
	
	/**
	 * These hold the current choice at each level. Each is null until a row is clicked or
	 * preselected, and is reset to null when its list's request starts.
	 */
	private Province selectProvince;
	private City selectCity;
	private Area selectArea;
	
	private User currentUser;
	private DriverTask driverTask;
	/**
	 * These are the task's saved address codes, used only to preselect rows. They stay null unless
	 * all three task fields are non-empty.
	 */
	private String provinceCode;
	private String cityCode;
	private String districtCode;
	
	/**
	 * When true, the confirm label, the progress text and the endpoint used by activeTask switch
	 * from activating a task to modifying its address.
	 */
	private boolean isModify;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_active3);
		ViewUtils.inject(this);
		setWindowAttr();
		// The lists must exist before initDatas, because initDatas builds the adapters around
		// them.
		provinces = new ArrayList<Province>();
		cities = new ArrayList<City>();
		areas = new ArrayList<Area>();
		tv_cancel.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		initDatas();
		
		lv_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Province mProvince = provinces.get(position);
				// Clicking the already checked province returns early, so the lower lists are not
				// reloaded.
				if (mProvince.isChecked) {// 已经选中
					return;
				} else {
					// Every flag is cleared before the clicked row is set, so only one province is
					// checked.
					Iterator<Province> iterator = provinces.iterator();
					while (iterator.hasNext()) {
						mProvince = iterator.next();
						mProvince.isChecked = false;
					}
					mProvince = provinces.get(position);
					selectProvince = mProvince;
					mProvince.isChecked = true;
					pAdapter.notifyDataSetChanged();
					// The district list is emptied here because a new province invalidates it. The
					// city list and selectCity are reset by the onStart of getCities.
					areas.clear();
					aAdapter.notifyDataSetChanged();
					// getCities preselects by the saved cityCode field. Going back to the task's
					// original province therefore restores its city and district again.
					getCities(provinces.get(position).getProvinceCode());
					selectArea = null;
				}
			}
		});

		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				City mCity = cities.get(position);
				if (mCity.isChecked) {// 已经选中
					return;
				} else {
					Iterator<City> iterator = cities.iterator();
					while (iterator.hasNext()) {
						mCity = iterator.next();
						mCity.isChecked = false;
					}
					mCity = cities.get(position);
					selectCity = mCity;
					mCity.isChecked = true;
					cAdapter.notifyDataSetChanged();
					// The old districts and selectArea are cleared by the onStart of getDistricts
					// before the new list arrives.
					getDistricts(cities.get(position).getCityCode());
				}
			}
		});

		lv_district.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The district click uses the same single-selection rule but starts no request,
				// because district is the last level.
				Area area = areas.get(position);
				if (area.isChecked) {// 已经选中
					return;
				} else {
					Iterator<Area> iterator = areas.iterator();
					while (iterator.hasNext()) {
						area = iterator.next();
						area.isChecked = false;
					}
					area = areas.get(position);
					selectArea = area;
					area.isChecked = true;
					aAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/** 设置窗口属性 **/
	private void setWindowAttr() {
		Display d = this.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The window is 85% of the display width and 65% of its height. For example, a 1080x1920
		// display gives a 918x1248 window.
		p.width = (int) (d.getWidth() * 0.85);
		p.height = (int) (d.getHeight() * 0.65);
		p.alpha = 1.0f;
		this.getWindow().setAttributes(p);
		this.getWindow().setGravity(Gravity.CENTER);
	}
	
	private void initDatas() {
		if (getIntent() != null) {
			driverTask = (DriverTask) getIntent().getSerializableExtra("task_detail");
			isModify = getIntent().getBooleanExtra("isModify", false);
			// The task and the mode come from the extras "task_detail" and "isModify". Without
			// "isModify" the screen defaults to activation.
			tv_confirm.setText(isModify ? "修改" : "激活");
			if (StringUtils.isNotEmpty(driverTask.sheng) && StringUtils.isNotEmpty(driverTask.shi) && StringUtils.isNotEmpty(driverTask.qu)) {
				provinceCode = StringUtils.valueOf(driverTask.sheng);
				cityCode = StringUtils.valueOf(driverTask.shi);
				districtCode = StringUtils.valueOf(driverTask.qu);
			}
		}
		currentUser = AppContext.getInstance().currentUser();
		mProgressDialog = new ProgressDialog(this, R.style.dialog1);
		mProgressDialog.setCancelable(false);
		pAdapter = new ProvinceAdapter(this, provinces);
		lv_province.setAdapter(pAdapter);
		cAdapter = new CityAdapter(this, cities);
		lv_city.setAdapter(cAdapter);
		aAdapter = new AreaAdapter(this, areas);
		lv_district.setAdapter(aAdapter);
		// This starts the cascade. Its success handler may chain to cities and then districts.
		getProvinces();
	}
	
	@SuppressWarnings("unchecked")
	private void getProvinces() {
		HandlerListener provinceListener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				mProgressDialog.dismiss();
				// Only code "00000" counts as success. Any other code just closes the dialog and
				// leaves the list empty, with no message.
				if ("00000".equals(response.code)) {
					provinces.addAll(JsonParse.getListsFromJson2(response.data, Province.class));
					for (int i = 0; i < provinces.size(); i++) {
						Province mProvince = provinces.get(i);
						// The first matching province wins. When provinceCode is null, no entry
						// matches and nothing is preselected.
						if (mProvince.getProvinceCode().equals(provinceCode)) {
							mProvince.isChecked = true;
							selectProvince = mProvince;
							// Requesting cities from here continues restoring the saved address.
							getCities(provinceCode);
							break;
						}
					}
					pAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onStart() {
				mProgressDialog.setMessage("正在请求...");
				mProgressDialog.show();
				// Clearing at request start keeps stale rows and a stale selection from surviving
				// a reload, even if the request then fails.
				provinces.clear();
				pAdapter.notifyDataSetChanged();
				selectProvince = null;
			}

			@Override
			public void onFailure(String errMsg) {
				mProgressDialog.dismiss();
				showMessage(errMsg);
			}
		};

		GetAddressRequest req = new GetAddressRequest();
		sendRequest(HttpRequest.HttpMethod.GET, "https://api.example/v1/api/getPros.do", req, provinceListener);
	}
	
	@SuppressWarnings("unchecked")
	private void getCities(String provinceCode) {
		HandlerListener cityListener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				mProgressDialog.dismiss();
				if ("00000".equals(response.code)) {
					// Cities are appended to the list that onStart cleared, so the list holds only
					// this response.
					cities.addAll(JsonParse.getListsFromJson2(response.data, City.class));
					for (int i = 0; i < cities.size(); i++) {
						City mCity = cities.get(i);
						if (mCity.getCityCode().equals(cityCode)) {
							mCity.isChecked = true;
							selectCity = mCity;
							getDistricts(cityCode);
							break;
						}
					}
					cAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onStart() {
				mProgressDialog.setMessage("正在请求...");
				mProgressDialog.show();
				cities.clear();
				cAdapter.notifyDataSetChanged();
				selectCity = null;
			}

			@Override
			public void onFailure(String errMsg) {
				mProgressDialog.dismiss();
				showMessage(errMsg);
			}
		};

		GetAddressRequest req = new GetAddressRequest();
		req.provinceCode = provinceCode;
		// The province code is sent in the query string as well as on the request object.
		sendRequest(HttpRequest.HttpMethod.GET, "https://api.example/v1/api/getCity.do?provinceCode=" + req.provinceCode,
				req, cityListener);
	}
	
	@SuppressWarnings({ "unchecked" })
	private void getDistricts(String cityCode) {
		HandlerListener areaListener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				mProgressDialog.dismiss();
				if ("00000".equals(response.code)) {
					areas.addAll(JsonParse.getListsFromJson2(response.data, Area.class));
					for (int i = 0; i < areas.size(); i++) {
						Area area = areas.get(i);
						// A district match ends the chain, since district is the last level.
						if (area.getAreaCode().equals(districtCode)) {
							area.isChecked = true;
							selectArea = area;
							break;
						}
					}
					aAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onStart() {
				mProgressDialog.setMessage("正在请求...");
				mProgressDialog.show();
				areas.clear();
				aAdapter.notifyDataSetChanged();
				selectArea = null;
			}

			@Override
			public void onFailure(String errMsg) {
				mProgressDialog.dismiss();
				showMessage(errMsg);
			}
		};

		GetAddressRequest req = new GetAddressRequest();
		req.cityCode = cityCode;
		sendRequest(HttpRequest.HttpMethod.GET, "https://api.example/v1/api/getRegion.do?cityCode=" + req.cityCode, req,
				areaListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.tv_confirm:
			// The checks run from province down, so the message names the first level that is
			// still missing.
			if (selectProvince == null) {
				UIHelper.showMessage(this, "请选择省", true);
				break;
			}
			if (selectCity == null) {
				UIHelper.showMessage(this, "请选择市", true);
				break;
			}
			if (selectArea == null) {
				UIHelper.showMessage(this, "请选择县(区)", true);
				break;
			}
			// 激活或修改
			activeTask(selectProvince, selectCity, selectArea);
			break;
		}
	}
	
	/**
	 * The request combines the task's ic, the logged-in user's id, ID number and contact name, and
	 * the chosen address. It is posted to the update endpoint when modifying and to the activation
	 * endpoint otherwise.
	 */
	private void activeTask(final Province province, final City city, final Area district) {
		HandlerListener activeListener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				mProgressDialog.dismiss();
				if ("00000".equals(response.code)) {
					if (isModify) {
						UIHelper.showMessage(DriverActiveActivity3.this, "修改成功！", true);
						// Modifying only shows a message and closes the screen. It sends no
						// broadcast and starts no service.
						finish();
					} else {
						//先发送激活广播，再关闭本页面。
						Intent intent = new Intent("com.velvabex_port.active");
						// This is a local broadcast, so only receivers registered in this app with
						// LocalBroadcastManager get the action.
						LocalBroadcastManager.getInstance(DriverActiveActivity3.this).sendBroadcast(intent);
						// An empty server message gives a toast-style notice and closes at once.
						// Otherwise the close waits until the user taps the dialog.
						if (StringUtils.isEmpty(response.message)) {
							UIHelper.showMessage(DriverActiveActivity3.this, "激活成功！", true);
							finish();
						} else {
							new SimpleDialog(DriverActiveActivity3.this, false).show("提示", "激活成功！" + response.message, new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									finish();
								}
							});
						}
						//启动轨迹服务
						Intent service = new Intent(DriverActiveActivity3.this, TraceService.class);
						service.putExtra("isStart", true);
						service.putExtra("carNo", driverTask.kcph);
						startService(service);
					}
				} else {
					// A failure code shows the server's message and leaves the screen open so the
					// user can try again.
					UIHelper.showMessage(DriverActiveActivity3.this, response.message, true);
				}
			}

			@Override
			public void onStart() {
				mProgressDialog.setMessage(isModify ? "正在修改..." : "正在激活...");
				mProgressDialog.show();
			}

			@Override
			public void onFailure(String errMsg) {
				// On a network failure the message is shown before the dialog is dismissed. The
				// screen stays open either way.
				UIHelper.showMessage(DriverActiveActivity3.this, errMsg, true);
				mProgressDialog.dismiss();
			}
		};
		
		DriverTaskRequest req = new DriverTaskRequest();
		req.txmIc = driverTask.ic;
		req.userId = currentUser.userId;
		req.idCard = currentUser.idNumber;
		req.userName = currentUser.contactname;
		
		// shdz joins the province, city and district names with no separator. For example, the
		// names A, B and C give "ABC".
		StringBuilder sb = new StringBuilder();
		sb.append(province.getCnName());
		sb.append(city.getCnName());
		sb.append(district.getCnName());
		req.shdz = sb.toString();
		req.sheng = province.getProvinceCode();
		req.shi = city.getCityCode();
		req.qu = district.getAreaCode();
		
		// The same listener handles both endpoints and branches on isModify only after the
		// response arrives.
		if (isModify) {
			sendRequest(HttpRequest.HttpMethod.POST, "https://api.example/v1/api/txm/updateShdz.do", req, activeListener);
		} else {
			sendRequest(HttpRequest.HttpMethod.POST, "https://api.example/v1/api/txm/activeOrder.do", req, activeListener);
		}
	}
}
