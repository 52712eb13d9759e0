/*
 * Car entry within a group. groupId and carId are ints that default to 0, and the remaining fields
 * are public strings and long timestamps.
 */
package com.velvabex.bean;

import com.framework.core.pojos.Entity;

public class JyCommonCar extends Entity {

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

    public String companyId;

    //车主名
    public String companyName;

    //车牌号
    public String carNumber;

    //状态，0-有误。1-有正确
    public int status;

    public int carId;
}
