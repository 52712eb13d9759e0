package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 获取用户信息接口
 */
public class GetUserInfoRequest extends AbstractRequest {

}
