/*
 * Holds one edge between two MyPoint ends, with a string bz, an int lxlx and an int distance. The
 * ints default to 0 and the other fields to null until set, and the accessors do no checks.
 */
package com.example.qqct;

public class LinePO {
	private MyPoint beginPoint;
	private MyPoint endPoint;
	private String bz;
	private int lxlx;
	private int distance;
	  
	public MyPoint getBeginPoint() {
		return beginPoint;
	}
	public void setBeginPoint(MyPoint beginPoint) {
		this.beginPoint = beginPoint;
	}
	public MyPoint getEndPoint() {
		return endPoint;
	}
	public void setEndPoint(MyPoint endPoint) {
		this.endPoint = endPoint;
	}
	public String getBz() {
		return bz;
	}
	public void setBz(String bz) {
		this.bz = bz;
	}
	public int getLxlx() {
		return lxlx;
	}
	public void setLxlx(int lxlx) {
		this.lxlx = lxlx;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}

}
