/*
 * Shows the details of one container from the ValueChildInfo passed under "ValueChildInfo_detail",
 * filling each text view from a bean field or from a getter that turns a flag into display text.
 * If the extra is missing, initData is skipped and the views keep their layout text. There is no
 * exception guard here, unlike the history screen, so anything thrown while binding leaves
 * onCreate.
 */
package com.valrara.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrara.bean.ValueChildInfo;
import com.framework.core.base.BaseActivity;
import com.framework.core.utils.DateUtils;
import com.framework.core.utils.StringUtils;
import com.framework.xutils.ViewUtils;
import com.framework.xutils.view.annotation.ViewInject;
import com.velvabex.qdg_container.R;

import java.util.Date;

/**
 * 箱子 详情
 */
public class DriverEirDetailActivity extends BaseActivity {

    /** 箱号 **/
    @ViewInject(R.id.tv_xh)
    TextView tv_xh;
    /** 提单号 **/
    @ViewInject(R.id.tv_tdh)
    TextView tv_tdh;
    /** 内外贸 **/
    @ViewInject(R.id.tv_nwm)
    TextView tv_nwm;
    /** 中文船名 **/
    @ViewInject(R.id.tv_cname)
    TextView tv_cname;
    /** 英文船名 **/
    @ViewInject(R.id.tv_ename)
    TextView tv_ename;
    /** 进出航次 **/
    @ViewInject(R.id.tv_jkhc)
    TextView tv_jkhc;
    /** 箱型尺寸 **/
    @ViewInject(R.id.tv_xx)
    TextView tv_xx;
    /** 箱属公司 **/
    @ViewInject(R.id.tv_xsgs)
    TextView tv_xsgs;
    /** 车牌号 **/
    @ViewInject(R.id.tv_cph)
    TextView tv_cph;
    /** 是否扣单 **/
    @ViewInject(R.id.tv_iskd)
    TextView tv_iskd;
    /** 箱况 **/
    @ViewInject(R.id.tv_xk)
    TextView tv_xk;
    /** 提箱状态 **/
    @ViewInject(R.id.tv_txzt)
    TextView tv_txzt;
    /** 相关杂费 **/
    @ViewInject(R.id.tv_xxzfy)
    TextView tv_xxzfy;
    /** 车站确认状态 **/
    @ViewInject(R.id.tv_czqrzt)
    TextView tv_czqrzt;
    /** 返空场站 **/
    @ViewInject(R.id.tv_fkcz)
    TextView tv_fkcz;
    /** 返空时间 **/
    @ViewInject(R.id.tv_fksj)
    TextView tv_fksj;
    /** 场站实际收箱时间 **/
    @ViewInject(R.id.tv_czsxsj)
    TextView tv_czsxsj;
    /** 实际收箱场站 **/
    @ViewInject(R.id.tv_sjsxcz)
    TextView tv_sjsxcz;
    /** 免费时资 **/
    @ViewInject(R.id.tv_mxsysm)
    TextView tv_mfxsq;
    /** 滞箱费 **/
    @ViewInject(R.id.tv_emf)
    TextView tv_emf;

    /** 返空 **/
    @ViewInject(R.id.ll_ffed)
    LinearLayout ll_ffed;
    /** 箱子未找到 **/
    @ViewInject(R.id.rl_fleet_empty)
    RelativeLayout rl_fleet_empty;
    /** 网络未连接 **/
    @ViewInject(R.id.rl_fleet_failed)
    RelativeLayout rl_fleet_failed;
    /** 箱子未找到 **/
    @ViewInject(R.id.tv_list_empty)
    TextView tv_list_empty;
    /** 网络未连接 **/
    @ViewInject(R.id.tv_list_failed)
    TextView tv_list_failed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before injection so that each @ViewInject id is found in it.
        setContentView(R.layout.activity_driver_eir_detail);
        setActionBar("返空详情");
        ViewUtils.inject(this);

        // A missing extra gives null here; an extra of some other Serializable type would fail the
        // cast with a ClassCastException.
        ValueChildInfo info = (ValueChildInfo) getIntent().getSerializableExtra("ValueChildInfo_detail");
        // With no container, the screen shows only the unfilled layout.
        if (info != null) {
            initData(info);
        }
    }

    /**
     * 绑定数据
     */
    private void initData(ValueChildInfo info) {
        // 箱号
        tv_xh.setText(info.containerNo);
        // 提单号
        tv_tdh.setText(info.billOfLadingNo);
        // 内外贸
        tv_nwm.setText(info.getTradeFlag());
        // 中文船名
        tv_cname.setText(info.vesselNameCn);
        // 英文船名
        tv_ename.setText(info.vesselNameEn);
        // 进出航次
        tv_jkhc.setText(info.voyageNumber);
        // 箱型尺寸
        if (StringUtils.isNotEmpty(info.containerType) || StringUtils.isNotEmpty(info.containerSize)) {
            // Size comes before type, so a containerSize of "40" and a containerType of "HC" read
            // as "40HC".
            StringBuffer sb = new StringBuffer();
            sb.append(StringUtils.valueOf(info.containerSize));
            sb.append(StringUtils.valueOf(info.containerType));
            tv_xx.setText(sb.toString());
        } else {
            // When both parts are empty, the field is cleared explicitly instead of keeping its
            // layout text.
            tv_xx.setText("");
        }
        // 箱属公司
        tv_xsgs.setText(info.containerUser);
        // 车牌号
        tv_cph.setText(info.returnCarNo);

        // 是否扣单
        tv_iskd.setText(info.getSeizureFlag());
        // 箱况
        tv_xk.setText(info.getBadContFlag());
        // 提箱状态
        tv_txzt.setText(info.getPickUpFlag());
        // 相关杂费
        tv_xxzfy.setText(info.contPrice);
        // 车站确认状态
        tv_czqrzt.setText(info.getStationConfirmFlag());

        // 返空场站
        tv_fkcz.setText(StringUtils.isNotEmpty(info.branchPlaceOfReturn) ? info.branchPlaceOfReturn : info.placeOfReturn);

        // Both times are epoch milliseconds; zero or a negative value counts as not yet recorded,
        // so the field keeps its layout text instead of showing a formatted zero timestamp.
        if (info.emptyReturnDriverTime > 0) {
            String date = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(info.emptyReturnDriverTime));
            tv_fksj.setText(date);
        }
        // This is the same rule as for the driver return time, applied to the station receipt
        // time.
        if (info.emptyReturnTime > 0) {
            String date = DateUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(info.emptyReturnTime));
            tv_czsxsj.setText(date);
        }
        // 实际收箱场站
        tv_sjsxcz.setText(StringUtils.valueOf(info.branchActualRecStation));

        // 免费时资
        tv_mfxsq.setText(StringUtils.valueOf(info.freeTimePeriod));
        // 滞箱费
        tv_emf.setText(StringUtils.valueOf(info.getEmf()));

    }

}
