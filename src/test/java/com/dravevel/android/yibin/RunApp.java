/*
 * Runs the app headless under Robolectric with native drawing on a fixed 400 by 780 dp screen,
 * following the same chain of Intents a device would. The splash activity is built, Server.until
 * polls the Intent it starts, and that Intent builds the tab frame; the frame's current tab spec
 * then supplies the home page's Intent, whose class is loaded by name and started visible. After
 * three seconds of main-looper time the visible texts of the page and of the tab frame's menu bar
 * are printed, and the page's decor view is drawn into a PNG file.
 */
package com.dravevel.android.yibin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.splash.Splash_Activity;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the README's start command. Starts the app from Splash_Activity, opens the tab frame and its
 * home tab the way the tab host would, prints the texts on that screen and writes its picture to
 * target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp")
public class RunApp {

	@Test
	public void start() throws Exception {
		Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
		// getNextStartedActivity gives null until the splash starts something, so until keeps
		// idling the main looper in 100 ms steps and asks again.
		Intent next = Server.until(shadowOf(splash)::getNextStartedActivity);
		System.out.println("Splash_Activity opened " + next.getComponent().getClassName());
		// visible() attaches the window so the views get laid out and sized, which the drawing
		// below depends on.
		TabMainActivity tabs = Robolectric.buildActivity(TabMainActivity.class, next).setup().visible().get();
		// The tab host's current spec at start is the home tab, and its content Intent names the
		// page class.
		Intent home = shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		// asSubclass lets the name be passed to buildActivity and throws ClassCastException if the
		// class is not an Activity.
		Class<? extends Activity> pageClass = Class.forName(home.getComponent().getClassName()).asSubclass(Activity.class);
		Activity page = Robolectric.buildActivity(pageClass, home).setup().visible().get();
		System.out.println("Home tab: " + page.getClass().getName());
		// Advances the paused main looper's clock by 3 s, running the tasks posted or delayed
		// within it, so the screen settles before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		printTexts(page.getWindow().getDecorView());
		// The menu bar lives in the tab frame's window, not in the page's, so it is walked
		// separately.
		printTexts(tabs.findViewById(R.id.rg_main_menu));
		View decor = page.getWindow().getDecorView();
		// A decor with zero width or height would make createBitmap throw, which is why the page
		// is built visible.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// FileOutputStream needs the target directory to exist; otherwise it throws
		// FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			// PNG is lossless, so the quality value 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/home.png");
	}

	/**
	 * Walks depth-first, printing a view's own text before its children's. A view that is
	 * INVISIBLE or GONE cuts off its whole subtree, and TextViews with empty text are skipped.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
