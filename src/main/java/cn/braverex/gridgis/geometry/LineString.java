/*
 * Polyline over a flat coordinate array indexed as 2i and 2i+1 by every accessor. The bounding box
 * is rebuilt from the array on each getEnvelope call, so edits through setPoint or the shared
 * array take effect at once.
 */
package cn.braverex.gridgis.geometry;

/**
 * 折线。坐标按x0,y0,x1,y1...存放在一个数组中；用LineString(double[])创建时共用传入的数组，
 * 数组内容改变后折线随之改变。
 */
public class LineString implements IGeometry, IClone {
	protected double[] coords;

	/** 创建有numPoints个点（初值为0,0）的折线；envelope未使用，范围按坐标计算 */
	public LineString(int numPoints, IEnvelope envelope) {
		coords = new double[numPoints * 2];
	}

	public LineString(double[] xyPairs) {
		coords = xyPairs;
	}

	public LineString(IPoint[] points, int numPoints, IEnvelope envelope) {
		// Copies only the first numPoints entries of points, so the array must hold at least that
		// many.
		coords = new double[numPoints * 2];
		for (int i = 0; i < numPoints; i++) {
			coords[i * 2] = points[i].getX();
			coords[i * 2 + 1] = points[i].getY();
		}
	}

	public int getGeometryType() {
		return 3;
	}

	public int getNumPoints() {
		// An odd-length array ignores its last value.
		return coords.length / 2;
	}

	public IPoint getPoint(int i) {
		return new Point(coords[i * 2], coords[i * 2 + 1]);
	}

	public double getX(int i) {
		return coords[i * 2];
	}

	public double getY(int i) {
		return coords[i * 2 + 1];
	}

	public void setPoint(int i, IPoint point) {
		coords[i * 2] = point.getX();
		coords[i * 2 + 1] = point.getY();
	}

	public double[] getCoords() {
		return coords;
	}

	public IEnvelope getEnvelope() {
		int n = getNumPoints();
		// An empty line returns null, as a point does.
		if (n == 0)
			return null;
		Envelope env = new Envelope(coords[0], coords[1], coords[0], coords[1]);
		// Each later vertex becomes a zero-size box that is united into the result.
		for (int i = 1; i < n; i++)
			env.union(new Envelope(coords[i * 2], coords[i * 2 + 1], coords[i * 2], coords[i * 2 + 1]));
		return env;
	}

	public void recalcEnvelope() {
	}

	public Object Clone() {
		// The copy owns a fresh array and no longer follows changes to the original.
		return new LineString(coords.clone());
	}

	public boolean isClosed() {
		int n = getNumPoints();
		// Closed means at least three points with the first equal to the last, using exact double
		// equality with no tolerance.
		return n > 2 && coords[0] == coords[n * 2 - 2] && coords[1] == coords[n * 2 - 1];
	}

	/** 转成闭合环；首尾不同时补上闭合点 */
	public IGeometry toLinearRing() {
		// An empty or already closed line is copied into a ring rather than shared.
		if (isClosed() || getNumPoints() == 0)
			return new LinearRing(coords.clone());
		// Appends the first point: (0,0),(1,0),(1,1) becomes four points ending at (0,0).
		double[] ring = new double[coords.length + 2];
		System.arraycopy(coords, 0, ring, 0, coords.length);
		ring[coords.length] = coords[0];
		ring[coords.length + 1] = coords[1];
		return new LinearRing(ring);
	}

	/** 屏幕点到折线的距离不超过容差时为点中（本折线也须为屏幕坐标） */
	public boolean touches(Point screenPoint) {
		// Measures to the nearest point on any segment, so the hit zone is a band of
		// Point.TOLERANCE pixels around the whole line.
		return Arithmetic.distanceToLine(screenPoint.getX(), screenPoint.getY(), this) <= Point.TOLERANCE;
	}
}
