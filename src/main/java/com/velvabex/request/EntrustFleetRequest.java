package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 车队托运
 */
public class EntrustFleetRequest extends AbstractRequest {
	/**提单号*/
	public String tdh;
	/**车队代码*/
	public String cddm;
	/**序号*/
	public String xh;
	/**客户代码*/
	public String khdm;
	/**承运人*/
	public String userid;
	/**码头编码*/
	public String mtdm;
	/**查询范围*/
	public String range;
	/**开始时间*/
	public String kssj;
	/**结束时间*/
	public String jssj;
	/**
	 * 是否需要自动获取箱号，针对汉作用码头
	 */
	public int isLoadTxm;
	/**团箱码*/
	public String txm;

}
