/*
 * A plain mutable record for one link between two MyPoint nodes. It holds a start point, an end
 * point, a description, an integer link type and an integer distance. It has no logic beyond
 * getters and setters, so any field never set stays null or 0.
 */
package com.velvabex.navi;

public class LinePO {
	// 起始点
	private MyPoint beginPoint;
	// 终止点
	private MyPoint endPoint;
	// 描述
	private String bz;
	// 连线类型
	private int lxlx;
	// 距离
	private int distance;

	public MyPoint getBeginPoint() {
		return this.beginPoint;
	}

	public void setBeginPoint(MyPoint beginPoint) {
		this.beginPoint = beginPoint;
	}

	public MyPoint getEndPoint() {
		return this.endPoint;
	}

	public void setEndPoint(MyPoint endPoint) {
		this.endPoint = endPoint;
	}

	public String getBz() {
		return this.bz;
	}

	public void setBz(String bz) {
		this.bz = bz;
	}

	public int getLxlx() {
		return this.lxlx;
	}

	public void setLxlx(int lxlx) {
		this.lxlx = lxlx;
	}

	public int getDistance() {
		return this.distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}
}
