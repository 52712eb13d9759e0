/*
 * Shows the user's unappointed items as an expandable list of groups and child rows, fetched
 * through baseActivity.sendRequest, and lets the user bespeak, assign or entrust the checked
 * children. initData fetches the group rows (isLoadTxm 0) and refills groupTidanInfos in place,
 * and the adapter reads that same list. Expanding a group calls asyncGetData, which fetches that
 * group's children (isLoadTxm 1) and splices them in at the same index. The action buttons first
 * call getCheckedTxms, which also rebuilds the txmts, nwms and bespeakedTxms lists that the checks
 * read afterward. Results from the launched screens, pull-to-refresh and a local broadcast each
 * trigger a reload.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.framework.core.AppContext;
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
import com.velvabex.activity.AssignVehicleActivity;
import com.velvabex.activity.BespeakActivity;
import com.velvabex.activity.EntrustFleetActivity;
import com.velvabex.activity.SuitcaseChargeActivity;
import com.velvabex.activity.TrackActivity;
import com.velvabex.adapter.UnappointDirectExpandAdapter;
import com.velvabex.bean.AppAssignDriverAo;
import com.velvabex.bean.ChildTidanInfo;
import com.velvabex.bean.GroupTidanInfo;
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

/**
 * Fragment for the unappointed list; network calls go through the hosting BaseActivity, so
 * mActivity must be a BaseActivity.
 */
public class UnAppointDirectFragment extends BaseFragment {
	
	private boolean isLoad;
	/**
	 * Set once the views are injected, so setUserVisibleHint, which can run before onCreateView,
	 * does not load into null views.
	 */
	private boolean isViewCreated;
	private BaseActivity baseActivity;
	@ViewInject(R.id.elv_unentrust)
	private ExpandableListView expandListView;
	private UnappointDirectExpandAdapter adapter;
	private User currentUser;
	/**
	 * The adapter keeps this exact instance, so it is only ever changed in place (clear, addAll,
	 * remove) and followed by notifyDataSetChanged, never reassigned.
	 */
	List<GroupTidanInfo> groupTidanInfos = new ArrayList<GroupTidanInfo>();
	@ViewInject(R.id.ll_unappoint)
	private LinearLayout ll_unappoint;
	@ViewInject(R.id.btn_assign) 
	private Button btn_assign;//指派车辆
	@ViewInject(R.id.btn_entrust)
	private Button btn_entrust;//委托车队
	@ViewInject(R.id.sfl_unappoint) private SwipeRefreshLayout mSwipeRefreshLayout;
	private ProgressDialog progressDialog;
	@ViewInject(R.id.iv_query) private ImageView iv_query;
	private RadioGroup rg_query_condition;
	private EditText et_query_content;
	private TextView tv_query_name;
	/**
	 * When true, addFilterCondition adds the query dialog's text to the next initData request; it
	 * is reset after a filtered result, on pull-to-refresh and on cancel.
	 */
	private boolean isFilter;
	/**
	 * These three lists are rebuilt by every getCheckedTxms call and stay null until the first
	 * one, so the button handlers read them only after calling it.
	 */
	private List<String> bespeakedTxms;
	private List<String> txmts;//码头
	private List<String> nwms;//内外贸标识
 
