/*
 * Historical snapshot of a vehicle record, kept as public fields. It has the same shape as
 * JyCarBean, but some types differ: activiteId and insuranceId are ints here, and activiteDate is
 * a long. There are no methods, so every value is read and written directly.
 */
package com.velvabex.bean;

import com.framework.core.pojos.Entity;

public class JyCarHistoryBean extends Entity {

    public static final String JY_CAR_HISTORY_BEAN = "jy_car_history_bean";

    //创建日期
    public long recordDate;

    public long createdate;

    /**
     * auditStatus is an int that defaults to 0, so an unset value cannot be told apart from a
     * status of 0.
     */
    public int auditStatus;
    public String noAuditReason;
    //模型名称
    public String number;
    //车主id
    public String memberId;
    public String phone;
    //车牌号
    public String carNumber;
    public String plateNumber;
    //品牌
    public int brand;
    //车型名称
    public String brandName;
    //电子车牌
    public String ePlate;
    //车辆照片url
    public String carImage;
    //行驶证url
    public String registrationImage;
    //资质证书url
    public String certificateImage;
    //车箱类型，0-高栏车，1-中栏车，2-低栏车
    public int workType;
    //轴数
    public int bridgeNumber;
    //车载
    public int vehicleLoad;
    //引擎功率(车子排量)
    public int enginePower;
    /**
     * powerNumber is a String kept alongside the int enginePower, and the two are separate values.
     */
    public String powerNumber;
    //车重
    public int lightWeight;
    //当前经纬度经过的活动id
    public int activiteId;
    //当前经纬度经过的活动区域
    public String activiteName;
    //活动有效起始时间
    public long activiteDate;
    //截止日期或者停止日期，有效期
    public long deadline;

    public String memberName;
    /**
     * 使用年限(年)
     */
    public int usePeriod;
    //车架号
    public String vin;
    public String dangerAptitudeImage;
    public String throwAptitudeImage;
    //是否加锁，0---未加锁，1---加锁
    public int isLocked;
    public long lockedDate;

    //申请时间
    public long applyTime;

    //是否报废车，0---否，1---报废耗牌
    public int isDangerAptitude;
    //是否退牌，0---否，1---是
    public int isThrowAptitude;

    /**
     * status and statusDate are independent fields, and setting one leaves the other unchanged.
     */
    public int status;

    public int insuranceId;

    public String insuranceName;

    public long insuranceStartdate;

    public long insuranceEnddate;

    public String insuranceImage;

    public long orderDate;

    public long auditDate;

    public long statusDate;

    public int isActivite;
}
