/*
 * Shows a three-page resource screen whose title and page contents depend on a type value read
 * from the launching intent. onCreate stores that value. doInit then sets the title, makes the
 * three header labels jump to their pages, places the sliding bar image under the first label, and
 * builds the pager adapter. The adapter gives each page fragment a Bundle holding the same "type".
 * On each page change it slides the bar from the old page's slot to the new one. The adapter
 * computes its slot width from offset and bmpW when it is created, so InitImageView must run
 * before InitViewPager.
 */
package com.dravevel.android.yibin.resource;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.ArrayList;

import z.com.systemutils.BaseActivityFragmentBase;
import z.com.systemutils.PhoneUtils;

public class Resource_Activity extends BaseActivityFragmentBase{

	/**
	 * Static, so the value most recently read from an intent is shared by every instance of this
	 * activity; type takes the same value in onCreate.
	 */
	private static String params = "";

	
	private int offset = 0;// 动画图片偏移量
	/**
	 * Updated only in onPageSelected; the next bar animation starts from this page's slot.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private ImageView imageView;// 动画图片
	private ViewPager viewPager;// 页卡内容
	private int ALLTITLESCOUNT = 3;// 全部标题的页数
	private int image_bar=R.drawable.ax120;
	private LayoutInflater inflater;//系统布局加载器
	private String title="";
	private String type="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.resource_activity0);
		params = PhoneUtils.getIntentParams(getIntent());
		type=params;
		doInit();
	}
	
	public void doInit()
	{
		this.setTitle();
		viewPager = (ViewPager)findViewById(R.id.vp_for_resource);
		// With three pages and a limit of two on each side of the current page, no page is ever
		// released.
		viewPager.setOffscreenPageLimit(2);//设置最多存在多少个view对象到内存，超过则释放
		InitTextView();
		InitImageView();
		InitViewPager();
	}
	private void setTitle()
	{
		// Maps type "1" to menu_hotel, "2" to menu_play and "0" to menu_food; any other value
		// falls through to menu_shopping.
		title=getResources().getString(type.equals("1")?R.string.menu_hotel:(type.equals("2")?R.string.menu_play:(type.equals("0")?R.string.menu_food:R.string.menu_shopping)));
		setZTitle(title);
	}
	private void InitViewPager()
	{	
		// Creating the adapter attaches it to viewPager and registers it as the page change
		// listener, so no separate setAdapter call is needed here.
		TabsAdapter mTabsAdapter= new  TabsAdapter(Resource_Activity.this, viewPager);
		   Bundle args1 = new Bundle();
		   args1.putString("type", type);
	       // Each tab gets its own Bundle, so the three fragments never share one arguments
	       // object.
	       mTabsAdapter.addTab(ResourceFromAll.class,args1);
	       Bundle args2 = new Bundle();
	       args2.putString("type", type);
		   mTabsAdapter.addTab(ResourceFromScenic.class,args2);
		   Bundle args3 = new Bundle();
		   args3.putString("type", type);
		   mTabsAdapter.addTab(NewResourceFromTown1.class,args3);
	}	
	
	private void InitTextView()
	{
		TextView tvAll = (TextView)findViewById(R.id.tv_from_all);
		// Indexes 0, 1 and 2 match the order in which InitViewPager adds the tabs; a click scrolls
		// the pager, which then fires onPageSelected to move the bar.
		tvAll.setOnClickListener(new MyOnClickListener(0));
		TextView tvScenic = (TextView)findViewById(R.id.tv_from_scenic);
		tvScenic.setOnClickListener(new MyOnClickListener(1));
		TextView tvTown = (TextView)findViewById(R.id.tv_from_town);
		tvTown.setOnClickListener(new MyOnClickListener(2));
	}

	private void InitImageView() {
		imageView = (ImageView)findViewById(R.id.iv_resource_bar);
		imageView.setImageResource(image_bar);
		bmpW = BitmapFactory.decodeResource(getResources(), image_bar)
				.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// For a 1080-pixel screen and a 120-pixel bar: 1080 / 3 = 360, and (360 - 120) / 3 = 80.
		offset = (screenW / ALLTITLESCOUNT - bmpW) / ALLTITLESCOUNT;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			this.index = i;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(index,true);
		}
	};
	
	/**
	 * 适配器类 提供给viewpager使用
	 * 
	 */
	public class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
	    private final Context mContext;
	    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	    private final ViewPager mViewPager;
	    /**
	     * Pages are fragments managed by the activity's support fragment manager.
	     */
	    public TabsAdapter(FragmentActivity activity, ViewPager pager) {
	        super(activity.getSupportFragmentManager());
	        mContext = activity;
	        mViewPager = pager;
	        mViewPager.setAdapter(this);
	        mViewPager.setOnPageChangeListener(this);
	    }
	    
	    final class TabInfo {
	        private final Class<?> clss;
	        private final Bundle args;
	        TabInfo(Class<?> _class, Bundle _args) {
	            clss = _class;
	            args = _args;
	        }
	    }

	    /**
	     * Appends a tab and notifies the pager so getCount grows; the fragment itself is created
	     * later, in getItem.
	     */
	    public void addTab(Class<?> clss, Bundle args) {
	        TabInfo info = new TabInfo(clss, args);
	        mTabs.add(info);
	        notifyDataSetChanged();
	    }

	    @Override
	    public int getCount() {
	        return mTabs.size();
	    }

	    @Override
	    public Fragment getItem(int position) {
	        TabInfo info = mTabs.get(position);
	        // Builds the fragment by class name with the tab's Bundle as its arguments; the pager
	        // asks for this only when it holds no fragment for that position.
	        return Fragment.instantiate(mContext, info.clss.getName(), info.args);
	    }

	    @Override
	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	    }

	    /**
	     * Read once, when the adapter is built: with offset 80 and bmpW 120, one is 80 * 3 + 120 =
	     * 360, one label slot on a 1080-pixel screen.
	     */
	    int one = offset * 3 + bmpW;
		int two = one * 3;
	    @Override
	    public void onPageSelected(int position) {
	    	// Moves the bar from the previous slot to the selected one, for example from 0 to 720
	    	// pixels when jumping from page 0 to page 2 with one at 360. currIndex must be updated
	    	// here so that the next animation starts from the new slot.
	    	Animation animation = new TranslateAnimation(one * currIndex,
	    			one * position, 0, 0);
			currIndex = position;
			// Keeps the bar at the end position after the animation finishes instead of snapping
			// back.
			animation.setFillAfter(true);
			animation.setDuration(600);
			imageView.startAnimation(animation);
	    }

	    @Override
	    public void onPageScrollStateChanged(int i) {

	    }
	}
	

	/**
	 * Opens the popup menu anchored on the top menu button; any other view id does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.z_main_btn_top_menu:
				UIHelper.showPopupWindow(this,findViewById(R.id.z_main_btn_top_menu));
				break;

		}
	}

}
