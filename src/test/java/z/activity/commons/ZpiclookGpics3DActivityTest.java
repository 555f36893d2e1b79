/*
 * Opens the picture viewer through PhoneUtils.openOfLookMulpics from a Zsystem_Activity and builds
 * the viewer from the intent that call starts. The test checks that the title shows the picture's
 * place counted from 1 over the total, that item clicks on the gallery show and hide the bottom
 * bar, and that the close button finishes the viewer. pictures is shared with the grid adapter
 * test in this package.
 */
package z.activity.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.example.zkuangjia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import z.com.systemutils.PhoneUtils;

/** The picture viewer opened through PhoneUtils.openOfLookMulpics. */
@RunWith(RobolectricTestRunner.class)
public class ZpiclookGpics3DActivityTest {

	/** Writes n small PNG files and returns their paths. */
	static List<String> pictures(File dir, int n) throws Exception {
		// Each file is a 40 by 30 ARGB bitmap written out as PNG and named p0.png, p1.png and so
		// on in dir; a file already there under that name is overwritten.
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			File f = new File(dir, "p" + i + ".png");
			// try-with-resources closes the stream even when compress throws.
			try (FileOutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			paths.add(f.getPath());
		}
		return paths;
	}

	@Test
	public void viewerShowsPositionTogglesBarAndCloses() throws Exception {
		Zsystem_Activity host = Robolectric.buildActivity(Zsystem_Activity.class).setup().get();
		// The viewer opens on the second of three pictures, so the title checked below reads 2/3.
		PhoneUtils.openOfLookMulpics(host, pictures(host.getCacheDir(), 3), null, false, true, true, 4, 1);
		Intent open = shadowOf(host).getNextStartedActivity();
		ZpiclookGpics3DActivity viewer = Robolectric.buildActivity(ZpiclookGpics3DActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2/3", ((TextView) viewer.findViewById(R.id.z_piclook_tvTitle)).getText().toString());

		Gallery gallery = (Gallery) viewer.findViewById(R.id.z_piclook_mygallery);
		View bar = viewer.findViewById(R.id.z_look_pics_all_relativelayout2);
		// The bar starts hidden, and each item click on the selected picture flips it.
		assertEquals(View.GONE, bar.getVisibility());
		gallery.performItemClick(gallery.getSelectedView(), 1, 1);
		assertEquals(View.VISIBLE, bar.getVisibility());
		gallery.performItemClick(gallery.getSelectedView(), 1, 1);
		assertEquals(View.GONE, bar.getVisibility());

		viewer.findViewById(R.id.z_lookpics_button_close).performClick();
		// The close button finishes the viewer.
		assertTrue(viewer.isFinishing());
	}
}
