/*
 * Shows one booking history record, passed in the launching Intent as the serializable extra
 * "bespeaked", as a read-only detail page. onCreate inflates the layout, binds the annotated views
 * through ViewUtils.inject and then calls loadDataToView. That method copies the record's fields
 * into text views and switches row groups between VISIBLE and GONE according to rev_state,
 * box_count and which timestamps are set. Any exception raised during that copy is caught in
 * onCreate and reported as a message, so views filled before the failure keep their values.
 */
package com.galmetor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmetor.bean.Bespeaked;
import com.framework.core.base.BaseActivity;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.StringUtils;
import com.framework.core.utils.UIHelper;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.qdg_container.R;

import java.util.Date;

public class BespeakHistoryDetailActivity extends BaseActivity {
	@ViewInject(R.id.tv_slh)
	TextView tv_slh;// 受理号

	@ViewInject(R.id.tv_cm)
	TextView tv_cm;// 船名

	@ViewInject(R.id.tv_hc)
	TextView tv_hc;// 航次

	@ViewInject(R.id.tv_tdh)
	TextView tv_tdh;// 提单号

	@ViewInject(R.id.tv_cph)
	TextView tv_cph;// 车牌号

	@ViewInject(R.id.tv_xl)
	TextView tv_xl;// 箱量

	@ViewInject(R.id.ll_size_type1)
	LinearLayout ll_size_type1;// 箱型区域

	@ViewInject(R.id.tv_xxcc)
	TextView tv_xxcc;// 箱型尺寸(型重)

	@ViewInject(R.id.tv_sfzdxx)
	TextView tv_sfzdxx;// 是否自定箱型

	@ViewInject(R.id.ll_xh)
	LinearLayout ll_xh;// 箱号区域

	@ViewInject(R.id.tv_xh)
	TextView tv_xh;// 箱号

	@ViewInject(R.id.ll_kxfc)
	LinearLayout ll_kxfc;// 可选范畴区域

	@ViewInject(R.id.tv_sfkxfc)
	TextView tv_sfkxfc;// 是否可选范畴

	@ViewInject(R.id.ll_size_type2)
	LinearLayout ll_size_type2;// 箱型区域

	@ViewInject(R.id.tv_xxcc2)
	TextView tv_xxcc2;// 箱型尺寸(型重)

	@ViewInject(R.id.tv_sfzdxx2)
	TextView tv_sfzdxx2;// 是否自定箱型

	@ViewInject(R.id.ll_xh2)
	LinearLayout ll_xh2;// 箱号区域

	@ViewInject(R.id.tv_xh2)
	TextView tv_xh2;// 箱号

	@ViewInject(R.id.ll_kxfc2)
	LinearLayout ll_kxfc2;// 可选范畴区域

	@ViewInject(R.id.tv_sfkxfc2)
	TextView tv_sfkxfc2;// 是否可选范畴

	@ViewInject(R.id.tv_tkxsj)
	TextView tv_tkxsj;// 提空箱时间

	@ViewInject(R.id.ll_zxhcsj)
	LinearLayout ll_zxhcsj2;// 过磅时间2

	@ViewInject(R.id.ll_zxhcsj1)
	LinearLayout ll_zxhcsj1;// 过磅时间1

	@ViewInject(R.id.tv_zxhcsj)
	TextView tv_zxhcsj;// 运至货场时间

	@ViewInject(R.id.tv_zxhcsj2)
	TextView tv_zxhcsj2;// 运至货场时间2

	@ViewInject(R.id.tv_tkxdd)
	TextView tv_tkxdd;// 提空箱地点

	@ViewInject(R.id.tv_zxhcdd)
	TextView tv_zxhcdd;// 运至货场地点

	@ViewInject(R.id.ll_yy)
	LinearLayout ll_yy;// 取消预约原因

	@ViewInject(R.id.ll)
	LinearLayout ll;// 取消预约时间

	@ViewInject(R.id.tv_qxyysj)
	TextView tv_qxyysj;// 取消预约时间

	@ViewInject(R.id.tv_qxyyyy)
	TextView tv_qxyyyy;// 取消预约原因

	@ViewInject(R.id.tv_yyzt)
	TextView tv_yyzt;// 预约状态

	@ViewInject(R.id.tv_yysj)
	TextView tv_yysj;// 预约时间

	@ViewInject(R.id.tv_jgmt)
	TextView tv_jgmt;// 进港门点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bespeak_history_detail_new);
		setActionBar("预约历史详情");
		// ViewUtils.inject must run after setContentView, because the @ViewInject fields are
		// looked up in the inflated layout; until then every bound field is null.
		ViewUtils.inject(this);

