package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 司机任务信息
 */
public class DriverTaskRequest extends AbstractRequest {
	/**司机身份证*/
	public String idCard;
	/**司机姓名*/
	public String userName;
	/**车队司机指令*/
	public String company;
	/**联系人*/
	public String shlxr;
	/**联系电话*/
	public String shlxfs;
	/**提单号*/
	public String tdh;
	/**封条号*/
	public String xh;
	/**挂失状态*/
	public String bz;
	/**集装箱号*/
	public String dcsj;
	/**经纬度*/
	public String jwd;
	/**查询地址*/
	public String shdz;
	/**去走缺失*/
	public String dizhi;
	/**
	 * Unset string fields stay null, because no defaults are applied here.
	 */
	public String sheng;
	public String shi;
	public String qu;
	public String cd;
	/**收货单位*/
	public String shdw;
	/**查询时间*/
	public String shpz;
	/**团队名称 */
	public String txm;
	/**
	 * This is a field separate from txm, and each is set independently.
	 */
	public String txmIc;
	/**开始时间*/
	public String startTime;
	/**结束时间*/
	public String endTime;
}
