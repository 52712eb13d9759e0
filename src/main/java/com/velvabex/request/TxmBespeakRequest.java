package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 电子套箱预约
 */
public class TxmBespeakRequest extends AbstractRequest {
	/*提单号*/
	public String tdh;
	/*序号*/
	public String xh;
	/*箱号*/
	public String txm;
	/*码头代码*/
	public String mtdm;
	/*今日货量*/
	public String jhh;
	/**服务类型*/
	public String jhlx;
	/**申请人*/
	public String userid;
	/**开始时间*/ 
	public String kssj;
	/**结束时间*/
	public String jssj;
	/*内外贸 1内贸 0外贸*/
	public String nwm;
}
