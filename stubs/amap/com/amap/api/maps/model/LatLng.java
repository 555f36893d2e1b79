// Stand-in for the map SDK, written for this project: no SDK code, only what the app calls.
package com.amap.api.maps.model;

import java.io.Serializable;

/** A point on the map, in degrees. */
public class LatLng implements Serializable {

	private static final long serialVersionUID = 1L;

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
