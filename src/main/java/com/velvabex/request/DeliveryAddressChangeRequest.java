package com.velvabex.request;

import com.framework.core.request.AbstractRequest;

/**
 * 新增收货地址请求类
 */
public class DeliveryAddressChangeRequest extends AbstractRequest {
    /**序号 0默认 -1新添*/
    public int id;
    /**省code*/
    public String provinceCode;
    /**市 code*/
    public String cityCode;
    /**县 code*/
    public String regionCode;
    /**详细地址*/
    public String detailAddress;
    /**联系人*/
    public String consignee;
    /**联系方式*/
    public String phone;
}
