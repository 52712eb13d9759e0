/*
 * Lets the user look up a vehicle by plate number and then file a reissue request for it. A tap on
 * the plate field opens InputCodeActivity, whose result comes back through onActivityResult into
 * that field. The query button sends a GET with the plate and member id, stores the parsed
 * JyCarBean and fills the result panel via loadData. The submit button posts the chosen reissue
 * type with the car id of the last stored bean through the host BaseActivity. One ProgressDialog
 * is shared by both requests, shown in each onStart and dismissed in each outcome callback.
 */
package com.velvabex.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.DateUtils;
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
import com.velvabex.bean.JyCarBean;
import com.velvabex.qdg_container.R;
import com.velvabex.request.ElecApplyRequest;
import com.velvabex.utils.JsonParse;

import java.util.Date;

public class ElectricLisenceApplyFragment extends Fragment implements OnClickListener
{

	@ViewInject(R.id.btn_electric_query)
	private Button					btn_electric_query;	

	@ViewInject(R.id.et_vehicle_no)
	private EditText				et_vehicle_no;

	@ViewInject(R.id.rg_electric_lisence_type)
	private RadioGroup				rg_electric_lisence_type;

	@ViewInject(R.id.btn_submit)
	private Button					btn_submit;

	@ViewInject(R.id.ll_query_result)
	private LinearLayout			ll_query_result;

	@ViewInject(R.id.tv_vehicle_no)
	private TextView				tv_vehicle_no;

	@ViewInject(R.id.tv_vehicleframe_no)
	private TextView				tv_vehicleframe_no;

	@ViewInject(R.id.tv_plate_no)
	private TextView				tv_plate_no;

	@ViewInject(R.id.tv_power)
	private TextView				tv_power;

	@ViewInject(R.id.tv_vehicle_brand)
	private TextView				tv_vehicle_brand;

	@ViewInject(R.id.tv_vehicle_bridge)
	private TextView				tv_vehicle_bridge;

	@ViewInject(R.id.tv_vehicle_weight)
	private TextView				tv_vehicle_weight;

	@ViewInject(R.id.tv_vehicle_load)
	private TextView				tv_vehicle_load;

	@ViewInject(R.id.tv_register_time)
	private TextView				tv_register_time;

	/**
	 * Last car returned by a query; submit reads its car id, so the submit flow depends on an
	 * earlier query having filled it.
	 */
	private JyCarBean				jyCarBean;

	/**
	 * Shared by the query and submit callbacks; each request makes it non-cancelable so the back
	 * key cannot dismiss it before the callback does.
	 */
	private ProgressDialog			progressDialog;

