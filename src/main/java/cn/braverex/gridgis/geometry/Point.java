/*
 * Mutable 2D point, also used as a scratch and output object by the transforms and symbols.
 */
package cn.braverex.gridgis.geometry;

/**
 * 点。导航中x为经度、y为纬度；屏幕坐标时单位为像素。
 */
public class Point implements IPoint, IClone {
	/** touches的屏幕容差（像素） */
	public static final double TOLERANCE = 10;

	private double x;
	private double y;

	public Point() {
	}

	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public int getGeometryType() {
		return 1;
	}

	public IEnvelope getEnvelope() {
		// A point has no envelope; GeometryCollection builds a zero-size box for it instead.
		return null;
	}

	public void recalcEnvelope() {
	}

	/**
	 * Returns a separate point with the same coordinates.
	 */
	public Object Clone() {
		return new Point(x, y);
	}

	/** 两个屏幕点的距离不超过容差时为点中 */
	public boolean touches(Point screenPoint) {
		// Inclusive Euclidean test: a point offset by (6,8) is 10 pixels away and still touches.
		return Math.hypot(x - screenPoint.getX(), y - screenPoint.getY()) <= TOLERANCE;
	}

	@Override
	public String toString() {
		return "Point(" + x + "," + y + ")";
	}
}
