/*
 * Shows one container record in a dialog-sized window. onCreate inflates the layout, binds the
 * annotated TextViews, sizes the window, then fills each view from the serialized record passed
 * under the "detail" extra. Any exception while filling is caught and reported as one message, so
 * views set before the failure keep their text.
 */
package com.velvabex.qdg_container;

import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.valrara.bean.ValueChildInfo;
import com.framework.core.base.BaseActivity;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;

import java.util.Date;

/**
 * 公共信息查询详情
 */
public class PublicQueryDetailActivity extends BaseActivity {
	/**TextView*/
	@ViewInject(R.id.tv_xh)
	TextView tv_xh;
	@ViewInject(R.id.tv_fkcz)
	TextView tv_fkcz;
	@ViewInject(R.id.tv_xsgs)
	TextView tv_xsgs;
	@ViewInject(R.id.tv_mxsysm)
	TextView tv_mfxsq;
	@ViewInject(R.id.tv_xxcc)
	TextView tv_xxcc;
	@ViewInject(R.id.tv_txzt)
	TextView tv_txzt;
	@ViewInject(R.id.tv_czsxsj)
	TextView tv_czsxsj;
	@ViewInject(R.id.tv_czqrzt)
	TextView tv_czqrzt;
	@ViewInject(R.id.tv_sjqrzt)
	TextView tv_sjqrzt;
	@ViewInject(R.id.tv_fkxx)
	TextView tv_driver;
	@ViewInject(R.id.tv_czqrsj)
	TextView tv_czqrsj;
	@ViewInject(R.id.tv_sjqrsj)
	TextView tv_sjqrsj;
	@ViewInject(R.id.tv_sfkd)
	TextView tv_sfkd;
	@ViewInject(R.id.tv_yjzt)
	TextView tv_yjzt;
	@ViewInject(R.id.tv_yjsjh)
	TextView tv_yjsjh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_query_detail);
		// Injection must run after setContentView so the annotated fields are found in the
		// inflated layout; before that they stay null.
		ViewUtils.inject(this);
		setWindowAttr();
		// Filling happens after the window is sized, so a failure here still leaves a correctly
		// sized window with the message shown.
		try{
			initData();
		}catch (Exception e){
			showMessage("存在异常数据");
		}
	}

	private void initData() {
		// If the extra is missing, info is null, and the first field read throws into the catch in
		// onCreate.
		ValueChildInfo info = (ValueChildInfo) getIntent().getSerializableExtra("detail");
		tv_xh.setText(StringUtils.valueOf(info.containerNo));
		tv_fkcz.setText(StringUtils.valueOf(info.placeOfReturn));
		tv_xsgs.setText(StringUtils.valueOf(info.containerUser));
		tv_mfxsq.setText(StringUtils.valueOf(info.freeTimePeriod));
		// Size comes before type, so "40" and "GP" give "40GP"; when both are empty the view keeps
		// its layout text.
		if(StringUtils.isNotEmpty(info.containerType)||StringUtils.isNotEmpty(info.containerSize)){
			tv_xxcc.setText(StringUtils.valueOf(info.containerSize)+StringUtils.valueOf(info.containerType));
		}
		tv_txzt.setText(info.getPickUpFlag());
		// Times are epoch milliseconds, and zero or less means no time, so the view is left unset.
		if(info.emptyReturnTime>0){
			String strTime = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(info.emptyReturnTime));
			tv_czsxsj.setText(strTime);
		}
		tv_czqrzt.setText(info.getStationConfirmFlag());
		tv_sjqrzt.setText(info.getDriverConfirmFlag());
		tv_driver.setText(info.splitJointReturnInfo());
		if(info.stationConfirmTime>0){
			String strTime = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(info.stationConfirmTime));
			tv_czqrsj.setText(strTime);
		}
		if(info.driverConfirmTime>0){
			String strTime = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(info.driverConfirmTime));
			tv_sjqrsj.setText(strTime);
		}
		tv_sfkd.setText(StringUtils.valueOf(info.getSeizureFlag()));
		tv_yjzt.setText(StringUtils.valueOf(info.getStationEmergFlag()));
		tv_yjsjh.setText(StringUtils.valueOf(info.emergDriverTel));
	}



	/**
	 * 设置窗口属性
	 */
	private void setWindowAttr() {
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The window takes 95% of the display width and 65% of the height, truncated to int; a
		// 1080x1920 display gives 1026x1248.
		p.width = (int) (d.getWidth() * 0.95);
		p.height = (int) (d.getHeight() * 0.65);
		p.alpha = 1.0f;
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER);
	}
}
