/*
 * Binds each DriverTask to a list row showing vehicle, code, wharf, assignment, price, booking
 * state and health-code state, and attaches three row actions. The activate action looks at the
 * booking flag and the booking end time to decide whether to ask first, then opens
 * DriverActiveActivity3 for the task. The booking action opens BespeakActivity with the task's
 * bill number and code. The cancel action asks for confirmation, then sends the code list as JSON
 * through cancelBespeak; its reply lists the codes that failed, and closing that dialog posts an
 * EventBus event naming UnActivatedFragment. One progress dialog and the last-seen context are
 * shared by every row.
 */
package com.velvabex.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.trace.TraceService;
import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.base.ListBaseAdapter;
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
import com.velvabex.activity.BespeakActivity;
import com.velvabex.activity.DriverActiveActivity3;
import com.velvabex.bean.Bespeak;
import com.velvabex.bean.DriverTask;
import com.velvabex.bean.EventBusBean;
import com.velvabex.fragment.UnActivatedFragment;
import com.velvabex.qdg_container.R;
import com.velvabex.request.TxmBespeakRequest;
import com.velvabex.utils.JsonParse;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 司机未激活任务Adapter
 *
 */
public class DriverUnactiveTaskAdapter extends ListBaseAdapter<DriverTask> {

	/**
	 * The user reference is read once in the constructor; cancelBespeak uses its userId for every
	 * request.
	 */
	private User currentUser;
	/**
	 * One non-cancelable dialog is shared by all rows; cancelBespeak's onStart replaces its
	 * message text.
	 */
	private ProgressDialog progressDialog;
	private BaseActivity baseActivity;
	/**
	 * Set from the parent on every bind, then used by the click handlers and by the cancelBespeak
	 * callbacks.
	 */
	private Context mContext;

