package com.dravevel.android.yibin.around;

import static com.dravevel.android.yibin.Server.find;
import static com.dravevel.android.yibin.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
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

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * Job 11: a fix set on LocationManager reaches Around_Activity; in Yibin a category shows the server's resources of
 * that kind around the fix on Map_Activity; outside it the "look around?" dialog shows that category's resources there.
 */
@RunWith(RobolectricTestRunner.class)
public class AroundMapTest {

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
		Intent map = until(() -> shadowOf(around).getNextStartedActivity());
		assertNotNull("the category opened no page", map);
		assertEquals(Map_Activity.class.getName(), map.getComponent().getClassName());

		Map_Activity page = Robolectric.buildActivity(Map_Activity.class, map).setup().get();
		ViewGroup mapView = page.findViewById(R.id.mv_map);
		assertNotNull("no marker at the fix", find(mapView, "合江门广场"));
		assertNotNull(find(mapView, "流杯池公园"));
		assertNotNull("a farther spot is missing", find(mapView, "蜀南竹海景区"));
		assertNull("another category is on the map", find(mapView, "三江口火锅"));
	}

	@Test
	public void outsideTheCityTheLookAroundDialogShowsTheCategoryOnTheMap() throws Exception {
		Around_Activity around = startAroundWithFix("成都市", 30.66, 104.06);
		around.findViewById(R.id.iv_around_food).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no look-around dialog", dialog);
		assertEquals("亲,您还未漫游到宜宾哦!\n需要随便看看吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent map = until(() -> shadowOf(around).getNextStartedActivity());
		assertNotNull("the category opened no page", map);
		assertEquals(Map_Activity.class.getName(), map.getComponent().getClassName());

		Map_Activity page = Robolectric.buildActivity(Map_Activity.class, map).setup().get();
		ViewGroup mapView = page.findViewById(R.id.mv_map);
		assertNotNull("the category's markers never showed", until(() -> find(mapView, "宜宾燃面馆")));
		assertNotNull(find(mapView, "竹海全竹宴"));
		assertNull("another category is on the map", find(mapView, "合江门广场"));
	}

	/** Starts the Around tab page as the tab host does and hands LocationManager a network fix in the given city. */
	private Around_Activity startAroundWithFix(String city, double lat, double lon) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Around_Activity around = Robolectric.buildActivity(Around_Activity.class, new Intent(app, Around_Activity.class))
				.setup().get();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		Bundle extras = new Bundle();
		extras.putString("city", city);
		extras.putString("address", city + "人民路1号");
		fix.setExtras(extras);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		return around;
	}
}
