/*
 * Runs the splash page so that it fetches the forecast, then builds the weather page from a bare
 * intent and checks its three rows. Each row's weather text, date, weekday and day and night icons
 * are compared. The dates are worked out from today, row i being today plus i days, so the test
 * holds whatever day it runs. STATICMAP is emptied before each test, so the weather page can only
 * show what this run's splash page produced.
 */
package com.dravevel.android.yibin.weather;

import static com.dravevel.android.yibin.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.Server;
import com.dravevel.android.yibin.splash.Splash_Activity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import z.com.systemutils.InitMainApplication;

/** The weather page lists the forecast that the splash page got from base.do, one row a day. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

	@Rule
	public final Server server = new Server();

	@Before
	public void setUp() throws Exception {
		InitMainApplication.STATICMAP.clear(); // nothing stored by an earlier test
	}

	@Test
	public void forecastRowsShowTheServersWeather() throws Exception {
		Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
		// The weather page is built only after the splash page has started its next activity, so
		// the data the splash page gets is already in place.
		assertNotNull("the splash page never moved on", until(shadowOf(splash)::getNextStartedActivity));
		// MainActivity's weather block starts the page without extras.
		Weather_Activity page = Robolectric.buildActivity(Weather_Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), Weather_Activity.class)).setup().get();
		ListView list = page.findViewById(R.id.weather_activity_listview);
		// Three rows: today and the next two days.
		assertEquals(3, list.getAdapter().getCount());

		// Expected weather texts in the server's day order, with the parts separated by two spaces
		// as the row shows them.
		String[] rows = { "多云  12~19℃  风力:微风", "小雨  11~16℃  风力:北风3级", "晴  10~20℃  风力:微风" };
		// Day and night icon resource ids for each row, in the same order as rows.
		int[][] icons = { { R.drawable.d1, R.drawable.n1 }, { R.drawable.d7, R.drawable.n7 },
				{ R.drawable.d0, R.drawable.n0 } };
		for (int i = 0; i < rows.length; i++) {
			// getChildAt counts visible children, so index i is row i only while the list sits at
			// its top with every row on screen.
			View row = list.getChildAt(i);
			LocalDate day = LocalDate.now().plusDays(i);
			assertEquals(rows[i], text(row, R.id.tv_weather_item_weather));
			// Row i's date is today plus i days in yyyy.MM.dd form, so row 0 shows today.
			assertEquals(day.format(DateTimeFormatter.ofPattern("yyyy.MM.dd")), text(row, R.id.tv_weather_item_date));
			// The weekday is the full display name for Locale.CHINA, the form the row shows.
			assertEquals(day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.CHINA), text(row, R.id.tv_weather_item_day));
			// getCreatedFromResId names the resource the ImageView's drawable was loaded from, so
			// icons are compared by id, not by pixels.
			assertEquals(icons[i][0], shadowOf(((ImageView) row.findViewById(R.id.iv_item_weather_day)).getDrawable())
					.getCreatedFromResId());
			assertEquals(icons[i][1], shadowOf(((ImageView) row.findViewById(R.id.iv_item_weather_light)).getDrawable())
					.getCreatedFromResId());
		}
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
