/*
 * Renders each JyEnoCarApprove as a list row with its car number, VIN, a type label chosen from
 * postRegisterType, the formatted apply time and a revoke button. Pressing revoke POSTs the item's
 * id through the shared BaseActivity.httpUtils while a non-cancelable progress dialog is shown. On
 * a success code it sends empty message 1 to the Handler given at construction, then shows the
 * server's message either way.
 */
package com.velvabex.adapter;

import android.annotation.SuppressLint;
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
import com.velvabex.bean.JyEnoCarApprove;
import com.velvabex.qdg_container.R;

import java.util.Date;

public class ElecReviewingListViewAdapter extends ListBaseAdapter<JyEnoCarApprove> {
	/**
	 * Created lazily on the first getRealView call and shared by every row, so all revoke requests
	 * show and dismiss the same dialog.
	 */
	private ProgressDialog progressDialog;
	private Handler handler;

	public ElecReviewingListViewAdapter(Handler handler) {
		super();
		this.handler = handler;
	}

	@SuppressLint("InflateParams")
	@Override
	protected View getRealView(int position, View convertView, final ViewGroup parent) {
		// Built from the first parent's context only; later calls reuse it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(parent.getContext(), R.style.dialog1);
		}
		ViewHolder viewHolder = null;
		// A recycled view that carries no holder tag is inflated again rather than cast.
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(parent.getContext(), R.layout.electric_reviewing_listitem, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final JyEnoCarApprove jyEnoCarApprove = mDatas.get(position);
		viewHolder.tv_vehicle_no.setText(jyEnoCarApprove.carNumber);
		viewHolder.tv_vehicleframe_no.setText(jyEnoCarApprove.vin);
		// Only the values "1" and "2" set this text; any other value leaves whatever a recycled
		// row showed before.
		if ("1".equals(jyEnoCarApprove.postRegisterType)) {
			viewHolder.tv_buban_type.setText("丢失");
		}else if("2".equals(jyEnoCarApprove.postRegisterType)){
			viewHolder.tv_buban_type.setText("损失或失效 ");
		}
		// applyTime is taken as epoch milliseconds.
		viewHolder.tv_apply_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(jyEnoCarApprove.applyTime)));
		viewHolder.btn_revoke.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RequestParams rp = new RequestParams();
				// The listener is replaced on every bind, so the id sent is the one for the item
				// bound at this position when the click happens.
				rp.addBodyParameter("id", jyEnoCarApprove.getId());
				
				BaseActivity.httpUtils.send(HttpRequest.HttpMethod.POST, "https://app.port.example/jyApp/enocar/delete.do", rp, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						progressDialog.setMessage("正在撤销...");
						progressDialog.setCancelable(false);
						progressDialog.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.dismiss();
						L.i("elec_revoke",responseInfo.result+"");
						ResponseObj responseObj = JsonUtils.fromJson(responseInfo.result, ResponseObj.class);
						// The Handler is only notified when the code equals "00000"; the server
						// message is shown in both cases.
						if ("00000".equals(responseObj.code)) {
							handler.sendEmptyMessage(1);
						}
						UIHelper.showMessage(parent.getContext(), responseObj.message);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request closes the dialog and shows the error.
						progressDialog.dismiss();
						UIHelper.showMessage(parent.getContext(), msg);
					}
					
				});
			}
		});
		// Even positions get the light blue background and odd ones the translucent grey, so
		// position 3 gets the grey.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#E8F2FE"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#b3FAFAFA"));
		}
		return convertView;
	}

	static class ViewHolder {
		@ViewInject(R.id.tv_vehicle_no)
		TextView tv_vehicle_no;
		@ViewInject(R.id.tv_vehicleframe_no)
		TextView tv_vehicleframe_no;
		@ViewInject(R.id.tv_buban_type)
		TextView tv_buban_type;
		@ViewInject(R.id.tv_apply_time)
		TextView tv_apply_time;
		@ViewInject(R.id.btn_revoke)
		Button btn_revoke;
		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}

	}
}
