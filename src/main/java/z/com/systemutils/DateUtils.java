/*
 * Formats millisecond timestamps as short strings in the Chinese locale; each call builds its own
 * SimpleDateFormat, so threads never share formatter state.
 */
package z.com.systemutils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class DateUtils {

	/**
	 * 时:分，如 09:05（通知的时间）
	 */
	public static String shortFormatDate01(long time) {
		return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(time));
	}

	/**
	 * 月-日 时:分，如 03-18 09:05（列表刷新时间）
	 */
	public static String shortFormatDate2(long time) {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
