/*
 * One city from the server, with its code and name, plus a selection flag that CityAdapter
 * highlights.
 */
package com.velvabex.bean;

import com.framework.core.pojos.Entity;

/**
 * 城市（getCity.do的返回项）
 */
public class City extends Entity {

	public String cityCode;// 城市代码
	public String cnName;// 城市名称
	/** 列表中是否选中，不来自服务端 */
	public boolean isChecked;

	public String getCityCode() {
		return cityCode;
	}

	public String getCnName() {
		return cnName;
	}
}
