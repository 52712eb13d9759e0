/*
 * Fragment that lists groups of GroupTidanInfo for the current user's member code (range
 * "APPOINTED"), lets the user filter them, book one checked child entry, or cancel the assignment
 * of checked entries. initData reloads the whole group list without txm children, and expanding a
 * group makes asyncGetData fetch that one group again with its children and splice it into the
 * same list. groupTidanInfos is shared with the adapter, so every change to it is followed by
 * notifyDataSetChanged. getCheckedTxms must run before txmts, nwms or bespeakedTxms are read, and
 * the query views only exist after the query dialog has been built, which is why isFilter gates
 * their use. Reloads come from becoming visible, pull-to-refresh, the registered broadcasts, a
 * successful booking result, a successful cancel and a submitted query.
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
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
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
import com.framework.xutils.http.client.HttpRequest.HttpMethod;
import com.framework.xutils.view.annotation.ViewInject;
import com.framework.xutils.view.annotation.event.OnClick;
import com.velvabex.activity.AssignDetailActivity;
import com.velvabex.activity.BespeakActivity;
import com.velvabex.activity.PeccancyQueryActivity;
import com.velvabex.activity.SuitcaseChargeActivity;
import com.velvabex.activity.TrackActivity;
import com.velvabex.adapter.GoodsAssignExpandAdapter;
import com.velvabex.bean.AppCancelAssignAo;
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
 *货主指派
 */
public class GoodsAssignFragment extends BaseFragment{
	/**进度条*/
	private ProgressDialog progressDialog;
	/**登录用户*/
	private User currentUser;
	@ViewInject(R.id.sfl_assign)
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**是否加载完数据*/
	private boolean isLoad;
	/**数据对象*/
	List<GroupTidanInfo> groupTidanInfos = new ArrayList<GroupTidanInfo>();
	/**公共网络请求*/
	private BaseActivity baseActivity;
	@ViewInject(R.id.elv_assign)
	private ExpandableListView expandListView;
	private GoodsAssignExpandAdapter adapter;
	/**
	 * Set only at the end of view setup, so setUserVisibleHint cannot start a load before the
	 * injected views, adapter and BaseActivity reference exist.
	 */
	private boolean isViewCreated;
	/**行记录展开标志*/
	private int expandFlag = -1;
	@ViewInject(R.id.iv_query)
	private ImageView iv_query;
	/**提单查询  输入条件切换*/
	private RadioGroup rg_query_condition;
	/**提单查询  输入框左侧文本*/
	private TextView tv_query_name;
	/**提单查询 输入框*/
	private EditText et_query_content;
	/**取消指派  提箱码id集合*/
	private Integer[] txmIds;
	/**预约  选中提箱码的码头集合*/
	private List<String> txmts;
	/**预约  选中提箱码的nwm集合*/
	private List<String> nwms;
	/**预约  已预约的提箱码集合*/
	private List<String> bespeakedTxms;
	/**是否执行过查询操作*/
	private boolean isFilter;
	@ViewInject(R.id.btn_cancel_assign)
	private Button btn_cancel_assign;
	@ViewInject(R.id.ll_assign)
	LinearLayout ll_assign;
	
