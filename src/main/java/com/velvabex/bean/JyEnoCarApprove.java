/*
 * Car approval record that mixes numeric and text forms. Times such as applyTime are longs, while
 * deadline, recordDate, lightWeight and number are Strings. approveStatus uses the documented
 * values 1 and 2, so its default of 0 matches neither.
 */
package com.velvabex.bean;

import com.framework.core.pojos.Entity;

public class JyEnoCarApprove extends Entity {

    public static final String JY_ENO_CAR_APP_ROVE = "jy_eno_car_app_rove";

    public String status;

    //申请时间
    public long applyTime;
    public String applyMan;
    public String applyId;

    //车牌号
    public String carNumber;

    //电子车牌ID
    public int carId;

    //审核状态：1:同意  2:不同意
    public int approveStatus;
    //审核时间
    public long approveTime;

    public String approveMan;
    public String approveId;
    //不同意备注
    public String nopassReason;

    //规范的报废证明
    public String enoNumber;
    public String description;
    //车架号、状态信息
    public String vin;

    //保险起始时间
    public long insuranceStartdate;
    //结束时间
    public long insuranceEnddate;

    //      原车辆照片信息
    public String carImage;

    /**
     * powerNumber is a String here, unlike the int field with the same name in JyEnginePower.
     */
    public String powerNumber;
    //品牌
    public String brandName;
    //车型
    public String plateNumber;
    //轴数
    public String number;
    //车重
    public String lightWeight;
    //用途性质承载
    public int vehicleLoad;
    //使用年限
    public String deadline;
    //登记日期
    public String recordDate;
    public String postRegisterType;
    public int isLocked;
    //加锁原因
    public String lockedReason;
    //报废
    public int dangerAptitude;
    //退牌
    public int throwAptitude;

    /**
     * orderTime is a long kept separate from applyTime and approveTime, and nothing links the
     * three.
     */
    public long orderTime;

    public String memberId;

    public String phone;
}
