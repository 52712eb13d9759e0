/*
 * Vehicle registration record kept as public fields: owner, plate and image URLs, physical specs,
 * audit and lock status, insurance and activity data. Status values are plain ints or strings
 * whose codes are listed in the field comments, and nothing here validates them. carId is the only
 * field with accessors, and they pass the value through unchanged.
 */
package com.velvabex.bean;

import com.framework.core.pojos.Entity;

public class JyCarBean extends Entity {

    public static final String JY_CAR_BEAN = "jy_car_bean";

    public int carId;

    //创建日期
    public long recordDate;

    /**
     * createdate is separate from recordDate. Both are longs that default to 0, and nothing links
     * them.
     */
    public long createdate;
    /**
     * 0-新登记，未被审核;1-登记已审核;2-解锁申请经过审核
     */
    public String applyType;
    //审核状态
    public int auditStatus;
    public String noAuditReason;
    //车型名称
    public String number;
    //车主姓名
    public String memberName;
    //车主id
    public String memberId;
    //车主手机号
    public String phone;
    //车牌号
    public String carNumber;
    /**
     * plateNumber is a separate field from carNumber, and nothing copies one into the other.
     */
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
    //车重
    public int lightWeight;
    //当前经纬度经过的活动id
    public String activiteId;
    //当前经纬度经过的活动区域
    public String activiteName;
    //活动有效起始时间
    public String activiteDate;
    //截止日期或者停止日期，有效期
    public long deadline;
    /**
     * powerNumber is a String, while enginePower above is an int, and the two are not kept in
     * sync.
     */
    public String powerNumber;
    //使用年限
    public int usePeriod;
    public String scrapProvenPhoto;
    public String registerProvenPhoto;
    public String dangerAptitudeImage;
    public String throwAptitudeImage;
    //车架号
    public String vin;
    //车队名称
    public String groupName;
    //========================
    //投保车辆 0-未投保，1-已投保
    public int isActivite;
    //保险id
    public String insuranceId;
    //保险名称
    public String insuranceName;
    //保险单号
    public String insuranceNumber;
    //是否加锁，0---未加锁，1---加锁
    public int isLocked;
    /**
     * lockedDate is a long that defaults to 0, and changing isLocked does not update it.
     */
    public long lockedDate;

    //是否报废车，0---否，1---报废耗牌
    public int isDangerAptitude;
    //是否退牌，0---否，1---是
    public int isThrowAptitude;

    //保险办理开始时间
    public long insuranceStartdate;
    //保险办理截止时间
    public long insuranceEnddate;
    public String insuranceImage;

//    创建时间:
    public long orderDate;
    //申请时间
    public long applyTime;
    //审核时间
    public long auditDate;

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }
}
