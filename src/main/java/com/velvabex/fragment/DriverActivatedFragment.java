/*
 * Shows the signed-in driver's active task and runs the actions that move it through its statuses.
 * initData fetches the task list for the user with a GET request. On a non-empty reply it reads
 * the first task's status to choose one visible action button, and fillDataToViews fills the
 * detail labels. Each action builds a DriverTask/TxmBespeak request, shows the shared
 * progressDialog in onStart, dismisses it in the callbacks, and mostly reloads through initData on
 * success. Location fields come from sticky EventBus events and go into the action posts. Reloads
 * also come from visibility changes, the title bar, retry taps and broadcasts.
 */
package com.velvabex.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationService;
import com.baidu.trace.TraceService;
import com.valrara.bean.ReturnTask;
import com.valrara.fragment.DriverEirFragment;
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
import com.framework.core.utils.UIHelper;
import com.framework.core.view.SimpleDialog;
import com.framework.core.widget.OnTabReSelectListener;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.activity.BespeakActivity;
import com.velvabex.activity.DriverActiveActivity3;
import com.velvabex.activity.DriverCheckActivity;
import com.velvabex.activity.FragmentActivity;
import com.velvabex.activity.ReceiptActivity;
import com.velvabex.bean.Bespeak;
import com.velvabex.bean.DriverTask;
import com.velvabex.bean.EventBusLocation;
import com.velvabex.navi.NaviActivity;
import com.velvabex.qdg_container.R;
import com.velvabex.request.DriverTaskRequest;
import com.velvabex.request.TxmBespeakRequest;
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
 * One onClick switch on view id serves every button and retry area registered in
 * setClickListeners, and onTabReSelect reloads the same way a retry tap does.
 */
