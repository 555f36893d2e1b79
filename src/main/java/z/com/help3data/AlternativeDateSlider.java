/*
 * Compact date picker built on DateSlider with its own layout and optional date bounds.
 */
package z.com.help3data;

import android.content.Context;

import com.example.zkuangjia.R;

import java.util.Calendar;

/**
 * 简洁样式的日期选择
 */
public class AlternativeDateSlider extends DateSlider
{
	public AlternativeDateSlider(Context context,
			OnDateSetListener callBack, Calendar calendar, Calendar minDate, Calendar maxDate)
	{
		// Goes through the six-argument constructor, so the minute step stays 1.
		super(context, R.layout.altdateslider, callBack, calendar, minDate, maxDate);
	}
}
