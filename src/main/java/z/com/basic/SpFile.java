package z.com.basic;

import android.content.Context;
import android.content.SharedPreferences;

import z.com.systemutils.InitMainApplication;

/**
 * 简单的偏好设置存取(应用的上下文)
 */
public class SpFile {
	private static final String NAME = "z_spfile";

	private static SharedPreferences sp() {
		return InitMainApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** 未设置时返回"" */
	public static String getString(String key) {
		return sp().getString(key, "");
	}

	public static void putString(String key, String value) {
		sp().edit().putString(key, value).commit();
	}
}
