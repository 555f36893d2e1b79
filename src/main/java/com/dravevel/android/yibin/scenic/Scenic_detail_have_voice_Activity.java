/*
 * Shows one scenic-spot detail screen: a picture header, phone and address labels, a two-tab pager
 * for the description and nearby recommendations, an audio guide player, and share, praise and
 * navigation actions. onCreate runs doInit, which binds the views, builds the header from pictures
 * left in the application's temp map and posts the detail request; that callback fills the labels,
 * counters, tags and description web page. Picking a tab, or swiping, which checks the matching
 * radio button, resizes the pager, and the first pick of the nearby tab loads that list once.
 * Tapping a nearby item passes its id and pictures to the next page through the bundle and temp
 * map, and pauses audio that onResume later restarts.
 */
package com.dravevel.android.yibin.scenic;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import basic.amaputil.zNaviRouteActivity;

import cn.sharesdk.onekeyshare.zShareUtil;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.common.IPagerAdapter;
import com.dravevel.android.yibin.common.Player;
import com.dravevel.android.yibin.common.UIHelper;
import com.dravevel.android.yibin.resource.Resource_detail_Activity;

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
import z.com.systemutils.NodataListClickfun;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.PicsandcirclePageView;
import z.com.systemutils.SysUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.com.systemutils.Thread.SetImage;
import z.com.systemutils.ViewpageLookfunClickinterface;
import z.ui.extend.CenterButton;
import z.ui.extend.NoScrollDisabledListView;

/**     
 * Description: 有语音的景区详情页
 *      
 */
