package com.dravevel.android.yibin.advice;

import static com.dravevel.android.yibin.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.Server;
import com.dravevel.android.yibin.more.More_Activity;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** Job 18: Advice_Activity, opened from the More tab, sends the typed phone and text to the server and closes. */
@RunWith(RobolectricTestRunner.class)
public class AdviceTest {

	@Rule
	public final Server server = new Server();

	@Test
	public void sendsTheFeedbackAndCloses() throws Exception {
		More_Activity more = Robolectric.buildActivity(More_Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), More_Activity.class)).setup().get();
		more.findViewById(R.id.tv_more_advice).performClick();
		Advice_Activity page = Robolectric.buildActivity(Advice_Activity.class, shadowOf(more).getNextStartedActivity())
				.setup().get();

		((TextView) page.findViewById(R.id.et_more_advice_phone)).setText("13812345678");
		((TextView) page.findViewById(R.id.et_more_advice_content)).setText("竹海的指示牌太少");
		page.findViewById(R.id.btn_more_advice_submit).performClick();
		assertNotNull("the page never closed", until(() -> page.isFinishing() ? page : null));
		assertEquals(1, server.stub().messages.size());
		Map<String, String> message = server.stub().messages.get(0);
		assertEquals("13812345678", message.get("telphone"));
		assertEquals("竹海的指示牌太少", message.get("note"));
		assertEquals("留言成功,感谢您对我们工作的支持!", ShadowToast.getTextOfLatestToast());
	}
}
