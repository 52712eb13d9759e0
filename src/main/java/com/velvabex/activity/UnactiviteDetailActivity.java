/*
 * Displays one driver task, received as a serialized DriverTask under the "task_detail" extra, in
 * a set of read-only text views. onCreate injects the views and calls initData inside a try block.
 * Several values come in primary and secondary forms (tdh/tdh2, xh/xh2, cc/cc2 with xx/xx2,
 * dcsj1/dcsj2, rwzt1/rwzt2), which initData either joins or chooses between. Timestamps are
 * treated as epoch milliseconds and formatted with DateUtils.
 */
package com.velvabex.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.framework.core.base.BaseActivity;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.DriverTask;
import com.velvabex.qdg_container.R;

import java.util.Date;

public class UnactiviteDetailActivity extends BaseActivity {

	@ViewInject(R.id.tv_vehicle_no)
	private TextView tv_vehicle_no;
	@ViewInject(R.id.tv_price)
	private TextView tv_price;
	@ViewInject(R.id.tv_tdh)
	private TextView tv_tdh;
	@ViewInject(R.id.tv_suitcase_no)
	private TextView tv_suitcase_no;
	@ViewInject(R.id.tv_suitcase_code)
	private TextView tv_suitcase_code;
	@ViewInject(R.id.tv_assign_company)
	private TextView tv_assign_company;
	@ViewInject(R.id.tv_assign_time)
	private TextView tv_assign_time;
	@ViewInject(R.id.tv_delivery_address)
	private TextView tv_delivery_address;
	@ViewInject(R.id.tv_contact)
	private TextView tv_contact;
	@ViewInject(R.id.tv_phonenum)
	private TextView tv_phonenum;
	@ViewInject(R.id.tv_delivery_remark)
	private TextView tv_delivery_remark;
	@ViewInject(R.id.tv_suitcase_wharf)
	private TextView tv_suitcase_wharf;
	@ViewInject(R.id.tv_suitcase_num)
	private TextView tv_suitcase_num;
	@ViewInject(R.id.tv_back_station)
	private TextView tv_back_station;
	@ViewInject(R.id.tv_task_state)
	private TextView tv_task_state;
	@ViewInject(R.id.tv_xxcc)
	private TextView tv_xxcc;
	@ViewInject(R.id.tv_sfxyyy)
	TextView tv_sfxyyy;
	@ViewInject(R.id.tv_bespeak_time)
	TextView tv_bespeak_time;
	@ViewInject(R.id.tv_arrive_time)
	private TextView tv_arrive_time;

