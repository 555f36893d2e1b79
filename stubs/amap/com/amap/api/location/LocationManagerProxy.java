// Stand-in for the map SDK, written for this project: no SDK code, only what the app calls.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Location requests on top of Android's LocationManager. Each fix of the provider is handed to the
 * listener as an AMapLocation on the main thread. The provider "lbs" is the network provider; any
 * other name (e.g. "gps") is passed to LocationManager as it is.
 *
 * Each getInstance call gives its own proxy, so removeUpdates and destroy only end the requests
 * made through that proxy.
 */
public class LocationManagerProxy {

	/** The network location provider's name in this API. */
	private static final String LBS = "lbs";
	/** Error code of a request that LocationManager refused (no permission, unknown provider). */
	private static final int ERROR_REQUEST_REFUSED = 1;

	private final LocationManager mLocationManager;
	/** One request per listener: a new request for the same listener replaces the old one. */
	private final Map<AMapLocationListener, LocationListener> mRequests = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * Asks for a fix every minTime ms or after a move of minDistance metres. A negative minTime asks
	 * for one fix only: the request ends after it.
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		request(provider, minTime, minDistance, listener);
	}

	/** The same request as requestLocationUpdates. */
	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		request(provider, minTime, minDistance, listener);
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forwarder = mRequests.remove(listener);
		if (forwarder != null) {
			mLocationManager.removeUpdates(forwarder);
		}
	}

	/** Ends every request made through this proxy. */
	public void destroy() {
		for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(mRequests.keySet())) {
			removeUpdates(listener);
		}
	}

	/** The older spelling of destroy(). */
	public void destory() {
		destroy();
	}

	private void request(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		final String name = LBS.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		removeUpdates(listener);
		final LocationListener forwarder = new Forwarder(listener, minTime < 0);
		mRequests.put(listener, forwarder);
		try {
			mLocationManager.requestLocationUpdates(name, Math.max(minTime, 0L), minDistance, forwarder, Looper.getMainLooper());
			// LocationManager only reports fixes still to come; the SDK hands on a known fix at once,
			// so the last one is handed on too, unless the request has ended by then.
			final Location last = mLocationManager.getLastKnownLocation(name);
			if (last != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (mRequests.get(listener) == forwarder) {
							forwarder.onLocationChanged(last);
						}
					}
				});
			}
		} catch (SecurityException | IllegalArgumentException e) {
			// No location permission, or no such provider: the listener hears of it as a failed fix, like any other
			// outcome. This is the only failed fix made here (callers such as AMapNaviUtil report it as -2).
			mRequests.remove(listener);
			final AMapLocation failed = new AMapLocation(name, new AMapLocException(ERROR_REQUEST_REFUSED, String.valueOf(e.getMessage())));
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onLocationChanged(failed);
				}
			});
		}
	}

	/** Hands Android's callbacks on to the listener, each fix as an AMapLocation. */
	private class Forwarder implements LocationListener {

		private final AMapLocationListener mListener;
		private final boolean mOnce;

		Forwarder(AMapLocationListener listener, boolean once) {
			mListener = listener;
			mOnce = once;
		}

		@Override
		public void onLocationChanged(Location location) {
			if (mOnce) {
				removeUpdates(mListener);
			}
			mListener.onLocationChanged(new AMapLocation(location));
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			mListener.onStatusChanged(provider, status, extras);
		}

		@Override
		public void onProviderEnabled(String provider) {
			mListener.onProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			mListener.onProviderDisabled(provider);
		}
	}
}
