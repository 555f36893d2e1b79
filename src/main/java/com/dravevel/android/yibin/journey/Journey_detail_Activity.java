/*
 * Shows one planned journey day by day, using the id, name, days and image extras that
 * SearchJourneyList puts in its bundle. doInit must run its steps in order: the day buttons and
 * the ViewPager pages (one ListView per day) are built before setNetData posts to lineDetail.do.
 * Only when the response arrives is the routes field filled from "journeyDays"; each day's list is
 * then filled on demand as its page is selected. Tapping a list row asks GetReourceData for that
 * resource's detail, and the reply comes back through handler, which opens zNaviRouteActivity with
 * the resource's coordinates.
 */
package com.dravevel.android.yibin.journey;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import basic.amaputil.zNaviRouteActivity;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.common.GetReourceData;
import com.dravevel.android.yibin.common.IPagerAdapter;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import z.com.basic.Log;
import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
import z.com.basic.StringHelper;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.SysUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.com.systemutils.Thread.SetImage;
import z.ui.extend.CenterRadioButton;

/**
 * 行程详情页面
 */
public class Journey_detail_Activity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener {
	// 行程天数
	private int days = 0;
	//当前选择的天数
	private int day;
	// 网络
	private HashMap<String, Object> listvaluesnet;
	// 天数选择滚动条
	private HorizontalScrollView hsv;
	private RadioGroup rgDays = null;
	/**
	 * Pixel width of each day button; addRadioButtons replaces this default from the screen width.
	 */
	private int width = 150;
	private String id;// 行程的ID
	private String name;// 行程名字
	private String image;// 封面

	// viewpager
	private ArrayList<View> views = null;
	private ArrayList<ListView> listViews = null;
	private ArrayList<RelativeLayout> relativeLayouts = null;
	private ViewPager mViewPager;
	private WindowManager wm;
	private ArrayList<CenterRadioButton> radioButtons = null;

	private ImageView ivIcon;
	/**
	 * 1-based day number of the last checked button; onCheckedChanged compares it with the new day
	 * to choose the scroll direction, and it starts at 0 so the first check scrolls forward.
	 */
	private int preDay = 0;


