/*
 * DateSlider using the monthyeardateslider layout, with a title showing the selected month and
 * year. It can take optional minimum and maximum dates.
 */
package z.com.help3data;

import android.content.Context;

import com.example.zkuangjia.R;

import java.util.Calendar;

public class MonthYearDateSlider extends DateSlider
{
	public MonthYearDateSlider(Context context,
			OnDateSetListener callBack, Calendar calendar)
	{
		// Passes null for both bounds to the five-argument constructor.
		this(context, callBack,calendar, null, null);
	}
	
	public MonthYearDateSlider(Context context,
			OnDateSetListener callBack, Calendar calendar, Calendar minDate, Calendar maxDate)
	{
		super(context, R.layout.monthyeardateslider, callBack,calendar,minDate, maxDate);
	}
	
	protected void setTitle()
	{
		if(mTitleText == null)
			return;
		
		Calendar c = getTime();
		// Appends the full month name and the four-digit year to the dateSliderTitle string.
		mTitleText.setText(new StringBuilder(getContext().getString(R.string.dateSliderTitle)).append(String.format(": %tB %tY", c,c)));
	}
}
