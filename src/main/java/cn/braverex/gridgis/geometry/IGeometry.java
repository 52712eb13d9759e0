/*
 * Base contract for point, line, polygon and multi-part geometries.
 */
package cn.braverex.gridgis.geometry;

/**
 * 几何对象。类型码与shapefile一致：1点、3线、5面、8多点；10多面、12多线。
 */
public interface IGeometry {
	int getGeometryType();

	/** 点返回null */
	IEnvelope getEnvelope();

	void recalcEnvelope();
}
