/*
 * Opens the Recommend tab against the stub server and checks that recommended resources are listed
 * while another resource is not. It then taps rows and reads the started intents. A scenic spot
 * goes to the voice detail page with its id and the relative path of its voice file. The other row
 * goes to Resource_detail_Activity with its id.
 */
package com.dravevel.android.yibin.recommend;

import static com.dravevel.android.yibin.Server.find;
import static com.dravevel.android.yibin.Server.tapRow;
import static com.dravevel.android.yibin.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.Server;
import com.dravevel.android.yibin.resource.Resource_detail_Activity;
import com.dravevel.android.yibin.scenic.Scenic_detail_have_voice_Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The Recommend tab lists the server's recommended resources; a scenic row and another row open their pages. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

	@Rule
	public final Server server = new Server();

	@Test
	public void recommendedRowsShowAndOpenTheirDetailPages() throws Exception {
		Recommend_Activity page = Robolectric.buildActivity(Recommend_Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), Recommend_Activity.class)).setup().get();
		ListView list = page.findViewById(R.id.recommend_activity_listview);
		// The list fills only after the server replies, so the first row is awaited and the
		// remaining rows are then checked without waiting.
		assertNotNull("the recommended scenic spot never showed", until(() -> find(list, "蜀南竹海景区")));
		assertNotNull(find(list, "三江口火锅"));
		assertNotNull(find(list, "五粮液专卖店"));
		assertNull("a resource not recommended is listed", find(list, "兴文石海景区"));

		assertTrue(tapRow(list, "蜀南竹海景区"));
		Intent scenic = shadowOf(page).getNextStartedActivity();
		assertEquals(Scenic_detail_have_voice_Activity.class.getName(), scenic.getComponent().getClassName());
		assertEquals("s1", scenic.getStringExtra("params"));
		// The voice path reaches the intent as a relative path, without the server prefix.
		assertEquals("files/voice/s1.wav", scenic.getStringExtra("voiceUrl"));

		assertTrue(tapRow(list, "三江口火锅"));
		Intent resource = shadowOf(page).getNextStartedActivity();
		assertEquals(Resource_detail_Activity.class.getName(), resource.getComponent().getClassName());
		assertEquals("d1", resource.getStringExtra("params"));
	}
}
