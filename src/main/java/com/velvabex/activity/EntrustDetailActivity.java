/*
 * Shows the details of an entrusted container pickup record, passed in as a serialized
 * ChildTidanInfo under the intent extra "detail", on a read-only screen. onCreate sets the layout,
 * binds the annotated TextView and LinearLayout fields, and then calls initData. initData copies
 * the record's fields into those views and turns timestamp strings into "yyyy-MM-dd HH:mm" text.
 * It then picks one of two layouts for the entrust section based on the logged-in user's type. Any
 * exception during filling is caught in onCreate, which shows one error message.
 */
package com.velvabex.activity;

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
import com.velvabex.bean.NextAppointInfo;
import com.velvabex.bean.SuperiorAppointInfo;
import com.velvabex.qdg_container.R;

import java.util.Date;

public class EntrustDetailActivity extends BaseActivity {

    /** 提箱码 */
    @ViewInject(R.id.tv_tixiangma) TextView txm;
    /** 出场时间 */@ViewInject(R.id.tv_outgate_time)  TextView tv_outgate_time;
    /** 到场时间 */@ViewInject(R.id.tv_arrive_time)  TextView tv_arrive_time;
    /** 实际到达时间 */@ViewInject(R.id.tv_real_arrive_time)  TextView tv_real_arrive_time;
    /** 回站地 */@ViewInject(R.id.tv_back_station)  TextView tv_back_station;
    /** 提箱码生成时间 */@ViewInject(R.id.tv_txm_birthtime)  TextView tv_txm_birthtime;
    /** 进码头时间 */@ViewInject(R.id.tv_intogate_time)  TextView tv_intogate_time;
    /** 发货单位 */@ViewInject(R.id.tv_delivery_company)  TextView tv_delivery_company;
    /** 发货单位地址 */@ViewInject(R.id.tv_delivery_address)  TextView tv_delivery_address;
    /** 发货备注 */@ViewInject(R.id.tv_delivery_remark)  TextView tv_delivery_remark;
    /** 联系人 */@ViewInject(R.id.tv_contact)  TextView tv_contact;
    /** 联系电话 */@ViewInject(R.id.tv_contact_phone)  TextView tv_contact_phone;
    /** 提箱数量 */@ViewInject(R.id.tv_tx_num)  TextView tv_tx_num;
    /** 提单号 */@ViewInject(R.id.tv_tdh)  TextView tv_tdh;
    /** 箱号 */@ViewInject(R.id.tv_xh)  TextView tv_xh;
    /** 箱型尺寸 */@ViewInject(R.id.tv_xxcc)  TextView tv_xxcc;
    /** 提单号2 */@ViewInject(R.id.tv_tdh2)  TextView tv_tdh2;
    /** 箱号2 */@ViewInject(R.id.tv_xh2)  TextView tv_xh2;
    /** 箱型尺寸2 */@ViewInject(R.id.tv_xxcc2)  TextView tv_xxcc2;
    /**
     * tv_cm, tv_hc and tv_kz show the cm, hc and kz fields of the record unchanged, through
     * StringUtils.valueOf.
     */
    @ViewInject(R.id.tv_cm)  TextView tv_cm;
    @ViewInject(R.id.tv_hc)  TextView tv_hc;
    @ViewInject(R.id.tv_kz)  TextView tv_kz;

    /** 任务状态 */@ViewInject(R.id.tv_task_state)  TextView tv_task_state;
    /** 委托企业 */@ViewInject(R.id.tv_entrust_fleet)  TextView tv_entrust_fleet;
    /** 委托人 */@ViewInject(R.id.tv_entrust_person)  TextView tv_entrust_person;
    /** 委托时间 */@ViewInject(R.id.tv_entrust_time)  TextView tv_entrust_time;

