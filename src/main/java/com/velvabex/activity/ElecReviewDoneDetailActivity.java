/*
 * Shows the read-only details of an approved vehicle record passed in through the intent. onCreate
 * injects the views and then runs init inside a try block. init copies the record's fields into
 * text views, turning codes into labels and timestamps into formatted dates. Any exception in init
 * is reported by a message instead of closing the screen.
 */
package com.velvabex.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.framework.core.base.BaseActivity;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.JyEnoCarApprove;
import com.velvabex.qdg_container.R;

import java.util.Date;

public class ElecReviewDoneDetailActivity extends BaseActivity {

	/**
	 * Read from the serializable extra "jy_eno_car_app_rove"; when it is missing, every view keeps
	 * its layout default.
	 */
	private JyEnoCarApprove jyEnoCarApprove;
	
	@ViewInject(R.id.tv_vehicle_no)
	private TextView tv_vehicle_no;
	@ViewInject(R.id.tv_vehicleframe_no)
	private TextView tv_vehicleframe_no;
	@ViewInject(R.id.tv_plate_no)
	private TextView tv_plate_no;
	@ViewInject(R.id.tv_is_danger)
	private TextView tv_is_danger;
	@ViewInject(R.id.tv_apply_type)
	private TextView tv_apply_type;
	@ViewInject(R.id.tv_apply_time)
	private TextView tv_apply_time;
	
	@ViewInject(R.id.tv_preview_time)
	private TextView tv_preview_time;
	@ViewInject(R.id.tv_power)
	private TextView tv_power;
	@ViewInject(R.id.tv_vehicle_bridge)
	private TextView tv_vehicle_bridge;
	@ViewInject(R.id.tv_vehicle_weight)
	private TextView tv_vehicle_weight;
	@ViewInject(R.id.tv_vehicle_load)
	private TextView tv_vehicle_load;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_elecreview_detail);
		setActionBar("审核通过车辆详情");
		ViewUtils.inject(this);
		// An exception part way through init leaves the later views unfilled, and only the message
		// is shown.
		try {
			init();
		} catch (Exception e) {
			showMessage("数据产生异常!");
		}
	}
	
	private void init() {
		jyEnoCarApprove = (JyEnoCarApprove) this.getIntent().getSerializableExtra("jy_eno_car_app_rove");
		if (jyEnoCarApprove != null) {
			tv_vehicle_no.setText(StringUtils.valueOf(jyEnoCarApprove.carNumber));
			tv_vehicleframe_no.setText(StringUtils.valueOf(jyEnoCarApprove.vin));
			tv_plate_no.setText(StringUtils.valueOf(jyEnoCarApprove.plateNumber));
			// Only the codes "1" and "2" get a label; any other value leaves the apply-type view
			// unchanged.
			if ("1".equals(jyEnoCarApprove.postRegisterType)) {
				tv_apply_type.setText("丢失");
			}else if("2".equals(jyEnoCarApprove.postRegisterType)){
				tv_apply_type.setText("损失或失效 ");
			}
			// The value goes through Date(long) as milliseconds since the epoch and is shown in
			// the form "2020-01-31 08:05:00".
			if (StringUtils.isNotEmpty(jyEnoCarApprove.applyTime+"")) {
				tv_apply_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss",new Date(jyEnoCarApprove.applyTime)));
			}
			// The order time fills the preview-time view in the same format as the apply time.
			if (StringUtils.isNotEmpty(jyEnoCarApprove.orderTime+"")) {
				tv_preview_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm:ss",new Date(jyEnoCarApprove.orderTime)));
			}
			tv_power.setText(StringUtils.valueOf(jyEnoCarApprove.powerNumber));
			tv_vehicle_bridge.setText(StringUtils.valueOf(jyEnoCarApprove.number));
			tv_vehicle_weight.setText(StringUtils.valueOf(jyEnoCarApprove.lightWeight));
			tv_vehicle_load.setText(StringUtils.valueOf(Integer.valueOf(jyEnoCarApprove.vehicleLoad)));
			// Concatenating with "" compares the value as text whatever its type; values other
			// than 1 and 0 leave the view blank.
			if ("1".equals(jyEnoCarApprove.dangerAptitude + "")) {
				tv_is_danger.setText("是");
			}else if("0".equals(jyEnoCarApprove.dangerAptitude + "")) {
				tv_is_danger.setText("否");
			}
		}
	}
	
}
