/*
 * Searches tour guides on the server and shows them ten at a time in a pull-to-refresh list.
 * Nothing loads at start. A search from the starting box or from the list header calls setNetData,
 * whose callback runs checkRequestData and then setDataForListview, which builds or extends the
 * adapter and advances page. Later pages come from onLoadMoreAuto when the list is scrolled to its
 * end, and pull-to-refresh reloads page 1 from the header box. KEY, page and the adapter are
 * shared by these paths and decide which tip the empty or error panel shows.
 */
package com.dravevel.android.yibin.guideinfo;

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
 * 导游查询
 */

public class Guideinfo_Activity extends BaseActivity implements BListView.OnRefreshLoadingMoreListener, View.OnClickListener {
	private String AID = Guideinfo_Activity.class.getName();
	private static String activityname = "导游查询";
	private static String params = "";
	private RelativeLayout rl;

	BListView listview = null;
	/**
	 * The same list object is handed to the adapter, so rows appended here show once
	 * notifyDataSetChanged is called.
	 */
	ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	Guideinfo_Activity_adapter adapter = null;
	Handler handler = new Handler();
	/**
	 * Delay in milliseconds before loading when GETDATASORD is 1.
	 */
	int mtime = 3000;
	/**
	 * Next page to request. Each new search or refresh resets it to 1, and each fill of the list
	 * raises it by one.
	 */
	int page = 1;
	int pageSize = 10;
	int GETDATABYCORA = 2;// 2表示通过listview判断1表示通过其他判断
	int GETDATASORD = 2;// 2表示请求网络数据1表示使用本地数据
	/**
	 * Used by onLoadMoreAuto, and doInit also stores it in STATICMAP under
	 * "SCROLL_HOWCOUNT_OFFSET".
	 */
	int BEGINOFOFFSET = 2;
	View vinfopage = null;
	private FrameLayout flToTop;
	String KEY = "";// 保存用户输入的关键字
	/**
	 * True until the first non-empty result. While it is true, an empty result only raises an
	 * alert and the starting search view stays.
	 */
	boolean ISSHOWLIst = true;
	/**
	 * Set once a page comes back shorter than pageSize, which tells the list there is nothing more
	 * to load.
	 */
	boolean IS_LOAD_OVER = false;
	// 搜索控件
	private View headView;
	private AutoCompleteTextView etSearch_begin;
	private Button btnSearch_begin;
	private AutoCompleteTextView etSearch;
	private Button btnSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.guideinfo_activity_onlyguide);
		params=PhoneUtils.getIntentParams(getIntent());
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

	/**
	 * 初始化
	 */
	private void doInit() {

		vinfopage = findViewById(R.id.guideinfo_page);
		InitMainApplication.STATICMAP.put("SCROLL_HOWCOUNT_OFFSET", BEGINOFOFFSET);
		// 初始化标题栏
		setZTitle(R.string.more_travel_guide);

		listview = (BListView) findViewById(R.id.guideinfo_activity_listview);

		// 添加下拉刷新事件
		listview.setOnRefreshListener(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		// Header holding the second search box. It scrolls with the list, while etSearch_begin
		// belongs to the starting view shown before any result.
		headView = inflater.inflate(R.layout.search, null);

		etSearch_begin = (AutoCompleteTextView) findViewById(R.id.actv_search_begin);
		btnSearch_begin = (Button) findViewById(R.id.btn_resource_search_begin);
		btnSearch_begin.setOnClickListener(this);

		etSearch = (AutoCompleteTextView) headView.findViewById(R.id.actv_search);
		btnSearch = (Button) headView.findViewById(R.id.btn_resource_search);
		btnSearch.setOnClickListener(this);

		listview.addHeaderView(headView);
		// 当内容显示为无数据的时候,的样式显示
		rl = (RelativeLayout) findViewById(R.id.guideinfo_activity_listview_nolist_show_relativelayout);
		
		// 返回顶部
		flToTop = (FrameLayout) findViewById(R.id.fl_totop);
	}

	public void setDatabypage(int nowpage) {
		// Only network mode loads anything. The empty keyword makes setNetData send the stored
		// KEY, so follow-up pages keep the current search.
		if (GETDATASORD != 1) {
			setNetData(nowpage, "");
		}
	}

	// 请求出错的时候显示的样式
	protected boolean checkRequestData(String result) {
		// Error panels appear only for the first page of a fresh list. Once an adapter exists or
		// page has moved past 1, every result is passed on to parsing.
		if (adapter == null && page == 1) {
			if (result.equals("2")) {
				flToTop.setVisibility(View.GONE);
				rl.setVisibility(View.VISIBLE);
				String tipfornodata = getString(R.string.tip_for_no_network);
				// Tapping the no-network tip opens the settings screen and then puts up the
				// no-data tip, whose tap reruns onRefresh.
				new NodataListClickfun(rl, tipfornodata, new NodataListClickfuninterface() {

					@Override
					public void returnclick() {
						HelpUtils.skipToSetting(Guideinfo_Activity.this);
						rl.setVisibility(View.VISIBLE);
						String tipfornodata = getString(R.string.tip_for_no_data);
						new NodataListClickfun(rl, tipfornodata, new NodataListClickfuninterface() {

							@Override
							public void returnclick() {
								onRefresh();
							}
						});
						PhoneUtils.closeLoading();
					}
				});

				PhoneUtils.closeLoading();// 关闭缓冲框
				return false;
			} else if (result.equals("3")) {
				flToTop.setVisibility(View.GONE);
				rl.setVisibility(View.VISIBLE);
				String s = "";
				// The tip depends on KEY: the no-data text for an empty keyword, the
				// search-no-data text otherwise.
				if (KEY.equals("")) {
					s = getString(R.string.tip_for_no_data);
				} else {
					s = getString(R.string.tip_for_search_no_data);
				}
				new NodataListClickfun(rl, s, new NodataListClickfuninterface() {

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

	/**
	 * @描述 从服务器获取数据
	 * @param nowpage
	 * @param keyword
	 */
	public void setNetData(int nowpage, String keyword) {
		// The request goes out only when HelpUtils.canDoning() allows it and keyword is not null.
		// Otherwise nothing is sent and no callback runs.
		if (HelpUtils.canDoning() && keyword != null) {
			Map<String, String> paramsmap = new HashMap<String, String>();
			paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
			paramsmap.put("page", nowpage + "");
			paramsmap.put("rows", pageSize + "");
			paramsmap.put("key", keyword);
			// An empty keyword is swapped for KEY. For example, setDatabypage passes "", and the
			// request then carries the last search text.
			if (!HelpUtils.isnotNull(keyword)) {
				paramsmap.put("key", KEY);
			}
			AsynPost ap = new AsynPost(InitMainApplication.getValbyKey("serverpath") + "app/resource/guideList.do",
					paramsmap, 1, new CompleteFuncData() {

						@Override
						public void success(String result) {
							Log.e(result);
							// Closed before any check, so the dialog opened in onClick is gone
							// whatever the result.
							PhoneUtils.closeLoading();
							if (checkRequestData(result)) {
								// 将解析得到的值封装成一个ArrayList
								ArrayList<HashMap<String, Object>> listvaluesnet = JSONUtils.getListfromJsonRows(result);
								if (ISSHOWLIst) {
									if (listvaluesnet != null && listvaluesnet.size() > 0) {

										// On the first hit, the starting search view is hidden and
										// the keyword is copied into the header box, which
										// onRefresh reads later.
										ISSHOWLIst = false;
										findViewById(R.id.begin_search).setVisibility(View.GONE);
										etSearch.setText(keyword);
										flToTop.setVisibility(View.VISIBLE);
										setDataForListview(listvaluesnet);
										if (listvaluesnet == null || listvaluesnet.size() == 0) {
											if (KEY.equals("")) {

											} else {

											}
										}
									} else {
										// With no rows yet shown, an empty first search only
										// alerts and leaves ISSHOWLIst true.
										PhoneUtils.alert("未能查询到相关数据！");
									}
								} else {
									// After the first hit, every result, empty or not, goes to
									// setDataForListview.
									setDataForListview(listvaluesnet);
									if (listvaluesnet == null || listvaluesnet.size() == 0) {
										if (KEY.equals("")) {

										} else {

										}
									}
								}
							}
						}
					});
			ap.execute();
			// The task is also registered in the static task list kept by PhoneUtils.
			PhoneUtils.addTasktoStatic(ap);
		}
	}

	// 将获取的数据填充到listview中
	public void setDataForListview(ArrayList<HashMap<String, Object>> listItemData) {
		IS_LOAD_OVER = false;
		// With pageSize 10, a page of 7 rows or of none marks the end. Exactly 10 rows leaves
		// loading on.
		if (listItemData.size() == 0 || listItemData.size() < pageSize) {
			IS_LOAD_OVER = true;
		}

		// Takes the fill branch when there are rows or when this is a later page, so an empty
		// later page still advances page without adding rows.
		if (listItemData.size() != 0 || page != 1) {
			flToTop.setVisibility(View.VISIBLE);
			rl.setVisibility(View.GONE);
			// A new first page replaces the list: the old adapter's rows are cleared, then a fresh
			// adapter is set with the new rows.
			if (adapter != null && page == 1) {
				adapter.emptyItem();
				adapter = null;
			}
			if (adapter == null && page == 1) {// 说明是第一次进入本页面
				listItem = listItemData;
				adapter = new Guideinfo_Activity_adapter(Guideinfo_Activity.this, listItem);
				listview.setAdapter(adapter);
				page++;

			} else {
				// Later pages are appended to the shared list and redrawn, and page then points at
				// the next one.
				listItem.addAll(listItemData);
				adapter.notifyDataSetChanged();
				page++;
			}
		} else {// 当没有数据返回的时候显示
			// An empty first page shows the tip panel, with a tap that reruns onRefresh.
			flToTop.setVisibility(View.GONE);
			rl.setVisibility(View.VISIBLE);
			String s = "";
			if (KEY.equals("")) {
				s = getString(R.string.tip_for_no_data);
			} else {
				s = getString(R.string.tip_for_search_no_data);
			}
			new NodataListClickfun(rl, s, new NodataListClickfuninterface() {
				@Override
				public void returnclick() {
					onRefresh();
				}
			});
		}
		// Closes the dialog and ends both the pull indicator and the load-more indicator,
		// whichever branch ran.
		PhoneUtils.closeLoading();
		listview.onRefreshComplete();
		listview.onLoadMoreComplete(IS_LOAD_OVER);// 底部的异步加载完成
	}

	/**
	 * 下拉刷新的事件
	 */
	@Override
	public void onRefresh() {
		// Reloads page 1 using the header box text. An empty box only ends the refresh, and "%" is
		// rejected. KEY changes only after the request is built from the same text.
		page = 1;
		if (GETDATASORD == 1) {
			// Local mode waits mtime before reloading.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					setDatabypage(page);
					listview.onRefreshComplete();
				}
			}, mtime);
		} else {
			String search_begin = etSearch.getText().toString();
			if (!search_begin.equals("")) {
				if (search_begin.equals("%")) {
					ShowToast.showText("请输入合法的搜索关键字");
					listview.onRefreshComplete();
				} else {
					setNetData(page, search_begin);
					KEY = search_begin;
				}
			} else {
				listview.onRefreshComplete();
			}
		}
	}

	/**
	 * 手动上拉和自动上拉的效果
	 */
	@Override
	public void onLoadMore() {
		// Acts only when GETDATABYCORA is 1. With its value of 2, onLoadMoreAuto fetches the next
		// page instead.
		if (GETDATABYCORA == 1) {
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

	@Override
	public void onLoadMoreAuto(AbsListView view) {
		if (GETDATABYCORA == 2) {
			int position = view.getLastVisiblePosition();// 滑块位置
			int totalcount = adapter.getCount();// 数据总数
			// Fires when the last visible position equals adapter count + BEGINOFOFFSET, e.g. 12 with 10 rows
			// loaded. The offset covers the rows the list adds around the adapter data.
			if (position == totalcount + BEGINOFOFFSET) {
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
					// In network mode, the next page is requested with the stored KEY through
					// setDatabypage.
					setDatabypage(page);
				}
			}
		}
	}

	@Override
	public void setRefresh(TextView textView) {
		// 显示刷新时间
		textView.setText(DateUtils.shortFormatDate2(System.currentTimeMillis()));
	}

	@Override
	public void onsetPics(int i, int i1) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_guideinfo_totop:
			// Row 0 is the search header, so this jumps to the very top of the list.
			listview.setSelection(0);
			break;
		case R.id.btn_resource_search_begin:
			// A search resets page to 1 and sends page 1 with the typed text. An empty box only
			// clears KEY and sends nothing, and "%" is refused with a toast.
			String search_begin = etSearch_begin.getText().toString();
			if (!search_begin.equals("")) {
				if (search_begin.equals("%")) {
					ShowToast.showText("请输入合法的搜索关键字");
				} else {
					page = 1;
					PhoneUtils.getLoading(Guideinfo_Activity.this, 0, null, true).show();
					setNetData(1, search_begin);
					KEY = search_begin;

				}
			} else {
				KEY = "";
			}
			break;
		case R.id.btn_resource_search:
			// The header box follows the same rules as the starting box.
			String search = etSearch.getText().toString();
			if (!search.equals("")) {
				if (search.equals("%")) {
					ShowToast.showText("请输入合法的搜索关键字");
				} else {
					page = 1;
					PhoneUtils.getLoading(Guideinfo_Activity.this, 0, null, true).show();
					setNetData(1, search);
					KEY = search;
				}
			} else {
				KEY = "";
			}
			break;
		case R.id.z_main_btn_top_menu:
			// Opens the shared popup menu anchored to the menu button.
			UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
			break;
		default:
			break;
		}

	}

	
}
