/*
 * Shows the logged-in driver's pending-check items and runs the check request that follows from
 * them. getCheckList posts the driver's id number and refills the list that backs the adapter,
 * while getNotice fills the marquee title from unread messages. The check button calls checkHandle
 * with no answers, and the server reply then decides whether to ask a yes/no question, show the
 * position or card dialog, or show a final text. Each answer calls checkHandle again with one more
 * parameter. Both request flows share one progress dialog and read currentUser, which onCreate
 * must set before either request runs.
 */
package com.velvabex.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.framework.xutils.view.annotation.event.OnClick;
import com.velvabex.adapter.DriverCheckAdapter;
import com.velvabex.bean.DriverCheck;
import com.velvabex.bean.JyAppMessage;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.JsonParse;
import com.velvabex.views.MarqueeText;

import java.util.ArrayList;
import java.util.List;

public class DriverCheckActivity extends BaseActivity {

	@ViewInject(R.id.lv_check)
	ListView mListView;

	@ViewInject(R.id.btn_check)
	Button btn_check;

	@ViewInject(R.id.btn_refresh)
	Button btn_refresh;

	@ViewInject(R.id.tv_title)
	MarqueeText tv_title;

	/**
	 * Backing list that the adapter also holds; it is cleared and refilled in place, so replacing
	 * the reference would leave the adapter showing a stale list.
	 */
	private List<DriverCheck> driverCheckList;
	private DriverCheckAdapter adapter;
	private User currentUser;
	/**
	 * Reused by both the list load and every checkHandle round, so each listener must dismiss it
	 * on success and on failure.
	 */
	private ProgressDialog m_progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_check_layout);
		setActionBar("待检处理");

		// Injection must come before mListView is used below, or the field is still null.
		ViewUtils.inject(this);

		m_progressDialog = new ProgressDialog(this, R.style.dialog1);

		currentUser = AppContext.getInstance().currentUser();

		driverCheckList = new ArrayList<DriverCheck>();
		adapter = new DriverCheckAdapter(this, driverCheckList);
		mListView.setAdapter(adapter);

		// The list load and the notice load start together, and neither waits for the other.
		getCheckList();
		this.getNotice();

	}

	private void getCheckList() {

		HandlerListener listener = new HandlerListener() {
			@Override
			public void onSuccess(ResponseObj bean) {

				m_progressDialog.dismiss();
				// The refresh button is re-enabled on both success and failure, undoing the
				// disable in onStart.
				btn_refresh.setEnabled(true);

				// Only the code "00000" counts as success; any other code shows the server's
				// message instead.
				if ("00000".equals(bean.code)) {

					if (bean.data == null) {
						showMessage("暂无数据~");
					} else {
						String data = bean.data.toString();
						driverCheckList.clear();
						// The list is cleared again just before addAll, so a refresh replaces the
						// rows rather than appending to them.
						List<DriverCheck> lists = JsonParse.getListsFromJson2(data, DriverCheck.class);
						driverCheckList.addAll(lists);
						adapter.notifyDataSetChanged();
						if (driverCheckList.size() == 0) {
							showMessage("暂无数据");
						}
					}

				} else {
					showMessage(bean.message);
				}
			}

			@Override
			public void onStart() {
				// Clearing the list when the request starts hides stale rows during loading, and
				// disabling refresh stops a second load from overlapping this one.
				m_progressDialog.setMessage("正在加载...");
				m_progressDialog.setCancelable(false);
				m_progressDialog.show();
				driverCheckList.clear();
				adapter.notifyDataSetChanged();
				btn_refresh.setEnabled(false);
			}

			@Override
			public void onFailure(String msg) {
				m_progressDialog.dismiss();
				btn_refresh.setEnabled(true);
				showMessage(msg);
			}
		};

		RequestParams params = new RequestParams();
		params.addBodyParameter("sjsfzh", currentUser.idNumber);

		sendRequest(HttpRequest.HttpMethod.POST, "https://app.example/v1/api/getNopassList.do", params, listener);

	}

	/**
	 * One handler serves both buttons and dispatches on the view id.
	 */
	@OnClick({ R.id.btn_refresh, R.id.btn_check })
	public void bespeak(View v) {
		switch (v.getId()) {
		case R.id.btn_check:

			// The first round sends no answers, and the reply decides the next step.
			checkHandle(null, null, null);

			break;

		case R.id.btn_refresh:
			getCheckList();
			break;
		}
	}

	/**
	 * sftx carries the yes/no answer, txk the typed card text and txwz the position code A, M or
	 * F; each null or empty argument is left out of the request body.
	 */
	private void checkHandle(final String sftx, final String txk, final String txwz) {
		HandlerListener listener = new HandlerListener() {
			@Override
			public void onStart() {
				m_progressDialog.setMessage("请求中...");
				m_progressDialog.show();
			}

			@Override
			public void onSuccess(ResponseObj responseObj) {
				m_progressDialog.dismiss();
				if ("00000".equals(responseObj.code)) {
					if (responseObj.data == null) {
						showMessage("返回结果为空~");
					} else {
						String data = responseObj.data.toString();
						JSONObject data_result = JsonUtils.fromJson(data, JSONObject.class);
						if (data_result == null || data_result.isEmpty()) {
							showMessage("返回结果为空");
						} else {
							// 是否提箱 Y：需要提箱
							String sftx = data_result.getString("sftx");
							// 提箱位置 Y：需要选择提箱位置
							String txwz = data_result.getString("txwz");
							// The checks run in order (sftx, then txwz, then sftxk), and only the
							// first "Y" acts. The text dialog appears only when all three are
							// empty, so a reply such as sftx "N" with the other two empty shows
							// nothing.
							if ("Y".equals(sftx)) {
								SimpleDialog dialog = new SimpleDialog(DriverCheckActivity.this, true);
								// The first listener re-posts with "N" and the second with "Y",
								// starting a new round.
								dialog.show("是否提箱？", null, null, "否", "是", null, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										checkHandle("N", null, null);

									}
								}, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										checkHandle("Y", null, null);

									}
								});
							} else if ("Y".equals(txwz)) {
								handlePositionDialog(true);
							} else if ("Y".equals(data_result.getString("sftxk"))) {
								handlePositionDialog(false);
							} else if (StringUtils.isEmpty(sftx) && StringUtils.isEmpty(txwz)
									&& StringUtils.isEmpty(data_result.getString("sftxk"))) {
								SimpleDialog dialog = new SimpleDialog(DriverCheckActivity.this, true);
								// The final text dialog cannot be dismissed with back.
								dialog.setCancelable(false);
								dialog.show(StringUtils.valueOf(data_result.getString("tsnr")), null);
								
							}
						}
					}
				} else {
					UIHelper.showMessage(DriverCheckActivity.this, StringUtils.valueOf(responseObj.message),
							Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onFailure(String msg) {
				m_progressDialog.dismiss();
				showMessage(msg);
			}
		};

		RequestParams params = new RequestParams();
		params.addBodyParameter("sjsfzh", currentUser.idNumber);

		if (StringUtils.isNotEmpty(sftx)) {
			params.addBodyParameter("sftx", sftx);
		}

		if (StringUtils.isNotEmpty(txk)) {
			params.addBodyParameter("txk", txk);
		}

		if (StringUtils.isNotEmpty(txwz)) {
			params.addBodyParameter("txwz", txwz);
		}

		sendRequest(HttpRequest.HttpMethod.POST, "https://app.example/v1/api/sjtrohandle.do", params, listener);
	}

	/**
	 * When isPos is true, the front and behind buttons are shown and the card input is hidden.
	 * Otherwise those buttons are made INVISIBLE, which keeps their layout space, the card input
	 * is shown and the middle button is relabelled.
	 */
	protected void handlePositionDialog(boolean isPos) {
		final View view = View.inflate(this, R.layout.dialog_select_check_position, null);
		 final EditText et_txk=(EditText)view.findViewById(R.id.et_txk);
		 LinearLayout ll_txk=(LinearLayout)view.findViewById(R.id.ll_txk);
		final Button btn_front = (Button) view.findViewById(R.id.btn_front);
		final Button btn_middle = (Button) view.findViewById(R.id.btn_middle);
		Button btn_behind = (Button) view.findViewById(R.id.btn_behind);
		ImageView close = (ImageView) view.findViewById(R.id.ic_close);

		if (isPos) {
			btn_front.setVisibility(View.VISIBLE);
			btn_behind.setVisibility(View.VISIBLE);
			ll_txk.setVisibility(View.GONE);
		} else {
			btn_front.setVisibility(View.INVISIBLE);
			btn_behind.setVisibility(View.INVISIBLE);
			ll_txk.setVisibility(View.VISIBLE);
			btn_middle.setText("确定");
			
		}

		// The dialog cannot be cancelled, so only the three buttons or the close image dismiss it.
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).show();

		btn_front.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				checkHandle(null, null, "A");
			}
		});
		btn_middle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String txk=et_txk.getText().toString();
				// The relabelled text marks card mode; an empty card there keeps the dialog open.
				// In position mode an empty txk is passed on and then dropped by checkHandle.
				if("确定".equals(btn_middle.getText().toString())&&StringUtils.isEmpty(txk)){
					showMessage("请输入提箱卡");
				}else{
				dialog.dismiss();
				checkHandle(null, txk, "M");
				}
			}
		});
		btn_behind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				checkHandle(null, null, "F");
			}
		});
		// Closing sends no request, so the check stops at this step.
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Fetches up to 1000 unread (readFlag "0") messages and keeps those whose title equals this
	 * screen's title. Failures are ignored, and the marquee is made visible only when something
	 * matched.
	 */
	private void getNotice() {
		HandlerListener listener = new HandlerListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(ResponseObj bean) {
				if ("00000".equals(bean.code) && StringUtils.isNotEmpty(bean.data)) {
					List<JyAppMessage> resultList = JsonParse.getMessageLists(bean.data, JyAppMessage.class);

					if (resultList != null && resultList.size() > 0) {
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < resultList.size(); i++) {
							JyAppMessage appMessage = resultList.get(i);
							if ("待检处理".equals(appMessage.title)) {
								// Numbering uses the index in the full list, so matches at indexes
								// 0 and 2 give "1. … 3. …".
								sb.append(i + 1).append(". ").append(StringUtils.valueOf(appMessage.message))
										.append(" ");
							}
						}
						if (StringUtils.isNotEmpty(sb.toString())) {
							tv_title.setText(sb.toString().substring(0, sb.length()));
							tv_title.setVisibility(View.VISIBLE);
						}
					}
				}
			}

			@Override
			public void onFailure(String msg) {

			}
		};

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("userId", currentUser.userId);
		params.addQueryStringParameter("readFlag", "0");
		params.addQueryStringParameter("rows", "1000");
		sendRequest(HttpRequest.HttpMethod.GET, "https://app.example/jyApp/message/listMsg.do", params, listener);
	}

}
