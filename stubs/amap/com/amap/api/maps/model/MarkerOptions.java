// Stand-in for the map SDK, written for this project: no SDK code, only what the app calls.
package com.amap.api.maps.model;

import java.io.Serializable;

/**
 * What a marker is made of: position, title, snippet and icon (none shows the default dot). The
 * setters return this, so they chain. Lists of these travel in a
 * Bundle, so it is Serializable.
 */
public class MarkerOptions implements Serializable {

	private static final long serialVersionUID = 1L;

	private LatLng mPosition;
	private String mTitle;
	private String mSnippet;
	private BitmapDescriptor mIcon;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions title(String title) {
		mTitle = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		mSnippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	/** Markers here are never dragged, so this changes nothing. */
	public MarkerOptions draggable(boolean draggable) {
		return this;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public BitmapDescriptor getIcon() {
		return mIcon;
	}
}
