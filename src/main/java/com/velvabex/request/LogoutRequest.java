package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 注销请求类
 */
public class LogoutRequest extends AbstractRequest {
	/**用户id*/
	public String id;
}