public class DriverActivatedFragment extends BaseFragment implements
		OnTabReSelectListener, OnClickListener {
	@ViewInject(R.id.ll_loading)
	private LinearLayout ll_loading;
	@ViewInject(R.id.ll_no_active)
	private LinearLayout ll_no_active;
	@ViewInject(R.id.ll_has_active)
	private LinearLayout ll_has_active;
	@ViewInject(R.id.ll_fail)
	private LinearLayout ll_fail;
	/**
	 * Replaced as a whole by each non-empty load. Only element 0 is ever read, both by
	 * fillDataToViews and by every action that builds a request.
	 */
	private List<DriverTask> taskList;
	@ViewInject(R.id.tv_task_state)
	private TextView tv_task_state;
	@ViewInject(R.id.tv_vehicle_no)
	private TextView tv_vehicle_no;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.tv_suitcase_code)
	private TextView tv_suitcase_code;
	@ViewInject(R.id.tv_assign_company)
	private TextView tv_assign_company;
	@ViewInject(R.id.tv_arrive_time)
	private TextView tv_arrive_time;
	@ViewInject(R.id.tv_activation_time)
	private TextView tv_activation_time;
	@ViewInject(R.id.tv_assign_time)
	private TextView tv_assign_time;
	@ViewInject(R.id.tv_intogate_time)
	private TextView tv_intogate_time;
	@ViewInject(R.id.tv_outgate_time)
	private TextView tv_outgate_time;
	@ViewInject(R.id.ll_intogate_time)
	private LinearLayout ll_intogate_time;
	@ViewInject(R.id.ll_outgate_time)
	private LinearLayout ll_outgate_time;
	@ViewInject(R.id.tv_tdh)
	private TextView tv_tdh;
	@ViewInject(R.id.tv_suitcase_no)
	private TextView tv_suitcase_no;
	@ViewInject(R.id.tv_box_type)
	private TextView tv_box_type;
	@ViewInject(R.id.tv_suitcase_num)
	private TextView tv_suitcase_num;
	@ViewInject(R.id.tv_suitcase_wharf)
	private TextView tv_suitcase_wharf;
	// 送货地址
	@ViewInject(R.id.tv_delivery_address)
	private TextView tv_delivery_address;
	@ViewInject(R.id.tv_contact)
	private TextView tv_contact;
	@ViewInject(R.id.tv_phonenum)
	private TextView tv_phonenum;
	@ViewInject(R.id.tv_delivery_remark)
	private TextView tv_delivery_remark;
	// 操作按钮
	@ViewInject(R.id.btn_cancel_active)
	private Button btn_cancel_active;
	// 提箱号
	@ViewInject(R.id.ll_cancel_box)
	private LinearLayout ll_cancel_box;
	@ViewInject(R.id.tv_cancel_box)
	private TextView tv_cancel_box;
	@ViewInject(R.id.btn_arrive_destination)
	private Button btn_arrive_destination;
	@ViewInject(R.id.btn_back_emptystation)
	private Button btn_back_emptystation;
	@ViewInject(R.id.btn_finish_order)
	private Button btn_finish_order;
	// 返空场站
	@ViewInject(R.id.tv_back_station)
	private TextView tv_back_station;
	@ViewInject(R.id.tv_sfxyyy)
	TextView tv_sfxyyy;
	@ViewInject(R.id.tv_bespeak_time)
	TextView tv_bespeak_time;
	@ViewInject(R.id.ll_cancel)
	LinearLayout ll_cancel;
	@ViewInject(R.id.btn_cancel_bespeak)
	Button btn_cancel_bespeak;
	@ViewInject(R.id.btn_bespeak)
	Button btn_bespeak;
	@ViewInject(R.id.tv_modify_address)
	TextView tv_modify_address;
	/**
	 * Recoloured per userStatus in fillDataToViews, and put back to healthCodeColors for -1 and
	 * for unknown codes.
	 */
	@ViewInject(R.id.tv_health_code)
	private TextView tv_health_code;
	@ViewInject(R.id.btn_check)
	Button btn_check;

	/**
	 * Shared by all action requests: each listener's onStart shows it and both onSuccess and
	 * onFailure dismiss it, so only one request is expected to be in flight at a time.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Both coordinates stay 0.0 until refreshLocation runs. The action posts add jwd only when
	 * both are non-zero.
	 */
	private double longitude;
	private double latitude;
	/**
	 * Written by onActivityResult just before arriveDestination reads it into shpz.
	 */
	private String receiptImageUrl;
	/**
	 * province, city, district and address are copied from the latest location event. Before any
	 * event arrives they hold their default null and are posted as they are.
	 */
	private String province;
	private String city;
	private String district;
	private String address;
	/**
	 * The same intent starts the location service in onCreateView and stops it in onDestroy.
	 */
	private Intent service;

	/**
	 * Set true in initData's onSuccess and not reset anywhere in this class.
	 */
	private boolean isLoad;

	/**
	 * Set at the end of onCreateView. It stops setUserVisibleHint from loading before ViewUtils
	 * has injected the views that the listener touches.
	 */
	private boolean isViewCreated;

	/**
	 * Mirrors the last visibility hint. It gates onResume reloads and screen-on reloads.
	 */
	private boolean isVisibleToUser;

	// Text colours of the health code label as inflated from the layout.
	private ColorStateList healthCodeColors;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activated_fragment_layout,
				container, false);
		ViewUtils.inject(this, view);
		// Read right after injection and before fillDataToViews recolours the label. This lets the
		// reset cases restore the layout colours rather than a previous green, yellow or red.
		healthCodeColors = tv_health_code.getTextColors();
		// Must follow ViewUtils.inject, because the listeners are set on the injected views.
		setClickListeners();

		// EventBus throws if the same subscriber registers twice, so the check covers onCreateView
		// running again on this instance.
		if (!EventBus.getDefault().isRegistered(this)) {
			// Because refreshLocation is sticky, registering delivers the last posted
			// EventBusLocation at once, so location fields can be filled before any button is
			// tapped.
			EventBus.getDefault().register(this);
		}

		taskList = new ArrayList<DriverTask>();

		progressDialog = new ProgressDialog(mActivity, R.style.dialog1);

		// 启动百度定位
		service = new Intent(mActivity, LocationService.class);
		// The isStart=true extra goes to the location service; onDestroy later stops it with this
		// same intent.
		service.putExtra("isStart", true);
		mActivity.startService(service);

		// 广播接收器
		IntentFilter filter = new IntentFilter("com.velvabex_port.active");
		filter.addAction(Intent.ACTION_SCREEN_ON);
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(
				mReceiver, filter);
		// 亮屏是系统广播，本地广播收不到
		mActivity.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));

		// The flag is set before the visibility test. If the hint already arrived, the load
		// happens now; otherwise setUserVisibleHint does it later.
		isViewCreated = true;
		if (isVisibleToUser) {
			initData();
		}

		// Takes over the click handlers of the host activity's title-bar views. It runs on every
		// view creation.
		refreshData();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		// A visibility hint can arrive before onCreateView. Then views are not injected yet, so
		// the load is left to onCreateView, which checks isVisibleToUser.
		if (isVisibleToUser && isViewCreated) {
			initData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// isLoad becomes true after the first successful response, even an empty one. Until then
		// onResume does not reload, and the first load comes from onCreateView, setUserVisibleHint, a tab
		// reselect, a broadcast or a tap on the retry areas.
		if (isLoad && isVisibleToUser) {
			initData();
			L.e("driver_active_onresume", isLoad + "");
		}
	}

	private void refreshData() {
		// Assumes the host activity is a BaseActivity; every action method makes the same cast.
		BaseActivity activity = (BaseActivity) mActivity;
		// Each title-bar view is null-checked, since a host may not have it. The first one reloads
		// the task.
		if (activity.rightTextView != null) {
			activity.rightTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					initData();
				}
			});
		}

		if (activity.rightTextView3 != null) {
			activity.rightTextView3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Navigation needs a task's kcph plus the current user's phone and contact
					// name. With no task in taskList a toast is shown instead.
					if (taskList != null && !taskList.isEmpty()) {
						Intent intent = new Intent(mActivity, NaviActivity.class);
						intent.putExtra("cph",
								StringUtils.valueOf(taskList.get(0).kcph));
						intent.putExtra("phonenum", AppContext.getInstance()
								.currentUser().phone);
						intent.putExtra("drivername", AppContext.getInstance()
								.currentUser().contactname);
						startActivity(intent);
					} else {
						showMessage("暂无激活任务");
					}
				}
			});
		}
	}

	/**
	 * ll_no_active and ll_fail are registered here as tap-to-retry areas; both reach initData
	 * through onClick.
	 */
	private void setClickListeners() {
		btn_cancel_active.setOnClickListener(this);
		btn_arrive_destination.setOnClickListener(this);
		btn_back_emptystation.setOnClickListener(this);
		btn_finish_order.setOnClickListener(this);
		btn_check.setOnClickListener(this);
		ll_no_active.setOnClickListener(this);
		ll_fail.setOnClickListener(this);
		btn_bespeak.setOnClickListener(this);
		btn_cancel_bespeak.setOnClickListener(this);
		tv_modify_address.setOnClickListener(this);
	}

	/**
	 * Sends the task-list GET for the current user's idNumber. onStart shows only the loading
	 * panel and hides the bespeak and check buttons. onSuccess then picks the no-active or
	 * has-active panel, and onFailure shows the fail panel. Because onStart resets the bespeak
	 * buttons, onSuccess only has to reveal the ones the status allows.
	 */
	private void initData() {
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				L.i("driver_actived", response.data + "");
				ll_loading.setVisibility(View.GONE);
				isLoad = true;
				// An empty data string means no active task. taskList is not touched in this
				// branch.
				if (StringUtils.isEmpty(response.data)) {
					ll_no_active.setVisibility(View.VISIBLE);
					ll_has_active.setVisibility(View.GONE);
					ll_fail.setVisibility(View.GONE);
				} else {
					// The cleared list is then replaced by the parse result, so the field points
					// to a new list after each non-empty load.
					taskList.clear();
					taskList = JsonParse.getListsFromJson2(response.data,
							DriverTask.class);
					ll_no_active.setVisibility(View.GONE);
					ll_has_active.setVisibility(View.VISIBLE);
					ll_fail.setVisibility(View.GONE);

					// Status comes from rwzt1, falling back to rwzt2. If both are empty, the
					// method returns with the has-active panel visible but without updating
					// buttons or labels.
					String task_status;
					if (StringUtils.isNotEmpty(taskList.get(0).rwzt1)) {
						task_status = taskList.get(0).rwzt1;
					} else if (StringUtils.isNotEmpty(taskList.get(0).rwzt2)) {
						task_status = taskList.get(0).rwzt2;
					} else {
						return;
					}

					// Example: status "6" shows only the arrive button, shows both gate-time rows
					// and hides the cancel row. Status "5" has no case and goes to default, as
					// does any number above 8.
					switch (Integer.parseInt(task_status)) {
					case 0:
					case 1:
					case 2:
					case 3:
						// Statuses 0 to 3 show only the cancel-activation button, enabled. Neither
						// gate time is shown yet.
						showWhichView(btn_cancel_active, btn_finish_order,
								btn_arrive_destination, btn_back_emptystation);
						ll_intogate_time.setVisibility(View.GONE);
						ll_outgate_time.setVisibility(View.GONE);
						tv_task_state.setText("已激活");
						ll_cancel.setVisibility(View.VISIBLE);
						btn_cancel_active.setEnabled(true);
						// If sfyybz contains "不", both bespeak buttons stay hidden as onStart left
						// them. If it contains "未", or equals "冻柜预约" with no start time (zxyykssj
						// <= 0), only the bespeak button shows. Any other value shows both the
						// modify and cancel-bespeak buttons.
						if (!StringUtils.valueOf(taskList.get(0).sfyybz)
								.contains("不")) {
							if (StringUtils
									.valueOf(taskList.get(0).sfyybz)
									.contains("未")
									|| ("冻柜预约".equals(taskList.get(0).sfyybz) && taskList
											.get(0).zxyykssj <= 0)) {
								btn_bespeak.setVisibility(View.VISIBLE);
								btn_cancel_bespeak.setVisibility(View.GONE);
								btn_bespeak.setText("预　约");
							} else {
								btn_cancel_bespeak.setVisibility(View.VISIBLE);
								btn_bespeak.setVisibility(View.VISIBLE);
								btn_bespeak.setText("修改预约");
							}
						}
						break;
					case 4:
						showWhichView(btn_cancel_active, btn_finish_order,
								btn_arrive_destination, btn_back_emptystation);
						ll_cancel.setVisibility(View.VISIBLE);
						// Status 4 keeps the cancel button visible but disabled, and shows the
						// entry-time row only.
						btn_cancel_active.setEnabled(false);
						DriverTask task = taskList.get(0);
						ll_intogate_time.setVisibility(View.VISIBLE);
						ll_outgate_time.setVisibility(View.GONE);
						tv_task_state.setText("已入闸");
						break;
					case 6:
						showWhichView(btn_arrive_destination, btn_cancel_active,
								btn_finish_order, btn_back_emptystation);
						tv_task_state.setText("已出闸");
						ll_intogate_time.setVisibility(View.VISIBLE);
						ll_outgate_time.setVisibility(View.VISIBLE);
						ll_cancel.setVisibility(View.GONE);
						break;
					case 7:
						showWhichView(btn_back_emptystation,
								btn_arrive_destination, btn_cancel_active,
								btn_finish_order);
						// showWhichView hid the finish button above; this line shows it again, so
						// status 7 offers both return-empty and finish.
						btn_finish_order.setVisibility(View.VISIBLE);
						tv_task_state.setText("到达目的地");
						ll_cancel.setVisibility(View.GONE);
						break;
					case 8:
						showWhichView(btn_finish_order, btn_back_emptystation,
								btn_arrive_destination, btn_cancel_active);
						// Status 8 leaves only the finish button visible.
						tv_task_state.setText("空箱返场站");
						ll_cancel.setVisibility(View.GONE);
						break;
					default:
						// showWhichView shows finish and the next line hides it again, so an
						// unknown status shows none of the four buttons. tv_task_state is not set
						// here and keeps its previous text.
						showWhichView(btn_finish_order, btn_back_emptystation,
								btn_arrive_destination, btn_cancel_active);
						btn_finish_order.setVisibility(View.GONE);
						ll_cancel.setVisibility(View.GONE);
						break;
					}

					// Reached only when a status was found. It fills the labels from the same
					// first task that chose the buttons.
					fillDataToViews(taskList.get(0));
				}
			}

			@Override
			public void onStart() {
				ll_loading.setVisibility(View.VISIBLE);
				ll_no_active.setVisibility(View.GONE);
				ll_has_active.setVisibility(View.GONE);
				ll_fail.setVisibility(View.GONE);
				btn_bespeak.setVisibility(View.GONE);
				btn_cancel_bespeak.setVisibility(View.GONE);
				btn_check.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(String msg) {
				// The fail panel is registered as a retry area, so a tap on it calls initData
				// again.
				L.e("failure", msg);
				ll_loading.setVisibility(View.GONE);
				ll_fail.setVisibility(View.VISIBLE);
				ll_has_active.setVisibility(View.GONE);
				ll_no_active.setVisibility(View.GONE);
			}

		};

		// The request path includes the user's idNumber, so currentUser must return a user when
		// this runs. params carries nothing.
		User user = AppContext.getInstance().currentUser();
		final RequestParams params = new RequestParams();
		((BaseActivity) mActivity).sendRequest(HttpRequest.HttpMethod.GET,
				"https://appserver.example/v1/api/txmList/" + user.idNumber
						+ "/1/1.do", params, listener);
	}

	@Override
	public void onTabReSelect() {
		initData();
	}

	/**
	 * Timestamps arrive as epoch-millisecond strings and are parsed with Long.parseLong before
	 * formatting. Most labels are set on every call, so stale values from a previous task are
	 * overwritten or cleared.
	 */
	private void fillDataToViews(DriverTask task) {
		tv_vehicle_no.setText(StringUtils.valueOf(task.kcph));
		// When price is empty the label is not touched and keeps its previous text.
		if (StringUtils.isNotEmpty(task.price)) {
			tv_price.setText(StringUtils.valueOf(task.price) + "元");
		}
		tv_suitcase_code.setText(StringUtils.valueOf(task.ic));
		tv_assign_company.setText(StringUtils.valueOf(task.zpqy));
		// The arrival time uses dcsj1, then dcsj2, and is cleared when both are empty.
		if (StringUtils.isNotEmpty(task.dcsj1)) {
			tv_arrive_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm",
					new Date(Long.parseLong(task.dcsj1))));
		} else if (StringUtils.isNotEmpty(task.dcsj2)) {
			tv_arrive_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm",
					new Date(Long.parseLong(task.dcsj2))));
		} else {
			tv_arrive_time.setText("");
		}
		if (StringUtils.isNotEmpty(task.jhsj)) {
			tv_activation_time.setText(DateUtils.formatDate(
					"yyyy-MM-dd HH:mm", new Date(Long.parseLong(task.jhsj))));
		} else {
			tv_activation_time.setText("");
		}
		if (StringUtils.isNotEmpty(task.zpsjsj)) {
			tv_assign_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm",
					new Date(Long.parseLong(task.zpsjsj))));
		} else {
			tv_assign_time.setText("");
		}

		// kcrgsj must also be above zero, so "0" clears the entry time instead of showing the
		// epoch start.
		if (StringUtils.isNotEmpty(task.kcrgsj)
				&& Long.parseLong(task.kcrgsj) > 0) {
			tv_intogate_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm",
					new Date(Long.parseLong(task.kcrgsj))));
		} else {
			tv_intogate_time.setText("");
		}
		if (StringUtils.isNotEmpty(task.kccgsj)) {
			tv_outgate_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm",
					new Date(Long.parseLong(task.kccgsj))));
		} else {
			tv_outgate_time.setText("");
		}

		// 提单号
		StringBuffer tdh = new StringBuffer();
		// Example: tdh "A", tdh2 "B" gives "A,B". If tdh2 equals "A" or is empty, the result is
		// "A". If tdh is empty, it is "B" alone.
		if (StringUtils.isNotEmpty(task.tdh)) {
			tdh.append(task.tdh);
			if (!task.tdh.equals(task.tdh2) && StringUtils.isNotEmpty(task.tdh2)) {
				tdh.append(",");
				tdh.append(task.tdh2);
			}
		} else if (StringUtils.isNotEmpty(task.tdh2)) {
			tdh.append(task.tdh2);
		}
		tv_tdh.setText(StringUtils.valueOf(tdh.toString()));

		// 箱号
		StringBuffer xh = new StringBuffer();
		// Same merge as the tdh values, using xh and xh2.
		if (StringUtils.isNotEmpty(task.xh)) {
			xh.append(task.xh);
			if (!task.xh.equals(task.xh2) && StringUtils.isNotEmpty(task.xh2)) {
				xh.append(",");
				xh.append(task.xh2);
			}
		} else if (StringUtils.isNotEmpty(task.xh2)) {
			xh.append(task.xh2);
		}
		tv_suitcase_no.setText(StringUtils.valueOf(xh.toString()));

		// Each part is cc followed by xx. Example: cc "40", xx "HC", cc2 "20", xx2 "GP" gives
		// "40HC,20GP". With cc2 "40" and xx2 "HC" it stays "40HC", because neither second value
		// differs.
		StringBuffer ccxx = new StringBuffer();
		if (StringUtils.isNotEmpty(task.xx)
				|| StringUtils.isNotEmpty(task.cc)) {
			ccxx.append(StringUtils.valueOf(task.cc)).append(
					StringUtils.valueOf(task.xx));
			// Only xx present: the second pair is added only when xx2 is non-empty and differs
			// from xx.
			if (StringUtils.isNotEmpty(task.xx)
					&& StringUtils.isEmpty(task.cc)) {
				if (!task.xx.equals(task.xx2)
						&& StringUtils.isNotEmpty(task.xx2)) {
					ccxx.append(",");
					ccxx.append(StringUtils.valueOf(task.cc2)).append(task.xx2);
				}
			} else if (StringUtils.isEmpty(task.xx)
					&& StringUtils.isNotEmpty(task.cc)) {

				// Only cc present: the second pair is added only when cc2 is non-empty and differs
				// from cc.
				if (!task.cc.equals(task.cc2)
						&& StringUtils.isNotEmpty(task.cc2)) {
					ccxx.append(",");
					ccxx.append(task.cc2).append(StringUtils.valueOf(task.xx2));
				}
			} else {
				// Both present: the second pair is added if either of its values is non-empty and
				// differs from the first pair's value.
				if ((!task.xx.equals(task.xx2) && StringUtils.isNotEmpty(task.xx2))
						|| (!task.cc.equals(task.cc2) && StringUtils
								.isNotEmpty(task.cc2))) {
					ccxx.append(",");
					ccxx.append(StringUtils.valueOf(task.cc2)).append(
							StringUtils.valueOf(task.xx2));
				}

			}

		} else if (StringUtils.isNotEmpty(task.xx2)
				|| StringUtils.isNotEmpty(task.cc2)) {
			ccxx.append((StringUtils.valueOf(task.cc2))).append(
					StringUtils.valueOf(task.xx2));
		}
		// 柜型尺寸
		tv_box_type.setText(StringUtils.valueOf(StringUtils.valueOf(ccxx
				.toString())));
		// txsl goes through Integer.valueOf before being turned into text.
		tv_suitcase_num
				.setText(StringUtils.valueOf(Integer.valueOf(task.txsl)));

		// 箱期
		if ("QQCT".equals(task.txmt)) {
			tv_suitcase_wharf.setText("三期");
		} else if ("QQCTU".equals(task.txmt) || "QQCTUA".equals(task.txmt)) {
			tv_suitcase_wharf.setText("四期");
		} else if ("QQCTN".equals(task.txmt)) {
			tv_suitcase_wharf.setText("自动化");
		} else if ("QQCT2".equals(task.txmt)) {
			tv_suitcase_wharf.setText("二期");
		} else if ("QDYG".equals(task.txmt)) {
			tv_suitcase_wharf.setText("大港");
		} else {
			tv_suitcase_wharf.setText("");
		}
		// 送货地址
		tv_delivery_address.setText(StringUtils.valueOf(task.shdz1));
		// cd is shown in the cancel-box row. The codes match the fkxh values built in
		// handleEirBackEmptyDialog. An unlisted code shows the row with its previous text.
		if (StringUtils.isNotEmpty(task.cd)) {
			ll_cancel_box.setVisibility(View.VISIBLE);
			switch (task.cd) {
			case "XH1":
				tv_cancel_box.setText("提箱1");
				break;
			case "XH2":
				tv_cancel_box.setText("提箱2");
				break;
			case "BOTH":
				tv_cancel_box.setText("全部");
				break;
			}
		} else {
			ll_cancel_box.setVisibility(View.GONE);
		}
		tv_contact.setText(StringUtils.valueOf(task.shlxr1));
		tv_phonenum.setText(StringUtils.valueOf(task.shlxdh1));

		// An empty remark shows the "无" placeholder instead of a blank line.
		if (StringUtils.isEmpty(task.remark())) {
			tv_delivery_remark.setText("无");
		} else {
			tv_delivery_remark.setText(StringUtils.valueOf(task.remark()));
		}

		tv_back_station.setText(StringUtils.valueOf(task.getFkcz()));

		// 预约信息
		tv_sfxyyy.setText(StringUtils.valueOf(task.sfyybz));
		// The start time shows the date and the end time shows only the clock. A value of zero or
		// below leaves its part empty, so both missing gives " ~ ".
		String begin = "";
		if (task.zxyykssj > 0) {
			begin = DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(
					task.zxyykssj));
		}
		String end = "";
		if (task.zxyyjssj > 0) {
			end = DateUtils.formatDate("HH:mm", new Date(task.zxyyjssj));
		}
		// Uses the same "不" test as the button logic in initData, so no time is shown when the
		// bespeak buttons are hidden.
		if (StringUtils.valueOf(task.sfyybz).contains("不")) {
			tv_bespeak_time.setText("");
		} else {
			tv_bespeak_time.setText(begin + " ~ " + end);
		}

		// 健康码
		switch (task.userStatus) {
		case -1:
			tv_health_code.setText("无码");
			tv_health_code.setTextColor(healthCodeColors);
			break;
		case 0:
			tv_health_code.setText("绿码");
			tv_health_code.setTextColor(Color.parseColor("#23AB3D"));
			break;
		case 1:
			tv_health_code.setText("黄码");
			tv_health_code.setTextColor(Color.parseColor("#E38C23"));
			break;
		case 2:
			tv_health_code.setText("红码");
			tv_health_code.setTextColor(Color.parseColor("#CC2515"));
			break;
		default:
			tv_health_code.setText("");
			tv_health_code.setTextColor(healthCodeColors);
			break;
		}

	}

	/**
	 * Hides every listed button, then shows the first. Example: showWhichView(a, b, c) leaves only
	 * a visible. Because the show comes last, a stays visible even if it is also in the list.
	 */
	private void showWhichView(Button showButton, Button... buttons) {
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setVisibility(View.GONE);
		}
		showButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Every branch that reads taskList.get(0) expects a loaded task. Those buttons are
		// reachable only on the has-active panel.
		final BaseActivity baseActivity = (BaseActivity) mActivity;
		switch (v.getId()) {
		case R.id.tv_modify_address:
			Intent intent1 = new Intent(baseActivity,
					DriverActiveActivity3.class);
			// Passing DriverTask as an extra requires it to be Serializable or Parcelable.
			// isModify tells DriverActiveActivity3 to edit the task.
			intent1.putExtra("task_detail", taskList.get(0));
			// 是不是修改任务
			intent1.putExtra("isModify", true);
			mActivity.startActivity(intent1);
			break;
		case R.id.btn_cancel_active:
			cancelActive(baseActivity);
			break;
		case R.id.btn_cancel_bespeak:
			// Nothing is sent until the dialog is confirmed. The body is a one-element JSON array
			// of {tdh, txmh} built from the first task.
			SimpleDialog dialog1 = new SimpleDialog(mActivity, true);
			dialog1.show("温馨提示", "确定要取消预约吗？", null, new OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
					Map<String, String> map = new HashMap<String, String>();
					map.put("tdh", taskList.get(0).tdh);
					map.put("txmh", taskList.get(0).ic);
					list.add(map);
					cancelBespeak(JsonUtils.toJson(list));
				}
			});
			break;
		case R.id.btn_bespeak:
			// 提单号及提箱码
			ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
			Map<String, String> map = new HashMap<String, String>();
			map.put("tdh", taskList.get(0).tdh);
			map.put("txmh", taskList.get(0).ic);
			list.add(map);
			Intent iEntrust = new Intent(mActivity, BespeakActivity.class);
			iEntrust.putExtra("txmIds", list);
			iEntrust.putExtra("txmt", taskList.get(0).txmt);
			iEntrust.putExtra("nwm", taskList.get(0).nwm);
			startActivity(iEntrust);
			break;
		case R.id.btn_check:
			Intent intent2 = new Intent(baseActivity, DriverCheckActivity.class);
			mActivity.startActivity(intent2);
			break;
		case R.id.btn_arrive_destination:
			L.e("ddmdd", address + "/" + province);
			// Declared final so the confirm listener can start it. Arrival is posted only later,
			// from onActivityResult.
			final Intent iReceipt = new Intent(mActivity, ReceiptActivity.class);
			SimpleDialog dialog3 = new SimpleDialog(mActivity, false);
			dialog3.show("温馨提示", "确定已到达目的地？", null, new OnClickListener() {

				@Override
				public void onClick(View v) {
					L.e("ddmdd", address + "/" + province);
					// 先到签收凭证页（可不上传），其确定（308）在onActivityResult中提交到达
					startActivityForResult(iReceipt, 0);
				}
			});
			break;
		case R.id.btn_back_emptystation:
			// Return-empty starts with the equipment-interchange check in handleEirBackEmpty, not
			// with the direct backEmptyStation post.
			handleEirBackEmpty(taskList.get(0));
			break;
		case R.id.btn_finish_order:
			finishOrder(baseActivity);
			break;
		case R.id.ll_no_active:
			initData();
			break;
		case R.id.ll_fail:
			initData();
			break;
		}
	}

	/**
	 * 取消预约
	 * 
	 * @param txms
	 */
	protected void cancelBespeak(String txms) {

		// On code "00000" the reply data lists the results. Each entry with sfcg "N" adds its txmh
		// to the failure message, and the dialog's button reloads the task. Any other code shows
		// the server message as a toast.
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				progressDialog.dismiss();
				if ("00000".equals(response.code)) {
					StringBuilder sb = new StringBuilder("取消预约失败提箱码:");
					if (StringUtils.isNotEmpty(response.data)) {
						String txmh = response.data;
						List<Bespeak> bespeaks = JsonParse.getListsFromJson2(
								txmh, Bespeak.class);
						for (Bespeak b : bespeaks) {
							if ("N".equals(b.sfcg)) {
								sb.append(b.txmh + ",");
							}
						}
					}
					String cache = sb.toString();
					String message = "";
					// Example: failures "a" and "b" build a string ending "a,b,", and the
					// substring drops the trailing comma. With no failures no comma is appended,
					// so the message is empty and the dialog shows only response.message.
					if (cache.contains(",")) {
						message = cache.substring(0, sb.length() - 1);
					} else {
						message = "";
					}
					SimpleDialog dialog = new SimpleDialog(mActivity, true);
					dialog.setCancelable(false);
					dialog.show(response.message, message,
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									initData();
								}
							});
				} else {
					Toast.makeText(mActivity,
							StringUtils.valueOf(response.message),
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
				// Only the exact text "Internal Server Error" gets the server-error string; every
				// other failure shows the network message.
				if ("Internal Server Error".equals(msg)) {
					showMessage(getString(R.string.internal_server_error));
				} else {
					showMessage(getString(R.string.net_failed));
				}
			}
		};

		// txm carries the JSON array built in onClick, and userid is the user's userId.
		TxmBespeakRequest cancelBespeak = new TxmBespeakRequest();
		cancelBespeak.userid = AppContext.getInstance().currentUser().userId;
		cancelBespeak.txm = txms;
		BaseActivity baseActivity = (BaseActivity) mActivity;
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST,
				"https://appserver.example/v1/api/truckTeam/cancleOrder.do",
				cancelBespeak, listener);
	}

	/**
	 * 结束指令
	 * 
	 * @param baseActivity
	 */
	private void finishOrder(BaseActivity baseActivity) {
		// Unlike the other actions, it sends no location.
		HandlerListener finishListener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				progressDialog.dismiss();
				// On success the task is reloaded, TraceService is stopped and
				// "com.velvabex_port.finish" is broadcast. The server message is shown whatever the
				// code.
				if ("00000".equals(response.code)) {
					initData();// 重新加载数据

					// 停止服务
					Intent service = new Intent(mActivity, TraceService.class);
					service.putExtra("isStart", false);
					mActivity.stopService(service);

					// This fragment's own receiver listens only for the active action, so this
					// finish broadcast is for other receivers.
					Intent intent = new Intent("com.velvabex_port.finish");
					LocalBroadcastManager.getInstance(mActivity)
							.sendBroadcast(intent);
				}
				showMessage(response.message + "");
			}

			@Override
			public void onStart() {
				progressDialog.setCancelable(false);
				progressDialog.setMessage("请求中...");
				progressDialog.show();
			}

			@Override
			public void onFailure(String msg) {
				progressDialog.dismiss();
				showMessage(msg);
			}
		};
		DriverTaskRequest finishOrderRequest = new DriverTaskRequest();
		finishOrderRequest.txm = taskList.get(0).ic;
		// userId is filled with the user's idNumber here, while the other requests put idNumber
		// into idCard and userId into userId.
		finishOrderRequest.userId = AppContext.getInstance().currentUser().idNumber;
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST,
				"https://appserver.example/v1/api/endTask.do",
				finishOrderRequest, finishListener);
	}

	/**
	 * 返场
	 * 
	 * @param baseActivity
	 * @param driverTask
	 */
	private void backEmptyStation(BaseActivity baseActivity,
			DriverTask driverTask) {
		// Posts the return-empty step directly, with user identity and the last known location,
		// and reloads on success.
		HandlerListener gobackListener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				progressDialog.dismiss();
				if ("00000".equals(response.code)) {
					initData();
				}
				showMessage(response.message + "");
			}

			@Override
			public void onStart() {
				progressDialog.setCancelable(false);
				progressDialog.setMessage("请求中...");
				progressDialog.show();
			}

			@Override
			public void onFailure(String msg) {
				progressDialog.dismiss();
				showMessage(msg);
			}
		};
		DriverTaskRequest goBackRequest = new DriverTaskRequest();
		goBackRequest.txmIc = driverTask.ic;
		goBackRequest.userId = AppContext.getInstance().currentUser().userId;
		goBackRequest.idCard = AppContext.getInstance().currentUser().idNumber;
		goBackRequest.userName = AppContext.getInstance().currentUser().contactname;
		goBackRequest.sheng = province;
		goBackRequest.shi = city;
		goBackRequest.qu = district;
		goBackRequest.dizhi = address;
		// jwd is "longitude,latitude". Example: 1.5 and 2.5 give "1.5,2.5". It stays unset while
		// either value is still 0.0.
		if (longitude != 0.0 && latitude != 0.0) {
			goBackRequest.jwd = longitude + "," + latitude;
		}
		L.i("dizhi", goBackRequest.dizhi + "");
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST,
				"https://appserver.example/v1/api/txm/goBack.do",
				goBackRequest, gobackListener);
	}

	/**
	 * 返场处理设备交接
	 * 
	 * @param driverTask
	 */
	private void handleEirBackEmpty(final DriverTask driverTask) {
		// First step of return-empty: asks the server for the task's interchange data. If the
		// returned ReturnTask has xh or xh2, the box-selection dialog opens. An empty reply, or
		// one with neither box number, shows a dialog telling the driver to finish the task
		// directly.
		HandlerListener gobackListener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				progressDialog.dismiss();
				if ("00000".equals(response.code)) {
					if (StringUtils.isNotEmpty(response.data)) {
						ReturnTask task = (ReturnTask) JsonUtils.fromJson(
								response.data, ReturnTask.class);
						if (StringUtils.isNotEmpty(task.xh)
								|| StringUtils.isNotEmpty(task.xh2)) {
							// 弹出箱号及返空场站, 并让其选择箱号
							handleEirBackEmptyDialog(task, driverTask);
						} else {
							SimpleDialog dialog = new SimpleDialog(mActivity,
									false);
							dialog.show("没有电子设备交接单信息，请直接结束指令", null);
						}
					} else {
						// response.data没有值时，就没有设备交接单了，直接结束指令
						SimpleDialog dialog = new SimpleDialog(mActivity, false);
						dialog.show("没有电子设备交接单信息，请直接结束指令", null);
					}
				} else {
					SimpleDialog dialog = new SimpleDialog(mActivity, false);
					dialog.show(StringUtils.valueOf(response.message), null);
				}
			}

			@Override
			public void onStart() {
				progressDialog.setCancelable(false);
				progressDialog.setMessage("请求中...");
				progressDialog.show();
			}

			@Override
			public void onFailure(String msg) {
				progressDialog.dismiss();
				showMessage(msg);
			}
		};
		DriverTaskRequest goBackEirRequest = new DriverTaskRequest();
		goBackEirRequest.txmIc = driverTask.ic;
		goBackEirRequest.idCard = AppContext.getInstance().currentUser().idNumber;

		BaseActivity baseActivity = (BaseActivity) mActivity;
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST,
				"https://appserver.example/v1/api/txm/sbjjGoBackConfim.do",
				goBackEirRequest, gobackListener);
	}

	/**
	 * Shows one row per non-empty box number in ReturnTask, with its return station. The dialog is
	 * not cancelable, so only its two buttons close it, and it is shown only when task is
	 * non-null.
	 */
	protected void handleEirBackEmptyDialog(ReturnTask task,
			final DriverTask driverTask) {
		View view = View.inflate(mActivity, R.layout.dialog_select_return_empty,
				null);
		LinearLayout ll_fk1 = (LinearLayout) view.findViewById(R.id.ll_fk1);
		final CheckBox cb_xh1 = (CheckBox) view.findViewById(R.id.cb_xh1);
		TextView tv_xh1 = (TextView) view.findViewById(R.id.tv_xh1);
		TextView tv_fkcz1 = (TextView) view.findViewById(R.id.tv_fkcz1);
		LinearLayout ll_fk2 = (LinearLayout) view.findViewById(R.id.ll_fk2);
		final CheckBox cb_xh2 = (CheckBox) view.findViewById(R.id.cb_xh2);
		TextView tv_xh2 = (TextView) view.findViewById(R.id.tv_xh2);
		TextView tv_fkcz2 = (TextView) view.findViewById(R.id.tv_fkcz2);
		TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);
		TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);

		final AlertDialog dialog = new AlertDialog.Builder(mActivity)
				.setView(view).setCancelable(false).create();
		if (task != null) {
			if (StringUtils.isNotEmpty(task.xh)) {
				ll_fk1.setVisibility(View.VISIBLE);
				tv_xh1.setText(task.xh);
				tv_fkcz1.setText(task.fkcz);
			}
			if (StringUtils.isNotEmpty(task.xh2)) {
				ll_fk2.setVisibility(View.VISIBLE);
				tv_xh2.setText(task.xh2);
				tv_fkcz2.setText(task.fkcz2);
			}
			dialog.show();
		}

		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: both boxes checked gives "BOTH", only the first gives "XH1", only the
				// second gives "XH2". With neither checked, a message is shown and nothing is
				// sent.
				if (!cb_xh1.isChecked() && !cb_xh2.isChecked()) {
					UIHelper.showMessage(mActivity, "至少选择一个箱号", true);
				} else {
					String fkxh = "";
					if (cb_xh1.isChecked() && cb_xh2.isChecked()) {
						fkxh = "BOTH";
					} else if (cb_xh1.isChecked()) {
						fkxh = "XH1";
					} else {
						fkxh = "XH2";
					}
					// The dialog is handed over so it closes only after server success and stays
					// open on error for another try.
					confirmBackEmpty(dialog, fkxh, driverTask);
				}
			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	protected void confirmBackEmpty(final AlertDialog dialog, String fkxh,
			DriverTask driverTask) {
		// On success it opens FragmentActivity hosting DriverEirFragment by class name, then
		// finishes the host activity; otherwise the server message is shown.
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				progressDialog.dismiss();
				if ("00000".equals(response.code)) {
					dialog.dismiss();
					/*
					 * 进入设备交接界面
					 */
					String eirFragmentName = DriverEirFragment.class.getName();
					if (eirFragmentName.contains("Fragment")) {
						final Intent intent = new Intent();
						intent.putExtra("fragment", eirFragmentName);
						UIHelper.startActivity(mActivity,
								FragmentActivity.class, intent);
						// Finishing the host destroys this fragment, and onDestroy then
						// unregisters the receivers and stops the location service.
						mActivity.finish();
					}
				} else {
					showMessage(response.message);
				}
			}

			@Override
			public void onStart() {
				progressDialog.setCancelable(false);
				progressDialog.setMessage("请求中...");
				progressDialog.show();
			}

			@Override
			public void onFailure(String msg) {
				progressDialog.dismiss();
				showMessage(msg);
			}
		};

		User user = AppContext.getInstance().currentUser();
		DriverTaskRequest goBackEirRequest = new DriverTaskRequest();
		goBackEirRequest.txmIc = driverTask.ic;
		goBackEirRequest.userId = user.userId;
		goBackEirRequest.idCard = user.idNumber;
		goBackEirRequest.userName = user.contactname;
		goBackEirRequest.sheng = province;
		goBackEirRequest.shi = city;
		goBackEirRequest.qu = district;
		goBackEirRequest.dizhi = address;
		if (longitude != 0.0 && latitude != 0.0) {
			goBackEirRequest.jwd = longitude + "," + latitude;
		}
		// cd carries the XH1, XH2 or BOTH choice from the dialog. The other fields match
		// backEmptyStation.
		goBackEirRequest.cd = fkxh;

		BaseActivity baseActivity = (BaseActivity) mActivity;
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST,
				"https://appserver.example/v1/api/txm/sbjjGoBack.do",
				goBackEirRequest, listener);
	}

	/**
	 * 到达目的地
	 * 
	 * @param baseActivity
	 */
	private void arriveDestination(BaseActivity baseActivity) {
		// Called only from onActivityResult, after the receipt screen returns 308, so
		// receiptImageUrl is already set for this arrival.
		HandlerListener arriveListener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				progressDialog.dismiss();
				if ("00000".equals(response.code)) {
					initData();
				}
				showMessage(response.message + "");
			}

			@Override
			public void onStart() {
				progressDialog.setCancelable(false);
				progressDialog.setMessage("请求中...");
				progressDialog.show();
			}

			@Override
			public void onFailure(String msg) {
				progressDialog.dismiss();
				showMessage(msg);
			}
		};
		DriverTaskRequest arriveDesRequest = new DriverTaskRequest();
		// Sends the first task's ic together with the user identity and last known location, as
		// the return-empty posts do.
		arriveDesRequest.txmIc = taskList.get(0).ic;
		arriveDesRequest.userId = AppContext.getInstance().currentUser().userId;
		arriveDesRequest.idCard = AppContext.getInstance().currentUser().idNumber;
		arriveDesRequest.userName = AppContext.getInstance().currentUser().contactname;
		arriveDesRequest.sheng = province;
		arriveDesRequest.shi = city;
		arriveDesRequest.qu = district;
		arriveDesRequest.dizhi = address;
		if (longitude != 0.0 && latitude != 0.0) {
			arriveDesRequest.jwd = longitude + "," + latitude;
		}
		// Receipt URL from onActivityResult ("" when the receipt screen is confirmed without one).
		arriveDesRequest.shpz = receiptImageUrl;
		L.e("shpz", arriveDesRequest.shpz + "/" + arriveDesRequest.sheng
				+ "/" + arriveDesRequest.jwd);
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST,
				"https://appserver.example/v1/api/txm/toDestination.do",
				arriveDesRequest, arriveListener);
	}

	/**
	 * 取消激活
	 * 
	 * @param baseActivity
	 */
	private void cancelActive(BaseActivity baseActivity) {
		// On success the fragment does not call initData itself. It sends the active broadcast,
		// which mReceiver catches and turns into a reload, and it stops TraceService.
		HandlerListener cancleListener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				progressDialog.dismiss();
				L.i("cancel_active", response.code + "");
				if ("00000".equals(response.code)) {
					LocalBroadcastManager.getInstance(mActivity)
							.sendBroadcast(
									new Intent("com.velvabex_port.active"));
					showMessage("取消激活成功");

					// 停止服务
					Intent service = new Intent(mActivity, TraceService.class);
					service.putExtra("isStart", false);
					mActivity.stopService(service);
				} else {
					showMessage(response.message + "");
				}
			}

			@Override
			public void onStart() {
				progressDialog.setCancelable(false);
				progressDialog.setMessage("请求中...");
				progressDialog.show();
			}

			@Override
			public void onFailure(String msg) {
				progressDialog.dismiss();
				showMessage(msg);
			}
		};
		DriverTaskRequest cancleRequest = new DriverTaskRequest();
		// Identified by the first task's ic with the user's userId, idNumber and contact name; no
		// location is sent.
		cancleRequest.txmIc = taskList.get(0).ic;
		cancleRequest.userId = AppContext.getInstance().currentUser().userId;
		cancleRequest.idCard = AppContext.getInstance().currentUser().idNumber;
		cancleRequest.userName = AppContext.getInstance().currentUser().contactname;
		baseActivity.sendRequest(HttpRequest.HttpMethod.POST,
				"https://appserver.example/v1/api/txm/cancelActiveOrder.do",
				cancleRequest, cancleListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 308 with data submits arrival; backing out of the receipt screen sends
		// nothing. requestCode is not checked.
		if (resultCode == 308 && data != null) {
			receiptImageUrl = data.getStringExtra("receiptImageUrl");
			L.e("receiptImageUrl", receiptImageUrl + "");
			arriveDestination((BaseActivity) mActivity);

		}
	}

	/**
	 * 更新当前位置
	 * 
	 * @param location
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void refreshLocation(EventBusLocation location) {
		// Sticky delivery on the main thread means the fields are written on the same thread as
		// the click handlers that read them. A null event is ignored.
		if (location != null) {
			longitude = location.longitude;
			latitude = location.latitude;
			province = location.province;
			city = location.city;
			district = location.district;
			address = location.address;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both registrations of mReceiver are undone here, the local one and the context one,
		// matching onCreateView. They are undone in onDestroy rather than onDestroyView.
		LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(
				mReceiver);
		mActivity.unregisterReceiver(mReceiver);
		// Stops the location service started in onCreateView with the same intent.
		mActivity.stopService(service);
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	// Fragment 广播接收器
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Screen-on reloads only while the fragment is visible. The local active action
			// reloads regardless of visibility.
			if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())
					&& isVisibleToUser)
				initData();
			else if (intent.getAction() == "com.velvabex_port.active")
				initData();
		}
	};

}
