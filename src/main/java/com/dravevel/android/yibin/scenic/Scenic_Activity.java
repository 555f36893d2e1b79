/*
 * Shows a paged, searchable list of resources of one type, taken from the intent parameters, and
 * opens a detail page when a row is tapped. setNetData posts type, key, page and rows to
 * resoureList.do. Its callback passes the response through checkRequestData and then
 * setDataForListview, which builds or extends the Scenic_adapter list and increments page.
 * Pull-to-refresh and the search button reset page to 1, so the next response rebuilds the
 * adapter. Auto load-more requests the next page when the footer is reached. page, KEY,
 * IS_LOAD_OVER, listItem and adapter are shared by all these paths.
 */
package com.dravevel.android.yibin.scenic;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import z.com.basic.Log;
import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
import z.com.basic.StringHelper;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.DateUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.NodataListClickfun;
import z.com.systemutils.NodataListClickfuninterface;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.BListView;

public class Scenic_Activity extends BaseActivity implements  BListView.OnRefreshLoadingMoreListener,  View.OnClickListener {

	private View headView;
	BListView listview = null;
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	/**
	 * Static, so it holds the most recent intent parameters across instances; type copies it in
	 * onCreate.
	 */
	private static String params = "";
	Scenic_adapter adapter = null;
	Handler handler = new Handler();
	/**
	 * Delay in milliseconds used only by the posted loads taken when GETDATASORD is 1.
	 */
	int mtime = 1000;
	int page = 1;
	/**
	 * A response shorter than this marks the list as fully loaded.
	 */
	int pageSize = 5;
	/**
	 * 2 selects automatic load-more through onLoadMoreAuto; 1 selects the manual onLoadMore path.
	 */
	int GETDATABYCORA = 2;
	/**
	 * With any value other than 1, setDatabypage fetches from the network; with 1 it does nothing.
	 */
	int GETDATASORD = 2;
	/**
	 * Current search keyword, sent whenever setNetData gets an empty key, so later pages continue
	 * the same search.
	 */
	String KEY = "";
	/**
	 * Number of list positions before the first data row; onItemClick subtracts it, and it is
	 * published in STATICMAP.
	 */
	int BEGINOFOFFSET = 2;

	/**
	 * Set by setDataForListview and passed to the list so it stops offering more pages.
	 */
	boolean IS_LOAD_OVER = false;
	private static String activityname = "资源页面";
	/**
	 * Registered as the current activity in onResume.
	 */
	private String AID = "com.dravevel.android.yibin.resource.Resource_Activity";
	private String type;
	private RelativeLayout rl;
	private AutoCompleteTextView etSearch;
	private Button btnSearch;
	private FrameLayout flToTop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContent(R.layout.guideinfo_activity);

		// type must be set before doInit, because setTitle reads it there.
		params = PhoneUtils.getIntentParams(getIntent());
		type = params;

		doInit();

		new ScrollView(this);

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

	/**
	 * 初始化
	 */
	private void doInit() {
		InitMainApplication.STATICMAP.put("SCROLL_HOWCOUNT_OFFSET",
				BEGINOFOFFSET);

		setTitle();

		headView = LayoutInflater.from(this).inflate(R.layout.search, null);
		etSearch = (AutoCompleteTextView) headView.findViewById(R.id.actv_search);
		btnSearch = (Button) headView.findViewById(R.id.btn_resource_search);
		btnSearch.setOnClickListener(this);
		
		listview = (BListView) findViewById(R.id.guideinfo_activity_listview);
		listview.addHeaderView(headView);
		listview.setHeadView(true);
		listview.setOnRefreshListener(this);
		rl = (RelativeLayout) findViewById(R.id.guideinfo_activity_listview_nolist_show_relativelayout);
		flToTop = (FrameLayout) findViewById(R.id.fl_totop);
		// The loading dialog is closed by the response callback, checkRequestData or
		// setDataForListview.
		PhoneUtils.getLoading(this, 0, null, true).show();
		setDatabypage(page);

	}

	/**
	 * 分页加载数据
	 * 
	 * @param nowpage
	 */

	public void setDatabypage(int nowpage) {
		if (GETDATASORD != 1) {
			setNetData(nowpage,"");
		}
	}
	
