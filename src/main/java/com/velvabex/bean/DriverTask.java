package com.velvabex.bean;

import com.framework.core.pojos.Entity;
import com.framework.core.utils.StringUtils;

public class DriverTask extends Entity {

	public static final String TASK_DETAIL = "task_detail";

	public String zpqy;// 装配区域
	public String tdh;// 提单号
	public String xh;// 序号
	public String cc;// 重要信息1
	public String xx;// 箱型
	public String zpsjsj;// 装配实际时间
	public String czdm;// 装卸点代码
	public String fcsj1;// 发车时间（实际）
	public String jssj;// 结束时间
	public String bz;// 备注
	public String shdw1;// 送货单位
	public String shlxr1;// 送货联系人
	public String shlxdh1;// 送货联系电话
	public String shdz1;// 送货地址
	public String shbz1;// 送货标注
	public String txmt;// 提箱码ID
	public String xh2;// 序号2
	public String cc2;// 重要信息1
	public String xx2;// 箱型2
	public String czdm2;// 装卸点代码2
	public String shdz2;// 送货地址2
	public String cd;// 柜型柜尺寸
	public String dcsj1;// 调度时间
	public String dcsj2;// 调度时间2
	public String ddsj1;
	public String tdh2;//铁路提单号
	public String shlxr2;//收货联系人2(铁路)
	public String shlxdh2;//收货联系电话2(铁路)
	public String kcph;//卡车牌号

	/**
	 * Builds one line per filled loading point, e.g. xh "01", czdm "QQ", xh2 "02", czdm2 "RR"
	 * gives "01 QQ\n02 RR".
	 */
	public String getFkcz(){
		String czStr1=null;
		String czStr2 =null;
		if (StringUtils.isNotEmpty(czdm)){
			czStr1 = StringUtils.valueOf(xh)+" "+StringUtils.valueOf(czdm);
		}
		if (StringUtils.isNotEmpty(czdm2)){
			czStr2 = StringUtils.valueOf(xh2)+" "+StringUtils.valueOf(czdm2);
		}
		// This empty default is always overwritten. When neither czdm nor czdm2 is set, the result
		// is czStr2, which is null.
		String content ="";
		if (StringUtils.isNotEmpty(czStr1) && StringUtils.isNotEmpty(czStr2)){
			content = czStr1+"\n"+czStr2;
		}else if (StringUtils.isNotEmpty(czStr1)){
			content = czStr1;
		}else {
			content = czStr2;
		}
		return content;
	}

	/**
	 * Uses bz when it is non-empty; otherwise returns shbz1, which may itself be null.
	 */
	public String remark() {

		if (StringUtils.isNotEmpty(bz)) {
			return StringUtils.valueOf(bz);

		}
		return shbz1;
	}

	public String price;// 指定价格
	public int txsl; // 通行数量
	public String sfyybz; // 是否预约班轮
	public long zxyykssj; // 最新开始时间
	public long zxyyjssj; // 最新结束时间
	public String kcrgsj;// 空柜入港时间
	public String kccgsj;// 空柜出港时间

	/** 监控码信息 */
	public String jkmMsg;

	/** 箱表分配标识 */
	public int userStatus = -2;

	public String nwm;//内外贸

	public String rwzt1;
	public String rwzt2;//铁路任务状态

	public String jhsj;//计划时间
	public String ic;//空柜

	public String sheng;// 省
	public String qu;
	public String shi;
	public String dizhi;

}
