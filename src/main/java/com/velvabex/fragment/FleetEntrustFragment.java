/*
 * Shows the fleet's appointed pickup entries as an expandable list: each group is one tdh, and its
 * children are pickup codes the user can check. initData posts an EntrustFleetRequest, optionally
 * narrowed by the query dialog, and refills groupTidanInfos, the list the adapter displays.
 * Expanding a group calls asyncGetData, which fetches that one tdh with its codes and puts the
 * result in place of the group. getCheckedTxms gathers the checked children into the txmts, nwms
 * and bespakedTxms fields, which onClick reads right after the call to validate a booking or send
 * a cancellation. The list reloads on first visibility, swipe, a local broadcast, a successful
 * cancel and a successful booking result.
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

import com.framework.core.AppContext;
import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.BaseFragment;
import com.framework.core.base.HandlerListener;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.framework.xutils.view.annotation.event.OnClick;
import com.velvabex.activity.BespeakActivity;
import com.velvabex.activity.EntrustDetailActivity;
import com.velvabex.activity.SuitcaseChargeActivity;
import com.velvabex.activity.TrackActivity;
import com.velvabex.adapter.FleetEntrustExpandAdapter;
import com.velvabex.bean.AppFleetAppointTruckTeamAo;
import com.velvabex.bean.ChildTidanInfo;
import com.velvabex.bean.GroupTidanInfo;
import com.velvabex.qdg_container.R;
import com.velvabex.request.EntrustFleetRequest;
import com.velvabex.utils.ControlDialogClose;
import com.velvabex.utils.JsonParse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class FleetEntrustFragment extends BaseFragment {
	@ViewInject(R.id.ll_entrust)
	LinearLayout ll_entrust;
	@ViewInject(R.id.sfl_entrust)
	private SwipeRefreshLayout mSwipeRefreshLayout;
	@ViewInject(R.id.elv_entrust)
	private ExpandableListView expandListView;
	private FleetEntrustExpandAdapter adapter;
	@ViewInject(R.id.iv_query)
	private ImageView iv_query;
	@ViewInject(R.id.btn_cancel_entrust)
	private Button btn_cancel_entrust;
	private ProgressDialog progressDialog;
	/**
	 * Handed to the adapter once, in initExpandListView, and afterwards changed only in place
	 * (clear, remove, addAll), each change followed by notifyDataSetChanged.
	 */
	List<GroupTidanInfo> groupTidanInfos = new ArrayList<GroupTidanInfo>();
	private boolean isLoad;
	/**
	 * setUserVisibleHint can run before onCreateView; this flag stops initData from touching views
	 * that are not injected yet.
	 */
	private boolean isViewCreated;
	private BaseActivity baseActivity;
	/**
	 * Index of the one group the click handler keeps open, or -1 when none is open.
	 */
	protected int expandFlag = -1;
	private User currentUser;
	private RadioGroup rg_query_condition;
	private TextView tv_query_name;
	private EditText et_query_content;
	/**
	 * When true, addFilterCondition copies the query dialog's input into the request; swipe
	 * refresh and the dialog's cancel button set it back to false.
	 */
	private boolean isFilter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.business_entrust, container,
				false);
		ViewUtils.inject(this, view);
		// One dialog is shared by every request in this fragment, so a dismiss from one request
		// also hides it for another that is still running.
		progressDialog = new ProgressDialog(mActivity, R.style.dialog1);
		baseActivity = (BaseActivity) mActivity;
		currentUser = AppContext.getInstance().currentUser();
		isViewCreated = true;// 控件初始化完成
		initExpandListView();
		setUpListeners();
		setUpRefresh();
		// Covers a hint that was set before the view existed; setUserVisibleHint covers a hint
		// that arrives later.
		if (getUserVisibleHint()) {
			initData(true);
		}

		// Any component that sends this action makes the list reload silently; the receiver is
		// released in onDestroy.
		IntentFilter intentFilter = new IntentFilter(
				"com.velvabex_port.entrust_success");
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver,
				intentFilter);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isViewCreated) {
			initData(true);
		}
	}

	private void setUpRefresh() {
		mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1,
				R.color.swiperefresh_color2, R.color.swiperefresh_color3,
				R.color.swiperefresh_color4);
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull always shows the unfiltered list; passing false skips the
						// blocking dialog, since the swipe spinner already shows progress.
						isFilter = false;
						initData(false);
					}
				});
	}

	private void setUpListeners() {
		expandListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Returns false, so the list still runs its default child-click handling
						// after the detail screen is started.
						ChildTidanInfo tidanInfo = groupTidanInfos
								.get(groupPosition).getTidanInfos()
								.get(childPosition);
						Intent intent = new Intent(mActivity,
								EntrustDetailActivity.class);
						intent.putExtra("detail", tidanInfo);
						startActivity(intent);
						return false;
					}
				});
		expandListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// 记录当前展开的分组
						for (int i = 0; i < expandListView
								.getExpandableListAdapter().getGroupCount(); i++) {
							if (expandListView.isGroupExpanded(i)) {
								expandFlag = i;
							}
						}
						// Three cases keep at most one group open. None open: expand the clicked
						// group. The clicked group is open: collapse it. Another group is open:
						// swap. For example, with group 2 open, a click on 5 collapses 2 and
						// expands 5, and expandFlag becomes 5.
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
						return true;// 自己消费，不会触发单击事件
					}
				});
		expandListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The row's group and child positions are read from view tags keyed by
						// layout ids; a child tag of -1 marks a group row, and only group rows get
						// a dialog.
						final int groupPos = (Integer) view
								.getTag(R.layout.business_handle_group_listitem);
						int childPos = (Integer) view
								.getTag(R.layout.fleet_entrust_child_listitem);
						if (childPos == (-1)) {
							// 是父条目
							View v = View.inflate(mActivity,
									R.layout.business_group_long_click_dialog, null);
							final RadioGroup rg_query = (RadioGroup) v
									.findViewById(R.id.rg_business_query);
							((RadioButton) rg_query.getChildAt(0))
									.setChecked(true);
							// The first option is pre-checked and opens SuitcaseChargeActivity,
							// the second opens TrackActivity; either one receives the long-pressed
							// group's tdh as a string extra.
							new AlertDialog.Builder(mActivity)
									.setView(v)
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Intent intent = new Intent();
													if (((RadioButton) rg_query
															.getChildAt(0))
															.isChecked()) {
														intent.setClass(
																mActivity,
																SuitcaseChargeActivity.class);
													} else if (((RadioButton) rg_query
															.getChildAt(1))
															.isChecked()) {
														// 追踪
														intent.setClass(
																mActivity,
																TrackActivity.class);
													}
													intent.putExtra(
															"tdh",
															groupTidanInfos
																	.get(
																			groupPos).tdh
																	+ "");
													startActivity(intent);
												}
											}).setNegativeButton("取消", null)
									.setCancelable(false).show();
						}
						// Returns true for child rows too, so a long press never falls through to
						// a click.
						return true;
					}
				});
		expandListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						// Runs on every expansion, including the ones made in code by the group
						// click handler, so each open re-fetches that group's codes.
						asyncGetData(groupPosition);
					}
				});
	}

	private void asyncGetData(final int position) {
		// Holds on to the group object, not its index. initData may replace the whole list before
		// this response arrives; indexOf then returns -1 and the splice is skipped.
		final GroupTidanInfo group = groupTidanInfos.get(position);
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				progressDialog.dismiss();
				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
				// "00000" is the success code checked by every handler here; any other code shows
				// the server message and hides the list area.
				if ("00000".equals(response.code)) {
					if (StringUtils.isNotEmpty(response.data)) {
						// The expanded group is swapped for the freshly loaded entries at its
						// current index. If the server returns exactly one group, all other group
						// positions stay valid.
						int index = groupTidanInfos.indexOf(group);
						if (index >= 0) {
							groupTidanInfos.remove(index);
							groupTidanInfos.addAll(index, JsonParse
									.getGroupTidanInfo(response.data + ""));
						}
						adapter.notifyDataSetChanged();
						// The list area is shown only while at least one group remains after the
						// splice.
						if (groupTidanInfos.size() > 0)
							ll_entrust.setVisibility(View.VISIBLE);
						else
							ll_entrust.setVisibility(View.GONE);
					}
				} else {
					showMessage(StringUtils.valueOf(response.message));
					ll_entrust.setVisibility(View.GONE);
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
				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
				showMessage(msg);
			}
		};

		EntrustFleetRequest request = new EntrustFleetRequest();
		request.cddm = currentUser.memberCode;
		request.range = "APPOINTED";
		request.userid = currentUser.userId;
		// Same endpoint as initData, but narrowed to one tdh.
		request.tdh = groupTidanInfos.get(position).tdh;
		// initData sends 0, so the full list comes back without codes; only a group fetch asks for
		// them.
		request.isLoadTxm = 1; // 强制加载提箱码

		baseActivity.sendRequest(HttpRequest.HttpMethod.POST,
				"https://app.container-terminal.example/v1/api/truckTeam/getTxms.do",
				request, listener);
	}

	private void initExpandListView() {
		adapter = new FleetEntrustExpandAdapter(mActivity, groupTidanInfos);
		expandListView.setAdapter(adapter);
	}

	/**
	 * 初始化数据
	 */
	private void initData(final boolean isActive) {
		// isActive true shows the blocking progress dialog; false relies on the swipe spinner or
		// loads with no indicator (broadcast, cancel success).
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				isLoad = true;
				if (isActive)
					progressDialog.dismiss();
				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
				if ("00000".equals(response.code)) {
					if (StringUtils.isNotEmpty(response.data)) {
						// Old groups lose their children before the list is emptied and refilled
						// from the parsed response.
						for (GroupTidanInfo groupTidanInfo : groupTidanInfos) {
							groupTidanInfo.tidanInfos.clear();
						}
						groupTidanInfos.clear();
						List<GroupTidanInfo> tidanInfos = JsonParse
								.getGroupTidanInfo(response.data + "");
						groupTidanInfos.addAll(tidanInfos);
						adapter.notifyDataSetChanged();
						// A parsed empty list and an empty data field both end with the area
						// hidden and a "no data" message; a non-empty filtered result also
						// confirms the query.
						if (tidanInfos.size() > 0) {
							ll_entrust.setVisibility(View.VISIBLE);
							if (isFilter)
								showMessage("查询成功");
						} else {
							ll_entrust.setVisibility(View.GONE);
							showMessage("暂无数据");
						}
					} else {
						groupTidanInfos.clear();
						adapter.notifyDataSetChanged();
						ll_entrust.setVisibility(View.GONE);
						showMessage("暂无数据");
					}
				} else {
					showMessage(StringUtils.valueOf(response.message));
					ll_entrust.setVisibility(View.GONE);
				}
			}

			@Override
			public void onStart() {
				progressDialog.setMessage("正在加载...");
				progressDialog.setCancelable(false);
				if (isActive)
					progressDialog.show();
				// Group positions change after the reload, so the open group is closed and the
				// click handler starts from no open group.
				expandListView.collapseGroup(expandFlag);
				expandFlag = -1;
			}

			@Override
			public void onFailure(String msg) {
				if (isActive) {
					progressDialog.dismiss();
					isLoad = false;
				}
				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
				showMessage(msg);
			}
		};

		EntrustFleetRequest request = new EntrustFleetRequest();
		request.cddm = currentUser.memberCode;
		request.range = "APPOINTED";
		request.userid = currentUser.userId;
		// Adds at most one criterion, and only when isFilter is set.
		addFilterCondition(request);
		request.isLoadTxm = 0;

		baseActivity.sendRequest(HttpRequest.HttpMethod.POST,
				"https://app.container-terminal.example/v1/api/truckTeam/getTxms.do",
				request, listener);
	}

	/**
	 * Ids of the checked codes, set when the cancel button is pressed and read inside the confirm
	 * listener.
	 */
	private Integer[] txmIds;
	/**
	 * txmts, nwms and bespeakedTxms are rebuilt by every getCheckedTxms call, in the same order as
	 * the checked children.
	 */
	private List<String> txmts;
	private List<String> nwms;
	private List<String> bespeakedTxms;

	@Override
	@OnClick({ R.id.iv_query, R.id.btn_cancel_entrust,R.id.btn_bespeak })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bespeak:
				// Booking needs exactly one checked code; zero and more than one are rejected with
				// different messages.
				ArrayList<Map<String, String>> txmsBespeak = getCheckedTxms(true);
				if (txmsBespeak.size() == 0) {
					showMessage("请选择要预约的提箱码");
				} else if (txmsBespeak.size() != 1) {
					showMessage("只能选择一条提箱码进行预约");
				} else {
					try {
						// txmt values are compared after every "A" is removed, so "A2" and "2"
						// count as the same value.
						String txmtb = String.valueOf(txmts.get(0)).replace("A",
								"");
						for (int i = 1; i < txmts.size(); i++) {
							if (!txmtb.equals(String.valueOf(txmts.get(i)).replace(
									"A", ""))) {
								showMessage("只能选择同一期码头的提箱码进行预约");
								return;
							}
						}
						String nwm = String.valueOf(nwms.get(0));
						for (int i = 1; i < nwms.size(); i++) {
							if (!nwm
									.equals(String.valueOf(nwms.get(i)))) {
								showMessage(getString(R.string.bespeak_nwm));
								return;
							}
						}
						// Stops when any checked code is already booked. For example, bespakedTxms
						// ["X1","X2"] gives "X1，X2" plus the notice: the substring drops the
						// trailing comma.
						if(bespeakedTxms.size()>0){
							String hintMsg="";
							for(String map:bespeakedTxms){
								hintMsg+=map+"，";
							}
							hintMsg=hintMsg.substring(0, hintMsg.length()-1)+"已预约，请在已预约列表修改预约";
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
					// The maps list goes to the booking screen with the first txmt and nwm;
					// request code 670 is matched in onActivityResult.
					Intent iBespeak = new Intent(mActivity, BespeakActivity.class);
					iBespeak.putExtra("txmIds", txmsBespeak);
					iBespeak.putExtra("txmt", txmts.get(0));
					iBespeak.putExtra("nwm", nwms.get(0));
					startActivityForResult(iBespeak, 670);
				}
			break;
		case R.id.iv_query:
				View queryView = LayoutInflater.from(mActivity).inflate(
						R.layout.business_handle_query_dialog, null);
				setUpQuery(queryView);
				new AlertDialog.Builder(mActivity)
						.setView(queryView)
						.setPositiveButton("查询",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// With empty input, the prompt names the field that
										// matches the checked option and no load is made; with
										// text, the filter is switched on and a blocking load
										// starts.
										if (StringUtils.isEmpty(et_query_content.getText()
												.toString())) {
											if (((RadioButton) rg_query_condition
													.getChildAt(0)).isChecked()) {
												showMessage("请输入提单号");
											} else if (((RadioButton) rg_query_condition
													.getChildAt(1)).isChecked()) {
												showMessage("请输入箱号");
											} else if (((RadioButton) rg_query_condition
													.getChildAt(2)).isChecked()) {
												showMessage("请输入提箱码");
											}
											ControlDialogClose.openDialog(dialog);
										} else {
											ControlDialogClose
													.closeDialog(dialog);
											isFilter = true;
											initData(true);
										}
									}
								}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										ControlDialogClose.closeDialog(dialog);
										isFilter=false;
									}
								}).show();
			break;
		case R.id.btn_cancel_entrust:
				// With isBespeak false, getCheckedTxms returns the Integer ids instead of the
				// maps.
				List<Integer> list = getCheckedTxms(false);
				if (list.size() == 0) {
					showMessage("请选择要取消委托的提箱码");
				} else {
					txmIds = list.toArray(new Integer[list.size()]);
					// The request is built only in the second listener passed to the dialog; the
					// first does nothing.
					new SimpleDialog(mActivity, true).show("确定要取消委托吗？",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AppFleetAppointTruckTeamAo afatta = new AppFleetAppointTruckTeamAo();
									afatta.txmIds = txmIds;
									afatta.userid = currentUser.userId;
									afatta.username = currentUser.username;
									afatta.cddm = currentUser.memberCode;
									L.i("uuuuu", JsonUtils.toJson(afatta));
									cancelEntrust(afatta);
								}
							});
				}
			break;
		}
	}

	/**
	 * Sends the object as a UTF-8 JSON body. On success it reloads the list silently and
	 * broadcasts cancel_success, an action this fragment's own receiver does not listen for.
	 */
	protected void cancelEntrust(AppFleetAppointTruckTeamAo afatta) {
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(JsonUtils.toJson(afatta),
					"UTF-8"));
			params.setContentType("application/json");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				L.i("cancel_entrust", response.data + "");
				progressDialog.dismiss();
				if ("00000".equals(response.code)) {
					initData(false);
					showMessage("取消委托成功");
					LocalBroadcastManager.getInstance(mActivity)
							.sendBroadcast(
									new Intent("com.velvabex_port.cancel_success"));
				} else {
					showMessage(StringUtils.valueOf(response.message), 1);
				}
			}

			@Override
			public void onStart() {
				progressDialog.setMessage("正在提交...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}

			@Override
			public void onFailure(String msg) {
				progressDialog.dismiss();
				showMessage(msg);
			}
		};

		baseActivity.sendRequest(HttpRequest.HttpMethod.POST,
				"https://app.container-terminal.example/v1/api/truckTeam/cancelAppointTruckTeam.do",
				params, listener);
	}

	/**
	 * 根据预约还是直接提取，返回对应id或封装为map（用于预约）
	 */
	private <T> ArrayList<T> getCheckedTxms(boolean isBespeak) {
		ArrayList<Integer> txmIds = new ArrayList<Integer>();
		txmts = new ArrayList<String>();
		nwms = new ArrayList<String>();
		bespeakedTxms=new ArrayList<String>();
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		ChildTidanInfo info;
		for (int i = 0; i < groupTidanInfos.size(); i++) {
			for (int j = 0; j < groupTidanInfos.get(i).getTidanInfos().size(); j++) {
				if (groupTidanInfos.get(i).getTidanInfos().get(j).isChecked) {
					info = groupTidanInfos.get(i).getTidanInfos().get(j);
					txmIds.add(info.id);
					txmts.add(info.txmt);
					nwms.add(info.nwm);
					Map<String, String> map = new HashMap<String, String>();
					map.put("tdh", info.tdh);
					map.put("txmh", info.ic);
					list.add(map);
					// A code counts as not yet booked when sfyybz contains "不", equals "未预约", or
					// equals "冻柜预约" with zxyykssj <= 0. So "冻柜预约" with 0 is free, and with 5 it is
					// booked. A null sfyybz becomes "null" and counts as booked.
					if((String.valueOf(info.sfyybz).contains("不")||"未预约".equals(info.sfyybz))
							||("冻柜预约".equals(info.sfyybz)&&info.zxyykssj<=0)) {}
					else {// 已预约的提箱码
						bespeakedTxms.add(info.ic);
					}
				}
			}
		}
		if (!isBespeak) {
			list = (ArrayList<Map<String, String>>) (ArrayList) txmIds;
		}
		return (ArrayList<T>) list;
	}

	private void setUpQuery(View view) {
		// The fields point at the most recently built dialog's views. addFilterCondition reads
		// them only after the query button has set isFilter, so they are never read while null.
		rg_query_condition = (RadioGroup) view
				.findViewById(R.id.rg_query_condition);
		tv_query_name = (TextView) view.findViewById(R.id.tv_query_name);
		et_query_content = (EditText) view
				.findViewById(R.id.et_query_content);
		((RadioButton) rg_query_condition.getChildAt(0)).setChecked(true);
		rg_query_condition
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each switch of option relabels the field and clears the text typed so
						// far.
						if (((RadioButton) group.getChildAt(0)).isChecked()) {
							tv_query_name.setText("提单号");
							et_query_content.setHint("输入提单号");
							et_query_content.setText("");
						} else if (((RadioButton) group.getChildAt(1))
								.isChecked()) {
							tv_query_name.setText("箱号");
							et_query_content.setHint("输入箱号");
							et_query_content.setText("");
						} else if (((RadioButton) group.getChildAt(2))
								.isChecked()) {
							tv_query_name.setText("提箱码");
							et_query_content.setHint("输入提箱码");
							et_query_content.setText("");
						}
					}
				});
	}

	/**
	 * 添加过滤条件
	 * 
	 * @param request
	 */
	private void addFilterCondition(EntrustFleetRequest request) {
		if (isFilter) {
			// The checked option picks the request field: the first sets tdh, the second xh, the
			// third txm.
			if (((RadioButton) rg_query_condition.getChildAt(0)).isChecked()) {
				// 提单号
				request.tdh = StringUtils.valueOf(et_query_content.getText()
						.toString());
			} else if (((RadioButton) rg_query_condition.getChildAt(1))
					.isChecked()) {
				// 箱号
				request.xh = StringUtils.valueOf(et_query_content.getText()
						.toString());
			} else if (((RadioButton) rg_query_condition.getChildAt(2))
					.isChecked()) {
				request.txm = StringUtils.valueOf(et_query_content.getText()
						.toString());
			}
		}
	}

	// 广播
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			initData(false);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Reloads only for request 670 with result code 310 and a true "success" extra; the
		// spinner is turned on by hand because this load shows no dialog.
		case 670:
			// 预约返回
			if (resultCode == 310 && data != null
					&& data.getBooleanExtra("success", false)) {
				mSwipeRefreshLayout.setRefreshing(true);
				initData(false);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreateView, so broadcasts stop reaching a destroyed
		// fragment.
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(
				receiver);
	}
}
