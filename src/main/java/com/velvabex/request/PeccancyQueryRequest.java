package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 车辆违章信息
 */
public class PeccancyQueryRequest extends AbstractRequest {
	/**车牌号*/
	public String kcph;
}
