/*
 * Hosts the app's five main screens as TabHost tabs, TAB01 to TAB05, each backed by an Intent to
 * one activity class. Checking a bottom RadioGroup button switches to the tab at the matching
 * index. A back key release shows a toast, and a second release within 2 s closes the app. On
 * create and resume, the activity registers itself in InitMainApplication's shared activity list,
 * running context and current-activity marker.
 */
package com.dravevel.android.yibin;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.around.Around_Activity;
import com.dravevel.android.yibin.journey.Journey_Activity;
import com.dravevel.android.yibin.more.More_Activity;
import com.dravevel.android.yibin.recommend.Recommend_Activity;

import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/**
 * 主页框架，底部菜单切换各Tab页面
 *
 */
public class TabMainActivity extends TabActivity implements
                                                TabHost.OnTabChangeListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Static and assigned in initview, so a newly created instance replaces the host seen through
     * this field.
     */
    public static TabHost tabHost;
    private RadioGroup rg;
    private String currentTabId; // 当前选中的Tab页面的Tab的ID与TAG
    private String AID="com.dravevel.android.yibin.TabMainActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabmain);
	
		getTabHost().setOnTabChangedListener(this);
		currentTabId = "TAB01";//默认的tab
	
		initview();
		InitMainApplication.allACTIVITY.add(this);
		InitMainApplication.RUNNINGContext= this;
	}

	
	/**
	 * Time of the last back release that showed the toast; 0 makes the first press always show the
	 * toast.
	 */
	long exitTime=0l;//判定连按两次
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_UP is handled, so each press counts once. Example: a release at t shows the
		// toast; a release at t+1500 ms closes the app, while one at t+2500 ms shows the toast
		// again.
		if(event.getKeyCode()==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_UP){
			if(System.currentTimeMillis() - exitTime > 2000){
				ShowToast.showText("再按一次退出!");
				exitTime = System.currentTimeMillis();
			}else{
				PhoneUtils.closeApp();//关闭
			}
			return true;
        }
        return super.dispatchKeyEvent(event);
	}
	
	private void initview() {
		rg = (RadioGroup) this.findViewById(R.id.rg_main_menu);
		rg.setOnCheckedChangeListener(this);
		// 在TabHost加入底部按钮点击要切换的界面的Tab
		tabHost = getTabHost();
		// The order of these calls sets the tab indices 0 to 4 that onCheckedChanged relies on.
		settingTab(this, tabHost, new MainActivity(), "TAB01");
		settingTab(this, tabHost, new Recommend_Activity(), "TAB02");
		settingTab(this, tabHost, new Around_Activity(), "TAB03");
		settingTab(this, tabHost, new Journey_Activity(), "TAB04");
		settingTab(this, tabHost, new More_Activity(), "TAB05");
	}

	private void settingTab(Context context, TabHost tabhost, Activity activity,String tag) {
		// Only the activity's class goes into the Intent; the instance passed in is otherwise
		// unused.
		Intent intent = new Intent(context, activity.getClass());
		TabHost.TabSpec tabSpec = tabhost.newTabSpec(tag).setIndicator(tag).setContent(intent);
		tabhost.addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tabId) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Radio button n selects tab n-1; the case order in the switch does not matter.
		switch (checkedId) {
			case R.id.rb_main_menu_1:
				tabHost.setCurrentTab(0);
				break;
			case R.id.rb_main_menu_2:
				tabHost.setCurrentTab(1);
				break;
			case R.id.rb_main_menu_4:
				tabHost.setCurrentTab(3);
				break;
			case R.id.rb_main_menu_3:
				tabHost.setCurrentTab(2);
				break;
			case R.id.rb_main_menu_5:
				tabHost.setCurrentTab(4);
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity=AID;
	}

}
