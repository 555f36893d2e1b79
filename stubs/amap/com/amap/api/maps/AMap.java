// Stand-in for the map SDK, written for this project: no SDK code, only what the app calls.
package com.amap.api.maps;

import android.location.Location;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * The map of a MapView: its markers, its listeners and its own position. There are no tiles; the
 * MapView shows the markers and the position over a plain background.
 */
public class AMap {

	/** My-location type: each fix of the location source moves the map to it. */
	public static final int LOCATION_TYPE_MAP_FOLLOW = 2;

	public interface OnMarkerClickListener {
		/** Returns true when it handled the click; false lets the map show the info window. */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapClickListener {
		/** A tap on the map outside the markers, with the point tapped. */
		void onMapClick(LatLng latLng);
	}

	public interface InfoWindowAdapter {
		/** The whole info window of the marker; null asks getInfoContents instead. */
		View getInfoWindow(Marker marker);

		/** The content of the info window when getInfoWindow gave none; null shows no window. */
		View getInfoContents(Marker marker);
	}

	private final MapView mMapView;
	private final UiSettings mUiSettings = new UiSettings();
	private OnMarkerClickListener mOnMarkerClickListener;
	private OnInfoWindowClickListener mOnInfoWindowClickListener;
	private OnMapClickListener mOnMapClickListener;
	private InfoWindowAdapter mInfoWindowAdapter;

	private LocationSource mLocationSource;
	private boolean mMyLocationEnabled;
	/** 0 (no type set) shows the position without moving the map. */
	private int mMyLocationType;
	private boolean mLocationActive;

	AMap(MapView mapView) {
		mMapView = mapView;
	}

	/**
	 * Adds a marker for each options (null adds none). With moveToCenter the map moves to show all
	 * of the added markers.
	 */
	public void addMarkers(ArrayList<MarkerOptions> options, boolean moveToCenter) {
		if (options == null) {
			return;
		}
		ArrayList<LatLng> positions = new ArrayList<LatLng>();
		for (MarkerOptions option : options) {
			mMapView.addMarker(option);
			positions.add(option.getPosition());
		}
		if (moveToCenter && !positions.isEmpty()) {
			mMapView.showAll(positions);
		}
	}

	/** Takes every marker and the info window off the map. */
	public void clear() {
		mMapView.clearMarkers();
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mOnInfoWindowClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mOnMapClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}

	/** Replaces the source of the map's own position; the old one is deactivated. */
	public void setLocationSource(LocationSource source) {
		stopLocation();
		mLocationSource = source;
		if (mMyLocationEnabled) {
			startLocation();
		}
	}

	/** true activates the location source and shows its fixes; false deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
		if (enabled) {
			startLocation();
		} else {
			stopLocation();
			mMapView.hideMyLocation();
		}
	}

	public void setMyLocationType(int type) {
		mMyLocationType = type;
	}

	/** MapView.onResume: fixes start again if the map shows its position. */
	void resume() {
		if (mMyLocationEnabled) {
			startLocation();
		}
	}

	/** MapView.onPause: no fixes while the map is not seen. */
	void pause() {
		stopLocation();
	}

	/** MapView.onDestroy. */
	void destroy() {
		stopLocation();
		mMapView.clearMarkers();
	}

	void markerClicked(Marker marker) {
		if (mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker)) {
			return;
		}
		if (mInfoWindowAdapter == null) {
			return;
		}
		View window = mInfoWindowAdapter.getInfoWindow(marker);
		if (window == null) {
			window = mInfoWindowAdapter.getInfoContents(marker);
		}
		if (window != null) {
			mMapView.showInfoWindow(marker, window);
		}
	}

	void infoWindowClicked(Marker marker) {
		if (mOnInfoWindowClickListener != null) {
			mOnInfoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	void mapClicked(LatLng latLng) {
		if (mOnMapClickListener != null) {
			mOnMapClickListener.onMapClick(latLng);
		}
	}

	private void startLocation() {
		if (mLocationSource == null || mLocationActive) {
			return;
		}
		mLocationActive = true;
		mLocationSource.activate(new LocationSource.OnLocationChangedListener() {
			@Override
			public void onLocationChanged(Location location) {
				mMapView.showMyLocation(new LatLng(location.getLatitude(), location.getLongitude()),
						mMyLocationType == LOCATION_TYPE_MAP_FOLLOW);
			}
		});
	}

	private void stopLocation() {
		if (mLocationSource != null && mLocationActive) {
			mLocationSource.deactivate();
		}
		mLocationActive = false;
	}
}
