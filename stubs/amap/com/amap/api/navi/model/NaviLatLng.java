// Stand-in for the map SDK, written for this project: no SDK code, only what the app calls.
package com.amap.api.navi.model;

/** A route point, in degrees. */
public class NaviLatLng {

	private final double mLatitude;
	private final double mLongitude;

	public NaviLatLng(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}
}
