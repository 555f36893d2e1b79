/*
 * Runs Description_Activity against the Server rule in three cases: a normal answer, a stopped
 * server that is then restarted, and a handler that fails the list request. Each case takes its
 * intent from the home page tile, so the activity starts as it would from the home page. It then
 * uses until to wait for a state the activity reaches asynchronously. The article text is read
 * straight from the WebView's JavaScript interface.
 */
package com.dravevel.android.yibin.description;

import static com.dravevel.android.yibin.Server.find;
import static com.dravevel.android.yibin.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.Server;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import z.com.jsfun.JsMain;

/**
 * The home page's description tile opens Description_Activity, whose WebView shows the server's introduction;
 * without the server it shows its no-network panel, until a retry; a failed list shows the no-data panel.
 */
@RunWith(RobolectricTestRunner.class)
public class DescriptionTest {

	/**
	 * A JUnit rule field, created anew for each test instance, so stopping, restarting or
	 * re-answering it in one test does not carry into another.
	 */
	@Rule
	public final Server server = new Server();

	@Test
	public void showsTheIntroductionArticle() throws Exception {
		Intent intent = Server.homeTile(R.id.ll_menu_desc);
		assertEquals(Description_Activity.class.getName(), intent.getComponent().getClassName());

		Description_Activity page = Robolectric.buildActivity(Description_Activity.class, intent).setup().get();
		WebView web = page.findViewById(R.id.wv_desc_html_page);
		// The loaded URL is a local asset page, so the article text itself is checked through the
		// "zjs" interface rather than the URL.
		assertEquals("the article page was never loaded", "file:///android_asset/Article_Activity_detail.html",
				until(() -> shadowOf(web).getLastLoadedUrl()));
		// What the page's script asks its "zjs" interface for.
		JsMain js = (JsMain) shadowOf(web).getJavascriptInterface("zjs");
		assertEquals("<p>宜宾地处金沙江、岷江与长江交汇处，是万里长江第一城，有两千多年建城史。</p>", js.getData("data1"));
	}

	@Test
	public void withoutTheServerTheNoNetworkPanelShowsUntilARetry() throws Exception {
		Intent intent = Server.homeTile(R.id.ll_menu_desc);
		// Stopped after the intent is built and before the activity starts, so only the activity's
		// own requests find no server.
		server.stub().stop();
		Description_Activity page = Robolectric.buildActivity(Description_Activity.class, intent).setup().get();
		View panel = page.findViewById(R.id.rl_desc_nodata_show_relativelayout);
		// The lambda returns the panel only while it is VISIBLE and null otherwise, so a non-null
		// result means the panel has shown.
		assertNotNull("the no-network panel never showed", until(() -> panel.getVisibility() == View.VISIBLE ? panel : null));
		assertNotNull(find(panel, page.getString(R.string.tip_for_no_network)));

		// The tap opens the network settings, then a tap with the server back shows the article.
		panel.performClick();
		// Restarting between the two taps turns the second tap into a retry that reaches the
		// server.
		server.restart();
		panel.performClick();
		WebView web = page.findViewById(R.id.wv_desc_html_page);
		assertNotNull("the retry never loaded the article", until(() -> shadowOf(web).getLastLoadedUrl()));
		assertEquals("the panel stays over the article", View.GONE, panel.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	@Test
	public void aFailedListShowsTheNoDataPanelAndAsksForNoDetail() throws Exception {
		Intent intent = Server.homeTile(R.id.ll_menu_desc);
		List<String> asked = new CopyOnWriteArrayList<>();
		// Records the last path segment of each request, e.g. a path ending in /articleList.do is
		// kept as articleList.do. It answers 500 for the list and 200 with content for anything
		// else.
		server.answer(x -> {
			String path = x.getRequestURI().getPath();
			asked.add(path.substring(path.lastIndexOf('/') + 1));
			Server.reply(x, path.endsWith("articleList.do") ? 500 : 200, "{\"content\":\"<p>介绍</p>\"}");
		});
		Description_Activity page = Robolectric.buildActivity(Description_Activity.class, intent).setup().get();
		View panel = page.findViewById(R.id.rl_desc_nodata_show_relativelayout);
		assertNotNull("no panel for the failed list", until(() -> find(panel, page.getString(R.string.tip_for_no_data))));
		// After the list's 500 the activity must not ask for the detail, even though the handler
		// would have answered it with 200.
		assertEquals(List.of("articleList.do"), asked);
	}
}
