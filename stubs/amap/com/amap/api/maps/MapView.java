// Stand-in for the map SDK, written for this project: no SDK code, only what the app calls.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A map without tiles: a plain view that shows a region of the earth (a centre and a span in
 * degrees). Each marker is a clickable child, its icon over its title, centred where its position
 * falls in the region; the map's own position is a blue dot. A marker click goes to the AMap, which
 * may show an info window above the marker; a tap elsewhere is a map click at the point tapped.
 */
public class MapView extends FrameLayout {

	private static final String STATE_REGION = "com.amap.api.maps.MapView.region";
	/** The smallest span shown, in degrees, so that a single point still has a region around it. */
	private static final double MIN_SPAN = 0.01;
	/** showAll widens the markers' span by this much, so the outermost ones are not cut off. */
	private static final double MARGIN = 1.3;

	private final AMap mMap;
	private final List<TextView> mMarkerViews = new ArrayList<TextView>();
	/** Holds the one info window shown; its tag is the marker the window belongs to. */
	private final FrameLayout mInfoWindowHolder;
	private final View mMyLocationDot;
	private LatLng mMyLocation;

	private double mCenterLatitude;
	private double mCenterLongitude;
	private double mLatitudeSpan = MIN_SPAN;
	private double mLongitudeSpan = MIN_SPAN;

