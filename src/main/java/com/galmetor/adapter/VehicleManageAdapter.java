/*
 * Binds a list of Vehicle records to rows that show the plate number and last modification time,
 * and lets each row edit its plate through a dialog and a POST request. getView attaches an edit
 * listener that opens showEditDialog. That dialog splits the stored plate into a one-character
 * prefix and the remaining characters, and the prefix is picked from a bottom grid popup via
 * showPopupWindow. Saving a changed plate calls save, which shows the adapter's shared
 * ProgressDialog while the request runs. On a "00000" response it posts an EventBusBean tagged
 * with VehicleManageActivity on the default EventBus.
 */
package com.galmetor.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.text.Selection;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmetor.activity.VehicleManageActivity;
import com.galmetor.bean.Vehicle;
import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.base.HandlerListener;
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
import com.velvabex.utils.SoftInputManageUtil;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VehicleManageAdapter extends BaseAdapter {

	/**
	 * The hosting activity, used as the Context for dialogs, popups and resources and also to send
	 * the request.
	 */
	private BaseActivity mContext;
	private List<Vehicle> vehicles;
	private ProgressDialog pDialog;
	
	public VehicleManageAdapter(BaseActivity mContext,List<Vehicle> vehicles){
		this.mContext = mContext;
		this.vehicles = vehicles;
		
		// A shared, non-cancelable progress dialog reused by every save request from this adapter.
		pDialog = new ProgressDialog(mContext,R.style.dialog1);
		pDialog.setCancelable(false);
		pDialog.setMessage("正在加载...");
	}

	@Override
	public int getCount() {
		return vehicles.size();
	}

	@Override
	public Object getItem(int position) {
		return vehicles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered; otherwise the holder in the
		// view's tag is reused and overwritten below.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vehicle_manage_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Vehicle vehicle = vehicles.get(position);
		holder.tv_cph.setText(vehicle.car_no);
		// modify_date is read as milliseconds since the epoch; zero or a negative value clears the
		// field, so a recycled row does not keep the previous vehicle's time.
		if(vehicle.modify_date > 0){
			String format = DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(vehicle.modify_date));
			holder.tv_time.setText(format);
		}else{
			holder.tv_time.setText("");
		}
		
		// Set again on every bind so the captured vehicle matches the row's current position.
		holder.tv_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showEditDialog(vehicle);
			}
		});

		return convertView;
	}
	
	/**
	 * Inflates a fresh dialog layout on each call, and nothing is kept between calls, so each edit
	 * works only on these local views and the captured vehicle.
	 */
	protected void showEditDialog(final Vehicle vehicle) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.add_edit_vehicle_dialog, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText("编辑车牌号");
		final TextView tv_vehicle_no = (TextView) view.findViewById(R.id.tv_vehicle_no);
		final EditText et_cph = (EditText) view.findViewById(R.id.et_cph);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_save = (TextView) view.findViewById(R.id.tv_confirm);
		// For a stored plate such as "A12345", the prefix view gets "A" and the input gets "12345"
		// with the cursor at its end; an empty or null plate leaves both views as the layout
		// defines them.
		if(!StringUtils.isEmpty(vehicle.car_no) && vehicle.car_no.length()>0){
			et_cph.setText(vehicle.car_no.substring(1));
			Selection.setSelection(et_cph.getText(), et_cph.getText().length());
			tv_vehicle_no.setText(vehicle.car_no.substring(0,1));
		}
		// show() returns the displayed dialog, which the cancel and save listeners close.
		final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).show();
		
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		tv_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty input only shows a message and keeps the dialog open. The unchanged
				// check compares the prefix plus the raw input with the stored plate, so typed
				// spaces count as a change. Only a different value is sent, after the dialog
				// closes and the keyboard is hidden.
				if(StringUtils.isEmpty(et_cph.getText().toString())){
					UIHelper.showMessage(mContext, "请输入车牌号", true);
				}else if((tv_vehicle_no.getText().toString()+et_cph.getText().toString()).equals(vehicle.car_no)){
					dialog.dismiss();
				}else{
					dialog.dismiss();
					SoftInputManageUtil.hiddenSoftInput(mContext);
					// replaceAll applies only to the input text, because the method call binds
					// before the concatenation; for prefix "A" and input "12 34" the plate passed
					// on is "A1234".
					save(vehicle,tv_vehicle_no.getText().toString()+et_cph.getText().toString().replaceAll(" ", ""));
				}
			}
		});
		
		tv_vehicle_no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopupWindow(v,tv_vehicle_no);
			}
		});
	}
	
	//底部弹出popwindow
	private void showPopupWindow(View v, final TextView tv) {
		// A full-screen popup anchored at the bottom. Its grid lists the string-array resource of
		// prefixes, and tapping one writes it into the given TextView and closes the popup.
		final PopupWindow window = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		View view = View.inflate(mContext, R.layout.cz_vehicle_popup, null);
		window.setBackgroundDrawable(new ColorDrawable());
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setContentView(view);
		if (!window.isShowing()) {
			window.showAtLocation(v, Gravity.BOTTOM, 0, 0);
		}
		GridView gView = (GridView) view.findViewById(R.id.gv);
		final String[] datas = mContext.getResources().getStringArray(R.array.province_abbreviation);
		VehicleNoAdapter adapter = new VehicleNoAdapter(mContext,datas);
		gView.setAdapter(adapter);
		gView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				tv.setText(datas[position]);
				window.dismiss();
			}
		});
	}
	
	/**
	 * onStart shows the progress dialog, and success and failure both dismiss it. Code "00000"
	 * posts the event and then shows the server message. Any other code shows the message in a
	 * dialog the user must close, and a request failure shows the failure text.
	 */
	protected void save(final Vehicle vehicle, final String cph) {
		HandlerListener handler = new HandlerListener() {

			@Override
			public void onSuccess(ResponseObj response) {
				pDialog.dismiss();
				if("00000".equals(response.code)){
					EventBusBean eventBusBean = new EventBusBean(VehicleManageActivity.class);
					EventBus.getDefault().post(eventBusBean);
					UIHelper.showMessage(mContext,response.message, true);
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
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", vehicle.id);
		// The plate is sent uppercased, so prefix "A" with input "b12c" is sent as "AB12C".
		params.addBodyParameter("carCode", cph.toUpperCase());
		params.addBodyParameter("userid", AppContext.getInstance().currentUser().userId);
		params.addBodyParameter("userName", AppContext.getInstance().currentUser().contactname);
		
		mContext.sendRequest(HttpRequest.HttpMethod.POST,
				"https://www.harbor-services.example/api/container/web/export/export/carinfo/editCarInfo.do",
				params, handler,true);
	}

	static class ViewHolder {
		@ViewInject(R.id.tv_cph) TextView tv_cph;
		@ViewInject(R.id.tv_edit) TextView tv_edit;
		@ViewInject(R.id.tv_time) TextView tv_time;

		public ViewHolder(View v) {
			ViewUtils.inject(this, v);
		}
	}
}
