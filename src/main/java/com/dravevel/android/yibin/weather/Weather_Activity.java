/*
 * Shows a weather list. On creation it takes the list of row maps stored under "sysData" in
 * InitMainApplication.STATICMAP and passes it to Weather_Activity_adapter, which draws each row
 * into the ListView. setNetData can replace that list with one parsed from a POST response, and it
 * goes through the same setDataForListview path. Each onResume marks this activity as the current
 * one and clears a socket count kept for it.
 */
package com.dravevel.android.yibin.weather;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

public class Weather_Activity extends BaseActivity implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	/**
	 * AID is the key this activity is known by in onResume, both for the socket count and for
	 * InitMainApplication.nowactivity.
	 */
	private String AID="com.dravevel.android.yibin.weather.Weather_Activity";
	private static String activityname="天气页面";
	ListView listview=null;
	int page=1;
	ArrayList<HashMap<String, Object>> listItem;
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContent must run before doInit, because doInit looks up the ListView inside this
		// layout.
		setContent(R.layout.weather_activity);//设置内容部分
		// The cast is unchecked. If nothing is stored under "sysData", listItem is null and the
		// adapter reports zero rows instead of failing.
		this.listItem=(ArrayList<HashMap<String, Object>>)InitMainApplication.STATICMAP.get("sysData");
		doInit();
		
	}
	/**
	 * 回来停顿时调用这个方法
	 */
	protected void onResume() {
		super.onResume();
		// This runs on every return to the screen, not only on creation, so the counter is reset
		// whenever the activity comes back to the front.
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity = AID;
	}
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * 初始化执行
	 */
	private void doInit() {
		setZTitle(R.string.weather);//设置标题
		listview=(ListView)this.findViewById(R.id.weather_activity_listview);
		setDataForListview(listItem);
	}
	/**
	 * 网络获取列表数据
	 */
	public void setNetData(){
		/* 构建Map对象,封装参数 */
		Map<String, String> paramsmap = new HashMap<String, String>();//参数
		paramsmap.put("key", "value");
		// Only success is handled: the JSON result becomes row maps and the list is redrawn with
		// them.
		new AsynPost("http://请求地址", paramsmap, 1L, new CompleteFuncData() {
			
					@Override
					public void success(String result) {
						ArrayList<HashMap<String, Object>> listvaluesnet=JSONUtils.getListfromJsonStr(result);
						setDataForListview(listvaluesnet);
					}
		}).execute();
	}
	/**
	 * 填充数据到ListView
	 * @param listvalues
	 */
	public void setDataForListview(ArrayList<HashMap<String, Object>> listvalues){
		//生成适配器的Item和动态数组对应的元素
		this.listItem=listvalues;//得到数据
		// A new adapter is built on every call instead of notifying the old one, so the screen
		// shows exactly the list passed in. listview must already have been found by doInit.
		Weather_Activity_adapter listItemAdapter = new Weather_Activity_adapter(Weather_Activity.this,listItem);
		listview.setAdapter(listItemAdapter);
		
	}
	/**
	 * 列表点击方法
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
	/**
	 * 列表长按方法
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning false tells the framework the long press was not consumed.
		return false;
	}
	/**===============================点击方法====================================**/
	public void onClick(View v) {
		// Only the top menu button is handled; any other id falls through to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.z_main_btn_top_menu:
			UIHelper.showPopupWindow(this,findViewById(R.id.z_main_btn_top_menu));
			break;

		default:
			break;
		}
	}
}
