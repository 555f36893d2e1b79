/*
 * Tests two features of Zsystem_Activity. The first opens the feedback dialog and presses submit
 * with an empty title, then with a title but empty or whitespace-only content, checking the toast
 * each time and that no other dialog took the feedback dialog's place; once both fields are
 * filled, a loading dialog must show. The second serves a 50000-byte body from a local HttpServer
 * and accepts the update prompt. It then runs the UpdateService the page starts by hand and polls
 * notification 1001 until it reports completion. Last, it checks that the install intent points at
 * a file holding exactly the served bytes.
 */
package z.activity.commons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.zkuangjia.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import z.com.systemutils.InitMainApplication;

/** The feedback dialog's field checks, and the update prompt whose download shows in a notification. */
@RunWith(RobolectricTestRunner.class)
public class ZsystemActivityTest {

	@Test
	public void feedbackRefusesEmptyFieldsAndSubmitsFilledOnes() {
		Zsystem_Activity page = Robolectric.buildActivity(Zsystem_Activity.class).setup().get();
		page.findViewById(R.id.z_fankui).performClick();
		Dialog feedback = ShadowDialog.getLatestDialog();
		feedback.findViewById(R.id.z_fankui_sure).performClick();
		assertEquals("标题不能为空！", ShadowToast.getTextOfLatestToast());
		// The latest dialog is still the feedback dialog, so no loading dialog was shown.
		assertSame("no loading dialog for empty fields", feedback, ShadowDialog.getLatestDialog());

		// the rows after the first are checked too: a filled title with an empty or blank content
		((EditText) feedback.findViewById(R.id.z_id_fankui_title)).setText("标题");
		// An empty string and one holding only spaces and a newline must both be refused.
		for (String blank : new String[] { "", " \n " }) {
			// Reset so that the toast read below comes from this click, not from the previous
			// round.
			ShadowToast.reset();
			((EditText) feedback.findViewById(R.id.z_id_fankui_context)).setText(blank);
			feedback.findViewById(R.id.z_fankui_sure).performClick();
			assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());
			assertSame("no loading dialog for an empty content", feedback, ShadowDialog.getLatestDialog());
		}

		((EditText) feedback.findViewById(R.id.z_id_fankui_context)).setText("内容");
		feedback.findViewById(R.id.z_fankui_sure).performClick();
		// With both fields filled, the latest dialog is now a new loading dialog.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("提交中...", ((TextView) loading.findViewById(R.id.id_tv_loadingmsg)).getText().toString());
		assertEquals(true, loading.isShowing());
	}

	@Test
	public void updateDownloadsWithANotification() throws Exception {
		byte[] apk = new byte[50000];
		// Each byte is i cast to byte, so values wrap every 256 bytes, and a cut or reordered
		// download fails the byte comparison.
		for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
		// Port 0 lets the system choose a free port, which is read back below with getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/yb.apk", x -> {
			// The response states the exact length, then the whole body is written and the
			// exchange closed.
			x.sendResponseHeaders(200, apk.length);
			x.getResponseBody().write(apk);
			x.close();
		});
		server.start();
		// The finally block stops the server even when an assertion fails.
		try {
			Zsystem_Activity page = Robolectric.buildActivity(Zsystem_Activity.class).setup().get();
			page.findViewById(R.id.z_sysupdate).performClick();
			AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本,建议立即更新使用...", shadowOf(prompt).getMessage().toString());
			// the address the 更新 button reads back when clicked, pointed at this machine
			InitMainApplication.setTmpMap("uri", "http://127.0.0.1:" + server.getAddress().getPort() + "/yb.apk");
			// Clicking the button reads the address set above; idling then runs the click's work,
			// so the service start is recorded.
			prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent start = shadowOf(page).getNextStartedService();
			assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());

			// Robolectric does not run started services itself, so the recorded intent is used to
			// create and start one by hand.
			Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
			NotificationManager nm = (NotificationManager) page.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification n = null;
			// The download finishes without the main looper being idled, so it is polled in real
			// time: at most 200 tries of 50 ms, about 10 seconds.
			for (int i = 0; i < 200; i++) {
				n = shadowOf(nm).getNotification(1001);
				if (n != null && "宜宾旅游 下载完成".equals(String.valueOf(n.tickerText))) break;
				Thread.sleep(50);
			}
			// n is the last notification seen, which may not be the finished one; the next assert
			// catches that case.
			assertNotNull("no download notification", n);
			assertEquals("宜宾旅游 下载完成", String.valueOf(n.tickerText));
			View shown = n.contentView.apply(page, new FrameLayout(page));
			assertEquals("宜宾旅游 下载完成，点击安装", text(shown, R.id.notificationTitle));
			// 100% shows the progress reached the full size.
			assertEquals("100%", text(shown, R.id.notificationPercent));
			Intent install = shadowOf(n.contentIntent).getSavedIntent();
			// The install intent carries the APK MIME type, and its data path is the saved file,
			// read back and compared byte for byte.
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Reads a TextView's text as a String from the inflated notification views.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
