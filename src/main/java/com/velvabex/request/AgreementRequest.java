package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 用户协议下载
 */
public class AgreementRequest extends AbstractRequest {
}
