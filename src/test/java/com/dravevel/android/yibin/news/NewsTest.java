/*
 * Opens News_Activity with the news tile's intent and waits for the stub's first news type to fill
 * the list. It then picks another type from the popup the type button opens and checks that only
 * that type's news is listed. Tapping a row starts Article_Activity_detail with "id,title" in
 * "params". Building that activity from the captured intent shows the title and loads a bundled
 * HTML page; the article body is read back through the page's "zjs" JavaScript interface.
 */
package com.dravevel.android.yibin.news;

import static com.dravevel.android.yibin.Server.find;
import static com.dravevel.android.yibin.Server.tapRow;
import static com.dravevel.android.yibin.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.Server;
import com.dravevel.android.yibin.article.Article_Activity_detail;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import z.com.jsfun.JsMain;

/** News_Activity shows the server's news types and the chosen type's news; a row opens its article. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Rule
	public final Server server = new Server();

	@Test
	public void typesListAndArticle() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		News_Activity page = Robolectric.buildActivity(News_Activity.class, Server.homeTile(R.id.ll_menu_news))
				.setup().get();
		ListView list = page.findViewById(R.id.news_activity_listview);
		TextView type = page.findViewById(R.id.ttb_news_type).findViewById(com.example.zkuangjia.R.id.z_tv_text_text_btn_value);
		// The first type is selected on open, so its news shows and the other type's news is
		// absent.
		assertNotNull("the first type's news never showed", until(() -> find(list, "长江零公里灯光秀开演")));
		assertEquals("本地新闻", type.getText().toString());
		assertNull(find(list, "竹海笋子节开幕"));

		page.findViewById(R.id.ttb_news_type).performClick();
		// The type choices are in a popup window, not in the activity's views, so the choice is
		// looked up in the latest popup's content view.
		find(shadowOf(app).getLatestPopupWindow().getContentView(), "旅游资讯").performClick();
		assertNotNull("the chosen type's news never showed", until(() -> find(list, "竹海笋子节开幕")));
		assertEquals("旅游资讯", type.getText().toString());
		assertNull("the first type's news is still listed", find(list, "长江零公里灯光秀开演"));

		assertTrue(tapRow(list, "竹海笋子节开幕"));
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(Article_Activity_detail.class.getName(), intent.getComponent().getClassName());
		// params joins the article's id and its title with a comma.
		assertEquals("502,竹海笋子节开幕", intent.getStringExtra("params"));

		Article_Activity_detail article = Robolectric.buildActivity(Article_Activity_detail.class, intent).setup().get();
		assertNotNull(find(article.getWindow().getDecorView(), "竹海笋子节开幕"));
		WebView web = article.findViewById(R.id.wv_desc_html_page);
		// The URL is an asset page, so the body cannot be checked in it; the HTML is instead
		// handed to the page as "data1" through the JavaScript interface.
		assertEquals("file:///android_asset/Article_Activity_detail.html", until(() -> shadowOf(web).getLastLoadedUrl()));
		assertEquals("<p>一年一度的竹海笋子节开幕，游客可体验挖笋。</p>",
				((JsMain) shadowOf(web).getJavascriptInterface("zjs")).getData("data1"));
	}
}
