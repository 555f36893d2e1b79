/*
 * Opens another Activity from the given one, optionally with extras.
 */
package z.com.basic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转：打开target所属的Activity类
 */
public class PageHelper {

	public static void startActivity(Activity from, Activity target) {
		startActivity(from, target, null);
	}

	/**
	 * bundle作为extras传给新页面，可为null
	 */
	public static void startActivity(Activity from, Activity target, Bundle bundle) {
		// Only target's class is used; the passed instance itself is never shown or started.
		Intent intent = new Intent(from, target.getClass());
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		from.startActivity(intent);
	}
}
