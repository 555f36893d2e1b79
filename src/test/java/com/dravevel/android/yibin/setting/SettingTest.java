/*
 * Checks that each of the three setting boxes starts unchecked, is still checked on a newly built
 * page after one click, and is still unchecked on a third page after a second click. The state
 * must therefore outlive the page that set it, and each new page reads it back when it is created.
 */
package com.dravevel.android.yibin.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import com.dravevel.android.liangshan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The three setting check boxes of Setting_Activity, once flipped on or back off, show so on a new page. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/**
	 * Each box is checked on its own; their order only changes which failure is reported first.
	 */
	private static final int[] BOXES = { R.id.btn_more_system_setting_exit, R.id.btn_more_system_setting_update,
			R.id.btn_more_system_setting_on };

	/**
	 * Builds a new page with an explicit intent on each call, so every check sees the state read
	 * at creation, not an earlier page's views.
	 */
	private static Setting_Activity open() {
		return Robolectric.buildActivity(Setting_Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), Setting_Activity.class)).setup().get();
	}

	@Test
	public void flippedBoxesPersistOnAndOff() {
		Setting_Activity page = open();
		for (int box : BOXES) {
			CheckBox check = page.findViewById(box);
			assertFalse("a box starts checked", check.isChecked());
			check.performClick();
			assertTrue(check.isChecked());
		}

		Setting_Activity again = open();
		for (int box : BOXES) {
			CheckBox check = again.findViewById(box);
			// A new page must show each box checked after the first page's clicks.
			assertTrue("a flipped box is not kept", check.isChecked());
			check.performClick();
			assertFalse(check.isChecked());
		}

		// The third page checks that the off state was stored as well, not only the on state.
		Setting_Activity third = open();
		for (int box : BOXES) {
			assertFalse("a box flipped back off is kept on", ((CheckBox) third.findViewById(box)).isChecked());
		}
	}
}
