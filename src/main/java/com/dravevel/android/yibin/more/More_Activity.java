/*
 * "More" tab screen that opens the guide search, the help and traffic articles, feedback and
 * settings, and calls the complaint phone. The phone number is read from
 * InitMainApplication.STATICMAP on every onResume and again on each tap, so a value stored after
 * this screen was created is still shown and dialled. The help and traffic entries open the same
 * Article_Activity and differ only in the fixed "params" value put in the bundle.
 */
package com.dravevel.android.yibin.more;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.advice.Advice_Activity;
import com.dravevel.android.yibin.article.Article_Activity;
import com.dravevel.android.yibin.common.UIHelper;
import com.dravevel.android.yibin.guideinfo.Guideinfo_Activity;
import com.dravevel.android.yibin.setting.Setting_Activity;

import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;

/**
 * 更多：导游查询、旅游帮助、交通、意见反馈、系统设置、投诉电话
 */
public class More_Activity extends BaseActivity {

	private String AID = "com.dravevel.android.yibin.more.More_Activity";
	private static String activityname = "更多页面";
	private TextView tvComplaintPhone;// 投诉电话

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.more_activity);
		doInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the count PhoneUtils keeps under this screen's id and records this screen as
		// current, each time it comes to the foreground.
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity = AID;
		// 投诉电话由启动页从服务器取得
		tvComplaintPhone.setText(getComplaintPhone());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void doInit() {
		setZTitle(R.string.tab_more_title);
		hideBack();
		tvComplaintPhone = (TextView) findViewById(R.id.tv_more_complaint_phone);
	}

	/**
	 * 启动页保存在STATICMAP中的投诉电话，没有时为""
	 */
	private String getComplaintPhone() {
		Object phone = InitMainApplication.STATICMAP.get("complaintPhone");
		// isnotNull guards the lookup, and a present value is trimmed, so "  12345 " becomes
		// "12345".
		return HelpUtils.isnotNull(phone) ? phone.toString().trim() : "";
	}

	public void onClick(View v) {
		Bundle bundle = null;
		// A bundle is built only for the two article entries; the other screens open without
		// parameters.
		switch (v.getId()) {
		case R.id.tv_more_travel_guide:// 导游查询
			PageHelper.startActivity(this, new Guideinfo_Activity());
			break;
		case R.id.tv_more_travel_help:// 旅游帮助
			bundle = new Bundle();
			bundle.putString("params", "c26beab66f5f41ddb801db8dd7d21f5b");
			PageHelper.startActivity(this, new Article_Activity(), bundle);
			break;
		case R.id.tv_more_traffic:// 交通
			bundle = new Bundle();
			bundle.putString("params", "6e09b1d23ade43dfa0be639a6fe9ac69");
			PageHelper.startActivity(this, new Article_Activity(), bundle);
			break;
		case R.id.tv_more_advice:// 意见反馈
			PageHelper.startActivity(this, new Advice_Activity());
			break;
		case R.id.tv_more_system_setting:// 系统设置
			PageHelper.startActivity(this, new Setting_Activity());
			break;
		case R.id.ll_more_complaint_phone:// 投诉电话
			String phone = getComplaintPhone();
			// An empty number shows a toast instead of dialling.
			if ("".equals(phone)) {
				ShowToast.showText("暂无投诉电话!");
			} else {
				PhoneUtils.justCall(this, phone);
			}
			break;
		case R.id.z_main_btn_top_menu:
			UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
			break;
		default:
			break;
		}
	}
}
