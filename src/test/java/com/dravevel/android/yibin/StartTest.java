package com.dravevel.android.yibin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.around.Around_Activity;
import com.dravevel.android.yibin.journey.Journey_Activity;
import com.dravevel.android.yibin.more.More_Activity;
import com.dravevel.android.yibin.recommend.Recommend_Activity;
import com.dravevel.android.yibin.splash.Splash_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the splash page moves on to the tab frame, whose five tabs open the five pages. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashOpensTheFiveTabs() throws Exception {
		Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
		Intent next = FakeServer.until(shadowOf(splash)::getNextStartedActivity);
		assertNotNull("the splash page opened no page", next);
		assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());

		TabMainActivity tabs = Robolectric.buildActivity(TabMainActivity.class, next).setup().get();
		TabHost host = tabs.getTabHost();
		Class<?>[] pages = { MainActivity.class, Recommend_Activity.class, Around_Activity.class,
				Journey_Activity.class, More_Activity.class };
		int[] buttons = { R.id.rb_main_menu_1, R.id.rb_main_menu_2, R.id.rb_main_menu_3, R.id.rb_main_menu_4,
				R.id.rb_main_menu_5 };
		for (int i = pages.length - 1; i >= 0; i--) {
			tabs.findViewById(buttons[i]).performClick();
			Intent page = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
			assertEquals(pages[i].getName(), page.getComponent().getClassName());
		}
	}
}
