package com.dravevel.android.yibin.journey;

import static com.dravevel.android.yibin.Server.find;
import static com.dravevel.android.yibin.Server.tapRow;
import static com.dravevel.android.yibin.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import basic.amaputil.zNaviRouteActivity;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import z.ui.extend.zTextTextBtn;

/**
 * The Journey tab lists the server's lines; the criteria popups and search open SearchJourneyList with the
 * matching lines; a line opens Journey_detail_Activity, whose day buttons show each day's resources, and a resource row
 * opens the route page to that resource.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp") // a phone tall enough to show the criteria rows and the lines below them
public class JourneyTest {

	@Rule
	public final Server server = new Server();

	@Test
	public void searchALineAndRouteToAResourceOfItsSecondDay() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Journey_Activity page = Robolectric.buildActivity(Journey_Activity.class, new Intent(app, Journey_Activity.class))
				.setup().get();
		ListView lines = page.findViewById(R.id.lv_journey_lines);
		assertNotNull("the line list never showed", until(() -> find(lines, "竹海石海两日游")));
		assertTrue(tapRow(lines, "三江口一日游"));
		Intent line = shadowOf(page).getNextStartedActivity();
		assertEquals(Journey_detail_Activity.class.getName(), line.getComponent().getClassName());
		assertEquals("L2", line.getStringExtra("id"));
		assertEquals("1", line.getStringExtra("days"));

		// The days popup offers the app's choices, the purpose popup the server's purposes.
		assertEquals("2天", choose(page, R.id.ttb_journey_days, "2天"));
		assertEquals("休闲", choose(page, R.id.ttb_journey_purpose, "休闲"));
		page.findViewById(R.id.btn_journey_search).performClick();
		Intent search = until(() -> shadowOf(page).getNextStartedActivity());
		assertNotNull("search opened no page", search);
		SearchJourneyList results = Robolectric.buildActivity(SearchJourneyList.class, search).setup().get();
		ListView found = results.findViewById(R.id.recommend_activity_for_listview);
		assertNotNull(find(found, "线路途经：长宁县,兴文县"));
		assertNull("a line not matching the criteria was found", find(found, "三江口一日游"));
		assertTrue(tapRow(found, "竹海石海两日游"));

		Journey_detail_Activity detail = Robolectric.buildActivity(Journey_detail_Activity.class,
				shadowOf(results).getNextStartedActivity()).setup().get();
		View shown = detail.getWindow().getDecorView();
		assertEquals("竹海石海两日游", ((TextView) detail.findViewById(com.example.zkuangjia.R.id.z_main_tv_title)).getText().toString());
		assertNotNull("the first day's resources never showed", until(() -> find(shown, "竹海全竹宴")));
		assertNotNull(find(shown, "竹海人家客栈"));
		find(shown, "第2天").performClick();
		View spot = until(() -> find(shown, "兴文石海景区"));
		assertNotNull("the second day's resources never showed", spot);
		while (!(spot instanceof ListView)) spot = (View) spot.getParent();
		assertTrue(tapRow((ListView) spot, "兴文石海景区"));
		Intent route = until(() -> shadowOf(detail).getNextStartedActivity());
		assertNotNull("the resource row opened no page", route);
		assertEquals(zNaviRouteActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("28.1806,105.2203", route.getStringExtra("endPoints"));
	}

	/** Taps a criteria row, then the option in its popup; returns the value the row shows. */
	private static String choose(Journey_Activity page, int row, String option) {
		zTextTextBtn ttb = page.findViewById(row);
		ttb.performClick();
		find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), option).performClick();
		return ((TextView) ttb.findViewById(com.example.zkuangjia.R.id.z_tv_text_text_btn_value)).getText().toString();
	}
}
