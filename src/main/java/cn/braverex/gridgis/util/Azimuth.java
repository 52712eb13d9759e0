/*
 * Computes the initial great-circle bearing from one longitude/latitude point to another with the
 * spherical forward-azimuth formula, in degrees.
 */
package cn.braverex.gridgis.util;

/**
 * 方位角
 */
public final class Azimuth {
	private Azimuth() {
	}

	/**
	 * 从经纬度点(x1,y1)到(x2,y2)的方位角（度），正北为0，顺时针0~360。
	 */
	public static double calc(double x1, double y1, double x2, double y2) {
		double lat1 = Math.toRadians(y1);
		double lat2 = Math.toRadians(y2);
		double dLon = Math.toRadians(x2 - x1);
		double yy = Math.sin(dLon) * Math.cos(lat2);
		double xx = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
		double deg = Math.toDegrees(Math.atan2(yy, xx));
		// atan2 yields -180..180; adding 360 and taking the remainder folds it, so -90 becomes 270
		// and 90 stays 90.
		return (deg + 360) % 360;
	}
}
