package com.dravevel.android.yibin.journey;

import static com.dravevel.android.yibin.FakeServer.find;
import static com.dravevel.android.yibin.FakeServer.tapRow;
import static com.dravevel.android.yibin.FakeServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.FakeServer;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import z.ui.extend.zTextTextBtn;

/**
 * Job 15: the Journey tab lists the server's lines; the criteria popups set their rows; search opens SearchJourneyList
 * with the matching lines; a line row opens Journey_detail_Activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // a phone tall enough to show the criteria rows and the lines below them
public class JourneyTest {

	private static final List<Map<String, String>> LINES = List.of(
			Map.of("id", "L1", "name", "Two days by the river", "days", "2", "image", "img/l1.jpg",
					"destination", "翠屏区", "tags", "2天,翠屏区,休闲"),
			Map.of("id", "L2", "name", "One day in the hills", "days", "1", "image", "img/l2.jpg",
					"destination", "南溪区", "tags", "1天,南溪区,探险"));

	private FakeServer server;

	@Before
	public void setUp() throws Exception {
		// lineList.do answers the lines whose tags hold every criterion posted (days,money,place,persons,purpose).
		server = new FakeServer().on("app/zxwapp/lineList.do", form -> {
			List<String> wanted = Arrays.stream(form.get("criteria").split(",")).filter(c -> !c.isEmpty())
					.collect(Collectors.toList());
			List<Map<String, String>> lines = LINES.stream()
					.filter(l -> Arrays.asList(l.get("tags").split(",")).containsAll(wanted)).collect(Collectors.toList());
			try {
				return FakeServer.rows(lines).put("purposes", new JSONArray(List.of("休闲", "探险"))).toString();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void criteriaSearchAndLineRowsOpenTheirPages() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Journey_Activity page = Robolectric.buildActivity(Journey_Activity.class, new Intent(app, Journey_Activity.class))
				.setup().get();
		ListView lines = page.findViewById(R.id.lv_journey_lines);
		assertNotNull("the line list never showed", until(() -> find(lines, "Two days by the river")));
		assertNotNull(find(lines, "One day in the hills"));

		// The days popup offers the app's choices, the purpose popup the server's purposes.
		assertEquals("2天", choose(page, R.id.ttb_journey_days, "2天"));
		assertEquals("休闲", choose(page, R.id.ttb_journey_purpose, "休闲"));

		page.findViewById(R.id.btn_journey_search).performClick();
		Intent search = until(() -> shadowOf(page).getNextStartedActivity());
		assertNotNull("search opened no page", search);
		assertEquals(SearchJourneyList.class.getName(), search.getComponent().getClassName());
		SearchJourneyList results = Robolectric.buildActivity(SearchJourneyList.class, search).setup().get();
		ListView found = results.findViewById(R.id.recommend_activity_for_listview);
		assertNotNull(find(found, "Two days by the river"));
		assertNull("a line not matching the criteria was found", find(found, "One day in the hills"));
		assertTrue(tapRow(found, "Two days by the river"));
		assertEquals("L1", shadowOf(results).getNextStartedActivity().getStringExtra("id"));

		assertTrue(tapRow(lines, "One day in the hills"));
		Intent detail = shadowOf(page).getNextStartedActivity();
		assertEquals(Journey_detail_Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals("L2", detail.getStringExtra("id"));
		assertEquals("One day in the hills", detail.getStringExtra("name"));
		assertEquals("1", detail.getStringExtra("days"));
		assertEquals("img/l2.jpg", detail.getStringExtra("image"));
	}

	/** Taps a criteria row, then the option in its popup; returns the value the row shows. */
	private static String choose(Journey_Activity page, int row, String option) {
		zTextTextBtn ttb = page.findViewById(row);
		ttb.performClick();
		Application app = RuntimeEnvironment.getApplication();
		find(shadowOf(app).getLatestPopupWindow().getContentView(), option).performClick();
		return ((TextView) ttb.findViewById(com.example.zkuangjia.R.id.z_tv_text_text_btn_value)).getText().toString();
	}
}
