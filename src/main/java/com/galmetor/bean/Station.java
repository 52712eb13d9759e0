/*
 * Station option whose toString gives companyName, which the spinner's ArrayAdapter displays.
 */
package com.galmetor.bean;

import java.io.Serializable;

/**
 * 查询站点
 */
public class Station implements Serializable {

	public String companyName;
	public String companyId;

	@Override
	public String toString() {
		return companyName;
	}
}