		// A missing extra gives null, which loadDataToView treats as nothing to show, leaving the
		// layout as inflated.
		Bespeaked bespeaked = (Bespeaked) getIntent().getSerializableExtra("bespeaked");
		// The catch covers failures such as a box_count that is not a plain integer, which
		// Integer.parseInt rejects with NumberFormatException partway through the copy.
		try {
			loadDataToView(bespeaked);
		} catch (Exception e) {
			UIHelper.showMessage(BespeakHistoryDetailActivity.this, "存在异常数据");
		}
	}

	/**
	 * 将数据加载到页面
	 * 
	 * @param bespeaked
	 */
	private void loadDataToView(Bespeaked bespeaked) {
		if (bespeaked != null) {
			tv_slh.setText(StringUtils.valueOf(bespeaked.slh));
			tv_cm.setText(StringUtils.valueOf(bespeaked.cn_ship_name));
			tv_hc.setText(StringUtils.valueOf(bespeaked.voyage));
			tv_tdh.setText(StringUtils.valueOf(bespeaked.tdh));
			tv_cph.setText(StringUtils.valueOf(bespeaked.car_num));
			tv_xl.setText(StringUtils.valueOf(bespeaked.box_count));
			tv_tkxdd.setText(StringUtils.valueOf(bespeaked.bx_addr));
			tv_zxhcdd.setText(StringUtils.valueOf(bespeaked.resstation));
			tv_yyzt.setText(StringUtils.valueOf(bespeaked.getBespeakStatus()));
			// Only rev_state "3" shows the cancel-time and cancel-reason rows; any other value,
			// including null, hides both. The cancel time stays blank when modify_date is zero or
			// negative.
			if ("3".equals(bespeaked.rev_state)) {
				ll.setVisibility(View.VISIBLE);
				if (bespeaked.modify_date > 0) {
					// Timestamps are epoch milliseconds wrapped in a Date and printed to the
					// second, so the text is always 19 characters long.
					String qx_yysj = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(bespeaked.modify_date));
					tv_qxyysj.setText(qx_yysj);
				}
				ll_yy.setVisibility(View.VISIBLE);
				tv_qxyyyy.setText(StringUtils.valueOf(bespeaked.cancel_resv_reason));
			} else {
				ll.setVisibility(View.GONE);
				ll_yy.setVisibility(View.GONE);
			}

			// 按箱量显示箱型区域
			if (StringUtils.isEmpty(bespeaked.box_count)) {
				ll_size_type1.setVisibility(View.GONE);
				ll_size_type2.setVisibility(View.GONE);
			} else {
				if (Integer.parseInt(bespeaked.box_count) == 1) {
					ll_size_type1.setVisibility(View.VISIBLE);
					ll_size_type2.setVisibility(View.GONE);
					// Size and type are joined with no separator, and Java string concatenation
					// renders a null part as the text "null".
					tv_xxcc.setText(bespeaked.box_size + bespeaked.xx);
					// Only the exact string "0" shows "否"; every other value, null included, shows
					// "是".
					if ("0".equals(bespeaked.is_userbox1)) {
						tv_sfzdxx.setText("否");
					} else {
						tv_sfzdxx.setText("是");
					}
					// The box-number row is only ever made visible here and never hidden, so its
					// starting state comes from the layout.
					if (StringUtils.isNotEmpty(bespeaked.box_no1)) {
						ll_xh.setVisibility(View.VISIBLE);
						tv_xh.setText(bespeaked.box_no1);
					}
				} else if (Integer.parseInt(bespeaked.box_count) == 2) {
					ll_size_type1.setVisibility(View.VISIBLE);
					tv_xxcc.setText(bespeaked.box_size + bespeaked.xx);
					if ("0".equals(bespeaked.is_userbox1)) {
						tv_sfzdxx.setText("否");
					} else {
						tv_sfzdxx.setText("是");
					}
					ll_size_type2.setVisibility(View.VISIBLE);
					tv_xxcc2.setText(bespeaked.box_size2 + bespeaked.xx2);
					if ("0".equals(bespeaked.is_userbox2)) {
						tv_sfzdxx2.setText("否");
					} else {
						tv_sfzdxx2.setText("是");
					}
					if (StringUtils.isNotEmpty(bespeaked.box_no1)) {
						ll_xh.setVisibility(View.VISIBLE);
						tv_xh.setText(bespeaked.box_no1);
					}
					if (StringUtils.isNotEmpty(bespeaked.box_no2)) {
						ll_xh2.setVisibility(View.VISIBLE);
						tv_xh2.setText(bespeaked.box_no2);
					}
				}
			}
			// Each date is written only when its millisecond value is positive; otherwise the view
			// keeps whatever text the layout gives it.
			if (bespeaked.pick_emptbox_date > 0) {
				String pick_emptbox = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(bespeaked.pick_emptbox_date));
				tv_tkxsj.setText(pick_emptbox);
			}
			// Each weighing-time row becomes visible only when its own timestamp is positive, so
			// one can show while the other stays hidden.
			if (bespeaked.pick_weightbox_date > 0) {
				ll_zxhcsj1.setVisibility(View.VISIBLE);
				String pick_weightbox_date = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(bespeaked.pick_weightbox_date));
				tv_zxhcsj.setText(pick_weightbox_date);
			}

			// 过磅时间2
			if (bespeaked.pick_weightbox_date2 > 0) {
				ll_zxhcsj2.setVisibility(View.VISIBLE);
				String pick_weightbox_date = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(bespeaked.pick_weightbox_date2));
				tv_zxhcsj2.setText(pick_weightbox_date);
			}

			if (bespeaked.rev_date > 0) {
				String yysj = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(bespeaked.rev_date));
				tv_yysj.setText(yysj);
			}
			tv_jgmt.setText(StringUtils.valueOf(bespeaked.jgmt));
		}
	}
}
