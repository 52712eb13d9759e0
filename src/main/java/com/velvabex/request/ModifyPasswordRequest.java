package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 密码修改请求类
 */
public class ModifyPasswordRequest extends AbstractRequest {
	/**手机号*/
	public String phone;
	/**密码*/
	public String password ;
}
