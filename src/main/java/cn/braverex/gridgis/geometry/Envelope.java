/*
 * Axis-aligned rectangle stored as min and max in x and y. It is mutable: union, offset and the
 * setters change it in place. Nothing enforces min <= max, and a default instance has every bound
 * at 0.
 */
package cn.braverex.gridgis.geometry;

/**
 * 矩形范围
 */
public class Envelope implements IEnvelope, IClone {
	private double xMin;
	private double yMin;
	private double xMax;
	private double yMax;

	/**
	 * Every bound starts at 0, so a union on a fresh envelope always includes the origin.
	 */
	public Envelope() {
	}

	public Envelope(double xMin, double yMin, double xMax, double yMax) {
		this.xMin = xMin;
		this.yMin = yMin;
		this.xMax = xMax;
		this.yMax = yMax;
	}

	/**
	 * Returns a separate Envelope with the same bounds.
	 */
	public Object Clone() {
		return new Envelope(xMin, yMin, xMax, yMax);
	}

	/** 扩展为包含other的最小矩形 */
	public void union(IEnvelope other) {
		// A null argument leaves the rectangle unchanged.
		if (other == null)
			return;
		xMin = Math.min(xMin, other.getXMin());
		yMin = Math.min(yMin, other.getYMin());
		xMax = Math.max(xMax, other.getXMax());
		yMax = Math.max(yMax, other.getYMax());
	}

	public void offset(double dx, double dy) {
		xMin += dx;
		xMax += dx;
		yMin += dy;
		yMax += dy;
	}

	public boolean intersects(IEnvelope o) {
		// Comparisons are inclusive, so rectangles that share only an edge or a corner count as
		// intersecting; null gives false.
		return o != null && xMin <= o.getXMax() && o.getXMin() <= xMax
				&& yMin <= o.getYMax() && o.getYMin() <= yMax;
	}

	public boolean contains(double x, double y) {
		// Points on the border count as inside.
		return x >= xMin && x <= xMax && y >= yMin && y <= yMax;
	}

	public double getXMin() {
		return xMin;
	}

	public double getYMin() {
		return yMin;
	}

	public double getXMax() {
		return xMax;
	}

	public double getYMax() {
		return yMax;
	}

	public double getWidth() {
		return xMax - xMin;
	}

	public double getHeight() {
		return yMax - yMin;
	}

	public void setXMin(double xMin) {
		this.xMin = xMin;
	}

	public void setYMin(double yMin) {
		this.yMin = yMin;
	}

	public void setXMax(double xMax) {
		this.xMax = xMax;
	}

	public void setYMax(double yMax) {
		this.yMax = yMax;
	}

	@Override
	public String toString() {
		return "Envelope(" + xMin + "," + yMin + "," + xMax + "," + yMax + ")";
	}
}
