/*
 * Runs the splash page against the stub server so that base.do's complaint phone is stored, then
 * opens the More page and checks several things. It checks the phone number shown, the activity
 * each entry starts, the "params" id passed by the two article entries, and the dial intent of the
 * phone row. InitMainApplication.STATICMAP is the shared state: the "complaintPhone" entry is
 * removed first, so the number the More page shows can only come from the splash step, which must
 * run before More_Activity is built.
 */
package com.dravevel.android.yibin.more;

import static com.dravevel.android.yibin.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.Server;
import com.dravevel.android.yibin.advice.Advice_Activity;
import com.dravevel.android.yibin.article.Article_Activity;
import com.dravevel.android.yibin.guideinfo.Guideinfo_Activity;
import com.dravevel.android.yibin.setting.Setting_Activity;
import com.dravevel.android.yibin.splash.Splash_Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import z.com.systemutils.InitMainApplication;

/** The More tab's entries open their pages, and the complaint phone that base.do gave the splash page dials. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	@Rule
	public final Server server = new Server();

	@Test
	public void entriesOpenTheirPagesAndThePhoneDials() throws Exception {
		// The splash page stores base.do's reply before it moves on (a phone left by an earlier test is dropped first).
		InitMainApplication.STATICMAP.remove("complaintPhone");
		Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
		// until keeps calling the started-activity getter until it gives non-null, that is until
		// the splash page has started its next page.
		assertNotNull("the splash page never moved on", until(shadowOf(splash)::getNextStartedActivity));
		More_Activity more = Robolectric.buildActivity(More_Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), More_Activity.class)).setup().get();
		ShadowActivity shadow = shadowOf(more);
		// Because the STATICMAP entry was removed first, this number proves the splash page stored
		// the reply.
		assertEquals("0831-12301", ((TextView) more.findViewById(R.id.tv_more_complaint_phone)).getText().toString());

		more.findViewById(R.id.tv_more_travel_guide).performClick();
		// getNextStartedActivity takes the intent off the queue, so each click is checked only
		// against the intent it started.
		assertEquals(Guideinfo_Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		more.findViewById(R.id.tv_more_travel_help).performClick();
		Intent help = shadow.getNextStartedActivity();
		assertEquals(Article_Activity.class.getName(), help.getComponent().getClassName());
		assertEquals("c26beab66f5f41ddb801db8dd7d21f5b", help.getStringExtra("params"));
		more.findViewById(R.id.tv_more_traffic).performClick();
		Intent traffic = shadow.getNextStartedActivity();
		assertEquals(Article_Activity.class.getName(), traffic.getComponent().getClassName());
		assertEquals("6e09b1d23ade43dfa0be639a6fe9ac69", traffic.getStringExtra("params"));
		more.findViewById(R.id.tv_more_advice).performClick();
		assertEquals(Advice_Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		more.findViewById(R.id.tv_more_system_setting).performClick();
		assertEquals(Setting_Activity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		// The whole phone row is clicked, not its text view, and the dial intent carries the same
		// number under the tel: scheme.
		more.findViewById(R.id.ll_more_complaint_phone).performClick();
		Intent dial = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0831-12301", dial.getDataString());
	}
}
