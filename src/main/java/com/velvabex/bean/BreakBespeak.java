package com.velvabex.bean;

import com.framework.core.pojos.Entity;

public class BreakBespeak extends Entity {

	public static final String DETAIL = "detail";

	private String idh;

	public String yydw;//预约单位名称
	public String jhlx;//计划类型
	public long yykssj;//预约开始时间
	public long yyjssj;//预约结束时间
	public long bghkssj;//变更后开始时间
	public long bghjssj;//变更后结束时间
	public String zxwtqy;//最新委托区域
	public String cldw;//处理单位
	public long clsj;//处理时间
	public String clr;//处理人
	public String tdh;//提单号
	public String txmh;//提箱码号
	public String cllx;//处理类型
	public String jhh;//计划号
	public String yyr;//预约人
	public String zpqy;//装配区域
	public String kcph;//卡车牌号
	public String sjsfzh;//司机身份证号
	public String khdm;//客户代码

	public String getIdh() {
		return idh;
	}

	/**
	 * Also copies the value into the inherited id so both fields match; assigning id directly
	 * leaves idh unchanged.
	 */
	public void setIdh(String idh) {
		this.idh = idh;
		this.id = idh;
	}
}
