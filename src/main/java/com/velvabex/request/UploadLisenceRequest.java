package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 上传驾照
 */
public class UploadLisenceRequest extends AbstractRequest {
	/**驾照id*/
	public String id;
	/**驾照有效期起始时间*/
	public String driveStartdate;
	/**驾照有效期截至时间*/
	public String driveEnddate;
	/**驾照图片连接*/
	public String drivePhoto;
	/**驾照类型*/
	public String driveType;
}