    /** 上级委托公司 */@ViewInject(R.id.ll_sjwtdw)  LinearLayout ll_sjwtdw;
    /** 上级委托单位 */@ViewInject(R.id.tv_sjwtdw) TextView tv_sjwtdw;
    /** 上级委托人 */@ViewInject(R.id.ll_sjwtr)  LinearLayout ll_sjwtr;
    /** 上级委托人 */@ViewInject(R.id.tv_sjwtr) TextView tv_sjwtr;
    /** 上级委托时间 */@ViewInject(R.id.ll_sjwtsj)  LinearLayout ll_sjwtsj;
    /** 上级委托时间 */@ViewInject(R.id.tv_sjwtsj) TextView tv_sjwtsj;

    /**
     * Set once in initData from the intent extra and read by the rest of that method.
     */
    private ChildTidanInfo tidanInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fleet_entrust_detail_dialog);
        setActionBar("已委托详情");
        ViewUtils.inject(this);
        // Any exception thrown here stops filling partway, so the views set before the failure
        // keep their values and the rest keep their layout defaults. Examples are a missing extra,
        // a non-numeric timestamp or a null user type.
        try {
            initData();
        } catch (Exception e) {
            showMessage("数据产生异常!");
        }
    }

    private void initData() {
        // If the "detail" extra is absent, this is null and the next line throws, which onCreate
        // catches.
        this.tidanInfo = (ChildTidanInfo) getIntent().getSerializableExtra("detail");
        txm.setText(StringUtils.valueOf(this.tidanInfo.ic));

        // Timestamps arrive as strings of epoch milliseconds, so "86400000" becomes a Date one day
        // after the epoch before formatting. An empty value leaves the view as the layout defines
        // it.
        if(StringUtils.isNotEmpty(this.tidanInfo.dcsj1)){
            tv_arrive_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm",new Date(Long.parseLong(this.tidanInfo.dcsj1))));
        }
        if(StringUtils.isNotEmpty(this.tidanInfo.ddsj1)) {
            tv_real_arrive_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm",new Date(Long.parseLong(this.tidanInfo.ddsj1))));
        }
        tv_back_station.setText(StringUtils.valueOf(this.tidanInfo.czdm1));
        if(StringUtils.isNotEmpty(this.tidanInfo.lrsj)) {
            tv_txm_birthtime.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(Long.parseLong(this.tidanInfo.lrsj))));
        }



        // Unlike the other timestamps, this one also needs a positive value, so "0" leaves the
        // view blank instead of showing the epoch date.
        if(StringUtils.isNotEmpty(this.tidanInfo.kcrgsj)&&Long.parseLong(this.tidanInfo.kcrgsj)>0){
            tv_intogate_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(Long.parseLong(this.tidanInfo.kcrgsj))));
        }
        if(StringUtils.isNotEmpty(this.tidanInfo.kccgsj)) {
            tv_outgate_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm", new Date(Long.parseLong(this.tidanInfo.kccgsj))));
        }
        tv_delivery_company.setText(StringUtils.valueOf(this.tidanInfo.shdw1));
        tv_delivery_address.setText(StringUtils.valueOf(this.tidanInfo.shdz1));
        tv_delivery_remark.setText(StringUtils.valueOf(this.tidanInfo.shbz1));
        tv_contact.setText(StringUtils.valueOf(this.tidanInfo.shlxr1));
        tv_contact_phone.setText(StringUtils.valueOf(this.tidanInfo.shlxdh1));
        // Uses String.valueOf rather than StringUtils.valueOf, so the text follows Java's own
        // conversion of txsl.
        tv_tx_num.setText(String.valueOf(this.tidanInfo.txsl));
        tv_tdh.setText(StringUtils.valueOf(this.tidanInfo.tdh));
        tv_xh.setText(StringUtils.valueOf(this.tidanInfo.xh));
        // Size and type are joined with no separator, so cc "40" and xx "HC" show as "40HC".
        tv_xxcc.setText(StringUtils.valueOf(this.tidanInfo.cc) + StringUtils.valueOf(this.tidanInfo.xx));

        tv_tdh2.setText(StringUtils.valueOf(this.tidanInfo.tdh2));
        tv_xh2.setText(StringUtils.valueOf(this.tidanInfo.xh2));
        tv_xxcc2.setText(StringUtils.valueOf(this.tidanInfo.cc2) + StringUtils.valueOf(this.tidanInfo.xx2));

        tv_cm.setText(StringUtils.valueOf(this.tidanInfo.cm));
        tv_hc.setText(StringUtils.valueOf(this.tidanInfo.hc));
        tv_kz.setText(StringUtils.valueOf(this.tidanInfo.kz));

        // Switching on a null type throws NullPointerException, which the catch in onCreate
        // handles. The user's type is role text: a fleet (车队) reads as "2", a cargo agent (货代) as
        // "3"; any other type leaves the task state, the entrust fields and the superior rows as the
        // layout defines them.
        String type = AppContext.getInstance().currentUser().type;
        switch (type.contains("车队") ? "2" : type.contains("货代") ? "3" : type){
            case "2":
            // "8" is reached only when the user type is literally "8", because type text
            // containing 车队 has already been turned into "2".
            case "8":
                // For these users, a "未委托" status keeps the layout's own text instead of being
                // shown.
                if(!"未委托".equals(this.tidanInfo.rwzt1)) {
                    tv_task_state.setText(StringUtils.valueOf(this.tidanInfo.rwzt1));
                }

                // These users see the superior entrust rows, filled from the appointRecord JSON of
                // the record.
                ll_sjwtdw.setVisibility(View.VISIBLE);
                ll_sjwtr.setVisibility(View.VISIBLE);
                ll_sjwtsj.setVisibility(View.VISIBLE);

                SuperiorAppointInfo appointInfo = JsonUtils.fromJson(this.tidanInfo.appointRecord,SuperiorAppointInfo.class);
                tv_sjwtdw.setText(StringUtils.valueOf(appointInfo.wtrqydm));
                tv_sjwtr.setText(StringUtils.valueOf(appointInfo.wtrid));
                if(StringUtils.isNotEmpty(appointInfo.wtsj)){
                    tv_sjwtsj.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm",new Date(Long.parseLong(appointInfo.wtsj))));
                }

                // The entrust section here describes the next, downstream entrust. So the company
                // shown is bwtrqydm from nextAppoint, not a field of the record itself.
                NextAppointInfo nextAppointInfo = JsonUtils.fromJson(this.tidanInfo.nextAppoint, NextAppointInfo.class);
                if(StringUtils.isNotEmpty(nextAppointInfo.wtsj)) {
                    tv_entrust_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm",new Date(Long.parseLong(nextAppointInfo.wtsj))));
                }
                tv_entrust_fleet.setText(StringUtils.valueOf(nextAppointInfo.bwtrqydm));
                tv_entrust_person.setText(StringUtils.valueOf(nextAppointInfo.wtrid));
                break;
            // Cargo agents see the status whatever its value, have the superior rows hidden, and
            // get the entrust time, company and person directly from the record's zxwtsj, zxwtqy
            // and wtr fields.
            case "3":
                tv_task_state.setText(StringUtils.valueOf(this.tidanInfo.rwzt1));

                ll_sjwtdw.setVisibility(View.GONE);
                ll_sjwtr.setVisibility(View.GONE);
                ll_sjwtsj.setVisibility(View.GONE);

                if (StringUtils.isNotEmpty(this.tidanInfo.zxwtsj))
                    tv_entrust_time.setText(DateUtils.formatDate("yyyy-MM-dd HH:mm",new Date(Long.parseLong(this.tidanInfo.zxwtsj))));
                tv_entrust_fleet.setText(StringUtils.valueOf(this.tidanInfo.zxwtqy));
                tv_entrust_person.setText(StringUtils.valueOf(this.tidanInfo.wtr));
                break;

        }

    }
}
