/*
 * Points are added one at a time, reprojected in either direction and cleared.
 */
package cn.braverex.gridgis.spatialReference;

import cn.braverex.gridgis.geometry.IPoint;

/**
 * 两个投影之间的点集重投影。结果为交错存放的坐标x0,y0,x1,y1...，失败时为null。
 */
public interface ISpatialReference {
	void addPoint(IPoint point);

	void clear();

	double[] pj1Topj2();

	double[] pj2Topj1();
}
