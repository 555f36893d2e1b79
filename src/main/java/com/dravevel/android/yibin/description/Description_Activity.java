/*
 * Shows the introduction article for one channel in a WebView, fetched in two chained requests.
 * getListData asks the article list for its first row only, to learn an article id, and its
 * callback passes that id to getDetailData, which loads the article body. Both callbacks share
 * checkRequestData: the result strings "2" and "3" swap the WebView for a tip panel with a retry,
 * and any other result lets parsing go on. The channel comes from the launching intent and is sent
 * with both requests.
 */
package com.dravevel.android.yibin.description;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import z.com.basic.Log;
import z.com.jsfun.JsMain;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.NodataListClickfun;
import z.com.systemutils.NodataListClickfuninterface;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * 宜宾介绍
 */

public class Description_Activity extends BaseActivity {
	/**
	 * Only the order of steps matters here: the loading dialog shown in getListData is closed in
	 * getDetailData's callback, or by checkRequestData when the list request fails.
	 */
	private String AID =Description_Activity.class.getName();
	private static String activityname = "宜宾概况页面";
	private FrameLayout fl;
	private RelativeLayout rl;
	private WebView wv;
	private String content = "";
	/**
	 * Static, so it is shared by every instance and holds the channel read by the most recent
	 * onCreate; both requests send it as "channel".
	 */
	private static String params="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.description_activity);
		params=PhoneUtils.getIntentParams(getIntent());
		doInit();
	}

	@Override
	protected void onResume() {
		super.onResume(); 
		// Each time the screen comes to the front, it clears the socket count kept under this
		// activity's name and records this activity as the current one.
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity = AID;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void doInit() {

		setZTitle(R.string.menu_desc);// 设置title
		// 介绍内容使用webview来展示
		wv = (WebView) findViewById(R.id.wv_desc_html_page);
		wv.getSettings().setBlockNetworkImage(false);

		fl = (FrameLayout) findViewById(R.id.fl_article_totop);
		rl = (RelativeLayout) findViewById(R.id.rl_desc_nodata_show_relativelayout);
		getListData();
	}

	public void getListData() {
		PhoneUtils.getLoading(Description_Activity.this, 0, null, false).show();
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("channel", params);
		// Page 1 with rows 1 asks for only the first article of the channel, whose id is all this
		// screen needs.
		paramsmap.put("page", "1");
		paramsmap.put("rows", "1");
		AsynPost ap = new AsynPost(InitMainApplication.getValbyKey("serverpath") + "app/zxwapp/articleList.do",
				paramsmap, 100, new CompleteFuncData() {

					@Override
					public void success(String result) {
						Log.e(result);
						// "2" and "3" show their panel instead of asking for a detail.
						if (!checkRequestData(result)) {
							return;
						}
						// Stays 0 when the list is empty or its first row is null, so the detail
						// request is then sent with id 0.
						int decorationofid = 0;
						ArrayList<HashMap<String, Object>> listvaluesnet = JSONUtils.getListfromJsonRows(result);
						if (listvaluesnet != null && listvaluesnet.size() > 0) {
							if (listvaluesnet.get(0) != null) {
								decorationofid = (Integer) listvaluesnet.get(0).get("id");
							}
						}
						getDetailData(decorationofid);
					}
				});
		ap.execute();

	}

	protected boolean checkRequestData(String result) {

		// Result "2" shows the no-network tip. Tapping it opens the settings screen and then puts
		// up the no-data tip, whose own tap restarts from getListData.
		if (result.equals("2")) {
			PhoneUtils.closeLoading();
			wv.setVisibility(View.GONE);

			rl.setVisibility(View.VISIBLE);
			String tipfornodata = getString(R.string.tip_for_no_network);
			new NodataListClickfun(rl, tipfornodata, new NodataListClickfuninterface() {

				@Override
				public void returnclick() {
					HelpUtils.skipToSetting(Description_Activity.this);
					rl.setVisibility(View.VISIBLE);
					String tipfornodata = getString(R.string.tip_for_no_data);
					new NodataListClickfun(rl, tipfornodata, new NodataListClickfuninterface() {

						@Override
						public void returnclick() {
							getListData();
						}
					});

					PhoneUtils.closeLoading();// 关闭缓冲框
				}
			});
			PhoneUtils.closeLoading();// 关闭缓冲框
			return false;
		} else if (result.equals("3")) {
			// Result "3" shows the no-data tip, with a tap that reruns getListData.
			PhoneUtils.closeLoading();
			wv.setVisibility(View.GONE);
			rl.setVisibility(View.VISIBLE);
			String tipfornodata = getString(R.string.tip_for_no_data);
			new NodataListClickfun(rl, tipfornodata, new NodataListClickfuninterface() {

				@Override
				public void returnclick() {
					getListData();
				}
			});
			return false;
		} else {
			// Any other result, such as a JSON body, counts as data and lets the caller continue.
			return true;
		}
	}

	protected void getDetailData(final int dorationid) {
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("channel", params);
		paramsmap.put("id", dorationid + "");
		AsynPost ap = new AsynPost(InitMainApplication.getValbyKey("serverpath") + "app/zxwapp/articleDetail.do",
				paramsmap, 1, new CompleteFuncData() {

					@Override
					public void success(String result) {
						Log.e(result);
						// Closed before the check, so the dialog goes away on success and on both
						// error results.
						PhoneUtils.closeLoading();// 关闭缓冲框
						if (!checkRequestData(result)) {
							return;
						}
						// Success brings the WebView back in case an earlier error hid it behind
						// the tip panel.
						wv.setVisibility(View.VISIBLE);
						rl.setVisibility(View.GONE);
						try {
							JSONObject jo = new JSONObject(result);
							String content = jo.getString("content");
							// The rewrites strip sizing from the article HTML: ";height:" becomes
							// ";", every "style=" becomes " alt=", and " height=" loses its name,
							// so style="width:1px;height:2px" turns into alt="width:1px;2px". The
							// result is stored under "data1" for the page loaded next.
							PhoneUtils.putDataToHtml("data1",
									content.replaceAll("(;height:)", ";").replaceAll("style=", " alt=").replaceAll(" height=", " "));
							JsMain.loadPage(wv, "Article_Activity_detail.html");
						} catch (Exception e) {
							e.printStackTrace();
							// Bad JSON or a missing "content" key falls back to the no-data panel.
							checkRequestData("3");
						}
					}
				});
		ap.execute();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// The to-top button scrolls the WebView back to its top, and the menu button opens the
		// shared popup anchored to itself.
		case R.id.iv_article_totop:
			wv.scrollTo(0, 0);
			break;
		case R.id.z_main_btn_top_menu:
			UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
			break;
		default:
			break;
		}
	}
}