	private DriverTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unactivite_detail);
		setActionBar("未激活任务详情");
		ViewUtils.inject(this);

		// Any exception from initData, such as a NumberFormatException while parsing a timestamp
		// or status string, ends up here with one generic message; views filled before the failure
		// keep their values.
		try {
			initData();
		} catch (Exception e) {
			showMessage("数据产生异常!");
		}
	}

	private void initData() {
		task = (DriverTask) getIntent().getSerializableExtra("task_detail");

		if (task != null) {
			tv_vehicle_no.setText(StringUtils.valueOf(task.kcph));
			if (StringUtils.isNotEmpty(task.price)) {
				tv_price.setText(StringUtils.valueOf(task.price) + "元");
			} else {
				tv_price.setText("");
			}

			tv_suitcase_code.setText(StringUtils.valueOf(task.ic));

			// The second value is added only when it is non-empty and differs from the first,
			// joined by a full-width comma: tdh "A" with tdh2 "B" gives "A，B", with tdh2 "A" gives
			// "A", and an empty tdh with tdh2 "B" gives "B". The xh pair below uses the same rule.
			StringBuffer tdh = new StringBuffer();
			if (StringUtils.isNotEmpty(task.tdh)) {
				tdh.append(task.tdh);
				if (!task.tdh.equals(task.tdh2)
						&& StringUtils.isNotEmpty(task.tdh2)) {
					tdh.append("，");
					tdh.append(task.tdh2);
				}
			} else {
				if (StringUtils.isNotEmpty(task.tdh2)) {
					tdh.append(task.tdh2);
				}
			}
			tv_tdh.setText(StringUtils.valueOf(tdh.toString()));

			StringBuffer xh = new StringBuffer();
			if (StringUtils.isNotEmpty(task.xh)) {
				xh.append(task.xh);
				if (!task.xh.equals(task.xh2)
						&& StringUtils.isNotEmpty(task.xh2)) {
					xh.append("，");
					xh.append(task.xh2);
				}
			} else {
				if (StringUtils.isNotEmpty(task.xh2)) {
					xh.append(task.xh2);
				}
			}
			tv_suitcase_no.setText(StringUtils.valueOf(xh.toString()));

			// Builds the tv_xxcc text as cc followed by xx for each pair. The second pair is
			// appended only when a field set in the first pair differs from its counterpart and
			// that counterpart is non-empty; when both cc and xx are set, a change in either
			// suffices. For cc "c", xx "x", cc2 "c", xx2 "y" the result is "cx，cy". When the first
			// pair is entirely empty, the second pair is shown alone.
			StringBuffer ccxx = new StringBuffer();
			if (StringUtils.isNotEmpty(task.xx)
					|| StringUtils.isNotEmpty(task.cc)) {
				ccxx.append(StringUtils.valueOf(task.cc)
						+ StringUtils.valueOf(task.xx));
				if (StringUtils.isNotEmpty(task.xx)
						&& StringUtils.isEmpty(task.cc)) {
					if (!task.xx.equals(task.xx2)
							&& StringUtils.isNotEmpty(task.xx2)) {
						ccxx.append("，");
						ccxx.append(StringUtils.valueOf(task.cc2)
								+ task.xx2);
					}
				} else if (StringUtils.isEmpty(task.xx)
						&& StringUtils.isNotEmpty(task.cc)) {
					if (!task.cc.equals(task.cc2)
							&& StringUtils.isNotEmpty(task.cc2)) {
						ccxx.append("，");
						ccxx.append(task.cc2
								+ StringUtils.valueOf(task.xx2));
					}
				} else {
					if ((!task.xx.equals(task.xx2) && StringUtils
							.isNotEmpty(task.xx2))
							|| (!task.cc.equals(task.cc2) && StringUtils
									.isNotEmpty(task.cc2))) {
						ccxx.append("，");
						ccxx.append(StringUtils.valueOf(task.cc2)
								+ StringUtils.valueOf(task.xx2));
					}
				}
			} else {
				if (StringUtils.isNotEmpty(task.xx2)
						|| StringUtils.isNotEmpty(task.cc2)) {
					ccxx.append(StringUtils.valueOf(task.cc2)
							+ StringUtils.valueOf(task.xx2));
				}
			}

			tv_xxcc.setText(StringUtils.valueOf(StringUtils.valueOf(ccxx
					.toString())));

			tv_suitcase_num.setText(StringUtils
					.valueOf(task.txsl + ""));

			// Only these txmt codes map to labels; any other code leaves tv_suitcase_wharf as the
			// layout set it.
			if ("QQCT".equals(task.txmt)) {
				tv_suitcase_wharf.setText("三期");
			} else if ("QQCTU".equals(task.txmt)
					|| "QQCTUA".equals(task.txmt)) {
				tv_suitcase_wharf.setText("四期");
			} else if ("QQCTN".equals(task.txmt)) {
				tv_suitcase_wharf.setText("自动化");
			} else if ("QQCT2".equals(task.txmt)) {
				tv_suitcase_wharf.setText("二期");
			} else if ("QDYG".equals(task.txmt)) {
				tv_suitcase_wharf.setText("大港");
			}

			tv_assign_company.setText(StringUtils.valueOf(task.zpqy));

			// dcsj1 is preferred, and dcsj2 is used only when dcsj1 is empty; both are parsed as
			// epoch milliseconds, and when neither is set the view is left unchanged.
			if (StringUtils.isNotEmpty(task.dcsj1)) {
				tv_arrive_time.setText(DateUtils.formatDate(
						"yyyy-MM-dd HH:mm",
						new Date(Long.parseLong(task.dcsj1))));
			} else if (StringUtils.isNotEmpty(task.dcsj2)) {
				tv_arrive_time.setText(DateUtils.formatDate(
						"yyyy-MM-dd HH:mm",
						new Date(Long.parseLong(task.dcsj2))));
			}

			if (StringUtils.isNotEmpty(task.zpsjsj)) {
				tv_assign_time.setText(DateUtils.formatDate(
						"yyyy-MM-dd HH:mm",
						new Date(Long.parseLong(task.zpsjsj))));
			}

			tv_delivery_address.setText(StringUtils.valueOf(task.shdz1));
			tv_contact.setText(StringUtils.valueOf(task.shlxr1));
			tv_phonenum.setText(StringUtils.valueOf(task.shlxdh1));
			if (StringUtils.isEmpty(task.shbz1)) {
				tv_delivery_remark.setText("无");
			} else {
				tv_delivery_remark.setText(StringUtils
						.valueOf(task.shbz1));
			}
			tv_back_station.setText(StringUtils.valueOf(task.czdm));

			String task_status;
			// rwzt1 is preferred over rwzt2; when both are empty the method returns here, so
			// tv_sfxyyy and the appointment time further down are not filled.
			if (StringUtils.isNotEmpty(task.rwzt1)) {
				task_status = task.rwzt1;
			} else if (StringUtils.isNotEmpty(task.rwzt2)) {
				task_status = task.rwzt2;
			} else {
				return;
			}
			// Values 0 to 9 each have a label; any other integer leaves the state text unchanged.
			switch (Integer.parseInt(task_status)) {
			case 0:
				tv_task_state.setText("未委托");
				break;
			case 1:
				tv_task_state.setText("已委托");
				break;
			case 2:
				tv_task_state.setText("已指派");
				break;
			case 3:
				tv_task_state.setText("已激活");
				break;
			case 4:
				tv_task_state.setText("已入闸");
				break;
			case 5:
				tv_task_state.setText("已拒提");
				break;
			case 6:
				tv_task_state.setText("已出闸");
				break;
			case 7:
				tv_task_state.setText("到达目的地");
				break;
			case 8:
				tv_task_state.setText("空箱返场站");
				break;
			case 9:
				tv_task_state.setText("已结束");
				break;

			default:
				break;
			}
		}

		tv_sfxyyy.setText(StringUtils.valueOf(task.sfyybz));

		// zxyykssj and zxyyjssj are epoch milliseconds; a value of zero or less leaves its part
		// empty. The start shows date and time and the end only the time, so a range reads as
		// "yyyy-MM-dd HH:mm ~ HH:mm". A start with no end becomes the start followed by " ~ ".
		String begin = "";
		if (task.zxyykssj > 0) {
			begin = DateUtils.formatDate(
					"yyyy-MM-dd HH:mm", new Date(
							task.zxyykssj));
		}
		String end = "";
		if (task.zxyyjssj > 0) {
			end = DateUtils.formatDate("HH:mm",
					new Date(task.zxyyjssj));
		}
		// When sfyybz contains the character 不, the time range is blanked instead of shown.
		if (StringUtils.valueOf(task.sfyybz)
				.contains("不")) {
			tv_bespeak_time.setText("");
		} else {
			tv_bespeak_time.setText(begin + " ~ "
					+ end);
		}
	}
}
