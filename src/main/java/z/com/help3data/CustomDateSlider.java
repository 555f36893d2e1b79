/*
 * DateSlider using the customdateslider layout, with a title that shows the selected date.
 */
package z.com.help3data;

import android.content.Context;

import com.example.zkuangjia.R;

import java.util.Calendar;

public class CustomDateSlider extends DateSlider
{
	public CustomDateSlider(Context context,
			OnDateSetListener callBack, Calendar calendar)
	{
		super(context, R.layout.customdateslider, callBack,calendar);
	}
	
	protected void setTitle()
	{
		// Layouts without a title view skip the update.
		if(mTitleText == null)
			return;

		Calendar c = getTime();
		// Appends the full weekday name, the day without padding, then the two-digit month and
		// two-digit year.
		mTitleText.setText(new StringBuilder(getContext().getString(R.string.dateSliderTitle)).append(String.format(": %tA, %te/%tm/%ty", c,c,c,c)));
	}
}
