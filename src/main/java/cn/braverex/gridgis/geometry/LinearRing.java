/*
 * Ring that adds an even-odd ray-casting containment test.
 */
package cn.braverex.gridgis.geometry;

/**
 * 闭合折线，末点与首点相同。
 */
public class LinearRing extends LineString {
	public LinearRing(double[] xyPairs) {
		super(xyPairs);
	}

	public Object Clone() {
		return new LinearRing(coords.clone());
	}

	/** 射线法判断点是否在环内 */
	public boolean contains(double x, double y) {
		boolean inside = false;
		int n = getNumPoints();
		// j trails i, so the edge from the last point back to the first is tested too.
		for (int i = 0, j = n - 1; i < n; j = i++) {
			double xi = coords[i * 2], yi = coords[i * 2 + 1];
			double xj = coords[j * 2], yj = coords[j * 2 + 1];
			// Counts edges crossing a ray to the right of (x,y). The strict y test counts a shared
			// vertex only once and skips horizontal edges, so yj - yi is never zero here.
			if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi)
				inside = !inside;
		}
		return inside;
	}
}
