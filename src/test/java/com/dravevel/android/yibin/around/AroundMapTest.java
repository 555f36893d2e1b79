/*
 * Tests Around_Activity's choice between opening the map directly and asking first, driven by
 * network fixes that ShadowLocationManager hands to the page's listeners. The page keeps its fix,
 * its last locate time and its city check in static fields, so setUp puts them back to their start
 * values before each test. A fix whose city extra is in the city lets a category tap open
 * Map_Activity with that category's markers. A fix elsewhere, or no fix before the 12 s time-out,
 * brings up a dialog whose positive button opens the map and whose negative button opens nothing.
 * A stored fix is reused for an hour; once preTime is pushed two hours back, a new start locates
 * again. The helpers build the page with an explicit Intent, deliver fixes and idle the looper,
 * and find the loading dialog by its text.
 */
package com.dravevel.android.yibin.around;

import static com.dravevel.android.yibin.Server.find;
import static com.dravevel.android.yibin.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.Server;
import com.dravevel.android.yibin.map.Map_Activity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


/**
 * A fix set on LocationManager reaches Around_Activity; in Yibin a category shows the server's resources of
 * that kind around the fix on Map_Activity; outside it the "look around?" dialog shows that category's resources there.
 */
@RunWith(RobolectricTestRunner.class)
public class AroundMapTest {

	/**
	 * The map's markers come from the stub server, which is started fresh on the serverpath port
	 * for each test.
	 */
	@Rule
	public final Server server = new Server();

	@Before
	public void setUp() throws Exception {
		// A fresh process: Around_Activity keeps its fix and city check in static fields.
		Around_Activity.latLng = null;
		Around_Activity.preTime = 0;
		Around_Activity.isDestination = true;
	}

	@Test
	public void inTheCityACategoryShowsItsNearbyResourcesOnTheMap() throws Exception {
		// At 合江门广场, in the city.
		Around_Activity around = startAroundWithFix("宜宾市", 28.7688, 104.6402);
		around.findViewById(R.id.iv_around_scenery).performClick();
		// The category tap waits on the server's resources, so the started Intent is polled.
		Intent map = until(() -> shadowOf(around).getNextStartedActivity());
		assertNotNull("the category opened no page", map);
		assertEquals(Map_Activity.class.getName(), map.getComponent().getClassName());

		Map_Activity page = Robolectric.buildActivity(Map_Activity.class, map).setup().get();
		ViewGroup mapView = page.findViewById(R.id.mv_map);
		// find matches exact trimmed TextView text, so each marker shows its title as a text view
		// inside the map view.
		assertNotNull("no marker at the fix", find(mapView, "合江门广场"));
		assertNotNull(find(mapView, "流杯池公园"));
		assertNotNull("a farther spot is missing", find(mapView, "蜀南竹海景区"));
		// A resource of another category must not be on the map, which shows that the markers are
		// filtered by category.
		assertNull("another category is on the map", find(mapView, "三江口火锅"));
	}

