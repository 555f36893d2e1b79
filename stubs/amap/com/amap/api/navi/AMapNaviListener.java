// Stand-in for the map SDK, written for this project: no SDK code, only what the app calls.
package com.amap.api.navi;

/** Told by AMapNavi when a route it accepted has been calculated. */
public interface AMapNaviListener {

	/** The route is ready: AMapNavi.getRoutePoints() gives its points. */
	void onCalculateRouteSuccess();
}
