/*
 * Shows one resource's detail page. doInit builds an image pager from picture data held in the
 * application's temporary map, then posts the page id to the resource detail endpoint. Its success
 * callback fills the phone, address, title, description web view, view and praise counts, tags and
 * share text. The callback also stores the resource type and the parsed detail map, which onClick
 * later reads for the praise request and for opening a route to the stored coordinates. Praise is
 * gated per id by a timestamp kept in shared preferences.
 */
package com.dravevel.android.yibin.resource;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import basic.amaputil.zNaviRouteActivity;

import cn.sharesdk.onekeyshare.zShareUtil;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
import z.com.basic.StringHelper;
import z.com.basic.WebViewHelper;
import z.com.help3utils.LookMulPicsdeleteListener;
import z.com.help3utils.ZHandler;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.PicsandcirclePageView;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.com.systemutils.ViewpageLookfunClickinterface;
import z.ui.extend.CenterButton;

public class Resource_detail_Activity extends BaseActivity {
	private static String activityname = "资源页面";
	/**
	 * The id this page shows, read from its intent. The detail request, the praise request and the
	 * praise time key all use it.
	 */
	private String params = "";

	private WebView wvDesc =null;
	private String type = "";
	/**
	 * Passed through HelpUtils.getSfromI to clear the socket count on resume, and stored as the
	 * application's current activity marker.
	 */
	private String AID = "com.dravevel.android.yibin.scenic.Scenic_detail_Activity";
	
	private PicsandcirclePageView ppvImages = null;
	private LinearLayout llLabel = null;
	private TextView tvPhone = null;
	private TextView tvAddr = null;
	/**
	 * The whole detail response as a map; it stays null until the detail request succeeds, so an
	 * address tap before then does nothing.
	 */
	private Map<String, Object> resourceDetail;

	/**
	 * 分享的图片 属性 标题
	 */
	String sharetitle = "";
	String sharetxt = "";// 分享文本
	// 0赞内容包括 赞按钮和 查看（多少次）
	CenterButton cbzhan = null;
	CenterButton cblook = null;
	/**
	 * Praise count parsed from the detail response; a successful praise displays this plus one
	 * instead of incrementing the button text.
	 */
	int OLDZCOUNT = 0;// 定义之前的赞的数量
	// 具体内容 包括 文字，
	
	String pageOfcontent = null;
	
