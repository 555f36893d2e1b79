package com.dravevel.android.yibin.map;

import static com.dravevel.android.yibin.Server.find;
import static com.dravevel.android.yibin.Server.until;
import static com.dravevel.android.yibin.Server.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.Server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * The map's search page sends a typed keyword, then a hot keyword, back to the map, whose markers become the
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

	@Test
	public void theHistoryKeepsFoundKeywordsOnceNewestFirstAndATappedRowSearchesAgain() throws Exception {
		map = Robolectric.buildActivity(Map_Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), Map_Activity.class).putExtra("type", "scenery")).setup();
		ViewGroup markers = map.get().findViewById(R.id.mv_map);
		typeAndSearch(openSearch(), "酒店", true);
		typeAndSearch(openSearch(), "李庄古镇", true);

		// A blank keyword sends nothing; a keyword without matches says so, stays on the page and is not kept.
		MapSearch_Activity search = openSearch();
		int dialogs = ShadowDialog.getShownDialogs().size();
		((EditText) search.findViewById(R.id.et_mapsearch_title)).setText("   ");
		search.findViewById(R.id.btn_mapsearch).performClick();
		assertEquals("a blank keyword was searched", dialogs, ShadowDialog.getShownDialogs().size());
		typeAndSearch(search, "无此地名", false);
		assertEquals("暂未查询到相关资源信息", until(ShadowToast::getTextOfLatestToast));
		assertFalse("the page left without results", search.isFinishing());
		search.finish();

		search = openSearch();
		ListView history = search.findViewById(R.id.mlv_mapsearch);
		assertEquals(Arrays.asList("李庄古镇", "酒店"), rows(history));
		assertTrue(tapRow(history, "酒店"));
		backToMap(search);
		assertNotNull("the tapped keyword's result is not on the map", find(markers, "宜宾金江酒店"));
		assertNull(find(markers, "李庄古镇"));
		search = openSearch();
		assertEquals("a repeated keyword is listed twice", 2, rows(search.findViewById(R.id.mlv_mapsearch)).size());
		search.finish();

		// A keyword that ends another kept one is a keyword of its own.
		typeAndSearch(openSearch(), "古镇", true);
		assertEquals(Arrays.asList("古镇", "李庄古镇", "酒店"), rows(openSearch().findViewById(R.id.mlv_mapsearch)));
	}

	/** Types the keyword and taps search; when it has results, waits for the map to come back. */
	private void typeAndSearch(MapSearch_Activity search, String keyword, boolean found) throws InterruptedException {
		((EditText) search.findViewById(R.id.et_mapsearch_title)).setText(keyword);
		search.findViewById(R.id.btn_mapsearch).performClick();
		if (found) backToMap(search);
	}

	/** The history rows' keywords, top first. */
	private static List<String> rows(ListView history) {
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < history.getChildCount(); i++) {
			shown.add(((TextView) history.getChildAt(i)).getText().toString());
		}
		return shown;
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
