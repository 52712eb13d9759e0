/*
 * App release record holding version, download address, update log and time as public strings,
 * plus an int status.
 */
package com.velvabex.bean;

import com.framework.core.pojos.Entity;

public class Apk extends Entity {

	//版本
	public String versionCode;
	//版本名称
	public String versionName;
	//下载地址
	public String downloadUrl;
	//更新日志
	public String updateLog;
	//更新时间
	public String updateTime;

	public int status;

}
