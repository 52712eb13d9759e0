/*
 * Binds a list of Bespeaked bookings to list rows and lets each row cancel its booking through a
 * POST request. getView reuses recycled rows through a ViewHolder and fills the text fields. It
 * shows one or two box-size sections depending on box_count, and attaches a cancel button that
 * asks for confirmation before calling cancelBespeak. cancelBespeak builds the request from the
 * booking and the current user. One ProgressDialog owned by the adapter is shown when a request
 * starts and dismissed on success or failure, and a successful cancel posts an EventBusBean tagged
 * with CurrentBespeakFragmentNew on the default EventBus.
 */
package com.galmetor.adapter;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetor.bean.Bespeaked;
import com.galmetor.fragment.CurrentBespeakFragmentNew;
import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
import com.framework.core.response.ResponseObj;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.core.view.SimpleDialog;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.http.RequestParams;
import com.framework.xutils.http.client.HttpRequest;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.EventBusBean;
import com.velvabex.qdg_container.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CurrentBespeakAdapter extends BaseAdapter {

	/**
	 * Used both as the Context for dialogs and as the object that sends the network request, so it
	 * must be the hosting activity.
	 */
	private BaseActivity mContext;
	/**
	 * Held by reference; getCount and getView read it directly, so its current size decides how
	 * many rows exist.
	 */
	private List<Bespeaked> bespeakeds;
	private ProgressDialog pDialog;
	
	public CurrentBespeakAdapter(BaseActivity mContext,List<Bespeaked> bespeakeds){
		this.mContext = mContext;
		this.bespeakeds = bespeakeds;
		
		// One non-cancelable progress dialog is shared by every cancel request from this adapter,
		// so the user cannot close it while a request runs.
		pDialog = new ProgressDialog(mContext,R.style.dialog1);
		pDialog.setCancelable(false);
		pDialog.setMessage("正在加载...");
	}

	@Override
	public int getCount() {
		return bespeakeds.size();
	}

	@Override
	public Object getItem(int position) {
		return bespeakeds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered; otherwise the holder stored in
		// the view's tag is reused, and its views still show the previous booking until they are
		// overwritten below.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.current_bespeak_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Bespeaked bespeaked = bespeakeds.get(position);
		
		holder.tv_slh.setText(StringUtils.valueOf(bespeaked.slh));
		holder.tv_cm.setText(StringUtils.valueOf(bespeaked.cn_ship_name));
		holder.tv_hc.setText(StringUtils.valueOf(bespeaked.voyage));
		holder.tv_tdh.setText(StringUtils.valueOf(bespeaked.tdh));
		holder.tv_cph.setText(StringUtils.valueOf(bespeaked.car_num));
		holder.tv_xl.setText(StringUtils.valueOf(bespeaked.box_count));
		holder.tv_tkxdd.setText(StringUtils.valueOf(bespeaked.bx_addr));
		holder.tv_zxhcdd.setText(StringUtils.valueOf(bespeaked.resstation));
		holder.tv_jgmt.setText(StringUtils.valueOf(bespeaked.jgmt));
		
		// Each branch sets the visibility of both size sections because a recycled row may still
		// show the other layout: box_count 1 shows only the first section, 2 shows both, and any
		// other number hides both. The yes/no fields show 否 only when the flag equals "0"; null or
		// any other value shows 是.
		if(Integer.parseInt(bespeaked.box_count)==1){
			holder.ll_size_type1.setVisibility(View.VISIBLE);
			
			holder.ll_size_type2.setVisibility(View.GONE);
			
			holder.tv_xxcc.setText(String.valueOf(bespeaked.box_size)+bespeaked.xx);
			
			String is_userbox1 = bespeaked.is_userbox1;
			if("0".equals(is_userbox1)){
				holder.tv_sfzdxx.setText("否");
			}else{
				holder.tv_sfzdxx.setText("是");
			}
		}else if(Integer.parseInt(bespeaked.box_count)==2){
			holder.ll_size_type1.setVisibility(View.VISIBLE);
			holder.tv_xxcc.setText(String.valueOf(bespeaked.box_size)+bespeaked.xx);
			String is_userbox1 = bespeaked.is_userbox1;
			if("0".equals(is_userbox1)){
				holder.tv_sfzdxx.setText("否");
			}else{
				holder.tv_sfzdxx.setText("是");
			}
			
			holder.ll_size_type2.setVisibility(View.VISIBLE);
			
			holder.tv_xxcc2.setText(String.valueOf(bespeaked.box_size2)+bespeaked.xx2);
			
			String is_userbox2 = bespeaked.is_userbox2;
			if("0".equals(is_userbox2)){
				holder.tv_sfzdxx2.setText("否");
			}else{
				holder.tv_sfzdxx2.setText("是");
			}
		}else{
			holder.ll_size_type1.setVisibility(View.GONE);
			holder.ll_size_type2.setVisibility(View.GONE);
		}
		
		// The listener is reassigned on every bind so that the captured final bespeaked matches
		// the row's current position, not the booking the recycled view was built for. Only the
		// confirm action of the dialog calls cancelBespeak.
		holder.button.setOnClickListener(new View.OnClickListener() {  
              @Override  
              public void onClick(View v) {  
            	  SimpleDialog dialog = new SimpleDialog(mContext, false);
						dialog.show("温馨提示", "请确认是否取消预约？", null,
								new View.OnClickListener() {
									@Override
									public void onClick(View arg) {
										cancelBespeak(bespeaked);
									}
							   }
						);
			 }
		});

		return convertView;
	}
	
	/**
	 * The handler's onStart shows the progress dialog and both outcomes dismiss it. A response
	 * code of "00000" counts as success: it shows the server message and posts the event. Any
	 * other code shows the message in a dialog the user must close, and a request failure shows
	 * the failure text as a message.
	 */
	protected void cancelBespeak(final Bespeaked bespeaked) {
		HandlerListener handler = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				pDialog.dismiss();
				if("00000".equals(response.code)){
					UIHelper.showMessage(mContext,response.message, true);
					EventBusBean eventBusBean = new EventBusBean(CurrentBespeakFragmentNew.class);
					EventBus.getDefault().post(eventBusBean);
				}else{
					SimpleDialog dialog = new SimpleDialog(mContext, false);
					dialog.setCancelable(false);
					dialog.show(StringUtils.valueOf(response.message),null);
				}
			}

			@Override
			public void onStart() {
				pDialog.show();
			}

			@Override
			public void onFailure(String msg) {
				pDialog.dismiss();
				UIHelper.showMessage(mContext,msg);
			}
		};
		// The body combines the booking's id, slh, car number and station with the identity of the
		// current user taken from AppContext.
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", bespeaked.getId());
		params.addBodyParameter("slh", bespeaked.slh);
		params.addBodyParameter("idCard", AppContext.getInstance().currentUser().idNumber);
		params.addBodyParameter("carNum", bespeaked.car_num);
		params.addBodyParameter("stationId", bespeaked.station_id);
		params.addBodyParameter("userId", AppContext.getInstance().currentUser().userId);
		params.addBodyParameter("userName", AppContext.getInstance().currentUser().contactname);
		
		mContext.sendRequest(HttpRequest.HttpMethod.POST,
				"https://www.harbor-services.example/api/container/web/export/export/DriverReservation/driverCancel.do",
				params, handler,true);
	}

	static class ViewHolder {
		@ViewInject(R.id.tv_slh) TextView tv_slh;
		@ViewInject(R.id.tv_cm) TextView tv_cm;
		@ViewInject(R.id.tv_hc) TextView tv_hc;
		@ViewInject(R.id.tv_tdh) TextView tv_tdh;
		@ViewInject(R.id.tv_cph) TextView tv_cph;
		@ViewInject(R.id.tv_xl) TextView tv_xl;
		@ViewInject(R.id.tv_xxcc) TextView tv_xxcc;
		@ViewInject(R.id.tv_sfzdxx) TextView tv_sfzdxx;
		@ViewInject(R.id.tv_tkxdd) TextView tv_tkxdd;
		@ViewInject(R.id.tv_zxhcdd) TextView tv_zxhcdd;
		@ViewInject(R.id.tv_jgmt) TextView tv_jgmt;
		@ViewInject(R.id.btn_cancel_bespeak) TextView button;
		@ViewInject(R.id.ll_size_type1) LinearLayout ll_size_type1;
		@ViewInject(R.id.ll_size_type2) LinearLayout ll_size_type2;
		@ViewInject(R.id.tv_xxcc2) TextView tv_xxcc2;
		@ViewInject(R.id.tv_sfzdxx2) TextView tv_sfzdxx2;


		public ViewHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}
}
