package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 车辆注销请求类
 */
public class VehicleLogoutRequest extends AbstractRequest {
	/**提交来源 空或者heart:调用*/
	public String baoFei ;
	/**用户id*/
	public String userName;
	/**车辆id*/
	public int carId;
    /**
     *申请类型:请求注销()、充值（请求充值）
     */
    public String applyType;
}