	protected boolean checkRequestData(String responses) {
		// Only the first load, before any adapter exists, is checked; later pages always return
		// true. "2" means no network, "3" means no data; false stops parsing.
		if (adapter == null && page == 1) {
			// 无网络
			if (responses.equals("2")) {
				flToTop.setVisibility(View.GONE);
				rl.setVisibility(View.VISIBLE);
				String tip = getString(R.string.tip_for_no_network);
				// Tapping opens the system settings, then swaps in the no-data tip, whose own tap
				// triggers a refresh.
				new NodataListClickfun(rl, tip, new NodataListClickfuninterface() {
					@Override
					public void returnclick() {
						HelpUtils.skipToSetting(Scenic_Activity.this);
						rl.setVisibility(View.VISIBLE);
						String tip2 = getString(R.string.tip_for_no_data);
						new NodataListClickfun(rl, tip2,
								new NodataListClickfuninterface() {
									@Override
									public void returnclick() {
										onRefresh();
									}
								});
						PhoneUtils.closeLoading();
					}
				});
				PhoneUtils.closeLoading();
				return false;
			} else if (responses.equals("3")) {
				flToTop.setVisibility(View.GONE);
				rl.setVisibility(View.VISIBLE);
				String tip2 = KEY.equals("") ? getString(R.string.tip_for_no_data) : getString(R.string.tip_for_search_no_data);
				new NodataListClickfun(rl, tip2,
						new NodataListClickfuninterface() {
							@Override
							public void returnclick() {
								onRefresh();
							}
						});
				PhoneUtils.closeLoading();
				return false;
			}
		}
		return true;
	}
	
