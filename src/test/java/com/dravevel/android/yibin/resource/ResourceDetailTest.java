/*
 * Reaches Resource_detail_Activity as a user does, through the food tile's all tab, and checks the
 * detail it shows from the stub. It also checks the intents its picture, phone and address start,
 * and the praise count. Praise goes to the stub, which keeps the count, so a newly opened page
 * shows the raised number. The time of the last praise is kept in shared preferences under
 * "zhan_time_r_" plus the id, and moving it back by over a day lets another praise through. The
 * second test swaps in a detail with no coordinates and checks that the address tap only shows a
 * toast.
 */
package com.dravevel.android.yibin.resource;

import static com.dravevel.android.yibin.Server.find;
import static com.dravevel.android.yibin.Server.tapRow;
import static com.dravevel.android.yibin.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import basic.amaputil.zNaviRouteActivity;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.Server;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import z.activity.commons.ZpiclookGpics3DActivity;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/**
 * Resource_detail_Activity, opened from the food list, shows the server's detail (phone, address, counts, tags,
 * description, pictures for the viewer), dials, navigates to the resource's point and praises on the server, once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceDetailTest {

	@Rule
	public final Server server = new Server();

	@Test
	public void showsTheDetailDialsNavigatesAndPraises() throws Exception {
		Resource_detail_Activity page = open();
		// The phone number appearing anywhere in the window marks that the detail reply has been
		// applied.
		assertNotNull("the detail never showed", until(() -> find(page.getWindow().getDecorView(), "0831-8111111")));
		assertEquals("翠屏区合江门路8号", text(page, R.id.tv_resource_detail_address));
		assertEquals("查看(51)", text(page, R.id.btn_botton_menu_look));
		assertEquals("赞(10)", text(page, R.id.btn_botton_menu_support));
		assertNotNull("the title is not the name", find(page.getWindow().getDecorView(), "三江口火锅"));
		assertNotNull("a tag is missing", find(page.findViewById(R.id.ll_resource_detail_scenic_label), "川味"));
		// The description's base URL and the picture URLs are both built on this configured server
		// path.
		String server = InitMainApplication.getValbyKey("serverpath");
		ShadowWebView.LoadDataWithBaseURL description = shadowOf((WebView) page.findViewById(R.id.wv_resource_scenic_detail))
				.getLastLoadDataWithBaseURL();
		assertEquals("牛油锅底，毛肚鲜嫩。", description.data);
		assertEquals(server, description.baseUrl);

		// The picture opens the viewer on the detail's pictures.
		ViewGroup pictures = (ViewGroup) ((ViewGroup) page.findViewById(R.id.ppv_resource_detail_scenic)).getChildAt(0);
		// The viewer receives its picture list through InitMainApplication's temporary map rather
		// than the intent, so the list is checked there.
		pictures.getChildAt(0).performClick();
		assertEquals(ZpiclookGpics3DActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertEquals(List.of(server + "files/pics/dining.png"), InitMainApplication.getTmpMap("LOOK_OF_PICS_LISTSTRING"));

		page.findViewById(R.id.tv_resource_detail_phone).performClick();
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0831-8111111", dial.getDataString());

		page.findViewById(R.id.tv_resource_detail_address).performClick();
		Intent navi = shadowOf(page).getNextStartedActivity();
		assertEquals(zNaviRouteActivity.class.getName(), navi.getComponent().getClassName());
		// The end point is the resource's latitude and longitude joined by a comma, the form that
		// zNaviRouteActivity reads.
		assertEquals("28.7701,104.6391", navi.getStringExtra("endPoints"));

		page.findViewById(R.id.btn_botton_menu_support).performClick();
		assertNotNull("the praise was not counted", until(() -> shows(page, R.id.btn_botton_menu_support, "赞(11)")));
		// A fresh page reloads the count from the stub, so 11 here shows the praise was kept on
		// the server and not only drawn on the button.
		Resource_detail_Activity again = open();
		assertNotNull("the server did not keep the praise", until(() -> shows(again, R.id.btn_botton_menu_support, "赞(11)")));

		// The same day a second praise is refused and sent nowhere; a day after the kept praise time it counts again.
		again.findViewById(R.id.btn_botton_menu_support).performClick();
		assertEquals("亲,您今天已经赞过了哦!", ShadowToast.getTextOfLatestToast());
		assertEquals("赞(11)", text(again, R.id.btn_botton_menu_support));
		String day = "zhan_time_r_d1";
		// 86_401_000 ms is one day (86,400,000) plus one second; for example, a stored
		// 1,000,000,000,000 becomes 999,913,599,000, which is just over a day earlier.
		PhoneUtils.sharepreDosave(day, String.valueOf(Long.parseLong(PhoneUtils.sharepreDoget(day)) - 86_401_000L));
		again.findViewById(R.id.btn_botton_menu_support).performClick();
		assertNotNull("the next day's praise was refused", until(() -> shows(again, R.id.btn_botton_menu_support, "赞(12)")));
		Resource_detail_Activity third = open();
		assertNotNull("the server count is not 12", until(() -> shows(third, R.id.btn_botton_menu_support, "赞(12)")));
	}

	@Test
	public void anAddressWithoutPlaceTellsSo() throws Exception {
		// ResourceTest.fake answers the list with a single row named 无名小店 and the detail with this
		// reply, which has an address but no coordinates.
		ResourceTest.fake(server, "{\"type\":\"dining\",\"name\":\"无名小店\",\"phone\":\"\","
				+ "\"address\":\"小巷\",\"info\":\"\",\"pics\":[],\"views\":0,\"praise\":0,\"tags\":\"\"}");
		Resource_detail_Activity page = open("无名小店");
		assertNotNull("the detail never showed", until(() -> shows(page, R.id.tv_resource_detail_address, "小巷")));
		page.findViewById(R.id.tv_resource_detail_address).performClick();
		assertEquals("暂无详细位置信息!", ShadowToast.getTextOfLatestToast());
	}

	private static Resource_detail_Activity open() throws Exception {
		return open("三江口火锅");
	}

	/** Opens the food tile's page and taps the resource in its all tab, as a user does. */
	private static Resource_detail_Activity open(String name) throws Exception {
		// ResourceTest.tab(food, 0) is the list of the all tab.
		Resource_Activity food = Robolectric.buildActivity(Resource_Activity.class, Server.homeTile(R.id.ll_menu_food))
				.setup().get();
		ListView all = ResourceTest.tab(food, 0);
		assertNotNull(until(() -> find(all, name)));
		assertTrue(tapRow(all, name));
		// The row tap only records an intent, so the detail page is built from that intent here.
		return Robolectric.buildActivity(Resource_detail_Activity.class, shadowOf(food).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static Boolean shows(Activity page, int id, String text) {
		// Returns null rather than false, so that until keeps waiting until the text matches.
		return text.equals(text(page, id)) ? true : null;
	}
}