	/**
	 * The host activity, cast once here; it sends the submit request.
	 */
	private BaseActivity			baseActivity;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.electric_lisence_apply, null);
		progressDialog = new ProgressDialog(getActivity(), R.style.dialog1);
		// The host must be a BaseActivity, otherwise this cast throws ClassCastException.
		baseActivity = (BaseActivity) getActivity();
		// Injection fills the @ViewInject fields from the inflated view, so it has to run before
		// setClickListeners touches them.
		ViewUtils.inject(this, view);
		setClickListeners();

		return view;
	}

	private void setClickListeners()
	{
		btn_electric_query.setOnClickListener(this);
		et_vehicle_no.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		switch (v.getId())
		{
		// Opens the plate input screen with request code 13; the chosen plate arrives in
		// onActivityResult.
		case R.id.et_vehicle_no:
			intent.setClass(getActivity(), InputCodeActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("selectColor", true);
			startActivityForResult(intent, 13);
			break;

		case R.id.btn_electric_query:
			if (StringUtils.isEmpty(et_vehicle_no.getText().toString()))
			{
				UIHelper.showMessage(getActivity(), "请输入车牌号");
				break;
			}

			String carNumber = et_vehicle_no.getText().toString().trim();
			BaseActivity.httpUtils.send(HttpRequest.HttpMethod.GET, "https://app.server.example/jyApp"
					+ "/enocar/getEnoCarByNumber.do?carNumber=" + carNumber + "&memberId="
					+ AppContext.getInstance().currentUser().memberId, new RequestCallBack<String>()
			{
				@Override
				public void onStart()
				{
					super.onStart();
					// Hides the previous result so it is not shown while a new lookup is running.
					ll_query_result.setVisibility(View.GONE);
					progressDialog.setCancelable(false);
					progressDialog.setMessage("正在查询...");
					progressDialog.show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					L.i("elec_apply_test", responseInfo.result);
					progressDialog.dismiss();
					ResponseObj response = JsonUtils.fromJson(responseInfo.result, ResponseObj.class);
					// Only code "00000" can fill the panel, and "11111" shows the server message;
					// any other code just closes the dialog and leaves the panel hidden from
					// onStart.
					if ("00000".equals(response.code))
					{
						jyCarBean = JsonParse.getBeanFromJson(responseInfo.result,
								JyCarBean.class);
						if (jyCarBean != null)
						{
							ll_query_result.setVisibility(View.VISIBLE);
							// clear the reissue type selection for the new result
							// (through the group, which else keeps the old id and unchecks a later tap on it)
							rg_electric_lisence_type.clearCheck();
							loadData();
						}
						else
						{
							// When the body parses to no car, an empty JyCarBean replaces the old
							// one, so a later submit does not carry the previous car's id.
							jyCarBean = new JyCarBean();
							UIHelper.showMessage(getActivity(), response.message);
						}
					}
					else if ("11111".equals(response.code))
					{
						UIHelper.showMessage(getActivity(), response.message);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg)
				{
					progressDialog.dismiss();
					L.i("elec_apply_onfailure", msg);
					UIHelper.showMessage(getActivity(), R.string.net_failed);
				}
			});
			break;		
		case R.id.btn_submit:
			// The group's first two children are read as RadioButtons, and one of them has to be
			// checked before anything is sent.
			if (!((RadioButton) rg_electric_lisence_type.getChildAt(0)).isChecked()
					&& !((RadioButton) rg_electric_lisence_type.getChildAt(1)).isChecked())
			{
				Toast.makeText(getActivity(), "请选择补办类型", Toast.LENGTH_SHORT).show();
				break;
			}
			HandlerListener submitListener = new HandlerListener()
			{

				@Override
				public void onSuccess(ResponseObj response)
				{
					progressDialog.dismiss();
					// On code "00000" the panel is hidden and the plate cleared for the next
					// lookup; the server message is shown in every case.
					if (response.code.equals("00000"))
					{
						ll_query_result.setVisibility(View.GONE);
						et_vehicle_no.setText("");
					}
					UIHelper.showMessage(getActivity(), response.message);
				}

				@Override
				public void onStart()
				{
					progressDialog.setCancelable(false);
					progressDialog.setMessage("正在提交,请稍后...");
					progressDialog.show();
				}

				@Override
				public void onFailure(String msg)
				{
					progressDialog.dismiss();
					L.i("elec_submit_onfailure", msg);
					UIHelper.showMessage(getActivity(), msg);
				}
			};
			ElecApplyRequest request = new ElecApplyRequest();
			request.carId = jyCarBean.getCarId();
			// Child 0 maps to type "1" and child 1 to type "2".
			if (((RadioButton) rg_electric_lisence_type.getChildAt(0)).isChecked())
			{
				request.postRegisterType = "1";
			}
			else if (((RadioButton) rg_electric_lisence_type.getChildAt(1)).isChecked())
			{
				request.postRegisterType = "2";
			}
			// The user id and contact name come from the current user at the moment of submitting.
			User user = AppContext.getInstance().currentUser();
			request.userId = user.userId;
			request.userName = user.contactname;
			baseActivity
					.sendRequest(
							HttpRequest.HttpMethod.POST,
							"https://app.server.example/jyApp" + "/enocar/saveEnoCarAudit.do",
							request, submitListener);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked: any OK result with data sets the plate field from its
		// "code" extra.
		if (resultCode == Activity.RESULT_OK && data != null)
		{
			String code = data.getStringExtra("code");
			et_vehicle_no.setText(code);
		}
	}

	/**
	 * Copies the stored car into the result text views.
	 */
	private void loadData()
	{
		tv_vehicle_no.setText(jyCarBean.carNumber);
		tv_vehicleframe_no.setText(jyCarBean.vin);
		tv_plate_no.setText(jyCarBean.plateNumber);
		tv_power.setText(jyCarBean.powerNumber);
		tv_vehicle_bridge.setText(jyCarBean.number);
		tv_vehicle_brand.setText(jyCarBean.brandName);
		// Appending "" turns the weight and load values into strings before setText.
		tv_vehicle_weight.setText(jyCarBean.lightWeight + "");
		tv_vehicle_load.setText(jyCarBean.vehicleLoad + "");
		// recordDate is wrapped in a Date and shown with the pattern yyyy-MM-dd.
		tv_register_time.setText(DateUtils.formatDate("yyyy-MM-dd", new Date(jyCarBean.recordDate)));
	}

}
