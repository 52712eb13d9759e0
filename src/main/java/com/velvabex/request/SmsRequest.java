package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 
 * @description: 短信查询类
 */
public class SmsRequest extends AbstractRequest {

}
