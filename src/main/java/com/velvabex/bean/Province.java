/*
 * One province from the server, with its code and name, plus a selection flag that
 * ProvinceAdapter.row highlights.
 */
package com.velvabex.bean;

import com.framework.core.pojos.Entity;

/**
 * 省份（getPros.do的返回项）
 */
public class Province extends Entity {

	public String provinceCode;// 省份代码
	public String cnName;// 省份名称
	/** 列表中是否选中，不来自服务端 */
	public boolean isChecked;

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getCnName() {
		return cnName;
	}
}
