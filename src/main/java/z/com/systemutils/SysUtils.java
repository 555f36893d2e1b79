package z.com.systemutils;

import android.util.Log;

/**
 * 系统相关：屏幕宽度、调试输出、系统设置项
 */
public class SysUtils {
	private static final String TAG = "SysUtils";

	/**
	 * 屏幕宽度(px)
	 */
	public static int getWindowwidth() {
		return InitMainApplication.getContext().getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 调试输出
	 */
	public static void p(String msg) {
		Log.i(TAG, msg);
	}

	/**
	 * 读取第 n 个系统设置项（1 安全启动，2 检查更新，3 双击退出），1 为开，没有设置过时为 0
	 */
	public static int systemGetsettingfun(int n) {
		String v = PhoneUtils.sharepreDoget("systemsetting" + n);
		return v.equals("") ? 0 : Integer.parseInt(v);
	}

	/**
	 * 保存第 n 个系统设置项
	 */
	public static void systemSetsettingfun(int n, int value) {
		PhoneUtils.sharepreDosave("systemsetting" + n, "" + value);
	}
}
