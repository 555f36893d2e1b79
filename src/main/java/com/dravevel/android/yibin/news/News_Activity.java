/*
 * News screen that lists the articles of one type at a time, with pull-to-refresh and paging.
 * doInit shows the loading dialog and calls loadTypes. A successful newsTypes.do reply stores the
 * types, and selectType(0) loads page 1 of articleList.do for that type's id. Picking another type
 * in the popup sends message 1 with its index to handler, which reloads from page 1. page, channel
 * and IS_LOAD_OVER are the state shared by refresh, load-more and the retry tips.
 */
package com.dravevel.android.yibin.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.article.Article_Activity_adapter;
import com.dravevel.android.yibin.article.Article_Activity_detail;
import com.dravevel.android.yibin.common.ShowPopUpWindow;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import z.com.basic.Log;
import z.com.basic.PageHelper;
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
import z.ui.extend.zTextTextBtn;

/**
 * 资讯：按类型列出资讯文章，点击查看详情
 */
public class News_Activity extends BaseActivity implements BListView.OnRefreshLoadingMoreListener {

	private String AID = "com.dravevel.android.yibin.news.News_Activity";
	private static String activityname = "资讯页面";

	private zTextTextBtn ttbType;// 资讯类型
	private BListView listview;
	private RelativeLayout rl;// 无数据时的提示
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private Article_Activity_adapter adapter = null;

	private List<Map<String, Object>> newsTypes;// 资讯类型{id,name}
	/**
	 * Sent as "channel" in every article request; it stays empty until the types reply arrives.
	 */
	private String channel = "";// 当前类型的id

