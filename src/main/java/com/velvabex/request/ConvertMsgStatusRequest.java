package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 消息状态更新
 */
public class ConvertMsgStatusRequest extends AbstractRequest {

}
