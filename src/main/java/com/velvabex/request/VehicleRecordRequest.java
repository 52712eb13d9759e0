package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 车辆管理请求
 */
public class VehicleRecordRequest extends AbstractRequest {
	/**车辆用户名*/
	/** 修改时：备案申请id */
	public String id;
	public String memberName;
	/**用户id*/
	public String memberId;
	/**车牌号*/
	public String plateNumber;
	/**车牌号（与JyCarBean.carNumber对应）*/
	public String carNumber;
	/**车架号*/
	public String vin;
	/**车辆类型*/
	public int vehicleLoad;
	/**车辆品牌*/
	public int brand;
	/**车轴 默认2*/
	public int bridgeNumber;
	/**轻重 默认0*/
	public int lightWeight;
	/**发动机型号*/
	public int enginePower;
	/**是否携带危化品 默认0 无 1有*/
	public int isDangerAptitude;
	/**是否携带抛货品 默认0 无 1有*/
	public int isThrowAptitude;
	/**联系方式*/
	public String phone;
	/**车辆图片*/
	public String carImage;
	/**登记日期*/
	public String recordDate;
	/**该车保险对应的id不是对应当前表的id*/
	public int insuranceId;
	/**车辆登记证*/
	public String registrationImage;
	/**车辆保险编号*/
	public String insuranceNumber;
	/**保险影印件*/
	public String insuranceImage;
	/**保险开始时间*/
	public String insuranceStartdate;
	/**保险结束时间*/
	public String insuranceEnddate;
	/**危化品证书*/
	public String dangerAptitudeImage;
	/**抛货品证书*/
	public String throwAptitudeImage;
	/**资质证书*/
	public String certificateImage;
	
	/**用户id*/
	public String userId;
	
	/**用户姓名*/
	public String userName;
	
	/**作业类型*/
	public int workType;

}
