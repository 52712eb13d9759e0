package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 收货地址列表
 */
public class DeliveryAddressListRequest extends AbstractRequest {

}
