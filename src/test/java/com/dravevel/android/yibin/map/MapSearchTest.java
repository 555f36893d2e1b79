package com.dravevel.android.yibin.map;

import static com.dravevel.android.yibin.Server.find;
import static com.dravevel.android.yibin.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.Server;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/**
 * Job 13: the map's search page sends a typed keyword, then a hot keyword, back to the map, whose markers become the
 * server's matches; each search is kept in the history until the history is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class MapSearchTest {

	@Rule
	public final Server server = new Server();
	private ActivityController<Map_Activity> map;

	@After
	public void tearDown() {
		// The map's end clears the search results a later map would show again.
		map.pause().stop().destroy();
	}

	@Test
	public void searchesGoBackToTheMapAndStayInTheHistory() throws Exception {
		// Map_Activity as the Around tab opens it for a category.
		map = Robolectric.buildActivity(Map_Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), Map_Activity.class).putExtra("type", "scenery")).setup();
		ViewGroup markers = map.get().findViewById(R.id.mv_map);
		assertNotNull(until(() -> find(markers, "流杯池公园")));

		MapSearch_Activity search = openSearch();
		assertEquals("暂无搜索记录！", ((Button) search.findViewById(R.id.btn_mapsearch_clear_or_nosearch)).getText().toString());
		((EditText) search.findViewById(R.id.et_mapsearch_title)).setText("古镇");
		search.findViewById(R.id.btn_mapsearch).performClick();
		backToMap(search);
		assertNotNull("the search's results are not on the map", find(markers, "李庄古镇"));
		assertNotNull(find(markers, "李庄茶楼"));
		assertNull("the category's markers stayed", find(markers, "流杯池公园"));

		search = openSearch();
		ListView history = search.findViewById(R.id.mlv_mapsearch);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertNotNull("the keyword is not in the history", find(history, "古镇"));
		GridView hot = search.findViewById(R.id.gv_hot_search);
		View hotel = find(hot, "酒店");
		int position = hot.getPositionForView(hotel);
		hot.performItemClick(hotel, position, position);
		backToMap(search);
		assertNotNull("the hot keyword's result is not on the map", find(markers, "宜宾金江酒店"));
		assertNull(find(markers, "李庄古镇"));

		search = openSearch();
		assertNotNull(find(search.findViewById(R.id.mlv_mapsearch), "酒店"));
		search.findViewById(R.id.btn_mapsearch_clear_or_nosearch).performClick();
		assertEquals(View.GONE, search.findViewById(R.id.mlv_mapsearch).getVisibility());
		search.finish();
		search = openSearch();
		assertEquals("暂无搜索记录！", ((Button) search.findViewById(R.id.btn_mapsearch_clear_or_nosearch)).getText().toString());
		assertEquals(View.GONE, search.findViewById(R.id.mlv_mapsearch).getVisibility());
	}

	/** Taps the map's top-right search button and opens the page it starts; the map goes to the background. */
	private MapSearch_Activity openSearch() {
		map.get().findViewById(R.id.z_main_btn_top_menu).performClick();
		Intent next = shadowOf(map.get()).getNextStartedActivity();
		assertEquals(MapSearch_Activity.class.getName(), next.getComponent().getClassName());
		map.pause();
		return Robolectric.buildActivity(MapSearch_Activity.class, next).setup().get();
	}

	/** Waits until the search page closes itself and brings the map back. */
	private void backToMap(MapSearch_Activity search) throws InterruptedException {
		assertNotNull("the search page never went back to the map", until(() -> search.isFinishing() ? true : null));
		map.resume();
	}
}
