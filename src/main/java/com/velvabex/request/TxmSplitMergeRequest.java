package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 套箱业务归拼提交
 */
public class TxmSplitMergeRequest extends AbstractRequest {
	/**提单号*/
	public String tdh;
	/**集装箱号*/
	public String txm;
	/**客户代码*/
	public String khdm;
	/**车队代码*/
	public String cddm;
	/**
	 * 是否需要自动获取箱号，针对汉作用码头
	 */
	public int isLoadTxm;
}
