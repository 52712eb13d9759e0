/*
 * Shows the detail screen for an approved vehicle, reading the JyCarOutApprove passed in the
 * intent under the key jy_car_out_app_rove.
 */
package com.velvabex.activity;

import android.os.Bundle;

import com.framework.core.base.BaseActivity;
import com.framework.xutils.ViewUtils;
import com.velvabex.bean.JyCarOutApprove;
import com.velvabex.qdg_container.R;

public class LogoutReviewDoneDetailActivity extends BaseActivity {

	private JyCarOutApprove jyCarOutApprove;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_elecreviewing_detail);
		setActionBar("审核通过车辆详情");
		ViewUtils.inject(this);
		// Any exception from init is caught and shown as a generic data-error message.
		try {
			init();
		} catch (Exception e) {
			showMessage("数据产生异常!");
		}
	}

	private void init() {
		jyCarOutApprove = (JyCarOutApprove) getIntent().getSerializableExtra(
				"jy_car_out_app_rove");

	}
}
