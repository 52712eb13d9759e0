/*
 * Multi-part polygon with geometry type 10; Clone copies every polygon together with its rings.
 */
package cn.braverex.gridgis.geometry;

public class MultiPolygon extends GeometryCollection {
	public MultiPolygon(Polygon[] polygons) {
		super(polygons);
	}

	public int getGeometryType() {
		return 10;
	}

	public Object Clone() {
		return new MultiPolygon((Polygon[]) cloneParts(new Polygon[geometries.length]));
	}
}
