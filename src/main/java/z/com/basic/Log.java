/*
 * Sends error logs to android.util.Log under one fixed tag.
 */
package z.com.basic;

/**
 * 日志输出，统一使用一个TAG
 */
public class Log {
	private static final String TAG = "zkuangjia";

	public static void e(String msg) {
		android.util.Log.e(TAG, msg);
	}
}
