/*
 * Public-field holder pairing bill of lading and container number with src.
 */
package com.valrara.bean;

import java.io.Serializable;

public class EirQRcode implements Serializable {

	public static final String INFO = "eir_qrcode";
	public String billOfLadingNo;
	public String containerNo;
	public String src;
}
