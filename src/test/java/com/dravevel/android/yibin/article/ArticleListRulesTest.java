/*
 * Covers the states of Article_Activity's list apart from normal browsing. With the stub stopped
 * the page shows a no-network panel; one tap opens the wireless settings and a later tap reloads.
 * An unmatched search and an offline search both show the not-found panel. In the second test a
 * local HttpServer takes over the stub's port and serves only the article list: first a 500
 * status, then twelve articles in pages of ten. This shows the error panel reloading, the next
 * page being fetched when the list nears its end, and the fetching stopping after the last page.
 * In each of these states the back-to-top button must be hidden exactly while a panel shows.
 */
package com.dravevel.android.yibin.article;

import static com.dravevel.android.yibin.Server.find;
import static com.dravevel.android.yibin.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.Server;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Article_Activity's panels for no network ("2"), an error status ("3") and a search without match,
 * each tap loading again, and its paging, which stops at the last page.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleListRulesTest {

	/**
	 * The rule still stops the stub after each test, including the one the handler below replaces.
	 */
	@Rule
	public final Server server = new Server();

	@Test
	public void noNetworkAndUnmatchedSearchPanelsLoadAgainOnATap() throws Exception {
		// Stopped before the page is opened, so its very first load finds no server.
		server.stub().stop();
		// homeTile builds the tab frame and the home page, taps the strategy tile and returns the
		// Intent that tap started.
		Article_Activity page = Robolectric.buildActivity(Article_Activity.class, Server.homeTile(R.id.ll_menu_strategy))
				.setup().get();
		ListView list = page.findViewById(R.id.guideinfo_activity_listview);
		View panel = page.findViewById(R.id.guideinfo_activity_listview_nolist_show_relativelayout);
		assertNotNull("the no-network panel never showed", until(() -> find(panel, "网络不可用，点击设置网络")));
		// The back-to-top button is hidden while a panel covers the list.
		assertEquals(View.GONE, page.findViewById(R.id.fl_totop).getVisibility());
		panel.performClick();
		// A tap on the no-network panel opens the wireless settings and changes the panel's text
		// to the refresh text checked next.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
		assertNotNull(find(panel, "暂无数据，点击刷新"));

		server.restart();
		// Once the server is back, a second tap loads the list.
		panel.performClick();
		assertNotNull("the tap never loaded the list", until(() -> find(list, "蜀南竹海一日游")));
		assertEquals(View.VISIBLE, page.findViewById(R.id.fl_totop).getVisibility());
		assertEquals("the panel stays over the list", View.GONE, panel.getVisibility());

		((TextView) list.findViewById(R.id.actv_search)).setText("没有这篇");
		// The search field and button are found through the list, so they sit inside the list's
		// own views, such as a header.
		list.findViewById(R.id.btn_resource_search).performClick();
		assertNotNull("no panel for the unmatched search", until(() -> find(panel, "没有找到相关内容，点击刷新")));
		assertEquals(View.GONE, page.findViewById(R.id.fl_totop).getVisibility());
		assertEquals("the unmatched search leaves a blank page", View.VISIBLE, panel.getVisibility());
		// The unmatched search also clears the search field.
		assertEquals("", ((TextView) list.findViewById(R.id.actv_search)).getText().toString());
		panel.performClick();
		// The back-to-top button becoming visible again signals that the reload is done.
		assertNotNull("the tap never reloaded", until(() -> page.findViewById(R.id.fl_totop).getVisibility() == View.VISIBLE ? true : null));
		// All three stub titles, in order, are back, so the reload dropped the search keyword.
		assertEquals(List.of("蜀南竹海一日游", "李庄古镇怎么玩", "兴文石海探洞"), titles(list));

		// Offline over the list, a search finds nothing and says so.
		server.stub().stop();
		((TextView) list.findViewById(R.id.actv_search)).setText("古镇");
		list.findViewById(R.id.btn_resource_search).performClick();
		// Offline, a search gives the not-found panel, not the no-network one.
		assertNotNull("no panel for the offline search", until(() -> find(panel, "没有找到相关内容，点击刷新")));
	}

	/** The stub server has three strategy articles, less than a page: this server answers 500, then 12 articles in pages. */
	@Test
	public void errorStatusPanelReloadsAndPagingStopsAtTheLastPage() throws Exception {
		// The stub must release the port before the fake server can bind it.
		server.stub().stop();
		AtomicBoolean failing = new AtomicBoolean(true);
		// The handler runs on the server's threads while the test thread reads the list, hence a
		// thread-safe list.
		List<String> asked = new CopyOnWriteArrayList<>();
		HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", server.port()), 0);
		fake.createContext("/app/zxwapp/articleList.do", x -> {
			if (failing.get()) {
				asked.add("error");
				// A length of -1 sends the 500 with no body.
				x.sendResponseHeaders(500, -1);
			} else {
				// The page number is read from the form body; the pattern only matches "page=" at
				// the start or after "&", so a body such as "rows=10&page=2" gives 2.
				Matcher m = Pattern.compile("(?:^|&)page=(\\d+)").matcher(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				// Without a page parameter p is 0, so the loop runs from -9 to 0 and adds no rows.
				int p = m.find() ? Integer.parseInt(m.group(1)) : 0;
				asked.add("page " + p);
				StringBuilder rows = new StringBuilder();
				// Page 1 gives ids 1 to 10; page 2 gives 11 to min(12, 20) = 12, two rows; page 3
				// would start at 21 and add none.
				for (int i = (p - 1) * 10 + 1; i <= Math.min(12, p * 10); i++) {
					rows.append(rows.length() == 0 ? "" : ",").append("{\"id\":" + i + ",\"title\":\"攻略" + i + "\"}");
				}
				// total is always 12, whatever the page, which is what lets the page know when the
				// list is complete.
				byte[] body = ("{\"total\":12,\"rows\":[" + rows + "]}").getBytes(StandardCharsets.UTF_8);
				x.sendResponseHeaders(200, body.length);
				x.getResponseBody().write(body);
			}
			x.close();
		});
		fake.start();
		try {
			Article_Activity page = Robolectric.buildActivity(Article_Activity.class, Server.homeTile(R.id.ll_menu_strategy))
					.setup().get();
			ListView list = page.findViewById(R.id.guideinfo_activity_listview);
			View panel = page.findViewById(R.id.guideinfo_activity_listview_nolist_show_relativelayout);
			// An error status leads to the same refresh panel that a tapped no-network panel
			// shows.
			assertNotNull("no panel for the error status", until(() -> find(panel, "暂无数据，点击刷新")));
			assertEquals(View.GONE, page.findViewById(R.id.fl_totop).getVisibility());

			// Switched before the tap, so the reload gets real rows.
			failing.set(false);
			panel.performClick();
			assertNotNull("the tap never loaded the list", until(() -> find(list, "攻略1")));
			AtomicBoolean told = new AtomicBoolean();
			// Registered after the first page has loaded, so it only records the change that the
			// second page brings.
			list.getAdapter().registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					told.set(true);
				}
			});
			// Selecting the second-last position, the footer included, brings the list near its
			// end and sets off loading the next page.
			list.setSelection(list.getCount() - 2);
			// Ten rows from page 1 plus two from page 2 make 12.
			assertNotNull("the next page never came", until(() -> titles(list).size() == 12 ? true : null));
			assertTrue("the list is not told of the next page", told.get());
			// With all twelve loaded, scrolling to the end again must show the end footer instead
			// of asking for page 3.
			list.setSelection(list.getCount() - 2);
			assertNotNull("the end of the list is not shown", until(() -> find(list, "已全部加载完毕")));
			// One failed request, then page 1 after the tap, then page 2, in that order: the tap
			// asks for the first page again and no third page is asked for.
			assertEquals("a page asked for past the end", List.of("error", "page 1", "page 2"), asked);
			List<String> all = new ArrayList<>();
			for (int i = 1; i <= 12; i++) all.add("攻略" + i);
			assertEquals(all, titles(list));
		} finally {
			// Stopping the fake frees the port even when an assertion has failed.
			fake.stop(0);
		}
	}

	/** The titles of the list's rows as they are drawn, headers and footer left out. */
	private static List<String> titles(ListView list) {
		// Builds each row through the adapter with no convertView, so rows scrolled off screen
		// count too; positions before the headers' count and within the footers' count at the end
		// are skipped.
		List<String> titles = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_item_article_name)).getText().toString());
		}
		return titles;
	}
}
