/*
 * Serializable entry of Bespeak.Rows.rows; boxCount defaults to "1".
 */
package com.galmetor.bean;

import java.io.Serializable;

/**
 * 集装箱尺寸
 */
public class SizeType implements Serializable{
    public String boxCount = "1";//数量
    public String xx;
    public String boxsize;
    public String isUserbox;
}
