// Stand-in for the map SDK, written for this project: no SDK code, only what the app calls.
package com.amap.api.maps;

/** The switches of the map's own controls. */
public class UiSettings {

	private boolean mZoomControlsEnabled = true;
	private boolean mMyLocationButtonEnabled;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		mZoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return mZoomControlsEnabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		mMyLocationButtonEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return mMyLocationButtonEnabled;
	}
}
