package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 根据上级代码获取收货地址
 */
public class GetAddressRequest  extends AbstractRequest {
    /**省*/
    public String provinceCode;
    /**市*/
    public String cityCode;
}