	public DriverUnactiveTaskAdapter(BaseActivity baseActivity) {
		currentUser = AppContext.getInstance().currentUser();
		this.baseActivity = baseActivity;
		progressDialog = new ProgressDialog(baseActivity, R.style.dialog1);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在激活...");
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		mContext = parent.getContext();
		ViewHolder viewHolder = null;
		// A recycled view without a tag is also re-inflated, so the cast below only runs on views
		// this adapter tagged.
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(parent.getContext(),
					R.layout.unactivite_listitem_layout, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final DriverTask task = mDatas.get(position);

		// The index is one-based, so position 0 shows "1".
		viewHolder.tv_index.setText(position + 1 + "");

		viewHolder.tv_vehicle_no.setText(StringUtils.valueOf(task.kcph));

		viewHolder.tv_suitcase_code.setText(StringUtils.valueOf(task.ic));

		// 码头
		if ("QQCT".equals(task.txmt)) {
			// Each known wharf code maps to a fixed label, and QQCTU and QQCTUA share one. Any
			// other code, including null, clears the text so a recycled row keeps no stale label.
			viewHolder.tv_suitcase_wharf.setText("三期");
		} else if ("QQCTU".equals(task.txmt) || "QQCTUA".equals(task.txmt)) {
			viewHolder.tv_suitcase_wharf.setText("四期");
		} else if ("QQCTN".equals(task.txmt)) {
			viewHolder.tv_suitcase_wharf.setText("自动化");
		} else if ("QQCT2".equals(task.txmt)) {
			viewHolder.tv_suitcase_wharf.setText("二期");
		} else if ("QDYG".equals(task.txmt)) {
			viewHolder.tv_suitcase_wharf.setText("大港");
		} else {
			viewHolder.tv_suitcase_wharf.setText("");
		}

		viewHolder.tv_suitcase_num.setText(task.txsl + "");

		viewHolder.tv_assign_company.setText(StringUtils.valueOf(task.zpqy));

		if (StringUtils.isNotEmpty(task.zpsjsj)) {
			// zpsjsj holds epoch milliseconds as text; Long.parseLong throws NumberFormatException
			// if it is not numeric.
			viewHolder.tv_assign_time.setText(DateUtils.formatDate(
					"yyyy-MM-dd HH:mm", new Date(Long.parseLong(task.zpsjsj))));
		} else {
			viewHolder.tv_assign_time.setText("");
		}

		// 提单号
		if (StringUtils.isEmpty(task.tdh)) {
			// When tdh is empty the row falls back to tdh2; the box number below uses the same
			// fallback from xh to xh2.
			viewHolder.tv_tdh.setText(StringUtils.valueOf(task.tdh2));
		} else
			viewHolder.tv_tdh.setText(task.tdh);
		// 箱号
		if (StringUtils.isEmpty(task.xh)) {
			viewHolder.tv_suitcase_no.setText(StringUtils.valueOf(task.xh2));
		} else
			viewHolder.tv_suitcase_no.setText(task.xh);

		// 价格
		if (StringUtils.isNotEmpty(task.price)) {
			viewHolder.tv_price.setText(StringUtils.valueOf(task.price) + "元");
		} else {
			viewHolder.tv_price.setText("");
		}

		// A recycled row keeps whatever enabled state it last had, so every bind starts from
		// enabled.
		viewHolder.btn_active.setEnabled(true);// 先默认为允许点击的状态

		viewHolder.tv_sfxyyy.setText(StringUtils.valueOf(task.sfyybz));
		// The order of these checks matters. A flag containing "不" hides all booking controls. A
		// flag containing "未", or a refrigerated booking with no start time, shows only "book".
		// Every other case shows "modify" and "cancel" together with the time window.
		if (StringUtils.valueOf(task.sfyybz).contains("不")) {// 不需要预约那就不显示预约和 取消预约按钮
			viewHolder.tv_bespeak.setVisibility(View.GONE);
			viewHolder.tv_cancel_bespeak.setVisibility(View.GONE);
			viewHolder.ll_bespeak_time.setVisibility(View.GONE);
			viewHolder.tv_bespeak_time.setText("");
		} else if (StringUtils.valueOf(task.sfyybz).contains("未")
				|| ("冻柜预约".equals(task.sfyybz) && task.zxyykssj <= 0)) {
			viewHolder.tv_bespeak.setVisibility(View.VISIBLE);// 显示预约
			// INVISIBLE, not GONE, so the hidden cancel button still takes up its space in the
			// row.
			viewHolder.tv_cancel_bespeak.setVisibility(View.INVISIBLE);// 隐藏取消预约按钮
			viewHolder.tv_bespeak.setText(mContext
					.getString(R.string.tv_bespeak));
			viewHolder.ll_bespeak_time.setVisibility(View.VISIBLE);
			viewHolder.tv_bespeak_time.setText("");
		} else {// 显示调整预约 和 取消预约操作
			viewHolder.tv_cancel_bespeak.setVisibility(View.VISIBLE);
			viewHolder.tv_bespeak.setVisibility(View.VISIBLE);
			viewHolder.tv_bespeak.setText(mContext
					.getString(R.string.tv_modify_bespeak));

			// Both times are epoch milliseconds. A value of zero or less leaves its side blank, so
			// with neither time the row shows just " ~ ". The end time shows only the hour and
			// minute.
			String formatSta = "";
			if(task.zxyykssj > 0){
				formatSta = DateUtils.formatDate("yyyy-MM-dd HH:mm",
						new Date(task.zxyykssj));
			}
			String formatEnd = "";
			if(task.zxyyjssj > 0){
				formatEnd = DateUtils.formatDate("HH:mm",
						new Date(task.zxyyjssj));
			}

			viewHolder.ll_bespeak_time.setVisibility(View.VISIBLE);
			viewHolder.tv_bespeak_time.setText(formatSta + " ~ "
					+ formatEnd);
		}

		// 健康码 -1 表示无码，0表示绿码，1表示黄码，2表示红码
		viewHolder.tv_health_code.setTextColor(viewHolder.healthCodeColor);
		// The colour is first reset to the layout default captured in ViewHolder, so a recycled
		// row drops its old colour. The -1 case and unknown values keep that default; -1 shows
		// "无码" and unknown values show nothing.
		switch (task.userStatus) {
			case -1:
				viewHolder.tv_health_code.setText("无码");
				break;
			case 0:
				viewHolder.tv_health_code.setText("绿码");
				viewHolder.tv_health_code.setTextColor(Color.parseColor("#23AB3D"));
				break;
			case 1:
				viewHolder.tv_health_code.setText("黄码");
				viewHolder.tv_health_code.setTextColor(Color.parseColor("#E38C23"));
				break;
			case 2:
				viewHolder.tv_health_code.setText("红码");
				viewHolder.tv_health_code.setTextColor(Color.parseColor("#CC2515"));
				break;
			default:
				viewHolder.tv_health_code.setText("");
				break;
		}

		// The hint row is removed from the layout entirely when there is no message.
		if (StringUtils.isNotEmpty(task.jkmMsg)) {  // 不需要提示就不显示
			viewHolder.tv_health_hint.setText(StringUtils.valueOf(task.jkmMsg));
			viewHolder.tv_health_hint.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_health_hint.setVisibility(View.GONE);
		}

		// A final copy is needed so the anonymous listeners can reach this row's button.
		final ViewHolder holder = viewHolder;
		viewHolder.btn_active.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Three paths lead to activation. With no booking, a confirm dialog runs
				// activeTask from its second listener. If the booking end time has passed the
				// current time, a notice dialog runs activeTask from its listener. Otherwise
				// activation starts at once.
				if (StringUtils.valueOf(task.sfyybz).contains("未")) {// 未预约，弹出提示框
					new SimpleDialog(mContext, true).show("温馨提示",
							"该提箱码未预约，是否继续激活？", null, new OnClickListener() {
								@Override
								public void onClick(View v) {
									activeTask(task, holder.btn_active);
								}
							});
				} else if (task.zxyyjssj > 0 && task.zxyyjssj < System.currentTimeMillis()) {
					new SimpleDialog(mContext, true).show("温馨提示",
							"该提箱码已经超过预约时间", new OnClickListener() {
								@Override
								public void onClick(View v) {
									activeTask(task, holder.btn_active);
								}
							});
				} else {
					activeTask(task, holder.btn_active);
				}
			}
		});

		viewHolder.tv_bespeak.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A one-entry list maps tdh and txmh (taken from task.ic), the same shape that the
				// cancel action serializes.
				ArrayList<Map<String, String>> txmIds = new ArrayList<Map<String, String>>();
				Map<String, String> txmIdMap = new HashMap<String, String>();
				txmIdMap.put("tdh", task.tdh);
				txmIdMap.put("txmh", task.ic);
				txmIds.add(txmIdMap);
				Intent iEntrust = new Intent(mContext, BespeakActivity.class);
				iEntrust.putExtra("txmIds", txmIds);
				iEntrust.putExtra("txmt", task.txmt);
				iEntrust.putExtra("nwm", task.nwm);
				iEntrust.putExtra("isDriver", true);
				mContext.startActivity(iEntrust);
			}
		});

		viewHolder.tv_cancel_bespeak.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first listener is a no-op for declining. The second builds the one-entry
				// tdh/txmh list and sends it as JSON.
				new SimpleDialog(mContext, true).show("温馨提示", "确定要取消预约吗？",
						new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
								ArrayList<Map<String, String>> txms = new ArrayList<Map<String, String>>();
								Map<String, String> txmMap = new HashMap<String, String>();
								txmMap.put("tdh", task.tdh);
								txmMap.put("txmh", task.ic);
								txms.add(txmMap);
								cancelBespeak(JsonUtils.toJson(txms));
							}
						});
			}
		});

		// Even positions and odd positions get different backgrounds, giving striped rows.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#E8F2FE"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#b3FAFAFA"));
		}

		return convertView;
	}

	private void activeTask(final DriverTask task, final TextView btnActive) {
		new HandlerListener() {
			@Override
			public void onSuccess(ResponseObj response) {
				progressDialog.dismiss();
				if ("00000".equals(response.code)) {
					Intent intent = new Intent("com.velvabex_port.active");
					LocalBroadcastManager.getInstance(baseActivity).sendBroadcast(intent);// 发送激活成功的广播
					if (StringUtils.isEmpty(response.message)) {
						UIHelper.showMessage(baseActivity, "激活成功！");
					} else {
						new SimpleDialog(baseActivity, false).show("提示",
								"激活成功！" + response.message, null);
					}
					// 车辆轨迹服务的Intent
					Intent service = new Intent(mContext, TraceService.class);
					service.putExtra("isStart", true);// 是否开启轨迹服务
					service.putExtra("carNo", task.kcph);
				} else {
					btnActive.setEnabled(true);
					UIHelper.showMessage(baseActivity, response.message);
				}
			}

			@Override
			public void onStart() {
				btnActive.setEnabled(false);
				progressDialog.show();
			}

			@Override
			public void onFailure(String msg) {
				UIHelper.showMessage(baseActivity, msg);
				progressDialog.dismiss();
				btnActive.setEnabled(true);
			}
		};
		// Activation goes on in DriverActiveActivity3, which gets the whole task as the
		// "task_detail" extra; this method does not change btnActive itself.
		Intent intent = new Intent(baseActivity, DriverActiveActivity3.class);
		intent.putExtra("task_detail", task);
		baseActivity.startActivity(intent);
	}

	/**
	 * 取消预约
	 */
	protected void cancelBespeak(String txms) {
		HandlerListener handlerListener = new HandlerListener() {
			@Override
			public void onSuccess(ResponseObj responseObj) {
				// The dialog is dismissed before the code is checked, so it closes on any reply.
				// Only code "00000" takes the path that parses the result list.
				progressDialog.dismiss();
				if ("00000".equals(responseObj.code)) {
					// Each Bespeak whose sfcg is "N" adds "code," after the prefix. If no comma
					// was added, nothing failed and the body becomes empty; otherwise the trailing
					// comma is cut off, so failures A and B give "取消预约失败提箱码:A,B".
					StringBuilder txmhs = new StringBuilder("取消预约失败提箱码:");
					String data = "";
					if (StringUtils.isNotEmpty(responseObj.data)) {
						data = responseObj.data;
						List<Bespeak> bespeaks = JsonParse
								.getListsFromJson2(data, Bespeak.class);
						for (Bespeak bespeak : bespeaks) {
							if ("N".equals(bespeak.sfcg)) {
								txmhs.append(bespeak.txmh + ",");
							}
						}
					}
					String failTxms = txmhs.toString();
					if (failTxms.contains(",")) {
						failTxms = failTxms.substring(0, txmhs.length() - 1);
					} else {
						failTxms = "";
					}

					SimpleDialog dialog = new SimpleDialog(mContext, true);
					dialog.setCancelable(false);
					// The server message is the title and the failed codes are the body. The
					// dialog cannot be cancelled, so the EventBus post happens only through its
					// button.
					dialog.show(responseObj.message, failTxms,
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									EventBus.getDefault()
											.post(new EventBusBean(
													UnActivatedFragment.class));
								}
							});
				} else {
					// The 1 passed here is Toast.LENGTH_LONG.
					Toast.makeText(mContext,
							StringUtils.valueOf(responseObj.message), 1).show();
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
				// Only this exact message selects the server-error text; any other failure shows
				// the network-failure text.
				if ("Internal Server Error".equals(msg)) {
					baseActivity.showMessage(mContext
							.getString(R.string.internal_server_error));
				} else
					baseActivity.showMessage(mContext
							.getString(R.string.net_failed));
			}
		};

		// The request carries the user id and the JSON list, and is sent as a POST through the
		// activity with the listener above.
		TxmBespeakRequest bespeakRequest = new TxmBespeakRequest();
		bespeakRequest.userid = currentUser.userId;
		bespeakRequest.txm = txms;
		baseActivity.sendRequest(
				HttpRequest.HttpMethod.POST,
				"https://api.container.example/v1/api/truckTeam/cancleOrder.do",
				bespeakRequest, handlerListener);
	}

	static class ViewHolder {
		@ViewInject(R.id.tv_index)
		TextView tv_index;
		@ViewInject(R.id.tv_vehicle_no)
		TextView tv_vehicle_no;
		@ViewInject(R.id.tv_suitcase_code)
		TextView tv_suitcase_code;
		@ViewInject(R.id.tv_suitcase_wharf)
		TextView tv_suitcase_wharf;
		@ViewInject(R.id.tv_suitcase_num)
		TextView tv_suitcase_num;
		@ViewInject(R.id.tv_assign_company)
		TextView tv_assign_company;
		@ViewInject(R.id.tv_assign_time)
		TextView tv_assign_time;
		@ViewInject(R.id.tv_tdh)
		TextView tv_tdh;
		@ViewInject(R.id.tv_suitcase_no)
		TextView tv_suitcase_no;
		@ViewInject(R.id.tv_price)
		TextView tv_price;
		@ViewInject(R.id.tv_active)
		TextView btn_active;
		@ViewInject(R.id.tv_bespeak)
		TextView tv_bespeak;
		@ViewInject(R.id.tv_cancel_bespeak)
		TextView tv_cancel_bespeak;
		@ViewInject(R.id.tv_sfxyyy)
		TextView tv_sfxyyy;
		@ViewInject(R.id.tv_bespeak_time)
		TextView tv_bespeak_time;
		@ViewInject(R.id.ll_bespeak_time)
		LinearLayout ll_bespeak_time;
		@ViewInject(R.id.tv_health_code)
		TextView tv_health_code;
		@ViewInject(R.id.tv_health_hint)
		TextView tv_health_hint;

		/**
		 * The layout's original health-code colour, read before any bind changes it, so
		 * getRealView can restore it on recycled rows.
		 */
		int healthCodeColor;

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
			healthCodeColor = tv_health_code.getCurrentTextColor();
		}
	}

}
