package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 海关查询
 */
public class CustomsQueryRequest extends AbstractRequest {
}
