package com.dravevel.android.yibin.news;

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
import com.dravevel.android.yibin.article.Article_Activity_detail;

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

/** Job 5: News_Activity shows the server's news types, the list of the chosen type, and a row opens the article. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	private static final List<Map<String, String>> ARTICLES = List.of(
			Map.of("id", "a1", "channel", "t1", "title", "Lantern Festival", "titcont", "In the old town"),
			Map.of("id", "a2", "channel", "t2", "title", "New Bridge", "titcont", "Over the river"));

	private FakeServer server;

	@Before
	public void setUp() throws Exception {
		// articleList.do answers the articles of the channel posted.
		server = new FakeServer()
				.on("app/zxwapp/newsTypes.do", form -> FakeServer.rows(List.of(
						Map.of("id", "t1", "name", "Local"), Map.of("id", "t2", "name", "Travel"))).toString())
				.on("app/zxwapp/articleList.do", form -> FakeServer.rows(ARTICLES.stream()
						.filter(a -> a.get("channel").equals(form.get("channel"))).collect(Collectors.toList())).toString());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void typesListAndArticle() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		News_Activity page = Robolectric.buildActivity(News_Activity.class, new Intent(app, News_Activity.class))
				.setup().get();
		ListView list = page.findViewById(R.id.news_activity_listview);
		TextView type = page.findViewById(R.id.ttb_news_type).findViewById(com.example.zkuangjia.R.id.z_tv_text_text_btn_value);
		assertNotNull("the first type's news never showed", until(() -> find(list, "Lantern Festival")));
		assertEquals("Local", type.getText().toString());
		assertNull(find(list, "New Bridge"));

		page.findViewById(R.id.ttb_news_type).performClick();
		find(shadowOf(app).getLatestPopupWindow().getContentView(), "Travel").performClick();
		assertEquals("Travel", type.getText().toString());
		assertNotNull("the chosen type's news never showed", until(() -> find(list, "New Bridge")));
		assertNull("the first type's news is still listed", find(list, "Lantern Festival"));

		assertTrue(tapRow(list, "New Bridge"));
		Intent article = shadowOf(page).getNextStartedActivity();
		assertEquals(Article_Activity_detail.class.getName(), article.getComponent().getClassName());
		assertEquals("a2,New Bridge", article.getStringExtra("params"));
	}
}
