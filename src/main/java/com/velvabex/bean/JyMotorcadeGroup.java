/*
 * Group holding carriages. fastjson maps the JSON key carriageList onto carriageLists, which stays
 * null if that key is missing.
 */
package com.velvabex.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.framework.core.pojos.Entity;

import java.util.List;

public class JyMotorcadeGroup extends Entity {

    public String companyId;
    public String companyName;
    public String groupName;
    public int status;

    public long createdate;

    public long modifydate;

    @JSONField(name = "carriageList")
    public List<JyCommonCarriage> carriageLists;

}
