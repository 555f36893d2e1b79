/*
 * Shows a paged, pull-to-refresh list of resources of one kind, loaded ten rows at a time.
 * initView maps the numeric type argument to a type name and requests page 1. setNetData posts
 * each request; checkRequestData turns status replies on a fresh first load into retry panels, and
 * setDataForListview builds or extends the adapter and advances page. The list callbacks drive
 * everything else: onRefresh restarts at page 1, onLoadMore and onLoadMoreAuto fetch the current
 * page, and onItemClick hands the chosen row to the detail screen.
 */
package com.dravevel.android.yibin.resource;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import z.com.basic.Log;
import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
import z.com.basic.StringHelper;
import z.com.systemutils.DateUtils;
import z.com.systemutils.HelpLoadingUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.NodataListClickfun;
import z.com.systemutils.NodataListClickfuninterface;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.BListView;

public class ResourceFromAll extends Fragment implements BListView.OnRefreshLoadingMoreListener, View.OnClickListener {
    private FrameLayout flToTop;
    private ImageView ivToTop;

    private RelativeLayout rl;
    /**
     * Null means no page is shown yet; null together with page 1 marks a fresh load for both
     * checkRequestData and setDataForListview.
     */
    private Resource_Activity_adapter adapter = null;
    private String type = "";
    /**
     * Set from each batch size and passed to onLoadMoreComplete.
     */
    boolean IS_LOAD_OVER = false;//是否加载完成
    private BListView listview = null;
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
    /**
     * Next page to request; it goes up after each batch is handled and is reset to 1 by onRefresh.
     */
    int page = 1;
    int pageSize = 10;
    int BEGINOFOFFSET = 1;// 如果有不能被xml定义的头部，以此给定的数据开始计算position
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.guideinfo_activity, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
    /**
     * 初始化主函数
     */
	private void initView(View v) {
		type = getArguments().getString("type");
		// "1" maps to hotel, "2" to recreation and "0" to dining; any other value, such as "5",
		// maps to shopping.
		type = type.equals("1") ? "hotel" : type.equals("2") ? "recreation" : type.equals("0") ? "dining" : "shopping";
		
		listview = (BListView) v.findViewById(R.id.guideinfo_activity_listview);
		listview.setOnRefreshListener(this);

		rl = (RelativeLayout) v.findViewById(R.id.guideinfo_activity_listview_nolist_show_relativelayout);
		flToTop = (FrameLayout)v.findViewById(R.id.fl_totop);
		ivToTop = (ImageView)v.findViewById(R.id.iv_guideinfo_totop);
		ivToTop.setOnClickListener(this);

		HelpLoadingUtils.openLoading(0, 0);

		setNetData(page);
	}

	/**************************************************************
	 * 联网加载数据主函数
	 *************************************************************/
	public void setNetData(int nowpage) {
		// 接口参数，网址，请求方式。
		Map<String, String> paramsmap = new HashMap<String, String>();
        paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
        paramsmap.put("type", type);
        paramsmap.put("recommend", "0");
        // For example, page 2 with rows 10 asks for the second batch of ten.
        paramsmap.put("page", nowpage + "");
        paramsmap.put("rows", pageSize + "");
        HelpLoadingUtils.openLoading(0, 0);
        new AsynPost(InitMainApplication.getValbyKey("serverpath") + "app/resource/resoureList.do",
                paramsmap, 1L, new CompleteFuncData() {
			@Override
			public void success(String result) {
				Log.e(result);
				HelpLoadingUtils.closeLoading();

				// Only replies that pass the check are parsed. A parse failure drops the batch
				// without calling setDataForListview, so the refresh and load-more indicators are
				// not finished for that request.
				if (checkRequestData(result)) {
					try {
						ArrayList<HashMap<String, Object>> listvaluesnet = JSONUtils
								.getListfromJsonRows(result);
						setDataForListview(listvaluesnet);
					} catch (Exception e) {
					}
				}
			}
		}).execute();
	}

	/***********************************************************
	 * 检测当前联网的结果
	 ***********************************************************/
	protected boolean checkRequestData(String result) {
		boolean passed = false;
		// Status replies are recognised only on a fresh first load; after that the raw text always
		// goes to parsing.
		if (adapter == null && page == 1) {
			// A reply of "2" shows a panel whose tap opens settings and then swaps in a retry
			// panel.
			if (result.equals("2")) {
				flToTop.setVisibility(View.GONE);
				rl.setVisibility(View.VISIBLE);
				String tipForNoNetwork = "暂无网络，请稍后再试";
				new NodataListClickfun(rl, tipForNoNetwork, new NodataListClickfuninterface() {
				    @Override
				    public void returnclick() {
				        HelpUtils.skipToSetting(getActivity());
				        rl.setVisibility(View.VISIBLE);
				        String tipForNoData = "暂未获取到数据，请稍后再试";
				        new NodataListClickfun(rl, tipForNoData, new NodataListClickfuninterface() {
				            @Override
				            public void returnclick() {
				                ResourceFromAll.this.onRefresh();
				            }
				        });
				        PhoneUtils.closeLoading();
				    }
				});
				PhoneUtils.closeLoading();
				return passed;
			} else if (result.equals("3")) {
				flToTop.setVisibility(View.GONE);
				rl.setVisibility(View.VISIBLE);
				String tipForNoData = "暂未获取到数据，请稍后再试";
				new NodataListClickfun(rl, tipForNoData, new NodataListClickfuninterface() {
				    @Override
				    public void returnclick() {
				        ResourceFromAll.this.onRefresh();
				    }
				});
				PhoneUtils.closeLoading();
				return passed;
			}
		}

		// Any other reply, and every reply once data is shown, counts as list data.
		return true;
	}

