/*
 * Address book entry whose recipient, phone and region codes are public fields. addressId also has
 * a getter and a setter, and these read and write the same public field without any checks.
 */
package com.velvabex.bean;

import com.framework.core.pojos.Entity;

public class JyAddress extends Entity {

    public static final String JYADDRESS = "address_detail";

    public int addressId;
    // 用户id
    public String userId;
    // 用户名
    public String userName;
    // 收货单位
    public String consigneeCompany;
    // 收货人
    public String consignee;
    // 联系电话
    public String phone;
    // 国家
    public String countryCode;
    // 省
    public String provinceCode;
    // 市
    public String cityCode;
    // 区
    public String regionCode;
    // 详细地址
    public String detailAddress;
    // 全部地址
    public String allAddress;
    // 是否默认地址
    public boolean isDefautAddress;

    //is_default 0:不是默认地址；1：是默认地址
    public int is_default;
//    创建时间
    public String createdate;
//    修改时间
    public String modifydate;
    /**
     * status is an int that defaults to 0. Neither status nor is_default is kept in step with
     * isDefautAddress; each is set on its own.
     */
    public  int status;

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }
}
