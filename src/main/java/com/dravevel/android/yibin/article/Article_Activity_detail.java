/*
 * Shows one article's body in a WebView. The intent parameter is the list page's id,title pair:
 * the title becomes the page title, and the numeric id is sent with the channel to the article
 * detail service. On success the article content is rewritten, stored under data1, and a local
 * HTML page is loaded. Status replies 2 and 3, or any parsing failure, show a panel instead, and
 * its click retries the request with the same id.
 */
package com.dravevel.android.yibin.article;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.StringHelper;
import z.com.jsfun.JsMain;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.NodataListClickfun;
import z.com.systemutils.NodataListClickfuninterface;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

//文章详情的activity
public class Article_Activity_detail extends BaseActivity  {

	private String AID = "com.dravevel.android.yibin.description.Description_Activity";
	private FrameLayout fl;
	private static String activityname = "宜宾概况页面";
	/** 接收参数字符串 **/
	private String params = "";
	/** 视图控件 **/
	private WebView wv;

	/**
	 * Holds params split on commas: index 0 is the article id and index 1 the title. A title
	 * containing a comma is cut at that comma, since only index 1 is used.
	 */
	private String[] splits ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.description_activity);
		params = PhoneUtils.getIntentParams(getIntent());
		doInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity = AID;
	}

	private void doInit() {
		// Nothing is set up or requested when params is empty or only a comma. wv then stays null,
		// which onKeyDown and onClick check for.
		if (!StringHelper.isEmpty(params)&&!params.equals(",")) {
			splits = params.split(",");
			/** back和 标题的初始化 **/
			setZTitle(splits[1]);

			fl = (FrameLayout) findViewById(R.id.fl_article_totop);
			wv = (WebView) findViewById(R.id.wv_desc_html_page);
			WebSettings webSettings = wv.getSettings();
			webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			wv.getSettings().setSupportZoom(true); // 支持屏幕缩放
			wv.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR); // 默认缩放模式
			wv.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮

			rl = (RelativeLayout) findViewById(R.id.rl_desc_nodata_show_relativelayout);
			// Integer.parseInt throws if the id part is not a whole number.
			getDetailData(Integer.parseInt(splits[0]));
			
		}

	}

	protected void getDetailData(int id){
		PhoneUtils.getLoading(this, 0, null, true).show();
		// 初始化请求参数
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		// channel receives the whole params string, with both id and title.
		paramsmap.put("channel", params);
		paramsmap.put("id", id+"");

		// 接口名字
		String serviceNameInternet = "app/zxwapp/articleDetail.do";

		// 开始请求接口
		AsynPost asynpost = new AsynPost(InitMainApplication.getValbyKey("serverpath") + serviceNameInternet, paramsmap, 1L,
				new CompleteFuncData() {
					@Override
					public void success(String result) {
						// The loading dialog is closed before the reply is checked, whatever the
						// outcome.
						PhoneUtils.closeLoading();
						Log.e(result);
						// JSON or parse failures are printed and show the no-data panel.
						try {
							if(checkRequestData(result)){
								fl.setVisibility(View.VISIBLE);
								rl.setVisibility(View.GONE);
								// Height declarations and height attributes are dropped, and style
								// attributes are renamed to alt. For example,
								// style="width:100px;height:50px" becomes alt="width:100px;50px".
								String content = new JSONObject(result).getString("content").replaceAll(";height:", ";").replaceAll("style=", " alt=").replaceAll(" height=", " ");
								PhoneUtils.putDataToHtml("data1", content);
								JsMain.loadPage(wv, "Article_Activity_detail.html");
							}
						} catch (Exception e) {
							e.printStackTrace();
							checkRequestData("3");
						}
					}
				});
		asynpost.execute();
	}

	private RelativeLayout rl;
	private boolean checkRequestData(String result){
		// Reply 2 shows a no-network panel whose click opens settings and then shows a no-data
		// panel that retries. Reply 3 shows the no-data retry panel directly. Any other reply
		// passes as content.
		if(result.equals("2")){//网络未连接
			PhoneUtils.closeLoading();
			fl.setVisibility(View.GONE);
			rl.setVisibility(View.VISIBLE);
			String show = getString(R.string.tip_for_no_network);
			new NodataListClickfun(rl, show, new NodataListClickfuninterface() {
				@Override
				public void returnclick() {
					HelpUtils.skipToSetting(Article_Activity_detail.this);
					rl.setVisibility(View.VISIBLE);
					String show = getString(R.string.tip_for_no_data);
					new NodataListClickfun(rl, show, new NodataListClickfuninterface() {
						@Override
						public void returnclick() {
							// The retry is skipped when no id was parsed.
							if (splits==null || splits.length==0) {
								return;
							}
							getDetailData(Integer.parseInt(splits[0]));
						}
					});
				}
			});
			PhoneUtils.closeLoading();
		}else if(result.equals("3")){
			PhoneUtils.closeLoading();
			fl.setVisibility(View.GONE);
			rl.setVisibility(View.VISIBLE);
			String show = getString(R.string.tip_for_no_data);
			new NodataListClickfun(rl, show, new NodataListClickfuninterface() {
				@Override
				public void returnclick() {
					if (splits==null || splits.length==0) {
						return;
					}
					getDetailData(Integer.parseInt(splits[0]));
				}
			});
		}else{
			return true;
		}
		return false;
	}
	
	//监听系统按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/**
		 * webView.canGoBack()
		 * 表示按返回键时的操作
		 */
		if (wv != null && wv.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			//后退
			wv.goBack();
			// Consuming the key keeps the activity open after stepping back within the WebView's
			// history. When there is no history, the key falls through to the default handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_article_totop:
				// Scrolls the article back to the top. wv is null when params was empty.
				if (wv != null) wv.scrollTo(0, 0);
				break;
			case R.id.z_main_btn_top_menu:
				UIHelper.showPopupWindow(this,findViewById(R.id.z_main_btn_top_menu));
				break;
			default:
				break;
		}
	}
}
