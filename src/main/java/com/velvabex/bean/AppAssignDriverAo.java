/*
 * Serializable request payload for assigning a driver. It carries the acting user and the txmIds
 * it applies to. Every other field is a plain string for vehicle, address, price and delivery
 * details, and nothing here checks or converts them.
 */
package com.velvabex.bean;

import java.io.Serializable;

public class AppAssignDriverAo implements Serializable {

	public String userid;
	public String username;
	public Integer[] txmIds;
	public String kcph;
	public String sfzh;
	public String dizhi;
	public String qu; // 县/区
	public String shi;
	public String sheng;
	public String czdm;
	public String price;
	public String bz;
	public String shdw;
	public String shdz;
	public String shlxr;
	public String shlxfs;
	public String dcsj;
	public String zpqy; // 装配区域
	
	/**
     * 是否反馈车长,0-否、1-是
     */
    public String sffkcz; //是否反馈车长
}
