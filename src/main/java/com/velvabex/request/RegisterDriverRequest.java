package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 注册流程
 */
public class RegisterDriverRequest extends AbstractRequest {
	/**身份证号*/
	public String idNumber;
	/**手机号*/
	public String phone;
	/**联系地址*/
	public String address;
	/**驾照发证日期*/
	public String driveStartdate;
	/**驾照有效截止日期*/
	public String driveEnddate;
	/**姓名*/
	public String contactname;
	/**准驾车辆*/
	public String driveType;
	/**密码*/
	public String password;
	/**来源*/
	public String registerFrom;
	/**驾驶证地址*/
	public String drivePhoto;
	/**集港码头*/
	public String applyWhPort;
	/**初始日期*/
	public String licenceDate;
	
	/**
	 * These are the same three photo fields, with the same names, as in ModifyInfomationRequest.
	 * All are strings rather than files.
	 */
	public String handIdPhoto;
	
	public String idFacePhoto;
	
	public String idBackPhoto;
}
