/*
 * Shows the driver's tasks that are not yet activated as a list built on BaseListFragment, which
 * calls the overridden hooks for the request URL and parameters, the cache key and response
 * parsing. A list is refreshed by tab reselection, by the local "com.velvabex_port.active"
 * broadcast, by screen-on while the tab is visible, and by an EventBus event naming this class.
 * Tapping a task opens UnactiviteDetailActivity with that task.
 */
package com.velvabex.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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
import com.velvabex.activity.UnactiviteDetailActivity;
import com.velvabex.adapter.DriverUnactiveTaskAdapter;
import com.velvabex.bean.DriverTask;
import com.velvabex.bean.EventBusBean;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 未激活 fragment
 * 
 */
public class UnActivatedFragment extends
		BaseListFragment<DriverTask> implements OnTabReSelectListener,View.OnClickListener {

	protected static final String TAG = UnActivatedFragment.class
			.getSimpleName();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//注册广播接收者，用来进行刷新操作
		IntentFilter filter = new IntentFilter("com.velvabex_port.active");
		filter.addAction(Intent.ACTION_SCREEN_ON);
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(
				receiver, filter);
		// 亮屏是系统广播，本地广播收不到
		mActivity.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
			}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected DriverUnactiveTaskAdapter getListAdapter() {
		return new DriverUnactiveTaskAdapter((BaseActivity) mActivity);
	}

	@Override
	protected void setMethodAndUrl(RequestParams params) {
		// Rebuilt for each request from the current user's idNumber, which forms part of the path;
		// pageSize is sent as the string "10".
		url = "https://appserver.example/v1/api/txmList/"+AppContext.getInstance().currentUser().idNumber+"/0/";
		isPathVariable = true;//url带路径参数
		params.addQueryStringParameter("pageSize", 10+"");
	}

	@Override
	protected String getCacheKeyPrefix() {
		return "driver_unactive_list";
	}

	@Override
	protected ResponseObj parseList(String data) {
		L.i("driver_unactive", data);
		ResponseObj responseObj = JsonUtils.fromJson(data,
				ResponseObj.class);
		if (StringUtils.isNotEmpty(responseObj.data)) {
			List<DriverTask> list = JsonParse.getListsFromJson(data, DriverTask.class);
			if (list != null && list.size() > 0) {
				responseObj.lists = list;
			}
		} else {
			responseObj.lists = new ArrayList<DriverTask>(0);
		}
		return responseObj;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItem can return null, so nothing is opened in that case.
		DriverTask task = mAdapter.getItem(position);
		if (task != null) {
			Intent intent = new Intent();
			intent.putExtra("task_detail", task);
			UIHelper.startActivity(mActivity,
					UnactiviteDetailActivity.class, intent);
		}
	}

	@Override
	public void onTabReSelect() {// 刷新数据
		onRefresh();
	}

	/**
	 * Mirrors setUserVisibleHint so the receiver refreshes on screen-on only while this tab is
	 * showing; the local action refreshes whether or not it is visible.
	 */
	private boolean isVisibleToUser;
	//监听屏幕是否亮屏，用于刷新数据
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && isVisibleToUser) {
				onRefresh();
			}else if ("com.velvabex_port.active".equals(intent.getAction())) {
				onRefresh();
			}
		}
	};
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void eventRefresh(EventBusBean bean){
		// Matched by class name, so only events addressed to this fragment class trigger a
		// refresh.
		if (bean!=null && bean.mClass.getName().equals(this.getClass().getName())) {
			onRefresh();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registrations made in onCreate and onCreateView.
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(
				receiver);
		mActivity.unregisterReceiver(receiver);
		 EventBus.getDefault().unregister(this);
	}
	
}
