/*
 * Follows the strategy tile from the home page to Article_Activity. Its list must show only the
 * stub's strategy articles, and a keyword search must narrow it. Tapping a row opens
 * Article_Activity_detail with an id-and-title extra. Opened with the server stopped, the detail
 * shows a no-network panel; a tap after restart loads the article into its WebView. A full Back
 * press must finish the detail, and also a detail built without any extras.
 */
package com.dravevel.android.yibin.article;

import static com.dravevel.android.yibin.Server.find;
import static com.dravevel.android.yibin.Server.tapRow;
import static com.dravevel.android.yibin.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.Server;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The home page's strategy tile opens Article_Activity: its list, a keyword search, a row opening the article, which an offline open retries and back leaves. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	/**
	 * A fresh stub server for each test; the test itself stops and restarts it.
	 */
	@Rule
	public final Server server = new Server();

	@Test
	public void strategyListSearchAndArticle() throws Exception {
		Article_Activity page = Robolectric.buildActivity(Article_Activity.class, Server.homeTile(R.id.ll_menu_strategy))
				.setup().get();
		ListView list = page.findViewById(R.id.guideinfo_activity_listview);
		assertNotNull("the strategy articles never showed", until(() -> find(list, "蜀南竹海一日游")));
		assertNotNull(find(list, "李庄古镇怎么玩"));
		assertNotNull(find(list, "天坑与溶洞"));
		// An article from another channel must be missing, which shows that the list is limited to
		// the tile's channel.
		assertNull("an article of another channel is listed", find(list, "游客服务中心"));

		((TextView) list.findViewById(R.id.actv_search)).setText("古镇");
		list.findViewById(R.id.btn_resource_search).performClick();
		// The search is done when the first title has gone; until needs a non-null value, so the
		// list itself is returned at that point.
		assertNotNull("the search never narrowed the list", until(() -> find(list, "蜀南竹海一日游") == null ? list : null));
		assertNotNull(find(list, "李庄古镇怎么玩"));

		assertTrue(tapRow(list, "李庄古镇怎么玩"));
		// The row tap starts the detail synchronously, so no polling is needed.
		Intent article = shadowOf(page).getNextStartedActivity();
		assertEquals(Article_Activity_detail.class.getName(), article.getComponent().getClassName());
		// The extra joins the article's id and its title with a comma.
		assertEquals("202,李庄古镇怎么玩", article.getStringExtra("params"));

		// Opened offline, the article shows its panel; a retry once the server is back shows the article.
		server.stub().stop();
		// Built while the stub is stopped, so the detail's first request finds no server.
		Article_Activity_detail detail = Robolectric.buildActivity(Article_Activity_detail.class, article).setup().get();
		View panel = detail.findViewById(R.id.rl_desc_nodata_show_relativelayout);
		assertNotNull("the no-network panel never showed", until(() -> find(panel, "网络不可用，点击设置网络")));
		// This first tap happens while still offline; only the tap after the restart is expected
		// to load the article.
		panel.performClick();
		server.restart();
		panel.performClick();
		WebView web = detail.findViewById(R.id.wv_desc_html_page);
		// The shadow's last loaded URL stays null until the article is loaded into the WebView.
		assertNotNull("the retry never loaded the article", until(() -> shadowOf(web).getLastLoadedUrl()));
		assertEquals("the panel stays over the article", View.GONE, panel.getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.fl_article_totop).getVisibility());

		// Back leaves the article, and a detail opened without params as well.
		assertTrue("back does not leave the article", pressBack(detail));
		// Built without an Intent of its own, so the detail has no params extra.
		assertTrue(pressBack(Robolectric.buildActivity(Article_Activity_detail.class).setup().get()));
	}

	/**
	 * Sends a full press, down then up, so Back is seen whichever of the two events the page
	 * reacts to; the result is whether the page then finishes.
	 */
	private static boolean pressBack(Activity page) {
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		return page.isFinishing();
	}
}
