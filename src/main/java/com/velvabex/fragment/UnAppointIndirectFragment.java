/*
 * Shows the current user's unappointed pickup records as a two-level expandable list and lets the
 * user bespeak, entrust to a fleet, or assign a vehicle and driver for the checked child rows.
 * initData fetches only the groups, and expanding a group makes asyncGetData fetch that group's
 * children and splice them back in at the same index. Each action button first calls
 * getCheckedTxms, which also rebuilds the txmts, nwms and bespeakedTxms lists that onClick then
 * validates. Entrust and assign each send a check request and then a commit request, and the
 * commit's success broadcasts and reloads the list. The spinners in the entrust and assign dialogs
 * get a placeholder at index 0, so a spinner position p maps to item p - 1 of its bean list.
 */
package com.velvabex.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseFragment;
import com.framework.core.base.HandlerListener;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.framework.xutils.view.annotation.event.OnClick;
import com.velvabex.activity.BespeakActivity;
import com.velvabex.adapter.UnappointIndirectExpandAdapter;
import com.velvabex.bean.AppFleetAppointTruckTeamAo;
import com.velvabex.bean.AppFleetAssignDriverAo;
import com.velvabex.bean.ChildTidanInfo;
import com.velvabex.bean.GroupTidanInfo;
import com.velvabex.bean.JyCommonCar;
import com.velvabex.bean.JyCommonCarriage;
import com.velvabex.bean.JyCommonDriver;
import com.velvabex.bean.SuperiorAppointInfo;
import com.velvabex.qdg_container.R;
import com.velvabex.request.EntrustFleetRequest;
import com.velvabex.utils.ControlDialogClose;
import com.velvabex.utils.JsonParse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class UnAppointIndirectFragment extends BaseFragment {

	@ViewInject(R.id.elv_unentrust)
	private ExpandableListView expandListView;
	private UnappointIndirectExpandAdapter adapter;
	/**
	 * The same list instance is handed to the adapter in initExpandListView, and the code only
	 * changes it in place with clear, remove and addAll followed by notifyDataSetChanged;
	 * assigning a new list here would leave the adapter on the old one.
	 */
	List<GroupTidanInfo> groupTidanInfos = new ArrayList<>();
	private ProgressDialog mProgressDialog;
	@ViewInject(R.id.sfl_unappoint)
	private SwipeRefreshLayout mSwipeRefreshLayout;

	@ViewInject(R.id.btn_entrust)
	private Button btn_entrust;
	@ViewInject(R.id.btn_assign)
	private Button btn_assign;
	@ViewInject(R.id.ll_unappoint)
	private LinearLayout ll_unappoint;
	@ViewInject(R.id.iv_query)
	private ImageView iv_query;
	/**
	 * Filled from the checked child ids by the entrust and assign branches of onClick before
	 * checkFleet, checkAppoint or checkDriver run, since those requests copy this array into their
	 * payloads.
	 */
	private Integer[] txmIds;
	private User currentUser;
	/**
	 * Rebuilt on each getCheckedTxms call, in the same order as the checked children, so index 0
	 * of nwms and txmts is always the first checked row.
	 */
	private List<String> nwms;
	private List<String> txmts;
	private BaseActivity baseActivity;
	/**
	 * Guards setUserVisibleHint, which can arrive before onCreateView has injected the views that
	 * initData touches.
	 */
	private boolean isViewCreated;
	private boolean isLoad;
	/**
	 * When true, addFilterCondition adds the value typed in the query dialog to list requests;
	 * only the query dialog's confirm sets it, while pull-to-refresh and the dialog's cancel clear
	 * it.
	 */
	private boolean isFilter;

	/**
	 * The spinners and their lists are rebound each time an entrust or assign dialog is inflated,
	 * so they always refer to the dialog opened most recently.
	 */
	private Spinner spinner_fleet;
	private Spinner spinner_vehicle;
	private Spinner spinner_driver;
	// 车队
	private List<JyCommonCarriage> jyCommonCarriages = new ArrayList<>();
	// 车队适配器
	private ArrayAdapter<String> fleetAdapter;
	// 车队数据
	private List<String> fleetList;
	// 车辆
	private List<JyCommonCar> jyCommonCars = new ArrayList<>();
	// 车辆适配器
	private ArrayAdapter<String> vehicleAdapter;
	// 车辆数据
	private List<String> vehicleList;
	// 司机
	private List<JyCommonDriver> jyCommonDrivers = new ArrayList<>();
	// 司机适配器
	private ArrayAdapter<String> driverAdapter;
	// 司机数据
	private List<String> driverList;

	// 价格
	private EditText et_price;
	private RadioGroup rg_query_condition;
	private TextView tv_query_name;
	private EditText et_query_content;
	/**
	 * The ic codes of checked rows whose sfyybz status marks them as already bespoken; a non-empty
	 * list blocks a new bespeak.
	 */
	private List<String> bespeakedTxms;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.business_unappoint, container, false);
		ViewUtils.inject(this, view);
		// One progress dialog is shared by every request; the commit steps check isShowing so a
		// dialog left open by the preceding check step is reused rather than shown again.
		mProgressDialog = new ProgressDialog(mActivity, R.style.dialog1);
		baseActivity = (BaseActivity) mActivity;
		currentUser = AppContext.getInstance().currentUser();

		// onCreateView fetches nothing itself; the first load comes from setUserVisibleHint once
		// this flag is true.
		isViewCreated = true;
		initExpandListView();
		setUpListeners();
		setUpRefresh();

		// 注册广播
		IntentFilter filter = new IntentFilter("com.velvabex_port.cancel_success");
		// Unregistered in onDestroyView. Any cancel-success broadcast then reloads the list silently.
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, filter);
		return view;
	}

	/** 取消预约广播接收器 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Loads with isActive and isFront both false: no progress dialog and no "no data" or
			// error messages.
			initData(false, false);
		}
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reloads on every switch to this page, with the progress dialog and user messages.
		if (isVisibleToUser && isViewCreated) {
			initData(true, true);
		}
	}

	private void setUpRefresh() {
		mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2,
				R.color.swiperefresh_color3, R.color.swiperefresh_color4);

		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh drops any query filter so the full list comes back.
				isFilter = false;
				initData(false, true);
			}
		});
	}

	/**
	 * Index of the one group this fragment keeps expanded, or -1 when none is; initData resets it
	 * before each reload.
	 */
	protected int expandFlag = -1;

	private void setUpListeners() {
		/** 二级列表点击事件 */
		expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long childId) {
				// The child list of a group is what asyncGetData spliced in when that group was
				// expanded.
				ChildTidanInfo tidanInfo = groupTidanInfos.get(groupPosition).getTidanInfos().get(childPosition);
				View view = LayoutInflater.from(mActivity).inflate(R.layout.unappoint_indirect_detail_dialog, null);
				initDetailViews(tidanInfo, view);
				new AlertDialog.Builder(mActivity).setView(view).setPositiveButton("确定", null).show();
				// Returning false leaves the click unconsumed, so the list's default child-click
				// handling still runs after the dialog is shown.
				return false;
			}
		});

		/** 一级列表点击事件 */
		expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Rescans the real expansion state so expandFlag ends on the highest expanded
				// index even if it drifted. For example, with group 2 open, tapping group 5
				// collapses 2, expands 5 and sets the flag to 5; tapping 5 again collapses it and
				// sets -1.
				for (int i = 0; i < expandListView.getExpandableListAdapter().getGroupCount(); i++) {
					if (expandListView.isGroupExpanded(i)) {
						expandFlag = i;
					}
				}
				if (expandFlag == -1) {
					expandListView.expandGroup(groupPosition);
					expandListView.setSelectedGroup(groupPosition);
					expandFlag = groupPosition;
				} else if (expandFlag == groupPosition) {
					expandListView.collapseGroup(expandFlag);
					expandFlag = -1;
				} else {
					expandListView.collapseGroup(expandFlag);
					expandListView.expandGroup(groupPosition);
					expandListView.setSelectedGroup(groupPosition);
					expandFlag = groupPosition;
				}

				// Consuming the click stops ExpandableListView from toggling the group a second
				// time on top of the manual logic above.
				return true;
			}
		});

		expandListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Every expansion refetches that group's children, whether it came from a tap or
				// from expandGroup above.
				asyncGetData(groupPosition);
			}
		});
	}

	/** 加载二级列表详细数据 */
	@SuppressWarnings("deprecation")
	private void asyncGetData(final int position) {

		HandlerListener listener = new HandlerListener() {
			@Override
			public void onStart() {
				mProgressDialog.setMessage("正在加载...");
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}

			@Override
			public void onSuccess(ResponseObj response) {
				mProgressDialog.dismiss();
				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}

				// "00000" is the success code checked throughout this class; any other code shows
				// the server message and hides the action bar.
				if ("00000".equals(response.code)) {
					// Empty data leaves the tapped group as it was.
					if(StringUtils.isNotEmpty(response.data)){
						// The tapped group is replaced by whatever groups the parsed response
						// holds, inserted at the same index. With groups [A, B, C] and B expanded,
						// a response parsed to [B'] gives [A, B', C]; if it parsed to two groups,
						// the list would grow by one.
						groupTidanInfos.remove(position);
						groupTidanInfos.addAll(position, JsonParse
								.getGroupTidanInfo(new StringBuilder().append(response.data).toString()));
						adapter.notifyDataSetChanged();
						if (groupTidanInfos.size() > 0) {
							ll_unappoint.setVisibility(View.VISIBLE);
						} else {
							ll_unappoint.setVisibility(View.GONE);
						}
					}
				} else {
					showMessage(StringUtils.valueOf(response.message));
					ll_unappoint.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(String msg) {
				mProgressDialog.dismiss();
				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
				showMessage(msg);
			}
		};
		EntrustFleetRequest request = new EntrustFleetRequest();
		request.cddm = currentUser.memberCode;
		request.range = "UNAPPOINT";
		request.userid = currentUser.userId;
		request.isLoadTxm = 1;
		// The group's tdh narrows the query to that group, and isLoadTxm 1 asks for its child
		// rows.
		request.tdh = groupTidanInfos.get(position).tdh;
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST,
				"https://app.example/v1/api/truckTeam/getTxms.do", request, listener);
	}

	/** 初始化二级列表详情数据 */
	private void initDetailViews(ChildTidanInfo tidanInfo, View view) {
		// 提箱码
		TextView txm = (TextView) view.findViewById(R.id.tv_tixiangma);
		// 提箱数量
		TextView tv_tx_num = (TextView) view.findViewById(R.id.tv_tx_num);
		// 提单号1
		TextView tv_tdh = (TextView) view.findViewById(R.id.tv_tdh);
		// 箱号1
		TextView tv_xh = (TextView) view.findViewById(R.id.tv_xh);
		// 箱型尺寸1
		TextView tv_xxcc = (TextView) view.findViewById(R.id.tv_xxcc);
		// 提单号2
		TextView tv_tdh2 = (TextView) view.findViewById(R.id.tv_tdh2);
		// 箱号2
		TextView tv_xh2 = (TextView) view.findViewById(R.id.tv_xh2);
		// 箱型尺寸2
		TextView tv_xxcc2 = (TextView) view.findViewById(R.id.tv_xxcc2);
		// 到达时间
		TextView tv_arrive_time = (TextView) view.findViewById(R.id.tv_arrive_time);
		// 上级委托单位
		TextView tv_sjwtdw = (TextView) view.findViewById(R.id.tv_sjwtdw);
		// 上级委托人员
		TextView tv_sjwtr = (TextView) view.findViewById(R.id.tv_sjwtr);
		// 上级委托时间
		TextView tv_sjwtsj = (TextView) view.findViewById(R.id.tv_sjwtsj);

		txm.setText(StringUtils.valueOf(tidanInfo.ic));
		tv_tx_num.setText(String.valueOf(tidanInfo.txsl));
		tv_tdh.setText(StringUtils.valueOf(tidanInfo.tdh));
		tv_xh.setText(StringUtils.valueOf(tidanInfo.xh));
		// Size and type are concatenated with no separator, so values such as "40" and "HC" show
		// as "40HC".
		tv_xxcc.setText(StringUtils.valueOf(tidanInfo.cc) + StringUtils.valueOf(tidanInfo.xx));
		tv_tdh2.setText(StringUtils.valueOf(tidanInfo.tdh2));
		tv_xh2.setText(StringUtils.valueOf(tidanInfo.xh2));
		tv_xxcc2.setText(StringUtils.valueOf(tidanInfo.cc2) + StringUtils.valueOf(tidanInfo.xx2));
		// dcsj1 holds epoch milliseconds as text; when it is empty, the label keeps its layout
		// default.
		if (StringUtils.isNotEmpty(tidanInfo.dcsj1)) {
			tv_arrive_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(Long.parseLong(tidanInfo.dcsj1))));
		}
		// appointRecord is a JSON string parsed into the superior entrusting unit, person and time
		// shown in the last three labels.
		SuperiorAppointInfo appointInfo = JsonUtils.fromJson(tidanInfo.appointRecord, SuperiorAppointInfo.class);
		tv_sjwtdw.setText(StringUtils.valueOf(appointInfo.wtrqydm));
		tv_sjwtr.setText(StringUtils.valueOf(appointInfo.wtrid));
		if (StringUtils.isNotEmpty(appointInfo.wtsj)) {
			tv_sjwtsj.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(Long.parseLong(appointInfo.wtsj))));
		}
	}

	private void initExpandListView() {
		// 创建Adapter，设置给ExpandableListView
		adapter = new UnappointIndirectExpandAdapter(mActivity, groupTidanInfos);
		expandListView.setAdapter(adapter);
	}

	/** (首个)加载一级列表 */
	@SuppressWarnings("deprecation")
	private void initData(final boolean isActive, final boolean isFront) {

		HandlerListener listener = new HandlerListener() {
			@Override
			public void onStart() {
				mProgressDialog.setMessage("正在加载...");
				mProgressDialog.setCancelable(false);
				if (isActive) {
					mProgressDialog.show();
				}
				// Collapses the open group before the data is replaced, so no stale expansion
				// index survives the reload.
				expandListView.collapseGroup(expandFlag);
				expandFlag = -1;
			}

			@Override
			public void onSuccess(ResponseObj response) {
				isLoad = true;
				if (isActive) {
					mProgressDialog.dismiss();
				}
				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}

				if ("00000".equals(response.code)) {
					if (StringUtils.isNotEmpty(response.data)) {
						// 数据设空
						for (GroupTidanInfo groupTidanInfo : groupTidanInfos) {
							groupTidanInfo.tidanInfos.clear();
						}
						groupTidanInfos.clear();
						groupTidanInfos.addAll(
								JsonParse.getGroupTidanInfo(new StringBuilder().append(response.data).toString()));
						adapter.notifyDataSetChanged();
						if (groupTidanInfos.size() > 0) {
							ll_unappoint.setVisibility(View.VISIBLE);
							// "查询成功" is shown only when the load came from the query dialog.
							if (isFilter) {
								showMessage("查询成功");
							}
						} else {
							ll_unappoint.setVisibility(View.GONE);
							if (isFront) {
								showMessage("暂无数据");
							}
						}

					} else {
						// An empty payload with a success code clears the list and hides the
						// action bar.
						groupTidanInfos.clear();
						adapter.notifyDataSetChanged();
						ll_unappoint.setVisibility(View.GONE);
						if (isFront) {
							showMessage("暂无数据");
						}
					}
				} else {
					if (isFront) {
						showMessage(StringUtils.valueOf(response.message));
					}
					ll_unappoint.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFailure(String msg) {
				// Background loads fail silently; for a front load the dialog is dismissed only if
				// this load showed it.
				if (isFront) {
					if (isActive) {
						mProgressDialog.dismiss();
						isLoad = false;
					}
					if (mSwipeRefreshLayout.isRefreshing()) {
						mSwipeRefreshLayout.setRefreshing(false);
					}
					showMessage(msg);
				}
			}
		};
		EntrustFleetRequest request = new EntrustFleetRequest();
		request.cddm = currentUser.memberCode;
		request.range = "UNAPPOINT";
		request.userid = currentUser.userId;
		// The filter is applied first, and isLoadTxm 0 asks for the group level only, with
		// children fetched later per group.
		addFilterCondition(request);
		request.isLoadTxm = 0;
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST,
				"https://app.example/v1/api/truckTeam/getTxms.do", request, listener);
	}

	@Override
	@OnClick({ R.id.btn_entrust, R.id.btn_assign, R.id.iv_query, R.id.btn_bespeak })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bespeak:
			// With true, the result is a list of maps holding tdh and txmh (the ic code), one per
			// checked row; the call also refills txmts, nwms and bespeakedTxms.
			ArrayList<Map<String, String>> txmsBespeak = getCheckedTxms(true);
			if (txmsBespeak.size() == 0) {
				showMessage("请选择要预约的提箱码");
				return;
			}
			if (txmsBespeak.size() != 1) {
				showMessage("只能选择一条提箱码进行预约");
				return;
			}
			try {
				// Terminal codes are compared after removing every "A", so "3A" and "3" count as
				// the same terminal while "3" and "4" do not.
				String txmtb = String.valueOf(txmts.get(0)).replace("A", "");
				for (int i = 1; i < txmts.size(); i++) {
					if (!txmtb.equals(String.valueOf(txmts.get(i)).replace("A", ""))) {
						showMessage("只能选择同一期码头的提箱码进行预约");
						return;
					}
				}

				// Every checked row must share the nwm of the first one.
				String nwm = String.valueOf(nwms.get(0));
				for (int i = 1; i < nwms.size(); i++) {
					if (!nwm.equals(String.valueOf(nwms.get(i)))) {
						showMessage(getString(R.string.bespeak_nwm));
						return;
					}
				}
				// Joins the already-bespoken codes with "，" and trims the last separator, so
				// ["X1", "X2"] becomes "X1，X2" followed by the hint.
				if (bespeakedTxms.size() > 0) {
					String hintMsg = "";
					for (String map : bespeakedTxms) {
						hintMsg += map + "，";
					}
					hintMsg = hintMsg.substring(0, hintMsg.length() - 1);
					hintMsg += "已预约，请在已预约列表修改预约";
					SimpleDialog dialog = new SimpleDialog(mActivity, true);
					dialog.setCancelable(false);
					dialog.show(hintMsg, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
					return;
				}
			} catch (Exception e) {
			}
			// Passes the maps list with the first row's txmt and nwm; request code 669 is the one
			// onActivityResult listens for.
			Intent iBespeak = new Intent(mActivity, BespeakActivity.class);
			iBespeak.putExtra("txmIds", txmsBespeak);
			iBespeak.putExtra("txmt", txmts.get(0));
			iBespeak.putExtra("nwm", nwms.get(0));
			startActivityForResult(iBespeak, 669);
			break;
		case R.id.btn_entrust:
			// With false, getCheckedTxms returns the Integer ids of the checked rows instead of
			// maps.
			ArrayList<Integer> txmsEntrust = getCheckedTxms(false);
			if (txmsEntrust.size() == 0) {
				showMessage("请选择要委托的提箱码");
				return;
			}
			try {
				String txmt = String.valueOf(txmts.get(0)).replace("A", "");
				for (int i = 1; i < txmts.size(); i++) {
					if (!txmt.equals(String.valueOf(txmts.get(i)).replace("A", ""))) {
						showMessage("只能选择同一期码头的提箱码进行委托");
						return;
					}
				}
			} catch (Exception e) {
			}
			txmIds = txmsEntrust.toArray(new Integer[txmsEntrust.size()]);
			View v1 = LayoutInflater.from(mActivity).inflate(R.layout.fleet_entrust_dialog, null);
			initEntrustViews(v1);
			new AlertDialog.Builder(mActivity).setView(v1).setPositiveButton("委托", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Item 0 is the placeholder inserted by initFleet, so when this check passes
					// the position handed to checkFleet is at least 1.
					if (spinner_fleet.getSelectedItem() == null || "请选择车队".equals(spinner_fleet.getSelectedItem())) {
						showMessage("请选择车队");

						ControlDialogClose.openDialog(dialog);
					} else {
						ControlDialogClose.closeDialog(dialog);
						checkFleet(spinner_fleet.getSelectedItemPosition());
					}
				}
			}).setNegativeButton("不委托", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					ControlDialogClose.closeDialog(dialog);
				}
			}).show();
			break;
		case R.id.btn_assign:
			List<Integer> txmsAssign = getCheckedTxms(false);
			if (txmsAssign.size() == 0) {
				showMessage("请选择要指派的提箱码");
				return;
			}
			try {
				String txmt1 = String.valueOf(txmts.get(0)).replace("A", "");
				for (int i = 1; i < txmts.size(); i++) {
					if (!txmt1.equals(String.valueOf(txmts.get(i)).replace("A", ""))) {
						showMessage("只能选择同一期码头的提箱码进行指派");
						return;
					}
				}
			} catch (Exception e) {
			}
			txmIds = txmsAssign.toArray(new Integer[txmsAssign.size()]);
			// Assignment runs the appointment check first; the vehicle and driver dialog appears
			// only from checkAppoint's response.
			checkAppoint();
			break;
		case R.id.iv_query:
			View view = LayoutInflater.from(mActivity).inflate(R.layout.business_handle_query_dialog, null);
			// setUpQuery rebinds the radio group and input fields that this listener and
			// addFilterCondition read.
			setUpQuery(view);
			new AlertDialog.Builder(mActivity).setView(view).setPositiveButton("查询", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (StringUtils.isEmpty(et_query_content.getText().toString())) {
						// The empty-input message names the field that matches the checked radio
						// button.
						if (((RadioButton) rg_query_condition.getChildAt(0)).isChecked()) {
							showMessage("请输入提单号");
						} else if (((RadioButton) rg_query_condition.getChildAt(1)).isChecked()) {
							showMessage("请输入箱号");
						} else if (((RadioButton) rg_query_condition.getChildAt(2)).isChecked()) {
							showMessage("请输入提箱码");
						}
						ControlDialogClose.openDialog(dialog);
					} else {
						ControlDialogClose.closeDialog(dialog);
						isFilter = true;
						initData(true, true);
					}
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					ControlDialogClose.closeDialog(dialog);
					// Cancelling clears the flag without reloading, so an already filtered list
					// stays on screen until the next load.
					isFilter = false;
				}
			}).show();
			break;

		default:
			break;
		}
	}

	/** 委托车队检查 */
	protected void checkFleet(final int position) {
		// Builds the entrust payload once, and both the check request and the later entrustFleet
		// call reuse it.
		final AppFleetAppointTruckTeamAo afatt = new AppFleetAppointTruckTeamAo();
		afatt.txmIds = txmIds;
		afatt.userid = currentUser.userId;
		afatt.username = currentUser.username;
		afatt.cddm = currentUser.memberCode;
		// The spinner position is shifted by the placeholder: position 3 selects jyCommonCarriages
		// item 2.
		afatt.newCddm = jyCommonCarriages.get(position - 1).carriageCode;
		RequestParams params = new RequestParams();
		try {
			StringEntity entity = new StringEntity(JsonUtils.toJson(afatt), "UTF-8");
			params.setBodyEntity(entity);
			params.setContentType("application/json");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HandlerListener listener = new HandlerListener() {
			@Override
			public void onStart() {
				mProgressDialog.setMessage("正在提交...");
				mProgressDialog.show();
			}

			@Override
			public void onSuccess(ResponseObj response) {
				L.i("check_entrust_fleet", new StringBuilder().append(response.data).toString());
				// A status of "0" means the check raised a warning; the user must press "继续" to go
				// on. Any other status goes straight to entrustFleet with the progress dialog
				// still showing, which entrustFleet's onStart then keeps.
				if ("0".equals(String.valueOf(response.status))) {
					mProgressDialog.dismiss();
					new SimpleDialog(mActivity, false).show("温馨提示",
							new StringBuilder().append(response.message).append("，是否继续？").toString(), null, "取消", "继续",
							null, null, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									entrustFleet(afatt);
								}
							});
				} else {
					entrustFleet(afatt);
				}
			}

			@Override
			public void onFailure(String msg) {
				mProgressDialog.dismiss();
				showMessage(msg);
			}
		};
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST,
				"https://app.example/v1/api/truckTeam/checkAppointTruckTeam.do", params, listener);
	}

	/** 预约检查 */
	private void checkAppoint() {
		// The appointment check sends only the checked ids.
		RequestParams params = new RequestParams();
		try {
			AppFleetAssignDriverAo aada = new AppFleetAssignDriverAo();
			aada.txmIds = txmIds;
			StringEntity entity = new StringEntity(JsonUtils.toJson(aada), "UTF-8");
			params.setBodyEntity(entity);
			params.setContentType("application/json");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HandlerListener listener = new HandlerListener() {
			@Override
			public void onStart() {
				if (!mProgressDialog.isShowing()) {
					mProgressDialog.setMessage("正在提交...");
					mProgressDialog.show();
				}
			}

			@Override
			public void onSuccess(ResponseObj response) {
				mProgressDialog.dismiss();
				// A non-success code or empty data does not block anything: the assign dialog
				// still opens.
				if ("00000".equals(response.code) && StringUtils.isNotEmpty(response.data)) {
					String data = response.data.toString();
					JSONObject jsonObject = JsonUtils.fromJson(data, JSONObject.class);
					if (jsonObject == null || jsonObject.isEmpty()) {
						showAssignDialog();
					} else {
						// fastjson's getIntValue yields 0 for a missing key, so a response without
						// errorCode takes the plain path to the assign dialog.
						int errorCode = jsonObject.getIntValue("errorCode");
						// Only errorCode 501 asks the user to confirm before the dialog opens;
						// other codes open it directly.
						if (errorCode == 501) {
							String errMsg = jsonObject.getString("errMsg");
							new SimpleDialog(mActivity, false).show("温馨提示", errMsg, null, "取消", "继续", null, null,
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											showAssignDialog();
										}
									});
						} else {
							showAssignDialog();
						}
					}

				} else {
					showAssignDialog();
				}
			}

			@Override
			public void onFailure(String msg) {
				mProgressDialog.dismiss();
				showMessage(msg);
			}
		};
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST,
				"https://app.example/v1/api/customer/checkAppoint.do", params, listener);
	}

	/** 展示指派dialog */
	private void showAssignDialog() {
		// Each call inflates a fresh dialog, and initAssignViews rebinds the vehicle, driver and
		// price fields and starts their loads.
		View v3 = LayoutInflater.from(mActivity).inflate(R.layout.fleet_assign_dialog, null);
		initAssignViews(v3);
		new AlertDialog.Builder(mActivity).setView(v3).setPositiveButton("指派", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The vehicle is checked before the driver, and the placeholder text at index 0
				// counts as no choice.
				if (spinner_vehicle.getSelectedItem() == null || "请选择车辆".equals(spinner_vehicle.getSelectedItem())) {
					showMessage("请选择车辆");
					ControlDialogClose.openDialog(dialog);
				} else if (spinner_driver.getSelectedItem() == null || "请选择司机".equals(spinner_driver.getSelectedItem())) {
					showMessage("请选择司机");
					ControlDialogClose.openDialog(dialog);
				} else {
					ControlDialogClose.closeDialog(dialog);
					// Only the driver position is passed; checkDriver reads the vehicle straight
					// from its spinner's selected text.
					checkDriver(spinner_driver.getSelectedItemPosition());

				}
			}
		}).setNegativeButton("不指派", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ControlDialogClose.closeDialog(dialog);
			}
		}).show();
	}

	/** 确认指派 */
	private void checkDriver(int position) {
		// kcph is the car number as displayed in the vehicle spinner, and sfzh comes from the
		// driver at spinner position minus one.
		final AppFleetAssignDriverAo afada = new AppFleetAssignDriverAo();
		afada.txmIds = txmIds;
		afada.kcph = (String) spinner_vehicle.getSelectedItem();
		afada.zpqy = currentUser.memberCode;
		afada.cddm = currentUser.memberCode;
		afada.sfzh = jyCommonDrivers.get(position - 1).idNumber;
		// The price is sent as raw text and may be empty; the only input rule is the leading-zero
		// check in initAssignViews.
		afada.price = et_price.getText().toString();
		afada.username = currentUser.username;
		afada.userid = currentUser.userId;
		RequestParams params = new RequestParams();
		try {
			StringEntity entity = new StringEntity(JsonUtils.toJson(afada), "UTF-8");
			params.setBodyEntity(entity);
			params.setContentType("application/json");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HandlerListener listener = new HandlerListener() {
			@Override
			public void onStart() {
				mProgressDialog.setMessage("正在提交...");
				mProgressDialog.show();
			}

			@Override
			public void onSuccess(ResponseObj response) {
				L.i("check_assign", new StringBuilder().append(response.data).toString());
				// Uses the same warning-then-continue rule as checkFleet: status "0" needs
				// confirmation, and anything else commits at once.
				if ("0".equals(String.valueOf(response.status))) {
					mProgressDialog.dismiss();
					new SimpleDialog(mActivity, false).show("温馨提示",
							new StringBuilder().append(response.message).append("，是否继续？").toString(), null, "取消", "继续",
							null, null, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									assignDriver(afada);
								}
							});
				} else {
					assignDriver(afada);
				}
			}

			@Override
			public void onFailure(String msg) {
				mProgressDialog.dismiss();
				showMessage(msg);
			}
		};
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST,
				"https://app.example/v1/api/truckTeam/checkAppointDriver.do", params, listener);
	}

	/** 指派司机 */
	private void assignDriver(final AppFleetAssignDriverAo afada) {
		// Logs the exact JSON body about to be sent.
		L.i("uuuuu", JsonUtils.toJson(afada));
		RequestParams params = new RequestParams();
		try {
			StringEntity entity = new StringEntity(JsonUtils.toJson(afada), "UTF-8");
			params.setBodyEntity(entity);
			params.setContentType("application/json");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HandlerListener listener = new HandlerListener() {
			@Override
			public void onStart() {
				if (!mProgressDialog.isShowing()) {
					mProgressDialog.setMessage("正在提交...");
					mProgressDialog.show();
				}
			}

			@Override
			public void onSuccess(ResponseObj response) {
				mProgressDialog.dismiss();
				if ("00000".equals(response.code)) {
					showMessage("指派成功");
					// Broadcasts the assignment so other listeners can react, then reloads this
					// list without a progress dialog but with messages.
					LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("com.velvabex_port.assign_success"));
					initData(false, true);
				} else {
					showMessage(StringUtils.valueOf(response.message), 1);
				}
			}

			@Override
			public void onFailure(String msg) {
				mProgressDialog.dismiss();
				showMessage(msg);
			}
		};
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST,
				"https://app.example/v1/api/truckTeam/appointDriver.do", params, listener);
	}

	/** 委托车队 */
	private void entrustFleet(final AppFleetAppointTruckTeamAo afatt) {
		L.i("uuuuu", JsonUtils.toJson(afatt));
		RequestParams params = new RequestParams();
		try {
			StringEntity entity = new StringEntity(JsonUtils.toJson(afatt), "UTF-8");
			params.setBodyEntity(entity);
			params.setContentType("application/json");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HandlerListener listener = new HandlerListener() {
			@Override
			public void onStart() {
				if (!mProgressDialog.isShowing()) {
					mProgressDialog.setMessage("正在提交...");
					mProgressDialog.show();
				}
			}

			@Override
			public void onSuccess(ResponseObj response) {
				mProgressDialog.dismiss();
				if ("00000".equals(response.code)) {
					showMessage("委托成功");
					// Broadcasts the entrustment and reloads this list in the same way the assign
					// path does.
					LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("com.velvabex_port.entrust_success"));
					initData(false, true);
				} else {
					showMessage(StringUtils.valueOf(response.message), 1);
				}
			}

			@Override
			public void onFailure(String msg) {
				mProgressDialog.dismiss();
				showMessage(msg);
			}
		};
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST,
				"https://app.example/v1/api/truckTeam/appointTruckTeam.do", params, listener);
	}

	/**
	 * Starts the fleet load as soon as the dialog's views exist; the refresh button repeats the
	 * same load.
	 */
	private void initEntrustViews(View v) {
		spinner_fleet = (Spinner) v.findViewById(R.id.spinner_fleet);
		final ImageButton ib_refresh_fleet = (ImageButton) v.findViewById(R.id.ib_refresh_fleet);
		final ProgressBar pb_fleet = (ProgressBar) v.findViewById(R.id.pb_fleet);

		ib_refresh_fleet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initFleet(pb_fleet, ib_refresh_fleet);
			}
		});

		// A new backing list is created for each dialog, and initFleet clears and refills it in
		// place so the adapter stays bound to it.
		fleetList = new ArrayList<String>();
		fleetAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, fleetList);
		fleetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_fleet.setAdapter(fleetAdapter);

		initFleet(pb_fleet, ib_refresh_fleet);
	}

	private void initAssignViews(View v) {
		spinner_vehicle = (Spinner) v.findViewById(R.id.spinner_vehicle);
		spinner_driver = (Spinner) v.findViewById(R.id.spinner_driver);
		final ImageButton ib_refresh_vehicle = (ImageButton) v.findViewById(R.id.ib_refresh_vehicle);
		final ProgressBar pb_vehicle = (ProgressBar) v.findViewById(R.id.pb_vehicle);
		final ImageButton ib_refresh_driver = (ImageButton) v.findViewById(R.id.ib_refresh_driver);
		final ProgressBar pb_driver = (ProgressBar) v.findViewById(R.id.pb_driver);
		et_price = (EditText) v.findViewById(R.id.et_price);
		et_price.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only a field that holds exactly "0" is cleared: typing "0" first is rejected,
				// while "10" is accepted.
				if (s.length() == 1 && "0".equals(s.toString())) {
					et_price.setText("");
					showMessage("运费首位数字应大于0");
				}

			}
		});
		ib_refresh_vehicle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initVehicle(pb_vehicle, ib_refresh_vehicle);
			}
		});

		ib_refresh_driver.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initDriver(pb_driver, ib_refresh_driver);
			}
		});

		spinner_vehicle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Picking a car auto-selects the driver with the same userName. Car spinner
				// position 2 reads jyCommonCars item 1, and if that name matches driver item 3,
				// the driver spinner moves to position 4. Nothing happens for the placeholder, for
				// a car without a userName, or when no driver matches.
				if (position != 0 && jyCommonDrivers != null && StringUtils.isNotEmpty(jyCommonCars.get(position - 1).userName)) {
					for (int i = 0; i < jyCommonDrivers.size(); i++) {
						if (jyCommonCars.get(position - 1).userName.equals(jyCommonDrivers.get(i).userName)) {
							spinner_driver.setSelection(i + 1);
							return;
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		vehicleList = new ArrayList<String>();
		vehicleAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, vehicleList);
		vehicleAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_vehicle.setAdapter(vehicleAdapter);

		initVehicle(pb_vehicle, ib_refresh_vehicle);

		driverList = new ArrayList<String>();
		driverAdapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, driverList);
		driverAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_driver.setAdapter(driverAdapter);

		initDriver(pb_driver, ib_refresh_driver);
	}

	/** 加载司机 */
	@SuppressWarnings("deprecation")
	private void initDriver(final ProgressBar pb_driver, final ImageButton ib_refresh_driver) {
		// While the request runs, the progress bar takes the refresh button's place; both outcomes
		// swap them back.
		HandlerListener listener = new HandlerListener() {
			@Override
			public void onStart() {
				pb_driver.setVisibility(View.VISIBLE);
				ib_refresh_driver.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseObj response) {
				pb_driver.setVisibility(View.GONE);
				ib_refresh_driver.setVisibility(View.VISIBLE);
				if ("00000".equals(response.code)) {
					driverList.clear();
					// Unlike the car and fleet lists, this field is replaced by the parsed list
					// rather than refilled, hence the null check.
					jyCommonDrivers = JsonParse.getJyCommonDrivers(response.data);
					if (jyCommonDrivers != null) {
						for (int i = 0; i < jyCommonDrivers.size(); i++) {
							// Each driver label is "name(phone)", added in list order so it stays
							// aligned with jyCommonDrivers.
							driverList.add(new StringBuilder().append(jyCommonDrivers.get(i).userName).append("(")
									.append(jyCommonDrivers.get(i).phone).append(")").toString());
						}
					}

					// The placeholder is inserted after filling, which shifts every driver one
					// spinner position down from its list index.
					driverAdapter.insert("请选择司机", 0);
					driverAdapter.notifyDataSetChanged();

				} else {
					showMessage(StringUtils.valueOf(response.message));
				}
			}

			@Override
			public void onFailure(String msg) {
				pb_driver.setVisibility(View.GONE);
				ib_refresh_driver.setVisibility(View.VISIBLE);
			}
		};
		RequestParams params = new RequestParams();
		// All three dialog lists are queried by the current user's memberId.
		params.addQueryStringParameter("memberId", currentUser.memberId);
		baseActivity.sendRequest(HttpRequest.HttpMethod.GET,
				"https://app.example/jyApp/drivergroup/getGroupDrivers.do", params, listener);
	}

	/** 加载车辆 */
	@SuppressWarnings("deprecation")
	private void initVehicle(final ProgressBar pb_vehicle, final ImageButton ib_refresh_vehicle) {
		HandlerListener listener = new HandlerListener() {
			@Override
			public void onStart() {
				pb_vehicle.setVisibility(View.VISIBLE);
				ib_refresh_vehicle.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseObj response) {
				pb_vehicle.setVisibility(View.GONE);
				ib_refresh_vehicle.setVisibility(View.VISIBLE);
				if ("00000".equals(response.code)) {
					vehicleList.clear();
					jyCommonCars.clear();
					if (StringUtils.isNotEmpty(response.data)) {
						jyCommonCars.addAll(JsonParse.getJyCommenCars(response.data));
					}
					if (jyCommonCars != null) {
						for (int i = 0; i < jyCommonCars.size(); i++) {
							// Cars without a carNumber are removed so that jyCommonCars stays
							// aligned with vehicleList, and i-- rereads the element that moved
							// into slot i. For [A, empty, B], index 1 is removed, i returns to 1
							// and reads B, leaving [A, B] in both lists.
							if (StringUtils.isNotEmpty(jyCommonCars.get(i).carNumber)) {
								vehicleList.add(jyCommonCars.get(i).carNumber);
							} else {
								jyCommonCars.remove(i);
								i--;
							}
						}

					}

					// As with drivers, the placeholder at index 0 makes spinner position p match
					// jyCommonCars item p - 1.
					vehicleAdapter.insert("请选择车辆", 0);
					vehicleAdapter.notifyDataSetChanged();
				} else {
					showMessage(StringUtils.valueOf(response.message));
				}
			}

			@Override
			public void onFailure(String msg) {
				pb_vehicle.setVisibility(View.GONE);
				ib_refresh_vehicle.setVisibility(View.VISIBLE);
			}
		};
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", currentUser.memberId);
		baseActivity.sendRequest(HttpRequest.HttpMethod.GET,
				"https://app.example/jyApp/cargroup/getGroupCars.do", params, listener);
	}

	/** 加载车队 */
	@SuppressWarnings("deprecation")
	private void initFleet(final ProgressBar pb_fleet, final ImageButton ib_refresh_fleet) {
		HandlerListener listener = new HandlerListener() {
			@Override
			public void onStart() {
				pb_fleet.setVisibility(View.VISIBLE);
				ib_refresh_fleet.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseObj response) {
				pb_fleet.setVisibility(View.GONE);
				ib_refresh_fleet.setVisibility(View.VISIBLE);

				if ("00000".equals(response.code)) {
					fleetList.clear();
					jyCommonCarriages.clear();
					if (StringUtils.isNotEmpty(response.data)) {
						jyCommonCarriages.addAll(JsonParse.getJyCommonCarriages(response.data));
					}
					// Every carriage is listed without filtering, so its index matches its fleet
					// spinner position minus one.
					for (int i = 0; i < jyCommonCarriages.size(); i++) {
						fleetList.add(jyCommonCarriages.get(i).carriageName);
					}

					fleetAdapter.insert("请选择车队", 0);
					fleetAdapter.notifyDataSetChanged();
				} else {
					showMessage(StringUtils.valueOf(response.message));
				}
			}

			@Override
			public void onFailure(String msg) {
				pb_fleet.setVisibility(View.GONE);
				ib_refresh_fleet.setVisibility(View.VISIBLE);
			}
		};
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("memberId", currentUser.memberId);
		baseActivity.sendRequest(HttpRequest.HttpMethod.GET,
				"https://app.example/jyApp/motorcade/getGroupCarriages.do", params, listener);
	}

	/**
	 * Walks every group and child in order and collects the checked rows. The unchecked cast means
	 * the caller must expect maps when isBespeak is true and Integer ids when it is false.
	 */
	@SuppressWarnings("unchecked")
	private <T> ArrayList<T> getCheckedTxms(boolean isBespeak) {
		ArrayList<Integer> txmIds = new ArrayList<Integer>();
		txmts = new ArrayList<String>();
		nwms = new ArrayList<String>();
		// The side lists are recreated on each call, so they describe only the current selection.
		bespeakedTxms = new ArrayList<String>();
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < groupTidanInfos.size(); i++) {
			for (int j = 0; j < groupTidanInfos.get(i).getTidanInfos().size(); j++) {
				if (groupTidanInfos.get(i).getTidanInfos().get(j).isChecked) {
					ChildTidanInfo info = groupTidanInfos.get(i).getTidanInfos().get(j);
					txmIds.add(info.id);
					txmts.add(info.txmt);
					nwms.add(info.nwm);
					Map<String, String> map = new HashMap<>();
					map.put("tdh", info.tdh);
					map.put("txmh", info.ic);
					list.add(map);
					// A row counts as already bespoken unless its sfyybz contains "不", equals
					// "未预约", or equals "冻柜预约" with zxyykssj at or below 0. For example, "冻柜预约"
					// with zxyykssj 0 is not flagged, but with a positive value it is.
					if (!String.valueOf(info.sfyybz).contains("不") && !"未预约".equals(info.sfyybz)
							&& (!"冻柜预约".equals(info.sfyybz) || info.zxyykssj > 0)) {
						bespeakedTxms.add(info.ic);
					}
				}
			}
		}
		return isBespeak ? (ArrayList<T>) list : (ArrayList<T>) txmIds;
	}

	/**
	 * The first radio button is checked by default, and each switch relabels the field and clears
	 * what was typed.
	 */
	private void setUpQuery(View view) {
		rg_query_condition = (RadioGroup) view.findViewById(R.id.rg_query_condition);
		tv_query_name = (TextView) view.findViewById(R.id.tv_query_name);
		et_query_content = (EditText) view.findViewById(R.id.et_query_content);

		((RadioButton) rg_query_condition.getChildAt(0)).setChecked(true);

		rg_query_condition.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (((RadioButton) group.getChildAt(0)).isChecked()) {
					tv_query_name.setText("提单号");
					et_query_content.setHint("输入提单号");
					et_query_content.setText("");
				} else if (((RadioButton) group.getChildAt(1)).isChecked()) {
					tv_query_name.setText("箱号");
					et_query_content.setHint("输入箱号");
					et_query_content.setText("");
				} else if (((RadioButton) group.getChildAt(2)).isChecked()) {
					tv_query_name.setText("提箱码");
					et_query_content.setHint("输入提箱码");
					et_query_content.setText("");
				}
			}
		});
	}

	/**
	 * Sets only the single field that matches the checked radio button. It reads views from the
	 * last query dialog, which exist whenever isFilter is true because only that dialog's confirm
	 * sets it.
	 */
	private void addFilterCondition(EntrustFleetRequest request) {
		if (isFilter) {
			if (((RadioButton) rg_query_condition.getChildAt(0)).isChecked()) {
				request.tdh = StringUtils.valueOf(et_query_content.getText().toString());
			} else if (((RadioButton) rg_query_condition.getChildAt(1)).isChecked()) {
				request.xh = StringUtils.valueOf(et_query_content.getText().toString());
			} else if (((RadioButton) rg_query_condition.getChildAt(2)).isChecked()) {
				request.txm = StringUtils.valueOf(et_query_content.getText().toString());
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 669:
			// Reloads only when the bespeak screen returns code 310 with a true "success" extra,
			// showing the refresh spinner in place of the progress dialog.
			if (resultCode == 310) {
				if (data != null && data.getBooleanExtra("success", false)) {
					mSwipeRefreshLayout.setRefreshing(true);
					initData(false, true);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
	}
}
