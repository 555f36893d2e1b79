/*
 * Hosts ResourceFromTown or NewResourceFromTown alone in a plain FragmentActivity, with the food
 * tile's "type" as the argument. It drives them against the stub or against answers set by a test.
 * Rows are found by the town name they show. Refreshes are caused by raw touch events that pull
 * the list down, and the load-more footer is reached by scrolling. The stub is stopped to bring up
 * the no-network panel and a failed pull. ResourceTest reuses pull and row. failedPull stops the
 * stub, so it comes last in a test.
 */
package com.dravevel.android.yibin.resource;

import static com.dravevel.android.yibin.Server.find;
import static com.dravevel.android.yibin.Server.tapRow;
import static com.dravevel.android.yibin.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.Server;
import com.dravevel.android.yibin.common.Category;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import z.com.systemutils.PhoneUtils;

/**
 * ResourceFromTown and NewResourceFromTown, hosted by an activity the way Resource_Activity hosts its tabs (the
 * food tile's type as the "type" argument), list the server's towns with their counts; a ResourceFromTown row opens
 * the town's type pages and a pull reloads its list, a NewResourceFromTown town line unfolds its counties; a full page
 * offers the next one; without the server the no-network panel shows and leads to the network settings, and a pull
 * over the list ends keeping its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceTownTest {

	@Rule
	public final Server server = new Server();

	@Test
	public void townListOpensTheTownsTypePagesAndReloads() throws Exception {
		FragmentActivity host = host(ResourceFromTown.class);
		ListView list = host.findViewById(R.id.guideinfo_activity_listview);
		assertNotNull("the towns never showed", until(() -> find(list, "宜宾各县")));
		// row returns the on-screen row view, so other fields of the same row can be read by id.
		View town = row(list, "宜宾市区");
		assertEquals("特色餐饮：", text(town, R.id.tv_item_fragment_town_nameone));
		assertEquals("小吃：", text(town, R.id.tv_item_fragment_town_nametwo));
		assertEquals("1", text(row(list, "宜宾各县"), R.id.tv_item_fragment_town_numone));
		assertEquals("0", text(row(list, "宜宾各县"), R.id.tv_item_fragment_town_numtwo));

		assertTrue(tapRow(list, "宜宾市区"));
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(Resource_detailtypes_Activity.class.getName(), started.getComponent().getClassName());
		assertEquals("宜宾市区", started.getStringExtra("name"));
		// type is the fragment's argument passed on, and region is the tapped town's code.
		assertEquals("0", started.getStringExtra("type"));
		assertEquals("51150", started.getStringExtra("region"));
		List<String> labels = new ArrayList<>();
		// Each Category is turned into "code-name" so the town's levels can be compared in order.
		for (Category c : (List<Category>) started.getSerializableExtra("labels")) labels.add(c.getCode() + "-" + c.getName());
		assertEquals(List.of("f1-火锅", "f2-川菜", "f3-燃面"), labels);

		// Pulled down, the list reloads and shows the same two towns once.
		pull(host, list);
		// Header and footer views are left out of the count, so a reload that appended rather than
		// replaced would give 4 instead of 2.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertNotNull(find(list, "宜宾市区"));
		// failedPull stops the stub, so it has to be the last step.
		failedPull(host, list);
	}

	@Test
	public void newTownListUnfoldsTheTappedTownsCounties() throws Exception {
		FragmentActivity host = host(NewResourceFromTown.class);
		ListView list = host.findViewById(R.id.guideinfo_activity_listview);
		assertNotNull("the towns never showed", until(() -> find(list, "宜宾各县")));
		View cuiping = find(list, "翠屏区（特色餐饮：1；小吃：1）");
		View changning = find(list, "长宁县（特色餐饮：1；小吃：0）");
		assertNotNull("a county is missing", find(list, "屏山县（特色餐饮：0；小吃：0）"));
		assertEquals("1", text(row(list, "宜宾各县"), R.id.tv_item_fragment_town_numone_new));

		// Tapping the county town must leave its own counties shown and the other town's hidden;
		// the second tap swaps which counties are shown.
		row(list, "宜宾各县").findViewById(R.id.ill_item_fragment_town_parent).performClick();
		assertTrue("the tapped town's counties stay folded", changning.isShown());
		assertTrue("another town's counties unfolded", !cuiping.isShown());
		row(list, "宜宾市区").findViewById(R.id.ill_item_fragment_town_parent).performClick();
		assertTrue(cuiping.isShown() && !changning.isShown());

		pull(host, list);
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertNotNull("the towns went away on refresh", find(list, "翠屏区（特色餐饮：1；小吃：1）"));
		failedPull(host, list);
	}

	/**
	 * A server with 12 towns of one county each, ten a page (more towns than the screen shows); a town's second count
	 * is the number of the request.
	 */
	@Test
	public void bothListsTakeTheNextPageAndRefreshAndNewUnfoldsTownsScrolledTo() throws Exception {
		// Counts the requests so that every load of page 1 carries a different second count, which
		// lets a refresh be told apart from the old rows.
		AtomicInteger requests = new AtomicInteger();
		server.answer(x -> {
			Matcher m = Pattern.compile("page=(\\d+)").matcher(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// The page number comes from the form body, and a body without one is taken as page 1.
			int p = m.find() ? Integer.parseInt(m.group(1)) : 1;
			String n = "" + requests.incrementAndGet(), rows = "";
			// N stands in the template for the request number in towns and for 0 in counties; the
			// single quotes become double quotes before the reply is sent.
			String type = "[{'type_01':{'count':'1','name':'甲','stype':[]},'type_02':{'count':'N','name':'乙','stype':[]}}]";
			// Page p holds towns 10p−9 to min(12, 10p): page 1 gives 1 to 10 and page 2 gives 11
			// and 12, so the second page is short.
			for (int i = p * 10 - 9; i <= Math.min(12, p * 10); i++) {
				rows += (rows.isEmpty() ? "" : ",") + "{'region':'5" + i + "','countryName':'镇" + i + "','count1':'1','count2':'" + n
						+ "','type':" + type.replace("N", n) + ",'countrys':[{'region':'6" + i + "','countryName':'县" + i
						+ "','count1':'1','count2':'0','type':" + type.replace("N", "0") + "}]}";
			}
			// Only the by-country list path gets 200, and any other request gets 404.
			Server.reply(x, x.getRequestURI().getPath().endsWith("resoureListByCountry.do") ? 200 : 404,
					("{'total':12,'rows':[" + rows + "]}").replace('\'', '"'));
		});
		for (Class<? extends Fragment> fragment : List.of(ResourceFromTown.class, NewResourceFromTown.class)) {
			FragmentActivity host = host(fragment);
			ListView list = host.findViewById(R.id.guideinfo_activity_listview);
			String name = fragment.getSimpleName() + ": ";
			assertNotNull("the towns never showed", until(() -> find(list, "镇1")));
			// Only NewResourceFromTown shows counties under each town, and its rows use the ids
			// ending in _new.
			boolean unfolds = fragment == NewResourceFromTown.class;
			if (unfolds) assertTrue("the first town is folded", find(list, "县1（甲：1；乙：0）").isShown());
			int second = unfolds ? R.id.tv_item_fragment_town_numtwo_new : R.id.tv_item_fragment_town_numtwo;
			String before = text(row(list, "镇1"), second);
			pull(host, list);
			assertNotEquals(name + "the refresh shows the old rows", before, text(row(list, "镇1"), second));
			// Scrolls 100 px at a time until the footer's load-more text can be found.
			View more = until(() -> {
				list.scrollListBy(100);
				return find(list, "点击加载更多");
			});
			assertNotNull(name + "a full page says there is no more", more);
			if (unfolds) {
				View town = row(list, "镇10");
				assertNotNull("a scrolled-to town shows another town's counties", find(town, "县10（甲：1；乙：0）"));
				town.findViewById(R.id.ill_item_fragment_town_parent).performClick();
				assertTrue(find(town, "县10（甲：1；乙：0）").isShown());
			}
			((View) more.getParent()).performClick();
			// 14 is the 12 towns plus the list's two header and footer entries.
			assertNotNull(name + "the next page never showed", until(() -> list.getCount() == 14 ? true : null));
			assertNotNull(until(() -> {
				list.scrollListBy(100);
				// After the short second page, the footer says there are no more towns.
				return find(list, "没有更多的城镇了");
			}));
			assertNotNull(find(list, "镇12"));
		}
	}

	@Test
	public void withoutTheServerBothShowTheNoNetworkPanel() throws Exception {
		// With the stub stopped, the first load of each fragment fails.
		server.stub().stop();
		for (Class<? extends Fragment> fragment : List.of(ResourceFromTown.class, NewResourceFromTown.class)) {
			FragmentActivity host = host(fragment);
			View panel = host.findViewById(R.id.guideinfo_activity_listview_nolist_show_relativelayout);
			assertNotNull(fragment.getSimpleName() + ": no panel", until(() -> find(panel, "暂无网络，请稍后再试")));
			// Clicking the panel starts the wireless settings screen, and after that the panel
			// shows the no-data text instead.
			panel.performClick();
			assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());
			assertNotNull(find(panel, "暂未获取到数据，请稍后再试"));
		}
	}

	/** An activity holding the fragment with the food tile's type as its "type" argument, after the home page ran. */
	private static FragmentActivity host(Class<? extends Fragment> fragment) {
		Bundle args = new Bundle();
		// The type is taken from the food tile's intent through PhoneUtils.getIntentParams.
		args.putString("type", PhoneUtils.getIntentParams(Server.homeTile(R.id.ll_menu_food)));
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, Fragment.instantiate(host, fragment.getName(), args)).commit();
		// Runs the commit at once, so the fragment's view exists when the caller looks up the
		// list.
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	/** Pulls the list down as a finger does and waits until its refresh has ended. */
	static void pull(FragmentActivity host, ListView list) throws InterruptedException {
		// All events share one down time, as the events of a single gesture do.
		long t = SystemClock.uptimeMillis();
		for (int[] move : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 200 },
				{ MotionEvent.ACTION_MOVE, 900 }, { MotionEvent.ACTION_UP, 900 } }) {
			// Each event stays at x 10 while y goes 10, 200 and 900, then lifts at 900: a long
			// downward drag starting from the top of the list.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 10, move[1], 0));
		}
		TextView tips = list.findViewById(R.id.z_head_tipsTextView);
		// Straight after release the header must read refreshing, and its return to the
		// pull_to_refresh text marks the end of the refresh.
		assertEquals(host.getString(R.string.refreshing), tips.getText().toString());
		assertNotNull("the refresh never ended",
				until(() -> host.getString(R.string.pull_to_refresh).equals(tips.getText().toString()) ? true : null));
	}

	/** Pulled down without the server, the list ends its refresh, keeps its rows and says so. */
	private void failedPull(FragmentActivity host, ListView list) throws InterruptedException {
		server.stub().stop();
		// getCount includes the header and footer, and a failed reload must leave it unchanged.
		int count = list.getCount();
		pull(host, list);
		assertEquals(count, list.getCount());
		assertEquals("暂未获取到数据，请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	/** The list row showing this town. */
	static View row(ListView list, String town) {
		// getPositionForView gives the adapter position, and subtracting the first visible
		// position turns it into a child index; this is only valid while the row is on screen.
		return list.getChildAt(list.getPositionForView(find(list, town)) - list.getFirstVisiblePosition());
	}

	private static String text(View row, int id) {
		// trim keeps surrounding spaces in the shown text from affecting the comparisons.
		return ((TextView) row.findViewById(id)).getText().toString().trim();
	}
}
