// Stand-in for the map SDK, written for this project: no SDK code, only what the app calls.
package com.amap.api.location;

import android.location.LocationListener;

/**
 * Receives the fixes of a LocationManagerProxy request. They come as AMapLocation through
 * onLocationChanged(AMapLocation); the provider callbacks of LocationListener are handed on too.
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
