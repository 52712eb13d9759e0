/*
 * Shows the current user's pickup items that are not yet booked, lets the user filter them through
 * a query dialog, and starts a booking for one checked row. Every reload goes through initData,
 * which posts a TxmBespeakRequest and refills the shared childTidanInfos list that the adapter
 * displays. Loads are started when the view is created, when the tab becomes visible, on swipe
 * refresh, on query confirm, and on an EventBus event naming this class. The isFilter flag carries
 * the query dialog's choice into addFilterCondition for the next request. The book button calls
 * getCheckedTxms, which also refills txmts and nwms for the checks that follow.
 */
package com.velvabex.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.activity.BespeakActivity;
import com.velvabex.adapter.UnBeaspeakListAdapter;
import com.velvabex.bean.ChildTidanInfo;
import com.velvabex.bean.EventBusBean;
import com.velvabex.qdg_container.R;
import com.velvabex.request.TxmBespeakRequest;
import com.velvabex.utils.ControlDialogClose;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提箱预约-未预约
 * 
 */
public class SuitcaseUnBespeakFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Set true only by the query dialog's confirm button; while true, addFilterCondition copies
	 * the dialog's input into the request. It is cleared by swipe refresh, by the cancel button
	 * and at the end of every onSuccess.
	 */
	private boolean isFilter;
	private ProgressDialog progressDialog;
	private BaseActivity baseActivity;
	private User currentUser;
	@ViewInject(R.id.btn_bespeak)
	private Button btn_bespeak;
	@ViewInject(R.id.iv_query)
	private ImageView iv_query;
	
	/**
	 * Set in onCreateView so that setUserVisibleHint, which can arrive before the views exist,
	 * starts a load only once the injected views are usable.
	 */
	private boolean isViewCreated;

	@ViewInject(R.id.ll_unbespeak)
	private LinearLayout ll_unappoint;
	@ViewInject(R.id.lv_unbespeak)
	private ListView listView;
	private UnBeaspeakListAdapter adapter;
	@ViewInject(R.id.sfl_unbespeak)
	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Cleared and refilled in place and never reassigned, because this same object was handed to
	 * the adapter at creation and item clicks index it by position.
	 */
	List<ChildTidanInfo> childTidanInfos = new ArrayList<ChildTidanInfo>();

	/**
	 * Rebound each time setUpQuery inflates a new query dialog, so they stay null until that
	 * dialog has been opened once; addFilterCondition reads them only while isFilter is true,
	 * which only the dialog sets.
	 */
	private EditText et_query_content;
	private TextView tv_query_name;
	private RadioGroup rg_query_condition;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_un_bespeak_layout_new, container,
				false);
		// Must run before the setup calls below, because they use the @ViewInject fields that this
		// fills from the inflated view.
		ViewUtils.inject(this, view);
		progressDialog = new ProgressDialog(mActivity, R.style.dialog1);
		baseActivity = (BaseActivity) mActivity;
		currentUser = AppContext.getInstance().currentUser();
		isViewCreated = true;
		setClickListeners();
		initExpandListView();
		setUpListeners();
		setUpRefresh();
		// Guarded because onCreateView can run again for the same fragment instance, and EventBus
		// throws if a subscriber is registered twice.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
			}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData(true, true);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isViewCreated) {
			initData(true, true);
		}
	}

	private void setUpRefresh() {
		mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1,
				R.color.swiperefresh_color2, R.color.swiperefresh_color3,
				R.color.swiperefresh_color4);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
                   	// Swipe refresh drops any active query and passes isActive false, so the swipe
                   	// spinner is shown instead of the blocking progress dialog.
                   	isFilter = false;
					initData(false, true);
			}
		});
	}
	
	private void setClickListeners(){
		btn_bespeak.setOnClickListener(this);
		iv_query.setOnClickListener(this);
	}
	private void setUpListeners() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row position indexes childTidanInfos directly; the positive button has a
				// null listener, so pressing it only dismisses the dialog.
				final ChildTidanInfo tidanInfo = childTidanInfos.get(position);
				View v = LayoutInflater.from(mActivity).inflate(
						R.layout.unappoint_detail_dialog, parent,false);
				initDetailViews(tidanInfo, v);
                new AlertDialog.Builder(mActivity).setView(v)
						.setPositiveButton("确定", null).show();
			}
		});
	}
	
	/**
	 * Fills the detail dialog from one row: a first group of bill number, container number and
	 * size plus type, and a second group from the fields ending in 2. lrsj is parsed as a string
	 * of epoch milliseconds, so a non-numeric value throws NumberFormatException, and an empty one
	 * leaves the time field as the layout sets it. cc and xx are joined with no separator.
	 */
	private void initDetailViews(ChildTidanInfo tidanInfo,View view){
		TextView txm = (TextView) view.findViewById(R.id.tv_tixiangma);
		TextView tv_task_state = (TextView) view.findViewById(R.id.tv_task_state);
		TextView tv_txm_birthtime = (TextView) view.findViewById(R.id.tv_txm_birthtime);
		TextView tv_tx_num= (TextView) view.findViewById(R.id.tv_tx_num);
		TextView tv_tdh = (TextView) view.findViewById(R.id.tv_tdh);
		TextView tv_xh = (TextView) view.findViewById(R.id.tv_xh);
		TextView tv_xxcc = (TextView) view.findViewById(R.id.tv_xxcc);
		
		TextView tv_tdh2 = (TextView) view.findViewById(R.id.tv_tdh2);
		TextView tv_xh2 = (TextView) view.findViewById(R.id.tv_xh2);
		TextView tv_xxcc2 = (TextView) view.findViewById(R.id.tv_xxcc2);
		
		txm.setText(StringUtils.valueOf(tidanInfo.ic));
		tv_task_state.setText(StringUtils.valueOf(tidanInfo.rwzt1));
		if(StringUtils.isNotEmpty(tidanInfo.lrsj)){
			tv_txm_birthtime.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(Long.parseLong(tidanInfo.lrsj))));
		}
		tv_tx_num.setText(String.valueOf(tidanInfo.txsl));
		tv_tdh.setText(StringUtils.valueOf(tidanInfo.tdh));
		tv_xh.setText(StringUtils.valueOf(tidanInfo.xh));
		tv_xxcc.setText(StringUtils.valueOf(tidanInfo.cc)+StringUtils.valueOf(tidanInfo.xx));
		
		tv_tdh2.setText(StringUtils.valueOf(tidanInfo.tdh2));
		tv_xh2.setText(StringUtils.valueOf(tidanInfo.xh2));
		tv_xxcc2.setText(StringUtils.valueOf(tidanInfo.cc2)+StringUtils.valueOf(tidanInfo.xx2));
		
	}

	private void initExpandListView() {
		adapter = new UnBeaspeakListAdapter(childTidanInfos);
		listView.setAdapter(adapter);
	}

	/**
	 * isActive decides whether the progress dialog is shown and dismissed, and isFront whether
	 * messages are shown. For example, swipe refresh passes (false, true): no dialog, but "暂无数据"
	 * still appears when nothing comes back.
	 */
	private void initData(final boolean isActive, final boolean isFront) {
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				if (isActive) {
					progressDialog.dismiss();
				}
				// Stops the swipe spinner whichever trigger started this request.
				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
				// Any code other than "00000" shows the server message and hides the list area,
				// but keeps the old rows in childTidanInfos.
				if ("00000".equals(response.code)) {
					// Empty data clears the current rows and shows the prompt.
					if (StringUtils.isNotEmpty(response.data)) {
						childTidanInfos.clear();
						childTidanInfos.addAll(JsonParse.getListsFromJson2(response.data,
								ChildTidanInfo.class));
						adapter.notifyDataSetChanged();
						// Non-empty data can still parse to zero rows, so the row count is checked
						// again after parsing.
						if (childTidanInfos.size() > 0) {
							ll_unappoint.setVisibility(View.VISIBLE);
							// isFilter is cleared once a query is answered, so the next plain
							// reload is unfiltered.
							if (isFilter) {
								showMessage("查询成功");
								isFilter = false;
							}
						} else {
							ll_unappoint.setVisibility(View.GONE);
							if (isFront) {
								showMessage("暂无数据");
							}
						}
					} else {
						childTidanInfos.clear();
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
				// Reached for both the success and the error code, so one answered query never
				// carries over into a later load.
				isFilter = false;
			}

			@Override
			public void onStart() {
				// Not cancelable, so the back key cannot dismiss the dialog while a load is
				// running.
				progressDialog.setMessage("正在加载...");
				progressDialog.setCancelable(false);
				if (isActive) {
					progressDialog.show();
				}
			}

			@Override
			public void onFailure(String msg) {
				// isFilter is not cleared on failure, so a failed query stays applied to the next
				// load that is not a swipe refresh.
				if (isFront) {
					if (isActive) {
						progressDialog.dismiss();
					}
					if (mSwipeRefreshLayout.isRefreshing()) {
						mSwipeRefreshLayout.setRefreshing(false);
					}
					showMessage(msg);
				}
			}
		};
		
		TxmBespeakRequest request = new TxmBespeakRequest();
		request.userid=currentUser.userId;
		// Only one of tdh, xh or txm is set, and only when isFilter is true; otherwise just the
		// user id is sent.
		addFilterCondition(request);
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST,
				"https://appserver.example/v1/api/truckTeam/motorcade/getUnOrderList.do", request, listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bespeak://预定
            // This call also rebuilds txmts and nwms, which the checks and extras below read, so
            // it must come first.
            ArrayList<Map<String, String>> txmsEntrust = getCheckedTxms();
			if (txmsEntrust.size()==0) {
				showMessage("请选择要预约的提箱码");
			} else {
				if (txmsEntrust.size() != 1) {
					showMessage("只能选择一条提箱码进行预约");
					return;
				}
				try {
					// The comparison ignores every "A" in the code; for example "A1" and "1" count
					// as the same terminal.
					String txmt=String.valueOf(txmts.get(0)).replace("A", "");
					for (int i = 1; i <txmts.size(); i++) {
						if(!txmt.equals(String.valueOf(txmts.get(i)).replace("A", ""))){
							showMessage("只能选择同一期码头的提箱码进行预约");
							return;
						}
					}
					String nwm=String.valueOf(nwms.get(0));
					for (int i = 1; i <nwms.size(); i++) {
						if(!nwm.equals(String.valueOf(nwms.get(i)))){
							showMessage(getString(R.string.bespeak_nwm));
							return;
						}
					}
					
				} catch (Exception e) {
				}
			
				// The extras carry the checked rows' tdh/txmh maps, together with the first row's
				// txmt and nwm exactly as collected, with the "A" still in it.
				Intent iEntrust = new Intent(mActivity,
						BespeakActivity.class);
				iEntrust.putExtra("txmIds", txmsEntrust);
				iEntrust.putExtra("txmt", txmts.get(0));
				iEntrust.putExtra("nwm", nwms.get(0));
				startActivity(iEntrust);
			}
			break;
			
		case R.id.iv_query:
			// A new view is inflated each time, and setUpQuery rebinds the query fields to it, so
			// the filter always reads the latest dialog.
			final View queryView = LayoutInflater.from(mActivity).inflate(R.layout.business_handle_query_dialog, null);
			setUpQuery(queryView);
			new AlertDialog.Builder(mActivity)
			.setView(queryView)
			.setPositiveButton("查询",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Empty input shows a prompt for the selected type and starts no load,
							// and isFilter stays as it was.
							if(StringUtils.isEmpty(et_query_content.getText().toString())) {
								if(((RadioButton)rg_query_condition.getChildAt(0)).isChecked()){
									showMessage("请输入提单号");
								}else if(((RadioButton)rg_query_condition.getChildAt(1)).isChecked()){
									showMessage("请输入箱号");
								}else if(((RadioButton)rg_query_condition.getChildAt(2)).isChecked()){
									showMessage("请输入提箱码");
								}
								ControlDialogClose.openDialog(dialog);
							} else {
								ControlDialogClose.closeDialog(dialog);
								// Set before initData, because addFilterCondition reads the flag
								// while building this request.
								isFilter =true;
								initData(true, true);
							}//非空判定
							
						}})
			.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							ControlDialogClose.closeDialog(dialog);
							isFilter =false;
						}})
			.setCancelable(false).show();
			break;

		default:
			break;
		}
	}

	private List<String> txmts;
	private List<String> nwms;
	 /**
	  * Returns one map per checked row, in list order, holding tdh and the row's ic under "txmh",
	  * and records txmt and nwm at the same index. It returns an empty list when no row is
	  * checked, which onClick reports.
	  */
	 private ArrayList<Map<String, String>> getCheckedTxms() {
		txmts = new ArrayList<String>();
		nwms = new ArrayList<String>();
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (ChildTidanInfo info : childTidanInfos) {
			if (info.isChecked) {
				 txmts.add(info.txmt);//"A"去掉 保留期码头就可以
				 nwms.add(info.nwm);
				 Map<String, String> map = new HashMap<String, String>();
				 map.put("tdh", info.tdh);//提单号
				 map.put("txmh", info.ic);//提箱ID
		         list.add(map);
			}
		}
		L.e("bespeak", JsonUtils.toJson(list));
		return list;
	}
	 
	/**
	 * Children 0, 1 and 2 of the group select bill number, container number and pickup code. Child
	 * 0 is checked before the listener is attached, so that default never fires it; switching type
	 * later clears the typed text.
	 */
	private void setUpQuery(View view){
		rg_query_condition = (RadioGroup) view.findViewById(R.id.rg_query_condition);
		tv_query_name = (TextView) view.findViewById(R.id.tv_query_name);
		et_query_content = (EditText) view.findViewById(R.id.et_query_content);
		((RadioButton)rg_query_condition.getChildAt(0)).setChecked(true);
		rg_query_condition.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(((RadioButton)group.getChildAt(0)).isChecked()) {
					tv_query_name.setText("提单号");
					et_query_content.setHint("输入提单号");
					et_query_content.setText("");
				} else if(((RadioButton)group.getChildAt(1)).isChecked()) {
					tv_query_name.setText("箱号");
					et_query_content.setHint("输入箱号");
					et_query_content.setText("");
				} else if(((RadioButton)group.getChildAt(2)).isChecked()) {
					tv_query_name.setText("提箱码");
					et_query_content.setHint("输入提箱码");
					et_query_content.setText("");
				}
			}
		});
		
	}

	/**
	 * The child order must match setUpQuery: child 0 maps to tdh, 1 to xh and 2 to txm.
	 */
	private void addFilterCondition(TxmBespeakRequest request) {
		if(isFilter) {
			if(((RadioButton)rg_query_condition.getChildAt(0)).isChecked()) {
				request.tdh = StringUtils.valueOf(et_query_content.getText().toString());
			} else if(((RadioButton)rg_query_condition.getChildAt(1)).isChecked()) {
				request.xh = StringUtils.valueOf(et_query_content.getText().toString());
			} else if(((RadioButton)rg_query_condition.getChildAt(2)).isChecked()) {
				request.txm = StringUtils.valueOf(et_query_content.getText().toString());
			} 
		}
	}
	 @Subscribe(threadMode = ThreadMode.MAIN)
	    public void refresh(EventBusBean bean) {
			// Events are matched by class name, so only those addressed to this fragment class
			// reload it, with the dialog and messages.
			if (bean!=null && bean.mClass.getName().equals(this.getClass().getName())) {
					initData(true, true);
			}

	 }
	/**
	 * Unregistered in onDestroy rather than in onDestroyView, which pairs with the isRegistered
	 * guard at registration when the view is recreated.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(EventBus.getDefault().isRegistered(this)){
			  EventBus.getDefault().unregister(this);
			}
	}
}
