/*
 * Hosts a horizontal strip of radio buttons over a ViewPager, one per Category passed in the
 * intent's labels extra; each page is a ResourceFromTypes fragment built with the type, category
 * code, id and region. Tapping a button moves the pager, and a page change checks the matching
 * button, so both paths end in onCheckedChanged, which scrolls the strip and restyles the buttons.
 * Button ids are the index plus 15132, which is how the listener maps a checked id back to an
 * index. With no labels the activity shows a toast and finishes.
 */
package com.dravevel.android.yibin.resource;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.common.Category;

import java.util.ArrayList;

import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivityFragmentBase;
import z.ui.extend.CenterRadioButton;

/**
 * 旅游刷子下面的类型viewpage集合页
 * 
 */
public class Resource_detailtypes_Activity extends BaseActivityFragmentBase implements
		RadioGroup.OnCheckedChangeListener {

	private int currIndex = 0;// viewpager条目位置 打开接口时间存在
	/**
	 * Index of the last checked button; starts at 0 and decides the strip's scroll direction.
	 */
	private int preIndex;
	private int margin; // 每个radioButton的左右间距

	private String title = "";
	private String type = "";
	private String id = "";// id标记
	private String region = "";// region标记
	private TextView tvTitle;
	
	/**
	 * 类型集合
	 */
	private ArrayList<Category> labels;
	
	private HorizontalScrollView hsv = null;
	private RadioGroup rgTypes = null;
	private ViewPager viewPager = null;
	private ArrayList<CenterRadioButton> radioButtons = null;

	/**
	 * Stays 0 when labels is null or empty, which makes doInit finish the activity.
	 */
	private int typesNum = 0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resource_types_activity);
		
		type = getIntent().getStringExtra("type");
		title = getIntent().getStringExtra("name");
		id = getIntent().getStringExtra("id");
		region = getIntent().getStringExtra("region");
		labels = (ArrayList<Category>) getIntent().getSerializableExtra("labels");
		
		if(labels != null && labels.size() != 0){
			typesNum = labels.size();
		}
		
		doInit();
	}

	public void doInit() {
		this.viewPager = (ViewPager) findViewById(R.id.vp_resource_types);
		if(typesNum != 0){
			// Keeps every page alive, e.g. 4 categories give a limit of 3.
			viewPager.setOffscreenPageLimit(typesNum - 1);//设置缓存的页面数
			tvTitle = (TextView) findViewById(R.id.tv_resource_types_title);
			setTitle();//设置title
			InitTextView();
			InitViewPager();
		}else{
			ShowToast.showText("暂无分类信息");
			finish();
		}
	}

	/**
	 * 设置typetitle
	 */
	private void setTitle(){
		// Maps type "1" to hotel, "2" to play, "0" to food and any other value to shopping, then
		// appends the name from the intent.
		String firstName = type.equals("1") ? getResources().getString(R.string.menu_hotel) : 
			type.equals("2") ? getResources().getString(R.string.menu_play) : 
				type.equals("0") ? getResources().getString(R.string.menu_food) : 
					getResources().getString(R.string.menu_shopping);
		
		tvTitle.setText(firstName + "-" + title);
	}
	
	private void InitViewPager(){
		// The adapter's constructor attaches itself and its page listener to the pager.
		TabsAdapter mTabsAdapter = new TabsAdapter(this, viewPager);
		for (int i = 0; i < typesNum; i++) {
			Bundle bundle = new Bundle();
			bundle.putString("type", type);
			// stype is the category code, so each page receives a different code with the same
			// type, id and region.
			bundle.putString("stype", labels.get(i).getCode());
			bundle.putString("id", id);
			bundle.putString("region", region);
			mTabsAdapter.addTab(ResourceFromTypes.class, bundle);
		}
	}
	
	private void InitTextView() {
		hsv = (HorizontalScrollView) findViewById(R.id.hsv_resource_types);
		rgTypes = (RadioGroup) findViewById(R.id.rg_resource_types);
		rgTypes.setOnCheckedChangeListener(this);
		addRadioButtons();
	}

	/**
	 * 
	 * 添加RadioButton到RadioGroup中
	 * RadioButton 数量由labels决定
	 */
	private void addRadioButtons() {
		try {
			// One button gets 200 px side margins, two get 80, three or more get 35.
			margin = typesNum == 1 ? 200 : typesNum == 2 ? 80 : 35 ; //三个及以上间距35，两个80，一个200
			radioButtons = new ArrayList<CenterRadioButton>();
			for (int i = 0; i <typesNum; i++) {
				CenterRadioButton rb = new CenterRadioButton(this);
				RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
				params_rb.setMargins(margin, 5, margin, 5);
				rb.setPadding(5, 15, 5, 15);
				rb.setGravity(Gravity.CENTER);
				rb.setButtonDrawable(android.R.color.transparent);
				rb.setBackgroundResource(R.drawable.dynamic_radiobutton);
				rb.setTextColor(getResources().getColor(i == 0 ? R.color.orange : R.color.z_black));
				rb.setOnClickListener(new MyOnClickListener(i));
				String labelName = labels.get(i).getName();
				String newName = "";
				// Names longer than four characters break after the third, e.g. "ABCDE" becomes
				// "ABC\nDE"; a four-character name stays on one line.
				if (!"".equals(labelName) && labelName.length() > 4) {
					newName = labelName.substring(0, 3) + "\n" + labelName.substring(3, labelName.length());
				}else {
					newName = labelName;
				}
				rb.setText(newName);
				//第一个字体大
				rb.setTextSize(i == 0 ? 14 : 12);
				// The offset lets onCheckedChanged and findViewById map ids back to indexes, e.g.
				// index 2 gets id 15134.
				rb.setId(i + 15132);
				if (i == 0) {
					rb.setChecked(true);
				}
				radioButtons.add(rb);
				rgTypes.addView(rb, params_rb);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * RadioGroup选择状态改变监听器
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		try{
			// Scrolls a third of the width in the direction of travel, from the previous button
			// to the checked one, whether a swipe or a tap checked it.
			currIndex = checkedId - 15132;
			// Scrolls a third of the strip width, e.g. 300 px for a 900 px strip, forward when
			// moving to a higher index and backward otherwise.
			hsv.scrollBy(preIndex < currIndex ? hsv.getWidth() / 3
					: -hsv.getWidth() / 3, 0);
			preIndex = currIndex;
			if(typesNum != 0){
				for (int i = 0; i < typesNum; i++) {
					// The checked button gets orange 14 sp text and every other button black 12 sp
					// text, matching the first button's initial style.
					RadioButton rbColor = (RadioButton) findViewById(i + 15132);
					if (checkedId == i + 15132) {
						rbColor.setTextColor(getResources().getColor(R.color.orange));
						rbColor.setTextSize(14);//设置了viewpage对应的字体变大
					} else {
						rbColor.setTextColor(getResources().getColor(R.color.z_black));
						rbColor.setTextSize(12);//设置了viewpage对应的字体变小
					}
				}
			}
		}catch (Exception e) {
		}
	}

	/**
	 * RadioButton 点击监听 设置点击 RadioButton 时 ViewPager 的切换
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// Moves the pager with animation; the adapter's onPageSelected then checks the
			// matching button.
			viewPager.setCurrentItem(index, true);
		}
	};
	
	/**
	 * 生成fragment
	 */
	public class TabsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
		private final Context mContext;

		private final ViewPager mViewPager;
		/**
		 * Tabs in the order added, which is also the order of the labels and their buttons.
		 */
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

		final class TabInfo {
			private final Class<?> clss;
			private final Bundle args;

			TabInfo(Class<?> _class, Bundle _args) {
				clss = _class;
				args = _args;
			}
		}

		public TabsAdapter(FragmentActivity activity, ViewPager pager) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
			mViewPager = pager;
			mViewPager.setAdapter(this);
			mViewPager.setOnPageChangeListener(this);
		}

		public void addTab(Class<?> clss, Bundle args) {
			TabInfo info = new TabInfo(clss, args);
			mTabs.add(info);
			// Notifies the pager so getCount reflects the new tab.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			TabInfo info = mTabs.get(position);
			// Builds the fragment by class name with that tab's arguments; the pager asks for this
			// only when no fragment exists yet for the position.
			return Fragment.instantiate(mContext, info.clss.getName(), info.args);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * 滚动到那个页面 设置对应纯天然的状态
		 */
		@Override
		public void onPageSelected(int position) {
			// Checking the button fires onCheckedChanged, so swipes scroll the strip and restyle
			// the buttons just as taps do.
			radioButtons.get(position).setChecked(true);
			currIndex = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_resource_types_back:
			finish();
			break;
		}
	}
}
