/*
 * Queries the fees for a bill of lading number and shows the itemized amounts with a computed
 * total. The number comes either from the "tdh" Intent extra, which fills the field and queries at
 * once, or from the query button. requestData sends the space-stripped field text with the current
 * user's member code. Its callback unwraps the JSON reply, maps the inner "Object" to FeeQuery and
 * passes it to loadData, which fills the result panel and sums the fees with add.
 */
package com.velvabex.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.FeeQuery;
import com.velvabex.qdg_container.R;
import com.velvabex.request.CustomsQueryRequest;
import com.velvabex.utils.ChangeTextViewColor;
import com.velvabex.utils.SoftInputManageUtil;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提箱费用查询
 * 
 */
public class SuitcaseChargeActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.et_tidanhao)
	private EditText et_tidanhao; // 提单号输入框

	@ViewInject(R.id.btn_charge_query)
	private Button btn_charge_query; // 查询按钮

	@ViewInject(R.id.ll_charge_query_result)
	private LinearLayout ll_charge_query_result; // 查询结果布局

	@ViewInject(R.id.tv_yxtdh)
	private TextView tv_yxtdh; // 有效提单号

	@ViewInject(R.id.tv_gjf)
	private TextView tv_gjf; // 港建费

	@ViewInject(R.id.tv_gkssbaf)
	private TextView tv_gkssbaf;

	@ViewInject(R.id.tv_gwf)
	private TextView tv_gwf; // 港务费

	@ViewInject(R.id.tv_dcf)
	private TextView tv_dcf; // 道窗费

	@ViewInject(R.id.tv_zybgf)
	private TextView tv_zybgf; // 重要报关费

	@ViewInject(R.id.tv_yjhj)
	private TextView tv_yjhj; // 应交合计

	@ViewInject(R.id.tv_cannot_query)
	private TextView tv_cannot_query; // 无法查询

	// 进度条
	private ProgressDialog progressDialog;
	/**
	 * Holds only the "tdh" extra; onClick and requestData shadow it with locals and read the field
	 * text instead.
	 */
	private String tdh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sel_suitcase_cost);
		setActionBar("提箱费用查询");
		ViewUtils.inject(this);

		// 初始化进度条
		progressDialog = new ProgressDialog(this, R.style.dialog1);
		progressDialog.setMessage("正在查询...");
		progressDialog.setCancelable(false);

		// 监听查询按钮
		btn_charge_query.setOnClickListener(this);

		// 将“客服中心”几个字标为红色
		String cannot_query = tv_cannot_query.getText().toString();
		ChangeTextViewColor color = new ChangeTextViewColor(cannot_query, "客服中心",
				Color.RED).fillColor();
		tv_cannot_query.setText(color.getResult());

		tdh = getIntent().getStringExtra("tdh");
		if (StringUtils.isNotEmpty(tdh)) {
			et_tidanhao.setText(tdh);
			// The field is filled before requestData runs, because the request reads the number
			// from the field, not from the extra.
			requestData();
			Selection.setSelection(et_tidanhao.getText(), et_tidanhao.length());
		}
	}

	/**
	 * 处理点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击查询
		case R.id.btn_charge_query:
			String tdh = et_tidanhao.getText().toString();
			// An empty field stops here, since requestData itself does not check for an empty
			// number.
			if (StringUtils.isEmpty(tdh)) {
				showMessage("请输入提单号");
				return;
			}
			// 收起软键盘
			SoftInputManageUtil.hiddenSoftInput(this);

			requestData();

			break;

		default:
			break;
		}
	}

	private void requestData() {
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				progressDialog.dismiss();
				if ("00000".equals(response.code)) {
					// If the code matches but data is empty, the dialog is only dismissed and no
					// message is shown.
					if (!StringUtils.isEmpty(response.data)) {
						try {
							JSONObject jsonObject = new JSONObject(
									response.data);
							// Either flag being true counts as a result. getJSONObject throws if
							// "Object" is missing, which lands in the catch below.
							if (jsonObject.optBoolean("result")
									|| jsonObject.optBoolean("success")) {
								String queryResult = jsonObject.getJSONObject(
										"Object").toString();
								FeeQuery feeQuery = JsonUtils.fromJson(
										queryResult, FeeQuery.class);
								loadData(feeQuery);
							}
							// The message prefers "message" and falls back to "msg" when that is
							// empty; it is shown whether or not fee data was found.
							String message = jsonObject.optString("message");
							if (!StringUtils.isNotEmpty(message)) {
								message = jsonObject.optString("msg");
							}
							showMessage(message + "");
						} catch (JSONException e) {
							e.printStackTrace();
							showMessage("查询失败，数据解析错误");
						}
					}
				} else {
					String message = StringUtils.valueOf(response.message);
					showMessage(message);
				}

			}

			@Override
			public void onStart() {
				progressDialog.show();
				// INVISIBLE hides the previous result while keeping its space. Only loadData makes
				// the panel visible again, so a failed or empty query leaves it hidden.
				ll_charge_query_result.setVisibility(View.INVISIBLE);

			}

			@Override
			public void onFailure(String msg) {
				progressDialog.dismiss();
				showMessage(msg);
			}
		};

		CustomsQueryRequest request = new CustomsQueryRequest();
		// Spaces are stripped here, so "AB 123" is queried as "AB123".
		String tdh = et_tidanhao.getText().toString().replaceAll(" ", "");
		sendRequest(
				HttpRequest.HttpMethod.GET,
				"https://api.example/"
						+ "v1/api/getFee.do?tdh="
						+ tdh
						+ "&khdm="
						+ AppContext.getInstance().currentUser().memberCode,
				request, listener);

	}

	/**
	 * 加载数据
	 * 
	 * @param feeQuery
	 */
	protected void loadData(FeeQuery feeQuery) {
		// A null FeeQuery leaves the panel hidden, as onStart set it.
		if (feeQuery != null) {
			ll_charge_query_result.setVisibility(View.VISIBLE);
			tv_yxtdh.setText(StringUtils.valueOf(feeQuery.tdh));// 有效提单号
			tv_gjf.setText(StringUtils.valueOf(feeQuery.num_gjf));// 港建费
			tv_gkssbaf.setText(StringUtils.valueOf(feeQuery.num_gkssbaf));
			tv_gwf.setText(StringUtils.valueOf(feeQuery.num_gwf));// 港务费
			tv_dcf.setText(StringUtils.valueOf(feeQuery.num_dcbgf));// 道窗费
			tv_zybgf.setText(StringUtils.valueOf(feeQuery.num_zybgf));// 重要报关费
			// All five fees go into the total; e.g. 100, 20.5, 30, 0 and 49.5 sum to 200.0, shown
			// as "200.0元".
			double tf_yjhj = add(feeQuery.num_gjf, feeQuery.num_gkssbaf,
					feeQuery.num_gwf, feeQuery.num_dcbgf, feeQuery.num_zybgf);
			tv_yjhj.setText(StringUtils.valueOf(tf_yjhj) + "元");// 应交合计

		}
	}
	/**
	 * Sums any number of doubles by adding adjacent pairs through BigDecimal and adding the pair
	 * sums to a double. The loop steps by two, via the for update plus the inner i++. For 5 values
	 * it pairs indexes 0–1 and 2–3, then the odd check adds index 4. With 1 value the loop is
	 * skipped and the odd branch returns it; with none the result is 0. E.g. add(1.5, 2, 3, 0.5,
	 * 1) gives 3.5 + 3.5 + 1 = 8.0.
	 */
	public static double add(double... value) {
        double num=0;
        if(value.length>=2){
            int i;
            for(i=0;i<value.length-1;i++){
                // new BigDecimal(double) takes the exact binary value of each double, so each pair
                // sum is exact until doubleValue rounds it back.
                BigDecimal b1 = new BigDecimal(Double.valueOf(value[i]));
                BigDecimal b2=new BigDecimal(Double.valueOf(value[i+1]));
                num+=b1.add(b2).doubleValue();
                i++;
            }
        }
        // 参数个数为奇数时，最后一项没有配对，单独累加
        if(value.length%2==1){
            num+=value[value.length-1];
        }
        return num;
    }

}
