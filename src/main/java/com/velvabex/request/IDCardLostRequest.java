package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 查询挂失状态
 */
public class IDCardLostRequest extends AbstractRequest {
	/**姓名*/
	public String driverName;
	/**手机号*/
	public String id;
}
