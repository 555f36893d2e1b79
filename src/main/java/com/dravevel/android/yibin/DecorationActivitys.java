/*
 * Holds one instance of each of five activity classes as package-private fields; nothing in this
 * class reads them.
 */
package com.dravevel.android.yibin;

import com.dravevel.android.yibin.map.Map_Activity;
import com.dravevel.android.yibin.scenic.Scenic_Activity;
import com.dravevel.android.yibin.splash.Splash_Activity;

import z.activity.commons.Zsystem_Activity;

public class DecorationActivitys {
	MainActivity mainActivity = new MainActivity();
	Scenic_Activity scenic_activity = new Scenic_Activity();
	Map_Activity map_activity = new Map_Activity();
	Splash_Activity splash_activity = new Splash_Activity();
	Zsystem_Activity  system_activity = new Zsystem_Activity();

}
