/*
 * Lists container return records and lets the user cancel one from its row. Each bind fills the
 * container number, station, two millisecond timestamps and a flag, then wires the row's confirm
 * view to a SimpleDialog whose confirm action calls cancel. cancel sends a GET request through the
 * hosting BaseActivity with the record's id, bill of lading number and container number. One
 * shared ProgressDialog is shown when the request starts and dismissed on success or failure. Only
 * a response code of "00000" posts an EventBusBean carrying DriverCancelFragment's class; the
 * server message is shown in every case.
 */
package com.valrara.adapter;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrara.bean.ValueChildInfo;
import com.valrara.fragment.DriverCancelFragment;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.base.ListBaseAdapter;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.EventBusBean;
import com.velvabex.qdg_container.R;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class DriverCancelAdapter extends ListBaseAdapter<ValueChildInfo> {

	/**
	 * The hosting activity provides the dialogs' context, the message display and sendRequest, so
	 * the adapter cannot be built without it.
	 */
	private BaseActivity baseActivity;
	/**
	 * Created once in the constructor and shared by all rows; setCancelable(false) keeps it up
	 * until a listener callback dismisses it.
	 */
	private ProgressDialog pDialog;

	public DriverCancelAdapter(BaseActivity baseActivity) {
		super();
		this.baseActivity = baseActivity;
		pDialog = new ProgressDialog(baseActivity, R.style.dialog1);
		pDialog.setCancelable(false);
		pDialog.setMessage("请求中...");
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = View.inflate(parent.getContext(), R.layout.cancel_item_layout, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		final ValueChildInfo info = this.mDatas.get(position);
		holder.tv_containNo.setText(StringUtils.valueOf(info.containerNo));
		holder.tv_sjsxcz.setText(StringUtils.valueOf(info.branchActualRecStation));
		// Times are epoch milliseconds and any value of zero or below counts as unset; clearing
		// the text matters because a recycled row would otherwise keep the previous record's time.
		if (info.emptyReturnTime > 0) {
			holder.tv_czsxsj.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(info.emptyReturnTime)));
		} else {
			holder.tv_czsxsj.setText("");
		}
		holder.tv_xk.setText(info.getBadContFlag());
		if (info.driverConfirmTime > 0) {
			holder.tv_sjqrsj.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(info.driverConfirmTime)));
		} else {
			holder.tv_sjqrsj.setText("");
		}
		// A new listener is set on every bind so the click captures the record now at this
		// position, not the one the recycled row showed before.
		holder.tv_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SimpleDialog dialog = new SimpleDialog(baseActivity, false);
				// The third argument is null and only the last listener is given, so the request
				// is sent only from that button.
				dialog.show("温馨提示", "请确认是否取消还箱？", null, new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cancel(info.getId(), info.billOfLadingNo, info.containerNo);
					}
				});

			}
		});
		// Colours go on the inner LinearLayout, not the root view; even positions get the first
		// colour.
		if (position % 2 == 0) {
			holder.ll_return_empty.setBackgroundColor(Color.parseColor("#FFE8F2FE"));
		} else {
			holder.ll_return_empty.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
		}
		return convertView;
	}

	static class ViewHolder {
		@ViewInject(R.id.tv_containNo)
		TextView tv_containNo;
		@ViewInject(R.id.tv_sjsxcz)
		TextView tv_sjsxcz;
		@ViewInject(R.id.tv_czsxsj)
		TextView tv_czsxsj;
		@ViewInject(R.id.tv_xk)
		TextView tv_xk;
		@ViewInject(R.id.tv_sjqrsj)
		TextView tv_sjqrsj;
		@ViewInject(R.id.tv_confirm)
		TextView tv_confirm;
		@ViewInject(R.id.ll_return_empty)
		LinearLayout ll_return_empty;

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	/**
	 * The three values are sent as query parameters, so the request is a plain GET; the listener
	 * below owns dismissing the progress dialog, which onStart shows before the call.
	 */
	public void cancel(String id, String billOfLadingNo, String containerNo) {
		HandlerListener listener = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj responseObj) {
				pDialog.dismiss();
				// 撤销
				if ("00000".equals(responseObj.code)) {
					EventBus.getDefault().post(new EventBusBean(DriverCancelFragment.class));
					UIHelper.showMessage(baseActivity, responseObj.message);
				} else {
					UIHelper.showMessage(baseActivity, responseObj.message);
				}
			}

			@Override
			public void onStart() {
				pDialog.show();

			}

			@Override
			public void onFailure(String strMsg) {
				// On transport failure the dialog is dismissed first so the error message is not
				// hidden behind it.
				pDialog.dismiss();
				UIHelper.showMessage(baseActivity, strMsg);
			}

		};
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("id", id);
		params.addQueryStringParameter("billOfLadingNo", billOfLadingNo);
		params.addQueryStringParameter("containerNo", containerNo);
		this.baseActivity.sendRequest(HttpRequest.HttpMethod.GET, "https://api.example/eir/DriverApp/Confirm.do",
				params, listener);
	}
}
