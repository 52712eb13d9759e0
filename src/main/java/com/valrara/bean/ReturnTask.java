package com.valrara.bean;

import java.io.Serializable;

public class ReturnTask implements Serializable{

    /**
     * The fields ending in 2 form a second, parallel set to the first three.
     */
    public String fkcz ;// 番茄存站
    public String tdh ;// 头单号
    public String xh ; // 序号
    public String fkcz2  ;//  番茄存站
    public String tdh2  ;//   头单号
    public String xh2   ; // 序号

}
