/*
 * Loads a paged list of town resource summaries from the server and shows it in a pull-to-refresh
 * list. initView reads the "type" argument, wires up the list, shows a loading dialog and requests
 * the first page. setNetData posts the request, and its callback runs checkRequestData, parses
 * each row into a FromTown with nested Countrys and SType lists, then hands them to
 * setDataForListview. That method shows the empty panel, rebuilds the adapter and advances page,
 * so page, adapter, listItem and IS_LOAD_OVER are shared by the callback, the refresh and
 * load-more handlers, and the status check.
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
import com.dravevel.android.yibin.common.Category;
import com.dravevel.android.yibin.common.Countrys;
import com.dravevel.android.yibin.common.FromTown;
import com.dravevel.android.yibin.common.SType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.systemutils.DateUtils;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.NodataListClickfun;
import z.com.systemutils.NodataListClickfuninterface;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.BListView;

public class NewResourceFromTown extends Fragment implements
		BListView.OnRefreshLoadingMoreListener, View.OnClickListener {

	/**
	 * Value of the "type" argument, sent to the server as typeid on every request.
	 */
	private String type;
	private ArrayList<Category> categorys;
	private BListView listview = null;
	private RelativeLayout rl;
	private FrameLayout flToTop;
	private ImageView ivToTop = null;
	/**
	 * Rows the adapter displays: replaced by the first page, then appended to by each later page.
	 */
	private ArrayList<FromTown> listItem = new ArrayList<FromTown>();

	/**
	 * Parse scratch lists, rebuilt for every response or nested array; the finished objects keep
	 * the references.
	 */
	private ArrayList<FromTown> fromTowns;
	private ArrayList<Countrys> countrys;
	private ArrayList<SType> stypes01;
	private ArrayList<SType> stypes02;

	/**
	 * Next page to request; only setDataForListview advances it, so a failed response leaves it
	 * unchanged and the next load retries the same page.
	 */
	int page = 1;// 第一页
	int pageSize = 10;//每页数据量
	/**
	 * True once a page returns fewer than pageSize rows; passed to the list so it stops offering
	 * more loads.
	 */
	boolean IS_LOAD_OVER = false;
	private NewFromTownAdapter adapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.guideinfo_activity, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		initView(view, savedInstanceState);
	}

	private void initView(View view, Bundle savedInstanceState) {
		//获取参数
		type = getArguments().getString("type");
		
		listview = (BListView) view
				.findViewById(R.id.guideinfo_activity_listview);
		listview.setOnRefreshListener(this);
		listview.setDivider(getActivity().getResources().getDrawable(
				R.drawable.gray_listbg));
		listview.setDividerHeight(15);
		listview.setLoadOverText("没有更多的城镇了");
		rl = (RelativeLayout) view
				.findViewById(R.id.guideinfo_activity_listview_nolist_show_relativelayout);
		flToTop = (FrameLayout) view.findViewById(R.id.fl_totop);
		ivToTop = (ImageView) view.findViewById(R.id.iv_guideinfo_totop);
		ivToTop.setOnClickListener(this);
		// The dialog opened here is closed in the request callback and again at the end of
		// setDataForListview.
		PhoneUtils.getLoading(getActivity(), 0, null, true).show();
		setNetData(page);
	}


	private void setNetData(int nowpage) {
		// 封装参数
		Map<String, String> paramsmap = new HashMap<String, String>();
		// Posts seccode, typeid, a 1-based page number and the page size; e.g. the first call
		// sends page "1" and rows "10".
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("typeid",type);
		paramsmap.put("page", nowpage + "");
		paramsmap.put("rows", pageSize + "");
		
		new AsynPost(InitMainApplication
				.getValbyKey("serverpath")+"app/tongji2/resoureListByCountry.do", paramsmap, 1L, new CompleteFuncData() {
			@Override
			public void success(String result) {
				Log.e(result);
				// Json解析FromTown
				PhoneUtils.closeLoading();
				// Returns false only on the first load when the result is "2" or "3"; the matching
				// panel is then already shown and nothing below runs.
				boolean value = checkRequestData(result);
				try {
					if (value) {
						JSONObject obj = new JSONObject(result);
						if (obj != null) {
							JSONArray array = obj.getJSONArray("rows");
							if (array != null) {
								fromTowns = new ArrayList<FromTown>();
								int size = array.length();
								for (int i = 0; i < size; i++) {
									if (HelpUtils.isnotNull(array.get(i))) {
										JSONObject typeobj = array
												.getJSONObject(i);
										
										FromTown fromTown = new FromTown();
										
										// getString throws on a missing key. The catch below then
										// drops the whole response, so one incomplete row leaves
										// the list unchanged; the catch ends the loading state.
										fromTown.setRegion(typeobj.getString("region"));
										fromTown.setCountryName(typeobj.getString("countryName"));
										fromTown.setCount1(typeobj.getString("count1"));
										fromTown.setCount2(typeobj.getString("count2"));
										


										// countrys
										if (HelpUtils.isnotNull(typeobj
												.get("countrys"))) {
											JSONArray countryArray = typeobj.getJSONArray("countrys");
											countrys = new ArrayList<Countrys>();

											int countrysize = countryArray.length();
											for (int j = 0; j < countrysize; j++) {
												if (HelpUtils.isnotNull(countryArray.get(j))) {
													JSONObject countryObj = countryArray.getJSONObject(j);
													Countrys country = new Countrys();
													country.setRegion(countryObj.getString("region"));
													country.setCountryName(countryObj.getString("countryName"));
													
													country.setCount1(countryObj.getString("count1"));
													country.setCount2(countryObj.getString("count2"));


													// type
													if (HelpUtils.isnotNull(countryObj.get("type"))) {
														JSONArray typeArray =countryObj.getJSONArray("type");
														// Only the first element of "type" is read; it holds
														// type_01 and type_02.
														JSONObject stypeobj =typeArray.getJSONObject(0);
														//type_01
														JSONObject type01obj =stypeobj.getJSONObject("type_01");
														// Replaces the count1 just read from the country
														// object with type_01's count; count2 is replaced by
														// type_02's count the same way.
														country.setCount1(type01obj.getString("count"));
														country.setName1(type01obj.getString("name"));

														// stype 01
														if (HelpUtils.isnotNull(type01obj.get("stype"))) {
															JSONArray stype01Array =type01obj.getJSONArray("stype");
															stypes01 = new ArrayList<SType>();
															int stype01=stype01Array
																	.length();
															for (int stypeIndex = 0; stypeIndex < stype01; stypeIndex++) {
																if (HelpUtils.isnotNull(stype01Array.get(stypeIndex))) {
																	JSONObject stype01Obj =stype01Array.getJSONObject(stypeIndex);
																	SType stype =new SType();
																	stype.setCount(stype01Obj.getString("count"));
																	stype.setResourcelevelName(stype01Obj.getString("resourcelevelName"));
																	stype.setResourcelevel(stype01Obj.getString("resourcelevel"));
																	stypes01.add(stype);
																}
															}
															country.setStypes01(stypes01);
														}
														//type_02
														JSONObject type02obj=stypeobj.getJSONObject("type_02");
														country.setCount2(type02obj.getString("count"));
														country.setName2(type02obj.getString("name"));
														// stype 02
														if (HelpUtils.isnotNull(type02obj.get("stype"))) {
															JSONArray stype02Array =type02obj.getJSONArray("stype");
															stypes02 = new ArrayList<SType>();
															int stype02=stype02Array .length();
															for (int stypeIndex = 0; stypeIndex < stype02; stypeIndex++) {
																if (HelpUtils.isnotNull(stype02Array.get(stypeIndex))) {
																	JSONObject stype02Obj =stype02Array.getJSONObject(stypeIndex);
																	SType stype =new SType();
																	stype.setCount(stype02Obj.getString("count"));
																	stype.setResourcelevelName(stype02Obj.getString("resourcelevelName"));
																	stype.setResourcelevel(stype02Obj.getString("resourcelevel"));
																	stypes02.add(stype);
																}
															}
															country.setStypes02(stypes02);
														}
													}
													countrys.add(country);
												}
											}
											fromTown.setCountrys(countrys);
										}
										fromTowns.add(fromTown);
										}
									}
								}
							}
						
						// 把数据显示到列表中
						setDataForListview(fromTowns);
						listview.onLoadMoreComplete(IS_LOAD_OVER);

					}
				} catch (Exception e) {
					e.printStackTrace();
					listview.onRefreshComplete();
					listview.onLoadMoreComplete(IS_LOAD_OVER);
					ShowToast.showText("暂未获取到数据，请稍后再试");
				}
			}
		}).execute();
	}

	/**
	 * Decides between the empty panel, a fresh adapter and an appended page. It always ends the
	 * refresh and load-more states with the new IS_LOAD_OVER. For example, 7 rows with pageSize 10
	 * set IS_LOAD_OVER to true.
	 */
	private void setDataForListview(ArrayList<FromTown> listItemData) {
		IS_LOAD_OVER = false;// 判断是否可以加载数据的标识
		if (listItemData.size() == 0 || listItemData.size()<pageSize) {
			IS_LOAD_OVER = true;
		}
		// The panel appears only for an empty first page. An empty later page takes the append
		// branch, which adds nothing but still advances page.
		if (listItemData.size() == 0 && page == 1) {
			flToTop.setVisibility(View.GONE);
			rl.setVisibility(View.VISIBLE);
			String tipForNoData = getActivity().getResources().getString(
					R.string.tip_for_no_data);
			new NodataListClickfun(rl, tipForNoData,
					new NodataListClickfuninterface() {
						@Override
						public void returnclick() {
							onRefresh();
						}
					});
		} else {
			flToTop.setVisibility(View.VISIBLE);
			rl.setVisibility(View.GONE);
			// On refresh the adapter exists. This block swaps it for an empty one, which leaves
			// adapter non-null, so the append branch below runs with page still 1.
			if (adapter != null && page == 1) {// 刷新时adapter!=null,page==1
				adapter.emptyItem();
				adapter = null;
				adapter = new NewFromTownAdapter(getActivity(),
							null);
				adapter.notifyDataSetChanged();
			}
			if (adapter == null && page == 1) {// 首次加载开始运行
					listItem = listItemData;
				adapter = new NewFromTownAdapter(getActivity(),
							listItem);
					listview.setAdapter(adapter);
					page++;
			} else {// 上拉加载进入

					listItem.addAll(listItemData);// 首次加载后
					adapter = new NewFromTownAdapter(getActivity(),
							listItem);
					// setAdapter resets the scroll position, so the first visible row is saved and
					// restored to keep the user's place.
					int first = listview.getFirstVisiblePosition();
					listview.setAdapter(adapter);
					listview.setSelection(first);
					page++;
			}
		}
		PhoneUtils.closeLoading();
		listview.onRefreshComplete();
		listview.onLoadMoreComplete(IS_LOAD_OVER);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
	}


	@Override
	public void onRefresh() {
		// The adapter is kept, so checkRequestData skips its status checks and setDataForListview
		// takes its refresh path.
		page = 1;
		setNetData(page);
	}

	@Override
	public void onLoadMore() {
		// page already points at the next unfetched page, because each displayed page increments
		// it.
		setNetData(page);
	}

	@Override
	public void onLoadMoreAuto(AbsListView view) {
	}

	@Override
	public void setRefresh(TextView tv) {
		// Header label under the refresh arrow, set to the current time.
		tv.setText(DateUtils.shortFormatDate2(System
				.currentTimeMillis()));
	}

	@Override
	public void onClick(View v) {
			// Only ivToTop registers this listener, so any click scrolls the list back to the
			// first row.
			listview.setSelection(0);
	}

	@Override
	public void onsetPics(int tagposition, int itmeposition) {
	}

	/**
	 * 判断返回结果是否为2或3
	 *获取到数据后，显示listview，没有数据显示“暂无数据。。。” 没有网络显示没有网络
	 * 
	 * @param result
	 * @return
	 */
	protected boolean checkRequestData(String result) {
		// Stays false if anything inside throws; a null result, for example, fails at equals and
		// is reported as not passed.
		boolean passed = false;
		try {
			// 只有在首次请求的时候进行判断
			if (adapter == null && page == 1) {
				if (result.equals("2")) {// 返回2：无网络
					flToTop.setVisibility(View.GONE);
					rl.setVisibility(View.VISIBLE);
					String tipForNoNetwork = "暂无网络，请稍后再试";
					new NodataListClickfun(rl, tipForNoNetwork,
							new NodataListClickfuninterface() {
								@Override
								public void returnclick() {
									// Tapping the no-network panel opens the system settings, then
									// swaps the panel for a no-data message whose tap retries
									// through onRefresh.
									HelpUtils.skipToSetting(getActivity()); 
										rl.setVisibility(View.VISIBLE);
										String tipForNoData = "暂未获取到数据，请稍后再试";
										new NodataListClickfun(
												rl,
												tipForNoData,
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
				} else if (result.equals("3")) {// 返回3：未获取到数据
					flToTop.setVisibility(View.GONE);
					rl.setVisibility(View.VISIBLE);
					String tipForNoData = "暂未获取到数据，请稍后再试";
					new NodataListClickfun(rl, tipForNoData,
							new NodataListClickfuninterface() {
								@Override
								public void returnclick() {
									onRefresh();
								}
							});
					PhoneUtils.closeLoading();
				} else {
					passed = true;
				}
			} else {
				passed = true;
			}
		} catch (Exception e) {
		}
		return passed;
	}
}
