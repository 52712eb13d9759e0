/*
 * Shows the user's delivery addresses, opens a detail screen for a tapped item, and adds new
 * addresses through a dialog. initData fetches the list, installs a new adapter, and switches
 * between an empty layout and a tap-to-retry failure layout. The action bar's right text opens a
 * dialog with name and phone fields and three chained province, city and district spinners. The
 * spinner listeners write their selections into the inherited mCurrentProviceName,
 * mCurrentCityName and mCurrentDistrictName fields, which addDeliveryAddress validates and posts.
 * The list reloads after a successful add, and when the detail screen returns result 302 with its
 * success flag.
 */
package com.velvabex.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.adapter.DeliveryAddressListAdapter;
import com.velvabex.bean.JyAddress;
import com.velvabex.qdg_container.R;
import com.velvabex.request.DeliveryAddressChangeRequest;
import com.velvabex.request.DeliveryAddressListRequest;
import com.velvabex.utils.ControlDialogClose;
import com.velvabex.utils.JsonParse;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址维护管理
 */
public class DeliveryAddressActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Shared by the load and add requests. Each listener sets its own message and shows the dialog
	 * in onStart.
	 */
	private ProgressDialog progressDialog;
	@ViewInject(R.id.lv_delivery_address)
	private ListView listView;
	private List<JyAddress> jyAddresses;
	private DeliveryAddressListAdapter adapter;
	@ViewInject(R.id.ll_empty)
	private LinearLayout ll_empty;
	@ViewInject(R.id.ll_fail)
	private LinearLayout ll_fail;
	/**
	 * Reassigned every time the add dialog opens, so addDeliveryAddress always reads the widgets
	 * of the most recent dialog.
	 */
	private EditText et_detail_address;
	private Spinner province, city, district;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_address);
		setActionBar("收货地址维护");
		ViewUtils.inject(this);
		progressDialog = new ProgressDialog(this, R.style.dialog1);
		initData();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DeliveryAddressActivity.this, DeliveryDetailActivity.class);
				// Passes the tapped JyAddress as a Serializable extra with request code 202.
				// onActivityResult checks only the result code, not this request code.
				intent.putExtra("address_detail", (Serializable) jyAddresses.get(position));
				startActivityForResult(intent, 202);
			}
		});
		initActionBar();
	    // Hides the failure layout and reloads. If the reload fails again, onFailure shows the
	    // layout again.
	    ll_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
                ll_fail.setVisibility(View.GONE);
            }
        });
	}

	private void initData() {
		HandlerListener listener = new HandlerListener() {
			@Override
			public void onSuccess(ResponseObj response) {
				L.i("hhhhhhhhhhhhhhhhh", response.data+"");
				progressDialog.dismiss();
				if ("00000".equals(response.code)) {
					// Each load replaces both the list and the adapter. Item clicks then index
					// into the new jyAddresses list.
					jyAddresses = JsonParse.getListsFromJson2(response.data
							+ "", JyAddress.class);
					adapter = new DeliveryAddressListAdapter(jyAddresses);
					listView.setAdapter(adapter);
					// Once set as the empty view, ll_empty is shown by the ListView only while the
					// adapter has no items.
					ll_empty.setVisibility(View.VISIBLE);
					listView.setEmptyView(ll_empty);
				} else if (response.code.equals("11111")) {
					showMessage(response.message);
				}
			}

			@Override
			public void onStart() {
				progressDialog.setMessage("正在加载...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}

			@Override
			public void onFailure(String msg) {
				progressDialog.dismiss();
				// A failed load makes ll_fail the empty view, so the retry layout appears in place
				// of the empty layout when the list has no items.
				ll_fail.setVisibility(View.VISIBLE);
				ll_empty.setVisibility(View.GONE);
				listView.setEmptyView(ll_fail);
			}
		};

		DeliveryAddressListRequest request = new DeliveryAddressListRequest();
		sendRequest(HttpRequest.HttpMethod.GET,
				"https://app.container.example/jyApp/address/getData.do", request,
				listener);
	}

	/**
	 * 初始化标题栏
	 */
	private void initActionBar() {
		// rightTextView is inherited. When it is null, no add button is shown and this onClick is
		// never triggered.
		if (rightTextView != null) {
			rightTextView.setVisibility(View.VISIBLE);
			rightTextView.setText("新增");
			rightTextView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// rightTextView is the only view registered to this listener, so every click opens the add
		// dialog.
		View view = View.inflate(this, R.layout.add_delivery_address_dialog,
				null);
		final EditText et_delivery_name = (EditText) view
				.findViewById(R.id.et_delivery_name);
		final EditText et_delivery_phone = (EditText) view
				.findViewById(R.id.et_delivery_phone);
		this.province = (Spinner) view.findViewById(R.id.spinner_province);
		this.city = (Spinner) view.findViewById(R.id.spinner_city);
		this.district = (Spinner) view.findViewById(R.id.spinner_district);
		this.et_detail_address = (EditText) view
				.findViewById(R.id.et_detail_address);
		// Runs before the dialog is shown, so all three spinners already have adapters and
		// listeners when the user sees them.
		setUpAddressSelect(province, city, district, et_detail_address);
		new AlertDialog.Builder(this)
				.setView(view)
				.setPositiveButton("添加", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Validation and the closing of the dialog both happen in
						// addDeliveryAddress, which receives the dialog for that purpose.
						addDeliveryAddress(et_delivery_name, et_delivery_phone,
								dialog);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ControlDialogClose.closeDialog(dialog);
					}

				}).show();
	}

	/**
	 * 新增收货地址
	 */
	private void addDeliveryAddress(EditText et_delivery_name,
			EditText et_delivery_phone, DialogInterface dialog) {
		// Checks run in this order: name, phone present, phone format, each spinner not on "请选择",
		// detail address. The first failure shows its message, calls openDialog and sends nothing.
		if (StringUtils.isEmpty(et_delivery_name.getText().toString())) {
			showMessage("收货人姓名不能为空");
			ControlDialogClose.openDialog(dialog);
		} else if (StringUtils.isEmpty(et_delivery_phone.getText().toString())) {
			showMessage("手机号不能为空");
			ControlDialogClose.openDialog(dialog);
		} else if (!StringUtils.isMobile(et_delivery_phone.getText()
				.toString())) {
			showMessage("手机号格式不正确");
			ControlDialogClose.openDialog(dialog);
		} else if (this.province.getSelectedItem().equals("请选择")) {
			showMessage("请选择省");
			ControlDialogClose.openDialog(dialog);
		} else if (this.city.getSelectedItem().equals("请选择")) {
			showMessage("请选择市");
			ControlDialogClose.openDialog(dialog);
		} else if (this.district.getSelectedItem().equals("请选择")) {
			showMessage("请选择县(区)");
			ControlDialogClose.openDialog(dialog);
		} else if (StringUtils.isEmpty(this.et_detail_address.getText()
				.toString())) {
			showMessage("请输入详细地址");
			ControlDialogClose.openDialog(dialog);
		} else {
			ControlDialogClose.closeDialog(dialog);
			// Only the log line drops the city when the province and city names are equal. The
			// request below still sends province, city and district separately.
			if (mCurrentProviceName.equals(mCurrentCityName)) {// 如果省市名称相同，舍去市
				L.i("detailaddress", mCurrentProviceName
								+ mCurrentDistrictName
								+ et_detail_address.getText().toString());
			} else {
				L.i("detailaddress", mCurrentProviceName
								+ mCurrentCityName + mCurrentDistrictName
								+ et_detail_address.getText().toString());
			}
			HandlerListener listener = new HandlerListener() {

				@Override
				public void onSuccess(ResponseObj response) {
					progressDialog.dismiss();
					showMessage(response.message);
					// The message is shown for every response code, but the list reloads only on
					// "00000".
					if ("00000".equals(response.code)) {
						//新增成功后重新刷新一遍列表
						initData();
					}
				}

				@Override
				public void onStart() {
					progressDialog.setMessage("正在提交，请稍后...");
					progressDialog.setCancelable(false);
					progressDialog.show();
				}

				@Override
				public void onFailure(String msg) {
					progressDialog.dismiss();
					showMessage(msg);
				}
			};
			DeliveryAddressChangeRequest request = new DeliveryAddressChangeRequest();
			request.consignee = StringUtils.valueOf(et_delivery_name.getText()
					.toString());
			request.phone = StringUtils.valueOf(et_delivery_phone.getText()
					.toString());
			// The three code fields are filled from the selection strings held in the mCurrent
			// fields, not from the spinners directly.
			request.provinceCode = StringUtils.valueOf(mCurrentProviceName);
			request.cityCode = StringUtils.valueOf(mCurrentCityName);
			request.regionCode = StringUtils.valueOf(mCurrentDistrictName);
			request.detailAddress = StringUtils.valueOf(et_detail_address
					.getText().toString());
			sendRequest(HttpRequest.HttpMethod.POST,
					"https://app.container.example/jyApp/address/save.do", request,
					listener);
		}
	}

	// 动态添加省市区 SpinnerView
	private void setUpAddressSelect(final Spinner province,
			final Spinner city, final Spinner district,
			final EditText detail_address) {
		// Runs before the adapters below, which read mProvinceDatas, mCitisDatasMap,
		// mDistrictDatasMap and the current province and city names.
		initProvinceDatas();
		// 设置省对应的adapter
		ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mProvinceDatas);
		provinceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		province.setAdapter(provinceAdapter);

		// 设置市对应的adapter
		ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				mCitisDatasMap.get(mCurrentProviceName));
		cityAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		city.setAdapter(cityAdapter);

		// 设置区对应的adapter
		ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item,
				mDistrictDatasMap.get(mCurrentCityName));
		districtAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		district.setAdapter(districtAdapter);

		// 设置省份Spinner监听
		province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A province change replaces the city adapter and then rebuilds the district
				// adapter for the first city of the new province.
				mCurrentProviceName = mProvinceDatas[position];

				// 显示省份对应的城市
				ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(
						DeliveryAddressActivity.this,
						android.R.layout.simple_spinner_item,
						mCitisDatasMap.get(mCurrentProviceName));
				cityAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				city.setAdapter(cityAdapter);
				// Resets the city to index 0 so that it matches the initial selection of the
				// freshly set city adapter.
				mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];

				// 显示城市对应的地区
				ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(
						DeliveryAddressActivity.this,
						android.R.layout.simple_spinner_item,
						mDistrictDatasMap.get(mCurrentCityName));
				districtAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				district.setAdapter(districtAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Nothing
			}
		});

		// 设置城市Spinner监听
		city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes into the city array of the currently selected province.
				mCurrentCityName = mCitisDatasMap
						.get(mCurrentProviceName)[position];

				// 显示城市对应的地区
				ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(
						DeliveryAddressActivity.this,
						android.R.layout.simple_spinner_item,
						mDistrictDatasMap.get(mCurrentCityName));
				districtAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				district.setAdapter(districtAdapter);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Nothing
			}
		});
		// 设置地区Spinner监听,从该监听事件中取出地区选中项
		district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// mCurrentDistrictName is assigned only here, so it changes only when the district
				// spinner reports a selection.
				mCurrentDistrictName = mDistrictDatasMap
						.get(mCurrentCityName)[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Nothing
			}

		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reacts to result code 302 from the detail screen, whatever the request code was.
		if (resultCode == 302) {//从收货地址详情页面传过来的数据
			String success = data.getStringExtra("success");
			// The emptiness check comes first, so equals is never called on a null extra.
			if (!StringUtils.isEmpty(success) && success.equals("request_success")) {
				//操作成功后重新刷新一遍列表
				initData();
			}
		}
	}
}
