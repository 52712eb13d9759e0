/*
 * Shows the user's appointed bills of lading as an expandable list, one group per bill with its
 * pickup codes as children, and lets the user filter the list, book one code or cancel entrusted
 * codes. initData fetches groups without codes (isLoadTxm 0) and refills groupTidanInfos.
 * Expanding a group calls asyncGetData, which requests that bill with codes (isLoadTxm 1) and
 * splices the reply in at the group's index. The adapter holds groupTidanInfos itself, so each
 * change is made in place and followed by notifyDataSetChanged. Selection lives on each child's
 * isChecked flag and is gathered by walking every group when a button is pressed.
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
import android.widget.Toast;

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
import com.velvabex.adapter.GoodsEntrustExpandAdapter;
import com.velvabex.bean.AppCancelAppointTruckTeamAo;
import com.velvabex.bean.CancelAppointVo;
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

/**
 * 提单页面
 */
public class GoodsEntrustFragment extends BaseFragment {
	@ViewInject(R.id.sfl_entrust)
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private BaseActivity baseActivity;
	/**
	 * txmts, nwms and the list returned by getCheckedTxms are rebuilt together, so index i in each
	 * belongs to the same checked child.
	 */
	private List<String> txmts;  // 选中提箱码的txmt值
	private List<String> nwms;  // 选中提箱码的nwm值
	@ViewInject(R.id.elv_entrust)
	private ExpandableListView expandListView;
	private GoodsEntrustExpandAdapter adapter;
	@ViewInject(R.id.iv_query)
	private ImageView iv_query;
	@ViewInject(R.id.btn_cancel_entrust)
	private Button btn_cancel_entrust;
	private RadioGroup rg_query_condition;
	private TextView tv_query_name;
	private EditText et_query_content;
	/**
	 * Set to true only by confirming the query dialog, and cleared by pull-to-refresh or by
	 * cancelling the dialog; while true, every initData sends the dialog's typed value.
	 */
	private boolean isFilter; // 是否进行查询
	private ProgressDialog progressDialog;
	private boolean isLoad;  // 是否已经加载过数据
	/**
	 * ic values of checked children whose sfyybz status marks them as already booked; rebuilt on
	 * every getCheckedTxms call.
	 */
	private List<String> bespeakedTxms; // 被预约过的提箱码
	private User currentUser;
	/**
	 * The adapter is built on this same instance and it is never reassigned, so reloads must clear
	 * and refill it rather than replace it.
	 */
	List<GroupTidanInfo> groupTidanInfos = new ArrayList<GroupTidanInfo>();
	@ViewInject(R.id.ll_entrust)
	LinearLayout ll_entrust;
	/**
	 * Stays true after the first view, so the receivers are registered only once per fragment
	 * instance; it also keeps setUserVisibleHint from loading before the views are injected.
	 */
	private boolean isViewCreated;
	/**
	 * Index of the one expanded group, or -1 when none is expanded.
	 */
	private int expandFlag = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.business_entrust, container, false);
		ViewUtils.inject(this, view);
		// One dialog is shared by the list load, the group load and the cancel request.
		progressDialog = new ProgressDialog(mActivity, R.style.dialog1);
		baseActivity = (BaseActivity) mActivity;
		currentUser = AppContext.getInstance().currentUser();
		initExpandListView();
		setUpListeners();
		setUpRefresh();
		// Registration happens once here and is undone in onDestroy.
		if (!isViewCreated) {
			IntentFilter filter = new IntentFilter("com.velvabex_port.entrust_success");
			// 同时监听屏幕点亮动作
			filter.addAction(Intent.ACTION_SCREEN_ON);
			// The local manager delivers only intents sent in-process through
			// LocalBroadcastManager, such as the entrust_success action.
			LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, filter );
			// SCREEN_ON is a system broadcast: it only arrives at a receiver registered with the context.
			mActivity.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
		}
		isViewCreated = true;
		return view;
	}

	/**
	 * Any action it receives triggers a quiet reload without the progress dialog.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			initData(false);
		}
	};

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser && isViewCreated) {
			// 页面可见时加载数据
			initData(true);
		}
	}

	/**
	 * 实现下拉刷新功能
	 */
	private void setUpRefresh() {
		mSwipeRefreshLayout.setColorSchemeResources(
				R.color.swiperefresh_color1, R.color.swiperefresh_color2,
				R.color.swiperefresh_color3, R.color.swiperefresh_color4);
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Clears the filter so a pull always returns the full list, even after a
						// search.
						isFilter = false;
						initData(false);
					}
				});
	}

	private void setUpListeners() {
		/**
		 * 元素点击事件
		 */
		expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
										int groupPosition, int childPosition, long id) {
				// Returning false leaves the list's default child click handling in place after
				// the detail screen opens.
				ChildTidanInfo tidanInfo = groupTidanInfos.get(groupPosition).getTidanInfos().get(childPosition);
				Intent intent = new Intent(mActivity, EntrustDetailActivity.class);
				intent.putExtra("detail", tidanInfo);
				startActivity(intent);
				return false;
			}
		});

		/**
		 * 组点击事件
		 */
		expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
										int groupPosition, long id) {
				// Records the last expanded index; because only one group is kept open, that is
				// the open group. If none is open, expandFlag keeps its earlier value, which is -1
				// after a collapse or a reload.
				for (int i = 0; i < expandListView.getExpandableListAdapter().getGroupCount(); i++) {
					if (expandListView.isGroupExpanded(i)) {
						expandFlag = i;
					}
				}

				// 根据当前展开的组决定展开或收起
				if (expandFlag == -1) {
					expandListView.expandGroup(groupPosition); // 展开点击的组
					expandListView.setSelectedGroup(groupPosition); // 设置被选中的组并让该组显示在组列表的最上端
					expandFlag = groupPosition;
				} else if (expandFlag == groupPosition) { // 如果再次点击，则收起列表
					expandListView.collapseGroup(expandFlag);
					expandFlag = -1;
				} else {  // 先收起已展开的列表，再展开新点击的列表
					expandListView.collapseGroup(expandFlag);
					expandListView.expandGroup(groupPosition);
					expandListView.setSelectedGroup(groupPosition);
					expandFlag = groupPosition;
				}

				// Consuming the click stops the list's own toggle from undoing the expand or
				// collapse done above.
				return true;
			}
		});

		/**
		 * 长按点击事件
		 */
		expandListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are read from tags on the row view, keyed by layout ids; a child
				// position of -1 marks a group row.
				int groupPos = (Integer) view.getTag(R.layout.business_handle_group_listitem);
				int childPos = (Integer) view.getTag(R.layout.goods_entrust_child_listitem);
				// 只有点击组元素时才会进行长按操作
				if(childPos == -1) {
					View v = View.inflate(mActivity, R.layout.business_group_long_click_dialog, null);
					final RadioGroup rg_query = (RadioGroup) v.findViewById(R.id.rg_business_query);
					((RadioButton) rg_query.getChildAt(0)).setChecked(true);
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
							.setView(v)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent();
									// The first radio opens the charge screen and the second the
									// track screen; both get the group's bill number as the string
									// extra "tdh".
									if (((RadioButton) rg_query.getChildAt(0)).isChecked()) {
										intent.setClass(mActivity, SuitcaseChargeActivity.class);
									} else if (((RadioButton) rg_query.getChildAt(1)).isChecked()) {
										intent.setClass(mActivity, TrackActivity.class);
									}
									intent.putExtra("tdh", groupTidanInfos.get(groupPos).tdh + "");
									startActivity(intent);
								}
							}).setNegativeButton("取消", null).setCancelable(false);
					builder.show();
				}
				// The long press is consumed for child rows too, even though nothing is shown for
				// them.
				return true;
			}
		});
		expandListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Every expansion fires a request, including those made by expandGroup in the
				// click handler above.
				asyncGetData(groupPosition);
			}
		});
	}

	/**
	 * 点击展开组时，再请求提箱码
	 * @param position 展开的组位置
     */
	private void asyncGetData(final int position) {
		// The group object is captured instead of the index, so the reply is placed by where that
		// group sits when the reply arrives. If a reload has replaced the list first, indexOf
		// returns -1 and nothing is spliced.
		final GroupTidanInfo group = groupTidanInfos.get(position);
		HandlerListener handler = new HandlerListener() {
			@Override
			public void onSuccess(ResponseObj response) {
				progressDialog.dismiss();
				if(mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
				// A success code with empty data leaves the list unchanged; any other code shows
				// the server message and hides the list area.
				if ("00000".equals(response.code)) {
					if (StringUtils.isNotEmpty(response.data)) {
						// Replaces the requested group, in place at its current index, with every
						// group parsed from the reply. With 5 groups, opening position 2 and getting 1 group back
						// keeps 5 groups. Getting 2 back makes 6 groups and shifts every later
						// group down one index.
						int index = groupTidanInfos.indexOf(group);
						if (index >= 0) {
							groupTidanInfos.remove(index);
							groupTidanInfos.addAll(index, JsonParse.getGroupTidanInfo(response.data + ""));
						}
						adapter.notifyDataSetChanged();
						if(groupTidanInfos.size() > 0) {
							ll_entrust.setVisibility(View.VISIBLE);
						}else {
							ll_entrust.setVisibility(View.GONE);
						}
					}
				}else {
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
				if(mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
				showMessage(msg);
			}
		};
		EntrustFleetRequest request = new EntrustFleetRequest();
		request.khdm = currentUser.memberCode;
		request.range = "APPOINTED";
		request.userid = currentUser.userId;
		request.isLoadTxm = 1;  // 标识展开组时情况显示提箱码信息，为1，需要把提箱码信息加入到提单信息中
		// Limits the reply to the bill of the expanded group.
		request.tdh = groupTidanInfos.get(position).tdh;
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST,
				"https://app.terminal.example/v1/api/customer/getTxms.do", request, handler);
	}


	private void initExpandListView() {
		adapter = new GoodsEntrustExpandAdapter(mActivity, groupTidanInfos);
		expandListView.setAdapter(adapter);
	}

	/**
	 * 加载提单列表
	 * @param isActive 是否显示进度框
     */
	private void initData(final boolean isActive) {
		HandlerListener handler = new HandlerListener() {
			@Override
			public void onSuccess(ResponseObj response) {
				isLoad = true;
				if(isActive) {
					progressDialog.dismiss();
				}
				if(mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
				if ("00000".equals(response.code)) {
					if (StringUtils.isNotEmpty(response.data)) {
						// The old groups' child lists are emptied as well, which includes any
						// group still captured by a pending asyncGetData call.
						for (GroupTidanInfo groupTidanInfo : groupTidanInfos) {
							groupTidanInfo.tidanInfos.clear();
						}
						groupTidanInfos.clear();
						List<GroupTidanInfo> tidanInfos = JsonParse.getGroupTidanInfo(response.data + "");
						groupTidanInfos.addAll(tidanInfos);
						adapter.notifyDataSetChanged();
						if(tidanInfos.size() > 0) {
							ll_entrust.setVisibility(View.VISIBLE);
							if (isFilter) {
								showMessage("查询成功");
							}
						}else {
							ll_entrust.setVisibility(View.GONE);
							showMessage("暂无数据");
						}
					}else {
						groupTidanInfos.clear();
						adapter.notifyDataSetChanged();
						ll_entrust.setVisibility(View.GONE);
						showMessage("暂无数据");
					}
				}else {
					showMessage(StringUtils.valueOf(response.message));
					ll_entrust.setVisibility(View.GONE);
				}
			}

			@Override
			public void onStart() {
				progressDialog.setMessage("正在加载...");
				progressDialog.setCancelable(false);
				if(isActive) {
					progressDialog.show();
				}
				// The open group is collapsed before the list is replaced, so expandFlag never
				// points at an index in the new data.
				expandListView.collapseGroup(expandFlag);
				expandFlag = -1;
			}

			@Override
			public void onFailure(String msg) {
				if(isActive) {
					progressDialog.dismiss();
					isLoad = false;
				}
				if(mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
				showMessage(msg);
			}
		};
		// 设置参数
		EntrustFleetRequest request = new EntrustFleetRequest();
		request.khdm = currentUser.memberCode;
		request.range = "APPOINTED";
		request.userid = currentUser.userId;
		// Adds at most one of bill number, container number or pickup code, and only while
		// isFilter is set.
		addFilterCondition(request);
		// 标识组收起时，不需要展示提箱码，所以标识为0
		request.isLoadTxm = 0;
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST,
				"https://app.terminal.example/v1/api/customer/getTxms.do", request, handler);
	}

	@Override
	@OnClick({R.id.btn_bespeak, R.id.iv_query, R.id.btn_cancel_entrust})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bespeak:
			// This call also rebuilds txmts, nwms and bespeakedTxms, so it must run before any of
			// them is read below.
			final ArrayList<Map<String, String>> txmsBespeak = getCheckedTxms();
			if(txmsBespeak.size() == 0) {
				showMessage("请选择要预约的提箱码");
				return;
			}
			if(txmsBespeak.size() != 1) {
				showMessage("只能选择一条提箱码进行预约");
				return;
			}
			// 判断选中的提箱码的期码头和nwm是否一致
			try {
				// Every "A" is removed before comparing, so "A12" and "12" count as the same
				// terminal phase.
				String txmtb = String.valueOf(txmts.get(0)).replace("A", "");
				for (int i = 1; i < txmts.size(); i++) {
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
				// Example: bespeakedTxms [T1, T2] builds "T1，T2，", drops the last comma and adds
				// the notice; the dialog is shown and booking does not start.
				if(bespeakedTxms.size() > 0) {
					String hintMsg = "";
					for(String map : bespeakedTxms) {
						hintMsg += (map + "，");
					}
					hintMsg = hintMsg.substring(0, hintMsg.length() - 1) + "已预约，请在已预约列表修改预约";
					SimpleDialog dialog = new SimpleDialog(mActivity, true);
					dialog.setCancelable(false);
					dialog.show(hintMsg, new View.OnClickListener() {
						@Override
						public void onClick(View v) { }
					});
					return;
				}
			} catch (Exception e) {
			}
			// The booking screen gets the single selection plus its txmt and nwm; request code 667
			// is matched in onActivityResult.
			Intent iBespeak = new Intent(mActivity, BespeakActivity.class);
			iBespeak.putExtra("txmIds", txmsBespeak);
			iBespeak.putExtra("txmt", txmts.get(0));
			iBespeak.putExtra("nwm", nwms.get(0));

			startActivityForResult(iBespeak, 667);
			break;
		case R.id.iv_query:
			// Each press inflates a fresh dialog, and setUpQuery rebinds the query fields to it,
			// so addFilterCondition later reads the latest dialog's views.
			final View queryView = LayoutInflater.from(mActivity).inflate(R.layout.business_handle_query_dialog, null);
			setUpQuery(queryView);
			final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
					.setView(queryView)
					.setPositiveButton("查询", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Empty input shows a prompt naming the chosen field and does not
							// reload.
							if(StringUtils.isEmpty(et_query_content.getText().toString())) {
								if(((RadioButton)rg_query_condition.getChildAt(0)).isChecked()){
									showMessage("请输入提单号");
								}else if(((RadioButton)rg_query_condition.getChildAt(1)).isChecked()){
									showMessage("请输入箱号");
								}else if(((RadioButton)rg_query_condition.getChildAt(2)).isChecked()){
									showMessage("请输入提箱码");
								}
								ControlDialogClose.openDialog(dialog);
							}else {
								ControlDialogClose.closeDialog(dialog);
								// isFilter is set before initData so addFilterCondition includes
								// the typed value in the request.
								isFilter = true;
								initData(true);
							}
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ControlDialogClose.closeDialog(dialog);
							isFilter = false;
						}
					});
			builder.show();
			break;
		case R.id.btn_cancel_entrust:
			// Collects every checked child across all groups, each with its own id and khdm plus
			// the current user's memberCode.
			List<CancelAppointVo> cancelAppointVos = new ArrayList<CancelAppointVo>();
			for(int i = 0;i<groupTidanInfos.size();i++){
				for(int j=0;j<groupTidanInfos.get(i).getTidanInfos().size();j++){
					if(groupTidanInfos.get(i).getTidanInfos().get(j).isChecked){
						CancelAppointVo cancelAppointVo = new CancelAppointVo();
						ChildTidanInfo tidanInfo = groupTidanInfos.get(i).getTidanInfos().get(j);
						cancelAppointVo.txmId = tidanInfo.id;
						cancelAppointVo.khdm = tidanInfo.khdm;
						cancelAppointVo.qxwtqydm = currentUser.memberCode;
						cancelAppointVos.add(cancelAppointVo);
					}
				}
			}
			if(cancelAppointVos.size() == 0){
				showMessage("请选择要取消委托的提箱码");
			}else{
				SimpleDialog dialog = new SimpleDialog(mActivity,true);
				// Of the two listeners only the second submits; the first does nothing.
				dialog.show("确定要取消委托吗？", new View.OnClickListener() {
					@Override
					public void onClick(View v) { }
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppCancelAppointTruckTeamAo acatta = new AppCancelAppointTruckTeamAo();
						acatta.userid = currentUser.userId;
						acatta.username = currentUser.username;
						// The server call takes the selections as an array field on the request
						// object.
						acatta.cavs = cancelAppointVos.toArray(new CancelAppointVo[cancelAppointVos.size()]);
						L.i("uuuuu",JsonUtils.toJson(acatta));
						cancelEntrust(acatta);
					}
				});
			}
			break;
		}
	}

	/**
	 * 获取被选中的提箱码信息
	 * @return 选中提箱码的提单号与提箱码列表
	 */
	private ArrayList<Map<String, String>> getCheckedTxms() {
		txmts = new ArrayList<String>();
		nwms = new ArrayList<String>();
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		bespeakedTxms = new ArrayList<String>();
		for(int i = 0;i<groupTidanInfos.size();i++){
			for(int j=0;j<groupTidanInfos.get(i).getTidanInfos().size();j++){
				if(groupTidanInfos.get(i).getTidanInfos().get(j).isChecked){
					ChildTidanInfo info = groupTidanInfos.get(i).getTidanInfos().get(j);
					txmts.add(info.txmt);
					nwms.add(info.nwm);
					Map<String, String> map = new HashMap<String, String>();
					map.put("tdh", info.tdh);
					map.put("txmh", info.ic);
					list.add(map);
					// A checked child counts as booked unless its status contains "不", equals
					// "未预约", or equals "冻柜预约" with zxyykssj of 0 or less. Example: "冻柜预约" with
					// zxyykssj 0 is not booked; with a positive value it is. A null status becomes
					// "null" through String.valueOf and so counts as booked.
					if(!String.valueOf(info.sfyybz).contains("不") && !"未预约".equals(info.sfyybz)
							&& (!"冻柜预约".equals(info.sfyybz) || info.zxyykssj > 0)) {
						bespeakedTxms.add(info.ic);
					}
				}
			}
		}
		return list;
	}


	protected void cancelEntrust(AppCancelAppointTruckTeamAo appCancelAppointTruckTeamAo) {
		RequestParams params = new RequestParams();
		try {
			// The whole request object is sent as a UTF-8 JSON body rather than form fields.
			params.setBodyEntity(new StringEntity(JsonUtils.toJson(appCancelAppointTruckTeamAo), "UTF-8"));
			params.setContentType("application/json");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HandlerListener listener = new HandlerListener() {
			@Override
			public void onSuccess(ResponseObj response) {
				L.i("cancel_entrust",response.data + "");
				progressDialog.dismiss();
				if ("00000".equals(response.code)) {
					// On success the list reloads quietly and cancel_success goes out as a local
					// broadcast; this fragment's receiver does not listen for that action, so it
					// is not reloaded a second time.
					initData(false);
					showMessage("取消委托成功");
					LocalBroadcastManager.getInstance(mActivity)
							.sendBroadcast(new Intent("com.velvabex_port.cancel_success"));
				} else {
					showMessage(StringUtils.valueOf(response.message), Toast.LENGTH_LONG);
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
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST, "https://app.terminal.example/v1/api/customer/cancelAppointTruckTeam.do", params, listener);
	}

	/**
	 * 初始化条件查询的控件
	 *
	 * @param view 查询对话框的视图
	 */
	private void setUpQuery(View view) {
		rg_query_condition = (RadioGroup) view.findViewById(R.id.rg_query_condition);
		tv_query_name = (TextView) view.findViewById(R.id.tv_query_name);
		et_query_content = (EditText) view.findViewById(R.id.et_query_content);
		((RadioButton)rg_query_condition.getChildAt(0)).setChecked(true);
		rg_query_condition.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(((RadioButton)group.getChildAt(0)).isChecked()){
					tv_query_name.setText("提单号");
					et_query_content.setHint("输入提单号");
					et_query_content.setText("");
				}else if(((RadioButton)group.getChildAt(1)).isChecked()){
					tv_query_name.setText("箱号");
					et_query_content.setHint("输入箱号");
					et_query_content.setText("");
				}else if(((RadioButton)group.getChildAt(2)).isChecked()){
					tv_query_name.setText("提箱码");
					et_query_content.setHint("输入提箱码");
					et_query_content.setText("");
				}
			}
		});
	}
	/**
	 * Only one field is set, chosen by the checked option: with the second option checked and
	 * "ABC" typed, only request.xh becomes "ABC". rg_query_condition is set only by setUpQuery,
	 * which runs before isFilter can become true.
	 */
	private void addFilterCondition(EntrustFleetRequest request) {
		if(isFilter) {  // 如果查询了，需要把查询内容存到request中传递到后台请求参数中
			if(((RadioButton)rg_query_condition.getChildAt(0)).isChecked()){
				request.tdh = StringUtils.valueOf(et_query_content.getText().toString());
			}else if(((RadioButton)rg_query_condition.getChildAt(1)).isChecked()){
				request.xh = StringUtils.valueOf(et_query_content.getText().toString());
			}else if(((RadioButton)rg_query_condition.getChildAt(2)).isChecked()){
				request.txm = StringUtils.valueOf(et_query_content.getText().toString());
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 667:
			// Only a result of 310 from request 667 whose "success" extra is true triggers a
			// reload.
			if(resultCode == 310 && data != null
					&& data.getBooleanExtra("success", false)) {
				// initData(false) shows no progress dialog, so the refresh spinner is shown here
				// instead; the load callbacks clear it.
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
		// Undoes both registrations made once in onCreateView.
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
		mActivity.unregisterReceiver(receiver);
	}
}
