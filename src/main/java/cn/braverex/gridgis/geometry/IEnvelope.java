/*
 * Rectangle bounds with an in-place offset and an intersection test; Envelope implements it.
 */
package cn.braverex.gridgis.geometry;

public interface IEnvelope {
	double getXMin();

	double getYMin();

	double getXMax();

	double getYMax();

	double getWidth();

	double getHeight();

	/** 原地平移 */
	void offset(double dx, double dy);

	/** 两个矩形是否相交（含边界） */
	boolean intersects(IEnvelope other);
}
