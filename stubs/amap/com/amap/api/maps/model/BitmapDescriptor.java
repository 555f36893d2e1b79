// Stand-in for the map SDK, written for this project: no SDK code, only what the app calls.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A marker icon. It travels inside MarkerOptions lists that are put in a Bundle, so it serializes
 * its picture as PNG bytes.
 */
public class BitmapDescriptor implements Serializable {

	private static final long serialVersionUID = 1L;

	private transient Bitmap mBitmap;

	BitmapDescriptor(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		if (mBitmap != null) {
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		out.writeObject(png.toByteArray());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		byte[] png = (byte[]) in.readObject();
		mBitmap = png.length == 0 ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
	}
}
