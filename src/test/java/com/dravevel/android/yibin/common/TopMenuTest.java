/*
 * Drives Weather_Activity's top-right menu eight times under Robolectric. Each time it picks one
 * entry from the popup grid by its title and checks the intent that entry starts. The three arrays
 * are parallel: index i pairs a title with the expected activity class and the expected "params"
 * extra, so they must keep the same length and order.
 */
package com.dravevel.android.yibin.common;

import static com.dravevel.android.yibin.Server.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.article.Article_Activity;
import com.dravevel.android.yibin.description.Description_Activity;
import com.dravevel.android.yibin.news.News_Activity;
import com.dravevel.android.yibin.resource.Resource_Activity;
import com.dravevel.android.yibin.scenic.Scenic_Activity;
import com.dravevel.android.yibin.weather.Weather_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * A page's top-right menu pops up eight entries; each opens its page with its params, closes the page it was
 * opened on and goes away.
 */
@RunWith(RobolectricTestRunner.class)
public class TopMenuTest {

	@Test
	public void theEightEntriesOpenTheirPages() {
		// Built once and reused for every entry, so later passes open the menu again on an
		// activity already asserted to be finishing.
		Weather_Activity page = Robolectric.buildActivity(Weather_Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), Weather_Activity.class)).setup().get();
		ShadowActivity shadow = shadowOf(page);
		// Index i of titles, pages and params belongs together; for example the third title must
		// open Scenic_Activity with params "scenery".
		String[] titles = { "简介", "资讯", "景点", "美食", "攻略", "住宿", "购物", "娱乐" };
		Class<?>[] pages = { Description_Activity.class, News_Activity.class, Scenic_Activity.class,
				Resource_Activity.class, Article_Activity.class, Resource_Activity.class, Resource_Activity.class,
				Resource_Activity.class };
		// A null entry means that entry's intent must carry no "params" string extra, since
		// getStringExtra returns null when the key is absent.
		String[] params = { "ebde7be0dc274a9dbf686dbe08a44c87", null, "scenery", "0",
				"7e26c65035ca45419b9393ef6445aaf7", "1", "3", "2" };
		for (int i = 0; i < titles.length; i++) {
			page.findViewById(R.id.z_main_btn_top_menu).performClick();
			// Running the main looper's posted work lets the popup show before it is fetched.
			shadowOf(Looper.getMainLooper()).idle();
			PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(menu.isShowing());
			GridView grid = menu.getContentView().findViewById(R.id.lv_item_popupwindow);
			// The cell is found by its text and its position is derived from it, so the test does
			// not depend on the grid's order.
			View cell = find(grid, titles[i]);
			int position = grid.getPositionForView(cell);
			grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));

			// Taking the next started intent consumes it, so each pass sees only what its own
			// entry started.
			Intent opened = shadow.getNextStartedActivity();
			// The title is the failure message, naming the entry that broke.
			assertEquals(titles[i], pages[i].getName(), opened.getComponent().getClassName());
			assertEquals(titles[i], params[i], opened.getStringExtra("params"));
			assertFalse(menu.isShowing());
			assertTrue("the page the menu was opened on stays", page.isFinishing());
		}
	}
}
