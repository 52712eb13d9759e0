/*
 * Lists pending JyCarOutApprove requests, each row with a revoke button. A click posts that row's
 * id through the shared BaseActivity.httpUtils. One ProgressDialog is shown while the request runs
 * and closed on success or failure. When the reply code is "00000", message 1 goes to the Handler
 * given at construction; the reply message is shown either way.
 */
package com.velvabex.adapter;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.framework.core.L;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.ListBaseAdapter;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.UIHelper;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.exception.HttpException;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.ResponseInfo;
import com.framework.xutils.http.callback.RequestCallBack;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.JyCarOutApprove;
import com.velvabex.qdg_container.R;

import java.util.Date;

public class LogoutReviewingListViewAdapter extends ListBaseAdapter<JyCarOutApprove> {

	/**
	 * Gets what=1 only after a revoke whose reply code is "00000".
	 */
	private Handler handler;
	/**
	 * One dialog serves all rows, so requests started from several rows share it.
	 */
	private ProgressDialog progressDialog;
	
	public LogoutReviewingListViewAdapter(Handler handler){
		this.handler = handler;
	}
	
	@Override
	protected View getRealView(int position, View convertView, final ViewGroup parent) {
		// Created on the first bind from that parent's context with R.style.dialog1, then reused
		// for every later request.
		if (progressDialog == null) progressDialog = new ProgressDialog(parent.getContext(), R.style.dialog1);
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(parent.getContext(), R.layout.logout_reviewing_listitem, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// item赋值
		final JyCarOutApprove jyCarOutApprove = mDatas.get(position);
		viewHolder.tv_vehicle_no.setText(jyCarOutApprove.carNumber);
		viewHolder.tv_vehicleframe_no.setText(jyCarOutApprove.vin);
		if ("1".equals(jyCarOutApprove.applyType))
			viewHolder.tv_apply_type.setText("车辆报废");
		else if ("2".equals(jyCarOutApprove.applyType))
			viewHolder.tv_apply_type.setText("车辆过户");
		// applyTime is a string of epoch milliseconds; Long.parseLong throws on null or
		// non-numeric text, which stops the bind.
		viewHolder.tv_apply_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(Long.parseLong(jyCarOutApprove.applyTime))));
		// Replaced on each bind and closing over this row's record, so a reused button revokes the
		// record it now shows.
		viewHolder.btn_revoke.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 撤销申请
				RequestParams params = new RequestParams();
				// The record's id is the only parameter sent.
				params.addBodyParameter("id", jyCarOutApprove.getId());
				BaseActivity.httpUtils.send(HttpRequest.HttpMethod.POST,
						"https://app.example/jyApp/outapprove/removeAudit.do",
						params,
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
								progressDialog.setMessage("正在撤销...");
								// Not cancelable, so the dialog stays until a callback dismisses
								// it.
								progressDialog.setCancelable(false);
								progressDialog.show();
							}
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								progressDialog.dismiss();
								L.i("logout_revoke", responseInfo.result + "");
								// The body is parsed into ResponseObj, whose code and message
								// drive what follows.
								ResponseObj responseObj = JsonUtils.fromJson(
										responseInfo.result, ResponseObj.class);
								// Only this exact code notifies the handler; the message is shown
								// for any code.
								if("00000".equals(responseObj.code)){
									handler.sendEmptyMessage(1);
								}
								UIHelper.showMessage(parent.getContext(), responseObj.message);
								return;
							}
							@Override
							public void onFailure(HttpException error, String msg) {
								// A failed request closes the dialog and shows the error; the
								// handler is not told.
								progressDialog.dismiss();
								UIHelper.showMessage(parent.getContext(), msg);
							}
						});
			}
		});
		// 背景颜色间隔变化
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#E8F2FE"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#b3FAFAFA"));
		}
		return convertView;
	}

	// listitem实体类(对应一个listitem)
	static class ViewHolder {
		@ViewInject(R.id.tv_vehicle_no)
		TextView tv_vehicle_no;
		@ViewInject(R.id.tv_vehicleframe_no)
		TextView tv_vehicleframe_no;
		@ViewInject(R.id.tv_apply_time)
		TextView tv_apply_time;
		@ViewInject(R.id.tv_apply_type)
		TextView tv_apply_type;
		@ViewInject(R.id.btn_revoke)
		Button btn_revoke;

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

}