	//指派成功或亮屏时刷新数据
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each delivery reloads without the progress dialog. The list is cleared and refilled,
			// and any expanded group is collapsed by initData's onStart.
			initData(false);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.business_assign, container, false);
		ViewUtils.inject(this, view);
		
		// One ProgressDialog is shared by the list load, the group load and the cancel request, so
		// whichever reply arrives first dismisses it.
		progressDialog = new ProgressDialog(mActivity,R.style.dialog1);
		// The host activity must be a BaseActivity or this cast throws. All network calls in this
		// class go through its sendRequest.
		baseActivity = (BaseActivity) mActivity;
		currentUser = AppContext.getInstance().currentUser();
		isViewCreated = true;
		
		initExpandListView();
		setUpListeners();
		setUpRefresh();
		
		// Local broadcasts on either action reach the receiver registered on the next line. Both
		// registrations share the same receiver object and are removed together in onDestroy.
		IntentFilter filter = new IntentFilter("com.velvabex_port.assign_success");
		filter.addAction("android.intent.action.SCREEN_ON");
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(receiver, filter);
		// SCREEN_ON is a system broadcast: it only arrives at a receiver registered with the context.
		mActivity.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
		return view;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads with the progress dialog each time the page becomes visible, but only after
		// onCreateView has finished.
		if(isVisibleToUser && isViewCreated){
			initData(true);
		}
		
	}
	
	/**
	 * 下拉刷新设置
	 */
	private void setUpRefresh(){
		mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1,
				R.color.swiperefresh_color2, R.color.swiperefresh_color3,
				R.color.swiperefresh_color4);
		mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh drops any active query, so addFilterCondition sends no filter
				// and the full list comes back.
				isFilter = false;
				initData(false);
			}
		});
	}
	
	/**
	 * 点击事件集合
	 */
	private void setUpListeners(){
	
		expandListView.setOnChildClickListener(new OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Positions index straight into the shared list, so the child must already be
				// loaded by asyncGetData for this lookup to find it.
				ChildTidanInfo tidanInfo = groupTidanInfos.get(groupPosition).getTidanInfos().get(childPosition);
				Intent intent = new Intent(mActivity,AssignDetailActivity.class);
				intent.putExtra("detail", tidanInfo);
				startActivity(intent);
				// Returning false leaves the click unconsumed after the detail screen is started.
				return false;
			}
		});
		
		expandListView.setOnGroupClickListener(new OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Records the highest index of a group currently expanded. If none is expanded,
				// expandFlag keeps its previous value.
				for (int i = 0; i < expandListView.getExpandableListAdapter().getGroupCount(); i++) {
             	   if(expandListView.isGroupExpanded(i)){
             		   expandFlag = i;
             	   }
					
				}
				
				// Three cases: nothing open means expand the tapped group and scroll it to the
				// top. Tapping the open group collapses it. Tapping another group collapses the
				// open one and expands the tapped one.
				if(expandFlag ==-1){
					
					//如果没有展开的列表,那么设置展开
					expandListView.expandGroup(groupPosition);
					expandListView.setSelectedGroup(groupPosition);//设置选择位置，显示在屏幕最上方
					expandFlag =groupPosition;
				}else if(expandFlag ==groupPosition){
					//如果  现在点击的 和已经展开的是同一个
					expandListView.collapseGroup(expandFlag);
					expandFlag =-1;
				}else{
					expandListView.collapseGroup(expandFlag);
					expandListView.expandGroup(groupPosition);
					expandListView.setSelectedGroup(groupPosition);
					expandFlag =groupPosition;
				}
				// Consuming the click stops the list's own toggle, so expansion happens only
				// through the calls above.
				return true;
			}
		});
		
		//指派对长按弹框事件进行过滤
		expandListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions come from view tags keyed by layout ids. A child position of -1
				// marks a group row and selects the group dialog.
				final int groupPos = (Integer) view.getTag(R.layout.business_handle_group_listitem);
				final int childPos = (Integer) view.getTag(R.layout.goods_assign_child_listitem);
				if(childPos == -1){
					View v = View.inflate(mActivity, R.layout.business_group_long_click_dialog, null);
					final RadioGroup rg_query = (RadioGroup)v.findViewById(R.id.rg_business_query);
					//默认为集装箱称重
					((RadioButton)rg_query.getChildAt(0)).setChecked(true);
					new AlertDialog.Builder(mActivity).setView(v).setPositiveButton("确定",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							if(((RadioButton)rg_query.getChildAt(0)).isChecked()){
								//集装箱称重
								intent.setClass(mActivity, SuitcaseChargeActivity.class);
							}else if(((RadioButton)rg_query.getChildAt(1)).isChecked()){
								//货物跟踪
								intent.setClass(mActivity, TrackActivity.class);
							}
							// The group's tdh is passed as a string, so a null value becomes
							// "null".
							intent.putExtra("tdh", groupTidanInfos.get(groupPos).tdh+"");
							startActivity(intent);
						}
					}).setNegativeButton("取消", null).setCancelable(false).show();
				}else{//子项
					View v = View.inflate(mActivity, R.layout.business_child_long_click_dialog, null);
					final RadioGroup rg_query = (RadioGroup)v.findViewById(R.id.rg_business_query);
					//默认为违章查询
					((RadioButton)rg_query.getChildAt(0)).setChecked(true);
					new AlertDialog.Builder(mActivity).setView(v).setPositiveButton("确定",new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							if(((RadioButton)rg_query.getChildAt(0)).isChecked()){
								//违章查询
								intent.setClass(mActivity, PeccancyQueryActivity.class);
							}else if(((RadioButton)rg_query.getChildAt(1)).isChecked()){
								//货物跟踪
								intent.setClass(mActivity, TrackActivity.class);
							}
							// For a child row the zpcph of that child is passed instead of the
							// tdh.
							intent.putExtra("cph",groupTidanInfos.get(groupPos).tidanInfos.get(childPos).zpcph+"");
							startActivity(intent);
						}
					}).setNegativeButton("取消", null).setCancelable(false).show();
				}
				return true;
			}
		});
		expandListView.setOnGroupExpandListener(new OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				// Each expansion, including the ones made in the group click handler, sends a
				// request with isLoadTxm 1 for that group.
				asyncGetData(groupPosition);

			}
		});
	}
	
	/**
	 * 根据父项更新数据
	 * @param position
	 */
	private void asyncGetData(final int position){
		// Keeps the object reference, not just the index, so the reply can find the group even if
		// the list was rebuilt meanwhile.
		final GroupTidanInfo group = groupTidanInfos.get(position);
		HandlerListener listener = new HandlerListener() {
			
			@Override
			public void onSuccess(ResponseObj response) {
				progressDialog.dismiss();
				// The refresh spinner is stopped here too, since a pull may have been in progress
				// when the group load started.
				if(mSwipeRefreshLayout.isRefreshing()){
					mSwipeRefreshLayout.setRefreshing(false);
				}
				
				if("00000".equals(response.code)){
					if(StringUtils.isNotEmpty(response.data)){
						// The tapped group is swapped for the parsed groups at its current index,
						// since this request asks for the box-code list. If the reply parses to
						// several groups the list grows, and if it parses to none the group
						// disappears.
						int index = -1;
						// Search by identity: if initData replaced the list before this reply
						// arrived, index stays -1 and the reply is dropped.
						for (int i = 0; i < groupTidanInfos.size(); i++) {
							if(groupTidanInfos.get(i) == group){
								index = i;
								break;
							}
						}
						if(index >= 0){
							groupTidanInfos.remove(index);
							groupTidanInfos.addAll(index,JsonParse.getGroupTidanInfo(response.data+""));
							adapter.notifyDataSetChanged();
						}
						// The bottom action bar is shown only while at least one group remains
						// after the splice.
						if(groupTidanInfos.size()>0){
							ll_assign.setVisibility(View.VISIBLE);
						}else{
							ll_assign.setVisibility(View.GONE);
						}
					}
				}else{
					// Any code other than "00000" shows the server message and hides the action
					// bar, but leaves the list as it was.
					showMessage(StringUtils.valueOf(response.message));
					ll_assign.setVisibility(View.GONE);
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
				if(mSwipeRefreshLayout.isRefreshing()){
					mSwipeRefreshLayout.setRefreshing(false);
				}
				showMessage(msg);
			}
		};
		
		/**
		 * 父项点击 请求参数
		 */
		EntrustFleetRequest request = new EntrustFleetRequest();
		
		// Same request shape as initData except that isLoadTxm is 1 and tdh selects the single
		// group.
		request.khdm = currentUser.memberCode;
		request.range = "APPOINTED";//代表指派
		request.isLoadTxm = 1;//1代表加载提箱码列表
		
		request.tdh  = groupTidanInfos.get(position).tdh;
		baseActivity.sendRequest(HttpMethod.POST, "https://api.example/v1/api/customer/getTxmsOfZP.do", request, listener);
		
	}
	
	/**
	 * 初始化列表适配器
	 */
	private void initExpandListView(){
		// The adapter gets the live list, not a copy, so this class mutates groupTidanInfos in
		// place and never reassigns it.
		adapter = new GoodsAssignExpandAdapter(mActivity, groupTidanInfos);
		expandListView.setAdapter(adapter);
	}
	
	/**
	 * 
	 * @param isActive 是否需要弹出进度条
	 */
	private void initData(final boolean isActive){
		HandlerListener listener = new HandlerListener() {
			
			@Override
			public void onSuccess(ResponseObj response) {
				// isLoad becomes true on any reply that reaches onSuccess, whatever its code.
				isLoad=true;
				if(isActive){
					progressDialog.dismiss();
				}
				if(mSwipeRefreshLayout.isRefreshing()){
					mSwipeRefreshLayout.setRefreshing(false);
				}
				
				if("00000".equals(response.code)){
					if(StringUtils.isNotEmpty(response.data)){
						//提单列表数据清空
						for (GroupTidanInfo groupTidanInfo : groupTidanInfos) {
							// Children are cleared before the groups themselves, emptying each
							// group's tidanInfos list.
							groupTidanInfo.tidanInfos.clear();
						}
						groupTidanInfos.clear();
						
						List<GroupTidanInfo> tidanInfos = JsonParse.getGroupTidanInfo(response.data+"");
						
						
						groupTidanInfos.addAll(tidanInfos);
						
						adapter.notifyDataSetChanged();
						
						// Example: a filtered query returning two groups shows the bar and "查询成功",
						// while an empty parse shows "暂无数据" and hides the bar.
						if(tidanInfos.size() > 0){
							ll_assign.setVisibility(View.VISIBLE);
							if(isFilter){
								showMessage("查询成功");
							}
						}else{
							ll_assign.setVisibility(View.GONE);
							showMessage("暂无数据");
						}
						
					}else{
						// Empty data with a success code is treated like an empty result: the list
						// is emptied and the bar hidden.
						groupTidanInfos.clear();
						adapter.notifyDataSetChanged();
						ll_assign.setVisibility(View.GONE);
						showMessage("暂无数据");
					}
				}else{
					showMessage(StringUtils.valueOf(response.message));
					ll_assign.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onStart() {
				progressDialog.setMessage("正在加载...");
				progressDialog.setCancelable(false);
				if(isActive){
					progressDialog.show();
				}
				// Collapses the open group and resets the marker before the list is replaced, so
				// expandFlag never points into the new data.
				expandListView.collapseGroup(expandFlag);
				expandFlag = -1;
			}
			
			@Override
			public void onFailure(String msg) {
				// isLoad is reset to false only for loads that showed the progress dialog.
				if(isActive){
					progressDialog.dismiss();
					isLoad = false;
				}
				if(mSwipeRefreshLayout.isRefreshing()){
					mSwipeRefreshLayout.setRefreshing(false);
				}
				showMessage(msg);
			}
		};
		
		EntrustFleetRequest request = new EntrustFleetRequest();
		request.khdm = currentUser.memberCode;
		request.range = "APPOINTED";//代表指派
		// Adds tdh, xh or txm only when isFilter is set, and must run after khdm and range are
		// filled.
		addFilterCondition(request);//加入过滤条件
		request.isLoadTxm = 0;//0代表不加载提箱码列表
		
		baseActivity.sendRequest(HttpMethod.POST, "https://api.example/v1/api/customer/getTxmsOfZP.do", request, listener);
		
	}
	
	@Override
	@OnClick({R.id.btn_bespeak,R.id.iv_query,R.id.btn_cancel_assign})
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_bespeak:
				// Also refills txmts, nwms and bespeakedTxms as a side effect, which the checks
				// below read.
				final ArrayList<Map<String, String>> txmsBespeak = getCheckedTxms(true);
				if(txmsBespeak.size() == 0){
					showMessage("请选择要预约的提箱码");
					return;
				}
				// Exactly one checked entry is allowed, so two checked entries stop here with a
				// message.
				if(txmsBespeak.size() != 1){
					showMessage("只能选择一条提箱码进行预约");
					return;
				}
				
				try {
					// Terminal values are compared after every "A" is removed, so "3A" and "3"
					// count as the same.
					String txmtb = String.valueOf(txmts.get(0)).replace("A", "");
					//校验是否属于同一期码头
					for(int i = 1;i < txmts.size();i++){
						if(!txmtb.equals(String.valueOf(txmts.get(i)).replace("A", ""))){
							showMessage("只能选择同一期码头的提箱码进行预约");
							return;
						}
					}
					
					// The nwm values must be identical as strings.
					String nwm = String.valueOf(nwms.get(0));
					for(int i = 1;i < nwms.size();i++){
						if(!nwm.equals(String.valueOf(nwms.get(i)))){
							showMessage(getString(R.string.bespeak_nwm));
							return;
						}
					}
					
					// Any checked entry already counted as booked blocks the booking and opens a
					// dialog instead.
					if(bespeakedTxms.size() > 0){
						String hintMsg = "";
						for (String map : bespeakedTxms) {
							hintMsg += map + "，";
						}
						// Names are joined with "，" and the last separator is cut off. Example:
						// ["a","b"] gives "a，b，" and then "a，b" plus the suffix.
						hintMsg = hintMsg.substring(0, hintMsg.length() - 1) + "已预约，请在已预约列表修改预约";
						SimpleDialog dialog = new SimpleDialog(mActivity, true);
						dialog.setCancelable(false);
						dialog.show(hintMsg, new OnClickListener() {
							public void onClick(View v) {
							}
						});
						return;
					}
				} catch (Exception e) {
				}
				// Any exception in the checks above is swallowed and the booking screen still
				// opens.
				Intent iBespeak = new Intent(mActivity, BespeakActivity.class);
					//存放提箱码id及其他属性值
				iBespeak.putExtra("txmIds", txmsBespeak);
				iBespeak.putExtra("txmt", txmts.get(0));
				iBespeak.putExtra("nwm", nwms.get(0));
				// Request code 668 is matched in onActivityResult, which reloads only on result
				// 310 with "success" true.
				startActivityForResult(iBespeak, 668);
				break;
			case R.id.iv_query:
				View queryView = LayoutInflater.from(mActivity).inflate(R.layout.business_handle_query_dialog, null);
				setUpQuery(queryView);
				new AlertDialog.Builder(mActivity).setView(queryView).setPositiveButton("查询", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An empty input shows a prompt for the selected field and calls
						// ControlDialogClose.openDialog on the dialog. Otherwise closeDialog is
						// called, the filter is switched on and a load with the progress dialog
						// starts.
						if(StringUtils.isEmpty(et_query_content.getText().toString())){
							if(((RadioButton)rg_query_condition.getChildAt(0)).isChecked()){
								showMessage("请输入提单号");
							}else if(((RadioButton)rg_query_condition.getChildAt(1)).isChecked()){
								showMessage("请输入箱号");
							}else if(((RadioButton)rg_query_condition.getChildAt(2)).isChecked()){
								showMessage("请输入提箱码");
							}
							ControlDialogClose.openDialog(dialog);
						}else{
							ControlDialogClose.closeDialog(dialog);
							// isFilter stays true for later silent reloads, such as broadcasts,
							// until a pull-to-refresh or the cancel button clears it.
							isFilter = true;
							initData(true);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ControlDialogClose.closeDialog(dialog);
						isFilter = false;
					}
				}).show();
				break;
			case R.id.btn_cancel_assign:
				// With false, getCheckedTxms returns the Integer id list through an unchecked
				// cast, so the element type here must be Integer.
				final List<Integer> list = getCheckedTxms(false);
				if(list.size() == 0){
					showMessage("请选择要取消指派的提箱码");
					return;
				}
				// Stored in a field so the confirm listener below reads the ids selected at this
				// moment.
				txmIds = list.toArray(new Integer[list.size()]);
				new SimpleDialog(mActivity, true).show("确定要取消指派吗？", new OnClickListener() {
					public void onClick(View v) {
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The second listener builds the request body from the logged-in user and
						// the stored ids. The first listener does nothing.
						AppCancelAssignAo acao = new AppCancelAssignAo();
						acao.userid = currentUser.userId;
						acao.username = currentUser.username;
						acao.khdm = currentUser.memberCode;
						acao.txmIds = txmIds;
						L.i("uuuuu", JsonUtils.toJson(acao));
						cancelAssign(acao);
					}
				});
				break;
		}
	}
	
	/**取消指派*/
	protected void cancelAssign(AppCancelAssignAo acao) {
		RequestParams params = new RequestParams();
		try {
			// The body is the JSON of acao encoded as UTF-8. If encoding throws, the trace is
			// printed and the request is still sent with no body set.
			params.setBodyEntity(new StringEntity(JsonUtils.toJson(acao), "UTF-8"));
			params.setContentType("application/json");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		HandlerListener listener = new HandlerListener() {
			@Override
			public void onSuccess(ResponseObj response) {
				L.e("cancel_assign", response.data+"");
				progressDialog.dismiss();
				if ("00000".equals(response.code)) {
					// After a successful cancel the list reloads without the progress dialog. A
					// "com.velvabex_port.cancel_success" broadcast then goes out to other local
					// receivers.
					initData(false);
					showMessage("取消指派成功");
					LocalBroadcastManager.getInstance(mActivity).sendBroadcast(new Intent("com.velvabex_port.cancel_success"));
					
				} else {
					// A failed cancel shows the server message through the two-argument
					// showMessage, and the list is not reloaded.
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
		
		// Progress is shown in onStart and dismissed in both onSuccess and onFailure.
		baseActivity.sendRequest(HttpMethod.POST, "https://api.example/v1/api/customer/cancelAppointDriver.do", params, listener);
	}
	
	/**
	 * 获取所有选中的提箱码
	 * @param isBespeak
	 * @return
	 */
	private <T> ArrayList<T> getCheckedTxms(boolean isBespeak) {
		ArrayList<Integer> txmIds = new ArrayList<Integer>();
		// These three fields are replaced on every call, so they always describe the current
		// selection only.
		txmts = new ArrayList<String>();
		nwms = new ArrayList<String>();
		ArrayList<Map<String, String>>list = new ArrayList<Map<String, String>>();
		bespeakedTxms = new ArrayList<String>();
		for(int i = 0;i < groupTidanInfos.size();i++){
			for(int j = 0;j < groupTidanInfos.get(i).getTidanInfos().size();j++){
				// Walks every loaded child of every group. Groups never expanded hold no children,
				// so nothing in them can be checked.
				if(groupTidanInfos.get(i).getTidanInfos().get(j).isChecked){
					ChildTidanInfo info = groupTidanInfos.get(i).getTidanInfos().get(j);
					txmIds.add(info.id);
					
					txmts.add(info.txmt);
					nwms.add(info.nwm);
					Map<String, String> map = new HashMap<String, String>();
					map.put("tdh", info.tdh);
					map.put("txmh", info.ic);
					list.add(map);

					// An entry counts as booked when sfyybz contains no "不", is not "未预约", and is
					// either not "冻柜预约" or has zxyykssj above 0. Example: "冻柜预约" with zxyykssj 0
					// is not counted. A null sfyybz becomes "null" and is counted.
					if(!String.valueOf(info.sfyybz).contains("不") && !"未预约".equals(info.sfyybz) 
							&& (!"冻柜预约".equals(info.sfyybz) || info.zxyykssj > 0)){
						bespeakedTxms.add(info.ic);
					}
				}
			}
		}
		// The same generic method returns either the tdh/txmh maps or the id list, chosen by the
		// flag, through unchecked casts.
		if(!isBespeak){
			list = (ArrayList<Map<String, String>>) (ArrayList<?>) txmIds;
		}
		return (ArrayList<T>) list;
	}
	
	/**
	 * 设置查询弹框的点击效果
	 * 默认选中提单精确查询
	 * @param view	查询窗口的视图
	 */
	private void setUpQuery(View view){
		// Rebinds the fields to the views of the dialog just inflated. addFilterCondition later
		// reads these same views.
		rg_query_condition = (RadioGroup) view.findViewById(R.id.rg_query_condition);
		tv_query_name = (TextView) view.findViewById(R.id.tv_query_name);
		et_query_content = (EditText) view.findViewById(R.id.et_query_content);
		//默认选中提单查询
		((RadioButton)rg_query_condition.getChildAt(0)).setChecked(true);
		
		rg_query_condition.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching the condition changes the label and hint and clears the typed text, so
				// a value typed under one condition is never sent under another.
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
	 * 为查询请求添加请求附加条件
	 * @param request
	 */
	private void addFilterCondition(EntrustFleetRequest request){
		// Only one of tdh, xh or txm is set, chosen by whichever of the first three radio buttons
		// is checked.
		if(isFilter){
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
		switch(requestCode){
			case 668:
				// Turns the spinner on before the silent reload, and onSuccess or onFailure turns
				// it off.
				if(resultCode == 310 && data != null){
					if(data.getBooleanExtra("success", false)){
						mSwipeRefreshLayout.setRefreshing(true);
						initData(false);
					}
				}
				break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both registrations made in onCreateView are removed here, the local one and the context
		// one.
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(receiver);
		mActivity.unregisterReceiver(receiver);
	}

}
