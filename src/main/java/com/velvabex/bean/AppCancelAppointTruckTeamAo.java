package com.velvabex.bean;

/**
 * 取消指派车队参数
 */
public class AppCancelAppointTruckTeamAo {
	
	public String	userid;		// 员工编号
	public String	username;	// 员工用户名
	/**
	 * Each entry carries its own txmId, khdm and cancel area code.
	 */
	public CancelAppointVo[] cavs;	//取消数据

}
