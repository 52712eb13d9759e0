package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 修改当前地址
 */
public class ModifyNowAddressRequest extends AbstractRequest {
	/**用户id*/
	public String id;
	/**设置地址*/
	public String address;
}
