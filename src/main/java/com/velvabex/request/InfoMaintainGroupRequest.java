package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 信息维护 汇通分公司
 */
public class InfoMaintainGroupRequest extends AbstractRequest {
	/**汇通分公司id*/
	public int id;
	/**分析公司名称*/
	public String groupName;
}
