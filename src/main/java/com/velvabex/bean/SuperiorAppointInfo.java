package com.velvabex.bean;

import java.io.Serializable;

/**
 * Same field set as NextAppointInfo. Suffix 1 marks the first delivery and suffix 2 the rail
 * delivery.
 */
public class SuperiorAppointInfo implements Serializable {

	public int id;
	public String tdh;// 提单号
	public String txm;//箱码
	public String wtsj;//委托时间（预约人）
	public String wtjb; //委托方级别
	public String wtrid; //委托人ID
	public String wtrqydm; // 委托区
	public String bwtrqydm; //被委托区
	public String shdw1;// 送货单位
	public String shdz1;// 送货地址
	public String shlxr1;// 收货联系人1
	public String shlxdh1;// 收货联系电话1
	public String czdm1;// 装卸点1
	public String shbz1;// 收货标注
	public String dcsj1;// 调度时间1

	public String tdh2;// 铁路提单号
	public String shdw2;//收货单位
	public String shdz2;//收货地址
	public String shlxr2;//收货联系人
	public String shlxdh2;//收货电话
	public String czdm2;// 装卸点2
	public String shbz2;// 收货标注

	/**
     * 是否反馈车长,0-否、1-是
     */
    public String sffkcz1; //是否反馈车长1


}
