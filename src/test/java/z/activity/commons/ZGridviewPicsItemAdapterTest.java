/*
 * Sets up a picture grid adapter the way a host would, filling InitMainApplication.STATICMAP with
 * its settings, host, grid, picture list, adapter and result callback under keys that end in tno.
 * A fake media provider holds one picture. The test adds that picture through the add cell, opens
 * the viewer on a grid picture and deletes the picture there. After each step it checks the grid's
 * child count, the comma-joined paths passed to the success callback and the stored picture list.
 * Every entry goes in before the grid is laid out.
 */
package z.activity.commons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import com.example.zkuangjia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import z.com.systemutils.InitMainApplication;
import z.com.systemutils.Thread.CompleteFuncData;

/** The picture grid: its add cell picks phone pictures into the grid, a picture opens the viewer, which deletes it. */
@RunWith(RobolectricTestRunner.class)
public class ZGridviewPicsItemAdapterTest {

	/** The phone's picture store, holding one picture. */
	public static class Media extends ContentProvider {
		/**
		 * Path of the single row that every query returns; static because Robolectric creates the
		 * provider instance itself.
		 */
		static String picture;
		public boolean onCreate() { return true; }
		/**
		 * Ignores the uri, projection and selection: any query gets one row, with the picture path
		 * in the DATA column.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { picture });
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void addCellPicksPicturesAndAPictureOpensTheViewer() throws Exception {
		// Every tno-suffixed STATICMAP key below ends in this number, and the adapter is given the
		// same value, so the two must match.
		final int tno = 5;
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// Three real PNG files: the first two start in the grid, and the third is the one the
		// provider offers.
		List<String> files = ZpiclookGpics3DActivityTest.pictures(host.getCacheDir(), 3);
		Media.picture = files.get(2);
		// Registered under MediaStore's authority, so image queries reach Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);

		List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		for (String f : files.subList(0, 2)) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("ItemImage", f);
			items.add(item);
		}
		// The add cell is a map holding the key add, placed last.
		HashMap<String, Object> add = new HashMap<String, Object>();
		add.put("add", "add");
		items.add(add);
		GridView grid = new GridView(host);
		Z_gridview_pics_item_adapter adapter = new Z_gridview_pics_item_adapter(host, items, tno);
		final String[] result = { null };
		// Cell width 80 and a maximum of 3 pictures; 2 pictures plus the add cell give the grid 3
		// children at the start.
		InitMainApplication.STATICMAP.put("GRID_VIEW_WIDTH_IS" + tno, 80);
		InitMainApplication.STATICMAP.put("GRID_VIEW_DO_OF_MAXOF_COUNTS", 3);
		InitMainApplication.STATICMAP.put("GRID_VIEW_ACTIVITY" + tno, host);
		InitMainApplication.STATICMAP.put("GRID_VIEW_SETTINGIS" + tno, grid);
		// Looking and deleting are both switched on, which the viewer steps below rely on.
		InitMainApplication.STATICMAP.put("GRID_VIEW_DO_OF_LOOK" + tno, true);
		InitMainApplication.STATICMAP.put("GRID_VIEW_DO_OF_DELETE" + tno, true);
		// A copy of the first two paths, so the list the adapter edits is a separate list, not
		// files.
		InitMainApplication.STATICMAP.put("Z_Z_Z_LOOKS_PICS_ALL" + tno, new ArrayList<String>(files.subList(0, 2)));
		InitMainApplication.STATICMAP.put("Z_Z_Z_GRIDVIEW_NUMBER_OF_SET_DATAS_adapter" + tno, adapter);
		// The callback keeps the latest comma-joined paths the adapter reports.
		InitMainApplication.STATICMAP.put("GRID_VIEW_COMPLETEFUN" + tno, new CompleteFuncData() {
			public void success(String s) { result[0] = s; }
		});
		grid.setNumColumns(4);
		grid.setAdapter(adapter);
		host.setContentView(grid);
		// Idling the main looper lets the grid lay out its cells, so getChildAt returns them.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, grid.getChildCount());

		// the add cell offers the phone's pictures; the chosen one joins the grid before the add cell
		grid.getChildAt(2).findViewById(R.id.z_gridview_pics_apapteritem_iv).performClick();
		// Clicking cell 2, the add cell, opens this chooser of the provider's pictures.
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// The chooser lists file names, so the provider's single path shows as p2.png.
		assertEquals("p2.png", shadowOf(choose).getItems()[0].toString());
		shadowOf(choose).clickOnItem(0);
		// Picking the item alone adds nothing; the positive button confirms it.
		choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Two pictures, the new one and the add cell make 4 children.
		assertEquals(4, grid.getChildCount());
		// The callback gets p0, p1 and p2 in that order, so the new picture went in before the add
		// cell.
		assertEquals(String.join(",", files), result[0]);
		View full = grid.getChildAt(3); // the add cell, hidden at the maximum of 3 pictures
		assertEquals(View.GONE, full.findViewById(R.id.z_gridview_pics_apapteritem_iv).getVisibility());

		// a picture opens the viewer on that picture
		grid.getChildAt(1).findViewById(R.id.z_gridview_pics_apapteritem_iv).performClick();
		// A click on cell 1, a picture, starts the viewer instead of the chooser.
		Intent look = shadowOf(host).getNextStartedActivity();
		assertEquals(ZpiclookGpics3DActivity.class.getName(), look.getComponent().getClassName());
		// position is the index of the clicked cell, 1.
		assertEquals(1, look.getIntExtra("position", -1));
		// The full list of three paths reaches the viewer through the tmp map, not through the
		// intent.
		assertEquals(files, InitMainApplication.getTmpMap("LOOK_OF_PICS_LISTSTRING"));

		// deleting it in the viewer takes it out of the grid and the look list, and reports the pictures left
		ZpiclookGpics3DActivity viewer = Robolectric.buildActivity(ZpiclookGpics3DActivity.class, look).setup().get();
		// Delete removes the picture on view, p1 at position 1.
		viewer.findViewById(R.id.z_lookpics_button_delete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Two pictures plus the add cell make 3 children, and the callback's paths now skip p1.
		assertEquals(3, grid.getChildCount());
		assertEquals(files.get(0) + "," + files.get(2), result[0]);
		assertEquals(Arrays.asList(files.get(0), files.get(2)), InitMainApplication.STATICMAP.get("Z_Z_Z_LOOKS_PICS_ALL" + tno));
		// below the maximum, the add cell shows again, also when it reuses the hidden cell's view
		assertEquals(View.VISIBLE, adapter.getView(2, full, grid).findViewById(R.id.z_gridview_pics_apapteritem_iv).getVisibility());
		// The maximum key has no tno suffix and is not tied to this grid, so it is removed before
		// the test ends.
		InitMainApplication.STATICMAP.remove("GRID_VIEW_DO_OF_MAXOF_COUNTS");
	}
}
