package z.com.help3data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.example.zkuangjia.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import z.com.systemutils.Thread.CompleteFuncData;

/** Job 25: the date sliders bring the chosen date or time into a TextView, a callback or MinimalDemo's label. */
@RunWith(RobolectricTestRunner.class)
public class ZSelectDateTest {

	/** Moves the slider tagged tag of the dialog to value, as a swipe would. */
	private static void slide(Dialog d, String tag, int value) {
		NumberPicker p = (NumberPicker) d.getWindow().getDecorView().findViewWithTag(tag);
		int old = p.getValue();
		p.setValue(value);
		shadowOf(p).getOnValueChangeListener().onValueChange(p, old, value);
	}

	private static void slideToDay(Dialog d, int year, int month, int day) {
		slide(d, "year", year);
		slide(d, "month", month);
		slide(d, "day", day);
	}

	@Test
	public void chosenDateGoesToTheTextViewAndTimeToTheCallback() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		TextView field = new TextView(host);
		ZSelectDate select = new ZSelectDate(host, field);

		select.selectDateTime(ZSelectDate.DEFAULTDATESELECTOR_ID);
		Dialog d = ShadowDialog.getLatestDialog();
		slideToDay(d, 2021, 3, 15);
		assertEquals("当前选择: 2021-03-15",
				((TextView) d.findViewById(R.id.dateSliderTitleText)).getText().toString());
		d.findViewById(R.id.dateSliderOkButton).performClick();
		assertEquals("2021-03-15", field.getText().toString());

		final String[] got = { null };
		Calendar start = Calendar.getInstance();
		start.set(2021, Calendar.MARCH, 15, 14, 5);
		select.selectDateTime(ZSelectDate.TIMESELECTOR_ID, start, new CompleteFuncData() {
			public void success(String s) { got[0] = s; }
		});
		d = ShadowDialog.getLatestDialog();
		slide(d, "hour", 9);
		slide(d, "minute", 3); // the fourth 15-minute step
		d.findViewById(R.id.dateSliderOkButton).performClick();
		assertEquals("09:45", got[0]);
		assertEquals("2021-03-15", field.getText().toString());
	}

	@Test
	public void minimalDemoShowsTheChosenDate() {
		MinimalDemo demo = Robolectric.buildActivity(MinimalDemo.class).setup().get();
		demo.findViewById(R.id.defaultDateSelectButton).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		slideToDay(d, 2021, 3, 15);
		d.findViewById(R.id.dateSliderOkButton).performClick();
		assertEquals("The chosen date:" + System.lineSeparator() + "15. March 2021",
				((TextView) demo.findViewById(R.id.selectedDateLabel)).getText().toString());
	}
}
