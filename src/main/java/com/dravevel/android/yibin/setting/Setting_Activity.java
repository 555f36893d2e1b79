/*
 * Settings screen that shows three numbered flags kept by SysUtils as checkboxes and toggles them
 * on click. onCreate sets the layout and then calls doInit, which finds the checkboxes and checks
 * each one whose flag equals 1. onClick inverts the stored flag itself and never reads the
 * checkbox, while the checkbox toggles its own display. onResume records this screen's AID for
 * statistics and as the current activity.
 */
package com.dravevel.android.yibin.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.common.UIHelper;

import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.SysUtils;

public class Setting_Activity extends BaseActivity {
	private static String activityname = "设置页面";
	private CheckBox btnexit;
	private CheckBox btnversion;
	private CheckBox btnpush;
	private CheckBox btnoff;
	private CheckBox btnon;
	private static String params = "";
	/**
	 * Used both as the statistics key and as the value of InitMainApplication.nowactivity.
	 */
	private String AID = "com.dravevel.android.yibin.setting.Setting_Activity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.setting_activity);
		// Stored in a static field, so the last opened instance overwrites it.
		params = PhoneUtils.getIntentParams(getIntent());
		doInit();
	}

	/**
	 * 恢复显示页面时初始化相关参数
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 数据统计
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		// 将当前Map设置为全局变量
		InitMainApplication.nowactivity = AID;
		
	}

	/**
	 * 销毁当前对象，回收资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 页面初始化
	 */
	private void doInit() {
		// Must run after setContent, because the views it looks up only exist once the layout is
		// set.
		setZTitle(R.string.more_system_setting);

		btnexit = (CheckBox) findViewById(R.id.btn_more_system_setting_exit);// 安全启动App
		btnversion = (CheckBox) findViewById(R.id.btn_more_system_setting_update);// 检查更新
		btnpush = (CheckBox) findViewById(R.id.btn_more_system_setting_push);// PUSH
		btnoff = (CheckBox) findViewById(R.id.btn_more_system_setting_off);// 清除缓存
		btnon = (CheckBox) findViewById(R.id.btn_more_system_setting_on);// 双击退出

		// 检查启动项如果为1则选中
		if (SysUtils.systemGetsettingfun(1) == 1) {
			btnexit.setChecked(true);
		} else {
			btnexit.setChecked(false);
		}
		// 检查更新项
		if (SysUtils.systemGetsettingfun(2) == 1) {
			btnversion.setChecked(true);
		} else {
			btnversion.setChecked(false);
		}
		// 双击退出
		if (SysUtils.systemGetsettingfun(3) == 1) {
			btnon.setChecked(true);
		} else {
			btnon.setChecked(false);
		}
	}

	/**
	 * 点击某个设置项时，修改相关设置项状态
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_more_system_setting_exit:// 安全启动App
			// Flag 1 flips to 0 when it is 1, and any other value becomes 1; the cases for flags 2
			// and 3 below follow the same rule.
			if (SysUtils.systemGetsettingfun(1) == 1) {
				SysUtils.systemSetsettingfun(1, 0);
			} else {
				SysUtils.systemSetsettingfun(1, 1);
			}
			break;
		case R.id.btn_more_system_setting_update:// 检查更新
			if (SysUtils.systemGetsettingfun(2) == 1) {
				SysUtils.systemSetsettingfun(2, 0);
			} else {
				SysUtils.systemSetsettingfun(2, 1);
			}
			break;

		case R.id.btn_more_system_setting_on:// 双击退出
			if (SysUtils.systemGetsettingfun(3) == 1) {
				SysUtils.systemSetsettingfun(3, 0);
			} else {
				SysUtils.systemSetsettingfun(3, 1);
			}
			break;
		case R.id.z_main_btn_top_menu://首页菜单
			// The popup is anchored to the menu button that was clicked.
			UIHelper.showPopupWindow(this,
					findViewById(R.id.z_main_btn_top_menu));
			break;
		default:
			break;
		}

	}

}
