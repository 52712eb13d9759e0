/*
 * Wraps a gridgis Point with extra node data: an int xh, a node name, an int kplx, and a
 * zwIndex/zwStr pair. It is a plain holder whose accessors each read or write one field; the int
 * fields start at 0, while the Point and the strings start as null.
 */
package com.example.qqct;

import cn.braverex.gridgis.geometry.Point;

public class MyPoint {
	private int xh;
	private Point point;
    private String nodename;
    private int kplx;
    
    private int zwIndex;
    private String zwStr;
    
    
	public int getXh() {
		return xh;
	}
	public void setXh(int xh) {
		this.xh = xh;
	}
	public Point getPoint() {
		return point;
	}
	public void setPoint(Point point) {
		this.point = point;
	}
	public String getNodename() {
		return nodename;
	}
	public void setNodename(String nodename) {
		this.nodename = nodename;
	}
	public int getKplx() {
		return kplx;
	}
	public void setKplx(int kplx) {
		this.kplx = kplx;
	}
	
	
	public int getZwIndex() {
		return zwIndex;
	}
	public void setZwIndex(int zwIndex) {
		this.zwIndex = zwIndex;
	}
	public String getZwStr() {
		return zwStr;
	}
	public void setZwStr(String zwStr) {
		this.zwStr = zwStr;
	}

}