	/** Where the last touch went down; -1 when the map has not been touched. */
	private float mTouchX = -1;
	private float mTouchY = -1;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		int dot = (int) (12 * getResources().getDisplayMetrics().density);
		mMyLocationDot = new View(context);
		mMyLocationDot.setBackground(oval(Color.rgb(0x1e, 0x78, 0xff), dot));
		mMyLocationDot.setVisibility(View.GONE);
		addView(mMyLocationDot, new LayoutParams(dot, dot));
		mInfoWindowHolder = new FrameLayout(context);
		mInfoWindowHolder.setVisibility(View.GONE);
		mInfoWindowHolder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMap.infoWindowClicked((Marker) v.getTag());
			}
		});
		addView(mInfoWindowHolder, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mMap = new AMap(this);
	}

	/** Takes back the region saved by onSaveInstanceState. */
	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(STATE_REGION)) {
			double[] region = savedInstanceState.getDoubleArray(STATE_REGION);
			mCenterLatitude = region[0];
			mCenterLongitude = region[1];
			mLatitudeSpan = region[2];
			mLongitudeSpan = region[3];
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putDoubleArray(STATE_REGION,
				new double[] { mCenterLatitude, mCenterLongitude, mLatitudeSpan, mLongitudeSpan });
	}

	public void onResume() {
		mMap.resume();
	}

	public void onPause() {
		mMap.pause();
	}

	public void onDestroy() {
		mMap.destroy();
	}

	public AMap getMap() {
		return mMap;
	}

	void addMarker(MarkerOptions options) {
		final Marker marker = new Marker(options, mInfoWindowHolder);
		TextView view = new TextView(getContext());
		view.setText(options.getTitle());
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		Drawable icon;
		if (options.getIcon() != null) {
			icon = new BitmapDrawable(getResources(), options.getIcon().getBitmap());
		} else {
			icon = oval(Color.RED, (int) (16 * getResources().getDisplayMetrics().density));
		}
		view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
		view.setTag(marker);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMap.markerClicked(marker);
			}
		});
		mMarkerViews.add(view);
		// Below the info window, which stays on top.
		addView(view, indexOfChild(mInfoWindowHolder),
				new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	void clearMarkers() {
		hideInfoWindow();
		for (View view : mMarkerViews) {
			removeView(view);
		}
		mMarkerViews.clear();
	}

	/** Moves the region to hold all the positions. */
	void showAll(List<LatLng> positions) {
		double south = Double.MAX_VALUE, north = -Double.MAX_VALUE;
		double west = Double.MAX_VALUE, east = -Double.MAX_VALUE;
		for (LatLng p : positions) {
			south = Math.min(south, p.latitude);
			north = Math.max(north, p.latitude);
			west = Math.min(west, p.longitude);
			east = Math.max(east, p.longitude);
		}
		mCenterLatitude = (south + north) / 2;
		mCenterLongitude = (west + east) / 2;
		mLatitudeSpan = Math.max(MIN_SPAN, (north - south) * MARGIN);
		mLongitudeSpan = Math.max(MIN_SPAN, (east - west) * MARGIN);
		requestLayout();
	}

	void showInfoWindow(Marker marker, View window) {
		mInfoWindowHolder.removeAllViews();
		mInfoWindowHolder.addView(window);
		mInfoWindowHolder.setTag(marker);
		mInfoWindowHolder.setVisibility(View.VISIBLE);
	}

	private void hideInfoWindow() {
		Marker shown = (Marker) mInfoWindowHolder.getTag();
		if (shown != null) {
			shown.hideInfoWindow();
		}
	}

	/** Shows the map's own position; with follow, the region moves to centre on it. */
	void showMyLocation(LatLng position, boolean follow) {
		mMyLocation = position;
		if (follow) {
			mCenterLatitude = position.latitude;
			mCenterLongitude = position.longitude;
		}
		mMyLocationDot.setVisibility(View.VISIBLE);
		requestLayout();
	}

	void hideMyLocation() {
		mMyLocationDot.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mTouchX = event.getX();
			mTouchY = event.getY();
		}
		return super.onTouchEvent(event);
	}

	/** A tap on the map: a map click at the point touched (the centre when it was not touched). */
	@Override
	public boolean performClick() {
		super.performClick();
		double x = mTouchX < 0 || getWidth() == 0 ? 0.5 : mTouchX / getWidth();
		double y = mTouchY < 0 || getHeight() == 0 ? 0.5 : mTouchY / getHeight();
		mTouchX = -1;
		mTouchY = -1;
		mMap.mapClicked(new LatLng(mCenterLatitude + (0.5 - y) * mLatitudeSpan,
				mCenterLongitude + (x - 0.5) * mLongitudeSpan));
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (TextView view : mMarkerViews) {
			int[] at = toPixels(((Marker) view.getTag()).getPosition());
			place(view, at[0], at[1]);
		}
		Marker shown = (Marker) mInfoWindowHolder.getTag();
		if (shown != null) {
			// Just above the marker's view.
			int[] at = toPixels(shown.getPosition());
			int markerHeight = 0;
			for (TextView view : mMarkerViews) {
				if (view.getTag() == shown) {
					markerHeight = view.getMeasuredHeight();
				}
			}
			place(mInfoWindowHolder, at[0], at[1] - markerHeight / 2 - mInfoWindowHolder.getMeasuredHeight() / 2);
		}
		if (mMyLocation != null) {
			int[] at = toPixels(mMyLocation);
			place(mMyLocationDot, at[0], at[1]);
		}
	}

	/** Where a position falls in this view, in pixels. */
	private int[] toPixels(LatLng position) {
		double x = 0.5 + (position.longitude - mCenterLongitude) / mLongitudeSpan;
		double y = 0.5 - (position.latitude - mCenterLatitude) / mLatitudeSpan;
		return new int[] { (int) (x * getWidth()), (int) (y * getHeight()) };
	}

	/** Lays the child out with its centre at (x, y). */
	private static void place(View child, int x, int y) {
		int width = child.getMeasuredWidth();
		int height = child.getMeasuredHeight();
		child.layout(x - width / 2, y - height / 2, x - width / 2 + width, y - height / 2 + height);
	}

	private static GradientDrawable oval(int color, int size) {
		GradientDrawable oval = new GradientDrawable();
		oval.setShape(GradientDrawable.OVAL);
		oval.setColor(color);
		oval.setSize(size, size);
		return oval;
	}
}