	/**
	 * Index of the one group this fragment keeps expanded, or -1 when none is tracked.
	 */
	private int expandFlag = -1;//控制列表的展开
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.business_unappoint, container, false);
		ViewUtils.inject(this,view);
		// One progress dialog is shared by every request in this fragment.
		progressDialog = new ProgressDialog(mActivity,R.style.dialog1);
		baseActivity=(BaseActivity)mActivity;
		currentUser = AppContext.getInstance().currentUser();
		isViewCreated = true;
		initExpandListView();
		setUpListeners();
		setUpRefresh();
		// Another screen's cancel success triggers a silent reload. The receiver is unregistered
		// in onDestroyView.
		IntentFilter filter = new IntentFilter("com.velvabex_port.cancel_success");
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, filter);
		return view;
	}
		
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// First load shows the progress dialog and user messages.
		initData(true,true);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reloads each time the page becomes visible again after its views exist.
		if (isVisibleToUser && isViewCreated) {
			initData(true,true);
		}
	}

	/**
	 * 添加下拉刷新
	 */
	private void setUpRefresh() {
		mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2,
				R.color.swiperefresh_color3, R.color.swiperefresh_color4);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Pull-to-refresh drops any active filter and loads without the progress dialog,
				// because the refresh spinner already shows progress.
				isFilter = false;
				initData(false,true);
			}
		});
	}
	
	private void setUpListeners() {
		expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Positions index straight into groupTidanInfos, which holds the same rows the
				// adapter shows; returning false leaves the list's default child-click handling in
				// place.
				ChildTidanInfo tidanInfo = groupTidanInfos.get(groupPosition).getTidanInfos().get(childPosition);
				View view = LayoutInflater.from(mActivity).inflate(R.layout.unappoint_detail_dialog, null);
				initDetailViews(tidanInfo,view);
				new AlertDialog.Builder(mActivity).setView(view)
						.setPositiveButton("确定", null).show();
				return false;
			}
		});
		expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// The scan leaves expandFlag at the last expanded group, if any. Then: nothing
				// open expands the tapped group; tapping the open one collapses it and resets to
				// -1; any other tap swaps them, so at most one group stays open. Example: group 2
				// open, tap 5, collapse 2, expand 5, expandFlag becomes 5. Returning true stops
				// the default toggle.
				for (int i = 0; i < expandListView.getExpandableListAdapter().getGroupCount(); i++) {
					if(expandListView.isGroupExpanded(i)) {
						expandFlag = i;
					}
				}
				if(expandFlag==-1) {
					expandListView.expandGroup(groupPosition);
					expandListView.setSelectedGroup(groupPosition);
					expandFlag = groupPosition;
				}else if(expandFlag == groupPosition) {
					expandListView.collapseGroup(expandFlag);
					expandFlag = -1;
				}else {
					expandListView.collapseGroup(expandFlag);
					expandListView.expandGroup(groupPosition);
					expandListView.setSelectedGroup(groupPosition);
					expandFlag = groupPosition;
				}
				return true;
			}
		});
		
		 expandListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {  
		        @Override  
		        public boolean onItemLongClick(AdapterView<?> parent, View view,  
		                int position, long id) {  
		            // Positions come from view tags keyed by layout ids; the dialog opens only
		            // when the child tag is -1.
		            final int groupPos = (Integer) view.getTag(R.layout.business_handle_group_listitem);  
		            final int childPos = (Integer) view.getTag(R.layout.unappoint_child_listitem);  
		            if (childPos == -1) {  
		            	View v = View.inflate(mActivity, R.layout.business_group_long_click_dialog, null);
		            	final RadioGroup rg_query = (RadioGroup) v.findViewById(R.id.rg_business_query);
		            	((RadioButton)rg_query.getChildAt(0)).setChecked(true);
		            	((RadioButton)rg_query.getChildAt(1)).setVisibility(View.GONE);
		            	// With the first option checked and the second hidden, confirming opens
		            	// SuitcaseChargeActivity with the group's tdh as a string extra.
		            	new AlertDialog.Builder(mActivity).setView(v)
		        				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		        					@Override
		        					public void onClick(DialogInterface dialog, int which) {
		        						Intent intent = new Intent();
		        						if(((RadioButton)rg_query.getChildAt(0)).isChecked()) {
		        							intent.setClass(mActivity, SuitcaseChargeActivity.class);
		        						}else if(((RadioButton)rg_query.getChildAt(1)).isChecked()) {
		        							intent.setClass(mActivity, TrackActivity.class);
		        						}
		        						intent.putExtra("tdh", groupTidanInfos.get(groupPos).tdh+"");
		        						startActivity(intent);
		        					}
		        				}).setNegativeButton("取消", null).setCancelable(false).show();
		            }
		            // Returning true for every long press keeps a normal click from also firing.
		            return true;  
		        }  
		    }); 
		
		 expandListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				
				@Override
				public void onGroupExpand(final int position) {
					// Every expansion, including the ones made in onGroupClick, fetches that
					// group's children again.
					asyncGetData(position);
				}
			});
	}
	
	/**
	 * 异步加载TXMs
	 * @param position
	 */
	private void asyncGetData(final int position) {
		// On success with data, the group at position is removed and the parsed groups are
		// inserted at the same index. If exactly one group comes back, the list size and the other
		// indexes stay the same. Empty data changes nothing beyond dismissing the dialog.
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				progressDialog.dismiss();
				if(mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
				if ("00000".equals(response.code)) {
					if (StringUtils.isNotEmpty(response.data)) {
						groupTidanInfos.remove(position);
						groupTidanInfos.addAll(position, JsonParse.getGroupTidanInfo(response.data+""));
						adapter.notifyDataSetChanged();
						if(groupTidanInfos.size()>0) {
							ll_unappoint.setVisibility(View.VISIBLE);
						}else {
							ll_unappoint.setVisibility(View.GONE);
						}
					} 
				}  else {
					showMessage(StringUtils.valueOf(response.message));
					ll_unappoint.setVisibility(View.GONE);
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
				if(mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
				showMessage(msg);
			}
		};
		
		EntrustFleetRequest request = new EntrustFleetRequest();
		request.khdm = currentUser.memberCode;
		request.range = "UNAPPOINT";
		request.userid = currentUser.userId;
		// Scoped to the expanded group's tdh; isLoadTxm is 1 here and 0 in initData, the only
		// other request difference.
		request.tdh = groupTidanInfos.get(position).tdh;
		request.isLoadTxm = 1;
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST,
				"https://api.container-app.example/v1/api/customer/getTxms.do", request, listener);
	}

	/**
	 * Fills the detail dialog from one child; every text goes through StringUtils.valueOf except
	 * txsl, which is concatenated with an empty string.
	 */
	private void initDetailViews(ChildTidanInfo tidanInfo, View v) {
		TextView txm = (TextView) v.findViewById(R.id.tv_tixiangma);//提箱码
		TextView tv_task_state = (TextView)v.findViewById(R.id.tv_task_state);//任务状态
		TextView tv_txm_birthtime = (TextView)v.findViewById(R.id.tv_txm_birthtime);//提箱码生成时间
		TextView tv_tx_num = (TextView)v.findViewById(R.id.tv_tx_num);
		TextView tv_tdh = (TextView)v.findViewById(R.id.tv_tdh);
		TextView tv_xh = (TextView)v.findViewById(R.id.tv_xh);
		TextView tv_xxcc= (TextView)v.findViewById(R.id.tv_xxcc);
		TextView tv_tdh2= (TextView)v.findViewById(R.id.tv_tdh2);
		TextView tv_xh2 = (TextView)v.findViewById(R.id.tv_xh2);
		TextView tv_xxcc2 = (TextView)v.findViewById(R.id.tv_xxcc2);
		txm.setText(StringUtils.valueOf(tidanInfo.ic));
		tv_task_state.setText(StringUtils.valueOf(tidanInfo.rwzt1));
		if(StringUtils.isNotEmpty(tidanInfo.lrsj)) {
			// lrsj is parsed as epoch milliseconds, so a non-numeric value throws
			// NumberFormatException here; an empty one leaves the field as laid out.
			tv_txm_birthtime.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(Long.parseLong(tidanInfo.lrsj))));
		}
		tv_tx_num.setText(tidanInfo.txsl + "");
		tv_tdh.setText(StringUtils.valueOf(tidanInfo.tdh));
		tv_xh.setText(StringUtils.valueOf(tidanInfo.xh));
		// Size and type are shown joined with no separator, cc first; the second-record fields
		// below follow the same pattern.
		tv_xxcc.setText(StringUtils.valueOf(tidanInfo.cc)+StringUtils.valueOf(tidanInfo.xx));
		tv_tdh2.setText(StringUtils.valueOf(tidanInfo.tdh2));
		tv_xh2.setText(StringUtils.valueOf(tidanInfo.xh2));
		tv_xxcc2.setText(StringUtils.valueOf(tidanInfo.cc2)+StringUtils.valueOf(tidanInfo.xx2));
	}
	

	/**
	 * 初始化expandlistView
	 */
	private void initExpandListView() {
		// The adapter receives the shared groupTidanInfos list, so later in-place changes plus
		// notifyDataSetChanged are what refresh the screen.
		adapter = new UnappointDirectExpandAdapter(mActivity, groupTidanInfos);
		expandListView.setAdapter(adapter);
	}


	/**
	 * isActive controls the progress dialog and isFront controls user-facing messages. Callers use
	 * (true, true) on first load, on visibility and for queries, (false, true) for pull-to-refresh
	 * and activity results, and (false, false) for the broadcast reload.
	 */
	private void initData(final boolean isActive,final boolean isFront) {
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				isLoad=true;
				if(isActive) {
					progressDialog.dismiss();
				}
				if(mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
				if ("00000".equals(response.code)) {
					if (StringUtils.isNotEmpty(response.data)) {
						// Each group's child list is cleared before the group list itself, then
						// the freshly parsed groups replace them.
						for (GroupTidanInfo groupTidanInfo : groupTidanInfos) {
							groupTidanInfo.tidanInfos.clear();
						}
						groupTidanInfos.clear();
						groupTidanInfos.addAll(JsonParse.getGroupTidanInfo(response.data+""));
						adapter.notifyDataSetChanged();
						if(groupTidanInfos.size()>0) {
							ll_unappoint.setVisibility(View.VISIBLE);
							if(isFilter) {
								showMessage("查询成功");
								isFilter = false;
							}
						}else {
							ll_unappoint.setVisibility(View.GONE);
							isFilter = false;
							if(isFront) {
								showMessage("暂无数据");
							}
						}
					}else {
						// An empty data field is handled like an empty result: the list is emptied
						// and the action bar hidden.
						groupTidanInfos.clear();
						adapter.notifyDataSetChanged();
						ll_unappoint.setVisibility(View.GONE);
						isFilter = false;
						if(isFront) {
							showMessage("暂无数据");
						}
					}
				} else {
					// A non-"00000" code hides the action bar; its server message appears only for
					// front loads.
					if(isFront) {
						showMessage(StringUtils.valueOf(response.message));
					}
					ll_unappoint.setVisibility(View.GONE);
				}
			}

			@Override
			public void onStart() {
				progressDialog.setMessage("正在加载...");
				progressDialog.setCancelable(false);
				if(isActive) {
					progressDialog.show();
				}
				// Collapsing the tracked group and resetting expandFlag before the list is
				// replaced keeps an old index from pointing into the new data.
				expandListView.collapseGroup(expandFlag);
				expandFlag = -1;
			}

			@Override
			public void onFailure(String msg) {
				if(isFront) {
					if(isActive) {
						progressDialog.dismiss();
						// isLoad is reset only when an active front load fails; a quiet broadcast
						// reload that fails shows nothing at all.
						isLoad=false;
					}
					if(mSwipeRefreshLayout.isRefreshing()) {
						mSwipeRefreshLayout.setRefreshing(false);
					}
					showMessage(msg);
				}
			}
		};
		EntrustFleetRequest request = new EntrustFleetRequest();
		request.khdm = currentUser.memberCode;
		request.range = "UNAPPOINT";
		request.userid = currentUser.userId;
		request.isLoadTxm = 0;
		// Adds the filter field only while isFilter is set, so it must run before the request is
		// sent.
		addFilterCondition(request);
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST,
				"https://api.container-app.example/v1/api/customer/getTxms.do", request, listener);
	}

	@OnClick({R.id.btn_bespeak,R.id.btn_assign,R.id.btn_entrust,R.id.iv_query})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bespeak:
			// Bespeak needs exactly one checked item; zero and several each get their own message.
			ArrayList<Map<String, String>> txmsBespeak = getCheckedTxms(true);
			if(txmsBespeak.size()==0) {
				showMessage("请选择要预约的提箱码");
			}else if(txmsBespeak.size()!=1) {
				showMessage("只能选择一条提箱码进行预约");
			}else {
				try {
					// "A" is stripped before comparing, so values differing only by that letter
					// count as the same; for example "2A" and "2" match.
					String txmtb = String.valueOf(txmts.get(0)).replace("A", "");
					for (int i=1;i<txmts.size();i++) {
						if(!txmtb.equals(String.valueOf(txmts.get(i)).replace("A", ""))) {
							showMessage("只能选择同一期码头的提箱码进行预约");
							return;
						}
					}
					String nwm = String.valueOf(nwms.get(0));
					for (int i = 1; i < nwms.size(); i++) {
						if(!nwm.equals(String.valueOf(nwms.get(i)))) {
							showMessage(getString(R.string.bespeak_nwm));
							return;
						}
					}
					// Any checked item already bespoken blocks the action. Its ic values are
					// joined with full-width commas and the trailing one is cut, so ["X1","X2"]
					// gives "X1，X2" followed by the hint text.
					if(bespeakedTxms.size()>0) {
						String hintMsg = "";
						for (String map : bespeakedTxms) {
							hintMsg = hintMsg+map+"，";
						}
						hintMsg = hintMsg.substring(0, hintMsg.length()-1)+"已预约，请在已预约列表修改预约";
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

				Intent iBespeak = new Intent(mActivity, BespeakActivity.class);
				iBespeak.putExtra("txmIds", txmsBespeak);
				iBespeak.putExtra("txmt", txmts.get(0));
				iBespeak.putExtra("nwm", nwms.get(0));
				// Request code 666 is matched in onActivityResult against result code 310.
				startActivityForResult(iBespeak, 666);
			}
			break;
		case R.id.btn_assign:
			// The type argument is inferred from the assignment, and isBespeak false returns the
			// id list, so this must be a list of Integer.
			List<Integer> txmsAssign = getCheckedTxms(false);
			if(txmsAssign.size()==0) {
				showMessage("请选择要指派的提箱码");
			}else {
				try {
					String txmt1 = String.valueOf(txmts.get(0)).replace("A", "");
					for (int i=1;i<txmts.size();i++) {
						if(!txmt1.equals(String.valueOf(txmts.get(i)).replace("A", ""))) {
							showMessage("只能选择同一期码头的提箱码进行指派");
							return;
						}
					}
				} catch (Exception e) {
				}
				// Assignment goes through a server check in checkAppoint before
				// AssignVehicleActivity opens.
				checkAppoint(txmsAssign);
			}
			break;
		case R.id.btn_entrust:
			ArrayList<Integer> txmsEntrust = getCheckedTxms(false);
			if(txmsEntrust.size()==0) {
				showMessage("请选择要委托的提箱码");
			}else {
				try {
					String txmt = String.valueOf(txmts.get(0)).replace("A", "");
					for (int i=1;i<txmts.size();i++) {
						if(!txmt.equals(String.valueOf(txmts.get(i)).replace("A", ""))) {
							showMessage("只能选择同一期码头的提箱码进行委托");
							return;
						}
					}
				} catch (Exception e) {
				}
				
				Intent iEntrust = new Intent(mActivity, EntrustFleetActivity.class);
				iEntrust.putIntegerArrayListExtra("txmIds", txmsEntrust);
				// Request code 10 is matched in onActivityResult against result code 306.
				startActivityForResult(iEntrust, 10);
			}
			break;
		case R.id.iv_query:
			View queryView = LayoutInflater.from(mActivity).inflate(R.layout.business_handle_query_dialog, null);
			// setUpQuery stores this dialog's radio group and edit text in fields that
			// addFilterCondition reads on the next initData.
			setUpQuery(queryView);
			new AlertDialog.Builder(mActivity).setView(queryView)
					.setPositiveButton("查询", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Empty input shows a prompt for whichever field is selected and calls
							// ControlDialogClose.openDialog; otherwise closeDialog is called,
							// isFilter is set and a filtered load runs with the progress dialog.
							if(StringUtils.isEmpty(et_query_content.getText().toString())) {
								if (((RadioButton) rg_query_condition.getChildAt(0)).isChecked()) {
									showMessage("请输入提单号");
								} else if (((RadioButton) rg_query_condition.getChildAt(1)).isChecked()) {
									showMessage("请输入箱号");
								} else if (((RadioButton) rg_query_condition.getChildAt(2)).isChecked()) {
									showMessage("请输入提箱码");
								}
								ControlDialogClose.openDialog(dialog);
							}else {
								ControlDialogClose.closeDialog(dialog);
								isFilter = true;
								initData(true,true);
							}
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ControlDialogClose.closeDialog(dialog);
							isFilter = false;
						}
					}).show();
			break;
		}
	}
	
	
	/**
	 * Posts the checked ids as a JSON AppAssignDriverAo body. Every success path opens
	 * AssignVehicleActivity with request code 11, except errorCode 501, which shows errMsg and
	 * opens it only from the dialog's click listener. A network failure only shows a message. The
	 * ArrayList casts hold because the list passed in comes from getCheckedTxms.
	 */
	private void checkAppoint(final List<Integer> txmsAssign) {
		RequestParams params = new RequestParams();
		try {
			AppAssignDriverAo assignDriver = new AppAssignDriverAo();
			assignDriver.txmIds = txmsAssign.toArray(new Integer[txmsAssign.size()]);
			params.setBodyEntity(new StringEntity(JsonUtils.toJson(assignDriver), "UTF-8"));
			params.setContentType("application/json");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				progressDialog.dismiss();
				// A non-"00000" code or empty data still goes straight to the assign screen.
				if("00000".equals(response.code)&&StringUtils.isNotEmpty(response.data)) {
					String data = response.data+"";
					JSONObject jsonObject = JsonUtils.fromJson(data, JSONObject.class);
					if(jsonObject==null || jsonObject.isEmpty()) {
						Intent iAssign = new Intent(mActivity, AssignVehicleActivity.class);
						iAssign.putIntegerArrayListExtra("txmIds", (ArrayList<Integer>) txmsAssign);
						startActivityForResult(iAssign, 11);
					}else {
						// fastjson's getIntValue returns 0 for a missing key, so a response
						// without errorCode takes the launch path.
						if(jsonObject.getIntValue("errorCode")!=501) {
							Intent iAssign = new Intent(mActivity, AssignVehicleActivity.class);
							iAssign.putIntegerArrayListExtra("txmIds", (ArrayList<Integer>) txmsAssign);
							startActivityForResult(iAssign, 11);
						}else {
							String errMsg = jsonObject.getString("errMsg");
							SimpleDialog dialog = new SimpleDialog(mActivity, false);
							dialog.show("温馨提示", errMsg, null, "取消", "继续", null, null, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent iAssign = new Intent(mActivity, AssignVehicleActivity.class);
									iAssign.putIntegerArrayListExtra("txmIds", (ArrayList<Integer>) txmsAssign);
									startActivityForResult(iAssign, 11);
								}
							});
						}
					}
				}else {
					Intent iAssign = new Intent(mActivity, AssignVehicleActivity.class);
					iAssign.putIntegerArrayListExtra("txmIds", (ArrayList<Integer>) txmsAssign);
					startActivityForResult(iAssign, 11);
				}
			}

			@Override
			public void onStart() {
				progressDialog.show();
			}

			@Override
			public void onFailure(String msg) {
				progressDialog.dismiss();
				showMessage(msg);
			}
		};
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST,
				"https://api.container-app.example/v1/api/customer/checkAppoint.do",
				params, listener);
	}

	/**
	 * 获取用户选中的txmids
	 */
	@SuppressWarnings("unchecked")
	private <T> ArrayList<T> getCheckedTxms(boolean isBespeak) {
		// Walks every group and child in list order. For each checked child it records id, txmt,
		// nwm and a map of tdh and txmh (the ic value), and resets the three field lists first. It
		// returns the maps when isBespeak is true and the ids otherwise, through an unchecked
		// cast, so the caller's declared element type must match.
		ArrayList<Integer> txmIds = new ArrayList<Integer>();
		txmts = new ArrayList<String>();
		nwms = new ArrayList<String>();
		bespeakedTxms = new ArrayList<String>();
		ArrayList<Map<String, String>> list = new ArrayList<Map<String,String>>();
		for (int i = 0; i < groupTidanInfos.size(); i++) {
			for (int j = 0; j < groupTidanInfos.get(i).getTidanInfos().size(); j++) {
				if(groupTidanInfos.get(i).getTidanInfos().get(j).isChecked) {
					ChildTidanInfo info = groupTidanInfos.get(i).getTidanInfos().get(j);
					txmIds.add(info.id);
					txmts.add(info.txmt);
					nwms.add(info.nwm);
					Map<String, String> map = new HashMap<String, String>();
					map.put("tdh", info.tdh);
					map.put("txmh", info.ic);
					list.add(map);
					// Counted as already bespoken unless sfyybz contains "不", equals "未预约", or is
					// "冻柜预约" with zxyykssj at 0 or below. So "冻柜预约" with 0 is not counted, but
					// with 1 it is. A null sfyybz becomes "null" and is counted.
					if (!String.valueOf(info.sfyybz).contains("不") && !"未预约".equals(info.sfyybz)
							&& (!"冻柜预约".equals(info.sfyybz) || info.zxyykssj > 0)) {
						bespeakedTxms.add(info.ic);
					}
				}
			}
		}
		return (ArrayList<T>) (isBespeak?list:txmIds);
	}
	
	/**
	 * 设置查询信息
	 * @param view
	 */
	private void setUpQuery(View view) {
		// Radio positions 0, 1 and 2 map to tdh, xh and txm in addFilterCondition; switching
		// clears the input and changes the label and hint to match.
		rg_query_condition = (RadioGroup) view.findViewById(R.id.rg_query_condition);
		tv_query_name = (TextView) view.findViewById(R.id.tv_query_name);
		et_query_content = (EditText) view.findViewById(R.id.et_query_content);
		((RadioButton) rg_query_condition.getChildAt(0)).setChecked(true);//默认选中提单号
		rg_query_condition.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(((RadioButton) group.getChildAt(0)).isChecked()) {
					tv_query_name.setText("提单号");
					et_query_content.setHint("输入提单号");
					et_query_content.setText("");
				}else if(((RadioButton) group.getChildAt(1)).isChecked()) {
					tv_query_name.setText("箱号");
					et_query_content.setHint("输入箱号");
					et_query_content.setText("");
				}else if(((RadioButton) group.getChildAt(2)).isChecked()) {
					tv_query_name.setText("提箱码");
					et_query_content.setHint("输入提箱码");
					et_query_content.setText("");
				}
			}
		});
	}
	
	/**
	 * 添加过滤查询条件
	 * @param request
	 */
	private void addFilterCondition(EntrustFleetRequest request) {
		// isFilter only becomes true from the query dialog's confirm button, after setUpQuery has
		// set these widgets, so they are not null when read here.
		if(isFilter) {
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
	public void onActivityResult(int requestCode, int resultCode,
    		final Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Each request code pairs with one result code and needs a true "success" extra. The
    	// spinner is started by hand because initData(false, true) shows no progress dialog, and
    	// its callbacks stop the spinner.
    	switch (requestCode) {
			case 10://委托车队
				if(resultCode==306) {
					if(data!=null&&data.getBooleanExtra("success", false)) {
						mSwipeRefreshLayout.setRefreshing(true);
						initData(false,true);
					}
				}
				break;
		case 11:
				if(resultCode==307) {
					if(data!=null&&data.getBooleanExtra("success", false)) {
						mSwipeRefreshLayout.setRefreshing(true);
						initData(false,true);
					}
				}
				break;
		case 666:
			if(resultCode==310) {
				if(data!=null&&data.getBooleanExtra("success", false)) {
					mSwipeRefreshLayout.setRefreshing(true);
					initData(false,true);
				}
			}
			break;
			default:
				break;
		}
    }
    
    
    
    /**
     * A quiet reload with no progress dialog and no messages, kept in a field so the same instance
     * can be unregistered.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	initData(false,false);
        }
    };
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// Pairs with the registration in onCreateView, which runs again if the view is recreated.
    	LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	// Repeats the unregister when the fragment itself is destroyed.
    	LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
    }

}
