/*
 * Dialog for picking a date and/or time held in one Calendar, mTime, kept inside optional minimum
 * and maximum bounds and on the minute step. The layout decides which parts exist: onCreate finds
 * NumberPickers by tag, sets their ranges and then calls showTime. Each picker change calls
 * readPickers, which rebuilds mTime from every picker present, clamps it with normalize and writes
 * it back through showTime, which also refreshes the title. Subclasses pick the layout, bounds and
 * step and may override setTitle; the OK button hands mTime to the listener.
 */
package z.com.help3data;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.zkuangjia.R;

import java.util.Calendar;

/**
 * 日期/时间选择对话框。布局中带 tag 为 year、month、day、hour、minute 的 NumberPicker
 * 决定可选的部分；所选时间始终限定在最小与最大时间之间，分钟按步长选择。
 * 确定时把所选时间交给 OnDateSetListener。
 */
public class DateSlider extends Dialog {

	/** 选择完成的回调 */
	public interface OnDateSetListener {
		public void onDateSet(DateSlider view, Calendar selectedDate);
	}

	/** 标题，布局中没有时为null */
	protected TextView mTitleText;

	/**
	 * The layout must contain dateSliderOkButton and dateSliderCancelButton, since onCreate sets
	 * listeners on both without a null check.
	 */
	private int mLayoutID;
	private OnDateSetListener mListener;
	/**
	 * A clone of the caller's calendar, so picking never changes the caller's object; getTime
	 * hands out this same instance.
	 */
	private Calendar mTime;
	/**
	 * Either bound may be null, meaning no limit on that side.
	 */
	private Calendar mMinTime;
	private Calendar mMaxTime;
	/**
	 * Minute picker index times this step gives the minute; the step must be at least 1, because
	 * onCreate divides 59 by it.
	 */
	private int mMinuteInterval;

	private NumberPicker mYear;
	private NumberPicker mMonth;
	private NumberPicker mDay;
	private NumberPicker mHour;
	private NumberPicker mMinute;

	public DateSlider(Context context, int layoutID,
			OnDateSetListener listener, Calendar initialTime) {
		this(context, layoutID, listener, initialTime, null, null);
	}

	public DateSlider(Context context, int layoutID,
			OnDateSetListener listener, Calendar initialTime,
			Calendar minTime, Calendar maxTime) {
		this(context, layoutID, listener, initialTime, minTime, maxTime, 1);
	}

	protected DateSlider(Context context, int layoutID,
			OnDateSetListener listener, Calendar initialTime,
			Calendar minTime, Calendar maxTime, int minuteInterval) {
		super(context);
		mLayoutID = layoutID;
		mListener = listener;
		mTime = (Calendar) initialTime.clone();
		mMinTime = minTime;
		mMaxTime = maxTime;
		mMinuteInterval = minuteInterval;
		// Clamped before the dialog is shown, so the first values displayed already respect the
		// bounds and step.
		normalize();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(mLayoutID);

		mTitleText = (TextView) findViewById(R.id.dateSliderTitleText);
		// Pickers are found by tag on the whole window; a missing tag leaves that field null, and
		// every later use skips it.
		View root = getWindow().getDecorView();
		mYear = (NumberPicker) root.findViewWithTag("year");
		mMonth = (NumberPicker) root.findViewWithTag("month");
		mDay = (NumberPicker) root.findViewWithTag("day");
		mHour = (NumberPicker) root.findViewWithTag("hour");
		mMinute = (NumberPicker) root.findViewWithTag("minute");

		NumberPicker.OnValueChangeListener changed = new NumberPicker.OnValueChangeListener() {
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				readPickers();
			}
		};
		if (mYear != null) {
			// Year range follows the bounds' years, or 1900 to 2100 when a bound is null.
			mYear.setMinValue(mMinTime != null ? mMinTime.get(Calendar.YEAR) : 1900);
			mYear.setMaxValue(mMaxTime != null ? mMaxTime.get(Calendar.YEAR) : 2100);
			// 年份到头即止，不从2100转回1900
			mYear.setWrapSelectorWheel(false);
			mYear.setOnValueChangedListener(changed);
		}
		if (mMonth != null) {
			mMonth.setMinValue(1);
			mMonth.setMaxValue(12);
			mMonth.setOnValueChangedListener(changed);
		}
		if (mDay != null) {
			mDay.setMinValue(1);
			// The maximum day depends on the month and is set in showTime.
			mDay.setOnValueChangedListener(changed);
		}
		if (mHour != null) {
			mHour.setMinValue(0);
			mHour.setMaxValue(23);
			mHour.setOnValueChangedListener(changed);
		}
		if (mMinute != null) {
			// Step 5 gives 59/5+1 = 12 labels, "00" to "55"; step 15 gives "00", "15", "30", "45".
			int steps = (59 / mMinuteInterval) + 1;
			String[] labels = new String[steps];
			for (int i = 0; i < steps; i++) {
				labels[i] = String.format("%02d", i * mMinuteInterval);
			}
			mMinute.setMinValue(0);
			mMinute.setMaxValue(steps - 1);
			mMinute.setDisplayedValues(labels);
			mMinute.setOnValueChangedListener(changed);
		}

