/*
 * Starts NotifyService with message intents and reads the posted notifications back from
 * Robolectric's NotificationManager, inflating each one's RemoteViews to read its texts. Two
 * pushes under id 73 check that the later one replaces the content and raises the repeat count. A
 * push under id 74 checks that its pending intent keeps its own params. The tap intent of 73 then
 * builds the target page, which must clear the notification, and the close broadcast must stop the
 * service and finish that page.
 */
package z.activity.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravevel.android.yibin.setting.Setting_Activity;
import com.example.zkuangjia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import z.com.systemutils.InitMainApplication;

/** NotifyService posts a notification from its extras, counts repeats and stops on the close broadcast. */
@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest {

	/**
	 * Builds the service's start intent: the notification id goes in as a String extra, and params
	 * repeats the text so each push's params can be told apart.
	 */
	private static Intent message(String title, String text) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NotifyService.class);
		i.putExtra("title", title);
		i.putExtra("message", text);
		i.putExtra("notification_id", "73");
		i.putExtra("classpackage", Setting_Activity.class.getName());
		i.putExtra("params", "msg=" + text);
		return i;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void notificationCountsRepeatsOpensItsPageAndCloses() {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		InitMainApplication.ISREGISTSOCKETBOARD = false; // no receiver left registered by another test

		ServiceController<NotifyService> service = Robolectric.buildService(NotifyService.class, message("新消息", "第一条"));
		// create runs onCreate and startCommand runs onStartCommand; the start ids 1, 2 and 3 mark
		// separate starts of the same service instance.
		service.create().startCommand(0, 1);
		Notification n = shadowOf(nm).getNotification(73);
		// apply inflates the RemoteViews into real views under a throwaway parent, so their
		// TextViews can be read.
		View shown = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("新消息", text(shown, R.id.z_notificationMessage));
		assertEquals("第一条", text(shown, R.id.z_notificationMessagecontent));
		// The count starts at 1 for the first push under this id.
		assertEquals("1", text(shown, R.id.z_notificationMessage_count));

		// withIntent swaps the intent on the same controller, so this start reaches the existing
		// service and the count it keeps.
		service.withIntent(message("新消息", "第二条")).startCommand(0, 2);
		n = shadowOf(nm).getNotification(73);
		shown = n.contentView.apply(app, new FrameLayout(app));
		assertEquals("第二条", text(shown, R.id.z_notificationMessagecontent));
		// Same id, so this push replaces 73 and the count goes from 1 to 2.
		assertEquals("2", text(shown, R.id.z_notificationMessage_count));
		// a push with another id for the same page keeps its own params and leaves 73's alone
		service.withIntent(message("新消息", "另一条").putExtra("notification_id", "74")).startCommand(0, 3);
		// getSavedIntent reads the intent wrapped inside the PendingIntent.
		assertEquals("msg=另一条", shadowOf(shadowOf(nm).getNotification(74).contentIntent).getSavedIntent().getStringExtra("params"));

		// a tap opens the named page with the latest push's params; showing it clears the notification
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Setting_Activity.class.getName(), open.getComponent().getClassName());
		// n is the second push's notification, so its params carry the second text; the push under
		// 74 did not overwrite them.
		assertEquals("msg=第二条", open.getStringExtra("params"));
		Setting_Activity page = Robolectric.buildActivity(Setting_Activity.class, open).setup().get();
		// Building the page named in the intent is enough to remove notification 73.
		assertNull(shadowOf(nm).getNotification(73));

		// the close broadcast stops the service and closes the pages
		app.sendBroadcast(new Intent("STOPOFSERVERNOTIFY").putExtra("cmd", "close"));
		// The broadcast is delivered on the main looper, so the looper must be idled before the
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		// The page built above also reacts to the close and is finishing.
		assertTrue(page.isFinishing());
	}
}
