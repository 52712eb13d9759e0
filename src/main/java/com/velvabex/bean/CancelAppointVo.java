/*
 * One cancellation entry: an int txmId, which defaults to 0 until set.
 */
package com.velvabex.bean;

public class CancelAppointVo {
	
	public int		txmId;		// 提箱码ID编号
	public String		khdm;		// 客户代码
	public String		qxwtqydm;	// 取消委托区域代码
	

}
