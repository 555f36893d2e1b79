/*
 * Shows a paged, searchable list of articles for one channel; the channel id arrives as the intent
 * parameter and also picks the title. doInit builds the views and starts the first request.
 * setNetData posts the channel, page, page size and keyword to the article list service. Its
 * callback passes the reply through checkRequestData, then setDataForListview fills or extends the
 * list and advances page. Refresh, scroll-triggered loading and the search button all come back
 * through setDatabypage or setNetData, sharing the fields page, KEY and IS_LOAD_OVER, and tapping
 * a row opens Article_Activity_detail with that row's id and title.
 */
package com.dravevel.android.yibin.article;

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
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import z.com.basic.Log;
import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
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

/**
 * 文章列表
 *
 */
public class Article_Activity extends BaseActivity implements
		BListView.OnRefreshLoadingMoreListener,View.OnClickListener {

	private String AID = "com.dravevel.android.yibin.article.Article_Activity";
	/** 活动名称 **/
	private static String activityname = "文章列表（旅游帮助,线路列表，交通列表）";
	private String params = "";

	private FrameLayout flToTop;
	private View headView;
	private AutoCompleteTextView etSearch;
	private Button btnSearch;

	BListView listview = null;
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	Article_Activity_adapter adapter = null;

	Handler handler = new Handler();
	int mtime = 3000;
	/**
	 * page is the next page to request and starts at 1. GETDATABYCORA 2 selects scroll-triggered
	 * loading over onLoadMore. GETDATASORD 2 fetches at once instead of after the mtime delay.
	 * BEGINOFOFFSET 2 is the number of list positions ahead of the first article.
	 */
	int page = 1, pageSize = 10, GETDATABYCORA = 2, GETDATASORD = 2,
			BEGINOFOFFSET = 2;

	/**
	 * Current search keyword; empty means unfiltered. It is sent with every request whose keyword
	 * argument is empty, so later pages and refreshes keep the active filter.
	 */
	String KEY = "";
	boolean IS_LOAD_OVER = false;//true表示加载完所有item
	
	/** 调取列表页面数据 **/
	private void doInit() {
		// Besides publishing the offset, the channel id in params picks the title resource here;
		// any channel not matched falls back to menu_desc.
		InitMainApplication.STATICMAP.put("SCROLL_HOWCOUNT_OFFSET", BEGINOFOFFSET);
		/** back和 标题的初始化 **/
		setZTitle(params.equals("c26beab66f5f41ddb801db8dd7d21f5b")?R.string.more_travel_help:(params.equals("7e26c65035ca45419b9393ef6445aaf7")?R.string.menu_strategy:(params.equals("6e09b1d23ade43dfa0be639a6fe9ac69")?R.string.menu_traffic:R.string.menu_desc)));


		headView = LayoutInflater.from(this).inflate(R.layout.search, null);
		etSearch = (AutoCompleteTextView) headView
				.findViewById(R.id.actv_search);
		btnSearch = (Button) headView
				.findViewById(R.id.btn_resource_search);
		btnSearch.setOnClickListener(this);
		
		listview = (BListView) findViewById(R.id.guideinfo_activity_listview);
		listview.addHeaderView(headView);
		listview.setOnRefreshListener(this);
		rl = (RelativeLayout) findViewById(R.id.guideinfo_activity_listview_nolist_show_relativelayout);
		flToTop = (FrameLayout) findViewById(R.id.fl_totop);
		// The loading dialog opened here is closed by checkRequestData or setDataForListview when
		// the first reply arrives.
		PhoneUtils.getLoading(this, 0, null, true).show();
		setDatabypage(page);
	}

	private RelativeLayout rl;
	public void setDatabypage(int nowpage){
		// GETDATASORD is 2 and is not changed in this class, so this guard does not return and
		// every call goes to setNetData with an empty keyword, which falls back to KEY.
		if (GETDATASORD == 1) {
			return;
		}
		setNetData(nowpage,"");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.guideinfo_activity);
		params = PhoneUtils.getIntentParams(getIntent());
		doInit();
	}

	/** 从详情页面返回时会调用这个方法 **/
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

	@Override
	public void onsetPics(int tagposition, int itmeposition) {
	}

	/**
	 * 检查请求的数据是否符合正常返回的数据范围
	 * 
	 * @param String
	 *            result 返回的字符串结果
	 */
	protected boolean checkRequestData(String result){
		// Status replies are only handled on the first load. Once an adapter exists or page has
		// moved past 1, every reply is treated as data.
		if(adapter==null&& page==1){
			// A reply of 2 shows the no-network panel. Its click opens system settings and then
			// swaps in a no-data panel that retries by refreshing.
			if(result.equals("2")){
				flToTop.setVisibility(View.GONE);
				rl.setVisibility(View.VISIBLE);
				String show = getString(R.string.tip_for_no_network);
				new NodataListClickfun(rl, show, new NodataListClickfuninterface() {
					@Override
					public void returnclick() {
						HelpUtils.skipToSetting(Article_Activity.this);
						rl.setVisibility(View.VISIBLE);
						String show = KEY.equals("")?getString(R.string.tip_for_no_data):getString(R.string.tip_for_search_no_data);
						new NodataListClickfun(rl, show, new NodataListClickfuninterface() {
							@Override
							public void returnclick() {
								onRefresh();
							}
						});
						PhoneUtils.closeLoading();
					}
				});
				PhoneUtils.closeLoading();
			}else if(result.equals("3")){
				flToTop.setVisibility(View.GONE);
				rl.setVisibility(View.VISIBLE);
				String show = getString(R.string.tip_for_no_data);
				new NodataListClickfun(rl, show, new NodataListClickfuninterface() {
					@Override
					public void returnclick() {
						onRefresh();
					}
				});
				PhoneUtils.closeLoading();
			}else{
				return true;
			}
		}else{
			return true;
		}
		return false;
	}
	
	public void setNetData(int nowpage,String keyword) {
		if (!HelpUtils.canDoning()) {
			return;
		}
		// 初始化请求参数
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("channel", params);
		// The page sent is the field page, not the nowpage argument. setDataForListview advances
		// it after each reply that has rows.
		paramsmap.put("page", page+"");
		paramsmap.put("rows", pageSize+"");
		paramsmap.put("key", keyword);
		if(keyword.equals("")){
			paramsmap.put("key", KEY);
		}
		// 接口名字
		String serviceNameInternet = "app/zxwapp/articleList.do";
		// 开始请求接口
		AsynPost asynpost = new AsynPost(InitMainApplication.getValbyKey("serverpath") + serviceNameInternet, paramsmap, 1L,
				new CompleteFuncData() {

					@Override
					public void success(String result) {
						Log.e(result);
						// 如果检查请求的数据正常并继续执行下去
						// 做解析数据，设置数据的操作
						if (checkRequestData(result)){
							ArrayList<HashMap<String, Object>> listvaluesnet = JSONUtils.getListfromJsonRows(result);
							setDataForListview(listvaluesnet);
							//已经加载过数据使用关键字无结果，去掉关键字重新加载数据
							if((listvaluesnet==null || listvaluesnet.size() ==0 ) && !KEY.equals("") ){
								KEY = "";
								etSearch.setText("");
							}
						}
					}
				});
		asynpost.execute();
	}

	/**
	 * 点击
	 * 
	 * @param Object
	 *            obj
	 * 
	 * @param View
	 *            view 此处供重载使用
	 * 
	 * @param int position 当前点击的位置
	 * 
	 * @param int id
	 * 
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (adapter == null || adapter.getCount() == 0)
			return;
		// Positions include the rows above the articles, so BEGINOFOFFSET is subtracted: position
		// 2 opens listItem index 0. The detail page receives id and title joined by a comma and
		// splits them apart again.
		HashMap<String, Object> item = listItem.get(position-BEGINOFOFFSET);
		Bundle bundle = new Bundle();
		bundle.putString("params", item.get("id") + "," + item.get("title"));
		PageHelper.startActivity(this, new Article_Activity_detail(), bundle);
	}

	/** 加载到listview **/
	public void setDataForListview(ArrayList<HashMap<String, Object>> listItemData) {
		IS_LOAD_OVER = false;
		// Fewer than pageSize rows marks the end. With pageSize 10, a reply of 7 rows sets
		// IS_LOAD_OVER, which is handed to onLoadMoreComplete below.
		if(listItemData.size()==0 || listItemData.size()<pageSize){
			IS_LOAD_OVER = true;
		}
		
		//如果没有内容
		if (listItemData.size() == 0 && page==1 ){
			flToTop.setVisibility(View.GONE);
			rl.setVisibility(View.VISIBLE);
			String show = KEY.equals("") ? getString(R.string.tip_for_no_data) : getString(R.string.tip_for_search_no_data);
			new NodataListClickfun(rl, show, new NodataListClickfuninterface() {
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
			// A new first page, after a refresh or a new search, empties the old adapter and
			// discards it, so the next block builds a fresh one over the new rows.
			if(adapter!=null && page==1){
				adapter.emptyItem();
				adapter = null;
			}
			
			if (adapter == null && page ==1) {
				// The adapter keeps this same list object, so later pages appended to listItem
				// appear after notifyDataSetChanged.
				listItem = listItemData;
				adapter = new Article_Activity_adapter(this, listItem);
				listview.setAdapter(adapter);
				page ++;
			} 
			else {
				listItem.addAll(listItemData);
				adapter.notifyDataSetChanged();
				page ++;
			}
		}
		PhoneUtils.closeLoading();
		listview.onRefreshComplete();
		listview.onLoadMoreComplete(IS_LOAD_OVER);

	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {
		page = 1;
		if (GETDATASORD == 1) {
			handler.postDelayed(new Runnable() {
				@Override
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
	 * 点击加载更多
	 */
	@Override
	public void onLoadMore() {
		// With GETDATABYCORA at 2, tap-to-load is off and this returns at once; scrolling drives
		// loading through onLoadMoreAuto.
		if (GETDATABYCORA != 1) {
			return;
		} else {
			if (GETDATASORD == 1) {
				handler.postDelayed(new Runnable() {
					@Override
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

	/**
	 * 滑动加载更多
	 */
	@Override
	public void onLoadMoreAuto(AbsListView view) {
		if (GETDATABYCORA != 2) {
			return;
		} else {
			//判断最后一条item的位置和再加载数据之后的最后一条是否相邻
			int position = view.getLastVisiblePosition();
			int totalcount = adapter.getCount();
			int itemcount = totalcount + BEGINOFOFFSET;
			if (position == itemcount) {
				listview.setonautoLoadMoreLoading();
				if (GETDATASORD == 1) {
					handler.postDelayed(new Runnable() {
						@Override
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

	/** 刷新时显示时间 **/
	@Override
	public void setRefresh(final TextView tv) {
		tv.setText(DateUtils.shortFormatDate2(System.currentTimeMillis()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_guideinfo_totop:
				listview.setSelection(0);
				break;
			case R.id.btn_resource_search:
				String search = etSearch.getText().toString();
				// Empty text only clears KEY, without reloading. A lone % is rejected with a
				// toast. Any other text restarts at page 1 with that keyword stored in KEY.
				if (search.equals("")) {
				
					KEY = "";
				}else if (search.equals("%")) {
					ShowToast.showText("请输入合法的搜索关键字");
				}else{
					page = 1;
					PhoneUtils.getLoading(this, 0, null, true).show();
					KEY = search;
					setNetData(page,search);
				}
				
				break;
			case R.id.z_main_btn_top_menu:
				UIHelper.showPopupWindow(this,findViewById(R.id.z_main_btn_top_menu));
				break;
			default:
				break;
		}
	}
}
