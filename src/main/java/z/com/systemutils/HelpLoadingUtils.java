/*
 * Shows a single loading dialog, with only a spinner and no page argument, on the topmost running
 * page through PhoneUtils.loadingWindow(null). The dialog is kept in a static field so that
 * closeLoading can dismiss it later.
 */
package z.com.systemutils;

import android.app.Dialog;
import android.view.WindowManager;

/**
 * 不需要传页面的小加载框：显示在最上面的页面中（只有一个转动的圆环）
 */
public class HelpLoadingUtils {
	/**
	 * Kept separate from PhoneUtils.loading, so PhoneUtils.closeLoading and closeApp do not
	 * dismiss this dialog.
	 */
	private static Dialog loading;

	/**
	 * 打开加载框，已经打开时不再重复打开
	 * @param x 相对屏幕中心的水平偏移(px)
	 * @param y 相对屏幕中心的垂直偏移(px)
	 */
	public static void openLoading(int x, int y) {
		if (loading != null && loading.isShowing()) {
			return;
		}
		loading = PhoneUtils.loadingWindow(null);
		WindowManager.LayoutParams lp = loading.getWindow().getAttributes();
		lp.x = x;
		lp.y = y;
		loading.getWindow().setAttributes(lp);
		loading.show();
	}

	/**
	 * 关闭加载框
	 */
	public static void closeLoading() {
		if (loading != null) {
			if (loading.isShowing()) {
				loading.dismiss();
			}
			loading = null;
		}
	}
}
