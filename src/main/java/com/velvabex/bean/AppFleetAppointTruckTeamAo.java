package com.velvabex.bean;

import java.io.Serializable;

/**
 * 车队指派参数
 */
public class AppFleetAppointTruckTeamAo implements Serializable {
	
	public String	userid;	// 员工编号
	public String	username;	// 员工用户名
	public Integer[] txmIds;	// 提箱码ID编号
	public String	cddm;		// 车队代码
	/**
	 * Sits beside cddm, so one request names both the current and the new fleet.
	 */
	public String newCddm; //新车队代码

}
