/*
 * Drives Advice_Activity as the More tab opens it. Text is typed into its phone and content fields
 * and the submit button is pressed. The stub server's recorded messages show what was posted.
 * Rejected input must give the right toast, open no dialog and post nothing. Sending with no
 * server, and sending to a port that answers 500, must each end in the failure toast with the page
 * still open.
 */
package com.dravevel.android.yibin.advice;

import static com.dravevel.android.yibin.Server.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Advice_Activity, opened from the More tab, sends the typed phone and text to the server and closes. */
@RunWith(RobolectricTestRunner.class)
public class AdviceTest {

	/**
	 * Each test gets a fresh stub server, so messages starts empty.
	 */
	@Rule
	public final Server server = new Server();

	/** The advice page as the More tab's advice row opens it. */
	private static Advice_Activity open() {
		// Built with an explicit Intent, as the tab host starts the More tab.
		More_Activity more = Robolectric.buildActivity(More_Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), More_Activity.class)).setup().get();
		more.findViewById(R.id.tv_more_advice).performClick();
		// The Intent that the More page started is passed on, so the advice page gets the extras
		// the row gave it.
		return Robolectric.buildActivity(Advice_Activity.class, shadowOf(more).getNextStartedActivity()).setup().get();
	}

	/** Types the phone and text and presses submit. */
	private static void submit(Advice_Activity page, String phone, String content) {
		((TextView) page.findViewById(R.id.et_more_advice_phone)).setText(phone);
		((TextView) page.findViewById(R.id.et_more_advice_content)).setText(content);
		// setText fills the fields directly, with no keyboard involved.
		page.findViewById(R.id.btn_more_advice_submit).performClick();
	}

	@Test
	public void sendsTheFeedbackAndCloses() throws Exception {
		Advice_Activity page = open();
		submit(page, "13812345678", "竹海的指示牌太少");
		// The page closes only after the server's reply, so isFinishing is polled; until needs a
		// non-null value to stop, which is why the page itself is returned.
		assertNotNull("the page never closed", until(() -> page.isFinishing() ? page : null));
		// The stub keeps one map per posted message, keyed by form field; exactly one entry means
		// a single post.
		assertEquals(1, server.stub().messages.size());
		Map<String, String> message = server.stub().messages.get(0);
		assertEquals("13812345678", message.get("telphone"));
		assertEquals("竹海的指示牌太少", message.get("note"));
		assertEquals("留言成功,感谢您对我们工作的支持!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusesEmptyOrInvalidInputAndStaysOpenWhenSendingFails() throws Exception {
		Advice_Activity page = open();
		// Each row holds a phone, a content and the expected toast. A tab-and-blank phone or a
		// blank content counts as empty. Ten digits, twelve digits, a 2 as the second digit, a 2
		// as the first digit and a trailing letter are each refused as an invalid number.
		String[][] refused = { { "", "竹海", "联系方式或留言内容不能为空!" }, { " \t ", "竹海", "联系方式或留言内容不能为空!" },
				{ "13812345678", "  \n ", "联系方式或留言内容不能为空!" }, { "1381234567", "竹海", "请输入有效的电话号码!" },
				{ "138123456789", "竹海", "请输入有效的电话号码!" }, { "12812345678", "竹海", "请输入有效的电话号码!" },
				{ "23812345678", "竹海", "请输入有效的电话号码!" }, { "1381234567x", "竹海", "请输入有效的电话号码!" } };
		// The same page takes every row, since a refusal leaves it open.
		for (String[] input : refused) {
			submit(page, input[0], input[1]);
			assertEquals(input[0] + "/" + input[1], input[2], ShadowToast.getTextOfLatestToast());
		}
		// No dialog shows at all, because the loading dialog only appears once sending starts.
		assertNull("a refused form started sending", ShadowDialog.getLatestDialog());
		assertEquals(0, server.stub().messages.size());
		assertFalse(page.isFinishing());

		// no network: AsynPost answers "2"; the highest second digit and blanks around the number still pass
		server.stub().stop();
		// With blanks and a second digit of 9, "19912345678" is accepted and sending is attempted
		// against the stopped server.
		submit(page, " 19912345678 ", "竹海");
		assertNotNull("no failure toast without the server",
				until(() -> "留言失败,请稍后再试!".equals(ShadowToast.getTextOfLatestToast()) ? true : null));
		// The latest dialog is now the loading dialog, and it must be dismissed after the failure.
		assertFalse("the loading dialog stays", ShadowDialog.getLatestDialog().isShowing());
		assertFalse(page.isFinishing());

		// an error status: AsynPost answers "3"
		server.fail();
		// The earlier identical failure toast is cleared, so only a new one can satisfy the wait.
		ShadowToast.reset();
		submit(page, "13812345678", "竹海");
		assertNotNull("no failure toast on an error status", until(() -> "留言失败,请稍后再试!".equals(ShadowToast.getTextOfLatestToast()) ? true : null));
		assertFalse(page.isFinishing());
	}
}
