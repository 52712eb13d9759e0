package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 信息维护查询类
 */
public class InfoMaintainRequest extends AbstractRequest {
}
