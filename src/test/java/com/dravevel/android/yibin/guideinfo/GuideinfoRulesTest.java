/*
 * Checks how Guideinfo_Activity answers a search without a match, a stopped server, an error
 * answer and a restarted server. The page has two search boxes: one on the begin_search layer and
 * one inside the list once results show, and each case is driven through its own box. openGuides
 * reaches the activity through the tab frame and the More tab, and search fills and submits the
 * first box. The server's state changes between searches, so the order of steps within each test
 * matters.
 */
package com.dravevel.android.yibin.guideinfo;

import static com.dravevel.android.yibin.Server.find;
import static com.dravevel.android.yibin.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.MainActivity;
import com.dravevel.android.yibin.Server;
import com.dravevel.android.yibin.TabMainActivity;
import com.dravevel.android.yibin.more.More_Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Guideinfo_Activity's answers to a search without match (first search and list search), no network ("2")
 * and an error status ("3"), and the list a new search brings once the server is back.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideinfoRulesTest {

	@Rule
	public final Server server = new Server();

	@Test
	public void searchesWithoutMatch() throws Exception {
		Guideinfo_Activity page = openGuides();
		ListView list = page.findViewById(R.id.guideinfo_activity_listview);
		View panel = page.findViewById(R.id.guideinfo_activity_listview_nolist_show_relativelayout);
		// An unmatched first search only raises a toast: the begin_search layer stays visible,
		// while the back-to-top button and the panel stay hidden.
		search(page, "没有这位导游");
		assertNotNull("no notice for the unmatched first search",
				until(() -> "未能查询到相关数据！".equals(ShadowToast.getTextOfLatestToast()) ? true : null));
		assertEquals(View.VISIBLE, page.findViewById(R.id.begin_search).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.fl_totop).getVisibility());
		assertEquals(View.GONE, panel.getVisibility());

		// A matching search comes first so the list, and with it the list's own search box, exists
		// for the unmatched search below.
		search(page, "竹海");
		assertNotNull("the guides never showed", until(() -> find(list, "姓名：李强\n公司：竹海旅行社\n语言：中文\n等级：初级\n性别：男")));
		((TextView) list.findViewById(R.id.actv_search)).setText("没有这位导游");
		list.findViewById(R.id.btn_resource_search).performClick();
		// Unlike the first search, an unmatched search from the list's box shows the panel with
		// its refresh text.
		assertNotNull("no panel for the unmatched list search", until(() -> find(panel, "没有找到相关内容，点击刷新")));
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.fl_totop).getVisibility());
	}

	@Test
	public void noNetworkAndErrorStatusPanelsGiveWayToTheListOfANewSearch() throws Exception {
		// Stopped before the activity opens, so its first search meets no network.
		server.stub().stop();
		Guideinfo_Activity page = openGuides();
		View panel = page.findViewById(R.id.guideinfo_activity_listview_nolist_show_relativelayout);
		search(page, "宜宾国际");
		assertNotNull("the no-network panel never showed", until(() -> find(panel, "网络不可用，点击设置网络")));
		assertEquals(View.VISIBLE, panel.getVisibility());
		panel.performClick();
		// Tapping the no-network panel starts the wireless settings; afterwards the panel shows
		// the no-data refresh text instead.
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
		assertNotNull(find(panel, "暂无数据，点击刷新"));

		// After fail(), the search is expected to show the same text as an unmatched list search.
		server.fail();
		search(page, "宜宾国际");
		assertNotNull("no panel for the error status", until(() -> find(panel, "没有找到相关内容，点击刷新")));

		// Once restarted, a new search from the first box replaces the panel with the list and
		// hides the begin_search layer.
		server.restart();
		search(page, "宜宾国际");
		ListView list = page.findViewById(R.id.guideinfo_activity_listview);
		assertNotNull("the new search never listed",
				until(() -> find(list, "姓名：王芳\n公司：宜宾国际旅行社\n语言：中文,日语\n等级：高级\n性别：女")));
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.begin_search).getVisibility());
	}

	/** The More tab of the tab frame (its home tab created first, as the app does), then its guide entry. */
	private static Guideinfo_Activity openGuides() {
		TabMainActivity tabs = Robolectric.buildActivity(TabMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class)).setup().get();
		// getContentAsIntent gives the intent the tab host holds for the current tab, so the
		// activity is built from the same intent the app would use.
		Robolectric.buildActivity(MainActivity.class, shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent())
				.setup();
		// Clicking this button changes the current tab, so the next current tab spec read is the
		// More tab's.
		tabs.findViewById(R.id.rb_main_menu_5).performClick();
		More_Activity more = Robolectric.buildActivity(More_Activity.class,
				shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent()).setup().get();
		more.findViewById(R.id.tv_more_travel_guide).performClick();
		// The guide entry's click only records an intent; building from it runs
		// Guideinfo_Activity's lifecycle.
		return Robolectric.buildActivity(Guideinfo_Activity.class, shadowOf(more).getNextStartedActivity()).setup().get();
	}

	/**
	 * Uses the first search box on the begin_search layer; once results are listed, the tests use
	 * the box inside the list instead.
	 */
	private static void search(Guideinfo_Activity page, String text) {
		((TextView) page.findViewById(R.id.actv_search_begin)).setText(text);
		page.findViewById(R.id.btn_resource_search_begin).performClick();
	}
}
