// Stand-in for the map SDK, written for this project: no SDK code, only what the app calls.
package com.amap.api.maps;

import android.location.Location;

/**
 * Supplies the map's own position. The map calls activate when it wants fixes (AMap
 * setMyLocationEnabled(true) with this source set), and the source hands each fix to the listener
 * it was given, until the map calls deactivate.
 */
public interface LocationSource {

	void activate(OnLocationChangedListener listener);

	void deactivate();

	interface OnLocationChangedListener {
		/** Shows the fix as the map's own position. */
		void onLocationChanged(Location location);
	}
}
