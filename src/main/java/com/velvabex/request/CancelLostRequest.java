package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 撤销请求类
* 描述  挂失
 */
public class CancelLostRequest extends AbstractRequest {
	/**请求挂失id*/
	public String applyId;
	/**姓名*/
	public String applyMan;
	/**身份证人像面*/
	public String idFacePhoto;
	/**身份证国徽面*/
	public String idBackPhoto;
	/**手持身份证*/
	public String handIdPhoto;
	/**身份证地址*/
	public String idAddress;
	/**身份证有效起始日期*/
	public String idValidityStartdate;
	/**身份证有效截止日期*/
	public String idValidityEnddate;
	/**0请求 1撤回挂失*/
	public String flag;

}
