/*
 * Robolectric tests that open ZSelectDate's slider dialogs, move the NumberPickers tagged "year",
 * "month", "day", "hour" and "minute", and then check the dialog title, the TextView, the callback
 * or MinimalDemo's label. slide jumps straight to a value, while turn presses the picker's own
 * buttons one notch at a time, so the dialog's clamping and window limits apply as they would
 * under a finger.
 */
package z.com.help3data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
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

/** The date sliders bring the chosen date or time into a TextView, a callback or MinimalDemo's label. */
@RunWith(RobolectricTestRunner.class)
public class ZSelectDateTest {

	/** Moves the slider tagged tag of the dialog to value, as a swipe would. */
	private static void slide(Dialog d, String tag, int value) {
		NumberPicker p = (NumberPicker) d.getWindow().getDecorView().findViewWithTag(tag);
		int old = p.getValue();
		p.setValue(value);
		// setValue does not notify the OnValueChangeListener, so the shadow's listener is called
		// by hand to run the dialog's update logic.
		shadowOf(p).getOnValueChangeListener().onValueChange(p, old, value);
	}

	/** Turns the slider tagged tag steps notches (up when positive) with its +/- buttons, as a finger would. */
	private static void turn(Dialog d, String tag, int steps) {
		NumberPicker p = (NumberPicker) d.getWindow().getDecorView().findViewWithTag(tag);
		String button = steps > 0 ? "increment" : "decrement";
		for (int i = 0; i < Math.abs(steps); i++) {
			// The increment and decrement buttons have framework ids, found by name in the
			// "android" package, and each click moves one notch.
			p.findViewById(Resources.getSystem().getIdentifier(button, "id", "android")).performClick();
		}
	}

	/** The last day the day slider offers. */
	private static int lastDay(Dialog d) {
		return ((NumberPicker) d.getWindow().getDecorView().findViewWithTag("day")).getMaxValue();
	}

	private static String title(Dialog d) {
		return ((TextView) d.findViewById(R.id.dateSliderTitleText)).getText().toString();
	}

	private static Calendar at(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// clear() zeroes the seconds and milliseconds; the 1-based month is shifted to Calendar's
		// 0-based months.
		c.clear();
		c.set(year, month - 1, day, hour, minute);
		return c;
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

		// The one-argument call writes the chosen date into the constructor's TextView as
		// yyyy-MM-dd.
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
		// Minute value 3 at 15-minute steps gives 45, so the callback gets "09:45" and the
		// TextView keeps its date.
		assertEquals("09:45", got[0]);
		assertEquals("2021-03-15", field.getText().toString());

		// The TextView entry point sets the TextView again, not the earlier callback.
		select.selectDateTime(ZSelectDate.DEFAULTDATESELECTOR_ID);
		d = ShadowDialog.getLatestDialog();
		slideToDay(d, 2022, 4, 16);
		d.findViewById(R.id.dateSliderOkButton).performClick();
		assertEquals("2022-04-16", field.getText().toString());
		assertEquals("09:45", got[0]);
	}

	@Test
	public void minimalDemoShowsTheChosenDate() {
		MinimalDemo demo = Robolectric.buildActivity(MinimalDemo.class).setup().get();
		demo.findViewById(R.id.defaultDateSelectButton).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		slideToDay(d, 2021, 3, 15);
		d.findViewById(R.id.dateSliderOkButton).performClick();
		// MinimalDemo writes a heading, the platform line separator, and then the day, the English
		// month name and the year.
		assertEquals("The chosen date:" + System.lineSeparator() + "15. March 2021",
				((TextView) demo.findViewById(R.id.selectedDateLabel)).getText().toString());
	}

