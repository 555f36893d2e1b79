/*
 * Handler that turns any incoming message into a lookdeleteMulpicsuccess call on the listener.
 */
package z.com.help3utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 交给看图页面的Handler：看图页面删除一张图片后向它发送消息，
 * 它在主线程调用监听器的lookdeleteMulpicsuccess()
 */
public class ZHandler extends Handler {
	private final LookMulPicsdeleteListener listener;

	public ZHandler(LookMulPicsdeleteListener listener) {
		// Bound to the main looper, so the listener runs on the UI thread whichever thread built
		// or messaged this handler.
		super(Looper.getMainLooper());
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		// The message's what and obj are ignored; any message triggers the callback.
		listener.lookdeleteMulpicsuccess();
	}
}
