package com.velvabex.bean;

import java.io.Serializable;

/**
 * Sent as the cc field of AppAppointTruckTeamAo, so it must stay Serializable for that request to
 * serialize.
 */
public class DeliveryInfo implements Serializable {

	public String dcsj1;//调度时间
	public String wtrqydm;//委托人区域
	public String bwtrqydm;//被委托人区域

	public String czdm1;//装卸点代码
	public String shlxdh1;//收货联系电话
	public String shlxr1;//收货联系人
	public String qu;//区县
	public String shdw1;//送货单位
	public String shdz1;//送货地址
	public String dizhi;
	public String shi;//市
	public String sheng;

	public String shbz1;//收货标注
	public String sffkcz1;//是否反馈车长

	/**
	 * 委托人ID
	 */
	public String wtrid;



}
