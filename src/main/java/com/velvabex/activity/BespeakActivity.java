/*
 * Loads the plans a truck can book for container pickup in a one-day window, shows them in a list,
 * and submits a booking of the chosen plan for the pickup entries passed in through the Intent.
 * onCreate reads the extras, computes today, tomorrow and the day after, and loads the first
 * window. The radio group, pull-to-refresh and the filter dialog all reload through
 * getBespeakPlanList. The static selectionPosition is toggled by row clicks, read on submit and
 * reset to -1 on every load and in onDestroy. A successful booking posts an EventBus event, sets a
 * result and finishes.
 */
package com.velvabex.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.pojos.User;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.framework.xutils.view.annotation.event.OnClick;
import com.velvabex.adapter.BespeakAdapter;
import com.velvabex.bean.Bespeak;
import com.velvabex.bean.EventBusBean;
import com.velvabex.bean.Plan;
import com.velvabex.fragment.SuitcaseBespeakedFragment;
import com.velvabex.fragment.SuitcaseUnBespeakFragment;
import com.velvabex.fragment.UnActivatedFragment;
import com.velvabex.qdg_container.R;
import com.velvabex.request.TxmBespeakRequest;
import com.velvabex.utils.ControlDialogClose;
import com.velvabex.utils.DatePickerUtil;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 提箱预约 计划列表页面
 * 
 */
public class BespeakActivity extends BaseActivity implements View.OnClickListener {
	public static final int RESULT_CODE_TRAILER = 121;
	/**
	 * Static, so it outlives an instance; -1 means no plan is chosen, which is why onDestroy sets
	 * it back.
	 */
	public static int selectionPosition = -1;
	@ViewInject(value = R.id.btn_bespeak)
	Button btn_bespeak;
	@ViewInject(value = R.id.lv_trailer)
	ListView mListView;
	@ViewInject(value = R.id.rg_bespeak)
	RadioGroup rg_bespeak;
	@ViewInject(value = R.id.trailer_refresh)
	SwipeRefreshLayout trailer_refresh;
	
