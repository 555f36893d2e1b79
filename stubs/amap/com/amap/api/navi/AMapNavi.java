// Stand-in for the map SDK, written for this project: no SDK code, only what the app calls.
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Route planning. There is no router here: a route request is accepted (true) when it has every
 * point it needs, and refused (false) when a start or end point is missing. An accepted route is
 * kept as its points (start, way points, end) and reported to the listener as calculated.
 */
public class AMapNavi {

	/** Drive strategy: the router's default weighing of time, distance and tolls. */
	public static final int DrivingDefault = 0;

	private static AMapNavi sInstance;

	private AMapNaviListener mListener;
	private List<NaviLatLng> mRoutePoints;

	private AMapNavi() {
	}

	public static synchronized AMapNavi getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AMapNavi();
		}
		return sInstance;
	}

	/**
	 * A drive from the start points to the end points through the way points (null for none).
	 * Needs at least one start and one end point, and no null point in any list.
	 */
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
		if (!hasPoints(from) || !hasPoints(to) || (wayPoints != null && wayPoints.contains(null))) {
			return false;
		}
		calculated(from.get(0), wayPoints, to.get(0));
		return true;
	}

	/** A walk from one point to another; both are needed. */
	public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
		if (from == null || to == null) {
			return false;
		}
		calculated(from, null, to);
		return true;
	}

	/** The listener told of each calculated route; null for none. */
	public void setAMapNaviListener(AMapNaviListener listener) {
		mListener = listener;
	}

	/** The points of the route calculated last: its start, way points and end; null before any. */
	public List<NaviLatLng> getRoutePoints() {
		return mRoutePoints;
	}

	private void calculated(NaviLatLng from, List<NaviLatLng> wayPoints, NaviLatLng to) {
		List<NaviLatLng> points = new ArrayList<NaviLatLng>();
		points.add(from);
		if (wayPoints != null) {
			points.addAll(wayPoints);
		}
		points.add(to);
		mRoutePoints = points;
		if (mListener != null) {
			mListener.onCalculateRouteSuccess();
		}
	}

	private static boolean hasPoints(List<NaviLatLng> points) {
		return points != null && !points.isEmpty() && !points.contains(null);
	}
}
