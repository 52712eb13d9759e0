package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 查询强服提交请求类
 */
public class FleetTxmSplitMergeRequest extends AbstractRequest {
	/**提单号*/
	public String tdh;
	/**封条号*/
	public String xh;
	/**车队代码*/
	public String cddm;
	/**集装箱号*/
	public String txm;

}
