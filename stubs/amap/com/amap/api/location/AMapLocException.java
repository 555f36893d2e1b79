// Stand-in for the map SDK, written for this project: no SDK code, only what the app calls.
package com.amap.api.location;

/**
 * The outcome of a location request, carried by every AMapLocation. Error code 0 means the fix is
 * good; any other code means the request failed and the location holds no position.
 */
public class AMapLocException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int mErrorCode;

	public AMapLocException(int errorCode, String message) {
		super(message);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
