/*
 * Holds part geometries in the array passed by the caller, without copying it. getEnvelope
 * recomputes the box on every call by uniting the parts' envelopes, and cloneParts deep-copies
 * each part through IClone.
 */
package cn.braverex.gridgis.geometry;

/**
 * 多部件几何的公共部分。
 */
public abstract class GeometryCollection implements IGeometry, IClone {
	protected IGeometry[] geometries;

	protected GeometryCollection(IGeometry[] geometries) {
		this.geometries = geometries;
	}

	public int getNumGeometries() {
		return geometries.length;
	}

	public IGeometry getGeometry(int i) {
		return geometries[i];
	}

	public IEnvelope getEnvelope() {
		Envelope env = null;
		for (int i = 0; i < geometries.length; i++) {
			IEnvelope e = geometries[i].getEnvelope();
			// A null part envelope is taken to mean a point and becomes a zero-size box at its
			// coordinates.
			if (e == null) {
				IPoint p = (IPoint) geometries[i];
				e = new Envelope(p.getX(), p.getY(), p.getX(), p.getY());
			}
			// The first part seeds a fresh Envelope, so union never changes a part's own envelope;
			// an empty collection returns null.
			if (env == null)
				env = new Envelope(e.getXMin(), e.getYMin(), e.getXMax(), e.getYMax());
			else
				env.union(e);
		}
		return env;
	}

	/**
	 * Nothing is cached, so there is nothing to recompute.
	 */
	public void recalcEnvelope() {
	}

	protected IGeometry[] cloneParts(IGeometry[] copy) {
		// copy needs at least as many slots as there are parts, and every part must implement
		// IClone.
		for (int i = 0; i < geometries.length; i++)
			copy[i] = (IGeometry) ((IClone) geometries[i]).Clone();
		return copy;
	}
}
