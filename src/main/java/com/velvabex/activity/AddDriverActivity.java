/*
 * Lets the user pick a driver group, enter a phone number and a plate, and submit them. onCreate
 * injects the annotated views, attaches an empty spinner adapter and loads the groups. Group names
 * fill the adapter and the group objects fill jyDriverGroups in the same order, so a spinner
 * position indexes that list on submit. Tapping the plate field opens InputCodeActivity, whose
 * result comes back in onActivityResult. A successful save sends a local broadcast and closes the
 * screen.
 */
package com.velvabex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.JyDriverGroup;
import com.velvabex.qdg_container.R;
import com.velvabex.request.InfoMaintainRequest;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加司机界面：把司机（按手机号）加入常用司机的一个分组
 */
public class AddDriverActivity extends BaseActivity implements OnClickListener {

	/** 车牌号输入界面request code */
	private static final int PLATE_REQUEST_CODE = 1;

	/**
	 * These fields are null until ViewUtils.inject runs in onCreate.
	 */
	@ViewInject(R.id.sp_driver_group)
	private Spinner sp_driver_group;
	@ViewInject(R.id.et_driver_phone)
	private EditText et_driver_phone;
	@ViewInject(R.id.et_driver_car_no)
	private EditText et_driver_car_no;
	@ViewInject(R.id.btn_add_driver)
	private Button btn_add_driver;

	private ProgressDialog progressDialog;
	private ArrayAdapter<String> groupAdapter;
	private List<JyDriverGroup> jyDriverGroups = new ArrayList<JyDriverGroup>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_driver);
		setActionBar("添加司机");
		// Must run after setContentView so the ids resolve, and before the listener and adapter
		// calls below use these fields.
		ViewUtils.inject(this);
		progressDialog = new ProgressDialog(this, R.style.dialog1);
		groupAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		groupAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_driver_group.setAdapter(groupAdapter);
		et_driver_car_no.setOnClickListener(this);
		btn_add_driver.setOnClickListener(this);
		// The adapter is attached before the load starts, so the response always finds it ready.
		initGroups();
	}

	/**
	 * 方法描述：加载司机分组
	 */
	private void initGroups() {
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				progressDialog.dismiss();
				// "00000" is the success code; any other code shows the server's message instead.
				if ("00000".equals(response.code)) {
					List<JyDriverGroup> groups = JsonParse.getListsFromJson2(
							response.data, JyDriverGroup.class);
					jyDriverGroups.clear();
					// Both are cleared before the refill, so a reload does not add duplicates.
					groupAdapter.clear();
					if (groups != null) {
						jyDriverGroups.addAll(groups);
					}
					// Spinner positions index jyDriverGroups, so both are filled in the same order.
					for (JyDriverGroup group : jyDriverGroups) {
						groupAdapter.add(group.groupName);
					}
					groupAdapter.notifyDataSetChanged();
					// With no groups the spinner stays empty and addDriver refuses to submit.
					if (jyDriverGroups.isEmpty()) {
						showMessage("请先添加分组");
					}
				} else {
					showMessage(StringUtils.valueOf(response.message));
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
				showMessage(msg);
			}
		};
		sendRequest(HttpRequest.HttpMethod.GET,
				"https://app.container-service.example/jyApp/drivergroup/getGroupDrivers.do",
				new InfoMaintainRequest(), listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_driver_car_no:
			Intent intent = new Intent(this, InputCodeActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("selectColor", true);
			// The chosen plate comes back in onActivityResult under PLATE_REQUEST_CODE.
			startActivityForResult(intent, PLATE_REQUEST_CODE);
			break;
		case R.id.btn_add_driver:
			addDriver();
			break;
		default:
			break;
		}
	}

	/**
	 * 方法描述：提交添加司机
	 */
	private void addDriver() {
		int position = sp_driver_group.getSelectedItemPosition();
		String phone = et_driver_phone.getText().toString().trim();
		// An empty spinner returns INVALID_POSITION (-1), caught by position < 0; the upper bound
		// keeps get(position) below in range.
		if (position < 0 || position >= jyDriverGroups.size()) {
			showMessage("请选择分组");
			return;
		}
		// Only the phone is checked; the plate is sent as typed and may be empty.
		if (!StringUtils.isMobile(phone)) {
			showMessage("请输入正确的手机号");
			return;
		}
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				progressDialog.dismiss();
				showMessage(StringUtils.valueOf(response.message));
				// The server message is shown on both success and failure codes.
				if ("00000".equals(response.code)) {
					// CommonDriverActivity reloads its groups on this action.
					LocalBroadcastManager.getInstance(AddDriverActivity.this)
							.sendBroadcast(new Intent("com.velvabex_port.delete_driver"));
					// The screen closes only on success, so after a failure the user can change
					// the input and submit again.
					finish();
				}
			}

			@Override
			public void onStart() {
				progressDialog.setMessage("正在提交,请稍后...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}

			@Override
			public void onFailure(String msg) {
				progressDialog.dismiss();
				showMessage(msg);
			}
		};
		RequestParams params = new RequestParams();
		// position passed the range check above, so this is the group shown as selected.
		params.addBodyParameter("groupId", jyDriverGroups.get(position).getId());
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("carNumber", et_driver_car_no.getText().toString().trim());
		sendRequest(HttpRequest.HttpMethod.POST,
				"https://app.container-service.example/jyApp/drivergroup/saveDriverCar.do",
				params, listener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a completed plate entry with data fills the field; a cancel keeps the old text.
		if (requestCode == PLATE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			et_driver_car_no.setText(data.getStringExtra("code"));
		}
	}
}
