/*
 * Loads HTML fragments into a WebView relative to the configured server address.
 */
package z.com.basic;

import android.webkit.WebView;

import z.com.systemutils.InitMainApplication;

/**
 * WebView显示HTML片段
 */
public class WebViewHelper {

	/**
	 * 显示html内容；相对地址(如图片)以服务器地址serverpath为基准
	 */
	public static void setfromContent(WebView webView, String html) {
		// Content is treated as UTF-8 HTML, with no history URL recorded.
		webView.loadDataWithBaseURL(InitMainApplication.getValbyKey("serverpath"), html,
				"text/html", "utf-8", null);
	}
}
