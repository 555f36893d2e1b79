/*
 * Loads pages from the app's assets into a WebView and exposes a JavaScript object named zjs whose
 * getData reads values from InitMainApplication.STATICMAP.
 */
package z.com.jsfun;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import z.com.systemutils.InitMainApplication;

/**
 * 用WebView显示assets中的页面，页面通过JavaScript接口 window.zjs.getData(key)
 * 取得PhoneUtils.putDataToHtml(key, value)存入的内容
 */
public class JsMain {

	/** 页面中JavaScript接口的名字 */
	private static final String JSNAME = "zjs";

	/**
	 * 打开assets下的页面，如 loadPage(wv, "index.html")
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public static void loadPage(WebView webView, String page) {
		// JavaScript must be on for the page to reach the exposed object.
		webView.getSettings().setJavaScriptEnabled(true);
		// A new JsMain instance is attached on each load under the name zjs.
		webView.addJavascriptInterface(new JsMain(), JSNAME);
		// page is relative to the assets folder, e.g. "index.html" loads assets/index.html.
		webView.loadUrl("file:///android_asset/" + page);
	}

	/**
	 * 页面取数据：返回putDataToHtml存入的值，没有时返回""
	 */
	@JavascriptInterface
	public String getData(String key) {
		// Keys get an "html_" prefix, so getData("title") reads STATICMAP entry "html_title"; a
		// missing entry returns "".
		Object value = InitMainApplication.STATICMAP.get("html_" + key);
		return value == null ? "" : value.toString();
	}
}
