/*
 * String helpers for emptiness checks and vertical text.
 */
package z.com.basic;

/**
 * 字符串工具
 */
public class StringHelper {

	/**
	 * null、空白或"null"(空值转成的文字)都算空
	 */
	public static boolean isEmpty(String s) {
		// Trims before comparing, so " null " and "   " both count as empty.
		return s == null || s.trim().length() == 0 || "null".equals(s.trim());
	}

	/**
	 * 竖排文字：每个字之间加换行，如"ab"变成"a\nb"
	 */
	public static String str2Vertical(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// Newlines go only between characters, so an empty string returns "" and one character
		// returns unchanged.
		for (int i = 0; i < s.length(); i++) {
			if (i > 0) {
				sb.append('\n');
			}
			sb.append(s.charAt(i));
		}
		return sb.toString();
	}
}
