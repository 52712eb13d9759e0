/*
 * Shows a read-only detail screen for one assigned pickup record handed over in the launching
 * intent. onCreate inflates the layout, binds the annotated view fields through ViewUtils, then
 * initData copies the record's fields into those views, formatting millisecond timestamp strings
 * with the pattern "yyyy-MM-dd HH:mm" and switching optional rows on or off. Which extra rows
 * appear depends on the record itself (a yic value, the "拒提" status) and on the current user's
 * type from AppContext. An exception thrown while filling is caught in onCreate and reported with
 * a message.
 */
package com.velvabex.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.framework.core.AppContext;
import com.framework.core.base.BaseActivity;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.JsonUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.bean.ChildTidanInfo;
import com.velvabex.bean.SuperiorAppointInfo;
import com.velvabex.qdg_container.R;

import java.util.Date;

public class AssignDetailActivity extends BaseActivity{

	/**
	 * Row containers whose visibility initData switches per record or per user type; the matching
	 * tv_ fields below hold the values shown inside them.
	 */
	@ViewInject(R.id.ll_refuse_person)
	LinearLayout ll_refuse_person;
	@ViewInject(R.id.ll_refuse_time)
	LinearLayout ll_refuse_time;
	@ViewInject(R.id.ll_yic)
	LinearLayout ll_yic;
	@ViewInject(R.id.ll_sjwtdw)
	LinearLayout ll_sjwtdw;
	@ViewInject(R.id.ll_sjwtr)
	LinearLayout ll_sjwtr;
	@ViewInject(R.id.ll_sjwtsj)
	LinearLayout ll_sjwtsj;

	/**
	 * txm shows the code value itself, while tv_txm is the label beside it, whose text initData
	 * replaces when a yic value exists.
	 */
	@ViewInject(R.id.tv_tixiangma)
	TextView txm;
	@ViewInject(R.id.tv_txm)
	TextView tv_txm;
	@ViewInject(R.id.tv_yic)
	TextView tv_yic;
	@ViewInject(R.id.tv_task_state)
	TextView tv_task_state;
	@ViewInject(R.id.tv_refuse_person)
	TextView tv_refuse_person;
	@ViewInject(R.id.tv_refuse_time)
	TextView tv_refuse_time;
	@ViewInject(R.id.tv_price)
	TextView tv_price;
	@ViewInject(R.id.tv_arrive_time)
	TextView tv_arrive_time;
	@ViewInject(R.id.tv_real_arrive_time)
	TextView tv_real_arrive_time;
	@ViewInject(R.id.tv_assign_time)
	TextView tv_assign_time;
	@ViewInject(R.id.tv_assign_driver)
	TextView tv_assign_driver;
	@ViewInject(R.id.tv_assign_person)
	TextView tv_assign_person;
	@ViewInject(R.id.tv_vehicle_no)
	TextView tv_vehicle_no;
	@ViewInject(R.id.tv_back_station)
	TextView tv_back_station;
	@ViewInject(R.id.tv_txm_birthtime)
	TextView tv_txm_birthtime;
	@ViewInject(R.id.tv_intogate_time)
	TextView tv_intogate_time;
	@ViewInject(R.id.tv_outgate_time)
	TextView tv_outgate_time;
	@ViewInject(R.id.tv_delivery_company)
	TextView tv_delivery_company;
	@ViewInject(R.id.tv_delivery_address)
	TextView tv_delivery_address;
	@ViewInject(R.id.tv_delivery_remark)
	TextView tv_delivery_remark;
	@ViewInject(R.id.tv_contact)
	TextView tv_contact;
	@ViewInject(R.id.tv_contact_phone)
	TextView tv_contact_phone;
	@ViewInject(R.id.tv_tx_num)
	TextView tv_tx_num;
	@ViewInject(R.id.tv_tdh)
	TextView tv_tdh;
	@ViewInject(R.id.tv_xh)
	TextView tv_xh;
	@ViewInject(R.id.tv_xxcc)
	TextView tv_xxcc;
	@ViewInject(R.id.tv_tdh2)
	TextView tv_tdh2;
	@ViewInject(R.id.tv_xh2)
	TextView tv_xh2;
	@ViewInject(R.id.tv_xxcc2)
	TextView tv_xxcc2;
	@ViewInject(R.id.tv_cm)
	TextView tv_cm;
	@ViewInject(R.id.tv_hc)
	TextView tv_hc;
	@ViewInject(R.id.tv_kz)
	TextView tv_kz;
	@ViewInject(R.id.tv_sjwtdw)
	TextView tv_sjwtdw;
	@ViewInject(R.id.tv_sjwtr)
	TextView tv_sjwtr;
	@ViewInject(R.id.tv_sjwtsj)
	TextView tv_sjwtsj;


