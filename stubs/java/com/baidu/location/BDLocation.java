/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.BDLocation: one position fix, as the
 * stand-in LocationClient reports it. Only the getters and loc-type constants the app and the
 * stand-in use are here.
 */
package com.baidu.location;

public class BDLocation {

	/** A fix from the satellite receiver (what the stand-in device reports). */
	public static final int TypeGpsLocation = 61;
	/** The location server failed; the fix carries no usable position. */
	public static final int TypeServerError = 167;

	int locType = TypeServerError;
	String time;
	double latitude;
	double longitude;
	String country;
	String province;
	String city;
	String district;
	String street;
	String streetNumber;
	String addrStr;

	public int getLocType() {
		return locType;
	}

	public String getTime() {
		return time;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
