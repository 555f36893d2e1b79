/*
 * Robolectric tests of four small helpers: a splash activity's vertical word and its icon toggle,
 * an error-code toast, a view scale animation stepped by hand through its clock, and the external
 * storage path lookup under a shadowed storage state.
 */
package z.com.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.example.zkuangjia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** SplashOnePage, ShowToast, ZAnimation and StoreHelper. */
@RunWith(RobolectricTestRunner.class)
public class BasicTest {

	@Test
	public void splashPageShowsItsWordUprightAndItsIcon() {
		SplashOnePage splash = Robolectric.buildActivity(SplashOnePage.class).setup().get();
		View icon = splash.findViewById(R.id.iv_splash_icon);
		// The icon is hidden right after setup, so only showIcon makes it visible here.
		assertEquals(View.GONE, icon.getVisibility());
		splash.setWord("宜宾");
		splash.showIcon();
		// setWord puts each character on its own line, so two characters give one newline between
		// them.
		assertEquals("宜\n宾", ((TextView) splash.findViewById(R.id.tv_splash_word)).getText().toString());
		assertEquals(View.VISIBLE, icon.getVisibility());
		splash.hideIcon();
		assertEquals(View.GONE, icon.getVisibility());
	}

	@Test
	public void errorCodeShowsItsMessage() {
		ShowToast.showError(2);
		assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scaleAnimationGrowsTheViewAndEnds() {
		SplashOnePage page = Robolectric.buildActivity(SplashOnePage.class).setup().get();
		View icon = page.findViewById(R.id.iv_splash_icon);
		ZAnimation.setScaleAnima(icon, 1.0f, 1.0f, 1.2f, 1.2f, 100);
		Animation a = icon.getAnimation();
		long t0 = AnimationUtils.currentAnimationTimeMillis();
		Transformation t = new Transformation();
		// The first getTransformation call starts the animation at t0, and later times are
		// measured from it.
		a.getTransformation(t0, t);
		float[] m = new float[9];
		// Halfway through the 100 ms, a scale from 1.0 toward 1.2 is about 1.1; m[0] and m[4] are
		// the matrix's x and y scales, and the 0.02 tolerance allows for the curve and rounding.
		assertTrue(a.getTransformation(t0 + 50, t));
		t.getMatrix().getValues(m);
		assertEquals(1.1f, m[0], 0.02f);
		assertEquals(1.1f, m[4], 0.02f);
		assertFalse(a.hasEnded());
		a.getTransformation(t0 + 100, t);
		assertTrue("the animation runs 100 ms", a.hasEnded());
	}

	@Test
	public void sdCardPathOnlyWhenMounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With the media mounted, getSDDir returns the storage directory's path; with the media
		// removed, it returns an empty string.
		assertEquals(Environment.getExternalStorageDirectory().toString(), StoreHelper.getSDDir());
		assertTrue(StoreHelper.getSDDir().length() > 0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("", StoreHelper.getSDDir());
	}
}