		Button okButton = (Button) findViewById(R.id.dateSliderOkButton);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onDateSet(DateSlider.this, getTime());
				}
				dismiss();
			}
		});
		Button cancelButton = (Button) findViewById(R.id.dateSliderCancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		// Runs after the ranges are set so each setValue fits its picker.
		showTime();
	}

	/**
	 * 当前所选的时间
	 */
	protected Calendar getTime() {
		return mTime;
	}

	/**
	 * 标题显示所选日期，子类按自己的格式重写
	 */
	protected void setTitle() {
		// Layouts without a title view skip this.
		if (mTitleText == null)
			return;
		Calendar c = getTime();
		mTitleText.setText(new StringBuilder(getContext().getString(R.string.dateSliderTitle))
				.append(String.format(": %tY-%tm-%td", c, c, c)));
	}

	/**
	 * 由选择器的值得到新的时间，限定范围后再显示回选择器
	 */
	private void readPickers() {
		// The old day is kept for layouts without a day picker, then capped to the new month's
		// length.
		int day = mTime.get(Calendar.DAY_OF_MONTH);
		// 先置为1号，换月时不会滚到下个月
		mTime.set(Calendar.DAY_OF_MONTH, 1);
		if (mYear != null)
			mTime.set(Calendar.YEAR, mYear.getValue());
		if (mMonth != null)
			mTime.set(Calendar.MONTH, mMonth.getValue() - 1);
		if (mDay != null)
			day = mDay.getValue();
		// Example: the 31st with the month picker moved to February becomes the 28th or 29th
		// instead of rolling into March.
		mTime.set(Calendar.DAY_OF_MONTH,
				Math.min(day, mTime.getActualMaximum(Calendar.DAY_OF_MONTH)));
		if (mHour != null)
			mTime.set(Calendar.HOUR_OF_DAY, mHour.getValue());
		if (mMinute != null)
			mTime.set(Calendar.MINUTE, mMinute.getValue() * mMinuteInterval);
		// Both bounds are required here because outside reads both.
		if (mDay == null && mMinTime != null && mMaxTime != null) {
			// 没有日期滑块时时间段可能跨过午夜：取离时间段最近的那一天
			for (int shift : new int[] { -1, 1 }) {
				Calendar other = (Calendar) mTime.clone();
				other.add(Calendar.DATE, shift);
				// Keeps whichever of yesterday, today or tomorrow lies closest to the range; for a
				// 22:00–02:00 range starting today, choosing 01:00 moves to tomorrow, where the
				// distance is 0.
				if (outside(other) < outside(mTime))
					mTime = other;
			}
		}
		normalize();
		showTime();
	}

	/** 离最小到最大时间段有多远，在段内为0 */
	private long outside(Calendar c) {
		// Distance in milliseconds before the minimum or after the maximum.
		return Math.max(0, Math.max(mMinTime.getTimeInMillis() - c.getTimeInMillis(),
				c.getTimeInMillis() - mMaxTime.getTimeInMillis()));
	}

	/**
	 * 分钟对齐到步长，并限定在最小与最大时间之间
	 */
	private void normalize() {
		if (mMinTime != null && mTime.before(mMinTime))
			mTime.setTimeInMillis(mMinTime.getTimeInMillis());
		if (mMaxTime != null && mTime.after(mMaxTime))
			mTime.setTimeInMillis(mMaxTime.getTimeInMillis());
		// Example with step 5: 10:07 drops to 10:05; if the minimum is 10:06, that is too early
		// and 10:10 is used.
		if (mMinuteInterval > 1) {
			int minute = mTime.get(Calendar.MINUTE);
			mTime.add(Calendar.MINUTE, -(minute % mMinuteInterval));
			// 向下对齐后早于最小时间时取下一个步长
			if (mMinTime != null && mTime.before(mMinTime))
				mTime.add(Calendar.MINUTE, mMinuteInterval);
		}
	}

	private void showTime() {
		if (mYear != null)
			mYear.setValue(mTime.get(Calendar.YEAR));
		if (mMonth != null)
			mMonth.setValue(mTime.get(Calendar.MONTH) + 1);
		if (mDay != null) {
			// The maximum day is updated before the value so the current day fits the month.
			mDay.setMaxValue(mTime.getActualMaximum(Calendar.DAY_OF_MONTH));
			mDay.setValue(mTime.get(Calendar.DAY_OF_MONTH));
		}
		if (mHour != null)
			mHour.setValue(mTime.get(Calendar.HOUR_OF_DAY));
		if (mMinute != null)
			mMinute.setValue(mTime.get(Calendar.MINUTE) / mMinuteInterval);
		// Runs on every change, so an overridden title stays in step with the pickers.
		setTitle();
	}
}
