/*
 * Lets a user query pickup codes by the entered bill number, tick codes across the grouped results
 * and submit an even-sized selection for merging. A query runs initData, which refills the shared
 * grouptidan list in place so that the adapter built on that same list redraws after
 * notifyDataSetChanged. The merge button is shown only after a non-empty result. A merge gathers
 * the checked children, confirms them in a dialog and posts their ids with the user's details. On
 * success it reruns the last query saved in param. Both requests choose the truck-team or customer
 * endpoint by testing the user's type text.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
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
import com.framework.core.view.SimpleDialog;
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

/**
 * 提箱码合并
 *
 */
public class SuitcaseCodeMergeFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * The view fields below are null until ViewUtils.inject runs in onCreateView.
	 */
	@ViewInject(R.id.et_query_content)
	private EditText et_query_content;
	@ViewInject(R.id.btn_merge_query)
	private Button btn_query;
	@ViewInject(R.id.elv_merge)
	private ExpandableListView expandListView;
	@ViewInject(R.id.tv_tdh)
	private TextView tv_tdh;
	@ViewInject(R.id.btn_merge)
	private Button btn_merge;
	/**
	 * The adapter holds grouptidan by reference, so the list must be changed in place and never
	 * reassigned.
	 */
	private SuitcaseCodeDemolitionExpandAdapter adapter;
	private BaseActivity baseActivity;
	private ProgressDialog progressDialog;
	/**
	 * The click handlers, the merge collector and initData all read this one list.
	 */
	List<GroupTidanInfo> grouptidan = new ArrayList<GroupTidanInfo>();
	private User currentUser;
	/**
	 * These ids are set just before the confirm dialog opens and are read by its positive button,
	 * so a merge always posts the selection from the latest merge click.
	 */
	private Integer[] txmIds;
	/**
	 * This holds the last text queried, so a successful merge can reload the same list.
	 */
	private String param;
	/**
	 * A value of -1 means no group is known to be expanded; otherwise it is the index of the
	 * single open group.
	 */
	private int expandFlag = -1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.business_merge, container, false);
		ViewUtils.inject(this,view);
		// The dialog is not cancelable, so Back cannot close it while a request runs. Both
		// requests share it, showing it in onStart and dismissing it in each callback.
		progressDialog = new ProgressDialog(mActivity, R.style.dialog1);
		progressDialog.setCancelable(false);
		// sendRequest lives on BaseActivity, so the host activity must be one.
		baseActivity = (BaseActivity) mActivity;
		currentUser = AppContext.getInstance().currentUser();
		setClickListeners();
		initExpandableListView();
		setUpListeners();
		return view;
	}
	
	private void initExpandableListView(){
		adapter = new SuitcaseCodeDemolitionExpandAdapter(mActivity, grouptidan);
		expandListView.setAdapter(adapter);
	}
	
	private void setClickListeners(){
		btn_query.setOnClickListener(this);
		btn_merge.setOnClickListener(this);
	}
	
	private void setUpListeners(){
		expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				// The child comes straight from grouptidan using the clicked positions, so it
				// matches what the adapter is displaying.
				ChildTidanInfo cti = (ChildTidanInfo) grouptidan.get(groupPosition).getTidanInfos().get(childPosition);
				
				LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
				View v1 = layoutInflater.inflate(R.layout.demolition_detail_dialog,
						null);
				
				initDetailViews(cti,v1);
				
				new AlertDialog.Builder(mActivity)
				.setView(v1)
				.setPositiveButton("确定", null)
				.show();
				
				// Returning false leaves the click unconsumed after the detail dialog is shown.
				return false;
			}
			
		});
		expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// This scan sets expandFlag to the last expanded group it finds, which also
				// catches group 0 when initData opened it without updating the flag. Example:
				// group 2 is open and group 0 is clicked, so the flag becomes 2; the else branch
				// then collapses 2, expands 0 and sets the flag to 0. Clicking 0 again makes the
				// flag equal the position, so group 0 collapses and the flag returns to -1.
				for (int i = 0; i < expandListView.getExpandableListAdapter()
						.getGroupCount(); i++) {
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

				// Returning true stops the list's own toggle, so only the one-open-at-a-time logic
				// above takes effect.
				return true;
			}
			
		});
		
	}
	
	private void initDetailViews(ChildTidanInfo cti,View view){
		TextView txm = (TextView) view.findViewById(R.id.tv_tixiangma);
		TextView tv_txm_birthtime = (TextView) view.findViewById(R.id.tv_txm_birthtime);
		TextView tv_tx_num = (TextView) view.findViewById(R.id.tv_tx_num);
		TextView tv_tdh = (TextView) view.findViewById(R.id.tv_tdh);
		TextView tv_xh = (TextView) view.findViewById(R.id.tv_xh);
		TextView tv_xxcc = (TextView) view.findViewById(R.id.tv_xxcc);
		TextView tv_tdh2 = (TextView) view.findViewById(R.id.tv_tdh2);
		TextView tv_xh2 = (TextView) view.findViewById(R.id.tv_xh2);
		TextView tv_xxcc2 = (TextView) view.findViewById(R.id.tv_xxcc2);
		
		txm.setText(StringUtils.valueOf(cti.ic));
		
		// lrsj is parsed as epoch milliseconds, and a non-numeric value throws
		// NumberFormatException. When lrsj is empty, the time view keeps its layout text.
		if (StringUtils.isNotEmpty(cti.lrsj)) {
			tv_txm_birthtime.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(
					Long.parseLong(cti.lrsj))));
		}
		
		tv_tx_num.setText(String.valueOf(cti.txsl));
		tv_tdh.setText(StringUtils.valueOf(cti.tdh));
		tv_xh.setText(StringUtils.valueOf(cti.xh));
		// Size and type are shown joined, cc first and xx second, with no separator.
		tv_xxcc.setText(StringUtils.valueOf(cti.cc)+StringUtils.valueOf(cti.xx));
		tv_tdh2.setText(StringUtils.valueOf(cti.tdh2));
		tv_xh2.setText(StringUtils.valueOf(cti.xh2));
		tv_xxcc2.setText(StringUtils.valueOf(cti.cc2)+StringUtils.valueOf(cti.xx2));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_merge_query:
			// An empty query shows a prompt to enter the bill number and sends nothing.
			if (StringUtils.isEmpty(et_query_content.getText().toString())) {
				showMessage("请输入提单号");
				break;
			} else {
				// The keyboard is hidden first so it does not cover the results or the progress
				// dialog.
				SoftInputManageUtil.hiddenSoftInput(mActivity);
				param = et_query_content.getText().toString();
				initData(param);
			}
			break;
		case R.id.btn_merge:
			List<Integer> txmIdLists = new ArrayList<Integer>();
			List<String> txms = new ArrayList<String>();
			// Every child of every group is scanned, so a selection may span several groups. The
			// ids and the codes are collected in the same order.
			for (int i = 0; i < grouptidan.size(); i++) {
				for (int j = 0; j < grouptidan.get(i).getTidanInfos().size(); j++) {
					if (((ChildTidanInfo) grouptidan.get(i).getTidanInfos().get(j)).isChecked) {
						txmIdLists.add(Integer.valueOf(((ChildTidanInfo) grouptidan.get(i).getTidanInfos().get(j)).id));
						txms.add(((ChildTidanInfo) grouptidan.get(i).getTidanInfos().get(j)).ic);
					}
				}
			}
			if (txmIdLists.size() == 0) {
				showMessage("请选择要合并的提箱码");
				break;
			}
			// A merge needs an even number of codes. Example: 3 ticked shows the tip dialog and
			// sends nothing, while 2 or 4 continue.
			if (txmIdLists.size() % 2 != 0) {
				new SimpleDialog(mActivity, false).show("温馨提示",
						getString(R.string.suitcase_code_merge_tip), null);
				break;
			}
			txmIds = txmIdLists.toArray(new Integer[txmIdLists.size()]);
			
			View view = View.inflate(mActivity, R.layout.box_merge_dialog, null);
			TextView tv_merge_num = (TextView) view
					.findViewById(R.id.tv_merge_num);
			tv_merge_num.setText(String.valueOf(txmIds.length));
			FlowLayout flowLayout = (FlowLayout) view
					.findViewById(R.id.fl_merge_suitcase_code);
			for (String string : txms) {
				TextView textView = new TextView(mActivity);
				// Each code label copies the flow layout's params but wraps its width, so labels
				// sit side by side and the flow layout can wrap them.
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(flowLayout.getLayoutParams());
				params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				textView.setLayoutParams(params);
				textView.setPadding(10, 5, 10, 5);
				textView.setText(StringUtils.valueOf(string));
				textView.setTextColor(Color.RED);
				flowLayout.addView(textView);
			}
			new AlertDialog.Builder(mActivity)
					.setView(view)
					.setPositiveButton("合并",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// The payload carries the chosen ids plus the current user's
									// member code, id and name, and is serialized to JSON.
									AppSplitMergeAo asma = new AppSplitMergeAo();
									asma.txmIds = txmIds;
									asma.khdm = currentUser.memberCode;
									asma.userid = currentUser.userId;
									asma.username = currentUser.username;
									
									L.i("uuuuu", JsonUtils.toJson(asma));
									
									// The JSON is sent as a UTF-8 body with a JSON content type,
									// not as form fields.
									RequestParams params = new RequestParams();
									try {
										params.setBodyEntity(new StringEntity(JsonUtils.toJson(asma), "UTF-8"));
										params.setContentType("application/json");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									mergeSuitcaseCode(params);
								}
							}).setNegativeButton("取消", null).show();
			break;
		}
	}

	/**
	 * 请求合并提箱码
	 * 
	 * @param params
	 */
	private void mergeSuitcaseCode(RequestParams params) {
		// The truck-team endpoint is used only when the user type contains the truck-team text. A
		// forwarder type, or a type matching neither, uses the customer endpoint.
		String requestUrl = "https://app.port.example/v1/api/customer/mergeTxms.do";
		if (StringUtils.isNotEmpty(currentUser.type)
				&& currentUser.type.contains("车队")) {
			requestUrl = "https://app.port.example/v1/api/truckTeam/mergeTxms.do";
		} else if (StringUtils.isNotEmpty(currentUser.type)
				&& currentUser.type.contains("货代")) {
			requestUrl = "https://app.port.example/v1/api/customer/mergeTxms.do";
		}
		L.e("requestUrl", requestUrl + "");
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj rsobj) {
				progressDialog.dismiss();
				// Only code "00000" counts as success; the list is then reloaded from param so
				// merged codes show their new state.
				if ("00000".equals(rsobj.code)) {
					showMessage("操作成功");
					initData(param);
				} else {
					// On any other code the server's message is shown, and the list and selection
					// stay as they were.
					showMessage(StringUtils.valueOf(rsobj.message));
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
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST, requestUrl, params, listener);
	}

	/**
	 * 根据提单号获取提箱码列表
	 */
	private void initData(final String param) {

		HandlerListener listener = new HandlerListener() {
			@Override
			public void onSuccess(ResponseObj rsobj) {
				progressDialog.dismiss();
				if ("00000".equals(rsobj.code)) {
					// The list is cleared before addAll, so results are replaced rather than
					// appended to the previous query.
					grouptidan.clear();
					grouptidan.addAll(JsonParse.getGroupTidanInfo(rsobj.data
							+ ""));
					adapter.notifyDataSetChanged();
					// The first group is opened automatically, and the merge button appears only
					// when there is something to merge.
					if (grouptidan.size() > 0) {
						expandListView.expandGroup(0);
						btn_merge.setVisibility(View.VISIBLE);
					} else {
						showMessage("暂无数据");
						// An empty result, a non-success code and a failure all hide the merge
						// button, so it never acts on stale data.
						btn_merge.setVisibility(View.GONE);
					}

				} else {
					showMessage(StringUtils.valueOf(rsobj.message));
					btn_merge.setVisibility(View.GONE);
				}

			}

			@Override
			public void onStart() {
				progressDialog.setMessage("正在查询...");
				progressDialog.show();
			}

			@Override
			public void onFailure(String msg) {
				progressDialog.dismiss();
				btn_merge.setVisibility(View.GONE);
				showMessage(msg);
			}

		};

		TxmSplitMergeRequest request = new TxmSplitMergeRequest();
		request.tdh = param;

		// A truck-team user sends the member code as cddm and a forwarder user sends it as khdm. A
		// type matching neither sends no member code and falls back to the customer endpoint.
		String mergeRequestUrl = "https://app.port.example/v1/api/customer/getTxms2merge.do";
		if (StringUtils.isNotEmpty(currentUser.type)
				&& currentUser.type.contains("车队")) {
			request.cddm = currentUser.memberCode;
			mergeRequestUrl = "https://app.port.example/v1/api/truckTeam/getTxms2merge.do";
		} else if (StringUtils.isNotEmpty(currentUser.type)
				&& currentUser.type.contains("货代")) {
			request.khdm = currentUser.memberCode;
			mergeRequestUrl = "https://app.port.example/v1/api/customer/getTxms2merge.do";
		}
		request.isLoadTxm = 1;

		L.e("mergeRequestUrl", mergeRequestUrl+"");
		// The request object itself is passed to sendRequest, unlike the merge call, which builds
		// its own JSON body.
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST, mergeRequestUrl, request,
				listener);
	}
}
