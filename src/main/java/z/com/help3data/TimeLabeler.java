package z.com.help3data;

/**
 * 时间选择的分钟刻度
 */
public class TimeLabeler {
	/** 日期时间选择中分钟的步长 */
	public static final int MINUTEINTERVAL = 5;
}
