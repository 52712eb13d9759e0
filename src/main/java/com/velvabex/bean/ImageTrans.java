package com.velvabex.bean;

/**
 * errCode is a primitive int, so it reads 0 when never set.
 */
public class ImageTrans{
	public String value;

	public boolean success;

	public int errCode;

	public String errMsg;
}
