/*
 * Static geometry helpers: great-circle distance between longitude/latitude points in degrees,
 * pixel distance, nearest point on a polyline, distance to it, and a point-in-ring test. The
 * nearest-point search projects onto each segment with foot and keeps the closest result by
 * squared distance.
 */
package cn.braverex.gridgis.geometry;

/**
 * 几何计算
 */
public final class Arithmetic {
	/** 地球半径（米），与WGS84长半轴相同 */
	public static final double EARTH_RADIUS = 6378137.0;

	private Arithmetic() {
	}

	/**
	 * 两个经纬度点（度）之间的地面距离，单位米（半正矢公式）。
	 */
	public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lon1) - Math.toRadians(lon2);
		double h = Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2);
		// Clamping h to 1 keeps asin defined when rounding pushes it slightly above 1, as can
		// happen for nearly antipodal points.
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(Math.min(1, h)));
	}

	/** 屏幕上两点的距离 */
	public static double Distance(int x1, int y1, int x2, int y2) {
		return Math.hypot(x2 - x1, y2 - y1);
	}

	/**
	 * 折线上离(x,y)最近的点（平面计算，垂足落在线段外时取线段端点）。折线没有点时返回null。
	 */
	public static IPoint GetNearestPoint(double x, double y, LineString line) {
		int n = line.getNumPoints();
		if (n == 0)
			return null;
		double bestX = line.getX(0), bestY = line.getY(0);
		double best = Double.MAX_VALUE;
		// A single-point line still runs once, treating that point as a zero-length segment.
		for (int i = 0; i < Math.max(1, n - 1); i++) {
			double x1 = line.getX(i), y1 = line.getY(i);
			double x2 = n > 1 ? line.getX(i + 1) : x1, y2 = n > 1 ? line.getY(i + 1) : y1;
			double[] foot = foot(x, y, x1, y1, x2, y2);
			// Squared distance is enough for comparing candidates and avoids a sqrt per segment.
			double d = (foot[0] - x) * (foot[0] - x) + (foot[1] - y) * (foot[1] - y);
			if (d < best) {
				best = d;
				bestX = foot[0];
				bestY = foot[1];
			}
		}
		return new Point(bestX, bestY);
	}

	/** (x,y)到折线的最短平面距离 */
	public static double distanceToLine(double x, double y, LineString line) {
		IPoint p = GetNearestPoint(x, y, line);
		return p == null ? Double.MAX_VALUE : Math.hypot(p.getX() - x, p.getY() - y);
	}

	private static double[] foot(double x, double y, double x1, double y1, double x2, double y2) {
		double dx = x2 - x1, dy = y2 - y1;
		double len2 = dx * dx + dy * dy;
		// t is the position of the projection along the segment, and a zero-length segment gives
		// its start. Example: point (5,5) on segment (0,0)-(10,0) gives t = 0.5 and foot (5,0).
		double t = len2 == 0 ? 0 : ((x - x1) * dx + (y - y1) * dy) / len2;
		// Clamping t to [0,1] keeps the foot on the segment: for point (15,0), t = 1.5 becomes 1,
		// giving the endpoint (10,0).
		if (t < 0)
			t = 0;
		else if (t > 1)
			t = 1;
		return new double[] { x1 + t * dx, y1 + t * dy };
	}

	/** 屏幕点是否在闭合折线围成的区域内（射线法） */
	public static boolean EntireContains(LineString closedLine, int x, int y) {
		// The ring wraps the line's own coords array without copying. contains pairs the last
		// point with the first, so the line does not need to repeat its first point.
		return new LinearRing(closedLine.getCoords()).contains(x, y);
	}
}
