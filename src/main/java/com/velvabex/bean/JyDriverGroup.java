/*
 * Driver group record. The fastjson annotation maps the JSON key driverList onto the driverLists
 * field, which stays null when that key is absent.
 */
package com.velvabex.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.framework.core.pojos.Entity;

import java.util.List;

public class JyDriverGroup extends Entity {

    //车主id
    public String companyId;
    //车主名
    public String companyName;
    //车队名称
    public String groupName;
    //状态，0-有误。1-有正确
    public int status;

    public long createdate;

    public long modifydate;

    @JSONField(name = "driverList")
    public List<JyCommonDriver> driverLists;

}
