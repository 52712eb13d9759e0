/*
 * A plain mutable record for one map node. It holds an integer xh, a gridgis Point geometry, a
 * node name, a kplx category code and a zwIndex/zwStr pair. It has no behaviour beyond getters and
 * setters, so unset fields stay 0 or null, and kplx 0 reads as the first listed category.
 */
package com.velvabex.navi;

import cn.braverex.gridgis.geometry.Point;

public class MyPoint {
	private int xh;
	/**
	 * This is the same gridgis Point type that UcmapBusiness.getDcdm tests against region
	 * polygons.
	 */
	private Point point;
	private String nodename;
	// 0 人口 1 路口 2 卡口1 3 卡口2
	private int kplx;
	private int zwIndex;
	private String zwStr;

	public int getXh() {
		return this.xh;
	}

	public void setXh(int xh) {
		this.xh = xh;
	}

	public Point getPoint() {
		return this.point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	public String getNodename() {
		return this.nodename;
	}

	public void setNodename(String nodename) {
		this.nodename = nodename;
	}

	public int getKplx() {
		return this.kplx;
	}

	public void setKplx(int kplx) {
		this.kplx = kplx;
	}

	public int getZwIndex() {
		return this.zwIndex;
	}

	public void setZwIndex(int zwIndex) {
		this.zwIndex = zwIndex;
	}

	public String getZwStr() {
		return this.zwStr;
	}

	public void setZwStr(String zwStr) {
		this.zwStr = zwStr;
	}
}
