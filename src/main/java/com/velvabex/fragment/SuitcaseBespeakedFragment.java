/*
 * Loads the current user's booked pickup-code entries from the server and shows them in a list.
 * Taps open a detail dialog, and two buttons act on the checked rows: one cancels them and the
 * other opens BespeakActivity in modify mode. The rows live in tidanInfos, the same list the
 * adapter renders, so each load clears it, refills it and then notifies the adapter. Loads run
 * when the tab becomes visible after the view exists, on pull-to-refresh, after a confirmed query,
 * after a cancel result is acknowledged, and on a matching EventBus event. A query sets isFilter,
 * and addFilterCondition then copies the query dialog's text into the request.
 */
package com.velvabex.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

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
import com.framework.xutils.http.client.HttpRequest.HttpMethod;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.activity.BespeakActivity;
import com.velvabex.adapter.BespeakListAdapter;
import com.velvabex.bean.Bespeak;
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
 * 已预约提箱码列表
 */
public class SuitcaseBespeakedFragment extends BaseFragment implements OnClickListener {

	/**
	 * Both endpoints are sent as POST through baseActivity.sendRequest, with the user id always
	 * set on the request.
	 */
	private static final String GET_BESPEAK_URL = "https://api.example/v1/api/truckTeam/motorcade/getOrderList.do";
	private static final String CANCEL_BESPEAK_URL = "https://api.example/v1/api/truckTeam/cancleOrder.do";
	/**
	 * Rebuilt on every getCheckedTxms call, in the same order as the rows it returns, and read by
	 * the modify branch of onClick.
	 */
	private List<String> nwms, txmts;
	private BespeakListAdapter adapter;
	/**
	 * The adapter is given this same instance, so loads change it in place rather than replacing
	 * it, and a row position indexes it directly.
	 */
	List<ChildTidanInfo> tidanInfos = new ArrayList<>();
	/**
	 * These query-dialog views stay null until the query dialog has been opened once;
	 * addFilterCondition reads them only while isFilter is true, and only that dialog sets
	 * isFilter to true.
	 */
	private EditText et_query_content;
	private ProgressDialog progressDialog;
	private User currentUser;
	/**
	 * True after a confirmed query, false after pull-to-refresh or the query dialog's cancel; it
	 * decides both the filter fields sent and whether a success toast appears.
	 */
	private boolean isFilter;
	@ViewInject(R.id.iv_query)
	private ImageView iv_query;
	@ViewInject(R.id.btn_cancel_bespeak)
	private Button btn_cancel_bespeak;
	@ViewInject(R.id.lv_bespeak)
	private ListView listView;
	@ViewInject(R.id.btn_modify_bespeak)
	Button btn_modify_bespeak;
	private RadioGroup rg_query_condition;
	private TextView tv_query_name;
	private BaseActivity baseActivity;
	@ViewInject(R.id.sfl_bespeak)
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Lets setUserVisibleHint skip loading when the tab becomes visible before the views have been
	 * injected.
	 */
	private boolean isViewCreated;
	@ViewInject(R.id.ll_bespeak)
	private LinearLayout ll_bespeak;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bespeak_layout_new, container, false);
		// Fills every @ViewInject field from the inflated view; the listener and adapter setup
		// below dereferences them, so this must come first.
		ViewUtils.inject(this, view);
		progressDialog = new ProgressDialog(mActivity, R.style.dialog1);
		baseActivity = (BaseActivity) mActivity;
		currentUser = AppContext.getInstance().currentUser();
		isViewCreated = true;
		setClickListeners();
		// The adapter has to exist before any load, because each load calls notifyDataSetChanged
		// on it.
		initExpandListView();
		setUpListeners();
		setUpRefresh();
		// onCreateView can run more than once for the same instance while unregistering happens
		// only in onDestroy, so the check avoids a second registration.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}

		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the tab turns visible with views present, the list reloads with the blocking
		// progress dialog.
		if (isVisibleToUser && isViewCreated)
			initData(true);
	}

	private void setUpRefresh() {
		mSwipeRefreshLayout.setColorSchemeResources(
                R.color.swiperefresh_color1, R.color.swiperefresh_color2,
                R.color.swiperefresh_color3, R.color.swiperefresh_color4);
		mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh always drops the filter and passes false, so the swipe spinner
				// stands in for the progress dialog.
				isFilter = false;
				initData(false);
			}
		});
	}

	private void setClickListeners() {
		btn_cancel_bespeak.setOnClickListener(this);
		btn_modify_bespeak.setOnClickListener(this);
		iv_query.setOnClickListener(this);
	}

	private void setUpListeners() {
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight into tidanInfos because the adapter is backed by that
				// list.
				ChildTidanInfo tidanInfo = tidanInfos.get(position);
				View v = LayoutInflater.from(mActivity).inflate(
						R.layout.bespeaked_detail_dialog, parent, false);
				initDetailViews(tidanInfo, v);
				// A null listener on the positive button means it only closes the dialog.
				new AlertDialog.Builder(mActivity).setView(v)
						.setPositiveButton("确定", null).show();
			}
		});
	}

	private void initDetailViews(ChildTidanInfo tidanInfo, View view) {
		TextView txm = (TextView) view.findViewById(R.id.tv_tixiangma);// 提箱码
		TextView tv_task_state = (TextView) view.findViewById(R.id.tv_task_state);// 任务状态
		TextView tv_txm_birthtime = (TextView) view.findViewById(R.id.tv_txm_birthtime);// 提箱码生成时间
		TextView tv_tx_num = (TextView) view.findViewById(R.id.tv_tx_num);// 提箱码数量
		TextView tv_tdh = (TextView) view.findViewById(R.id.tv_tdh);// 提单号
		TextView tv_xh = (TextView) view.findViewById(R.id.tv_xh);// 箱号
		TextView tv_xxcc = (TextView) view.findViewById(R.id.tv_xxcc);// 箱型尺寸
		TextView tv_tdh2 = (TextView) view.findViewById(R.id.tv_tdh2);// 提单号
		TextView tv_xh2 = (TextView) view.findViewById(R.id.tv_xh2);// 箱号
		TextView tv_xxcc2 = (TextView) view.findViewById(R.id.tv_xxcc2);// 箱型尺寸
		TextView tv_jhh = (TextView) view.findViewById(R.id.tv_jhh);// 进货号
		TextView tv_sfsy = (TextView) view.findViewById(R.id.tv_sfsy);// 是否使用
		TextView tv_kssj = (TextView) view.findViewById(R.id.tv_zx_kssj);// 开始时间
		TextView tv_jssj = (TextView) view.findViewById(R.id.tv_zx_jssj);// 结束时间

		txm.setText(StringUtils.valueOf(tidanInfo.ic));
		tv_task_state.setText(StringUtils.valueOf(tidanInfo.rwzt1));
		// lrsj must hold epoch milliseconds as digits, because Long.parseLong throws on any other
		// text.
		if(StringUtils.isNotEmpty(tidanInfo.lrsj)){
			tv_txm_birthtime.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(Long.parseLong(tidanInfo.lrsj))));
		}
		tv_tx_num.setText(String.valueOf(tidanInfo.txsl));
		tv_tdh.setText(StringUtils.valueOf(tidanInfo.tdh));
		tv_xh.setText(StringUtils.valueOf(tidanInfo.xh));
		// Size and type are joined with no separator, so cc "40" and xx "HC" would show as "40HC".
		tv_xxcc.setText(StringUtils.valueOf(tidanInfo.cc)
				+ StringUtils.valueOf(tidanInfo.xx));
		tv_tdh2.setText(StringUtils.valueOf(tidanInfo.tdh2));
		tv_xh2.setText(StringUtils.valueOf(tidanInfo.xh2));
		tv_xxcc2.setText(StringUtils.valueOf(tidanInfo.cc2)
				+ StringUtils.valueOf(tidanInfo.xx2));
		tv_jhh.setText(StringUtils.valueOf(tidanInfo.jhh));
		tv_sfsy.setText(StringUtils.valueOf(tidanInfo.sfsy));
		// The emptiness check comes before contains so a null sfsy never reaches it; only text
		// containing that character changes the colour.
		if (StringUtils.isNotEmpty(tidanInfo.sfsy) && tidanInfo.sfsy.contains("已")) {
			tv_sfsy.setTextColor(0xffd91111);
		}
		// A time of zero or less leaves the field with whatever text the layout gives it.
		if (tidanInfo.zxyykssj > 0)
			tv_kssj.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(
					tidanInfo.zxyykssj)));
		if (tidanInfo.zxyyjssj > 0)
			tv_jssj.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(
					tidanInfo.zxyyjssj)));
	}

	private void initExpandListView() {
		adapter = new BespeakListAdapter(mActivity, tidanInfos);
		listView.setAdapter(adapter);
	}

	/**
	 * 请求已预约提单数据
	 */
	private void initData(final boolean isActive) {
		// isActive decides whether this listener shows and dismisses the progress dialog; the
		// swipe spinner is stopped on success and on failure alike.
		HandlerListener listener = new HandlerListener(){
			@Override
			public void onSuccess(ResponseObj response) {
				if (isActive)
					progressDialog.dismiss();
				if (mSwipeRefreshLayout.isRefreshing())
					mSwipeRefreshLayout.setRefreshing(false);
				// Only this code counts as success; any other code shows the server message and
				// hides the list container while leaving the old rows in tidanInfos.
				if ("00000".equals(response.code)) {
					// Empty data clears the rows that were already shown; non-empty data replaces
					// them.
					if(StringUtils.isNotEmpty(response.data)){
						tidanInfos.clear();
						List<ChildTidanInfo> infos =
								JsonParse.<ChildTidanInfo> getListsFromJson2(response.data, ChildTidanInfo.class);
						tidanInfos.addAll(infos);
						adapter.notifyDataSetChanged();
						// A non-empty data string can still parse to zero items, which takes the
						// same no-data path as an empty one.
						if (tidanInfos.size() > 0){
                            ll_bespeak.setVisibility(View.VISIBLE);
							// The success toast appears only for filtered loads, so plain
							// refreshes stay silent.
							if (isFilter)
								showMessage("查询成功");
						} else {
							ll_bespeak.setVisibility(View.GONE);
							showMessage("暂无数据");
						}
					} else{
						tidanInfos.clear();
						adapter.notifyDataSetChanged();
						ll_bespeak.setVisibility(View.GONE);
						showMessage("暂无数据");
					}
				} else {
					showMessage(StringUtils.valueOf(response.message));
                    ll_bespeak.setVisibility(View.GONE);
				}
			}
			@Override
			public void onStart() {
				// The message is always set, but the dialog is shown only for active loads,
				// matching the dismiss calls above.
				progressDialog.setMessage("正在加载...");
				progressDialog.setCancelable(false);
				if (isActive)
					progressDialog.show();
			}
			@Override
			public void onFailure(String msg) {
				if (isActive)
					progressDialog.dismiss();
				if (mSwipeRefreshLayout.isRefreshing())
					mSwipeRefreshLayout.setRefreshing(false);
				showMessage(msg);
			}
		};

		TxmBespeakRequest request = new TxmBespeakRequest();
		request.userid = currentUser.userId;
		// Adds at most one filter field, and none when isFilter is false.
		addFilterCondition(request);
		baseActivity.sendRequest(HttpMethod.POST, GET_BESPEAK_URL, request, listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_cancel_bespeak:
				// Also resets txmts and nwms as a side effect.
				final ArrayList<Map<String, String>> list = getCheckedTxms();
				if (list.size() == 0) {
					showMessage("请选择要取消预约的提箱码");
				} else {
					SimpleDialog simpleDialog = new SimpleDialog(mActivity, true);
					// The first listener does nothing; only the second sends the cancellation,
					// with the list serialised as a JSON array of objects with tdh and txmh keys.
					simpleDialog.show("温馨提示",
							"确定要取消预约吗？", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // cancel

                        }
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							L.i("uuuuu", JsonUtils.toJson(list));
							cancelBespeak(JsonUtils.toJson(list));
						}
					});
				}
				break;
			case R.id.iv_query:
				View queryView = LayoutInflater.from(mActivity).inflate(
						R.layout.business_handle_query_dialog, null);
				setUpQuery(queryView);
				new AlertDialog.Builder(mActivity).setView(queryView)
						.setPositiveButton("查询",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										// Empty input shows a prompt naming the field selected by
										// the checked radio button.
										if (StringUtils.isEmpty(et_query_content.getText()
												.toString())) {
											if (((RadioButton) rg_query_condition
													.getChildAt(0)).isChecked())
												showMessage("请输入提单号");
											else if (((RadioButton) rg_query_condition
													.getChildAt(1)).isChecked())
												showMessage("请输入箱号");
											else if (((RadioButton) rg_query_condition
													.getChildAt(2)).isChecked())
												showMessage("请输入提箱码");
											ControlDialogClose.openDialog(dialog);
										} else {
											ControlDialogClose.closeDialog(dialog);
											// isFilter has to be set before initData, because
											// addFilterCondition reads it while the request is
											// being built.
											isFilter = true;
											initData(true);
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
														int which) {
										ControlDialogClose.closeDialog(dialog);
										// The cancel button clears the flag but does not reload,
										// so the current rows stay until the next load.
										isFilter = false;
									}
								}).setCancelable(false).show();
				break;
			case R.id.btn_modify_bespeak:
				ArrayList<Map<String, String>> txmsEntrust = getCheckedTxms();
				// Modification needs exactly one checked row.
				if (txmsEntrust.size() == 0) {
					showMessage("请选择要修改预约的提箱码");
				} else if (txmsEntrust.size() != 1) {
					showMessage("只能选择一条提箱码修改预约");
				} else {
					try {
						// txmt values are compared after every "A" is removed, so "2A" and "2"
						// count as equal.
						String txmt = String.valueOf(txmts.get(0)).replace("A", "");
						for (int i = 1; i < txmts.size(); i++) {
							if (!txmt.equals(String.valueOf(txmts.get(i)).replace("A", ""))) {
								showMessage("只能选择同一期码头的提箱码进行预约");
								return;
							}
						}

                        String nwm = String.valueOf(nwms.get(0));
                        for (int i = 1; i < nwms.size(); i++) {
                            if (!nwm.equals(String.valueOf(nwms.get(i)))) {
                                showMessage(getString(R.string.bespeak_nwm));
                                return;
                            }
                        }
					} catch (Exception e) { }

					// The activity receives the selected tdh/txmh maps, the txmt and nwm of the
					// first checked row, and is_modify set to true.
					Intent iEntrust = new Intent(mActivity, BespeakActivity.class);
					iEntrust.putExtra("txmIds", txmsEntrust);
					iEntrust.putExtra("txmt", txmts.get(0));
					iEntrust.putExtra("nwm", nwms.get(0));
					iEntrust.putExtra("is_modify", true);
					startActivity(iEntrust);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 取消已有预约
	 */
	protected void cancelBespeak(final String txms) {
		HandlerListener listener = new HandlerListener() {
			@Override
			public void onSuccess(ResponseObj responseObj) {
				// The dialog is dismissed whatever the response code.
				progressDialog.dismiss();
				if ("00000".equals(responseObj.code)) {
					// The ids of the items whose sfcg is "N" are appended after this label, each
					// followed by a comma.
					StringBuilder builder = new StringBuilder("取消预约失败提箱码:");
					if (StringUtils.isNotEmpty(responseObj.data)) {
						String string = responseObj.data;
						List<Bespeak> bespeaks = JsonParse.<Bespeak>getListsFromJson2(string, Bespeak.class);
						for (Bespeak bespeak : bespeaks) {
							if ("N".equals(bespeak.sfcg)) {
								builder.append(bespeak.txmh + ",");
							}
						}
					}

					String s = builder.toString();
					// The label contains no ASCII comma, so a comma means at least one id was
					// appended. For example, "label:A1,B2," becomes "label:A1,B2" with the
					// trailing comma dropped; if nothing was appended, the tips text is empty.
					String tips = s.contains(",") ? s.substring(0, builder.length() - 1) : "";
					SimpleDialog simpleDialog = new SimpleDialog(mActivity, true);
					simpleDialog.setCancelable(false);
					// The server message is the title, and the dialog's button reloads the list
					// with the progress dialog.
					simpleDialog.show(responseObj.message,
							tips, new OnClickListener() {
								@Override
								public void onClick(View v) {
									initData(true);
								}
							});
				} else {
					// Non-success codes get a long toast rather than the dialog.
					Toast.makeText(mActivity, StringUtils.valueOf(responseObj.message),
							Toast.LENGTH_LONG).show();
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
				// sendRequest passes the server error already translated: a match on that text chooses
				// the server-error message; every other failure shows the network message.
				if (getString(R.string.internal_server_error).equals(msg)) {
					showMessage(getString(R.string.internal_server_error));
				} else {
					showMessage(getString(R.string.net_failed));
				}
			}
		};

		TxmBespeakRequest request = new TxmBespeakRequest();
		request.userid = currentUser.userId;
		// txm carries the JSON array built from getCheckedTxms, not a single code.
		request.txm = txms;
		baseActivity.sendRequest(HttpMethod.POST, CANCEL_BESPEAK_URL, request, listener);
	}
	/**
	 * 获取当前选中提箱码id
	 */
	private ArrayList<Map<String, String>> getCheckedTxms() {
		// Recreated on every call so they describe only the current selection, index-aligned with
		// the returned list.
		txmts = new ArrayList<>();
		nwms = new ArrayList<>();
		ArrayList<Map<String, String>> list = new ArrayList<>();
		for (ChildTidanInfo info : tidanInfos) {
			if (info.isChecked) {
				txmts.add(info.txmt);
				nwms.add(info.nwm);
				Map<String, String> map = new HashMap<>();
				// These two keys are what the cancel request and BespeakActivity receive for each
				// checked row.
				map.put("tdh", info.tdh);
				map.put("txmh", info.ic);
				list.add(map);
			}
		}
		L.e("bespeak", JsonUtils.toJson(list));
		return list;
	}
	/**
	 * 初始化查询框
	 */
	private void setUpQuery(View view) {
		rg_query_condition = (RadioGroup) view.findViewById(R.id.rg_query_condition);
		tv_query_name = (TextView) view.findViewById(R.id.tv_query_name);
		et_query_content = (EditText) view.findViewById(R.id.et_query_content);
		((RadioButton) rg_query_condition.getChildAt(0)).setChecked(true);
		rg_query_condition.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching the condition relabels the field and clears the input, so text typed
				// for one field is never sent as another.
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
	 * 添加筛选条件
	 */
	private void addFilterCondition(TxmBespeakRequest request) {
        // The first checked radio button wins, and exactly one of tdh, xh or txm is set from the
        // same input.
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

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refresh(EventBusBean bean) { // 刷新界面
		// Only events whose mClass has this class's name trigger a reload; ThreadMode.MAIN
		// delivers on the main thread, so the UI can be touched here.
		if (bean != null
				&& bean.mClass.getName().equals(getClass().getName())) {
			initData(true);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the guarded register in onCreateView.
		EventBus.getDefault().unregister(this);
	}

}
