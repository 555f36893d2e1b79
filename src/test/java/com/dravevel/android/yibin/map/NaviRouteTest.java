/*
 * Checks the route page opened with an "endPoints" extra and the drive and walk plans it builds.
 * With the extra, the end label shows the passed coordinates. A drive tap followed by a network
 * fix plans from that fix, and a walk tap after a fix that is already known plans from it straight
 * away. Without the extra, the end label and a drive tap say no route can be planned. Fixes reach
 * the page through Robolectric's LocationManager shadow, and the main looper is idled so delivered
 * callbacks run before the text is read.
 */
package com.dravevel.android.yibin.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import basic.amaputil.zNaviRouteActivity;


import com.dravevel.android.liangshan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The route page Map_Activity's "go" opens plans a drive and a walk from the current fix to "endPoints". */
@RunWith(RobolectricTestRunner.class)
public class NaviRouteTest {

	@Test
	public void drivesAndWalksToTheEndPointFromTheFix() {
		Context app = RuntimeEnvironment.getApplication();
		// The extra carries the end point as "lat,lon" text, and setup() takes the activity
		// through create, start and resume before any view is looked up.
		zNaviRouteActivity page = Robolectric.buildActivity(zNaviRouteActivity.class,
				new Intent(app, zNaviRouteActivity.class).putExtra("endPoints", "28.77,104.63")).setup().get();
		TextView result = page.findViewById(R.id.tv_navi_route_result);
		assertEquals("终点: 28.77,104.63", ((TextView) page.findViewById(R.id.tv_navi_route_end)).getText().toString());

		page.findViewById(R.id.btn_navi_route_drive).performClick();
		// The fix arrives only after the tap, so the plan depends on the page still taking
		// locations once the drive button has been pressed.
		fix(app, 28.7, 104.6);
		// startsWith rather than equals, because the result text may go on past the end line;
		// passing the text as the message shows the actual value on failure.
		assertTrue(result.getText().toString(), result.getText().toString().startsWith("驾车路线已规划\n起点: 28.7,104.6\n终点: 28.77,104.63"));

		// A fix known before the tap is handed on at once, as a real network fix is.
		fix(app, 28.75, 104.61);
		page.findViewById(R.id.btn_navi_route_walk).performClick();
		// Idling after the click lets anything the walk tap posted to the main thread run before
		// the result is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(result.getText().toString(), result.getText().toString().startsWith("步行路线已规划\n起点: 28.75,104.61\n终点: 28.77,104.63"));
	}

	@Test
	public void withoutAnEndPointItSaysItCannotPlan() {
		Context app = RuntimeEnvironment.getApplication();
		zNaviRouteActivity page = Robolectric.buildActivity(zNaviRouteActivity.class,
				new Intent(app, zNaviRouteActivity.class)).setup().get();
		assertEquals("终点: 暂无", ((TextView) page.findViewById(R.id.tv_navi_route_end)).getText().toString());
		// There is no endPoints extra, so the drive tap must refuse without any fix being
		// simulated.
		page.findViewById(R.id.btn_navi_route_drive).performClick();
		assertEquals("暂无终点位置信息,无法规划路线",
				((TextView) page.findViewById(R.id.tv_navi_route_result)).getText().toString());
	}

	/** Hands LocationManager a network fix and lets the main looper deliver it. */
	private static void fix(Context app, double lat, double lon) {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		// simulateLocation hands the fix to the shadowed LocationManager's listeners, and idling
		// the main looper runs whatever they posted there.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
