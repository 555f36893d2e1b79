// Stand-in for the map SDK, written for this project: no SDK code, only what the app calls.
package com.amap.api.maps;

/**
 * The switches of the map's own controls. It keeps them; the map here draws no zoom controls and
 * no location button.
 */
public class UiSettings {

	boolean zoomControlsEnabled = true;
	boolean myLocationButtonEnabled = false;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
