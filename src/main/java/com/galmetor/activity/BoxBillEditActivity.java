/*
 * Looks up container return records by the slh and xh inputs, then shows the first match's details
 * above a list of all returned rows. Both the keyboard search action and the query button go
 * through queryData, which validates input, hides the soft keyboard and sends a GET that also
 * carries the current user's contact name. The HandlerListener refills mBackBoxs, the same list
 * the adapter displays, and loadDataToView then reads item 0. An EventBus event naming this class
 * runs the same query again, so registration in onCreate is paired with the unregister in
 * onDestroy.
 */
package com.galmetor.activity;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmetor.adapter.BackBoxListAdapter;
import com.galmetor.bean.BackBox;
import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.framework.xutils.view.annotation.event.OnClick;
import com.velvabex.bean.EventBusBean;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.JsonParse;
import com.velvabex.utils.SoftInputManageUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BoxBillEditActivity extends BaseActivity {
	@ViewInject(R.id.lv_back_box)
	ListView lv_back_box;

	@ViewInject(R.id.et_slh)
	EditText et_slh;

	@ViewInject(R.id.et_xh)
	EditText et_xh;

	@ViewInject(R.id.tv_cm)
	TextView tv_cm;

	@ViewInject(R.id.tv_hc)
	TextView tv_hc;

	@ViewInject(R.id.tv_slh)
	TextView tv_slh;

	@ViewInject(R.id.tv_tdh)
	TextView tv_tdh;

	@ViewInject(R.id.tv_cgs)
	TextView tv_cgs;

	@ViewInject(R.id.tv_yysj)
	TextView tv_yysj;

	@ViewInject(R.id.ll_empty)
	LinearLayout ll_empty;

	@ViewInject(R.id.tv_empty)
	TextView tv_empty;

	// 加载提醒框
	private ProgressDialog pDialog;

	private BackBoxListAdapter adapter;
	private List<BackBox> mBackBoxs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_box_bill_edit);
		setActionBar("回箱单录入");
		ViewUtils.inject(this);
		// The dialog cannot be cancelled with back, so only onSuccess or onFailure dismisses it.
		pDialog = new ProgressDialog(this, R.style.dialog1);
		pDialog.setCancelable(false);
		pDialog.setMessage("正在加载...");
		// The adapter gets this exact list instance, so it must be refilled in place and followed
		// by notifyDataSetChanged; assigning a new list would leave the ListView showing stale
		// rows.
		mBackBoxs = new ArrayList<BackBox>();
		adapter = new BackBoxListAdapter(this, mBackBoxs);
		lv_back_box.setAdapter(adapter);
		// EventBus throws if the same subscriber registers twice, hence the isRegistered check.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		et_slh.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					queryData(et_slh.getText().toString(), et_xh.getText().toString());
				}
				// Returning false lets the default editor-action handling continue after the query
				// starts.
				return false;
			}
		});
	}

	@OnClick(R.id.btn_query)
	public void onClick(View v) {
		queryData(et_slh.getText().toString(), et_xh.getText().toString());
	}

	/**
	 * 查询数据
	 */
	private void queryData(String slh, String xh) {
		// slh is checked first, so with both fields empty only the slh prompt appears and no
		// request is sent.
		if (StringUtils.isEmpty(slh)) {
			showMessage("请输入受理号");
		} else if (StringUtils.isEmpty(xh)) {
			showMessage("请输入箱号");
		} else {
			SoftInputManageUtil.hiddenSoftInput(BoxBillEditActivity.this);
			HandlerListener listener = new HandlerListener() {
				@Override
				public void onSuccess(ResponseObj response) {
					pDialog.dismiss();
					// Only code "00000" reaches the parsing branch. Any other code shows
					// response.message in the empty/error panel and leaves the previous rows in
					// place.
					if ("00000".equals(response.code)) {
						// Empty data shows the empty panel but leaves the earlier list and header
						// fields untouched.
						if (StringUtils.isEmpty(response.data)) {
							ll_empty.setVisibility(View.VISIBLE);
							setEmptyOrError(getResources().getDrawable(R.drawable.page_icon_empty), "返回数据为空");
						} else {
							// Rows are parsed from the "rows" array inside data, and they replace
							// the old list in full.
							List<BackBox> list = JsonParse.getListsFromJson(response.data, "rows", BackBox.class);
							mBackBoxs.clear();
							mBackBoxs.addAll(list);
							adapter.notifyDataSetChanged();
							loadDataToView();
						}
					} else {
						ll_empty.setVisibility(View.VISIBLE);
						setEmptyOrError(getResources().getDrawable(R.drawable.pagefailed_bg), response.message);
					}
				}

				@Override
				public void onStart() {
					pDialog.show();
				}

				@Override
				public void onFailure(String exception) {
					pDialog.dismiss();
					ll_empty.setVisibility(View.VISIBLE);
					setEmptyOrError(getResources().getDrawable(R.drawable.pagefailed_bg), exception);
				}

			};

			RequestParams params = new RequestParams();
			params.addQueryStringParameter("slh", slh);
			params.addQueryStringParameter("boxNo", xh);
			// A logged-in user is required, because the contact name is read from currentUser()
			// without a null check.
			params.addQueryStringParameter("userName", AppContext.getInstance().currentUser().contactname);
			sendRequest(HttpRequest.HttpMethod.GET,
					"https://www.port-service.example/api/container/web/export/export/BackBoxInfo/getAppData.do",
					params, listener, true);
		}
	}

	protected void loadDataToView() {
		// The header describes only the first record. With three rows, for example, the list shows
		// all three while the name, voyage and other header fields come from row 0. An empty list
		// clears those fields instead.
		if (mBackBoxs.size() > 0) {
			ll_empty.setVisibility(View.GONE);
			BackBox backBox = mBackBoxs.get(0);
			tv_cm.setText(backBox.cn_ship_name);
			tv_hc.setText(backBox.voyage);
			tv_slh.setText(backBox.slh);
			tv_tdh.setText(backBox.tdh);
			tv_cgs.setText(backBox.cgs);
			if (backBox.rev_date > 0) {
				// Here the time is shown only to the minute, unlike the seconds-level format on
				// the history detail page.
				String rev_date = DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(backBox.rev_date));
				tv_yysj.setText(rev_date);
			} else {
				tv_yysj.setText("");
			}
		} else {
			ll_empty.setVisibility(View.VISIBLE);
			setEmptyOrError(getResources().getDrawable(R.drawable.page_icon_empty), "没有回箱单信息");
			tv_cm.setText("");
			tv_hc.setText("");
			tv_slh.setText("");
			tv_tdh.setText("");
			tv_cgs.setText("");
			tv_yysj.setText("");
		}
	}

	/**
	 * 设置空置或异常显示
	 * 
	 * @param resource
	 *            图标资源
	 * @param exception
	 *            文字描述
	 */
	private void setEmptyOrError(Drawable resource, String exception) {
		// The drawable goes in the top slot, so the icon sits above the message text.
		tv_empty.setCompoundDrawablesWithIntrinsicBounds(null, resource, null, null);// 设置空置图片
		tv_empty.setText(exception);// 设置空置文字
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void editSuccess(EventBusBean bean) {
		// Events are matched by class name, and events for other classes are ignored. The repeat
		// query uses tv_slh, the slh of the last loaded record, together with the current xh
		// input.
		if (bean != null && this.getClass().getName().equals(bean.mClass.getName())) {
			queryData(tv_slh.getText().toString(), et_xh.getText().toString());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 注销EvetBus
		EventBus.getDefault().unregister(this);
	}
}