	private BespeakAdapter adapter;
	private List<Plan> plans;
	private ProgressDialog progressDialog;
	private User currentUser;
	private String mtdm;
	/**
	 * Only the first entry's "txmh" is sent when querying plans, while the whole list is
	 * serialized as JSON when booking.
	 */
	private ArrayList<Map<String, String>> txmsEntrust;// 委托书提箱个体
	private String nwm;// 提箱个体内外贸
	private boolean isModify;// 是否是从修改申请提箱页面过来的
	private boolean isDriver;//司机预约
	/**
	 * The three yyyy-MM-dd strings are computed once in onCreate and bound the two query windows:
	 * today to tomorrow, and tomorrow to next_day.
	 */
	private String today;
	private String tomorrow;
	private String next_day;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bespeak_layout);
		setActionBar("提箱预约");
		if (rightTextView != null) {
			rightTextView.setText("筛选");
			rightTextView.setVisibility(View.VISIBLE);
			rightTextView.setOnClickListener(this);
		}
		ViewUtils.inject(this);
		progressDialog = new ProgressDialog(this, R.style.dialog1);
		currentUser = AppContext.getInstance().currentUser();
		txmsEntrust = (ArrayList<Map<String, String>>) getIntent().getSerializableExtra("txmIds");
		mtdm = getIntent().getStringExtra("txmt");
		nwm = getIntent().getStringExtra("nwm");
		isModify = getIntent().getBooleanExtra("is_modify", false);
		isDriver = getIntent().getBooleanExtra("isDriver",false);
		plans = new ArrayList<Plan>();
		adapter = new BespeakAdapter(BespeakActivity.this, plans);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicking the selected row again clears the selection: with 2 selected, clicking
				// 2 gives -1 and clicking 3 gives 3; the adapter is refreshed so the rows redraw.
				selectionPosition = selectionPosition == position ? -1 : position;
				adapter.notifyDataSetChanged();
			}
		});
		long timeMillis = System.currentTimeMillis();
		today = DateUtils.formatDate("yyyy-MM-dd", new Date(timeMillis));
		// 86400000 ms is one day, so these are the dates one and two days after now.
		tomorrow = DateUtils.formatDate("yyyy-MM-dd", new Date(timeMillis + 86400000));
		// 86400000*2 is int arithmetic, 172800000, which stays within int range before being added
		// to the long.
		next_day = DateUtils.formatDate("yyyy-MM-dd", new Date(86400000*2+timeMillis));
		// false selects the blocking progress dialog instead of the refresh spinner.
		getBespeakPlanList(false, today, tomorrow);
		((RadioButton) rg_bespeak.getChildAt(0)).setChecked(true);
		((RadioButton) rg_bespeak.getChildAt(0)).setBackgroundResource(R.drawable.image_sliding_block);
		String today_str = DateUtils.formatDate("MM-dd", new Date(timeMillis));
		String tomorrow_str = DateUtils.formatDate("MM-dd", new Date(timeMillis + 86400000));
		((RadioButton) rg_bespeak.getChildAt(0)).setText("当天 "+today_str);
		((RadioButton) rg_bespeak.getChildAt(1)).setText("后一天 "+tomorrow_str);
		rg_bespeak.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Child 0 is tested instead of checkedId; the sliding-block background moves to
				// the checked button and that button's window is reloaded.
				if (((RadioButton)group.getChildAt(0)).isChecked()) {
					((RadioButton)rg_bespeak.getChildAt(0)).setBackgroundResource(R.drawable.image_sliding_block);
					((RadioButton)rg_bespeak.getChildAt(1)).setBackground(null);
					getBespeakPlanList(false, today, tomorrow);
				}else{
					((RadioButton)rg_bespeak.getChildAt(1)).setBackgroundResource(R.drawable.image_sliding_block);
					((RadioButton)rg_bespeak.getChildAt(0)).setBackground(null);
					getBespeakPlanList(false, tomorrow, next_day);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		trailer_refresh.setColorSchemeColors(
				getResources().getColor(R.color.swiperefresh_color1),
				getResources().getColor(R.color.swiperefresh_color2));
		trailer_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A pull clears the filter, so the reload uses the checked button's day window;
				// true makes the swipe spinner, not the dialog, show progress.
				isFilter = false;
				if (((RadioButton)rg_bespeak.getChildAt(0)).isChecked()) {
					getBespeakPlanList(true, today, tomorrow);
				}else{
					getBespeakPlanList(true, tomorrow, next_day);
				}
			}
		});
	}

	/**
	 * 获取预约计划列表
	 * @param islist 是否是下拉刷新
	 */
	private void getBespeakPlanList(final boolean islist,String kssj,String jssj) {
		// islist true marks a pull-to-refresh: no dialog is shown and the swipe spinner is stopped
		// when the request ends.
		HandlerListener handlerListener = new HandlerListener() {

			@Override
			public void onStart() {
				// The selection and list are cleared and the button hidden before the request, so
				// a stale plan cannot be booked while loading.
				selectionPosition = -1;
				progressDialog.setMessage("正在加载...");
				progressDialog.setCancelable(false);
				if(!islist){
					progressDialog.show();
				}
				plans.clear();
				adapter.notifyDataSetChanged();
				btn_bespeak.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(ResponseObj bean) {
				if(!islist){
					progressDialog.dismiss();
				}else{
					trailer_refresh.setRefreshing(false);
				}
				// The filter applies to one request only; later loads fall back to the day window.
				isFilter = false;
				if ("00000".equals(bean.code)) {
					if (bean.data==null) {
						showMessage("暂无可约计划");
					}else {
						// The button is shown only when the parsed list is non-empty; a null or
						// empty result shows the no-plans message.
						String data = bean.data.toString();
						plans.clear();
						List<Plan> jsonList = JsonParse.getListsFromJson2(data, Plan.class);
						plans.addAll(jsonList);
						adapter.notifyDataSetChanged();
						if (plans.size()==0) {
							showMessage("暂无可约计划");
						}else {
							btn_bespeak.setVisibility(View.VISIBLE);
						}
					}
				}else {
					showMessage(bean.message);
				}
			}

			@Override
			public void onFailure(String msg) {
				isFilter = false;
				if(islist){
					showMessage("刷新失败");
					trailer_refresh.setRefreshing(false);
				}else{
					progressDialog.dismiss();
					showMessage(msg);
				}
			}
		};
		TxmBespeakRequest bespeakRequest = new TxmBespeakRequest();
		bespeakRequest.userid = currentUser.userId;
		bespeakRequest.mtdm = mtdm;
		// Appending " 00:00" to both dates makes the window run from midnight to midnight,
		// covering exactly one day.
		bespeakRequest.kssj = kssj + " 00:00";
		bespeakRequest.jssj = jssj + " 00:00";
		bespeakRequest.nwm = nwm;
		// Sends an empty string when the entry list is null or empty.
		bespeakRequest.txm =txmsEntrust != null && txmsEntrust.size()>0?txmsEntrust.get(0).get("txmh"):"";
	    // Must run after kssj and jssj are set so that, while filtering, the dialog's two field
	    // texts replace the " 00:00" values built from the empty arguments.
	    addFilterCondition(bespeakRequest);
		sendRequest(HttpRequest.HttpMethod.POST, "https://api.example/v1/api/truckTeam/getOrderPlanData.do", bespeakRequest, handlerListener);
	}

	@OnClick(value = R.id.btn_bespeak)
	public void bespeak(View view) {
		// -1 also follows every load, so a plan must be picked after the list arrives.
		if (selectionPosition == -1) {
			showMessage("请选择一个计划");
		} else {
			txmBespeak();
		}
	}

	/**
	 * 提箱预约
	 */
	private void txmBespeak() {
		HandlerListener handlerListener = new HandlerListener() {

			@Override
			public void onStart() {
				progressDialog.setMessage("正在提交...");
				progressDialog.show();
			}

			@Override
			public void onSuccess(ResponseObj responseObj) {
				progressDialog.dismiss();
				if ("00000".equals(responseObj.code)) {
					// Each entry whose sfcg is "N" is appended with a trailing comma after the
					// prefix.
					StringBuilder builder = new StringBuilder("预约失败提箱码:");
					if(StringUtils.isNotEmpty(responseObj.data)){
						String data = (String) responseObj.data;
						List<Bespeak> bespeaks = JsonParse.getListsFromJson2(data, Bespeak.class);
						for (Bespeak bespeak : bespeaks) {
							if ("N".equals(bespeak.sfcg)) {
								builder.append(bespeak.txmh+",");
							}
						}
					}
					String toastString = builder.toString();
					
					// A comma exists only if at least one entry failed; the last comma is then
					// cut, e.g. prefix plus "A1,B2," becomes prefix plus "A1,B2". With no failures
					// the detail text is empty and the dialog shows just the server message.
					if (toastString.contains(",")) {
						toastString=toastString.substring(0,builder.length() - 1);
					}else{
						toastString = "";
					}
					SimpleDialog dialog = new SimpleDialog(BespeakActivity.this,true);
					dialog.setCancelable(false);
					dialog.show(responseObj.message, toastString, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// isDriver wins over isModify when choosing the fragment class carried
							// by the event.
							EventBusBean busBean = new EventBusBean(isDriver ? UnActivatedFragment.class : (isModify?SuitcaseBespeakedFragment.class:SuitcaseUnBespeakFragment.class));
							EventBus.getDefault().post(busBean);
							Intent data = new Intent();
							data.putExtra("success", true);
							// The caller receives result code 310 with "success" set to true.
							setResult(310, data);
							finish();
						}
					});
				} else {
					UIHelper.showMessage(BespeakActivity.this, StringUtils.valueOf(responseObj.message),Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onFailure(String msg) {
				progressDialog.dismiss();
				showMessage(msg);
			}
		};
		// selectionPosition is not -1 here because bespeak checked it, and loads reset it, so it
		// indexes the current plans.
		Plan plan = plans.get(selectionPosition);
		String kssj = "";
		// The plan's kssj and jssj are epoch milliseconds; zero or negative values are sent as
		// empty strings.
		if (plan.kssj>0) {
			kssj = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(plan.kssj));
		}
		String jssj = "";
		if (plan.jssj>0) {
			jssj = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(plan.jssj));
		}
		TxmBespeakRequest bespeakRequest = new TxmBespeakRequest();
		bespeakRequest.userid = currentUser.userId;
		bespeakRequest.txm =JsonUtils.toJson(txmsEntrust);
		bespeakRequest.jhh = plan.jhh;
		bespeakRequest.jhlx = plan.jhlx;
		bespeakRequest.kssj = kssj;
		bespeakRequest.jssj = jssj;
		sendRequest(HttpRequest.HttpMethod.POST, "https://api.example/v1/api/truckTeam/orderTxm.do", bespeakRequest, handlerListener);
	}
	
	/**
	 * Set by the dialog's query button, read by addFilterCondition, and cleared by cancel, by a
	 * pull and after every response.
	 */
	private boolean isFilter;//是否是过滤
	/**
	 * Assigned by setUpQuery each time the dialog opens; isFilter becomes true only after that, so
	 * they are set when addFilterCondition reads them.
	 */
	private TextView tv_begin_time;
	private TextView tv_end_time;
	
	/**
	 * 过滤计划
	 */
	@Override
	public void onClick(View v) {
		// A fresh layout is inflated on each opening, so the date fields start empty every time.
		View view = LayoutInflater.from(this).inflate(R.layout.bespeak_plan_query_dialog, null);
		setUpQuery(view);
		new AlertDialog.Builder(this).setView(view).setPositiveButton("查询", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ControlDialogClose.closeDialog(dialog);
				isFilter = true;
				// The empty dates are placeholders that addFilterCondition overwrites.
				getBespeakPlanList(false, "", "");
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ControlDialogClose.closeDialog(dialog);
				isFilter = false;
			}
		}).show();
	}
	
	private void setUpQuery(View view){
		tv_begin_time = (TextView) view.findViewById(R.id.tv_begin_time);
		tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
		tv_begin_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DatePickerUtil.selectTime(BespeakActivity.this, tv_begin_time);
			}
		});
		tv_end_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DatePickerUtil.selectTime(BespeakActivity.this, tv_end_time);
			}
		});
	}
	
	/**
	 * 添加过滤条件
	 * @param bespeakRequest
	 */
	private void addFilterCondition(TxmBespeakRequest bespeakRequest) {
		// Filtered values are sent as the fields hold them, without the " 00:00" suffix used for
		// the day windows.
		if (isFilter) {
			bespeakRequest.kssj=tv_begin_time.getText().toString();
			bespeakRequest.jssj=tv_end_time.getText().toString();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		selectionPosition = -1;
	}

}
