/*
 * Serializable request payload pairing a user and txmIds with a DeliveryInfo.
 */
package com.velvabex.bean;

import java.io.Serializable;

public class AppAppointTruckTeamAo implements Serializable {

	public String userid;
	public String username;
	public Integer[] txmIds;
	public DeliveryInfo cc; // cc传入
}
