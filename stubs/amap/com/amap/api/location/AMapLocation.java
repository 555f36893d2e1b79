// Stand-in for the map SDK, written for this project: no SDK code, only what the app calls.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

/**
 * A fix with the city and the street address it lies in. Both are read from the extras of the
 * Android fix it is made from ("city", "address"); a fix without them has empty texts.
 */
public class AMapLocation extends Location {

	private String mCity = "";
	private String mAddress = "";
	private AMapLocException mException = new AMapLocException(0, "success");

	/** A good fix (error code 0). */
	public AMapLocation(Location fix) {
		super(fix);
		Bundle extras = fix.getExtras();
		if (extras != null) {
			mCity = extras.getString("city", "");
			mAddress = extras.getString("address", "");
		}
	}

	/** A failed request on the given provider: no position, and the error says why. */
	public AMapLocation(String provider, AMapLocException error) {
		super(provider);
		mException = error;
	}

	public String getCity() {
		return mCity;
	}

	public String getAddress() {
		return mAddress;
	}

	public AMapLocException getAMapException() {
		return mException;
	}
}
