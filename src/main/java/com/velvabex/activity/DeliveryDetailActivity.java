/*
 * Shows one delivery address passed in through the starting intent and lets the user edit its
 * consignee, phone and region, delete it, or make it the default, each through a POST request.
 * Tapping the address field opens a dialog with three chained spinners (province, city, district)
 * and a detail field. Confirming that dialog copies the choice into both the address field and the
 * held JyAddress. Server calls share one progress dialog and one result intent; each successful
 * call puts a success flag into that intent, which finish hands back to the caller. The current
 * province, city and district names and the picker's detail field are shared by the spinner
 * listeners, the picker dialog and the save request.
 */
package com.velvabex.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.JyAddress;
import com.velvabex.qdg_container.R;
import com.velvabex.request.DeliveryAddressChangeRequest;
import com.velvabex.request.DeliveryAddressRequest;
import com.velvabex.utils.ControlDialogClose;

/**
 * 地址详情(修改、删除)
 *
 */

public class DeliveryDetailActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.et_delivery_name)
	private EditText et_delivery_name;

	@ViewInject(R.id.et_delivery_phone)
	private EditText et_delivery_phone;

	@ViewInject(R.id.et_delivery_address)
	private EditText et_delivery_address;

	@ViewInject(R.id.btn_set_default)
	private Button btn_set_default;

	@ViewInject(R.id.btn_save_modify)
	private Button btn_save_modify;

	// 进度条
	private ProgressDialog progressDialog;

	/**
	 * The address being edited, read from the intent in initAddressInfo. The picker overwrites its
	 * region and detail values when a choice is confirmed, and save, delete and set-default all
	 * send its addressId.
	 */
	private JyAddress jyAddress;
	/**
	 * Spinners of the picker dialog, reassigned each time the dialog is inflated.
	 */
	private Spinner province, city, district;
	/**
	 * The picker's detail field. It is null whenever no picker is open, which is how modifyAddress
	 * chooses between the spinner choice and jyAddress.
	 */
	private EditText et_detail_address;

	// 请求成功标记
	public static final String REQUEST_SUCCESS = "request_success";
	/**
	 * Result sent back to the caller. Any successful server call adds the success extra, so the
	 * caller still sees it after a later call fails.
	 */
	private Intent data = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_detail);
		// 初始化actionBar
		setActionBar("修改地址");
		// Injection must run after setContentView, since the annotated fields are found in that
		// layout, and before any of them is used below.
		ViewUtils.inject(this);
		progressDialog = new ProgressDialog(this, R.style.dialog1);
		initActionBar();
		// 设置数据
		this.initAddressInfo();
		// Moves the cursor to the end of the prefilled name so typing appends to it.
		if (et_delivery_name.getText() instanceof Spannable) {
			Spannable spanText = (Spannable) et_delivery_name.getText();
			Selection.setSelection(spanText, et_delivery_name.getText()
					.length());
		}
		btn_set_default.setOnClickListener(this);
		btn_save_modify.setOnClickListener(this);
		et_delivery_address.setOnClickListener(this);
		et_delivery_name.addTextChangedListener(new MyTextWatcher(
				et_delivery_name));
		et_delivery_phone.addTextChangedListener(new MyTextWatcher(
				et_delivery_phone));
		et_delivery_address.addTextChangedListener(new MyTextWatcher(
				et_delivery_address));
	}

	// 设置数据
	private void initAddressInfo() {
		// Requires the address_detail extra; without it jyAddress is null and the next line
		// throws. The shown text is a plain concatenation of the three region values and the
		// detail, e.g. P, C, R and "street 1" show as "PCRstreet 1".
		jyAddress = (JyAddress) getIntent().getSerializableExtra(
				"address_detail");
		et_delivery_name
				.setText(StringUtils.valueOf(jyAddress.consignee));
		et_delivery_phone.setText(StringUtils.valueOf(jyAddress.phone));
		String address = jyAddress.provinceCode + jyAddress.cityCode
				+ jyAddress.regionCode + jyAddress.detailAddress;
		et_delivery_address.setText(StringUtils.valueOf(address));
	}

	// 初始化actionBar
	private void initActionBar() {
		// rightTextView comes from the base activity and may be null, in which case no delete
		// action is offered.
		if (rightTextView != null) {
			rightTextView.setVisibility(View.VISIBLE);
			rightTextView.setText("删除");
			rightTextView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rightTextView:
			// Delete runs only after the user confirms; the negative button passes no listener and
			// just closes the dialog.
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("确定要删除此地址吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									deleteAddress();
								}
							}).setNegativeButton("取消", null)
					.show();
			break;
		case R.id.et_delivery_address:
			// A fresh picker view and fresh spinners are built on each tap. Assigning
			// et_detail_address here is what marks a picker as open for modifyAddress.
			View view = View.inflate(this, R.layout.select_address_dialog,
					null);
			province = (Spinner) view.findViewById(R.id.spinner_province);
			city = (Spinner) view.findViewById(R.id.spinner_city);
			district = (Spinner) view.findViewById(R.id.spinner_district);
			et_detail_address = (EditText) view
					.findViewById(R.id.et_detail_address);
			// 初始化省市区
			this.setUpAddressSelect(province, city, district, et_detail_address);
			// The positive button hands validation to judgeDeliveryAddress. Cancel, back and an
			// outside touch all null et_detail_address, so a later save falls back to jyAddress.
			new AlertDialog.Builder(this)
					.setView(view)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									judgeDeliveryAddress(dialog);
								}

							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 关闭对话框；取消后保存沿用原地址（或上次确定的地址）
									et_detail_address = null;
									ControlDialogClose.closeDialog(dialog);
								}
							})
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// 对话框关闭后（含返回键或点击外部关闭）保存沿用原地址（或上次确定的地址）
							et_detail_address = null;
						}
					}).show();
			break;
		case R.id.btn_set_default:
			// 设为默认地址
			this.setUpDefault();
			break;
		case R.id.btn_save_modify:
			// 保存修改
			this.modifyAddress();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks province, city, district and then the detail text, in that order, and reports only
	 * the first that fails, calling openDialog on the picker. Spinner items are compared with the
	 * placeholder entry, so a list without that entry never fails these checks.
	 */
	private void judgeDeliveryAddress(DialogInterface dialog) {
		if (province.getSelectedItem().equals("请选择")) {
			showMessage("请选择省");
			ControlDialogClose.openDialog(dialog);
		} else if (city.getSelectedItem().equals("请选择")) {
			showMessage("请选择市");
			ControlDialogClose.openDialog(dialog);
		} else if (district.getSelectedItem().equals("请选择")) {
			showMessage("请选择县(区)");
			ControlDialogClose.openDialog(dialog);
		} else if (StringUtils.isEmpty(et_detail_address.getText()
				.toString())) {
			showMessage("请输入详细地址");
			ControlDialogClose.openDialog(dialog);
		} else {
			ControlDialogClose.closeDialog(dialog);
			String address;
			// When the province and city names match, the name is written only once. For example,
			// province X, city X, district D and detail "no.5" give "XDno.5", while city Y would
			// give "XYDno.5".
			if (mCurrentProviceName.equals(mCurrentCityName)) {
				address = mCurrentProviceName + mCurrentDistrictName
						+ StringUtils.valueOf(et_detail_address.getText().toString());
			} else {
				address = mCurrentProviceName + mCurrentCityName
						+ mCurrentDistrictName
						+ StringUtils.valueOf(et_detail_address.getText().toString());
			}
			// The picked address is kept, so a later cancelled pick saves it rather than the spinners.
			et_delivery_address.setText(address);
			// Copying the choice into jyAddress lets a save made after the picker closes send it.
			jyAddress.provinceCode = mCurrentProviceName;
			jyAddress.cityCode = mCurrentCityName;
			jyAddress.regionCode = mCurrentDistrictName;
			jyAddress.detailAddress = et_detail_address.getText().toString();
		}
	}

	// 选择地址
	private void setUpAddressSelect(final Spinner province,
			final Spinner city, final Spinner district,
			final EditText detail_address) {
		// 省市区数据
		this.initProvinceDatas();
		// initProvinceDatas fills the base activity's province array and its city and district
		// maps. The first adapters are keyed by the current province and city names, so those
		// names must be keys of the maps.
		ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mProvinceDatas);
		provinceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		province.setAdapter(provinceAdapter);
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
		province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a province rebuilds the city list and resets the current city to its
				// first entry before loading that city's districts. This keeps the city name
				// consistent with the province.
				mCurrentProviceName = mProvinceDatas[position];
				ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(
						DeliveryDetailActivity.this,
						android.R.layout.simple_spinner_item,
						mCitisDatasMap.get(mCurrentProviceName));
				cityAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				city.setAdapter(cityAdapter);
				mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[0];
				ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(
						DeliveryDetailActivity.this,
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
				// Position indexes the current province's city array, which is the same array the
				// city adapter was built from.
				mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[position];
				ArrayAdapter<String> districtAdapter = new ArrayAdapter<String>(
						DeliveryDetailActivity.this,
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
				// The district name is assigned only here, so it changes only when the district
				// spinner reports a selection.
				mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	}

	// 保存修改
	private void modifyAddress() {
		// Fields are checked in the order name, phone, address. Only the first empty one is
		// reported, and nothing is sent.
		if (StringUtils.isEmpty(et_delivery_name.getText()
				.toString())) {
			this.showMessage("收货人姓名不能为空");
		} else if (StringUtils.isEmpty(et_delivery_phone.getText()
				.toString())) {
			this.showMessage("手机号不能为空");
		} else if (StringUtils.isEmpty(et_delivery_address.getText()
				.toString())) {
			this.showMessage("收货地址不能为空");
		} else {
			// onStart shows a progress dialog that cannot be cancelled, and both onSuccess and
			// onFailure dismiss it. A response code other than the two handled shows no message.
			HandlerListener listener = new HandlerListener() {
				@Override
				public void onSuccess(ResponseObj response) {
					progressDialog.dismiss();
					if (response.code.equals("00000")) {
						showMessage(response.message);
						data.putExtra("success", REQUEST_SUCCESS);
						// Saving stays disabled after success until MyTextWatcher sees another
						// edit.
						btn_save_modify.setEnabled(false);
					} else if (response.code.equals("11111")) {
						showMessage(response.message);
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
			request.id = jyAddress.addressId;
			request.consignee = StringUtils.valueOf(et_delivery_name.getText().toString());
			request.phone = StringUtils.valueOf(et_delivery_phone.getText().toString());
			// et_detail_address is only assigned when the address picker is inflated. Null means
			// the picker was never opened or has closed, so the passed-in (or last confirmed)
			// address is sent.
			if (et_detail_address != null) {
				request.provinceCode = mCurrentProviceName;
				request.cityCode = mCurrentCityName;
				request.regionCode = mCurrentDistrictName;
				request.detailAddress = StringUtils.valueOf(et_detail_address
						.getText().toString());
			} else {
				// 未重新选择地址时沿用原地址
				request.provinceCode = jyAddress.provinceCode;
				request.cityCode = jyAddress.cityCode;
				request.regionCode = jyAddress.regionCode;
				request.detailAddress = StringUtils.valueOf(jyAddress.detailAddress);
			}
			this.sendRequest(HttpRequest.HttpMethod.POST,
					"https://api.example/jyApp/address/update.do", request, listener);
		}
	}

	// 删除地址
	protected void deleteAddress() {
		// Same progress handling as modifyAddress. On success the activity finishes, which returns
		// the result intent carrying the success flag.
		HandlerListener listener = new HandlerListener() {
			@Override
			public void onSuccess(ResponseObj response) {
				progressDialog.dismiss();
				if (response.code.equals("00000")) {
					showMessage(response.message);
					data.putExtra("success", REQUEST_SUCCESS);
					finish();
				} else if (response.code.equals("11111")) {
					showMessage(response.message);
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
		DeliveryAddressRequest request = new DeliveryAddressRequest();
		request.id = jyAddress.addressId;
		this.sendRequest(HttpRequest.HttpMethod.POST,
				"https://api.example/jyApp/address/delete.do", request, listener);
	}

	// 设置默认地址
	private void setUpDefault() {
		// On success the set-default button is hidden, so the same request cannot be sent again
		// from this screen.
		HandlerListener listener = new HandlerListener() {
			@Override
			public void onSuccess(ResponseObj response) {
				progressDialog.dismiss();
				if (response.code.equals("00000")) {
					showMessage(response.message);
					btn_set_default.setVisibility(View.GONE);
					data.putExtra("success", REQUEST_SUCCESS);
				} else if (response.code.equals("11111")) {
					showMessage(response.message);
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
		DeliveryAddressRequest request = new DeliveryAddressRequest();
		request.id = jyAddress.addressId;
		this.sendRequest(HttpRequest.HttpMethod.POST,
				"https://api.example/jyApp/address/setDefault.do", request, listener);
	}

	// 结果需在finish前设置才能返回给调用方
	@Override
	public void finish() {
		// Every exit through finish returns result code 302 with the shared intent, whether or not
		// any call succeeded.
		setResult(302, data);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setResult(302, data);
	}

	/**
	 * Watches one view and enables the save button again whenever its text changes.
	 */
	class MyTextWatcher implements TextWatcher {
		private View view;

		public MyTextWatcher(View view) {
			this.view = view;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// This only re-enables the button; it is disabled elsewhere, and only after a
			// successful save.
			if (btn_save_modify.isEnabled() == false) {
				btn_save_modify.setEnabled(true);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {// 编辑后文本
		}

	}

}
