/*
 * Supplies a geometry count and indexed geometries, and is told the index and geometry when one is
 * selected.
 */
package cn.braverex.gridgis.controls;

import cn.braverex.gridgis.geometry.IGeometry;

/**
 * 为CustomDrawGeometrySelector提供可选的几何，并接收选中通知。
 */
public interface ICustomDrawDataCenter {
	int getGeometryNum();

	IGeometry getGeometry(int index);

	void onGeometrySelected(int index, IGeometry geometry);
}
