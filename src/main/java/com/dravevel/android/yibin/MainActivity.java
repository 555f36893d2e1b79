/*
 * Home screen of the app. onCreate sets app-wide defaults, loads the layout and the intent params,
 * then doInit builds the header. The header has an image banner from the "yb_headpics" entry of
 * STATICMAP and a weather box from the first "sysData" entry, and the menu tiles slide in with an
 * animation. onClick routes each tile id to an activity, passing a "params" value in a Bundle
 * where the target needs one. onResume records this screen's AID as the current activity in
 * InitMainApplication. The two static helpers turn a resource name into its R.id or R.drawable
 * value through reflection.
 */
package com.dravevel.android.yibin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.around.Around_Activity;
import com.dravevel.android.yibin.article.Article_Activity;
import com.dravevel.android.yibin.common.UIHelper;
import com.dravevel.android.yibin.description.Description_Activity;
import com.dravevel.android.yibin.news.News_Activity;
import com.dravevel.android.yibin.resource.Resource_Activity;
import com.dravevel.android.yibin.scenic.Scenic_Activity;
import com.dravevel.android.yibin.weather.Weather_Activity;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import z.com.basic.PageHelper;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpAnimationUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.PicsandcirclePageView;
import z.com.systemutils.ViewpageLookfunClickinterface;