	@Test
	public void outsideTheCityTheLookAroundDialogShowsTheCategoryOnTheMap() throws Exception {
		Around_Activity around = startAroundWithFix("成都市", 30.66, 104.06);
		around.findViewById(R.id.iv_around_food).performClick();
		// The dialog shows synchronously on the tap, so no polling is needed here.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no look-around dialog", dialog);
		assertEquals("亲,您还未漫游到宜宾哦!\n需要随便看看吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent map = until(() -> shadowOf(around).getNextStartedActivity());
		assertNotNull("the category opened no page", map);
		assertEquals(Map_Activity.class.getName(), map.getComponent().getClassName());

		Map_Activity page = Robolectric.buildActivity(Map_Activity.class, map).setup().get();
		ViewGroup mapView = page.findViewById(R.id.mv_map);
		// Unlike the in-city case, these markers may arrive after setup, so they are polled.
		assertNotNull("the category's markers never showed", until(() -> find(mapView, "宜宾燃面馆")));
		assertNotNull(find(mapView, "竹海全竹宴"));
		// The spot found in the city case must be missing, which shows the markers follow the
		// category and not the position.
		assertNull("another category is on the map", find(mapView, "合江门广场"));
	}

	@Test
	public void withoutAFixInTwelveSecondsLocatingEndsAndCancelOpensNothing() throws Exception {
		// No fix is given, so locating can only end through its time-out.
		Around_Activity around = startAround();
		Dialog locating = locating();
		assertTrue("no locating", locating != null && locating.isShowing());
		// Twelve seconds of looper time let the time-out fire and dismiss the locating dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		assertFalse("locating never ends", locating.isShowing());
		giveFix("宜宾市", 28.7688, 104.6402);

		around.findViewById(R.id.iv_around_hotel).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A fix delivered after the time-out must be ignored, so the dialog says that no address
		// was found.
		assertEquals("a fix after the time-out was taken", "亲,暂未定位到您的地址信息!\n需要随便看看吗?",
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the dismissal and anything the negative button posted.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		// The latest dialog is still this alert, so cancel showed no loading dialog for a search.
		assertEquals("cancel started a search", dialog, ShadowDialog.getLatestDialog());
		assertNull(shadowOf(around).getNextStartedActivity());
	}

	@Test
	public void aFixServesForAnHourThenTheTabLocatesAgainAndTheNewFixDecides() throws Exception {
		// The first visit locates and stores an outside-city fix; 12 s of looper time then end its
		// locating dialog, which is kept in located.
		startAroundWithFix("成都市", 30.66, 104.06).finish();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		Dialog located = locating();

		// The tab opened again within the hour keeps the fix and its city check.
		Around_Activity around = startAround();
		// No newer locating dialog has been shown, so the second start reused the stored fix.
		assertSame("it located again within the hour", located, locating());
		around.findViewById(R.id.iv_around_scenery).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("亲,您还未漫游到宜宾哦!\n需要随便看看吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		around.finish();

		// Two hours later (the page reads the machine's clock), now in Yibin, it locates again and the new fix
		// decides: a category opens the map.
		Around_Activity.preTime -= 2 * 60 * 60 * 1000;
		// preTime now lies 7,200,000 ms (two hours) before its stored value, past the one-hour
		// span. The fix is handed over before the page starts, so the new locating run can pick it
		// up.
		giveFix("宜宾市", 28.7688, 104.6402);
		Around_Activity later = startAround();
		// A different locating dialog shows that the page located again.
		assertNotSame("it did not locate again after the hour", located, locating());
		// Delivers the fix and lets the locating finish before the tap.
		shadowOf(Looper.getMainLooper()).idle();
		later.findViewById(R.id.iv_around_scenery).performClick();
		assertNotNull("the fix in Yibin still got the dialog", until(() -> shadowOf(later).getNextStartedActivity()));
	}

	/** The latest "locating" loading dialog shown, or null. */
	private static Dialog locating() {
		// Scans every dialog shown so far in order and keeps the last one carrying the locating
		// text; the result is null if none did.
		Dialog latest = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (find(shown.getWindow().getDecorView(), "正在进行定位操作,请稍后...") != null) latest = shown;
		}
		return latest;
	}

	/** Starts the Around tab page as the tab host does. */
	private static Around_Activity startAround() {
		// An explicit Intent, as the tab host starts the tab.
		return Robolectric.buildActivity(Around_Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), Around_Activity.class)).setup().get();
	}

	/** Starts the Around tab page and hands LocationManager a network fix in the given city. */
	private Around_Activity startAroundWithFix(String city, double lat, double lon) throws Exception {
		Around_Activity around = startAround();
		giveFix(city, lat, lon);
		return around;
	}

	/** Hands LocationManager a network fix in the given city. */
	private static void giveFix(String city, double lat, double lon) {
		Context app = RuntimeEnvironment.getApplication();
		// The page is fed a network-provider fix.
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		// The fix is stamped with the machine's clock, the same clock the page reads.
		fix.setTime(System.currentTimeMillis());
		Bundle extras = new Bundle();
		// The city and address travel in the Location's extras bundle, where the page reads the
		// city from.
		extras.putString("city", city);
		extras.putString("address", city + "人民路1号");
		fix.setExtras(extras);
		// simulateLocation hands the fix to the listeners registered with the shadowed
		// LocationManager.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Runs the callbacks that the delivery posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
