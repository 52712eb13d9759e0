/*
 * Entity subclass carrying an announcement's title, body, author and time strings as public
 * fields, plus a Detail string constant.
 */
package com.valrara.bean;

import com.framework.core.pojos.Entity;

/**
 * 消息bean
 */
public class Announcement extends Entity {
    public static final String Detail = "announcement_detail";
    public String startTime;// 开始时间
    public String endTime;// 结束时间
    public String addTime;// 添加时间
    public String addUser; // 添加用户英文名
    public String title;// 标题
    public String msgText;// 正文
}