	/**
	 * The next page to request. It is reset to 1 on refresh or type change, and advanced only
	 * after a page has been shown.
	 */
	int page = 1;
	int pageSize = 10;
	boolean IS_LOAD_OVER = false;// true表示已加载完

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.news_activity);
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

	private void doInit() {
		setZTitle(R.string.menu_pop_news);
		ttbType = (zTextTextBtn) findViewById(R.id.ttb_news_type);
		ttbType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTypes();
			}
		});
		listview = (BListView) findViewById(R.id.news_activity_listview);
		listview.setOnRefreshListener(this);
		rl = (RelativeLayout) findViewById(R.id.news_activity_nolist_show_relativelayout);
		PhoneUtils.getLoading(this, 0, null, true).show();
		loadTypes();
	}

	/**
	 * 获取资讯类型，默认显示第一类
	 */
	private void loadTypes() {
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		new AsynPost(InitMainApplication.getValbyKey("serverpath") + "app/zxwapp/newsTypes.do",
				paramsmap, 1L, new CompleteFuncData() {
					@Override
					public void success(String result) {
						Log.e(result);
						List<Map<String, Object>> types = null;
						if (!result.equals("2") && !result.equals("3")) {
							// The raw cast turns the rows into the maps that selectType and
							// ShowPopUpWindow.showNewsType read.
							types = (List) JSONUtils.getListfromJsonRows(result);
						}
						if (types == null || types.size() == 0) {
							PhoneUtils.closeLoading();
							// forTypes true makes the retry tap reload the types rather than
							// articles, because no type is known yet.
							showNoData(result.equals("2"), true);
							return;
						}
						newsTypes = types;
						selectType(0);
					}
				}).execute();
	}

	/**
	 * 选中第index类，从第一页重新加载
	 */
	private void selectType(int index) {
		Map<String, Object> type = newsTypes.get(index);
		// Each type map must hold "name" and "id". The name is shown in the row, and the id
		// becomes channel for the request.
		ttbType.setValueText(type.get("name").toString());
		channel = type.get("id").toString();
		page = 1;
		setNetData();
	}

	/**
	 * 弹出资讯类型，选中后由handler的消息1重新加载；再点一次收起。点到弹窗外面时弹窗已先收起，
	 * 但isShow仍为true，所以这一次点击只是复位
	 */
	private void showTypes() {
		if (newsTypes == null) {
			return;
		}
		if (ShowPopUpWindow.isShow()) {
			ShowPopUpWindow.popWindow.dismiss();
			ShowPopUpWindow.popWindow = null;
			ShowPopUpWindow.setShow(false);
			return;
		}
		ShowPopUpWindow.showNewsType(this, ttbType, newsTypes, handler);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				PhoneUtils.getLoading(News_Activity.this, 0, null, true).show();
				// msg.obj carries the chosen type's index as an Integer. The loading dialog is
				// shown here because the reply in setNetData closes it.
				selectType((Integer) msg.obj);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 获取当前类型第page页的资讯
	 */
	private void setNetData() {
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("channel", channel);
		paramsmap.put("page", page + "");
		paramsmap.put("rows", pageSize + "");
		paramsmap.put("key", "");
		new AsynPost(InitMainApplication.getValbyKey("serverpath") + "app/zxwapp/articleList.do",
				paramsmap, 1L, new CompleteFuncData() {
					@Override
					public void success(String result) {
						Log.e(result);
						PhoneUtils.closeLoading();
						ArrayList<HashMap<String, Object>> listvaluesnet = null;
						if (!result.equals("2") && !result.equals("3")) {
							listvaluesnet = JSONUtils.getListfromJsonRows(result);
						}
						// A failed later page keeps the shown rows and leaves page unchanged, so
						// the next load-more asks for the same page again. A failed first page
						// falls through as an empty list and shows the tip.
						if (listvaluesnet == null && page > 1) {
							// 加载更多失败，保留已有的列表
							listview.onLoadMoreComplete(false);
							return;
						}
						setDataForListview(listvaluesnet == null ? new ArrayList<HashMap<String, Object>>() : listvaluesnet, result.equals("2"));
					}
				}).execute();
	}

	/** 第一页替换列表，之后的页追加 */
	private void setDataForListview(ArrayList<HashMap<String, Object>> listItemData, boolean noNetwork) {
		// With pageSize 10, a page of 7 rows sets this true and stops load-more. Exactly 10 rows
		// keeps it false, so one more request follows, and an empty reply then ends paging.
		IS_LOAD_OVER = listItemData.size() < pageSize;
		if (listItemData.size() == 0 && page == 1) {
			showNoData(noNetwork, false);
		} else {
			rl.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			if (page == 1) {
				// The first page's list becomes the adapter's backing list, so later addAll calls
				// reach the adapter before notifyDataSetChanged.
				listItem = listItemData;
				adapter = new Article_Activity_adapter(this, listItem);
				listview.setAdapter(adapter);
			} else {
				listItem.addAll(listItemData);
				adapter.notifyDataSetChanged();
			}
			page++;
		}
		// Both completion calls run on every path, so the refresh and load-more indicators stop
		// even when the no-data tip is shown.
		listview.onRefreshComplete();
		listview.onLoadMoreComplete(IS_LOAD_OVER);
	}

	/**
	 * 无网络时提示点击设置网络，点击后打开网络设置并换成无数据的提示；无数据的提示点击后重新加载类型或当前类型
	 */
	private void showNoData(boolean noNetwork, final boolean forTypes) {
		listview.setVisibility(View.GONE);
		rl.setVisibility(View.VISIBLE);
		if (noNetwork) {
			new NodataListClickfun(rl, getString(R.string.tip_for_no_network), new NodataListClickfuninterface() {
				@Override
				public void returnclick() {
					HelpUtils.skipToSetting(News_Activity.this);
					showNoData(false, forTypes);
				}
			});
			return;
		}
		new NodataListClickfun(rl, getString(R.string.tip_for_no_data), new NodataListClickfuninterface() {
			@Override
			public void returnclick() {
				PhoneUtils.getLoading(News_Activity.this, 0, null, true).show();
				if (forTypes) {
					loadTypes();
				} else {
					// Retry restarts the current type at page 1 and reuses the existing channel.
					page = 1;
					setNetData();
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Refresh reloads page 1 of the current type, and the reply replaces the whole list.
		page = 1;
		setNetData();
	}

	@Override
	public void onLoadMore() {
		loadMore();
	}

	@Override
	public void onLoadMoreAuto(AbsListView view) {
		// 滑到最后一行时加载下一页
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			loadMore();
		}
	}

	private void loadMore() {
		// No request is sent before the first page is shown, or after the last page has arrived.
		if (IS_LOAD_OVER || adapter == null) {
			return;
		}
		listview.setonautoLoadMoreLoading();
		setNetData();
	}

	@Override
	public void setRefresh(TextView textView) {
		// The refresh header shows the current time as formatted by DateUtils.shortFormatDate2.
		textView.setText(DateUtils.shortFormatDate2(System.currentTimeMillis()));
	}

	@Override
	public void onsetPics(int tagposition, int itmeposition) {
	}

	/**
	 * 点击资讯：打开详情，参数为"id,title"
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		// Positions whose item is not a map, including null, are ignored.
		if (!(obj instanceof HashMap)) {
			return;
		}
		HashMap<String, Object> item = (HashMap<String, Object>) obj;
		Bundle bundle = new Bundle();
		// The detail screen gets id and title joined by a comma, so id "7" and title "Spring" give
		// "7,Spring".
		bundle.putString("params", item.get("id") + "," + item.get("title"));
		PageHelper.startActivity(this, new Article_Activity_detail(), bundle);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.z_main_btn_top_menu:
			UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
			break;
		default:
			break;
		}
	}
}
