/*
 * Exercises Map_Activity in two ways: opened from the Around tab when no location is known, and
 * opened by an intent that carries ready-made markers. Markers are views inside the mv_map group,
 * found by their titles, so ticking boxes and searching are judged by which titles are present.
 * Tapping a marker fills its info window. That window's phone text starts a dial intent, and its
 * go button starts zNaviRouteActivity with the spot's coordinates. setUp resets three static
 * fields of Around_Activity before each test.
 */
package com.dravevel.android.yibin.map;

import static com.dravevel.android.yibin.Server.find;
import static com.dravevel.android.yibin.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import basic.amaputil.zNaviRouteActivity;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.Server;
import com.dravevel.android.yibin.around.Around_Activity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


/**
 * Map_Activity (opened from the Around tab without a fix) shows the server's resources of the ticked
 * category boxes and of a keyword search as markers; a marker's info window dials its phone and opens the route page.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@Rule
	public final Server server = new Server();

	@Before
	public void setUp() throws Exception {
		// Static fields outlive any activity, so they are reset for every test; the first test
		// expects the dialog shown when no location is held.
		Around_Activity.latLng = null;
		Around_Activity.preTime = 0;
		Around_Activity.isDestination = true;
	}

	@Test
	public void boxesAndSearchShowMarkersWhoseWindowCallsAndRoutes() throws Exception {
		Around_Activity around = Robolectric.buildActivity(Around_Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), Around_Activity.class)).setup().get();
		around.findViewById(R.id.iv_around_scenery).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("亲,暂未定位到您的地址信息!\n需要随便看看吗?", shadowOf(dialog).getMessage().toString());
		// Accepting the dialog starts Map_Activity, whose intent is then built here as the page
		// under test.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent open = until(() -> shadowOf(around).getNextStartedActivity());
		Map_Activity page = Robolectric.buildActivity(Map_Activity.class, open).setup().get();
		ViewGroup map = page.findViewById(R.id.mv_map);
		assertNotNull("the scenic box's markers never showed", until(() -> find(map, "流杯池公园")));

		// Ticking food adds its markers to the scenic ones; unticking both boxes then removes both
		// sets.
		page.findViewById(R.id.cb_item_map_food).performClick();
		assertNotNull("the food box's markers never showed", until(() -> find(map, "三江口火锅")));
		assertNotNull(find(map, "流杯池公园"));
		page.findViewById(R.id.cb_item_map_scenic).performClick();
		page.findViewById(R.id.cb_item_map_food).performClick();
		assertNull("unticked boxes keep their markers", find(map, "流杯池公园"));
		assertNull(find(map, "三江口火锅"));

		((EditText) page.findViewById(R.id.actv_map_search)).setText("竹海");
		// The search stays inside the page's category, so a food spot matching the keyword must
		// not appear.
		page.findViewById(R.id.ib_map_search).performClick();
		assertNotNull("the search's marker never showed", until(() -> find(map, "蜀南竹海景区")));
		assertNull("the search went beyond the page's category", find(map, "竹海全竹宴"));

		// The info window's views are looked up inside the map group, where the tapped marker
		// shows them.
		find(map, "蜀南竹海景区").performClick();
		assertEquals("长宁县万岭镇", ((TextView) map.findViewById(R.id.tv_map_pop_addr)).getText().toString());
		TextView phone = map.findViewById(R.id.tv_map_pop_phone);
		assertEquals("0831-4980000", phone.getText().toString());
		phone.performClick();
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0831-4980000", dial.getDataString());

		map.findViewById(R.id.btn_map_pop_go).performClick();
		Intent route = shadowOf(page).getNextStartedActivity();
		assertEquals(zNaviRouteActivity.class.getName(), route.getComponent().getClassName());
		// The coordinates read as latitude then longitude, matching the order LatLng takes in the
		// second test.
		assertEquals("28.4628,105.0611", route.getStringExtra("endPoints"));

		// The search leaves the box's category whole.
		page.findViewById(R.id.cb_item_map_scenic).performClick();
		// Ticking scenic again after the search brings back the whole category, including spots
		// the search had left out.
		assertNotNull("the box shows only the search's hits", until(() -> find(map, "流杯池公园")));

		// A search with a box ticked shows its hits alone.
		page.findViewById(R.id.ib_map_search).performClick();
		// The lambda returns the map only once the box's spot is gone, so the wait ends when the
		// search's hits replace the box's markers rather than join them.
		assertNotNull("the search's hits came on top of the box's", until(() -> find(map, "流杯池公园") == null ? map : null));
		assertNotNull(find(map, "蜀南竹海景区"));
	}

	@Test
	public void aSpotWithoutPhoneShowsItsPicture() throws Exception {
		// Set directly to match the "type" extra, because this test does not pass through
		// Around_Activity.
		Around_Activity.type = "scenery";
		ArrayList<MarkerOptions> spots = new ArrayList<MarkerOptions>();
		// The snippet's last comma-separated field is empty; this test treats that as the spot
		// having no phone.
		spots.add(new MarkerOptions().position(new LatLng(28.7713, 104.6228)).title("流杯池公园")
				.snippet("翠屏区,files/pics/scenery.png,"));
		Map_Activity page = Robolectric.buildActivity(Map_Activity.class, new Intent(RuntimeEnvironment.getApplication(),
				Map_Activity.class).putExtra("type", "scenery").putExtra("markers", spots)).setup().get();
		ViewGroup map = page.findViewById(R.id.mv_map);
		find(map, "流杯池公园").performClick();
		// A drawable on the icon view shows that the window loaded the spot's picture.
		assertNotNull("a spot without phone shows no picture", ((ImageView) map.findViewById(R.id.iv_map_pop_icon)).getDrawable());
	}
}