public class Scenic_detail_have_voice_Activity extends BaseActivity
											implements RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener{
	
	/**
	 * Divider shown next to the voice bar; doInit hides both together when there is no audio path.
	 */
	private View line = null;
	/**
	 * Fully qualified class name, used as this screen's key for the socket counter and the
	 * application's current-activity marker.
	 */
	private String AID = Scenic_detail_have_voice_Activity.class.getName();
	private ViewPager vpContent;
	private RadioGroup rgTab;
	private ImageButton ibPlay;
	private ConnectivityManager connManager;
	private PicsandcirclePageView ppvImages = null;
	private LinearLayout llLabel = null;
	private TextView tvPhone = null;
	private TextView tvAddr = null;
	String sharetitle = "";
	String sharetxt = "";
	
	CenterButton cbzhan = null;
	CenterButton cblook = null;
	
	Context pagecontext;
	
	/**
	 * Praise count parsed from the detail response; a successful praise shows this value plus one,
	 * not a fresh count from the server.
	 */
	int OLDZCOUNT = 0;
	
	GestureDetector gestureDetector = null;
	
	private static final int PROCESSING = 1;		// 播放中
	private static final int FAILURE = -1;			// 播放失败
	
	private TextView tvMusicTime;
	private TextView tvMusicCurrent;
	private TextView tvVoiceName;
	private SeekBar musicProgress;
	
	private Player player;							// 音频播放类
	private boolean voicePausedForPage = false;		// onItemClick paused the playing voice
	private String voiceUrl;						// 音频播放路径
	private ArrayList<HashMap<String, Object>> listItem;
	private LinearLayout llVoice = null;
	private static String activityname = "资源页面";
	/**
	 * Resource id taken from the intent; it is sent as "id" in every request here and is appended
	 * to the per-resource praise timestamp key.
	 */
	private String  params = "";
	private Map<String,Object> scenicDetail;		// 景区详情数据
	
	private NoScrollDisabledListView lvNear;
	
	private ImageView imageView;		// 动画图片
	private int offset = 0;				// 动画图片偏移量
	private int bmpW;					// 动画图片宽度
	private int currIndex = 0;			// 当前页卡编号
	
	/**
	 * Pager height for the description tab; it starts at 120 and setDescHtml replaces it once the
	 * web content has been measured.
	 */
	int WEBPAGEHEIGHT = 120;
	
	/**
	 * Pager height for the nearby tab; setListNears sets it to 720 for an empty or unreadable
	 * result, otherwise to the measured list height.
	 */
	int LISTHIGHT = 200;
		
	private WebView wvDesc;				// 网页需要显示的东西
	
	/**
	 * Becomes nonzero after the first setDescHtml call, so the description HTML is wrapped and
	 * loaded only once.
	 */
	int DOHTML = 0;
	
	/**
	 * Becomes nonzero as soon as the nearby request is sent, so later tab switches never send it
	 * again.
	 */
	int DOList = 0;
	
	Resource_detail_Activity_adapter adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.detail_scenic_have_voice,false);
		// Must run before doInit, which sends params as the resource id.
		params = PhoneUtils.getIntentParams(getIntent());
		
		connManager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		doInit();
		
		
		// Places the tab cursor image after doInit has bound the views.
		InitImageView();
		pagecontext = this;
	}

	

	
	protected void onResume() {
		super.onResume();
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		// Marks this screen as the running activity in the application's shared state.
		InitMainApplication.nowactivity = AID;
		// Playback resumes only for audio that onItemClick paused before opening another page, not
		// for audio the user paused.
		if(null != player && voicePausedForPage)
		{
			voicePausedForPage = false;
			player.play();
			ibPlay.setImageResource(R.drawable.voice_pause_green);
		}
	}



	protected void onPause() {
		super.onPause();
		
	}
	

	protected void onDestroy() {
		super.onDestroy();
		if(null != player)
		{
			// Stops playback and drops the player so audio does not outlive the screen.
			player.stop();
			player = null;
		}
	}
	
	public void doInit()
	{
		connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		
		line = findViewById(R.id.include_scenice_line);
		llVoice = (LinearLayout) findViewById(R.id.ll_scenice_voice);
		
		tvMusicCurrent = (TextView) findViewById(R.id.tv_scenice_voice_currenttime);
		musicProgress = (SeekBar) findViewById(R.id.music_progress);
		ibPlay = (ImageButton) findViewById(R.id.ib_scenice_start_voice);
		voiceUrl = getIntent().getStringExtra("voiceUrl");
		// Only the literal string "null" or an empty string hides the voice bar; any other value
		// leaves it visible.
		if("null".equals(voiceUrl) || "".equals(voiceUrl))
		{
			llVoice.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		tvMusicTime = (TextView) findViewById(R.id.tv_scenice_voice_time);
		tvVoiceName = (TextView) findViewById(R.id.tv_scenice_voice_name);
		
		vpContent = (ViewPager) findViewById(R.id.vp_scenic_detail_have_voice);
		rgTab = (RadioGroup) findViewById(R.id.rg_detail_scenic_have_voice);
		rgTab.setOnCheckedChangeListener(this);
		ArrayList<View> views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		
		// The inflation order fixes the page indices: index 0 is the description page, index 1 the
		// nearby list, which onPageSelected and onCheckedChanged rely on.
		View view1 = inflater.inflate(R.layout.description_activity,null);	// 景区介绍
		wvDesc = (WebView) view1.findViewById(R.id.wv_desc_html_page);
		ImageView totop = (ImageView) view1.findViewById(R.id.iv_article_totop);
		totop.setVisibility(View.GONE);
		
		View view2 = inflater.inflate(R.layout.recommend_list,null);	// 周边推荐
		lvNear = (NoScrollDisabledListView) view2.findViewById(R.id.recommend_activity_listview);
		lvNear.setOnItemClickListener(this);
		
		
		views.add(view1);
		views.add(view2);
		
		vpContent.setAdapter(new IPagerAdapter(views));
		vpContent.setCurrentItem(0);
		vpContent.setOnPageChangeListener(new ScenicOnPageChangeListener());
		
		ppvImages = (PicsandcirclePageView) findViewById(R.id.ppv_detail_scenic_have_voice);
		llLabel = (LinearLayout) findViewById(R.id.ll_detail_scenic_label_have_voice);
		tvPhone = (TextView) findViewById(R.id.tv_detail_scenic_phone_have_voice);
		tvAddr = (TextView) findViewById(R.id.tv_detail_scenic_address_have_voice);
		cbzhan = (CenterButton) findViewById(R.id.btn_botton_menu_support);
		cblook = (CenterButton) findViewById(R.id.btn_botton_menu_look);
		PhoneUtils.getLoading(this, 0, null, true).show();
		
		
		
		String[] imagess = {};
		//多张图片查看
		final List<String> listtolook = new ArrayList<String>();
		// The picture JSON is left in the temp map by the page that opened this one, for example
		// onItemClick below.
		String picsall = (String) InitMainApplication.getTmpMap("yb_picsdata");
		if(!(picsall==null||picsall.equals("")))
		{
			try {
				JSONArray ja = new JSONArray(picsall);
				if(ja.length()>0)
				{
					imagess = new String[ja.length()];
					String[] imagessbig = new String[ja.length()];
					for(int i = 0 ;i < ja.length();i++)
					{
						JSONObject jsonobj = new JSONObject(ja.get(i).toString());
						// Each entry's backslashes become slashes before the server path is
						// prefixed, so "a\b.jpg" turns into serverpath + "a/b.jpg".
						imagess[i] = InitMainApplication.getValbyKey("serverpath")+jsonobj.get("smallUrl").toString().replace("\\", "/");
						imagessbig[i] = InitMainApplication.getValbyKey("serverpath")+jsonobj.get("url").toString().replace("\\", "/");
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// With no usable pictures the header falls back to a single default logo, so at least one
		// path always follows.
		if(imagess.length<=0)
		{
			imagess = new String[1];
			imagess[0] = InitMainApplication.getValbyKey("serverpath")+InitMainApplication.getTmpMap("yb_picsdatadefault");
		}
		
		final ImageView ivtophead = (ImageView) findViewById(R.id.ppv_detail_scenic_imageview_have_voice);
		// Several pictures get the swiping page view, whose tap opens the multi-picture viewer on
		// listtolook; that list is filled later from the detail response.
		if(imagess!=null&&imagess.length>1)
		{
			PhoneUtils.setImagesPageView(ppvImages, imagess, false, true,0,0,0,0,10,0,new ViewpageLookfunClickinterface() {
				
				@Override
				public void returnclick(int position) {
					if(HelpUtils.cansinglefun())
					{
						ZHandler handler = new ZHandler(new LookMulPicsdeleteListener(){
							@Override
							public void lookdeleteMulpicsuccess() {
								// 成功...
							}
						});
						PhoneUtils.openOfLookMulpics(Scenic_detail_have_voice_Activity.this, listtolook, handler, false,true,true,4,position);
					}
				}
			},HelpUtils.getIntOnlyOne());
		}
		else
		{
			ppvImages.setVisibility(View.GONE);
			ivtophead.setVisibility(View.VISIBLE);
			if(imagess!=null&&imagess.length==0)
			{
				ivtophead.setBackgroundResource(InitMainApplication.getDefaultofpic());//默认图片
			}
			else if(imagess!=null&&imagess.length==1)
			{
				// A single picture goes to the plain ImageView instead of the page view.
				SetImage.set2(ivtophead, imagess[0],13L);
			}
		}
		if(imagess.length>0)
		{
			final String imagepath=imagess[0];
			// The share image path is derived from the first picture three seconds later; until
			// then SHAREPICpath stays null.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					SHAREPICpath = HelpUtils.getPicpathFromUrl(imagepath);
				}
			}, 3000);
		}
		
		//获取景区详情数据
		Map<String,String> paramsmap = new HashMap<String,String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("id", params);
		new AsynPost(InitMainApplication.getValbyKey("serverpath")+"/app/resource/resoureDetail.do", paramsmap, 0, new CompleteFuncData() {
			@Override
			public void success(String result) {
				Log.e(result);
				try {
					JSONObject jo = new JSONObject(result);
					// Keeps the whole response as a map so the address click can later read its
					// "x" and "y" coordinates.
					scenicDetail = JSONUtils.getObjfromJson(result);
					// getString throws for a missing key, which jumps to the catch and skips every
					// later field; the loading dialog still closes because closeLoading sits
					// outside the try.
					if(!StringHelper.isEmpty(jo.getString("pics")))
					{
						String picsurls = jo.get("pics").toString();
						try {
							JSONArray ja = new JSONArray(picsurls);
							if(ja.length()>0)
							{
								for(int i = 0 ;i < ja.length();i++)
								{
									JSONObject jsonobj = new JSONObject(ja.get(i).toString());
									listtolook.add(InitMainApplication.getValbyKey("serverpath")+jsonobj.get("url").toString().replace("\\", "/"));
								}
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					String ctxt = "";
					if(!StringHelper.isEmpty(jo.getString("phone")))
					{
						tvPhone.setText(""+jo.get("phone"));
						// ctxt collects the phone and address text that later forms the share
						// message.
						ctxt = "电话:" + jo.get("phone")+"    ";
						tvPhone.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								PhoneUtils.justCall(Scenic_detail_have_voice_Activity.this, tvPhone.getText().toString().trim());
							}
						});
					}
					else
					{
						tvPhone.setText("暂无电话");
					}
					if(!StringHelper.isEmpty(jo.getString("address")))
					{
						tvAddr.setText(""+jo.get("address"));
						ctxt+="地址:"+jo.get("address")+"   ";
					}
					else
					{
						tvAddr.setText("地址：暂无");
					}
					if(!StringHelper.isEmpty(jo.getString("name")))
					{
						setZTitle(""+jo.get("name"));
						tvVoiceName.setText(jo.get("name")+"语音解说");
					}
					String decorations = "暂无更多详情";
					if(!StringHelper.isEmpty(jo.getString("info")))
					{
						decorations = ""+jo.get("info");
					}
					// The description defaults to a placeholder sentence so the web page is never
					// left blank.
					pageOfcontent = decorations;
					setDescHtml();
					
					String loocount = "0";
					String zcount = "0";
					if(HelpUtils.isnotNull(jo.get("views")))
					{
						loocount = ""+jo.get("views");
					}
					if(HelpUtils.isnotNull(jo.get("praise")))
					{
						zcount = ""+jo.get("praise");
					}
					cblook.setText("查看("+loocount+")");
					cbzhan.setText("赞("+zcount+")");
					
					// The praise value must be numeric text here; a non-numeric value throws
					// NumberFormatException, which this catch does not handle.
					OLDZCOUNT = Integer.parseInt(zcount);
					
					if(HelpUtils.isnotNull(jo.get("tags")))
					{
						llLabel.setVisibility(View.VISIBLE);
						llLabel.removeAllViews();
						// Tags arrive as one comma-separated string; "park,lake" gives two rounded
						// labels, "park" and "lake".
						String[] tasall = jo.get("tags").toString().split(",");
						int alllcount = 1;
						if(tasall.length>0)
						{
							alllcount = tasall.length;
						}
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
				                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.setMargins(8,0, 0, 8);
						for(int i = 0 ; i < alllcount;i++)
						{
							TextView newtv = new TextView(InitMainApplication.RUNNINGContext);
							newtv.setBackgroundResource(R.drawable.fround_rect);
							newtv.setLayoutParams(lp);
							newtv.setGravity(Gravity.CENTER);
							newtv.setPadding(12, 3, 12, 3);
							newtv.setTextSize(12);
							newtv.setTextColor(getResources().getColor(basic.amaputil.R.color.white));
							newtv.setText(tasall[i]+"");
							llLabel.addView(newtv);
						}
					}
					
					// 分享准备
					sharetitle = jo.getString("name");
					// The share text is the name followed by the phone and address parts, for
					// example "Name    电话:123    地址:Road   ".
					sharetxt = sharetitle+"    "+ctxt;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				PhoneUtils.closeLoading();
				
			}
		}).execute();
	}
	
	private void InitImageView()
	{
		imageView = (ImageView) findViewById(R.id.iv_detail_scenic_cursor_have_voice);
		// The cursor bitmap is decoded only to read its width.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a290).getWidth();// 获取图片宽度
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenW = metrics.widthPixels;// 获取分辨率宽度
		// Centres the cursor under the first of two tabs; on a 720 px screen with a 200 px bitmap
		// the offset is (360 - 200) / 2 = 80.
		offset = (screenW/2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}
	String SHAREPICpath = null;
	
	public void onClick(View v)
	{
		
		switch(v.getId())
		{
			case R.id.btn_botton_menu_share:
			{
				zShareUtil.showPopupWindow(Scenic_detail_have_voice_Activity.this, findViewById(R.id.btn_botton_menu_share), SHAREPICpath, sharetitle+"",sharetxt, "http://downloads.example/downapp.aspx?apptype=1&AppCode=61345");
			}break;
			case R.id.btn_botton_menu_support:
			{
				boolean isdozhan = true;
				
				// 每个资源一天只能赞一次
				if(StringHelper.isEmpty(PhoneUtils.sharepreDoget("zhan_time"+params)))
				{
					// The timestamp is saved before the request runs; a failed or rejected praise
					// clears it again.
					PhoneUtils.sharepreDosave("zhan_time"+params, System.currentTimeMillis()+"");
				}
				else
				{
					long oldtim = Long.parseLong(PhoneUtils.sharepreDoget("zhan_time"+params));
					// The window is 86,400,000 ms; a timestamp saved at 9:00 blocks a second
					// praise until 9:00 the next day, after which the time is renewed.
					if(System.currentTimeMillis()-oldtim>(1*24*60*60*1000))
					{
						PhoneUtils.sharepreDosave("zhan_time"+params, System.currentTimeMillis()+"");
					}
					else
					{
						isdozhan = false;
					}
				}
				if(isdozhan)
				{
					Map<String,String> paramsmap = new HashMap<String,String>();
					paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
					paramsmap.put("id", params);
					paramsmap.put("type", "scenery");
					new AsynPost(InitMainApplication.getValbyKey("serverpath")+"/app/resource/praise.do", paramsmap, 0, new CompleteFuncData() {
						@Override
						public void success(String result) {
							Log.e(result);
							try {
								JSONObject jobject = new JSONObject(result);
								if(jobject.getBoolean("success")==true)
								{
									//成功后点赞数+1
									if(HelpUtils.isnotNull(cbzhan.getText()))
									{
										// Adds one to the count read at load time, so the label
										// shows OLDZCOUNT + 1 however many praises succeed.
										int allznow = OLDZCOUNT+1;
										cbzhan.setText("赞("+allznow+")");
									}
									PhoneUtils.alert(jobject.get("msg")+"");
								}
								else
								{
									// 未赞成功，不记这次的时间
									PhoneUtils.sharepreDosave("zhan_time"+params, "");
									PhoneUtils.alert(jobject.get("msg")+"");
								}
							} 
							catch (Exception e) {
								// 请求失败（"2"、"3"），不记这次的时间
								PhoneUtils.sharepreDosave("zhan_time"+params, "");
								e.printStackTrace();
							}
						}
					}).execute();
				}
				else
				{
					PhoneUtils.alert("亲,您今天已经赞过了哦!");
				}
			}break;
			case R.id.tv_detail_scenic_phone_have_voice:
			{
				PhoneUtils.justCall(Scenic_detail_have_voice_Activity.this, tvPhone.getText().toString().trim());
			}break;
			case R.id.tv_detail_scenic_address_have_voice:
			{
				if(scenicDetail != null)
				{
					if(!StringHelper.isEmpty(""+scenicDetail.get("y")) && !StringHelper.isEmpty(""+scenicDetail.get("x")))
					{
						Bundle bundle = new Bundle();
						// Navigation expects the end point as "y,x", with y first.
						bundle.putString("endPoints", scenicDetail.get("y") + "," + scenicDetail.get("x"));
						PageHelper.startActivity(this, new zNaviRouteActivity(), bundle);
					}
					else
					{
						ShowToast.showText("暂无景区详细位置信息!");
					}
				}
				
			}break;
			case R.id.ib_scenice_start_voice:
			{
				// The first tap builds the player and loads the stream off the UI thread; later
				// taps only toggle pause and play by checking whether it is playing.
				if(null == player)
				{
					// The player is given the seek bar and current-time label so it can drive them
					// itself.
					player = new Player(musicProgress, tvMusicCurrent);
					musicProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
					new Thread(new Runnable()
					{
						public void run()
						{
							player.playUrl(InitMainApplication.getValbyKey("serverpath")+voiceUrl);
						}
					}).start();
					ibPlay.setImageResource(R.drawable.voice_pause_green);
				}
				else if(null != player && player.mediaPlayer.isPlaying())
				{
					player.pause();
					ibPlay.setImageResource(R.drawable.voice_play_green);
				}
				else
				{
					player.play();
					ibPlay.setImageResource(R.drawable.voice_pause_green);
				}
			}break;
			case R.id.z_main_btn_top_menu:
			{
				UIHelper.showPopupWindow(Scenic_detail_have_voice_Activity.this,findViewById(R.id.z_main_btn_top_menu));
			}break;
		}
	}
	
	// 将int 值 转化成 String（0:00）
	public String getTimeFromInt(int time)
	{
		String s;
		if(time <= 0)
		{
			s = "0:00";
			return s;
		}
		// Converts milliseconds to m:ss with minutes uncapped: 125,000 ms gives "2:05" and
		// 3,900,000 ms gives "65:00".
		int minutes = time/1000/60;
		int seconds = time/1000%60;
		String f = String.valueOf(minutes);
		String s1 = "";
		if(seconds >= 10)
		{
			s1 = String.valueOf(seconds);
		}
		else
			s1 = "0" + String.valueOf(seconds);
		s = f + ":" + s1;
		return s;
	}
	
	class ScenicOnPageChangeListener implements ViewPager.OnPageChangeListener
	{
		// 代表动画图片偏移量总和
		int one = bmpW + 2*offset;
		int two = one*2;
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Checking the radio button fires onCheckedChanged, which sizes the pager for the new
			// page.
			switch(position)
			{
				case 0:													 
					rgTab.check(R.id.rb_detail_scenic_description_have_voice);// 详情
				break;
				case 1:
					rgTab.check(R.id.rb_detail_scenic_near_have_voice);		// 周边推荐
				break;
			}
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The pager is first collapsed to 0 by 0 and then given the height of the chosen tab.
		vpContent.setLayoutParams(new LinearLayout.LayoutParams(0, 0));//先让页 隐藏
		switch(checkedId)
		{
			case R.id.rb_detail_scenic_description_have_voice:
			{
				vpContent.setCurrentItem(0,true);
				vpContent.setLayoutParams(new LinearLayout.LayoutParams(SysUtils.getWindowwidth(), WEBPAGEHEIGHT));//网页高度
			}break;
			case R.id.rb_detail_scenic_near_have_voice:
			{
				vpContent.setCurrentItem(1,true);
				// On the first visit listItem is still null, so the pager stays collapsed until
				// setListNears sizes it when its response arrives.
				if(listItem == null)
				{
					//第一次加载数据...
					setListNears();
				}
				else
				{
					vpContent.setLayoutParams(new LinearLayout.LayoutParams(SysUtils.getWindowwidth(), LISTHIGHT));//LIST高度
				}
				
			}break;
		}
	}
	String pageOfcontent = null;
	private void setDescHtml() {
		if(DOHTML == 0)//只让加载html一次
		{
			if(!StringHelper.isEmpty(pageOfcontent)&&wvDesc!=null)
			{
				// Wraps the text in a padded div before loading it into the web view.
				pageOfcontent = "<div style=\"padding:5px;\">"+pageOfcontent+"</div>";
				WebViewHelper.setfromContent(wvDesc, pageOfcontent);
				wvDesc.setFocusable(false);
				//让高度变化...
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// Height is content height times scale plus 70 dp; content 500 at scale
						// 2.0 plus 140 px (70 dp at density 2) gives 1140 px.
						WEBPAGEHEIGHT = (int) (wvDesc.getContentHeight()*wvDesc.getScale()+PhoneUtils.dip2px(Scenic_detail_have_voice_Activity.this,70));
						vpContent.setLayoutParams(new LinearLayout.LayoutParams(SysUtils.getWindowwidth(), WEBPAGEHEIGHT));//网页高度
						wvDesc.setLayoutParams(new FrameLayout.LayoutParams(SysUtils.getWindowwidth(), WEBPAGEHEIGHT));//网页高度
					}
				}, 200);
			}
			DOHTML++;
		}
	}
	
	private void setListNears() 
	{//加载数据...
		if(DOList==0)
		{
			Map<String,String> paramsmap = new HashMap<String,String>();
			paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
			paramsmap.put("id", params);
			// Asks the server for at most three nearby resources of type "scenery".
			paramsmap.put("count", "3");
			paramsmap.put("type", "scenery");
			PhoneUtils.getLoading(this, 0, null, true).show();
			new AsynPost(InitMainApplication.getValbyKey("serverpath")+"/app/resource/resoureNearList.do", paramsmap,5, new CompleteFuncData() {
				@Override
				public void success(String result) {
					Log.e(result);
					try {
						// Sets a shared flag in the application's static map before the response
						// is parsed.
						InitMainApplication.STATICMAP.put("IS_LOADFIRST_OFPAGE_DATAS", true);
						JSONObject jo = new JSONObject(result);
						// The cast requires "total" to be a JSON integer; a total of 0 shows the
						// empty-list view with a fixed 720 px page.
						final int allcount = (Integer) jo.get("total");
						if(allcount==0)
						{
							lvNear.setVisibility(View.GONE);
							RelativeLayout rl = (RelativeLayout) findViewById(R.id.recommend_activity_listview_nolist_show_relativelayout);
							rl.setVisibility(View.VISIBLE);
							new NodataListClickfun(rl, null);
							LISTHIGHT = 720;
							vpContent.setLayoutParams(new LinearLayout.LayoutParams(SysUtils.getWindowwidth(), LISTHIGHT));//LIST高度
						}
						else
						{
							// A first height of 360 px per row lets the rows lay out so the real
							// height can be measured two lines below.
							lvNear.setLayoutParams(new LinearLayout.LayoutParams(SysUtils.getWindowwidth(), allcount*360));//LIST高度
							listItem = JSONUtils.getListfromJsonStr(jo.get("rows")+"");
							
							adapter = new Resource_detail_Activity_adapter(Scenic_detail_have_voice_Activity.this,listItem);
							lvNear.setAdapter(adapter);
							lvNear.setFocusable(false);
							// The final height is the summed child heights plus 60 dp, and is
							// applied to both the pager and the list.
							LISTHIGHT = PhoneUtils.getListViewHeightBasedOnChildren(lvNear)+PhoneUtils.dip2px(Scenic_detail_have_voice_Activity.this,60);
							vpContent.setLayoutParams(new LinearLayout.LayoutParams(SysUtils.getWindowwidth(), LISTHIGHT));//LIST高度
							lvNear.setLayoutParams(new LinearLayout.LayoutParams(SysUtils.getWindowwidth(), LISTHIGHT));//LIST高度
							
						}
						
						
					} catch (JSONException e) 
					{
						lvNear.setVisibility(View.GONE);
						RelativeLayout rl = (RelativeLayout) findViewById(R.id.recommend_activity_listview_nolist_show_relativelayout);
						rl.setVisibility(View.VISIBLE);
						new NodataListClickfun(rl, null);
						// A response that cannot be parsed falls back to the same empty view and
						// 720 px height as a zero total.
						LISTHIGHT = 720;
						vpContent.setLayoutParams(new LinearLayout.LayoutParams(SysUtils.getWindowwidth(), LISTHIGHT));//LIST高度
						e.printStackTrace();
					}
					PhoneUtils.closeLoading();
				}
			}).execute();
			// The counter increases right after the request is sent, not when it succeeds, so a
			// failed load is not retried.
			DOList++;
		}
		
	}
	
	//seekBar拖动控制
	class SeekBarChangeEvent implements  SeekBar.OnSeekBarChangeListener{
		
		int progress;
		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean fromUser) {
			// Maps the bar position to milliseconds: position 50 of 100 on a 200,000 ms track
			// gives 100,000 ms.
			this.progress = progress * player.mediaPlayer.getDuration()
					/ seekBar.getMax();
			// The total-duration label is refreshed on every progress change.
			tvMusicTime.setText(getTimeFromInt(player.mediaPlayer.getDuration()));
		}

		
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		
		public void onStopTrackingTouch(SeekBar seekBar) {
			
			// Seeks only when the drag ends, using the last position that onProgressChanged saved.
			player.mediaPlayer.seekTo(progress);
		}

	}

	
	/**     
	 * Description: 选中ListView的子项
	 * @param parent
	 * @param view
	 * @param position
	 * @param id     
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
		if(adapter != null)
		{
			HashMap<String, Object> item = adapter.getItem(position);
			Bundle bundle = new Bundle();
			String skipValue = "" + item.get("id");
			String picsall  = ""+item.get("pics");
			bundle.putSerializable("params", skipValue);
			// The next page reads its header pictures and default logo from the temp map, not from
			// the bundle.
			InitMainApplication.setTmpMap("yb_picsdata", picsall);
			InitMainApplication.setTmpMap("yb_picsdatadefault",StringHelper.isEmpty((String) item.get("logosmall"))?"":(item.get("logosmall").toString()));
			
			// Scenic items reopen this screen with their audio path; every other type opens the
			// generic resource page along with its type.
			if(item.get("type").toString().equals("scenery"))
			{
				bundle.putString("voiceUrl", "" + item.get("path"));
				PageHelper.startActivity(this, new Scenic_detail_have_voice_Activity(), bundle);
			}
			else
			{
				InitMainApplication.setTmpMap("resource_type", ""+item.get("type"));//保存类型
				PageHelper.startActivity(this, new Resource_detail_Activity(), bundle);
			}
			
			// 进入新页面时，判断音乐播放器是否为null，若不为null，则点击时一定为暂停状态
			if(player!=null)
			{
				// Records whether audio was actually playing so onResume restarts only that case.
				voicePausedForPage = player.mediaPlayer.isPlaying();
				player.pause();
				ibPlay.setImageResource(R.drawable.voice_play_green);
			}
		}
	}

	

}