	public void setNetData(int nowpage,String key){
		if(!HelpUtils.canDoning()){
			return;
		}
	
		Map<String, String> param = new HashMap<String, String>();
		param.put("seccode", InitMainApplication.getValbyKey("seccode"));
		param.put("key", key);
		// An empty key means the stored KEY is used; after searching "lake", setDatabypage(2)
		// calls setNetData(2, "") and still sends "lake".
		if(key.equals("")){
			param.put("key", KEY);
		}
		param.put("type", type);
		param.put("recommend", "0");
		param.put("page", nowpage+"");
		param.put("rows", pageSize+"");
		new AsynPost(InitMainApplication.getValbyKey("serverpath")+"app/resource/resoureList.do", param,10l,new CompleteFuncData(){
			@Override
			public void success(String responses) {
				Log.e(responses);
				PhoneUtils.closeLoading();
				boolean checkResult = checkRequestData(responses);
				if (checkResult) {
					try {
						ArrayList<HashMap<String, Object>> listvaluesnet = JSONUtils.getListfromJsonRows(responses);
						setDataForListview(listvaluesnet);
						// An empty result for a search also clears the keyword and the search box,
						// so the next page or refresh lists everything.
						if((listvaluesnet == null || listvaluesnet.size() == 0) && !KEY.equals("")){
							KEY = "";
							etSearch.setText("");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).execute();
	}

	/**
	 * ListView的点击事件(查看资源详情)
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (!InitMainApplication.gethaveNet(this)) {
			ShowToast.showText("网络错误,无法查看详细信息");
		} else {

			if (adapter != null) {

				// With the offset of 2, list position 3 maps to listItem index 1.
				int mposition = position - (BEGINOFOFFSET);
				HashMap<String, Object> map = listItem.get(mposition);
				Bundle bundle = new Bundle();
				String skipValue = map.get("id") + "";
				String picsall = map.get("pics") + "";
				bundle.putSerializable("params", skipValue);
				// A missing "path" is passed as "null", which the detail page reads as no voice.
				bundle.putString("voiceUrl", map.get("path") + "");
				// The picture list is handed to the detail page through the shared temporary map,
				// not the bundle.
				InitMainApplication.setTmpMap("yb_picsdata", picsall);
				// "logosmall" is cast to String; an empty value is stored as "".
				InitMainApplication.setTmpMap("yb_picsdatadefault",StringHelper.isEmpty((String)map.get("logosmall"))?"":map.get("logosmall").toString());
				PageHelper.startActivity(this, new Scenic_detail_have_voice_Activity(), bundle);
			}
		}
	}

	/**
	 * 此方法实现讲listItemData中的数据放到Listview中进行展示
	 * 
	 * @param listItemData
	 */
	@SuppressWarnings("unchecked")
	public void setDataForListview(ArrayList<HashMap<String, Object>> listItemData) {
		// With pageSize 5, a page of 3 rows ends loading; a full page of 5 does not, so one more
		// request may return 0 rows.
		IS_LOAD_OVER = false;
		if(listItemData.size() == 0 || listItemData.size() < pageSize){
			IS_LOAD_OVER = true;
		}
		// An empty first page shows the no-data view, and the search is cleared so a retry lists
		// everything.
		if (listItemData.size() == 0 && page == 1) {
			flToTop.setVisibility(View.GONE);
			rl.setVisibility(View.VISIBLE);
			String tips = KEY.equals("") ? getString(R.string.tip_for_no_data) : getString(R.string.tip_for_search_no_data);
			new NodataListClickfun(rl, tips, new NodataListClickfuninterface() {
				@Override
				public void returnclick() {
					onRefresh();
				}
			});
			KEY = "";
			etSearch.setText("");
		} else {
			
			flToTop.setVisibility(View.VISIBLE);
			rl.setVisibility(View.GONE);
			// On page 1 the old adapter is emptied and dropped, so a fresh adapter is built over
			// the new rows.
			if (adapter != null && page == 1) {
				adapter.emptyItem();
				adapter = null;
			}
			if (adapter == null && page == 1) {
				listItem = listItemData;
				adapter = new Scenic_adapter(this,
						listItem);
				listview.setAdapter(adapter);
				// page always points to the next page to request after a load.
				page++;
			} else {
				if (listItemData.size() > 0) {
					listItem.addAll(listItemData);
					adapter.notifyDataSetChanged();
				}
				// This also runs when a later page comes back empty, so page still advances.
				page++;
			}
		}
		PhoneUtils.closeLoading();
		listview.onRefreshComplete();
		// Passing IS_LOAD_OVER lets the list stop offering more after a short page.
		listview.onLoadMoreComplete(IS_LOAD_OVER);

	}

	/**
	 * 下拉刷新,重新加载所有数据
	 */
	@Override
	public void onRefresh()
	{
		// Resetting to 1 makes setDataForListview replace the adapter instead of appending to it.
		page = 1;
		if (GETDATASORD == 1) {
			handler.postDelayed(new Runnable() {
				public void run() {
					setDatabypage(page);
					listview.onRefreshComplete();
				}
			}, mtime);
		} else {
			setDatabypage(page);
		}

	}

	/**
	 * 手动加载方式向下加载数据
	 */
	@Override
	public void onLoadMore()
	{
		// With GETDATABYCORA at 2 this manual path does nothing; loading more goes through
		// onLoadMoreAuto.
		if (GETDATABYCORA == 1) {	// 手动
			if (GETDATASORD == 1) {
				handler.postDelayed(new Runnable() {
					public void run() {
						setDatabypage(page);
						listview.onLoadMoreComplete(IS_LOAD_OVER);
					}
				}, mtime);
			} else {				// 网络
				setDatabypage(page);
				listview.onLoadMoreComplete(IS_LOAD_OVER);
			}
		}
	}

	/**
	 * 自动加载方式，判断是否到达底部触发事件
	 */
	@Override
	public void onLoadMoreAuto(AbsListView mlistview)
	{
		if (GETDATABYCORA == 2) {
			int position = mlistview.getLastVisiblePosition();
			// With 5 rows and the head view set, items is 7, and loading starts only when the last
			// visible position equals 7 exactly.
			int totalcount = adapter.getCount();  
			int items =0;
			if(listview.isHeadView()){
				items = totalcount+2;
			}else{
				items = totalcount+1;
			}
			if (position == items) {
				listview.setonautoLoadMoreLoading();
				if (GETDATASORD == 1) {
					handler.postDelayed(new Runnable() {
						public void run() {
							setDatabypage(page);
							listview.onLoadMoreComplete(IS_LOAD_OVER);
						}
					}, mtime);
				} else {
					setDatabypage(page);

				}
			}
		}
	}

	/**
	 * 设置HeaderView的刷新时间
	 */
	@Override
	public void setRefresh(TextView tvUpTime) {
		// Shows the current time as the header's last-refresh text.
		tvUpTime.setText(DateUtils.shortFormatDate2(System
				.currentTimeMillis()));
	}

	@Override
	public void onsetPics(int tagposition, int hightPosition) {

	}
	private void setTitle(){
		// Any type other than the four listed gets the menu_play title.
		int stringId=R.string.menu_point;
		if(type.equals("scenery")){//景点
			stringId=R.string.menu_point;
		}else if (type.equals("hotel")) {//住宿
			stringId=R.string.menu_hotel;
		}else if (type.equals("shopping")) {//购物
			stringId=R.string.menu_shopping;
		}else if (type.equals("dining")) {//美食
			stringId=R.string.menu_food;
		}else{//娱乐
			stringId=R.string.menu_play;
		}
		setZTitle(stringId);
	}

	@Override
	public void onClick(View v) {
		 switch (v.getId()) {
		 case R.id.iv_guideinfo_totop:
			 listview.setSelection(0);
			 break;
			 case R.id.btn_resource_search://搜索资源
				 String search=etSearch.getText().toString();
				 // An empty search box only clears KEY without reloading; "%" alone is rejected.
				 if(!search.equals("")){
					 if (search.equals("%")) {
						ShowToast.showText("请输入合法的搜索关键字");
						break;
					}
					 // Starting at page 1 makes the response rebuild the adapter, and the keyword
					 // is passed directly as well as stored in KEY.
					 page = 1;
					 PhoneUtils.getLoading(Scenic_Activity.this, 0, null, true).show();
					 KEY = search;
					 setNetData(1,search);
				 }else{
					 KEY = "";
				 }
				 break;
			 case R.id.z_main_btn_top_menu://弹出菜单选择框
				 UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
				 break;
			 default:
				 break;
		 }

	}

}
