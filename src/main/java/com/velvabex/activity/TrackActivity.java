/*
 * Lets the user look up tracking records by one of three keys chosen in a spinner, and shows them
 * in a list. onCreate injects the views and sets up the spinner. When the starting intent carries
 * a "tdh" or "cph" extra, it selects the matching spinner position and queries at once. Each query
 * is a GET whose parameter name (xh, tdh or cph) follows the spinner position. The response is
 * parsed into TrackResult records and shown either as a single-record timeline built by
 * queryByCphOrXh or as one row per record; tdh and plateNo carry the intent values into the
 * spinner listener and queryTrackInfo until the first manual query clears them.
 */
package com.velvabex.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.adapter.TrackLineAdapter;
import com.velvabex.adapter.TrackLineByTdhAdapter;
import com.velvabex.bean.TrackResult;
import com.velvabex.qdg_container.R;
import com.velvabex.request.TrackRequest;
import com.velvabex.utils.JsonParse;
import com.velvabex.utils.SoftInputManageUtil;

import java.util.ArrayList;
import java.util.List;

// 物流跟踪主界面
public class TrackActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	@ViewInject(R.id.et_query_content)
	private EditText et_query_content;
	@ViewInject(R.id.et_query_vehicle)
	private EditText et_query_vehicle;
	@ViewInject(R.id.spinner_query_condition)
	private Spinner spinner_query_condition;
	@ViewInject(R.id.btn_track_query)
	private Button btn_query;
	@ViewInject(R.id.lv_track)
	private ListView lv_track;

	/**
	 * Not cancelable, so it stays up from the request's onStart until onSuccess or onFailure
	 * dismisses it.
	 */
	private ProgressDialog mProgressDialog;
	private User user;
	/**
	 * Values from the starting intent; they take precedence over typed text in queryTrackInfo and
	 * refill the fields whenever the spinner returns to their position, until onClick sets them to
	 * null.
	 */
	private String tdh;
	private String plateNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track);
		setActionBar("物流跟踪");
		ViewUtils.inject(this);

		mProgressDialog = new ProgressDialog(this, R.style.dialog1);
		mProgressDialog.setMessage("正在查询...");
		mProgressDialog.setCancelable(false);

		setUpQuery();

		user = AppContext.getInstance().currentUser();
		btn_query.setOnClickListener(this);

		// A tdh extra wins over a cph extra: when both are present only position 1 is selected and
		// queried. queryTrackInfo reads tdh or plateNo itself, so the request does not depend on
		// the selection listener having filled the edit text yet.
		tdh = getIntent().getStringExtra("tdh");
		plateNo = getIntent().getStringExtra("cph");
		if (StringUtils.isNotEmpty(tdh)) {
			spinner_query_condition.setSelection(1);
			queryTrackInfo();
		} else {
			if (StringUtils.isNotEmpty(plateNo)) {
				spinner_query_condition.setSelection(2);
				queryTrackInfo();
			}
		}
	}

	// 配置下拉框
	private void setUpQuery() {
		String[] data = { "箱号", "提单号", "车牌号" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_query_condition.setAdapter(adapter);

		// Positions 0 and 1 share et_query_content and clear or prefill it on every switch;
		// position 2 shows et_query_vehicle instead, which is filled by tapping it rather than by
		// typing.
		spinner_query_condition
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						switch (position) {
						case 0:
							et_query_content.setHint("输入箱号");
							et_query_content.setText("");
							et_query_content.setVisibility(View.VISIBLE);
							et_query_vehicle.setVisibility(View.GONE);
							break;
						case 1:
							et_query_content.setHint("输入提单号");
							if (StringUtils.isNotEmpty(tdh)) {
								et_query_content.setText(tdh);
							} else {
								et_query_content.setText("");
							}
							et_query_content.setVisibility(View.VISIBLE);
							et_query_vehicle.setVisibility(View.GONE);
							break;
						case 2:
							et_query_vehicle.setVisibility(View.VISIBLE);
							if (StringUtils.isNotEmpty(plateNo)) {
								et_query_vehicle.setText(plateNo);
							} else {
								et_query_vehicle.setText("");
							}
							et_query_content.setVisibility(View.GONE);
							// Tapping the vehicle field routes to onClick, which opens
							// PlateNoActivity and waits for its result.
							et_query_vehicle.setOnClickListener(TrackActivity.this);
							break;

						default:
							break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_query_vehicle:
			Intent intent = new Intent(this, PlateNoActivity.class);
			startActivityForResult(intent, 18);
			break;
		case R.id.btn_track_query:
			// Each position requires its own visible field to be non-empty; an empty field shows a
			// prompt and returns before any request is sent.
			switch (spinner_query_condition.getSelectedItemPosition()) {
			case 0:
				if (StringUtils.isEmpty(et_query_content.getText().toString())) {
					showMessage("请输入箱号");
					return;
				} else {
					SoftInputManageUtil.hiddenSoftInput(this);
				}
				break;
			case 1:
				if (StringUtils.isEmpty(et_query_content.getText().toString())) {
					showMessage("请输入提单号");
					return;
				} else {
					SoftInputManageUtil.hiddenSoftInput(this);
				}
				break;
			case 2:
				if (StringUtils.isEmpty(et_query_vehicle.getText().toString())) {
					showMessage("请输入车牌号");
					return;
				}
				break;
			default:
				break;
			}
			// Clearing the intent values makes queryTrackInfo use what is now in the fields, and
			// stops later spinner switches from restoring the intent values.
			tdh = null;
			plateNo = null;
			queryTrackInfo();
			break;
		default:
			break;
		}
	}

	// 查询物流信息
	private void queryTrackInfo() {
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {

				mProgressDialog.dismiss();

				// Only code "00000" leads to parsing the data; any other code shows the server
				// message and hides the list.
				if ("00000".equals(response.code)) {
					List<TrackResult> tResults = JsonParse.getListsFromJson2(
							response.data, TrackResult.class);
					// Exactly one record is expanded into a timeline of events, whatever key was
					// searched; two or more records are handed to TrackLineByTdhAdapter as they
					// are, one row each.
					switch (tResults.size()) {
					case 0:
						showMessage("暂无数据");
						lv_track.setVisibility(View.INVISIBLE);
						break;
					case 1:
						lv_track.setVisibility(View.VISIBLE);
						queryByCphOrXh(tResults);
						break;
					default:
						lv_track.setVisibility(View.VISIBLE);
						TrackLineByTdhAdapter adapter = new TrackLineByTdhAdapter(
								tResults);
						lv_track.setAdapter(adapter);
						break;
					}
				} else {
					showMessage(StringUtils.valueOf(response.message));
					lv_track.setVisibility(View.INVISIBLE);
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

		TrackRequest request = new TrackRequest();
		String param;
		// A position outside 0 to 2 sends nothing, so neither the listener nor the progress dialog
		// is triggered.
		switch (spinner_query_condition.getSelectedItemPosition()) {
		case 0:
			param = et_query_content.getText().toString();
			sendRequest(HttpRequest.HttpMethod.GET,
					"https://containers.example/v1/api/getTruckLine.do?code="
							+ user.memberCode + "&xh=" + param, request, listener);
			break;
		case 1:
			if (StringUtils.isEmpty(tdh)) {
				param = et_query_content.getText().toString();
			} else {
				param = tdh;
			}
			sendRequest(HttpRequest.HttpMethod.GET,
					"https://containers.example/v1/api/getTruckLine.do?code="
							+ user.memberCode + "&tdh=" + param, request, listener);
			break;
		case 2:
			if (StringUtils.isEmpty(plateNo)) {
				param = et_query_vehicle.getText().toString();
			} else {
				param = plateNo;
			}
			sendRequest(HttpRequest.HttpMethod.GET,
					"https://containers.example/v1/api/getTruckLine.do?code="
							+ user.memberCode + "&cph=" + param, request, listener);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one line per event for each record, checking eight timestamp fields in a fixed order;
	 * a field counts only when it is non-empty and parses to a positive long. The raw value is
	 * used as the line prefix without formatting, so lrsj "1500" with zpsjsj "0" yields only "1500
	 * " plus the first label, and the zpsjsj line also appends carNumber in parentheses. With
	 * several records, their lines are appended in record order.
	 */
	private void queryByCphOrXh(List<TrackResult> tResults) {
		List<String> trackStatus = new ArrayList<>();
		for (TrackResult trackResult : tResults) {
			if (StringUtils.isNotEmpty(trackResult.lrsj)
					&& Long.parseLong(trackResult.lrsj) > 0) {
				trackStatus
						.add(trackResult.lrsj + " " + "客服办单(拆合)/闸口补码");
			}

			if (StringUtils.isNotEmpty(trackResult.zpsjsj)
					&& Long.parseLong(trackResult.zpsjsj) > 0) {
				trackStatus.add(trackResult.zpsjsj + " " + "指派车辆司机" + "("
						+ trackResult.carNumber + ")");
			}

			if (StringUtils.isNotEmpty(trackResult.jhsj)
					&& Long.parseLong(trackResult.jhsj) > 0) {
				trackStatus.add(trackResult.jhsj + " " + "司机激活指令");
			}

			if (StringUtils.isNotEmpty(trackResult.kcrgsj)
					&& Long.parseLong(trackResult.kcrgsj) > 0) {
				trackStatus.add(trackResult.kcrgsj + " " + "入闸提箱");
			}

			if (StringUtils.isNotEmpty(trackResult.kccgsj)
					&& Long.parseLong(trackResult.kccgsj) > 0) {
				trackStatus.add(trackResult.kccgsj + " " + "背箱出闸");
			}

			if (StringUtils.isNotEmpty(trackResult.mddsj)
					&& Long.parseLong(trackResult.mddsj) > 0) {
				trackStatus.add(trackResult.mddsj + " " + "到达目的地");
			}

			if (StringUtils.isNotEmpty(trackResult.fcsj)
					&& Long.parseLong(trackResult.fcsj) > 0) {
				trackStatus.add(trackResult.fcsj + " " + "返空场站");
			}

			if (StringUtils.isNotEmpty(trackResult.jssj)
					&& Long.parseLong(trackResult.jssj) > 0) {
				trackStatus.add(trackResult.jssj + " " + "结束指令");
			}
		}

		TrackLineAdapter adapter = new TrackLineAdapter(trackStatus);
		lv_track.setAdapter(adapter);
	}

	/**
	 * Only resultCode and the "code" extra are checked, so any successful result, including the
	 * one started with request code 18, writes that extra into the vehicle field.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			if (data != null) {
				String code = data.getStringExtra("code");
				et_query_vehicle.setText(code);
			}
		}
	}
}
