/*
 * Decides whether a point lies inside a polygon by delegating to Polygon.contains; the class holds
 * no state.
 */
package cn.braverex.so;

import cn.braverex.gridgis.geometry.Point;
import cn.braverex.gridgis.geometry.Polygon;

/**
 * 空间关系判断
 */
public class SpatialOperator {
	/** 点是否在面内 */
	public boolean contains(Polygon polygon, Point point) {
		return polygon.contains(point);
	}
}
