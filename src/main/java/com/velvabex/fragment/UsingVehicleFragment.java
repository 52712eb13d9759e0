/*
 * Looks up a vehicle by plate number or frame number and shows the record in a result panel below
 * the inputs. onCreateView inflates the layout, fills the annotated fields through
 * ViewUtils.inject and creates one progress dialog that every query reuses. Tapping the plate
 * field opens InputCodeActivity, and onActivityResult copies the returned plate into that field.
 * The query button sends a GET request and, when the server answers with code "00000", parses a
 * JyCarHistoryBean and hands it to loadData.
 */
package com.velvabex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.JsonUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.exception.HttpException;
import com.framework.xutils.http.ResponseInfo;
import com.framework.xutils.http.callback.RequestCallBack;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.activity.InputCodeActivity;
import com.velvabex.bean.JyCarHistoryBean;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.JsonParse;

import java.util.Date;

/**
 * 在用车辆查询：按车牌号或车架号查在用车辆，结果显示在下方（注销车辆页LogoutVehicleFragment的另一状态，type=1）
 */
public class UsingVehicleFragment extends Fragment implements View.OnClickListener {
	/**
	 * Each annotated field stays null until ViewUtils.inject runs in onCreateView, so no listener
	 * or callback may touch them before that.
	 */
	@ViewInject(R.id.et_vehicle_no)
	private EditText et_vehicle_no;
	@ViewInject(R.id.et_vehicleframe_no)
	private EditText et_vehicleframe_no;
	@ViewInject(R.id.btn_logoutvehicle_query)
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
	/**
	 * Holds the latest query result; loadData reads it, so it must be assigned before loadData is
	 * called.
	 */
	private JyCarHistoryBean jyCarHistoryBean;
	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.logout_vehicle_fragment, container, false);
		ViewUtils.inject(this, view);
		// Shown in the request's onStart and dismissed in both onSuccess and onFailure, so the
		// dialog is never left open after a request completes.
		progressDialog = new ProgressDialog(getActivity(), R.style.dialog1);
		setClickListeners();
		return view;
	}

	private void setClickListeners() {
		// Only the button and the plate field get this listener; the frame number field is edited
		// directly.
		btn_vehicle_query.setOnClickListener(this);
		et_vehicle_no.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.et_vehicle_no:
			intent.setClass(getActivity(), InputCodeActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("selectColor", true);
			// Request code 11; the entered plate returns as the "code" extra.
			startActivityForResult(intent, 11);
			break;
		case R.id.btn_logoutvehicle_query:
			// Either value alone is enough to query; an empty one is still sent, as an empty
			// parameter.
			if (TextUtils.isEmpty(et_vehicle_no.getText().toString()) && TextUtils.isEmpty(et_vehicleframe_no.getText().toString())) {
				Toast.makeText(getActivity(), "请输入车牌号或车架号", Toast.LENGTH_SHORT).show();
				break;
			}
			// The text is trimmed before encoding, so outer spaces are dropped and inner ones are
			// sent as %20 instead of breaking the query string.
			String carNumber = Uri.encode(et_vehicle_no.getText().toString().trim()); // 车牌号
			String vin = Uri.encode(et_vehicleframe_no.getText().toString().trim()); // 车架号
			BaseActivity.httpUtils.send(HttpRequest.HttpMethod.GET, "https://app.example/jyApp/carinfo/getCarsByType.do?type=1&carNumber=" + carNumber + "&vin=" + vin + "&memberId="
					+ AppContext.getInstance().currentUser().memberId, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					// Hides the previous result so that it is not shown while a new query is
					// running.
					ll_query_result.setVisibility(View.GONE);
					progressDialog.setCancelable(false); // 不能关闭
					progressDialog.setMessage("正在查询...");
					progressDialog.show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					L.i("using_vehicle_test", responseInfo.result);
					progressDialog.dismiss();
					ResponseObj responseObj = JsonUtils.fromJson(responseInfo.result, ResponseObj.class);
					// Only "00000" fills the panel and "11111" shows the server message; with any
					// other code the dialog simply closes.
					if ("00000".equals(responseObj.code)) {
						jyCarHistoryBean = JsonParse.getBeanFromJson(responseInfo.result, JyCarHistoryBean.class);
						if (jyCarHistoryBean != null) {
							ll_query_result.setVisibility(View.VISIBLE);
							loadData();
						} else {
							// When the parse yields nothing, an empty bean replaces the old one
							// and the panel stays hidden, as onStart left it.
							jyCarHistoryBean = new JyCarHistoryBean();
							Toast.makeText(getActivity(), responseObj.message, Toast.LENGTH_SHORT).show();
						}
					} else if ("11111".equals(responseObj.code)) {
						Toast.makeText(getActivity(), responseObj.message, Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					progressDialog.dismiss();
					L.i("using_vehicle_onfailure", msg);
					Toast.makeText(getActivity(), R.string.net_failed, Toast.LENGTH_SHORT).show();
				}
			});
			break;
		default:
			break;
		}
	}

	protected void loadData() {
		tv_vehicle_no.setText(jyCarHistoryBean.carNumber);
		tv_vehicleframe_no.setText(jyCarHistoryBean.vin);
		tv_plate_no.setText(jyCarHistoryBean.plateNumber);
		tv_power.setText(jyCarHistoryBean.powerNumber);
		tv_vehicle_bridge.setText(jyCarHistoryBean.number);
		tv_vehicle_brand.setText(jyCarHistoryBean.brandName);
		// Appending "" passes a CharSequence, so setText never treats the value as a string
		// resource id.
		tv_vehicle_weight.setText(jyCarHistoryBean.lightWeight + "");
		tv_vehicle_load.setText(jyCarHistoryBean.vehicleLoad + "");
		// recordDate is read as milliseconds since the epoch, which is how Date(long) interprets
		// it, and only the day part is shown.
		tv_register_time.setText(DateUtils.formatDate("yyyy-MM-dd", new Date(jyCarHistoryBean.recordDate)));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any OK result that carries a "code" extra ends up in
		// the plate field; a cancelled input leaves the field unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String code = data.getStringExtra("code");
				et_vehicle_no.setText(code);
			}
		}
	}
}
