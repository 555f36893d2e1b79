/*
 * Launch screen that shows index.html in a WebView while it posts the seccode to base.do. When the
 * response is not "2" or "3", it is parsed and its weather, index images and complaint phone are
 * put into InitMainApplication.STATICMAP for later screens. Whichever way the callback goes,
 * skipPage then starts TabMainActivity after 3 seconds and finishes this screen. onResume records
 * the AID for statistics and as the current activity.
 */
package com.dravevel.android.yibin.splash;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.TabMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import z.com.basic.Log;
import z.com.basic.PageHelper;
import z.com.jsfun.JsMain;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

/*
 * 启动引导页
 */
public class Splash_Activity extends Activity{
	private static String activityname = "引导页面";
	private WebView wvContent;
	private static String params = "";
	private String AID = "com.dravevel.android.yibin.splash.Splash_Activity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PhoneUtils.exitinit();
		setContentView(R.layout.splash_activity);
		wvContent = (WebView) findViewById(R.id.wv_splash);
		// preload runs after the page load starts, so the WebView shows content while the request
		// is in flight.
		JsMain.loadPage(wvContent, "index.html");
		preload();
	}

	/**
	 * 延迟3秒后跳转到指定的页面
	 */
	protected void skipPage() {
		// The Handler is bound to the thread that calls skipPage, and the Runnable runs 3000 ms
		// later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				PageHelper.startActivity(Splash_Activity.this, new TabMainActivity());
				// Finishing the splash means pressing back from the main tabs does not return
				// here.
				Splash_Activity.this.finish();

			}
		}, 3000);
	}
	
	protected void preload(){
		Map<String, String> paramsmap = new HashMap<String, String>();
		// The request body carries only the seccode taken from application settings.
		paramsmap.put("seccode", InitMainApplication
				.getValbyKey("seccode"));
		new AsynPost(
				InitMainApplication.getValbyKey("serverpath")
						+ "app/zxwapp/base.do", paramsmap, 1L,
				new CompleteFuncData() {
					@Override
					public void success(String backString) {
						Log.e( backString);
						// 如果网络访问失败，直接跳转到主页
						if (backString.equals("2")|| backString.equals("3")) {
							skipPage();
						}else{
							try {
								HashMap<String, Object> listvaluesnet = JSONUtils
										.getObjfromJson(backString);
								// If parsing gives null, nothing is cached, but navigation still
								// happens below.
								if (listvaluesnet != null) {
                                    // This is an unchecked cast; a weather value of the wrong type
                                    // throws, and the catch below handles it.
                                    ArrayList<HashMap<String, Object>> weather = (ArrayList<HashMap<String, Object>>) listvaluesnet
                                            .get("weather");
									// Weather is stored under the key "sysData", not under
									// "weather".
									InitMainApplication.STATICMAP.put(
											"sysData", weather);
									InitMainApplication
											.STATICMAP
											.put("yb_headpics",
													listvaluesnet
															.get("indexImages"));
                                    InitMainApplication
                                            .STATICMAP
                                            .put("complaintPhone",
                                                    listvaluesnet
                                                            .get("complaintPhone"));

								}
							} catch (Exception e) {
								e.printStackTrace();
								Log.e( "Json字符串解析(或者转换)错误");
							}
							// Runs whether parsing worked, gave null, or threw, so the app always
							// leaves the splash once a response arrives.
							skipPage();
						}
					} 
		 }).execute();
		}
	
	/**
	 * 恢复显示页面时初始化相关参数
	 */
	@Override
	protected void onResume() {
		// Marks this screen as the current activity each time it becomes visible.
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
}
