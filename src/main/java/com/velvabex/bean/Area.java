/*
 * One district from the server, with its code and name, plus a selection flag that AreaAdapter
 * highlights.
 */
package com.velvabex.bean;

import com.framework.core.pojos.Entity;

/**
 * 县（区）（getRegion.do的返回项）
 */
public class Area extends Entity {

	public String areaCode;// 县（区）代码
	public String cnName;// 县（区）名称
	/** 列表中是否选中，不来自服务端 */
	public boolean isChecked;

	public String getAreaCode() {
		return areaCode;
	}

	public String getCnName() {
		return cnName;
	}
}
