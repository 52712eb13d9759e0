package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 删除消息查询接口
 */
public class DeleteMessageQueryRequest extends AbstractRequest {
}
