// Stand-in for the map SDK, written for this project: no SDK code, only what the app calls.
package com.amap.api.maps.model;

import android.view.View;
import android.view.ViewGroup;

/**
 * A marker on a map, made by AMap.addMarkers from its MarkerOptions. The map shows at most one info
 * window at a time, in its info window holder, whose tag is the marker the window belongs to.
 */
public class Marker {

	private final MarkerOptions mOptions;
	private final ViewGroup mInfoWindowHolder;

	public Marker(MarkerOptions options, ViewGroup infoWindowHolder) {
		mOptions = options;
		mInfoWindowHolder = infoWindowHolder;
	}

	public LatLng getPosition() {
		return mOptions.getPosition();
	}

	public String getTitle() {
		return mOptions.getTitle();
	}

	public String getSnippet() {
		return mOptions.getSnippet();
	}

	/** Takes this marker's info window off the map, if it is the one shown. */
	public void hideInfoWindow() {
		if (mInfoWindowHolder.getTag() == this) {
			mInfoWindowHolder.removeAllViews();
			mInfoWindowHolder.setTag(null);
			mInfoWindowHolder.setVisibility(View.GONE);
		}
	}
}
