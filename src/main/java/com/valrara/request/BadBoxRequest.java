package com.valrara.request;

import com.framework.core.request.AbstractRequest;

/**
 * Fields of a bad-box request; every value, amounts included, travels as a string.
 */
public class BadBoxRequest extends AbstractRequest {

	public String billOfLadingNo;//提单号
	public String containerNo;//集装箱号
	public String flag;//标识
	public String data;//不良箱的费用
	public String deduction; //单柜扣补金额，多个柜子拼成字符串传 例如101,102,103
	public String id;//不良箱的id
}
