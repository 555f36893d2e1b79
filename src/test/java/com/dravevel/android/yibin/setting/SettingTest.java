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

/** Job 19: the three setting check boxes of Setting_Activity, once flipped, show so on a new page. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	private static final int[] BOXES = { R.id.btn_more_system_setting_exit, R.id.btn_more_system_setting_update,
			R.id.btn_more_system_setting_on };

	private static Setting_Activity open() {
		return Robolectric.buildActivity(Setting_Activity.class,
				new Intent(RuntimeEnvironment.getApplication(), Setting_Activity.class)).setup().get();
	}

	@Test
	public void flippedBoxesPersist() {
		Setting_Activity page = open();
		for (int box : BOXES) {
			CheckBox check = page.findViewById(box);
			assertFalse("a box starts checked", check.isChecked());
			check.performClick();
			assertTrue(check.isChecked());
		}

		Setting_Activity again = open();
		for (int box : BOXES) {
			assertTrue("a flipped box is not kept", ((CheckBox) again.findViewById(box)).isChecked());
		}
	}
}
