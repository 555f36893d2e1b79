/*
 * Reaches Guideinfo_Activity from More_Activity's travel-guide entry and searches with a company
 * keyword. It then checks that the list holds the two matching guides and not the guide of another
 * company. Rows are looked up by the exact combined text passed to find, so each row's labels and
 * line breaks are part of what is checked.
 */
package com.dravevel.android.yibin.guideinfo;

import static com.dravevel.android.yibin.Server.find;
import static com.dravevel.android.yibin.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.Server;
import com.dravevel.android.yibin.more.More_Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** Guideinfo_Activity, opened from the More tab, lists the server's guides that match a typed keyword. */
@RunWith(RobolectricTestRunner.class)
public class GuideinfoTest {

	@Rule
	public final Server server = new Server();

	@Test
	public void keywordSearchListsTheMatchingGuides() throws Exception {
		More_Activity more = Robolectric.buildActivity(More_Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), More_Activity.class)).setup().get();
		more.findViewById(R.id.tv_more_travel_guide).performClick();
		Guideinfo_Activity page = Robolectric.buildActivity(Guideinfo_Activity.class,
				shadowOf(more).getNextStartedActivity()).setup().get();
		ListView list = page.findViewById(R.id.guideinfo_activity_listview);

		((TextView) page.findViewById(R.id.actv_search_begin)).setText("宜宾国际");
		page.findViewById(R.id.btn_resource_search_begin).performClick();
		// Only the first row is awaited; the other rows are then checked without waiting.
		assertNotNull("the matching guides never showed",
				until(() -> find(list, "姓名：张晓梅\n公司：宜宾国际旅行社\n语言：中文,英语\n等级：中级\n性别：女")));
		assertNotNull(find(list, "姓名：王芳\n公司：宜宾国际旅行社\n语言：中文,日语\n等级：高级\n性别：女"));
		assertNull("a guide of another company is listed", find(list, "姓名：李强\n公司：竹海旅行社\n语言：中文\n等级：初级\n性别：男"));
		// Once results show, the begin_search layer is hidden and the list's own search box
		// carries over the typed keyword.
		assertEquals(View.GONE, page.findViewById(R.id.begin_search).getVisibility());
		assertEquals("宜宾国际", ((TextView) list.findViewById(R.id.actv_search)).getText().toString());
	}
}
