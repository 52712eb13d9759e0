/*
 * Shows the driver's history task list and a right-side sliding filter menu that narrows it. The
 * base list class drives loading, calling setMethodAndUrl for each request and parseList on each
 * response. The query button copies the menu's inputs into saved filter fields, clears the inputs
 * and reloads, and addFilterCondition re-applies the saved fields on every later request until an
 * all-empty query turns filtering off. A broadcast receiver refreshes the list when the screen
 * turns on while this tab is visible, or when a finish action arrives. The sliding menu must be
 * built before its views are looked up, which sets the order in onCreateView.
 */
package com.velvabex.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseListFragment;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.core.widget.OnTabReSelectListener;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.velvabex.activity.HistoryDetailActivity;
import com.velvabex.activity.PlateNoActivity;
import com.velvabex.adapter.DriverHistoryTaskAdapter;
import com.velvabex.bean.DriverTask;
import com.velvabex.qdg_container.R;
import com.velvabex.utils.DatePickerUtil;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends BaseListFragment<DriverTask> implements OnTabReSelectListener, View.OnClickListener {
	protected static final String TAG = HistoryFragment.class.getSimpleName();
	private boolean isVisibleToUser;
	private SlidingMenu menu;
	/**
	 * Registered twice, locally and with the system, so one instance handles both sources and both
	 * registrations are removed in onDestroy.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Screen-on refreshes only while this tab is visible to the user; the finish action
			// refreshes regardless of visibility.
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && isVisibleToUser) {
				onRefresh();
			} else if (intent.getAction() == "com.velvabex_port.finish") {
				onRefresh();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册广播接收者
		IntentFilter filter = new IntentFilter("com.velvabex_port.finish");
		filter.addAction(Intent.ACTION_SCREEN_ON);
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, filter);
		// 亮屏是系统广播，本地广播收不到
		mActivity.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The listener set here reads menu only when clicked, so it may be installed before
		// initRightmenu creates the menu; initFilterRightmenu, however, needs the menu to exist
		// already.
		initActionBar();
		initRightmenu();
		initFilterRightmenu();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Kept so the screen-on broadcast can skip refreshing when another tab is showing.
		this.isVisibleToUser = isVisibleToUser;
	}

	@Override
	protected DriverHistoryTaskAdapter getListAdapter() {
		return new DriverHistoryTaskAdapter();
	}

	@Override
	protected void setMethodAndUrl(RequestParams params) {
		httpMethod = HttpRequest.HttpMethod.POST;
		url = "https://app.example/v1/api/txmList/history.do";
		// The user id is sent on every request, filtered or not.
		params.addBodyParameter("userId", AppContext.getInstance().currentUser().idNumber);
		addFilterCondition(params);
	}

	@Override
	protected String getCacheKeyPrefix() {
		return "driver_history_list";
	}

	@Override
	protected ResponseObj parseList(String data) {
		ResponseObj responseObj = JsonUtils.fromJson(data, ResponseObj.class);
		L.i("driver_history", data + "");
		// When data is non-empty, the list is parsed from the whole raw response, not from data
		// alone; an empty parse leaves lists as JsonUtils produced it. When data is empty, lists
		// becomes an empty list.
		if (StringUtils.isNotEmpty(responseObj.data)) {
			List<DriverTask> list = JsonParse.getListsFromJson(data, DriverTask.class);
			if (list != null && list.size() > 0)
				responseObj.lists = list;
		} else {
			responseObj.lists = new ArrayList<DriverTask>(0);
		}
		return responseObj;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DriverTask task = mAdapter.getItem(position);
		// Positions with no task are ignored; otherwise the task is passed whole to the detail
		// screen under "task_detail".
		if (task != null) {
			Intent intent = new Intent();
			intent.putExtra("task_detail", task);
			UIHelper.startActivity(mActivity, HistoryDetailActivity.class, intent);
		}
	}

	private void initActionBar() {
		BaseActivity activity = (BaseActivity) mActivity;
		// Nothing is wired if the activity has no second right text view, so the menu can then
		// only be closed by the query button.
		if (activity.rightTextView2 != null) {
			activity.rightTextView2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menu.toggle();
				}
			});
		}
	}

	private void initRightmenu() {
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenWidth = dm.widthPixels;
		menu = new SlidingMenu(getApplication());
		menu.setMode(SlidingMenu.RIGHT);
		// 设置阴影的宽度
		menu.setShadowWidth(mScreenWidth / 100);
		menu.setBehindOffset(mScreenWidth / 5);
		menu.setFadeDegree(0.35f);
		// With no touch mode above the content, the menu opens and closes only through toggle
		// calls.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		menu.setShadowDrawable(R.drawable.slidingmenu_shadow);
		menu.setSecondaryShadowDrawable(R.drawable.right_shadow);

		menu.setFadeEnabled(true);
		menu.setBehindScrollScale(0.333f);

		menu.attachToActivity(mActivity, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.search_history_task_menu);
	}

	private void initFilterRightmenu() {
		// The filter views live in the menu layout, not the fragment's, so they are found through
		// menu.getMenu().
		View filterView = menu.getMenu();
		filterTime1 = (TextView) filterView.findViewById(R.id.tv_filter_time1);
		filterTime2 = (TextView) filterView.findViewById(R.id.tv_filter_time2);
		et_assign_company = (EditText) filterView.findViewById(R.id.et_assign_company);
		et_suitcase_no = (EditText) filterView.findViewById(R.id.et_suitcase_no);
		et_tdh = (EditText) filterView.findViewById(R.id.et_tdh);
		et_vehicle_no = (EditText) filterView.findViewById(R.id.et_vehicle_no);
		btn_history_query = (Button) filterView.findViewById(R.id.btn_history_query);
		btn_history_query.setOnClickListener(this);
		filterTime1.setOnClickListener(this);
		filterTime2.setOnClickListener(this);
		et_vehicle_no.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The base class gets the click first; the switch below handles only the filter menu's
		// views.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tv_filter_time1:
			new DatePickerUtil().selectDate(mActivity, filterTime1, "结束时间1");
			break;
		case R.id.tv_filter_time2:
			new DatePickerUtil().selectDate(mActivity, filterTime2, "结束时间2");
			break;
		case R.id.et_vehicle_no:
			Intent intent = new Intent(mActivity,PlateNoActivity.class);
			// Any OK result is accepted in onActivityResult, which does not check this request
			// code.
			startActivityForResult(intent, 19);
			break;
		case R.id.btn_history_query:
			// With every input empty the menu just closes and filtering is switched off without
			// reloading, so only the next refresh or page load drops the old filter.
			if (TextUtils.isEmpty(filterTime1.getText()) && TextUtils.isEmpty(filterTime2.getText()) && TextUtils.isEmpty(et_assign_company.getText())
					&& TextUtils.isEmpty(et_suitcase_no.getText()) && TextUtils.isEmpty(et_tdh.getText()) && TextUtils.isEmpty(et_vehicle_no.getText())) { // 没有筛选条件
				menu.toggle();
				isFiltered = false;
				break;
			}
			// The two times must be given together: one without the other shows a message and
			// leaves the menu open.
			if (StringUtils.isNotEmpty(filterTime1.getText().toString()) && StringUtils.isEmpty(filterTime2.getText().toString())) {
				showMessage("请输入结束时间2");
				break;
			} else if (StringUtils.isEmpty(filterTime1.getText().toString()) && StringUtils.isNotEmpty(filterTime2.getText().toString())) {
				showMessage("请输入结束时间1");
				break;
			}
			menu.toggle();
			isFiltered = true;
			// Saved before the inputs are cleared below, so the saved values keep applying to
			// later refreshes and page loads while the menu is empty.
			saveFilterCondition();
			setSwipeRefreshLoadingState();
			sendRequestData(true);
			// 点击完毕后清空筛选条件
			filterTime1.setText("");
			filterTime2.setText("");
			et_assign_company.setText("");
			et_suitcase_no.setText("");
			et_tdh.setText("");
			et_vehicle_no.setText("");
			break;
		default:
			break;
		}
	}

	Button btn_history_query;
	TextView filterTime1;
	TextView filterTime2;
	EditText et_assign_company;
	EditText et_suitcase_no;
	EditText et_tdh;
	EditText et_vehicle_no;

	/**
	 * 添加筛选条件
	 * 
	 * @param params
	 */
	private void addFilterCondition(RequestParams params) {
		// With isFiltered false no filter parameter is sent, even if saved values remain from an
		// earlier query.
		if (isFiltered) {
			if (filterStartTime != null) {
				// The value sent is the view's tag saved at query time; its displayed text only
				// decided whether the parameter is included.
				params.addBodyParameter("startTime", filterStartTime);
			}
			if (filterEndTime != null) {
				params.addBodyParameter("endTime", filterEndTime);
			}
			// Text filters are added only when non-empty and are sent trimmed.
			if (StringUtils.isNotEmpty(filterCompany)) {
				params.addBodyParameter("company", filterCompany.trim());
			}
			if (StringUtils.isNotEmpty(filterXh)) {
				params.addBodyParameter("xh", filterXh.trim());
			}
			if (StringUtils.isNotEmpty(filterTdh)) {
				params.addBodyParameter("tdh", filterTdh.trim());
			}
			if (StringUtils.isNotEmpty(filterVNumber)) {
				params.addBodyParameter("vNumber", filterVNumber.trim());
			}
		}
	}

	/**
	 * Set only by the query button: true after a valid query, false after an all-empty one.
	 */
	private boolean isFiltered = false;// 是否过滤
	/**
	 * Null when the matching time view showed no text at query time, which addFilterCondition
	 * reads as no time filter.
	 */
	private String filterStartTime;
	private String filterEndTime;
	private String filterCompany;
	private String filterXh;
	private String filterTdh;
	private String filterVNumber;

	private void saveFilterCondition() {
		// Requires each time view to carry a tag whenever it shows text, since the tag, not the
		// text, becomes the value.
		filterStartTime = TextUtils.isEmpty(filterTime1.getText()) ? null : filterTime1.getTag().toString().trim();
		filterEndTime = TextUtils.isEmpty(filterTime2.getText()) ? null : filterTime2.getTag().toString().trim();
		filterCompany = et_assign_company.getText().toString();
		filterXh = et_suitcase_no.getText().toString();
		filterTdh = et_tdh.getText().toString();
		filterVNumber = et_vehicle_no.getText().toString();
	}

	@Override
	public void onTabReSelect() {
		onRefresh();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result with data fills the plate field from the "code" extra, whatever the
		// request code.
		if(resultCode ==Activity.RESULT_OK){
			if(data!=null){
			 	 	String code = data.getStringExtra("code");
			 	 	et_vehicle_no.setText(code);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 注销广播接收者
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
		// Undoes the system registration from onCreate, just as the line above undoes the local
		// one.
		mActivity.unregisterReceiver(receiver);
	}

}