/**
 * 主页
 *
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	
    private LinearLayout llScenery, llFood, llHotel, llShopping,
            llPlay, llShare, llNews, llDesc, llWeather;
    /**
     * Key used in onResume, both to clear socket counts and as the app-wide current-activity
     * marker.
     */
    private String AID="com.dravevel.android.yibin.MainActivity";
    private static String activityname="MainActivity主页";
    /**
     * Static, so the last intent's params are shared by every instance of this activity.
     */
    private static String params="";
	private PicsandcirclePageView siTopImages;
	private Bundle bundle;
	/**
	 * Reused by each click that builds a Bundle, so it always holds the most recent one.
	 */
	View viewparent = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passes app-wide resources to PhoneUtils before the layout is set, so the setup in doInit
		// can use them.
		PhoneUtils.InitApplication(R.drawable.icon, R.drawable.tip_no_data_pic, -14851376, R.layout.tip_no_data);
		setContent(basic.amaputil.R.layout.activity_main, 2, 1, true);
		selectBackground=com.example.zkuangjia.R.drawable.back_button_selected;
		// Stored in the static params field, so it outlives this instance.
		params=PhoneUtils.getIntentParams(getIntent());
		// doInit runs before the tile lookups below; it finds its own views by id, so it does not
		// depend on those fields.
		doInit();
		llScenery = (LinearLayout) this.findViewById(R.id.ll_menu_spots);
		llFood = (LinearLayout) this.findViewById(R.id.ll_menu_food);
		llDesc = (LinearLayout) this.findViewById(R.id.ll_menu_desc);
		llNews = (LinearLayout) this.findViewById(R.id.ll_menu_news);
		llHotel = (LinearLayout) this.findViewById(R.id.ll_menu_stay);
		llShopping = (LinearLayout) this.findViewById(R.id.ll_menu_shopping);
		llPlay = (LinearLayout) this.findViewById(R.id.ll_menu_play);
		llShare = (LinearLayout) this.findViewById(R.id.ll_menu_strategy);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));//携带AID注销内存引用
		// A static field shared app-wide; TabMainActivity writes its own AID to it in the same
		// way.
		InitMainApplication.nowactivity=AID;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void doInit() {
		hideBack();
		setMenuIcon(0);
		setZTitle(basic.amaputil.R.string.app_name);
		llWeather = (LinearLayout) findViewById(R.id.ll_main_weather);
		siTopImages = (PicsandcirclePageView) findViewById(R.id.si_main);
		String[] imagess=null;
		// The value is a comma-separated list of relative image paths. Each path gets the
		// "serverpath" value put in front: with serverpath S, "a.jpg,b.jpg" becomes S+"a.jpg" and
		// S+"b.jpg". When the key is missing, imagess stays null and is passed on as null.
		Object obj=InitMainApplication.STATICMAP.get("yb_headpics");
		if(obj!=null){
			String picurls=(String) obj;
			int lengths=(picurls).split(",").length;
			if(lengths==0)lengths=1;
			String[] ss=new String[lengths];
			imagess=((String) obj).split(",");
			// The loop bound comes from ss, which exists only to carry the split count.
			for (int i = 0; i < ss.length; i++) {
				imagess[i]=InitMainApplication.getValbyKey("serverpath")+imagess[i];
			}
		}
		PhoneUtils.setImagesPageView(siTopImages,imagess,true,true,R.drawable.z_gray,R.drawable.main,6,6,20,1,new ViewpageLookfunClickinterface() {
			
			@Override
			public void returnclick(int point) {
				// Any banner image opens Description_Activity with the same fixed params value
				// that the description tile uses.
				bundle= new Bundle();
				bundle.putString("params", "ebde7be0dc274a9dbf686dbe08a44c87");
				PageHelper.startActivity(MainActivity.this, new Description_Activity(), bundle);
				
			}
		},HelpUtils.getIntOnlyOne());
		// Weather comes from the first entry of "sysData". t1 and t2 are the temperature range and
		// wt is the text: t1 "12", t2 "20", wt "晴" gives "12~20℃" and then "晴" on a new line. The
		// block is skipped when the list is null or empty.
		List<HashMap<String,Object>> listobject=(List<HashMap<String, Object>>) InitMainApplication.STATICMAP.get("sysData");
		if(listobject!=null&&!listobject.isEmpty()&&listobject.get(0)!=null){
		HashMap<String, Object> map=listobject.get(0);
		TextView tv1=(TextView) findViewById(R.id.ll_main_weather_text);
		if(map.get("wt")!=null&&map.get("t1")!=null&&map.get("t2")!=null){
		tv1.setText(map.get("t1")+"~"+map.get("t2")+"℃"+"\n"+map.get("wt").toString());
		}
		// The icon resource name is chosen by the device's local hour. From 8:00 up to 17:59 it is
		// "d" plus w1, and otherwise "n" plus w2. With w1 "1" at 10:00 it looks up "d1", and with
		// w2 "1" at 20:00 it looks up "n1".
		ImageView iv1=(ImageView) findViewById(R.id.ll_main_weather_image);
		Date now=new Date();    
		int hour=now.getHours();
		if(hour>=8&&hour<18){
			if(map.get("w1")!=null)iv1.setImageResource(UIHelper.getResourceId("d"+map.get("w1")));
			}else{	
			if(map.get("w2")!=null)iv1.setImageResource(UIHelper.getResourceId("n"+map.get("w2")));
			}
		// The weather box is shown only when sysData has a first entry; the text and icon inside
		// may still be unset if their keys are missing.
		llWeather.setVisibility(View.VISIBLE);
		}
		// Animation errors are caught and printed, so a failure there does not stop onCreate.
		try {
			addMenuanimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onClick(View view) {
		// Food, stay, play and shopping all open Resource_Activity and differ only in params "0",
		// "1", "2" and "3". The scenic, description and strategy tiles also pass params; weather,
		// news and road open their activity with no bundle.
		switch (view.getId()) {
		case R.id.ll_main_weather:
			PageHelper.startActivity(this, new Weather_Activity());
	    	break;
		case R.id.ll_menu_desc:
			bundle= new Bundle();
			bundle.putString("params", "ebde7be0dc274a9dbf686dbe08a44c87");
			PageHelper.startActivity(this, new Description_Activity(), bundle);
			break;			
		case R.id.ll_menu_news:
			PageHelper.startActivity(this, new News_Activity());
			break;
		case R.id.ll_menu_spots:
			bundle= new Bundle();
			bundle.putString("params", "scenery");
			PageHelper.startActivity(this, new Scenic_Activity(), bundle);
			break;
		case R.id.ll_menu_food:
		    bundle = new Bundle();
		    bundle.putString("params", "0");
		    PageHelper.startActivity(this, new Resource_Activity(), bundle);
		    break;
		case R.id.ll_menu_stay:
            bundle = new Bundle();
            bundle.putString("params", "1");
            PageHelper.startActivity(this, new Resource_Activity(), bundle);
            break;
		case R.id.ll_menu_shopping:
			bundle = new Bundle();
			bundle.putString("params", "3");
			PageHelper.startActivity(this, new Resource_Activity(), bundle);
			break;
		case R.id.ll_menu_play:
			bundle = new Bundle();
			bundle.putString("params", "2");
			PageHelper.startActivity(this, new Resource_Activity(), bundle);
			break;
		case R.id.ll_menu_road:
			PageHelper.startActivity(this, new Around_Activity());
			break;
		case R.id.ll_menu_strategy:
			bundle= new Bundle();
			bundle.putString("params", "7e26c65035ca45419b9393ef6445aaf7");
			PageHelper.startActivity(this, new Article_Activity(), bundle);
			break;
		case R.id.z_main_btn_top_menu:
			UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
			break;
		}
	}

	/**
	 * Inflates a full-screen PopupWindow and shows it as a drop-down anchored under the weather
	 * box.
	 */
	private void doAnimation() {
		View contentView = LayoutInflater.from(getApplicationContext())
				.inflate(com.example.zkuangjia.R.layout.z_item_animationpic, null);
		PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.showAsDropDown(llWeather);
	}
	/**
	 * Tiles 1, 2, 5 and 6 slide in from x -1.0 and tiles 3, 4, 7 and 8 from x 1.0, each over 500
	 * ms. Each Animation object is shared by two tiles, for example translateAnim1 by desc and
	 * stay. The footer then slides up from y 1.0 over 400 ms.
	 */
	public  void addMenuanimation(){
		View menuv1=findViewById(R.id.ll_menu_desc);
		View menuv2=findViewById(R.id.ll_menu_news);
		View menuv3=findViewById(R.id.ll_menu_spots);
		View menuv4=findViewById(R.id.ll_menu_food);
		View menuv5=findViewById(R.id.ll_menu_stay);
		View menuv6=findViewById(R.id.ll_menu_shopping);
		View menuv7=findViewById(R.id.ll_menu_play);
		View menuv8=findViewById(R.id.ll_menu_strategy);
		Animation  translateAnim1=HelpAnimationUtils.getTranslateAnimation(-1.0f, 0.0f, 0.0f, 0.0f,500,3);
		HelpAnimationUtils.doanimationOne(menuv1,translateAnim1);//1左
		Animation  translateAnim2=HelpAnimationUtils.getTranslateAnimation(-1.0f, 0.0f, 0.0f, 0.0f,500,4);
		HelpAnimationUtils.doanimationOne(menuv2,translateAnim2);//2
		Animation  translateAnim3=HelpAnimationUtils.getTranslateAnimation(1.0f, 0.0f, 0.0f, 0.0f,500,4);
		HelpAnimationUtils.doanimationOne(menuv3,translateAnim3);//3右
		Animation  translateAnim4=HelpAnimationUtils.getTranslateAnimation(1.0f, 0.0f, 0.0f, 0.0f,500,3);
		HelpAnimationUtils.doanimationOne(menuv4,translateAnim4);//4
		HelpAnimationUtils.doanimationOne(menuv5,translateAnim1);//5左
		HelpAnimationUtils.doanimationOne(menuv6,translateAnim2);//6
		HelpAnimationUtils.doanimationOne(menuv7,translateAnim3);//7右
		HelpAnimationUtils.doanimationOne(menuv8,translateAnim4);//8
		Animation  menufootanimation=HelpAnimationUtils.getTranslateAnimation(0.0f, 0.0f, 1.0f, 0.0f,400,3);
		View menufoot=findViewById(R.id.z_main_fl_bottom_footer_1);
		HelpAnimationUtils.doanimationOne(menufoot,menufootanimation);
	}	

	/**
	 * Reads the public static field with the given name from R.id. A name with no such field, or
	 * any reflection error, is printed and gives 0.
	 */
	public static int getIdResourceId(String id){
		int dicsId=0;
		try {
			Field reflectionId = R.id.class.getField(id);
			 dicsId = reflectionId.getInt(new R.id());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dicsId;
	}	
	
	
	public static int getResourceId(String image){
		int dImage=0;
		try {
			Field reflectionImage = R.drawable.class.getField(image);
			 // Reads the drawable field as an Object and parses its string form back to an int;
			 // any failure leaves the result at 0.
			 dImage =Integer.parseInt( reflectionImage.get(new R.drawable()).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dImage;
	}



}
