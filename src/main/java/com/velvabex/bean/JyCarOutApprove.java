/*
 * Car application and approval record in which every field except carId is a String. This includes
 * the times and the isThrowAptitude and isDangerAptitude fields, so callers must parse any numeric
 * or date meaning themselves.
 */
package com.velvabex.bean;

import com.framework.core.pojos.Entity;

public class JyCarOutApprove extends Entity {

    public static final String JY_CAR_OUT_APP_ROVE = "jy_car_out_app_rove";

    /**
     * carId is the only int field and defaults to 0 until set.
     */
    public int carId;
    //申请类型
    public String applyType;

    //申请状态
    public String status;

    //申请时间
    public String applyTime;
    //申请人姓名
    public String applyMan;
    //申请人id
    public String applyId;

    //车牌号
    public String carNumber;

    //审批状态
    public String approveStatus;
    //审批人姓名
    public String approveMan;
    //审批人id
    public String approveId;
    //审批时间
    public String approveTime;
    //车架号
    public String vin;

    //电子车牌号
    public String ePlate;
    //报废原因及情况
    public String scrapProvenPhoto;
    //'申请规范的报废证明'
    public String registerProvenPhoto;
    //退牌原因及情况
    public String isThrowAptitude;
    //'申请规范的退牌证明
    public String isDangerAptitude;
    //取消解锁申请理由/不通过原因
    public String nopassReason;

    public String description;

}
