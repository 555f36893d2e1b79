/*
 * Hour and minute picker with a caller-chosen minute step and optional time bounds.
 */
package z.com.help3data;

import android.content.Context;

import com.example.zkuangjia.R;

import java.util.Calendar;

/**
 * 24小时制的时、分选择，分钟按给定的步长
 */
public class TimeSlider extends DateSlider
{
	public TimeSlider(Context context,
			OnDateSetListener callBack, Calendar calendar, int minuteInterval)
	{
		// Without bounds, readPickers keeps the initial calendar's date.
		this(context, callBack, calendar, null, null, minuteInterval);
	}

	public TimeSlider(Context context,
			OnDateSetListener callBack, Calendar calendar, Calendar minTime, Calendar maxTime, int minuteInterval)
	{
		// The step must be at least 1, since DateSlider divides by it.
		super(context, R.layout.timeslider, callBack, calendar, minTime, maxTime, minuteInterval);
	}

	/**
	 * The title shows only the 24-hour time, e.g. 09:05, without a date.
	 */
	protected void setTitle()
	{
		if(mTitleText == null)
			return;

		Calendar c = getTime();
		mTitleText.setText(new StringBuilder(getContext().getString(R.string.dateSliderTitle)).append(String.format(": %tR", c)));
	}
}
