/*
 * One message with id, title, text and send time, plus a local check flag that changeChecked
 * flips.
 */
package com.velvabex.bean;

/**
 * 可勾选删除的消息（listMsg.do的rows项）
 */
public class DeleteMessage {

	public String id;
	public String title;
	public String message;
	public long sendTime;
	/** 是否勾选待删除，不来自服务端 */
	public boolean isChecked;

	/** 切换勾选状态 */
	public void changeChecked() {
		isChecked = !isChecked;
	}
}
