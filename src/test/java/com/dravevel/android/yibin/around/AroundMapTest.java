package com.dravevel.android.yibin.around;

import static com.dravevel.android.yibin.FakeServer.find;
import static com.dravevel.android.yibin.FakeServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import basic.amaputil.zNaviRouteActivity;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.FakeServer;
import com.dravevel.android.yibin.map.Map_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * Job 11 and 12 through the map stand-ins: a fix set on LocationManager reaches Around_Activity; a category opens
 * Map_Activity (directly in the city, through the "look around?" dialog outside it), whose markers come from a fake
 * content server on the config's address (127.0.0.1:8090); a marker's info window "go" opens the route page.
 */
@RunWith(RobolectricTestRunner.class)
public class AroundMapTest {

	private FakeServer server;

	@Before
	public void setUp() throws Exception {
		// A fresh process: Around_Activity keeps its fix and city check in static fields.
		Around_Activity.latLng = null;
		Around_Activity.preTime = 0;
		Around_Activity.isDestination = true;
		server = new FakeServer()
				// One resource at the fix sent, one a little north of it.
				.on("app/resource/resoureNearbyLatLng.do", form -> "{\"total\":2,\"rows\":["
						+ row("near " + form.get("type"), "latitude", form.get("lat"), "longitude", form.get("lon")) + ","
						+ row("north " + form.get("type"), "latitude", "28.9", "longitude", form.get("lon")) + "]}")
				.on("app/resource/resoureList.do", form -> "{\"total\":1,\"rows\":["
						+ row("list " + form.get("type"), "y", "28.76", "x", "104.62") + "]}");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String row(String name, String latKey, String lat, String lonKey, String lon) {
		return "{\"name\":\"" + name + "\",\"" + latKey + "\":\"" + lat + "\",\"" + lonKey + "\":\"" + lon
				+ "\",\"address\":\"Road 1\",\"logosmall\":\"\",\"phone\":\"0831-1\"}";
	}

	@Test
	public void inTheCityACategoryShowsNearbyMarkersAndGoOpensTheRoute() throws Exception {
		Around_Activity around = startAroundWithFix("凉山彝族自治州", 28.77, 104.63);
		around.findViewById(R.id.iv_around_scenery).performClick();
		Intent map = until(() -> shadowOf(around).getNextStartedActivity());
		assertNotNull("the category opened no page", map);
		assertEquals(Map_Activity.class.getName(), map.getComponent().getClassName());

		Map_Activity page = Robolectric.buildActivity(Map_Activity.class, map).setup().get();
		ViewGroup mapView = page.findViewById(R.id.mv_map);
		assertNotNull("the north marker is not on the map", find(mapView, "north scenery"));
		View near = find(mapView, "near scenery");
		assertNotNull("no marker at the fix", near);
		near.performClick();
		assertEquals("near scenery", ((TextView) mapView.findViewById(R.id.tv_map_pop_name)).getText().toString());
		mapView.findViewById(R.id.btn_map_pop_go).performClick();
		Intent route = shadowOf(page).getNextStartedActivity();
		assertEquals(zNaviRouteActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("28.77,104.63", route.getStringExtra("endPoints"));
	}

	@Test
	public void outsideTheCityTheLookAroundDialogShowsTheCategoryOnTheMap() throws Exception {
		Around_Activity around = startAroundWithFix("成都市", 30.66, 104.06);
		around.findViewById(R.id.iv_around_food).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no look-around dialog", dialog);
		assertEquals("亲,您还未漫游到凉山哦!\n需要随便看看吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent map = until(() -> shadowOf(around).getNextStartedActivity());
		assertNotNull("the category opened no page", map);
		assertEquals(Map_Activity.class.getName(), map.getComponent().getClassName());

		Map_Activity page = Robolectric.buildActivity(Map_Activity.class, map).setup().get();
		ViewGroup mapView = page.findViewById(R.id.mv_map);
		assertNotNull("the category's marker never showed", until(() -> find(mapView, "list dining")));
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
		extras.putString("address", city + " Road 1");
		fix.setExtras(extras);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		return around;
	}
}
