/*
 * Sends resource queries to the server as asynchronous POSTs and hands the parsed JSON back to the
 * caller through its Handler. The URL is the "serverpath" config value plus a fixed relative path,
 * and every request also carries the "seccode" config value. setNetData posts list filters and
 * paging, and sends the parsed rows as message 10101. getResourceDetail posts one id, sends the
 * parsed object as message 10106, and then closes the loading indicator. Callers share one Handler
 * and tell the two replies apart by msg.what.
 */
package com.dravevel.android.yibin.common;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import z.com.basic.Log;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * 获取数据
 *
 */
public class GetReourceData {
	/**
	 * 获取资源列表
	 *
	 */
	public static void setNetData(String page, String rows, String keyword,
			String type, String isRecommend, String way,
			final Handler handler) {

		// When HelpUtils.canDoning() returns false, no request is made and the handler gets no
		// message.
		if (HelpUtils.canDoning()) {
			Map<String, String> paramsmap = new HashMap<String, String>();

			paramsmap.put("seccode",
					InitMainApplication.getValbyKey("seccode"));// 网站配置ID(seccode)

			paramsmap.put("key", keyword);// 关键字
			paramsmap.put("type", type);// 类型(type)
			paramsmap.put("recommend", isRecommend);// 是否为推荐(recommend)
			paramsmap.put("page", page);// 页码(page)
			paramsmap.put("rows", rows);// 每页数目(rows)
			paramsmap.put("way", way);

			// The relative path has no leading slash, so the "serverpath" value must end with a
			// separator for the URL to be valid.
			AsynPost asynPost = new AsynPost(
					InitMainApplication.getValbyKey("serverpath")
							+ "app/resource/resoureList.do", paramsmap, 1L,
					new CompleteFuncData() {

						@Override
						public void success(String result) {
							Log.e(result);
							try {
								ArrayList<HashMap<String, Object>> listvaluesnet = JSONUtils
										.getListfromJsonRows(result);
								Message msg = new Message();
								// The handler must switch on 10101 to receive the list, which is
								// an ArrayList of row maps.
								msg.what = 10101;
								msg.obj = listvaluesnet;

								handler.sendMessage(msg);
							} catch (Exception e) {
							}

						}

					});

			asynPost.execute();
		}

	}

	/**
	 * 获取详情
	 *
	 */
	public static void getResourceDetail(String dataid, final Handler handler) {
		// Unlike setNetData, no canDoning check is made here, so the request always goes out.
		Map<String, String> paramsmap = new HashMap<String, String>();

		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));// 网站配置ID(seccode)

		paramsmap.put("id", dataid);// 主键id

		AsynPost asynPost = new AsynPost(
				InitMainApplication.getValbyKey("serverpath")
						+ "app/resource/resoureDetail.do", paramsmap, 1L,
				new CompleteFuncData() {

					@Override
					public void success(String result) {
						Log.e(result);
						try {
							Map<String, Object> map = JSONUtils.getObjfromJson(result);
							Message msg = new Message();
							msg.what = 10106;
							msg.obj = map;

							handler.sendMessage(msg);
						} catch (Exception e) {
						}
						// This runs after the try/catch, so the loading indicator closes even when
						// parsing throws and no message is sent.
						PhoneUtils.closeLoading();

					}

				});

		asynPost.execute();

	}
}
