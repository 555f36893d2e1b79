package com.dravevel.android.yibin;

import static com.dravevel.android.yibin.Server.find;
import static com.dravevel.android.yibin.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.article.Article_Activity;
import com.dravevel.android.yibin.description.Description_Activity;
import com.dravevel.android.yibin.news.News_Activity;
import com.dravevel.android.yibin.resource.Resource_Activity;
import com.dravevel.android.yibin.scenic.Scenic_Activity;
import com.dravevel.android.yibin.splash.Splash_Activity;
import com.dravevel.android.yibin.weather.Weather_Activity;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import z.com.systemutils.InitMainApplication;

/**
 * After the splash page stored base.do's data, the home tab shows the server's weather (opening the weather
 * page) and head pictures (opening the introduction), its eight tiles open their pages and its 菜单 button pops up the page menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	@Rule
	public final Server server = new Server();

	@Before
	public void setUp() throws Exception {
		InitMainApplication.STATICMAP.clear(); // nothing stored by an earlier test
	}

	@Test
	public void homeShowsWeatherAndPicturesAndTheTilesOpenTheirPages() throws Exception {
		Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
		Intent tabsIntent = until(shadowOf(splash)::getNextStartedActivity);
		TabMainActivity tabs = Robolectric.buildActivity(TabMainActivity.class, tabsIntent).setup().get();
		Intent homeIntent = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		MainActivity home = Robolectric.buildActivity(MainActivity.class, homeIntent).setup().get();
		ShadowActivity shadow = shadowOf(home);

		View weather = home.findViewById(R.id.ll_main_weather);
		assertEquals(View.VISIBLE, weather.getVisibility());
		assertEquals("12~19℃\n多云", ((TextView) home.findViewById(R.id.ll_main_weather_text)).getText().toString());
		int hour = new Date().getHours();
		ImageView icon = home.findViewById(R.id.ll_main_weather_image);
		assertEquals(hour >= 8 && hour < 18 ? R.drawable.d1 : R.drawable.n1,
				shadowOf(icon.getDrawable()).getCreatedFromResId());
		weather.performClick();
		assertEquals(Weather_Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		ViewPager pictures = (ViewPager) ((ViewGroup) home.findViewById(R.id.si_main)).getChildAt(0);
		assertEquals(2, pictures.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			ImageView page = (ImageView) pictures.getChildAt(i);
			byte[] png = Files.readAllBytes(Paths.get("stubs/server/files/pics/head" + (i + 1) + ".png"));
			Bitmap served = BitmapFactory.decodeByteArray(png, 0, png.length);
			assertNotNull("head picture " + (i + 1) + " never showed", until(() -> page.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) page.getDrawable()).getBitmap().sameAs(served) ? page : null));
		}
		pictures.getChildAt(1).performClick();
		Intent description = shadow.getNextStartedActivity();
		assertEquals(Description_Activity.class.getName(), description.getComponent().getClassName());
		assertEquals("ebde7be0dc274a9dbf686dbe08a44c87", description.getStringExtra("params"));

		int[] tiles = { R.id.ll_menu_desc, R.id.ll_menu_news, R.id.ll_menu_spots, R.id.ll_menu_food, R.id.ll_menu_stay,
				R.id.ll_menu_play, R.id.ll_menu_shopping, R.id.ll_menu_strategy };
		Class<?>[] pages = { Description_Activity.class, News_Activity.class, Scenic_Activity.class,
				Resource_Activity.class, Resource_Activity.class, Resource_Activity.class, Resource_Activity.class,
				Article_Activity.class };
		String[] params = { "ebde7be0dc274a9dbf686dbe08a44c87", null, "scenery", "0", "1", "2", "3",
				"7e26c65035ca45419b9393ef6445aaf7" };
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			Intent opened = shadow.getNextStartedActivity();
			assertEquals(pages[i].getName(), opened.getComponent().getClassName());
			assertEquals(params[i], opened.getStringExtra("params"));
		}
		assertNull("a tile opened more than one page", shadow.getNextStartedActivity());

		home.findViewById(R.id.z_main_btn_top_menu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue("the 菜单 button shows no menu", menu != null && menu.isShowing() && find(menu.getContentView(), "攻略") != null);
	}

	@Test
	public void homeWithoutWeatherHidesTheWeatherBlock() {
		InitMainApplication.STATICMAP.put("sysData", new ArrayList<>()); // base.do's "weather":[]
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, home.findViewById(R.id.ll_main_weather).getVisibility());
	}
}
