/*
 * Serializable driver assignment payload: user, txmIds and cddm, plus the vehicle, price and zpqy
 * strings to apply.
 */
package com.velvabex.bean;

import java.io.Serializable;

public class AppFleetAssignDriverAo implements Serializable {
	
	 public String userid;
	 public String username;
	 public Integer[] txmIds;
	 public String cddm;
	 public String sfzh; //驾驶证号
	 public String kcph;
	 public String price;
	 public String zpqy; //装配区
}
