/*
 * Collects a contact phone and a message and posts them as feedback. The submit click in onClick
 * trims both fields and rejects empty input or a phone that fails RegexUtils.checkMobile. It then
 * calls commitAdvice, which shows a loading dialog and posts seccode, telphone and note to the
 * server's messageSave.do through AsynPost. The success callback closes the dialog, shows a toast
 * and finishes the page only when the reply's state is success. onResume stores AID as the app's
 * current activity and clears the socket count keyed by it.
 */
package com.dravevel.android.yibin.advice;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.RegexUtils;
import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * 意见反馈页面
 * 
 * */
public class Advice_Activity extends BaseActivity
{
	/**
	 * Key used on each resume, both for PhoneUtils.clearSocketcount and for
	 * InitMainApplication.nowactivity.
	 */
	private String AID="com.dravevel.android.yibin.advice.Advice_Activity";	
	private static String activityname="建议页面";
	private EditText etPhone;//联系方式
	private EditText etContent;//留言内容
	
	// 获取传递的参数
	private static String params="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContent(R.layout.advice_activity);
		// The field is static, so every instance shares it and each create overwrites it.
		params=PhoneUtils.getIntentParams(getIntent());
		// Runs after setContent because the EditText lookups need the inflated layout.
		doInit();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity = AID;
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * 布局初始化方法
	 * 
	 * */
	private void doInit()
	{
		setZTitle(R.string.more_advice);
		etPhone = (EditText) findViewById(R.id.et_more_advice_phone);
		etContent = (EditText) findViewById(R.id.et_more_advice_content);
	}

	/**
	 * 提交留言信息
	 * 
	 * @param phone 手机
	 * @param content 留言内容
	 * 
	 * */
	private void commitAdvice(String phone, String content)
	{
		// Shown before posting; only the success callback closes it.
		PhoneUtils.getLoading(this,0,null).show();
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("telphone", phone);
		paramsmap.put("note", content);
		Log.e(content);
		new AsynPost(InitMainApplication.getValbyKey("serverpath") + "app/zxwapp/messageSave.do", paramsmap, 1, new CompleteFuncData()
		{

			@Override
			public void success(String valresult) 
			{
				Log.e(valresult);
				PhoneUtils.closeLoading();
				try
				{
					// A bare "3" or "2" reply is a failure. Any other reply is parsed as JSON, and
					// only state "success" closes the page. Another state, a non-JSON reply or a
					// missing "state" keeps the page open with the failure toast.
					if(valresult.equals("3") || valresult.equals("2"))
					{
						ShowToast.showText("留言失败,请稍后再试!");
					}
					else if(!"".equals(valresult) && new JSONObject(valresult).get("state").equals("success"))
					{
						ShowToast.showText("留言成功,感谢您对我们工作的支持!");
						finish();
					}
					else
					{
						ShowToast.showText("留言失败,请稍后再试!");
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					ShowToast.showText("留言失败,请稍后再试!");
				}
			}
			
		}).execute();
	}
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_more_advice_submit:
			{//提交留言信息
				// Trimming makes input of only spaces count as empty.
				String phone = etPhone.getText().toString().trim();
				String content = etContent.getText().toString().trim();
				if("".equals(phone) || "".equals(content))
				{
					ShowToast.showText("联系方式或留言内容不能为空!");
					return;
				}
				else if(!RegexUtils.checkMobile(phone))
				{
					ShowToast.showText("请输入有效的电话号码!");
					return;
				}
				// Reached only when both fields are non-empty and the phone passed the check, so
				// nothing is posted otherwise.
				commitAdvice(phone, content);
				break;
			}
			case R.id.z_main_btn_top_menu:
			{
				//顶部菜单点击事件
				UIHelper.showPopupWindow(Advice_Activity.this,findViewById(R.id.z_main_btn_top_menu));
				break;
			}
			default:break;
		}
	}
	
}
