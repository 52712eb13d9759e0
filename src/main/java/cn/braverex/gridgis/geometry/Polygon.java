/*
 * Polygon held as the ring array passed by the caller. Containment flips once for every ring that
 * contains the point, so a point inside the outer ring and inside one hole counts as outside.
 */
package cn.braverex.gridgis.geometry;

/**
 * 面，由一个或多个环组成（第一个为外环，其余为洞），按奇偶规则判断包含。
 */
public class Polygon implements IGeometry, IClone {
	private LinearRing[] rings;

	public Polygon(LinearRing ring) {
		this.rings = new LinearRing[] { ring };
	}

	public Polygon(LinearRing[] rings) {
		this.rings = rings;
	}

	public int getGeometryType() {
		return 5;
	}

	public int getNumRings() {
		return rings.length;
	}

	public LinearRing getRing(int i) {
		return rings[i];
	}

	public LinearRing getExteriorRing() {
		return rings[0];
	}

	public boolean contains(Point point) {
		boolean inside = false;
		for (int i = 0; i < rings.length; i++) {
			// Each ring is tested on its own: two containing rings cancel out, and three leave the
			// point inside.
			if (rings[i].contains(point.getX(), point.getY()))
				inside = !inside;
		}
		return inside;
	}

	public IEnvelope getEnvelope() {
		// Uses the box of the first ring only; the other rings do not affect it.
		return rings[0].getEnvelope();
	}

	public void recalcEnvelope() {
	}

	public Object Clone() {
		LinearRing[] copy = new LinearRing[rings.length];
		// Deep copy: each ring gets its own coordinate array.
		for (int i = 0; i < rings.length; i++)
			copy[i] = (LinearRing) rings[i].Clone();
		return new Polygon(copy);
	}
}
