/*
 * Year, month and day picker with optional date bounds.
 */
package z.com.help3data;

import android.content.Context;

import com.example.zkuangjia.R;

import java.util.Calendar;

/**
 * 年、月、日选择
 */
public class DefaultDateSlider extends DateSlider
{
	public DefaultDateSlider(Context context,
			OnDateSetListener callBack, Calendar calendar)
	{
		// No bounds; any date can be chosen.
		this(context, callBack, calendar, null, null);
	}

	public DefaultDateSlider(Context context,
			OnDateSetListener callBack, Calendar calendar, Calendar minDate, Calendar maxDate)
	{
		// Uses the six-argument constructor, so the minute step stays 1.
		super(context, R.layout.defaultdateslider, callBack, calendar, minDate, maxDate);
	}
}