	/**************************************************************
	 * 处理并所有数据,将数据放入Listview
	 *************************************************************/
    public void setDataForListview(ArrayList<HashMap<String, Object>> listItemData) {
        IS_LOAD_OVER = false;
        // For example, 7 rows with pageSize 10 ends loading; exactly 10 rows keeps it open, so one
        // more page is requested even if that page comes back empty.
        if (listItemData.size() == 0 || listItemData.size() < pageSize) {
            // 判断是否是加载完成状态
            IS_LOAD_OVER = true;
		}
        // 空数据时特殊状态
        if(listItemData.size() == 0 && page == 1) {
			flToTop.setVisibility(View.GONE);
			rl.setVisibility(View.VISIBLE);
			String tipForNoData = getResources().getString(R.string.tip_for_no_data);
			new NodataListClickfun(rl, tipForNoData, new NodataListClickfuninterface() {
				@Override
				public void returnclick() {
					ResourceFromAll.this.onRefresh();
				}

			});
        } else {
            flToTop.setVisibility(View.VISIBLE);
			rl.setVisibility(View.GONE);
            // 请求数据第一页数据的操作用覆盖的模式
            if (adapter != null && page == 1) {
                adapter.emptyItem();
                adapter = null;
            }
            // 首次加载adapter为null
            if (adapter == null && page == 1) {
                // The adapter wraps listItem itself, so later addAll calls followed by
                // notifyDataSetChanged update the list in place.
                listItem = listItemData;
				adapter = new Resource_Activity_adapter(getActivity(), listItem);
                listview.setAdapter(adapter);

                page++;
            } else {
                listItem.addAll(listItemData);
                adapter.notifyDataSetChanged();
                page++;
            }
        }
        
        // Runs for every reply that reaches this method, stopping the spinner and both list
        // indicators.
        PhoneUtils.closeLoading();
        listview.onRefreshComplete();
		listview.onLoadMoreComplete(IS_LOAD_OVER);
    }

	/****************************************
	 * 下拉刷新
	 ****************************************/
	@Override
	public void onRefresh() {
		page = 1;
		// Clearing the adapter makes the next reply rebuild it and turns the first-page status
		// handling back on.
		adapter = null;
		setNetData(page);
	};

	@Override
	public void onLoadMore() {
		setNetData(page);
		// The request is asynchronous; setDataForListview reports once data arrives.
	}

	@Override
	public void onLoadMoreAuto(AbsListView view) {
		// 达到自己加载更多的目的(原理是时判断当前ListView底部时存有的和设置的相等)
		if (adapter == null) {
			return;
		}
		int position = view.getLastVisiblePosition();
		int totalcount = adapter.getCount();
		// For example, with 10 items and an offset of 1, loading fires when position 11 is the
		// last visible one.
		int items = totalcount + BEGINOFOFFSET;
		if (position == items) {
			listview.setonautoLoadMoreLoading();
			setNetData(page);
		}
	};

	// ////////////下拉刷新过程中，需要为头设置的信息//////////////
	/***********************************************************
	 * 将最后一次更新的信息设置给显示的TextView
	 ***********************************************************/
	@Override
	public void setRefresh(TextView tv) {
		// Shows the current time as the last-refresh label.
		tv.setText(DateUtils.shortFormatDate2(System.currentTimeMillis()));
	}

	@Override
	public void onsetPics(int tagposition, int itmeposition) {
		
	}

	/**************************************************************
	 * Listview点击
	 *************************************************************/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e(position + "");
		if (!InitMainApplication.gethaveNet(getActivity())) {
			ShowToast.showText("网络错误,无法查看详细信息");
		} else {
			if (adapter == null || adapter.getCount() == 0) {
				return;
			}
			// Positions are shifted by BEGINOFOFFSET, so position 1 maps to listItem index 0.
			HashMap<String, Object> item = listItem.get(position - BEGINOFOFFSET);
			Bundle bundle = new Bundle();
			// String concatenation turns a missing id or pics value into the text "null".
			String skipValue = "" + item.get("id");
			String picsall = "" + item.get("pics");
			bundle.putSerializable("params", skipValue);

			// Picture data and the type go into the app-wide temporary map; the bundle itself
			// carries only the id.
			InitMainApplication.setTmpMap("yb_picsdata", picsall);
			// 通过传递对象的方式来保存图片信息
			InitMainApplication.setTmpMap("yb_picsdatadefault", StringHelper
					.isEmpty((String) item.get("logosmall")) ? "" : (item.get("logosmall").toString()) + "");

            InitMainApplication.setTmpMap("resource_type", type);

			PageHelper.startActivity(getActivity(), new Resource_detail_Activity(), bundle);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_guideinfo_totop:
			// Jumps the list back to its first row.
			listview.setSelection(0);
			break;
		default:
			break;
		}
	}
}