	/** 初始化路线集合数据 */
	private  ArrayList<HashMap<String, Object>> routes;
	private  RouteDListAdapter adapter;//路线列表adapter

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.detail_journey,true);
		doInit();
	}

	/**
	 * 页面初始化
	 */
	private void doInit() {
		try {
			// If "days" is missing or not an integer, the exception is caught and days stays 0, so
			// no pages or buttons are built.
			id = getIntent().getStringExtra("id");
			name = getIntent().getStringExtra("name");
			days = Integer.parseInt(getIntent().getStringExtra("days"));
			Log.e(days+"");
		} catch (Exception e) {
			Log.e("数值转换异常");
		}
		image=getIntent().getStringExtra("image");
		setZTitle(StringHelper.isEmpty(name)? "行程规划详情":name);
		ivIcon = (ImageView) findViewById(R.id.iv_detail_journey);
		// 设置图片
		SetImage.set2(
				ivIcon,
				InitMainApplication.getValbyKey("serverpath")
						+ image,
				10L);
		// initPageViews must run before setNetData, because the network callback calls
		// setListValue(0), which indexes listViews and resizes mViewPager.
		initTabOption();
		initPageViews();
		setNetData();
	}

	// 初始化每天的列表页面
	private void initPageViews() {
		mViewPager = (ViewPager) findViewById(R.id.vp_journey_detail);
		views = new ArrayList<View>();
		listViews = new ArrayList<ListView>();
		relativeLayouts = new ArrayList<RelativeLayout>();
		LayoutInflater inflater = getLayoutInflater();
		// Builds exactly days pages, so page index i lines up with routes index i and with the
		// button whose id is i+15132.
		for (int i = 0; i < days; i++) {
			 View view =
					 inflater.inflate(R.layout.recommend_list, null);
			ListView lv = (ListView) view.findViewById(R.id.recommend_activity_listview);
			lv.setOnItemClickListener(this);
			// The list is made non-focusable, and setListValue later sizes the pager to the full
			// list height.
			lv.setFocusable(false);
			RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.recommend_activity_listview_nolist_show_relativelayout);
			views.add(view);
			listViews.add(lv);
			relativeLayouts.add(rl);
		}
		mViewPager.setAdapter(new IPagerAdapter(views));
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new RecommendOnPageChangeListener());
	}

	/**
	 * 底部选择行程天数
	 */
	private void initTabOption() {
		hsv = (HorizontalScrollView) findViewById(R.id.scroll_yb_journey_s);
		rgDays = (RadioGroup) findViewById(R.id.rg_detail_journey_days);//底部的第几天
		rgDays.setOnCheckedChangeListener(this);
		addRadioButtons();
	}
	// 动态加载多个选择按钮
	private void addRadioButtons() {
		// With zero or one day, no buttons are created and radioButtons stays null.
		if (days == 0) return;
		if(days==1) return;
		try {
			wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
			// Up to three buttons share the screen width; with more, each takes a third and the
			// row scrolls. For example, a 1080 px screen gives 540 px each for 2 days and 360 px
			// each for 5 days.
			if (days <= 3) {
				width=wm.getDefaultDisplay().getWidth()/days;
			} else {
				width=wm.getDefaultDisplay().getWidth()/3;
			}
			radioButtons = new ArrayList<CenterRadioButton>();
			for (int i = 0; i < days; i++) {
				CenterRadioButton rb=new CenterRadioButton(this);
				rb.setOnClickListener(new MyOnClickListener(i));
				rb.setWidth(width);
				rb.setPadding(20, 20, 20, 20);
				// onCheckedChanged parses this "第N天" label back into the 1-based day number, so
				// the format must stay in step with it.
				rb.setText("第" + (i + 1) + "天");
				rb.setGravity(Gravity.CENTER);
				rb.setButtonDrawable(android.R.color.transparent);
				rb.setBackgroundResource(R.drawable.detail_spots_menu_changed);
				rb.setTextColor(getResources().getColor(i == 0 ? basic.amaputil.R.color.main : R.color.z_black));
				// This id offset is the same one onCheckedChanged uses to find each button and
				// recolour it.
				rb.setId(i+15132);
				if (i == 0) {
					rb.setChecked(true);
				}
				radioButtons.add(rb);
				rgDays.addView(rb);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 设置ListView的值
	 */
	private void setListValue(int day) {
		// Does nothing until routes has arrived, or when the day's "journeyResources" is not a
		// JSONArray; day is the 0-based page index.
		if(routes!=null && routes.get(day).get("journeyResources") instanceof JSONArray){
			ArrayList<HashMap<String, Object>> routesOfDay=
				JSONUtils.getListfromJsonStr(routes.get(day).get("journeyResources").toString());
			if (routesOfDay!=null) {
				// The adapter field is replaced on every call, so onItemClick always reads from
				// the most recently filled day.
				adapter = new RouteDListAdapter(this, routesOfDay);
				listViews.get(day).setAdapter(adapter);
				listViews.get(day).setDividerHeight(10);
				
				// The pager is sized to the list's total child height plus 10 px per row for the
				// dividers. For example, 3 rows of 100 px give 300 + 30 = 330.
				LISTHIGHT = PhoneUtils.getListViewHeightBasedOnChildren(listViews.get(day))
						+ (routesOfDay.size()*10);
				mViewPager.setLayoutParams(new LinearLayout.LayoutParams(SysUtils.getWindowwidth(), LISTHIGHT));
			}	
		}	
	}

	/**
	 * 获取网络数据
	 */
	private void setNetData() {
		// When HelpUtils.canDoning() is false, no loading dialog is shown and no request is made.
		if (!HelpUtils.canDoning())
			return;
		PhoneUtils.getLoading(this, 0, null, false).show();
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("id", id);
		new AsynPost(InitMainApplication.getValbyKey("serverpath")+"app/zxwapp/lineDetail.do",
				paramsmap, 1L, new CompleteFuncData() {
			@Override
			public void success(String result) {
				Log.e(result);
				listvaluesnet = JSONUtils
						.getObjfromJson(result);
				if (listvaluesnet != null) {
					// The cast assumes JSONUtils returns "journeyDays" as a list of maps, one per
					// day in page order.
					routes= (ArrayList<HashMap<String, Object>>) listvaluesnet.get("journeyDays");
						if(routes!=null && routes.size()!=0){
							setListValue(0);//默认显示第一条
						}else{
							ShowToast.showText("暂无行程详情信息");
						}
				}
				// The loading dialog is closed only inside success.
				PhoneUtils.closeLoading();
			}
		}).execute();
	}

	// ScrollBar选择单击事件
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Clicking a button moves the pager; the resulting onPageSelected then checks the
			// matching button and loads that day.
			mViewPager.setCurrentItem(index);
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		try{
			RadioButton button=(RadioButton) findViewById(checkedId);
			// Turns a label such as "第3天" into 3. If the new day is greater than preDay the row
			// scrolls right by a third of its width, otherwise left; for example, going from day 1
			// to day 3 scrolls right.
			String selectStr= button.getText().toString().replace("第", "").replace("天", "");
			if(!StringHelper.isEmpty(selectStr)){
				day= Integer.parseInt(selectStr);
				if (preDay<day) {
					hsv.scrollBy(hsv.getWidth()/3, 0);
					Log.e(hsv.getWidth()/3+"");
				} else {
					hsv.scrollBy(-hsv.getWidth()/3, 0);
					Log.e(hsv.getWidth()/3+"");
				}
			}
			preDay=day;
			//遍历所有选择按钮，变色
			if(days != 0){
				// Recolours every button, giving the main colour to the one with checkedId and
				// black to the rest.
				for (int i = 0; i < days; i++) {
					RadioButton rbColor=(RadioButton) findViewById(i+15132);
					if (checkedId == i+15132) {
						rbColor.setTextColor(getResources().getColor(basic.amaputil.R.color.main));
					}else {
						rbColor.setTextColor(getResources().getColor(R.color.z_black));
					}
				}
			}
		}catch (Exception e) {
		}
	}

	class RecommendOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			// Checking the button fires onCheckedChanged, which scrolls the row and recolours the
			// buttons; setListValue then fills that day's list.
			radioButtons.get(position).setChecked(true);
			setListValue(position);
		}
	}

	//线路列表点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter!=null) {
			final HashMap<String, Object> selectionMap =adapter.getItem(position);
			if (selectionMap!=null) {
				final String dataid;
				// A missing dataid counts as "0", and "0" starts no detail request.
				if (HelpUtils.isnotNull(selectionMap.get("dataid"))) {
					dataid=selectionMap.get("dataid").toString();
				}else{
					dataid="0";
				}
				if (!dataid.equals("0")) {
					PhoneUtils.getLoading(this,0,null).show();
					// The result arrives asynchronously in handler.
					GetReourceData.getResourceDetail(dataid,handler);
				}
			}
		}
	}

	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Only this what code is handled; all other messages go straight to super.
				case 10106:
					try{
						Map<String, Object> selectionMap=(Map<String, Object>) msg.obj;
						// Navigation needs both "x" and "y". The end point is written as "y,x";
						// for example, y=28.7 and x=104.6 give "28.7,104.6".
						if (selectionMap==null||selectionMap.size()==0||!HelpUtils.isnotNull
								(selectionMap.get("y"))||!HelpUtils.isnotNull(selectionMap.get("x"))) {
							ShowToast.showText("景区地址信息获取失败，请稍后再试");
						}else{
							//跳转到导航
							Bundle bundle = new Bundle();
							bundle.putString("endPoints", selectionMap.get("y") + "," + selectionMap.get("x"));
							PageHelper.startActivity(Journey_detail_Activity.this, new zNaviRouteActivity(),bundle);
						}
					}catch(Exception e){
					}
					break;
			}
			super.handleMessage(msg);
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.z_main_btn_top_menu:
			UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
			break;
		default:
			break;
		}
	}


	int LISTHIGHT = 200;
	/**
	 * Set after the page is built; LISTHIGHT holds the pager height computed in setListValue.
	 */
	int LISTHEIGHT = 110;
}
