/*
 * Multi-part polyline with geometry type 12; Clone deep-copies every line into a new array.
 */
package cn.braverex.gridgis.geometry;

public class MultiLineString extends GeometryCollection {
	public MultiLineString(LineString[] lines) {
		super(lines);
	}

	public int getGeometryType() {
		return 12;
	}

	public Object Clone() {
		return new MultiLineString((LineString[]) cloneParts(new LineString[geometries.length]));
	}
}
