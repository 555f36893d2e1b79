package com.dravevel.android.yibin.recommend;

import static com.dravevel.android.yibin.FakeServer.find;
import static com.dravevel.android.yibin.FakeServer.tapRow;
import static com.dravevel.android.yibin.FakeServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.FakeServer;
import com.dravevel.android.yibin.resource.Resource_detail_Activity;
import com.dravevel.android.yibin.scenic.Scenic_detail_have_voice_Activity;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 10: the Recommend tab lists the server's recommended resources; a scenic row and another row open their pages. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

	private static final List<Map<String, String>> RESOURCES = List.of(
			resource("s1", "scenery", "1", "Stone Forest"),
			resource("d1", "dining", "1", "Fish House"),
			resource("h1", "stay", "0", "Old Inn"));

	private static Map<String, String> resource(String id, String type, String recommend, String name) {
		return Map.of("id", id, "type", type, "recommend", recommend, "name", name, "path", "voice/" + id + ".mp3",
				"tags", "", "pics", "", "logosmall", "");
	}

	private FakeServer server;

	@Before
	public void setUp() throws Exception {
		// resoureList.do answers the rows whose recommend flag is the one posted.
		server = new FakeServer().on("app/resource/resoureList.do", form -> FakeServer.rows(RESOURCES.stream()
				.filter(r -> r.get("recommend").equals(form.get("recommend"))).collect(Collectors.toList())).toString());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void recommendedRowsShowAndOpenTheirDetailPages() throws Exception {
		Recommend_Activity page = Robolectric.buildActivity(Recommend_Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), Recommend_Activity.class)).setup().get();
		ListView list = page.findViewById(R.id.recommend_activity_listview);
		assertNotNull("the recommended scenic spot never showed", until(() -> find(list, "Stone Forest")));
		assertNotNull(find(list, "Fish House"));
		assertNull("a resource not recommended is listed", find(list, "Old Inn"));

		assertTrue(tapRow(list, "Stone Forest"));
		Intent scenic = shadowOf(page).getNextStartedActivity();
		assertEquals(Scenic_detail_have_voice_Activity.class.getName(), scenic.getComponent().getClassName());
		assertEquals("s1", scenic.getStringExtra("params"));
		assertEquals("voice/s1.mp3", scenic.getStringExtra("voiceUrl"));

		assertTrue(tapRow(list, "Fish House"));
		Intent resource = shadowOf(page).getNextStartedActivity();
		assertEquals(Resource_detail_Activity.class.getName(), resource.getComponent().getClassName());
		assertEquals("d1", resource.getStringExtra("params"));
	}
}
