/*
 * Multi-part point set with geometry type 8; Clone copies every point.
 */
package cn.braverex.gridgis.geometry;

public class MultiPoint extends GeometryCollection {
	public MultiPoint(Point[] points) {
		super(points);
	}

	public int getGeometryType() {
		return 8;
	}

	public Object Clone() {
		return new MultiPoint((Point[]) cloneParts(new Point[geometries.length]));
	}
}
