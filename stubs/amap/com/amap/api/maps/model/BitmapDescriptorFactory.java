// Stand-in for the map SDK, written for this project: no SDK code, only what the app calls.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** Makes marker icons. */
public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap);
	}
}