	/**
	 * Set once in initData from the "detail" extra and read only there.
	 */
	private ChildTidanInfo tidanInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fleet_assign_detail_dialog);
		setActionBar("已指派详情");
		// Injection must come after setContentView, because the fields are looked up by id in the
		// inflated layout, and before initData, which writes to them.
		ViewUtils.inject(this);
		// If initData throws partway, for example on a timestamp string that is not a number,
		// views filled before the throw keep their text and the remaining ones stay as the layout
		// defines them.
		try {
			initData();
		}catch (Exception e){
			showMessage("数据产生异常!");
		}
	}

	private void initData() {
		// Expects the launching code to have put a serializable ChildTidanInfo under the key
		// "detail".
		tidanInfo = (ChildTidanInfo) getIntent().getSerializableExtra("detail");
		txm.setText(StringUtils.valueOf(tidanInfo.ic));

		if(StringUtils.isNotEmpty(tidanInfo.yic)){
			ll_yic.setVisibility(View.VISIBLE);
			tv_yic.setText(StringUtils.valueOf(tidanInfo.yic));
			// The label changes only when yic is non-empty; otherwise ll_yic and the label keep
			// their layout state.
			tv_txm.setText("提箱码(闸口自动补码)");
		}

		tv_task_state.setText(StringUtils.valueOf(tidanInfo.rwzt1));
		if("拒提".equals(tidanInfo.rwzt1)){
			tv_task_state.setTextColor(Color.RED);
			ll_refuse_person.setVisibility(View.VISIBLE);
			ll_refuse_time.setVisibility(View.VISIBLE);
			tv_refuse_person.setText(StringUtils.valueOf(tidanInfo.jtr));
			// Only this field and kcrgsj must also be positive, so "0" leaves the refuse time
			// blank; a "0" in the other time fields is still formatted, giving the 1970 epoch
			// instant.
			if( StringUtils.isNotEmpty(tidanInfo.jtsj) && Long.parseLong(tidanInfo.jtsj) > 0) {
				tv_refuse_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(Long.parseLong(tidanInfo.jtsj))));
			}
		}
		tv_price.setText(StringUtils.valueOf(tidanInfo.price));
		if(StringUtils.isNotEmpty(tidanInfo.dcsj1)) {
			// Timestamps are epoch milliseconds held as strings, e.g. "86400000" becomes a Date
			// one day after the epoch before formatting.
			tv_arrive_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(Long.parseLong(tidanInfo.dcsj1))));
		}
		if(StringUtils.isNotEmpty(tidanInfo.ddsj1)) {
			tv_real_arrive_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(Long.parseLong(tidanInfo.ddsj1))));
		}
		if(StringUtils.isNotEmpty(tidanInfo.zpsjsj)) {
			tv_assign_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(Long.parseLong(tidanInfo.zpsjsj))));
		}
		tv_assign_driver.setText(StringUtils.valueOf(tidanInfo.sjsfzh));
		tv_assign_person.setText(StringUtils.valueOf(tidanInfo.zpr));
		tv_vehicle_no.setText(StringUtils.valueOf(tidanInfo.zpcph));
		tv_back_station.setText(StringUtils.valueOf(tidanInfo.czdm1));
		if(StringUtils.isNotEmpty(tidanInfo.lrsj)) {
			tv_txm_birthtime.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(Long.parseLong(tidanInfo.lrsj))));
		}
		if(StringUtils.isNotEmpty(tidanInfo.kcrgsj)
				&& Long.parseLong(tidanInfo.kcrgsj) > 0) {
			tv_intogate_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(Long.parseLong(tidanInfo.kcrgsj))));
		}
		if(StringUtils.isNotEmpty(tidanInfo.kccgsj)) {
			tv_outgate_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(Long.parseLong(tidanInfo.kccgsj))));
		}

		tv_delivery_company.setText(StringUtils.valueOf(tidanInfo.shdw1));
		tv_delivery_address.setText(StringUtils.valueOf(tidanInfo.shdz1));
		tv_delivery_remark.setText(StringUtils.valueOf(tidanInfo.shbz1));
		tv_contact.setText(StringUtils.valueOf(tidanInfo.shlxr1));
		tv_contact_phone.setText(StringUtils.valueOf(tidanInfo.shlxdh1));
		tv_tx_num.setText(String.valueOf(tidanInfo.txsl));
		tv_tdh.setText(StringUtils.valueOf(tidanInfo.tdh));
		tv_xh.setText(StringUtils.valueOf(tidanInfo.xh));
		// Joined with no separator, cc first: cc "A" and xx "B" show as "AB"; tv_xxcc2 below does
		// the same for the second set.
		tv_xxcc.setText(StringUtils.valueOf(tidanInfo.cc) + StringUtils.valueOf(tidanInfo.xx));
		tv_tdh2.setText(StringUtils.valueOf(tidanInfo.tdh2));
		tv_xh2.setText(StringUtils.valueOf(tidanInfo.xh2));
		tv_xxcc2.setText(StringUtils.valueOf(tidanInfo.cc2) + StringUtils.valueOf(tidanInfo.xx2));
		tv_cm.setText(StringUtils.valueOf(tidanInfo.cm));
		tv_hc.setText(StringUtils.valueOf(tidanInfo.hc));
		tv_kz.setText(StringUtils.valueOf(tidanInfo.kz));

		// user types "2" and "8" see the superior appointment record, "3" does not; the type is
		// role text: a fleet (车队) reads as "2", a cargo agent (货代) as "3"
		String type = AppContext.getInstance().currentUser().type;
		// The "车队" test runs before "货代", so a type containing both maps to "2"; any other text is
		// used as-is, and a value matching no case leaves the three superior rows at their layout
		// visibility.
		switch (type.contains("车队") ? "2" : type.contains("货代") ? "3" : type) {
			case "2":
				ll_sjwtdw.setVisibility(View.VISIBLE);
				ll_sjwtr.setVisibility(View.VISIBLE);
				ll_sjwtsj.setVisibility(View.VISIBLE);
				// appointRecord is JSON text parsed into SuperiorAppointInfo; the "8" case below
				// repeats this same fill with its own variable.
				SuperiorAppointInfo appointInfo = JsonUtils.fromJson(tidanInfo.appointRecord,SuperiorAppointInfo.class);
				tv_sjwtdw.setText(StringUtils.valueOf(appointInfo.wtrqydm));
				tv_sjwtr.setText(StringUtils.valueOf(appointInfo.wtrid));
				if(StringUtils.isNotEmpty(appointInfo.wtsj)) {
					tv_sjwtsj.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(Long.parseLong(appointInfo.wtsj))));
				}
				break;
				case "8":
				ll_sjwtdw.setVisibility(View.VISIBLE);
				ll_sjwtr.setVisibility(View.VISIBLE);
				ll_sjwtsj.setVisibility(View.VISIBLE);
				SuperiorAppointInfo appointInfo2 = JsonUtils.fromJson(tidanInfo.appointRecord,SuperiorAppointInfo.class);
				tv_sjwtdw.setText(StringUtils.valueOf(appointInfo2.wtrqydm));
				tv_sjwtr.setText(StringUtils.valueOf(appointInfo2.wtrid));
				if(StringUtils.isNotEmpty(appointInfo2.wtsj)) {
					tv_sjwtsj.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(Long.parseLong(appointInfo2.wtsj))));
				}
				break;

			case "3":
				// Hidden explicitly rather than left to the layout, so these rows never show for
				// this user type.
				ll_sjwtdw.setVisibility(View.GONE);
				ll_sjwtr.setVisibility(View.GONE);
				ll_sjwtsj.setVisibility(View.GONE);
				break;
		}
	}


}
