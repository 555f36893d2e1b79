/*
 * Date-and-time picker with no bounds and a fixed five-minute step.
 */
package z.com.help3data;

import android.content.Context;

import com.example.zkuangjia.R;

import java.util.Calendar;

/**
 * 日期加时、分选择，分钟步长为 TimeLabeler.MINUTEINTERVAL
 */
public class DateTimeSlider extends DateSlider
{
	public DateTimeSlider(Context context,
			OnDateSetListener callBack, Calendar calendar)
	{
		// Both bounds are null, so every date and time is selectable.
		super(context, R.layout.datetimeslider, callBack, calendar, null, null, TimeLabeler.MINUTEINTERVAL);
	}

	/**
	 * Adds the 24-hour hour:minute (%tR) after the date in the title.
	 */
	protected void setTitle()
	{
		if(mTitleText == null)
			return;

		Calendar c = getTime();
		mTitleText.setText(new StringBuilder(getContext().getString(R.string.dateSliderTitle)).append(String.format(": %tY-%tm-%td %tR", c, c, c, c)));
	}
}
