package com.velvabex.bean;

import com.framework.core.pojos.Entity;

/**
 * Heavy-container fields come in pairs: cz for the latest commission area and des for the
 * destination, each split into province, city and district.
 */
public class TrackResult extends Entity {


	public String xh; //序号
	public String xh2; //序号2
	public String txm;	//提箱码ID
	public String czQu;	//重柜最新委托区域
	public String czSheng;	//重柜最新委托区域 ： 省
	public String czShi;		//重柜最新委托区域 ： 市
	public String desQu;		//重柜目的地区
	public String desShi;	//重柜目的地区 ： 市
	public String desSheng;	//重柜目的地区 ： 省
	public String mddsj;
	public String jssj;	//结束时间
	public String fcsj;	//发车时间（实际）
	public String jhsj;	//发车时间（计划）
	public String zpsjsj;	//装配实际时间
	public String kcrgsj;	// 空柜入港时间
	public String kccgsj;//空柜出港时间
	public String lrsj;	//录入时间
	public String tdh;	//提单号
	public String carNumber; // 车牌号

}
