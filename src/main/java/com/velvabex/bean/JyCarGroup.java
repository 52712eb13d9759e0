/*
 * Car group record with owner, name, status and timestamps. carLists holds JyCommonCar members and
 * stays null unless it is assigned.
 */
package com.velvabex.bean;

import com.framework.core.pojos.Entity;

import java.util.List;

public class JyCarGroup extends Entity {

    //    车主id
    public String companyId;
    //    车主名
    public String companyName;
    //    车队名称
    public String groupName;
    //状态
    public int status;

    public long createdate;

    public long modifydate;

    public List<JyCommonCar> carLists;

}
