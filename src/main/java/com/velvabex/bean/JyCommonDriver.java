package com.velvabex.bean;

import com.framework.core.pojos.Entity;

/**
 * Same layout as JyCommonCar plus phone and idNumber; the dates are long values.
 */
public class JyCommonDriver extends Entity {

    //管理人id
    public String userId;
    //管理人姓名
    public String userName;

    //创建时间
    public long createdate;
    //修改时间
    public long modifydate;

    //车队id
    public int groupId;
    //车主id
    public String companyId;
    //车主名
    public String companyName;
    //司机手机
    public String phone;
    //证件号
    public String idNumber;
    //状态，0-有误。1-有正确
    public int status;


    //车牌号
    public String carNumber;

    public int carId;
}
