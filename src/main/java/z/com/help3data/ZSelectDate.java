package z.com.help3data;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import java.util.Calendar;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * 为EditText提供日期选择功能
 */
public class ZSelectDate {

	/** The (default) id for the default date selector */
	static final int DEFAULTDATESELECTOR_ID = 0;

	/** The (alternative layout) id for the default date selector */
	static final int ALTERNATIVEDATESELECTOR_ID = 1;

	/** The (custom title) id for the default date selector */
	static final int CUSTOMDATESELECTOR_ID = 2;

	/** The (month year only) id for the selector */
	static final int MONTHYEARDATESELECTOR_ID = 3;

	/** The (time only) id for the selector */
	static final int TIMESELECTOR_ID = 4;

	/** The time/date id for the default date time selector */
	static final int DATETIMESELECTOR_ID = 5;

	/** The date id for the default date selector with limited range */
	static final int DEFAULTDATESELECTOR_WITHLIMIT_ID = 6;

	/** The time id for the default time selector with limited range */
	static final int TIMESELECTOR_WITHLIMIT_ID = 7;

	/**
	 * The activity hosts the dialogs. The text view receives the result only while func is null.
	 */
	private Activity mActivity;
	private TextView dateText;

	/** 用于返回值的方法 */
	CompleteFuncData func = null;

	/**
	 * @param textView
	 *            被选择显示的文本框，多为EditText
	 */
	public ZSelectDate(Activity activity, TextView textView) {
		dateText = textView;
		mActivity = activity;
	}

	/**
	 * 启用日期选择器入口，返回值为给固定TextView设置值
	 * 
	 * @param choosetype
	 *            ：DEFAULTDATESELECTOR_ID=0;默认样式日期选择
	 *            ALTERNATIVEDATESELECTOR_ID =1;简洁样式日期选择
	 *            CUSTOMDATESELECTOR_ID = 2 自定义样式的日期选择 MONTHYEARDATESELECTOR_ID = 3;
	 *            年月选择 TIMESELECTOR_ID = 4;24小时选择 DATETIMESELECTOR_ID = 5;日期附属时日选择
	 *            DEFAULTDATESELECTOR_WITHLIMIT_ID=6;默认样式日期选择(两周内)
	 *            TIMESELECTOR_WITHLIMIT_ID = 7;当前时间的两小时内可选 24小时选择
	 */
	public void selectDateTime(int choosetype) {
		// Always starts from the current time. func is cleared, so the result goes to the text view
		// even after a call with a callback.
		func = null;
		settingValue(choosetype).show();
	}

	/**
	 * 启用日期选择器入口，返回值由方法体重写
	 * 
	 * @param choosetype
	 *            ：DEFAULTDATESELECTOR_ID=0;默认样式日期选择
	 *            ALTERNATIVEDATESELECTOR_ID =1;简洁样式日期选择
	 *            CUSTOMDATESELECTOR_ID = 2 自定义样式的日期选择 MONTHYEARDATESELECTOR_ID = 3;
	 *            年月选择 TIMESELECTOR_ID = 4;24小时选择 DATETIMESELECTOR_ID = 5;日期附属时日选择
	 *            DEFAULTDATESELECTOR_WITHLIMIT_ID=6;默认样式日期选择(两周内)
	 *            TIMESELECTOR_WITHLIMIT_ID = 7;当前时间的两小时内可选 24小时选择 
	 * @param cold
	 *            初始时间，为空时使用系统当前时间
	 * @param func
	 *            返回函数
	 */
	public void selectDateTime(int choosetype, Calendar cold,
			CompleteFuncData func) {
		// Stored on the instance. A null func sends results to the text view.
		this.func = func;
		settingValue(choosetype, cold).show();
	}

	/**
	 * Dialog选择初始化（指定设置时间）
	 */
	private Dialog settingValue(int choosetype, Calendar cold) {
		// get current time
		Calendar c;
		// When HelpUtils.isnotNull rejects cold, the current time is used instead.
		if (HelpUtils.isnotNull(cold)) {
			// The caller's Calendar object is used as is and is not copied here.
			c = cold;
		} else {
			c = Calendar.getInstance();
		}

		Dialog d;
		switch (choosetype) {
		// 默认1模式
		case DEFAULTDATESELECTOR_ID:
			d = new DefaultDateSlider(mActivity, mDateSetListener, c);
			break;

		// 简洁模式
		case ALTERNATIVEDATESELECTOR_ID:
			d = new AlternativeDateSlider(mActivity, mDateSetListener, c, c,
					null);
			break;

		case CUSTOMDATESELECTOR_ID:
			d = new CustomDateSlider(mActivity, mDateSetListener, c);
			break;

		case MONTHYEARDATESELECTOR_ID:
			d = new MonthYearDateSlider(mActivity, mMonthYearSetListener, c);
			break;

		case TIMESELECTOR_ID:
			d = new TimeSlider(mActivity, mTimeSetListener, c, 15);
			break;

		case DATETIMESELECTOR_ID:
			d = new DateTimeSlider(mActivity, mDateTimeSetListener, c);
			break;

		// 限定范围--对当前日期的两周内可选日期样式
		case DEFAULTDATESELECTOR_WITHLIMIT_ID:
			// Cloned so that adding 14 days leaves c unchanged, because c is also passed as the
			// lower limit. A start on day 1 allows up to day 15.
			Calendar maxTime = (Calendar) c.clone();
			maxTime.add(Calendar.DATE, 14);
			d = new DefaultDateSlider(mActivity, mDateSetListener, c, c,
					maxTime);
			break;

		// 限定范围--当前时间的两小时内可选
		case TIMESELECTOR_WITHLIMIT_ID:
			Calendar minTime = (Calendar) c.clone();
			// The window runs from two hours before c up to c itself, so only earlier times can be
			// chosen. For example, from 14:00 the range is 12:00 to 14:00.
			minTime.add(Calendar.HOUR, -2);
			d = new TimeSlider(mActivity, mTimeSetListener, c, minTime, c,
					5);
			break;

		// An unknown choosetype gives null, and show() in the caller then throws
		// NullPointerException. Only ids 0 to 7 are valid.
		default:
			d = null;
			break;
		}

		return d;
	}

