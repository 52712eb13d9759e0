package com.velvabex.bean;

import com.framework.core.pojos.Entity;

/**
 * 公告
 */

public class JyNotice extends Entity {

    //标题
    public String title;
    //摘要
    public String brief;
    //内容
    public String content;
    //发布人
    public String publishMan;
    //发布时间
    public String publishTime;
    //发布状态
    public String publishState;
    //创建时间
    public String createdate;
    //修改日期
    public String modifydate;
    //代码
    public String code;

}
