/*
 * Holds a precompiled pattern for validating mobile numbers.
 */
package z.com.basic;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegexUtils {
	/** 11位手机号码，1开头，第二位3-9 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * Null gives false; "13812345678" matches, while "12812345678" fails on its second digit.
	 */
	public static boolean checkMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
