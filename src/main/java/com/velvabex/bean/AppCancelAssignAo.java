/*
 * Request payload holding the acting user, the txmIds and a khdm string.
 */
package com.velvabex.bean;

/**
 * 取消指派参数列表
 */
public class AppCancelAssignAo  {

	public String userid;
	public String username;
	public Integer[] txmIds;
	public String khdm;
}
