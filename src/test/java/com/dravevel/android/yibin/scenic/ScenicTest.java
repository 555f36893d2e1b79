/*
 * Drives the scenic list and spot detail pages under Robolectric against the Server rule's
 * replies, checking what each page shows and which intents it starts. The first test walks one
 * path from end to end: list, scroll to the next page, search, open a spot, praise it, play and
 * pause its voice, then open and dial a nearby resource. A second detail page, built alongside the
 * first, checks that each page keeps to its own spot. The second test swaps the server's answer
 * for one bare row, to see how the pages behave when a spot has no voice or position. Waiting goes
 * through until, whose lambdas return null to mean not yet.
 */
package com.dravevel.android.yibin.scenic;

import static com.dravevel.android.yibin.Server.find;
import static com.dravevel.android.yibin.Server.tapRow;
import static com.dravevel.android.yibin.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.Server;
import com.dravevel.android.yibin.resource.Resource_detail_Activity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import z.com.systemutils.InitMainApplication;

/**
 * The scenic tile's Scenic_Activity lists page by page and searches the server's scenic spots; a spot opens
 * Scenic_detail_have_voice_Activity with the server's detail, which praises on the server, plays the spot's voice
 * and opens the pages of the resources nearby and
 * dials them, each page for its own spot.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenicTest {

	/**
	 * A field rule, so each test method gets its own server; the second test changes that server's
	 * answers through answer.
	 */
	@Rule
	public final Server server = new Server();

	@Test
	public void searchOpensTheSpotWhosePagePraisesPlaysAndOpensNearby() throws Exception {
		// Server.homeTile gives the intent the page is built with, keyed by the spots tile's id.
		Scenic_Activity page = Robolectric.buildActivity(Scenic_Activity.class, Server.homeTile(R.id.ll_menu_spots))
				.setup().get();
		ListView list = page.findViewById(R.id.guideinfo_activity_listview);
		// find gives null until a row with that text is bound, so until keeps waiting while the
		// first page's reply arrives.
		assertNotNull("the scenic spots never showed", until(() -> find(list, "兴文石海景区")));
		assertNotNull("the row shows no plain introduction", find(list, "兴文石海有世界最大的天坑之一和连绵的石林。"));
		// Scrolled to its foot, the list loads the second page, and its adapter tells the list so.
		boolean[] told = { false };
		// Registered only after the first page shows, so onChanged here comes from a later load; a
		// change that leaves exactly 10 rows sets the flag, and a change with any other count sets
		// it back to false. The one-element array lets the anonymous observer write a flag that
		// the lambda below reads.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				told[0] = list.getAdapter().getCount() == 10;
			}
		});
		// Selects the second-to-last row of the rows loaded so far, which moves the list down to
		// its foot.
		list.setSelection(list.getCount() - 2);
		assertNotNull("the list was not told of the second page", until(() -> told[0] ? true : null));
		((TextView) page.findViewById(R.id.actv_search)).setText("竹海");
		page.findViewById(R.id.btn_resource_search).performClick();
		// Both halves must hold at once, the earlier spot's row gone and the searched spot's row
		// present; otherwise the lambda yields null and until waits on.
		assertNotNull("the search kept other spots", until(() -> find(list, "兴文石海景区") == null && find(list, "蜀南竹海景区") != null ? true : null));
		// tapRow reports whether it found and clicked the row; Robolectric only records the
		// started intent, so the detail page is built from it by hand below.
		assertTrue(tapRow(list, "蜀南竹海景区"));
		Intent opened = shadowOf(page).getNextStartedActivity();

		Scenic_detail_have_voice_Activity spot = Robolectric.buildActivity(Scenic_detail_have_voice_Activity.class, opened)
				.setup().get();
		// The phone number serves as the sign that the detail reply has been bound, so the fields
		// read next are already filled.
		assertNotNull("the detail never showed", until(() -> find(spot.getWindow().getDecorView(), "0831-4980000")));
		assertEquals("长宁县万岭镇", text(spot, R.id.tv_detail_scenic_address_have_voice));
		// The look and praise counts come from the detail reply; 36 is the base that the praise
		// click below raises to 37.
		assertEquals("查看(121)", text(spot, R.id.btn_botton_menu_look));
		assertEquals("赞(36)", text(spot, R.id.btn_botton_menu_support));
		// A second spot's page leaves this page's praise and nearby rows to this spot.
		Scenic_detail_have_voice_Activity other = Robolectric.buildActivity(Scenic_detail_have_voice_Activity.class,
				new Intent(opened).putExtra("params", "s2")).setup().get();
		// Waiting for s2's number means the second page's replies are in before anything is
		// clicked on the first page.
		assertNotNull("the second spot never showed", until(() -> find(other.getWindow().getDecorView(), "0831-8800000")));
		spot.findViewById(R.id.btn_botton_menu_support).performClick();
		assertNotNull("the praise was not counted", until(() -> shows(spot, R.id.btn_botton_menu_support, "赞(37)")));
		// A fresh page from the same intent reads the count from the server again, so 37 here
		// shows the server stored the praise and the first page did not only redraw its label.
		Activity again = Robolectric.buildActivity(Scenic_detail_have_voice_Activity.class, opened).setup().get();
		assertNotNull("the server did not keep the praise", until(() -> shows(again, R.id.btn_botton_menu_support, "赞(37)")));

		// The voice is the spot's file on the server, a minute long to Robolectric's player: play, then pause.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(InitMainApplication.getValbyKey("serverpath")
				+ "files/voice/s1.wav"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The voice name is shown before anything has played.
		assertEquals("蜀南竹海景区语音解说", text(spot, R.id.tv_scenice_voice_name));
		spot.findViewById(R.id.ib_scenice_start_voice).performClick();
		// Playing is proven by the current-time label moving to 0:03, not by the click alone.
		assertNotNull("the voice never played", until(() -> shows(spot, R.id.tv_scenice_voice_currenttime, "0:03")));
		// The total time 1:00 is the 60000 ms duration registered for the file above: 60000 ms is
		// 60 s, written as minutes:seconds.
		assertEquals("1:00", text(spot, R.id.tv_scenice_voice_time));
		// A second click on the same button pauses; the main looper is then idled for five
		// seconds, and a running clock would have moved the label past 0:03.
		spot.findViewById(R.id.ib_scenice_start_voice).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("the voice went on after the pause", "0:03", text(spot, R.id.tv_scenice_voice_currenttime));

		// The nearby tab lists the resources around the spot; a row opens its page.
		spot.findViewById(R.id.rb_detail_scenic_near_have_voice).performClick();
		// The nearby list sits in this page's own view tree and fills only after the tab click.
		ListView near = spot.findViewById(R.id.recommend_activity_listview);
		assertNotNull("the nearby resources never showed", until(() -> find(near, "竹海人家客栈")));
		assertTrue(tapRow(near, "竹海全竹宴"));
		Intent nearby = shadowOf(spot).getNextStartedActivity();
		assertEquals(Resource_detail_Activity.class.getName(), nearby.getComponent().getClassName());
		// The row's id travels as the params extra, the same key the second spot's page is built
		// with above.
		assertEquals("d3", nearby.getStringExtra("params"));
		other.findViewById(R.id.rb_detail_scenic_near_have_voice).performClick();
		// The other page's nearby list must show its own rows, the first spot among them, while
		// near keeps this spot's rows for the dialing check below.
		assertNotNull(until(() -> find(other.findViewById(R.id.recommend_activity_listview), "蜀南竹海景区")));
		// find gives the text view inside the row; climbing up until the parent is the list
		// reaches the row's root, which holds the phone button.
		View row = find(near, "竹海全竹宴");
		while (row.getParent() != near) row = (View) row.getParent();
		row.findViewById(R.id.cb_item_resource_phone).performClick();
		// The dial intent's data is tel: followed by the resource's phone number.
		assertEquals("tel:0831-4981111", shadowOf(spot).getNextStartedActivity().getDataString());
	}

	/** A spot with no level, voice or position, the one row of every reply of a small server. */
	@Test
	public void aSpotWithoutLevelVoiceOrPositionShowsOpensAndSaysSo() throws Exception {
		// Status 200 with total 1 and only an id, a type and a name, so every other field the
		// pages read is absent.
		server.answer(x -> Server.reply(x, 200, "{\"total\":1,\"rows\":[{\"id\":\"x1\",\"type\":\"scenery\",\"name\":\"无名小景\"}]}"));
		Scenic_Activity page = Robolectric.buildActivity(Scenic_Activity.class, Server.homeTile(R.id.ll_menu_spots))
				.setup().get();
		ListView list = page.findViewById(R.id.guideinfo_activity_listview);
		assertNotNull("the spot never showed", until(() -> find(list, "无名小景")));
		assertTrue(tapRow(list, "无名小景"));
		Scenic_detail_have_voice_Activity spot = Robolectric.buildActivity(Scenic_detail_have_voice_Activity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		// With no voice in the reply, the voice block is taken out of the layout: GONE, not merely
		// INVISIBLE.
		assertEquals(View.GONE, spot.findViewById(R.id.ll_scenice_voice).getVisibility());
		spot.findViewById(R.id.rb_detail_scenic_near_have_voice).performClick();
		ListView near = spot.findViewById(R.id.recommend_activity_listview);
		// until hands back the view it found, and the climb below starts from it.
		View row = until(() -> find(near, "无名小景"));
		while (row.getParent() != near) row = (View) row.getParent();
		row.findViewById(R.id.cb_item_resource_go).performClick();
		// The go button needs a position; with none, the page shows this toast.
		assertEquals("暂无商家详细位置信息！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Reads a TextView's current text as a String, so assertEquals compares content, not
	 * CharSequence types.
	 */
	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * Yields true or null, never false, so until treats a mismatch as not yet and keeps waiting.
	 */
	private static Boolean shows(Activity page, int id, String text) {
		return text.equals(text(page, id)) ? true : null;
	}
}
