/*
 * Tracks one tdh group and its ChildTidanInfo list as a single checkbox. changeChecked flips the
 * group flag and passes the new value to observers. update recomputes the flag from the children.
 */
package com.velvabex.bean;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class GroupTidanInfo extends Observable implements Observer {

	public String tdh;// 提单号
	public int num20;
	public int num40;
	public int num45;
	public String txmsl;//通行数量
	public String txmt; //提箱码ID
	public boolean isChecked;
	public List<ChildTidanInfo> tidanInfos;
	
	public List<ChildTidanInfo> getTidanInfos() {
		return tidanInfos;
	}

	public void setTidanInfos(List<ChildTidanInfo> tidanInfos) {
		this.tidanInfos = tidanInfos;
	}

	public void changeChecked() {
		isChecked = !isChecked;
		setChanged();
		notifyObservers(isChecked);
	}

	@Override
	public void update(Observable o, Object arg) {
		boolean flag = true;
		// The arguments are ignored. An empty list leaves the flag true, and a null list throws
		// NullPointerException.
		for (ChildTidanInfo tidanInfo : tidanInfos) {
			if (!tidanInfo.isChecked) {
				flag = false;
			}
		}
		isChecked = flag;
	}

}