	@Test
	public void daysFollowTheMonthAndYearAndAreClamped() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final String[] got = { null };
		new ZSelectDate(host, new TextView(host)).selectDateTime(ZSelectDate.DEFAULTDATESELECTOR_ID,
				at(2024, 1, 31, 10, 0), new CompleteFuncData() {
					public void success(String s) { got[0] = s; }
				});
		Dialog d = ShadowDialog.getLatestDialog();
		// From 2024-01-31, one month up reaches a leap February, so the day is clamped from 31 to
		// 29.
		turn(d, "month", 1);
		assertEquals("当前选择: 2024-02-29", title(d));
		assertEquals("leap February", 29, lastDay(d));
		turn(d, "year", -1);
		assertEquals("当前选择: 2023-02-28", title(d));
		assertEquals(28, lastDay(d));
		turn(d, "month", 1);
		// Moving to March keeps day 28 instead of restoring 31; the day slider widens to 31, and
		// three notches reach it.
		assertEquals("当前选择: 2023-03-28", title(d));
		assertEquals(31, lastDay(d));
		turn(d, "day", 3);
		assertEquals("当前选择: 2023-03-31", title(d));
		turn(d, "month", 1);
		// April has 30 days, so day 31 is clamped again, and OK sends that date to the callback.
		assertEquals("当前选择: 2023-04-30", title(d));
		assertEquals(30, lastDay(d));
		d.findViewById(R.id.dateSliderOkButton).performClick();
		assertEquals("2023-04-30", got[0]);

		// The callback is null here; one notch up from 2100 leaves the title unchanged, so the
		// year does not move past 2100.
		new ZSelectDate(host, new TextView(host)).selectDateTime(ZSelectDate.DEFAULTDATESELECTOR_ID, at(2100, 5, 1, 10, 0), null);
		turn(ShadowDialog.getLatestDialog(), "year", 1);
		assertEquals("the year wheel ran over", "当前选择: 2100-05-01", title(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void limitedSlidersKeepTheChoiceInTheirWindow() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final String[] got = { null };
		CompleteFuncData back = new CompleteFuncData() {
			public void success(String s) { got[0] = s; }
		};
		ZSelectDate select = new ZSelectDate(host, new TextView(host));

		// the two weeks from the start day
		select.selectDateTime(ZSelectDate.DEFAULTDATESELECTOR_WITHLIMIT_ID, at(2021, 3, 15, 10, 0), back);
		Dialog d = ShadowDialog.getLatestDialog();
		turn(d, "year", 1);
		// The window starts on 2021-03-15, so a year up and a day down both leave the date at its
		// start.
		assertEquals("the year stops at the window's", "当前选择: 2021-03-15", title(d));
		turn(d, "day", -1);
		assertEquals("before the start day", "当前选择: 2021-03-15", title(d));
		turn(d, "month", 1);
		// A month up would go past the window, so the date stops at its last day, 15 + 14 = 29.
		assertEquals("past two weeks", "当前选择: 2021-03-29", title(d));
		d.findViewById(R.id.dateSliderOkButton).performClick();
		assertEquals("2021-03-29", got[0]);

		// the two hours up to the start time, in 5-minute steps
		select.selectDateTime(ZSelectDate.TIMESELECTOR_WITHLIMIT_ID, at(2021, 3, 15, 14, 7), back);
		d = ShadowDialog.getLatestDialog();
		// The start time 14:07 is rounded down to the 5-minute step 14:05.
		assertEquals("当前选择: 14:05", title(d));
		turn(d, "hour", -3);
		// The window opens at 12:07, so three hours down land on its first step, 12:10.
		assertEquals("the first step in the window", "当前选择: 12:10", title(d));
		turn(d, "hour", 3);
		assertEquals("the last step in the window", "当前选择: 14:05", title(d));
		turn(d, "minute", -1);
		d.findViewById(R.id.dateSliderOkButton).performClick();
		assertEquals("14:00", got[0]);

		// a window across midnight keeps the hour before it
		select.selectDateTime(ZSelectDate.TIMESELECTOR_WITHLIMIT_ID, at(2021, 3, 15, 1, 0), back);
		d = ShadowDialog.getLatestDialog();
		turn(d, "hour", -2);
		// From 01:00, two hours down reach 23:00 of the day before.
		assertEquals("当前选择: 23:00", title(d));
	}
}
