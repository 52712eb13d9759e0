/*
 * Shows the details screen for a vehicle awaiting review: onCreate sets the layout and bar title,
 * injects views, then reads the vehicle approval record from the launching intent, turning any
 * exception into an on-screen message.
 */
package com.velvabex.activity;

import android.os.Bundle;

import com.framework.core.base.BaseActivity;
import com.framework.xutils.ViewUtils;
import com.velvabex.bean.JyCarOutApprove;
import com.velvabex.qdg_container.R;

/**
 * 待注销详情
 */
public class LogoutReviewingDetailActivity extends BaseActivity {
    private JyCarOutApprove jyCarOutApprove; //厂商注销将要认证的车辆信息
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unactivite_detail);
        setActionBar("待审核车辆详情");
        // Injection runs before init so any annotated views exist before data is read.
        ViewUtils.inject(this);
        try {
            init();
        } catch (Exception e) {
            showMessage("数据产生异常!");
        }
    }

    private void init() {
        jyCarOutApprove = (JyCarOutApprove) getIntent().getSerializableExtra( "jy_car_out_app_rove" );
    }
}
