/*
 * Checks the start path with a fresh stub server for each test: the splash page loads its local
 * HTML and moves on to the tab frame once the server has answered, leaving three entries in
 * InitMainApplication.STATICMAP. The same Intent then builds the tab frame, where each menu button
 * must make the matching page the current tab, and two Back presses must close it. STATICMAP is
 * cleared before each test and PhoneUtils.exitinit runs after it, because both hold state across
 * tests.
 */
package com.dravevel.android.yibin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TabHost;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.around.Around_Activity;
import com.dravevel.android.yibin.journey.Journey_Activity;
import com.dravevel.android.yibin.more.More_Activity;
import com.dravevel.android.yibin.recommend.Recommend_Activity;
import com.dravevel.android.yibin.splash.Splash_Activity;

import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/**
 * The splash page shows index.html, stores base.do's weather, head pictures and complaint phone, and moves on
 * to the tab frame, whose five tabs open the five pages; Back twice within 2 s closes the app.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The rule starts the stub server before each test on the port that serverpath names, and
	 * stops it afterwards.
	 */
	@Rule
	public final Server server = new Server();

	@Before
	public void setUp() throws Exception {
		InitMainApplication.STATICMAP.clear(); // nothing stored by an earlier test
	}

	@After
	public void tearDown() {
		PhoneUtils.exitinit(); // the closed app would refuse the next tests' requests; a new start resets it
	}

	@Test
	@SuppressWarnings("unchecked")
	public void splashStoresTheSiteDataOpensTheTabsAndBackTwiceCloses() throws Exception {
		Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
		WebView index = splash.findViewById(R.id.wv_splash);
		// The shadow records the last URL passed to loadUrl, so this checks what the splash page
		// asked its WebView to show.
		assertEquals("file:///android_asset/index.html", shadowOf(index).getLastLoadedUrl());
		// The splash page moves on only after the server's reply arrives from a background thread,
		// so the started Intent is polled for up to 20 s.
		Intent next = Server.until(shadowOf(splash)::getNextStartedActivity);
		assertNotNull("the splash page opened no page", next);
		assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals("0831-12301", InitMainApplication.STATICMAP.get("complaintPhone"));
		assertEquals("files/pics/head1.png,files/pics/head2.png", InitMainApplication.STATICMAP.get("yb_headpics"));
		// The unchecked cast is what @SuppressWarnings covers. The weather is stored as a list of
		// maps, and the stub data must give three days of it.
		List<HashMap<String, Object>> weather = (List<HashMap<String, Object>>) InitMainApplication.STATICMAP.get("sysData");
		assertEquals(3, weather.size());
		assertEquals("多云", weather.get(0).get("wt"));
		assertEquals("北风3级", weather.get(1).get("wind"));

		// Reusing the Intent the splash page started gives the tab frame whatever the splash page
		// put into it.
		TabMainActivity tabs = Robolectric.buildActivity(TabMainActivity.class, next).setup().get();
		TabHost host = tabs.getTabHost();
		Class<?>[] pages = { MainActivity.class, Recommend_Activity.class, Around_Activity.class,
				Journey_Activity.class, More_Activity.class };
		int[] buttons = { R.id.rb_main_menu_1, R.id.rb_main_menu_2, R.id.rb_main_menu_3, R.id.rb_main_menu_4,
				R.id.rb_main_menu_5 };
		// Going from the fifth button down to the first means every click moves away from the tab
		// shown before it. Only the first page is the tab current at start.
		for (int i = pages.length - 1; i >= 0; i--) {
			tabs.findViewById(buttons[i]).performClick();
			Intent page = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
			assertEquals(pages[i].getName(), page.getComponent().getClassName());
		}

		// The same ACTION_UP event is dispatched twice with no looper time in between, so the
		// second press falls well within the 2 s window.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		tabs.dispatchKeyEvent(back);
		// The first press only shows the toast and leaves the activity running.
		assertEquals("再按一次退出!", ShadowToast.getTextOfLatestToast());
		assertFalse("one Back closed the app", tabs.isFinishing());
		tabs.dispatchKeyEvent(back);
		assertTrue("Back twice within 2 s left the app open", tabs.isFinishing());
	}
}