	/***
	 * Dialog选择初始化（系统当前时间）
	 */
	private Dialog settingValue(int choosetype) {
		// get current time
		Calendar c = Calendar.getInstance();

		Dialog d;
		switch (choosetype) {
		// 默认1模式
		case DEFAULTDATESELECTOR_ID:
			d = new DefaultDateSlider(mActivity, mDateSetListener, c);
			break;

		// 简洁模式
		case ALTERNATIVEDATESELECTOR_ID:
			d = new AlternativeDateSlider(mActivity, mDateSetListener, c, c,
					null);
			break;

		case CUSTOMDATESELECTOR_ID:
			d = new CustomDateSlider(mActivity, mDateSetListener, c);
			break;

		case MONTHYEARDATESELECTOR_ID:
			d = new MonthYearDateSlider(mActivity, mMonthYearSetListener, c);
			break;

		case TIMESELECTOR_ID:
			d = new TimeSlider(mActivity, mTimeSetListener, c, 15);
			break;

		case DATETIMESELECTOR_ID:
			d = new DateTimeSlider(mActivity, mDateTimeSetListener, c);
			break;

		// 限定范围--对当前日期的两周内可选日期样式
		case DEFAULTDATESELECTOR_WITHLIMIT_ID:
			// These limits come from fresh Calendar.getInstance() calls rather than a clone of c,
			// so they can differ from c by the time between the calls.
			Calendar maxTime = Calendar.getInstance();
			maxTime.add(Calendar.DATE, 14);
			d = new DefaultDateSlider(mActivity, mDateSetListener, c, c,
					maxTime);
			break;

		// 限定范围--当前时间的两小时内可选
		case TIMESELECTOR_WITHLIMIT_ID:
			Calendar minTime = Calendar.getInstance();
			minTime.add(Calendar.HOUR, -2);
			d = new TimeSlider(mActivity, mTimeSetListener, c, minTime, c,
					5);
			break;

		default:
			d = null;
			break;
		}

		return d;
	}

	/**
	 * The callback received when the user "sets" the date in the dialog.
	 */
	private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			if (func != null) {
				// %tm is zero-padded but %te is not, so month 3, day 5 ends in "-03-5".
				func.success(String.format("%tY" + "-" + "%tm" + "-" + "%te",
						selectedDate, selectedDate, selectedDate));
			} else {
				dateText.setText(String.format(
						"%tY" + "-" + "%tm" + "-" + "%te", selectedDate,
						selectedDate, selectedDate));
			}
		}
	};

	/***
	 * The callback received when the user "sets" the date in the dialog.
	 */
	private DateSlider.OnDateSetListener mMonthYearSetListener = new DateSlider.OnDateSetListener() {
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			if (func != null) {
				// Four-digit year and two-digit month only, with no day.
				func.success(String.format("%tY" + "-" + "%tm", selectedDate,
						selectedDate));
			} else {
				dateText.setText(String.format("%tY" + "-" + "%tm",
						selectedDate, selectedDate));
			}
		}
	};

	/**
	 * The callback received when the user "sets" the time in the dialog.
	 */
	private DateSlider.OnDateSetListener mTimeSetListener = new DateSlider.OnDateSetListener() {
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			if (func != null) {
				// %tR is the 24-hour "HH:MM" form, for example 14:05.
				func.success(String.format("%tR", selectedDate));
			} else {
				dateText.setText(String.format("%tR", selectedDate));
			}
		}
	};

	/**
	 * The callback received when the user "sets" the date in the dialog.
	 */
	private DateSlider.OnDateSetListener mDateTimeSetListener = new DateSlider.OnDateSetListener() {
		public void onDateSet(DateSlider view, Calendar selectedDate) {
			if (func != null) {
				// Integer division rounds the minutes down to a multiple of
				// TimeLabeler.MINUTEINTERVAL, not to the nearest one. With a step of 5, 47 becomes
				// 45.
				int nearestFiveMinutes = ((selectedDate
						.get(Calendar.MINUTE) / TimeLabeler.MINUTEINTERVAL) * TimeLabeler.MINUTEINTERVAL);
				// Three spaces separate date and time. The minutes come from the rounded value,
				// not from %tM.
				func.success(String.format("%tY" + "-" + "%tm" + "-" + "%te"
						+ "   " + "%tH" + ":" + "%02d", selectedDate,
						selectedDate, selectedDate, selectedDate,
						nearestFiveMinutes));
			} else {
				int nearestFiveMinutes = ((selectedDate
						.get(Calendar.MINUTE) / TimeLabeler.MINUTEINTERVAL) * TimeLabeler.MINUTEINTERVAL);
				dateText.setText(String.format("%tY" + "-" + "%tm" + "-"
						+ "%te" + "   " + "%tH" + ":" + "%02d", selectedDate,
						selectedDate, selectedDate, selectedDate,
						nearestFiveMinutes));
			}
		}
	};
}
