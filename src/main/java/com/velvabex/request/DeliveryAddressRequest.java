package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 完善收货地址信息请求类
 */
public class DeliveryAddressRequest extends AbstractRequest {
    /**id*/
    public int id;

}
