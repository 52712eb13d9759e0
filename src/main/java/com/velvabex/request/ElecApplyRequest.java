package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 业务电子申请（洗车、固废、停车、污水）
 */
public class ElecApplyRequest extends AbstractRequest {
	/**申请类型:洗车("xc")、固废("gf")、停车("tc")、污水("ws")*/
	public String postRegisterType;
	/**
	 *车辆id
	 */
	public int carId;
	/**
	 *用户名
	 */
	public String userName;

}
