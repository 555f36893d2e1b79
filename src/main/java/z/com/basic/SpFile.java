/*
 * Thin wrapper that forwards string preference reads and writes to PhoneUtils.
 */
package z.com.basic;

import z.com.systemutils.PhoneUtils;

/**
 * 简单的偏好设置存取，与 PhoneUtils.sharepreDoget/sharepreDosave 相同
 */
public class SpFile {

	/** 未设置时返回"" */
	public static String getString(String key) {
		return PhoneUtils.sharepreDoget(key);
	}

	/**
	 * Same key space as PhoneUtils.sharepreDosave.
	 */
	public static void putString(String key, String value) {
		PhoneUtils.sharepreDosave(key, value);
	}
}