	// 下面是 分享的图片
	String SHAREPICpath = null;
	// 网页内容加载使用
	int WEBPAGEHEIGHT = 39 + 26;// 39是尺寸
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.detail_resource, false);

		// Read before doInit because the detail request sends it as the id.
		params = PhoneUtils.getIntentParams(getIntent());

		doInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity = AID;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void doInit() {
		ppvImages = (PicsandcirclePageView) findViewById(R.id.ppv_resource_detail_scenic);
		llLabel = (LinearLayout) findViewById(R.id.ll_resource_detail_scenic_label);
		tvPhone = (TextView) findViewById(R.id.tv_resource_detail_phone);
		tvAddr = (TextView) findViewById(R.id.tv_resource_detail_address);
		cbzhan = (CenterButton) findViewById(R.id.btn_botton_menu_support); // 赞
		cblook = (CenterButton) findViewById(R.id.btn_botton_menu_look);
		wvDesc = (WebView) findViewById(R.id.wv_resource_scenic_detail);
		
		// The loading dialog is closed only at the end of the detail request's success callback.
		PhoneUtils.getLoading(null, 0, null).show();
		String[] imagess = new String[] {};
		// 查看交互传递 删除和当前显示地址
		final List<String> listtolook = new ArrayList<String>();
		String picsdata = (String) InitMainApplication.getTmpMap("yb_picsdata");
		// Skips short values such as "[]" (length 2), leaving imagess empty so the default image
		// is used.
		if(picsdata != null && !picsdata.equals("") && picsdata.length() > 5){
			try {
				JSONArray ja = new JSONArray(picsdata);
				if(ja.length() > 0){
					imagess = new String[ja.length()];
					String[] imagessbig = new String[ja.length()];
					for(int i=0; i<ja.length();i++){
						JSONObject jsonobj = new JSONObject(ja.get(i).toString());
						// Backslashes become forward slashes so the server path forms a URL, e.g.
						// a smallUrl of "a\b.jpg" yields serverpath + "a/b.jpg".
						imagess[i] = InitMainApplication.getValbyKey("serverpath") + jsonobj.get("smallUrl").toString().replace("\\", "/");
						imagessbig[i] = InitMainApplication.getValbyKey("serverpath") + jsonobj.get("url").toString().replace("\\", "/");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// With no picture data, or data that failed to parse, the pager shows the single default
		// image from the temporary map.
		if(imagess.length <= 0){
			imagess = new String[] {InitMainApplication.getValbyKey("serverpath")+ InitMainApplication.getTmpMap("yb_picsdatadefault")};
		}
		// 设置viewpage数据
		PhoneUtils.setImagesPageView(ppvImages, imagess,
				false, true, 0, 0,
				0, 0,
				10, 0, new ViewpageLookfunClickinterface() {
					@Override
					public void returnclick(int position) {
						if(HelpUtils.cansinglefun()){
							// 切换到查看多个图片的方法！！！
							ZHandler handler = new ZHandler(new LookMulPicsdeleteListener() {
								
								@Override
								public void lookdeleteMulpicsuccess() {
								}
							});
							// Opens the multi-picture viewer at the tapped position over the
							// full-size list filled by the detail callback.
							PhoneUtils.openOfLookMulpics(
									Resource_detail_Activity.this,
									listtolook, handler, false, true, true, 4, position);
						}
					}
				}, 79 + 37 + 21 + 21);// 图片适配高度
		// 作为分享图片
		if (imagess.length > 0) {
			// The first pager image becomes the share image; SHAREPICpath stays null for the first
			// 3 seconds, so sharing earlier passes null.
			final String imagepath = imagess[0];
			// 找到路径 晚3秒 操作第一个图片
			new Handler().postDelayed(new Runnable() {
				public void run() {
					// 网络图片转为分享的本地文件路径
					SHAREPICpath = HelpUtils.getPicpathFromUrl(imagepath);
				}
			}, 3000);
		}

		// 获取详情数据
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("id", params);
		new AsynPost(InitMainApplication.getValbyKey("serverpath") + "/app/resource/resoureDetail.do",
				paramsmap, 0, new CompleteFuncData() {

					@Override
					public void success(String result) {
						Log.e(result);
						try {
							JSONObject jo = new JSONObject(result);
							// getString throws if "type" is missing, which skips all the page
							// filling below, though the loading dialog is still closed after the
							// catch.
							type = jo.getString("type");//资源类型，用来区分赞的路径！！
							//获取相关details更新至地图模块  获取经纬度坐标，设置地址点击事件
							resourceDetail = JSONUtils.getObjfromJson(result);
							
							if(jo.opt("pics") != null && !jo.opt("pics").equals("")){
								String picsurls = jo.get("pics").toString();
								try {
									JSONArray ja = new JSONArray(picsurls);
									if(ja.length() > 0){

										for(int i=0; i<ja.length();i++){
											JSONObject jsonobj = new JSONObject(ja.get(i).toString());
											// The viewer gets the full "url" of each picture, not
											// the small one used by the pager.
											listtolook.add(InitMainApplication.getValbyKey("serverpath") + jsonobj.get("url").toString().replace("\\", "/"));
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							// 电话号码
							String ctxt ="";
							if (!StringHelper.isEmpty(jo.optString("phone"))) {
								tvPhone.setText(jo.get("phone") + "");
								// ctxt collects phone and address text for the share message, e.g.
								// "电话：123    地址：A(B)   ".
								ctxt = ctxt + ("电话：" + jo.get("phone") + "    ");
								// 拨打电话事件
								tvPhone.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											PhoneUtils.justCall(Resource_detail_Activity.this, tvPhone.getText().toString().trim());
										}
									});
							} else {
								tvPhone.setText("电话:暂无");
							}
							// 地址 保存地址
							if (!StringHelper.isEmpty(jo.optString("address"))) {
								tvAddr.setVisibility(View.VISIBLE);
								// Turns the encoded brackets back into parentheses, e.g.
								// "A&#40;B&#41;" becomes "A(B)".
								String addr = jo.getString("address").replace("&#40;", "(").replace("&#41;", ")").trim();
								tvAddr.setText(addr);
								ctxt = ctxt + ("地址："+addr+"   ");
							} else {
								tvAddr.setText("地址:暂无");
							}
							// 标题修改
							if (!StringHelper.isEmpty(jo.get("name").toString())) {
								setZTitle(jo.get("name") + "");
							}
							// 简介值
							// 设置 描述的 详细内容
							String decorations ="暂无更多详情";
							if(!StringHelper.isEmpty(jo.optString("info"))){
								decorations = jo.get("info") + "";
							}
							
							// Set before setDescHtml because that method reads this field and does
							// nothing when it is empty.
							pageOfcontent = decorations;
							
							//设置详情为当前加载
							setDescHtml();
							WebViewHelper.setfromContent(wvDesc, pageOfcontent);

							// 操作 0赞次数 和 点击(查看) 次数
							String loocount = "0";
							String zcount = "0";
							// 点击排重 OLDZCOUNT
							if (HelpUtils.isnotNull(jo.get("views"))) {
								loocount = jo.get("views") + "";
							}
							if (HelpUtils.isnotNull(jo.get("praise"))) {
								zcount = jo.get("praise") + "";
							}
							cblook.setText("查看(" + loocount + ")");
							cbzhan.setText("赞(" + zcount + ")");
							// Remembered so a later successful praise can show one more than this.
							OLDZCOUNT = Integer.parseInt(zcount);
							
							if(HelpUtils.isnotNull(jo.opt("tags"))){
								llLabel.setVisibility(View.VISIBLE);
								llLabel.removeAllViews();
								//生成 标签 数据
								String[] tasall =jo.get("tags").toString().split(",");
								int alllcount = 1;
								if(tasall.length > 0){
									alllcount = tasall.length;
								}
								// A single LayoutParams object is shared by every tag view.
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT); 
								lp.setMargins(8, 0, 0, 8);
								for (int i = 0; i < alllcount; i++) {
									// 设置label 小图（按照图片宽度和0象素算 margin:left top right bottom）
									TextView newtv = new TextView(InitMainApplication.RUNNINGContext);
									newtv.setBackgroundResource(R.drawable.fround_rect);
									newtv.setLayoutParams(lp);
									newtv.setGravity(Gravity.CENTER);
									newtv.setPadding(12, 3, 12, 3);
									newtv.setTextSize(12);
									newtv.setTextColor(getResources().getColor(basic.amaputil.R.color.white));
									newtv.setText(""+tasall[i]);
									llLabel.addView(newtv);
								}
							}
							
							sharetitle = jo.getString("name");
							// Share text is the name, four spaces, then the phone and address text
							// built above.
							sharetxt = sharetitle + "    " + ctxt;

						} catch (JSONException e) {
							e.printStackTrace();
						}
						PhoneUtils.closeLoading();
					}
				}).execute();
	}

	
	public void onClick(View v) {
		switch (v.getId()) {
		// 分享功能
		case R.id.btn_botton_menu_share:
			// Uses the share image path taken from the first picture, the name as title and the
			// text built in the detail callback.
			zShareUtil.showPopupWindow(this, findViewById(R.id.btn_botton_menu_share), SHAREPICpath,
					"" + sharetitle, sharetxt, "http://app.example/downapp.aspx?apptype=1&AppCode=61345");
			break;
		case R.id.btn_botton_menu_support:
		{
			boolean isdozhan = true;
			// 天验证排重
			String oldtimestr = PhoneUtils.sharepreDoget("zhan_time_r_"+params);
			if (StringHelper.isEmpty(oldtimestr)) {
				// The time is recorded before the request; the callback clears it again when the
				// server reports failure or the response cannot be parsed.
				PhoneUtils.sharepreDosave("zhan_time_r_"+params, "" + System.currentTimeMillis());
			} else {
				// 其他情况
				long oldtim = Long.parseLong(PhoneUtils.sharepreDoget("zhan_time_r_"+params));
				if (System.currentTimeMillis() - oldtim > 86400 * 1000) {
					// 可以操作
					// 更新操作时间
					PhoneUtils.sharepreDosave("zhan_time_r_"+params,
							"" + System.currentTimeMillis());
				} else {
					// 不可以操作
					isdozhan = false;
				}
			}
			if(isdozhan){
				Map<String, String> paramsmap = new HashMap<String, String>();
				paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
				paramsmap.put("id", params);
				// The resource type from the detail response, which tells the server which kind of
				// resource is praised; empty if the detail has not loaded.
				paramsmap.put("type", type);
				Log.e(type);
				new AsynPost(InitMainApplication.getValbyKey("serverpath") + "/app/resource/praise.do", paramsmap, 0,
						new CompleteFuncData() {
							@Override
							public void success(String result) {
								Log.e(result);
								JSONObject jobject;
								try {
									jobject = new JSONObject(result);
									if(jobject.getBoolean("success")){
										// 操作赞次数
										if (HelpUtils.isnotNull(cbzhan.getText())) {
											//设置增加1赞
											int allznow = OLDZCOUNT + 1;
											cbzhan.setText("赞(" + allznow + ")");
										}
										// The server's message is shown whether the praise
										// succeeded or not.
										PhoneUtils.alert(""+jobject.get("msg"));
									}else{
										// 未赞成功，不记这次的时间
										PhoneUtils.sharepreDosave("zhan_time_r_"+params, "");
										PhoneUtils.alert(""+jobject.get("msg"));
									}
								} catch (Exception e) {
									// 请求失败（"2"、"3"），不记这次的时间
									PhoneUtils.sharepreDosave("zhan_time_r_"+params, "");
									e.printStackTrace();
								}
                               
							}
						}).execute();
			}else{
				PhoneUtils.alert("亲,您今天已经赞过了哦!");
			}
		}
		break;
		case R.id.tv_resource_detail_phone:
			PhoneUtils.justCall(this, tvPhone.getText().toString().trim());
			break;
		case R.id.tv_resource_detail_address:
			// Does nothing until the detail request has stored resourceDetail.
			if(resourceDetail != null){
				if(!StringHelper.isEmpty(""+resourceDetail.get("y")) &&
						!StringHelper.isEmpty(""+resourceDetail.get("x"))){
					//start地图
					Bundle bundle = new Bundle();
					// endPoints is "y,x", e.g. y=28.7 and x=104.6 give "28.7,104.6".
					bundle.putString("endPoints", resourceDetail.get("y") + "," + resourceDetail.get("x"));
					PageHelper.startActivity(Resource_detail_Activity.this,new zNaviRouteActivity(), bundle);
				}else{
					ShowToast.showText("暂无详细位置信息!");
				}
			}
			break;
		case R.id.z_main_btn_top_menu:
			UIHelper.showPopupWindow(Resource_detail_Activity.this, findViewById(R.id.z_main_btn_top_menu));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 0把当前内容写进加载内容里面
	 */
	private void setDescHtml(){
		// Needs pageOfcontent set first; an empty value leaves the web view untouched.
		if (!StringHelper.isEmpty(pageOfcontent)) {
			if(wvDesc != null){
				WebViewHelper.setfromContent(wvDesc, pageOfcontent);
				wvDesc.setFocusable(false);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// 解决长度的问题！！！！！！
						WEBPAGEHEIGHT = 0;
					}
				}, 300);
			}
		}
	}

}
