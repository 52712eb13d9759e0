/*
 * Lets the user look up records by one of two spinner conditions, show them as expandable groups
 * of checkable children, and submit the checked children's ids for splitting. The query button
 * stores `param` and `paramPosition`, then calls `initData`, which builds a `TxmSplitMergeRequest`
 * through `addFilterCondition`, picks an endpoint from `currentUser.type` and refills `grouptidan`
 * for the adapter. The split button collects the checked `ChildTidanInfo` entries into `txmIds`
 * and asks for confirmation. On confirmation `splitSuitcaseCode` posts an `AppSplitMergeAo`, and
 * on success it reloads through `initData`. Both request flows share one non-cancelable
 * `progressDialog`.
 */
package com.velvabex.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.adapter.SuitcaseCodeDemolitionExpandAdapter;
import com.velvabex.bean.AppSplitMergeAo;
import com.velvabex.bean.ChildTidanInfo;
import com.velvabex.bean.GroupTidanInfo;
import com.velvabex.qdg_container.R;
import com.velvabex.request.TxmSplitMergeRequest;
import com.velvabex.utils.JsonParse;
import com.velvabex.utils.SoftInputManageUtil;
import com.velvabex.views.FlowLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.entity.StringEntity;

/** 提箱码拆分 */
public class SuitcaseCodeSplitFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * These fields are bound by `ViewUtils.inject` in `onCreateView` and stay null until that call
	 * has run.
	 */
	@ViewInject(R.id.spinner_query_condition) private Spinner spinner_query_condition;
	@ViewInject(R.id.et_query_content) private EditText et_query_content;
	@ViewInject(R.id.btn_split_query) private Button btn_query;
	@ViewInject(R.id.elv_split) private ExpandableListView expandListView;
	@ViewInject(R.id.btn_split) private Button btn_split;
	
	private BaseActivity baseActivity;
	private User currentUser;
	/**
	 * `param` and `paramPosition` are a snapshot taken when the query button is pressed. The
	 * reload after a split reuses them even if the spinner or text field has changed since.
	 */
	private String param;
	private int paramPosition;
	private ProgressDialog progressDialog;
	/**
	 * `txmIds` is filled when the split dialog is built and read later by that dialog's confirm
	 * listener.
	 */
	private Integer[] txmIds;
	
	/**
	 * `initData` refills this list in place with `clear` and `addAll`, then notifies the adapter
	 * that was constructed with it.
	 */
	List<GroupTidanInfo> grouptidan = new ArrayList<GroupTidanInfo>();
	private SuitcaseCodeDemolitionExpandAdapter adapter;
	/**
	 * Holds the index of the group that the group-click handler last left expanded, or -1 when it
	 * left none expanded.
	 */
	private int expandFlag = -1;//控制列表的展开
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.business_split, container, false);
		// Injection must run before the setup calls below, because each of them uses the injected
		// views.
		ViewUtils.inject(this, view);
		
		progressDialog = new ProgressDialog(mActivity, R.style.dialog1);
		progressDialog.setCancelable(false);
		
		// The host activity must be a `BaseActivity`, since both requests are sent through its
		// `sendRequest`.
		baseActivity = (BaseActivity) mActivity;
		currentUser = AppContext.getInstance().currentUser();
		
		setClickListeners();
		setUpQuery();
		initExpandableListView();
		setUpListeners();
		
		return view;
	}

	private void initExpandableListView() {
		adapter = new SuitcaseCodeDemolitionExpandAdapter(mActivity,grouptidan);
		expandListView.setAdapter(adapter);
	}

	private void setClickListeners() {
		btn_query.setOnClickListener(this);
		btn_split.setOnClickListener(this);
	}

	private void setUpQuery() {
		
		String[] data = {"提单号","提箱码"};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity,android.R.layout.simple_spinner_item,data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_query_condition.setAdapter(adapter);
		
		spinner_query_condition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Either selection clears the field, so text typed for one condition is not
				// submitted under the other.
				switch (position) {
				case 0://提单号
					et_query_content.setHint("输入提单号");
					et_query_content.setText("");
					break;
				case 1://提箱码
					et_query_content.setHint("输入提箱码");
					et_query_content.setText("");
					break;
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			
			}
		});
	}

	/**设置监听*/
	private void setUpListeners() {
		expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Children come back from `getTidanInfos` without a specific type and are cast to
				// `ChildTidanInfo` to read their fields.
				ChildTidanInfo tidanInfo = (ChildTidanInfo) grouptidan.get(groupPosition).getTidanInfos().get(childPosition);
				View view = LayoutInflater.from(mActivity).inflate(R.layout.demolition_detail_dialog, null);
				initDetailViews(tidanInfo,view);
				
				new AlertDialog.Builder(mActivity)
						.setView(view)
						.setPositiveButton("确定", null)
						.show();
				// Returning false leaves the child click unconsumed after the detail dialog is
				// shown.
				return false;
			} 
		});
		
		expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				 
				// The loop records the last expanded group index. For example, with four groups
				// and group 2 open, `expandFlag` becomes 2: clicking group 2 then collapses it,
				// and clicking group 1 collapses 2 and expands 1.
				for (int i = 0; i < expandListView.getExpandableListAdapter().getGroupCount(); i++) {
	                  if(expandListView.isGroupExpanded(i)){
	                       expandFlag = i;
	                  }
	                }
	            if(expandFlag==-1){
	            	expandListView.expandGroup(groupPosition);
	           	 	expandListView.setSelectedGroup(groupPosition);
	                expandFlag=groupPosition;
	            }else if(expandFlag==groupPosition){
	            	expandListView.collapseGroup(expandFlag);
	                expandFlag=-1;
	            }else{
	            	expandListView.collapseGroup(expandFlag);
	            	expandListView.expandGroup(groupPosition);
	           	 	expandListView.setSelectedGroup(groupPosition);
	           	 	expandFlag=groupPosition;
	             }
				// Returning true consumes the click, so the list's default expand/collapse toggle
				// does not also run on top of the handling above.
				return true;
			}
		});
	}
	
	/**
	 * 初始化详情弹出提示
	 */
	private void initDetailViews(ChildTidanInfo tidanInfo,View view) {
		TextView txm = (TextView) view.findViewById(R.id.tv_tixiangma);
		
		TextView tv_txm_birthtime = (TextView) view.findViewById(R.id.tv_txm_birthtime);
		TextView tv_tx_num = (TextView) view.findViewById(R.id.tv_tx_num);
		TextView tv_tdh = (TextView) view.findViewById(R.id.tv_tdh);

		TextView tv_xh = (TextView) view.findViewById(R.id.tv_xh);
		TextView tv_xxcc = (TextView) view.findViewById(R.id.tv_xxcc);
		TextView tv_tdh2 = (TextView) view.findViewById(R.id.tv_tdh2);

		TextView tv_xh2 = (TextView) view.findViewById(R.id.tv_xh2);
		TextView tv_xxcc2 = (TextView) view.findViewById(R.id.tv_xxcc2);
		
		txm.setText(StringUtils.valueOf(tidanInfo.ic));
		
		//设置入码时间
		if (StringUtils.isNotEmpty(tidanInfo.lrsj)) {
			// `lrsj` is parsed as a number of epoch milliseconds. When it is empty, the view keeps
			// the text from its layout.
			tv_txm_birthtime.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(Long.parseLong(tidanInfo.lrsj))));
		};
		
		tv_tx_num.setText(String.valueOf(tidanInfo.txsl));
		tv_tdh.setText(StringUtils.valueOf(tidanInfo.tdh));
		
		tv_xh.setText(StringUtils.valueOf(tidanInfo.xh));
		// The two values are joined with no separator, so `cc` "A" and `xx` "B" display as "AB".
		tv_xxcc.setText(StringUtils.valueOf(tidanInfo.cc)+StringUtils.valueOf(tidanInfo.xx));
		
		tv_tdh2.setText(StringUtils.valueOf(tidanInfo.tdh2));
		tv_xh2.setText(StringUtils.valueOf(tidanInfo.xh2));
		tv_xxcc2.setText(StringUtils.valueOf(tidanInfo.cc2)+StringUtils.valueOf(tidanInfo.xx2));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.btn_split_query:
			// With empty input, the message is chosen by the spinner position and no request is
			// sent.
			if (StringUtils.isEmpty(et_query_content.getText().toString())) {
				switch (spinner_query_condition.getSelectedItemPosition()) {
				case 0:
					showMessage("请输入提单号");
					return;
				case 1:
					showMessage("请输入提箱码");
					return;
				default:
					return;
				}
			}
			SoftInputManageUtil.hiddenSoftInput(mActivity);
			param = et_query_content.getText().toString();
			// The condition is stored alongside `param` so that `addFilterCondition` can reuse
			// both on a later reload.
			paramPosition = spinner_query_condition.getSelectedItemPosition();
			initData();
			break;
			
		case R.id.btn_split://点击拆单
			List<Integer> txmIdLists = new ArrayList<Integer>();
			List<String> txms = new ArrayList<String>();
			// The loop walks every child of every group and appends each checked one's id and `ic`
			// to two lists, so index i in both lists refers to the same child.
			for (int i = 0; i < grouptidan.size(); i++) {
				for (int j = 0; j < grouptidan.get(i).getTidanInfos().size(); j++) {
					if (((ChildTidanInfo) grouptidan.get(i).getTidanInfos().get(j)).isChecked) {
						txmIdLists.add(Integer.valueOf(((ChildTidanInfo) grouptidan.get(i).getTidanInfos().get(j)).id));
						txms.add(((ChildTidanInfo) grouptidan.get(i).getTidanInfos().get(j)).ic);
					}
				}
			}
			
			if (txmIdLists.size() == 0) {
				showMessage("请选择要拆分的提箱码");
				return;
			}
			// The ids are copied into the field so that the confirm listener below sends exactly
			// the selection that the dialog shows.
			txmIds = txmIdLists.toArray(new Integer[txmIdLists.size()]);
			
			View view = View.inflate(mActivity, R.layout.box_split_dialog, null);
			TextView tv_split_num = (TextView) view.findViewById(R.id.tv_split_num);
			// The count shown is the number of checked children.
			tv_split_num.setText(String.valueOf(txmIds.length));
			
			FlowLayout flowLayout = (FlowLayout) view.findViewById(R.id.fl_split_suitcase_code);
			
			// Each selected `ic` becomes a red, wrap-content label added to the `FlowLayout`.
			for (String string : txms) {
				TextView textView = new TextView(mActivity);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				textView.setLayoutParams(params);
				textView.setPadding(10, 5, 10, 5);
				textView.setText(StringUtils.valueOf(string));
				textView.setTextColor(Color.RED);
				flowLayout.addView(textView);
			}
			
			new AlertDialog.Builder(mActivity)
					.setView(view)
					.setPositiveButton("拆分", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The request body is built only after confirmation. It carries the
							// `txmIds` snapshot plus the member code, user id and user name of the
							// current user.
							AppSplitMergeAo asma = new AppSplitMergeAo();
							asma.txmIds = txmIds;
							asma.khdm = currentUser.memberCode;
							asma.userid = currentUser.userId;
							asma.username = currentUser.username;
							L.i("uuuuu",JsonUtils.toJson(asma));
							RequestParams params = new RequestParams();
							try {
								// The object is sent as a UTF-8 JSON string body with a JSON
								// content type.
								params.setBodyEntity(new StringEntity(JsonUtils.toJson(asma), "UTF-8"));
								params.setContentType("application/json");
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
							
							splitSuitcaseCode(params);
						}
					})
					.setNegativeButton("取消", null)
					.show();
			break;
		}
	}

	/**提交拆单结果*/
	private void splitSuitcaseCode(RequestParams params) {
		// The customer path is the default. A type containing 车队 switches to the truckTeam path,
		// while the 货代 branch assigns the same path as the default, so an empty or other type also
		// posts to the customer path.
		String requestUrl = "https://api.example/v1/api/customer/separateTxms.do";
		if(StringUtils.isNotEmpty(currentUser.type) && (currentUser.type.contains("车队"))){//判断是否是车队登录
			requestUrl = "https://api.example/v1/api/truckTeam/separateTxms.do";
		}else if(StringUtils.isNotEmpty(currentUser.type) && (currentUser.type.contains("货代"))){//判断是否是货代登录
			requestUrl = "https://api.example/v1/api/customer/separateTxms.do";
		}
		
		L.e("requestUrl",""+requestUrl);
		HandlerListener listener = new HandlerListener() {
			
			@Override
			public void onSuccess(ResponseObj response) {
				progressDialog.dismiss();
				// Only the exact code "00000" counts as success; any other code shows the server's
				// message.
				if ("00000".equals(response.code)) {
					showMessage("操作成功");
					// On success the list is reloaded using the stored param and the condition
					// that was selected when it was queried.
					initData();
				}else{
					showMessage(StringUtils.valueOf(response.message));
				}
			}
			
			@Override
			public void onStart() {
				progressDialog.setMessage("正在提交...");
				progressDialog.show();
			}
			
			@Override
			public void onFailure(String msg) {
				progressDialog.dismiss();
				showMessage(msg);
			}
		};
		
		// The listener shows the progress dialog in `onStart`, and both `onSuccess` and
		// `onFailure` dismiss it.
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST, requestUrl, params, listener);
	}
	
	private void initData() {
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onStart() {
				progressDialog.setMessage("正在查询...");
				progressDialog.show();
			}

			@Override
			public void onSuccess(ResponseObj response) {
				progressDialog.dismiss();
				if ("00000".equals(response.code)) {
					
					// Results are loaded with `JsonParse.getGroupTidanInfo` from the string form
					// of `response.data`.
					grouptidan.clear();
					grouptidan.addAll(JsonParse.getGroupTidanInfo(response.data+""));
					adapter.notifyDataSetChanged();
					
					// When data is present, the first group is opened and the split button shown.
					// With no data, an error or a failure, the split button is hidden so a split
					// cannot start from a stale list.
					if(grouptidan.size() > 0){
						expandListView.expandGroup(0);
						btn_split.setVisibility(View.VISIBLE);
					}else{
						showMessage("暂无数据");
						btn_split.setVisibility(View.GONE);
					}
					
				} else {
					showMessage(StringUtils.valueOf(response.message));
					btn_split.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(String msg) {
				progressDialog.dismiss();
				btn_split.setVisibility(View.GONE);
				showMessage(msg);
			}
		};
		TxmSplitMergeRequest request = new TxmSplitMergeRequest();
		// The filter is applied first, and the member code is added after it depending on the user
		// type.
		addFilterCondition(request);
		
		String splitRequestUrl = "https://api.example/v1/api/customer/getTxms2separate.do";
		// For types containing 车队 the member code goes into `cddm`; for types containing 货代 it
		// goes into `khdm`. Any other type sets neither field and uses the customer path.
		if(StringUtils.isNotEmpty(currentUser.type) && (currentUser.type.contains("车队"))){//判断是否是车队登录
			request.cddm = currentUser.memberCode;
			splitRequestUrl = "https://api.example/v1/api/truckTeam/getTxms2separate.do";
		}else if(StringUtils.isNotEmpty(currentUser.type) && (currentUser.type.contains("货代"))){//判断是否是货代登录
			request.khdm = currentUser.memberCode;
			splitRequestUrl = "https://api.example/v1/api/customer/getTxms2separate.do";
		}
		//是否查询提箱码
		request.isLoadTxm = 1;
		L.e("splitRequestUrl",""+splitRequestUrl);
		// The request object itself is passed as the parameters, unlike the split call, which
		// sends a prebuilt JSON entity.
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST, splitRequestUrl, request, listener);
	}
	
	/**根据条件查询*/
	private void addFilterCondition(TxmSplitMergeRequest request) {
		// Position 0 fills `tdh` and position 1 fills `txm`; any other position adds no filter.
		switch (paramPosition) {
		case 0://提单号
			request.tdh = param;
			break;
		case 1://提箱码
			request.txm = param;
			break;
		}
	}
}
