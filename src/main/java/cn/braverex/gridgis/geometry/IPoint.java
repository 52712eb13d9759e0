/*
 * Mutable x/y geometry; the transforms also use it as an output parameter.
 */
package cn.braverex.gridgis.geometry;

public interface IPoint extends IGeometry {
	double getX();

	double getY();

	void setX(double x);

	void setY(double y);
}
