/*
 * Holds the fields for updating a user's profile: identity and contact details, licence dates and
 * type, and photo references sent as plain strings.
 */
package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 修改信息类
 */
public class ModifyInfomationRequest extends AbstractRequest {
	/*身份证号码*/
	public String idNumber;
	/*用户编号*/
	public String id;
	/*联系地址*/
	public String address;
	/*开始时间*/
	public String driveStartdate;
	/*结束时间*/
	public String driveEnddate;
	/*姓名*/
	public String contactname;
	/*驾照类型*/
	public String driveType;
	/**驾驶证期限*/
	public String licenceDate;
	
	/**
	 * These photo fields are strings, not the File that ImageUploadRequest carries.
	 */
	public String drivePhoto;
	
	public String handIdPhoto;
	
	public String idFacePhoto;
	
	public String idBackPhoto;
}
