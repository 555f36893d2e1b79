// Stand-in for the map SDK, written for this project: no SDK code, only what the app calls.
package com.amap.api.navi;

import android.content.Context;

import com.amap.api.navi.model.NaviLatLng;

import java.util.List;

/**
 * Route planning. There is no router here: a route request is accepted (true) when it has every
 * point it needs, and refused (false) when a start or end point is missing.
 */
public class AMapNavi {

	/** Drive strategy: the router's default weighing of time, distance and tolls. */
	public static final int DrivingDefault = 0;

	private static AMapNavi sInstance;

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
		return hasPoints(from) && hasPoints(to) && (wayPoints == null || !wayPoints.contains(null));
	}

	/** A walk from one point to another; both are needed. */
	public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
		return from != null && to != null;
	}

	private static boolean hasPoints(List<NaviLatLng> points) {
		return points != null && !points.isEmpty() && !points.contains(null);
	}
}
