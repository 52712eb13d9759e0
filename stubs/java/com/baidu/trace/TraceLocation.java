/*
 * Stand-in for the Baidu Trace SDK's com.baidu.trace.TraceLocation: one trace position.
 */
package com.baidu.trace;

public class TraceLocation {

	private double latitude;
	private double longitude;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
