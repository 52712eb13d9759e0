package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 保险信息接口
 */
public class InsuranceRequest extends AbstractRequest {
	/**保险id*/
	public int insuranceId;
	/**保险编号*/
	public String insuranceNumber;
	/**保险影印件*/
	public String insuranceImage;
	/**保险开始时间*/
	public String insuranceStartdate;
	/**保险结束时间*/
	public String insuranceEnddate;
	/**车辆id*/
	public int carId;
}
