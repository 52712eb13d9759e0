/*
 * Carriage entry within a group. carriageId, createdate and modifydate are Strings here, unlike
 * the long timestamps in JyCommonCar, so comparing times needs parsing.
 */
package com.velvabex.bean;

import com.framework.core.pojos.Entity;

public class JyCommonCarriage extends Entity {
    public String carriageId;

    //创建时间
    public String createdate;

    //修改时间
    public String modifydate;

    //车队id
    public int groupId;
    //车队名
    public String companyId;
    //车队名
    public String companyName;
    //压车代码
    public String carriageCode;
    //压车名
    public String carriageName;

    //状态，0-有误。1-有正确
    public int status;


}
