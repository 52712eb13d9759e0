/*
 * Carries login credentials plus client details such as IP, source, push registration id and
 * hardware code as public request fields.
 */
package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 登录请求类
 */
public class LoginRequest extends AbstractRequest {
	/**手机号*/
	public String phone;
	/**密码*/
	public String password;
	/**验证码*/
	public String yzm;
	/**ip地址*/
	public String loginip;
    public String registrationId;

	/**来源*/
    public String fromSource;

    public String hardwareCode;

}
