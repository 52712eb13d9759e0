/*
 * Serializable vehicle record; toString returns car_no, so any adapter that renders items through
 * toString shows the plate number.
 */
package com.galmetor.bean;

import java.io.Serializable;

/**
 * 车辆信息
 */
public class Vehicle implements Serializable {

	public String id;//主键
	public String car_no;//车牌号
	public String user_id;//用户id
	public String user_name;//用户名
	public long create_date;
	public long modify_date;

	@Override
	public String toString() {
		return car_no;
	}
}
