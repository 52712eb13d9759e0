/*
 * Serializable record of three string fields, plus a public constant INFO.
 */
package com.velvabex.bean;

import java.io.Serializable;

public class Bespeak implements Serializable {

	public static final String INFO = "bespeak";
	
	public String txmh;//提箱码号
	public String sfcg;//是否超期
	public String tdh;//提单号
}
