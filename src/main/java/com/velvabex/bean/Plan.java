package com.velvabex.bean;

import com.framework.core.pojos.Entity;

public class Plan extends Entity {

	public static final String PLAN = "plan";

	public String nwm;// 内外贸
	public String jhh;// 计划号
	/**
	 * Plan and remaining quantities are strings, so parse them before arithmetic.
	 */
	public String jhsl;// 计划数量

	public String jhlx;// 计划类型
	public String jhlx2;

	public String bgyy;// 变更原因
	public String sysl;// 剩余数量
	public String cq;// 船期
	public String sfbg;// 是否变更
	public String dlwz;// 当前所在位置
	public long kssj;// 开始时间
	public long jssj;// 结束时间
	public long bghkssj;// 变更后开始时间
	public long bghjssj;// 变更后结束时间

}
