package com.dravevel.android.yibin.resource;

import static com.dravevel.android.yibin.Server.find;
import static com.dravevel.android.yibin.Server.tapRow;
import static com.dravevel.android.yibin.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.Server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The food tile's Resource_Activity lists the server's food in the all tab and opens a row's detail; the
 * scenic-spot and town tabs open Resource_detailtypes_Activity, whose type pages list that spot's or county's food.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceTest {

	@Rule
	public final Server server = new Server();

	@Test
	public void tabsListTheServersFoodAndOpenTheirPages() throws Exception {
		Resource_Activity page = Robolectric.buildActivity(Resource_Activity.class, Server.homeTile(R.id.ll_menu_food))
				.setup().get();
		ListView all = tab(page, 0);
		assertNotNull("the food never showed", until(() -> find(all, "三江口火锅")));
		assertNotNull("the row shows no plain introduction", find(all, "牛油锅底，毛肚鲜嫩。"));
		assertNull("a hotel is listed as food", find(all, "宜宾金江酒店"));
		assertTrue(tapRow(all, "宜宾燃面馆"));
		assertDetail(shadowOf(page).getNextStartedActivity(), "d2");

		// By scenic spot: the spot's food levels become the type pages, one of which lists the spot's restaurant.
		ListView spots = tab(page, 1);
		assertNotNull("the scenic spots never showed", until(() -> find(spots, "蜀南竹海景区")));
		assertTrue(tapRow(spots, "蜀南竹海景区"));
		Resource_detailtypes_Activity spot = Robolectric.buildActivity(Resource_detailtypes_Activity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		assertEquals("美食-蜀南竹海景区", title(spot));
		assertNotNull("no 川菜 tab", find(spot.findViewById(R.id.rg_resource_types), "川菜"));
		assertTrue(tapRow(until(() -> pageShowing(spot, "竹海全竹宴")), "竹海全竹宴"));
		assertDetail(shadowOf(spot).getNextStartedActivity(), "d3");

		// By town: a county line opens the type pages of that county's food.
		until(() -> find(page.findViewById(R.id.vp_for_resource), "翠屏区（特色餐饮：1；小吃：1）")).performClick();
		Resource_detailtypes_Activity town = Robolectric.buildActivity(Resource_detailtypes_Activity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		assertEquals("美食-翠屏区", title(town));
		assertNotNull("the county's food never showed", until(() -> pageShowing(town, "宜宾燃面馆")));
		assertTrue(tapRow(pageShowing(town, "三江口火锅"), "三江口火锅"));
		assertDetail(shadowOf(town).getNextStartedActivity(), "d1");

		// The town tab's view made anew, as a pager does, loads again and its town lines unfold their own counties.
		FragmentManager fragments = page.getSupportFragmentManager();
		Fragment towns = fragments.findFragmentByTag("android:switcher:" + R.id.vp_for_resource + ":2");
		fragments.beginTransaction().detach(towns).commit();
		fragments.executePendingTransactions();
		fragments.beginTransaction().attach(towns).commit();
		fragments.executePendingTransactions();
		((View) until(() -> find(towns.getView(), "宜宾各县")).getParent()).performClick();
		assertTrue("the tapped town's counties stay folded", find(towns.getView(), "长宁县（特色餐饮：1；小吃：0）").isShown());
		assertTrue(!find(towns.getView(), "翠屏区（特色餐饮：1；小吃：1）").isShown());
	}

	@Test
	public void aRowWithoutTagsOrPlaceShowsAndItsRouteTellsThereIsNoPlace() throws Exception {
		fake(server, null);
		Resource_Activity page = Robolectric.buildActivity(Resource_Activity.class, Server.homeTile(R.id.ll_menu_food))
				.setup().get();
		ListView all = tab(page, 0);
		View name = until(() -> find(all, "无名小店"));
		assertNotNull("the row never showed", name);
		all.getChildAt(all.getPositionForView(name) - all.getFirstVisiblePosition())
				.findViewById(R.id.cb_item_resource_go).performClick();
		assertEquals("暂无商家详细位置信息!", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Stops the stub server; on its port the food list then holds one row with only an id and a name, the detail gets
	 * this reply and anything else status 404.
	 */
	static void fake(Server server, String detail) throws IOException {
		server.answer(x -> {
			String path = x.getRequestURI().getPath();
			String reply = path.endsWith("resoureList.do") ? "{\"total\":1,\"rows\":[{\"id\":\"n1\",\"name\":\"无名小店\"}]}"
					: path.endsWith("resoureDetail.do") ? detail : null;
			Server.reply(x, reply == null ? 404 : 200, reply == null ? "" : reply);
		});
	}

	private volatile String name = "店";

	/**
	 * A server whose lists hold 店1..店12, ten a page (the stub's are shorter than a page), 新店1.. when pulled, and no
	 * towns; as a scenic spot 店1 has no level and a category level without a name, the others no categories.
	 */
	@Test
	public void listsPageAndReloadAndScenicSpotsWithoutLevelsOrCategoriesOpen() throws Exception {
		Intent food = Server.homeTile(R.id.ll_menu_food);
		server.answer(x -> {
			String form = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("page=(\\d+)").matcher(form);
			int p = m.find() ? Integer.parseInt(m.group(1)) : 1;
			StringBuilder rows = new StringBuilder();
			for (int i = p * 10 - 9; i <= Math.min(12, p * 10); i++) {
				rows.append(rows.length() == 0 ? "" : ",").append("{\"id\":\"r" + i + "\",\"name\":\"" + name + i
						+ "\",\"tags\":\"\",\"logosmall\":\"\",\"longitude\":0,\"latitude\":0,\"exponent\":3,\"maxbearing\":0,"
						+ "\"resourcelevel\":" + (i > 1 ? "\"A\",\"type\":\"\"}" : "null,\"type\":[{\"type_01\":{\"name\":\"特色餐饮\","
						+ "\"count\":1,\"stype\":[{\"resourcelevel\":\"f1\",\"resourcelevelName\":\"火锅\"}]},\"type_02\":{\"name\":"
						+ "\"小吃\",\"count\":1,\"stype\":[{\"resourcelevel\":\"f3\",\"resourcelevelName\":\"\"}]}}]}"));
			}
			String path = x.getRequestURI().getPath();
			Server.reply(x, !path.startsWith("/app/") || path.contains("Country") ? 404 : 200, "{\"rows\":[" + rows + "]}");
		});
		Resource_Activity page = Robolectric.buildActivity(Resource_Activity.class, food).setup().get();
		pagesAndReloads(page, tab(page, 0));
		ListView spots = tab(page, 1);
		assertNotNull("a spot without a level shows no name", until(() -> find(spots, "店1")));

		// 店2 has no categories: its row and its first category say so. 店1's row and its second category open.
		String none = "亲，该景区暂无数据，先看看别的景区的吧！";
		assertTrue(tapRow(spots, "店2"));
		assertEquals(none, ShadowToast.getTextOfLatestToast());
		ResourceTownTest.row(spots, "店2").findViewById(R.id.ll_item_frgament_scenic_typeone).performClick();
		assertEquals(none, ShadowToast.getTextOfLatestToast());
		ResourceTownTest.row(spots, "店1").findViewById(R.id.ll_item_frgament_scenic_typetwo).performClick();
		assertEquals("美食-店1", title(Robolectric.buildActivity(Resource_detailtypes_Activity.class,
				shadowOf(page).getNextStartedActivity()).setup().get()));
		assertTrue(tapRow(spots, "店1"));
		Resource_detailtypes_Activity types = Robolectric.buildActivity(Resource_detailtypes_Activity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		pagesAndReloads(page, spots);
		pagesAndReloads(types, until(() -> pageShowing(types, "店1")));
	}

	/** Scrolled to its end the list adds its second page; pulled, it shows the new first page alone. */
	private void pagesAndReloads(FragmentActivity page, ListView list) throws Exception {
		assertNotNull("the first page never showed", until(() -> find(list, "店1")));
		assertNotNull("the second page never showed", until(() -> {
			list.setSelection(list.getCount() - 2);
			return find(list, "店12");
		}));
		until(() -> {
			list.scrollListBy(-300);
			return list.getFirstVisiblePosition() == 0 ? true : null;
		});
		name = "新店";
		ResourceTownTest.pull(page, list);
		assertNotNull("the pull left the old rows", until(() -> find(list, "新店1")));
		assertEquals(12, list.getCount());
		name = "店";
	}

	/** The list of Resource_Activity's tab at this position (0 all, 1 by scenic spot). */
	static ListView tab(FragmentActivity page, int position) {
		return page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_for_resource + ":" + position)
				.getView().findViewById(R.id.guideinfo_activity_listview);
	}

	private static void assertDetail(Intent started, String id) {
		assertEquals(Resource_detail_Activity.class.getName(), started.getComponent().getClassName());
		assertEquals(id, started.getStringExtra("params"));
	}

	private static String title(FragmentActivity types) {
		return ((TextView) types.findViewById(R.id.tv_resource_types_title)).getText().toString();
	}

	/** The list of the type page (one per level) that shows this resource, or null. */
	private static ListView pageShowing(FragmentActivity types, String name) {
		ViewGroup pages = types.findViewById(R.id.vp_resource_types);
		for (int i = 0; i < pages.getChildCount(); i++) {
			ListView list = pages.getChildAt(i).findViewById(R.id.guideinfo_activity_listview);
			if (find(list, name) != null) return list;
		}
		return null;
	}
}
