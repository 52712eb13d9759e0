/*
 * Entity subclass holding two public string fields, djyy and djzt.
 */
package com.velvabex.bean;

import com.framework.core.pojos.Entity;

public class DriverCheck extends Entity {

	//单据原因
	public String djyy;
	//单据状态
	public String djzt;
}
