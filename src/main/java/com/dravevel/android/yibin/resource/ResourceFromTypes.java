/*
 * Shows a paged list of resources of one type and subtype (stype), scoped to either a scenery id
 * or a town region, with refresh, manual load-more and automatic load-more. setNetData picks the
 * endpoint from whichever of id and region is non-empty. The reply passes checkRequestData,
 * JSONUtils.getListfromJsonRows turns it into row maps, and setDataForListview appends them to the
 * shared listItem. On later pages the same adapter is only notified. Tapping a row stores picture
 * data and a resource-type name in the application's temp map before opening the detail activity.
 */
package com.dravevel.android.yibin.resource;

import android.annotation.SuppressLint;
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
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.NodataListClickfun;
import z.com.systemutils.NodataListClickfuninterface;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.BListView;

@SuppressLint("ResourceAsColor")
public class ResourceFromTypes extends Fragment implements BListView.OnRefreshLoadingMoreListener{
	 private String id;//城镇id
	 private String region;//城镇 region
	 private String type;//类型
	 private String stype;//类型
 	 private BListView listview = null;
	 private RelativeLayout  rl;
	 private FrameLayout  flToTop;
	 private ImageView  ivToTop;
	 private ArrayList<HashMap<String,Object>> listItem = new ArrayList<HashMap<String,Object>>();
	 private int page=1;//当前页数
	 private int  pageSize=10;//页面显示项数
	 private boolean IS_LOAD_OVER=false;//是否是末尾一页
	 private Resource_Activity_adapter adapter = null;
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

	
	/**
	 * The four argument strings are read once here; setNetData compares id and region against ""
	 * to choose what to send.
	 */
	private void initView(View view, Bundle savedInstanceState) {
		Bundle bundle=getArguments();
		type = bundle.getString("type");//类型
		Log.e(type);
		stype = bundle.getString("stype");//类型
		 id = bundle.getString("id");//城镇id
		region = bundle.getString("region");//城镇region
		listview = (BListView) view.findViewById(R.id.guideinfo_activity_listview);
		listview.setOnRefreshListener(this);
	   	rl = (RelativeLayout) view.findViewById(R.id.guideinfo_activity_listview_nolist_show_relativelayout);
	    flToTop = (FrameLayout) view.findViewById(R.id.fl_totop);
	    ivToTop = (ImageView) view.findViewById(R.id.iv_guideinfo_totop);
	    // The scroll-to-top button is hidden, and this fragment gives it no click listener.
	    ivToTop.setVisibility(View.GONE);
	    PhoneUtils.getLoading(getActivity(), 0, null,true).show();
	    setNetData(page);
	}
	/**
	 * 
	 * @Title: setNetData   (设置网络数据)
	 * @param nowpage    (此时页数)
	 */
	private void setNetData(int nowpage) {
	 	  Map<String, String> paramsmap = new HashMap<String, String>();
	 	  // If both id and region are empty, path stays "" and the request is posted to it
	 	  // unchanged.
	 	  String path="";
	 	  paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		  paramsmap.put("typeid",type);
		   if (!"".equals(id)) {
			   paramsmap.put("sid", id+"");
			   path=InitMainApplication.getValbyKey("serverpath")+"app/tongji2/resoureListByScenerystype.do";
		   }
		   // region is checked second, so when both are set the by-stype endpoint is used and the
		   // request carries both sid and region.
		   if (!"".equals(region)) {
			   paramsmap.put("region",region+"");
			   path=InitMainApplication.getValbyKey("serverpath")+"app/tongji2/resoureListBystype.do";
		   }
		   paramsmap.put("stypecode",stype);
		   paramsmap.put("page",nowpage+"");
		   paramsmap.put("rows",pageSize+"");
	 	   new AsynPost(path, paramsmap,1, new CompleteFuncData() {
	          @Override
	          public void success(String result) {
	        		Log.e(result);
	  				PhoneUtils.closeLoading();
				  	boolean checkRequestData = checkRequestData(result);
				  	try {
				  		if (checkRequestData) {
						  // A parse exception is only printed; the list and its spinners are left
						  // as they were.
						  ArrayList<HashMap<String, Object>> listvaluesnet = JSONUtils.getListfromJsonRows(result);
				  		  setDataForListview(listvaluesnet);
	  				}
	  			} catch (Exception e) {
	    			e.printStackTrace();
	  			}
	          }
	      }
	     ).execute();
	}
	/**
	 * 
	 * @Title: setDataForListview    (填充数据)
	 * @param listItemData
	 */
	private void setDataForListview(ArrayList<HashMap<String, Object>> listItemData) {
		IS_LOAD_OVER=false;
		// A reply shorter than pageSize, such as 7 of 10 rows, marks the last page.
		if(listItemData.size()==0||listItemData.size()<pageSize){
			IS_LOAD_OVER=true;
		}
		if (listItemData.size() == 0&&page==1) {
			flToTop.setVisibility(View.GONE);
			rl.setVisibility(View.VISIBLE);
			String tipForNoData = getActivity().getResources().getString(R.string.tip_for_no_data);
			new NodataListClickfun(rl,tipForNoData,new NodataListClickfuninterface(){
				public void returnclick() {
					onRefresh();//点击重新加载
				}
			});
		} else {
			flToTop.setVisibility(View.VISIBLE);
			rl.setVisibility(View.GONE);
			// On refresh, the old adapter is emptied and dropped, so the next branch builds a
			// fresh one over the new list.
			if (adapter != null&&page==1) {
				adapter.emptyItem();
				adapter = null;
			}
			if(adapter==null&&page==1){
				this.listItem = listItemData;
				adapter = new Resource_Activity_adapter(this.getActivity(), listItem);
				listview.setAdapter(adapter);
				page++;
			}else{
				// listItem is the list the adapter was built with, so appending to it and
				// notifying is enough to show the new rows.
				listItem.addAll(listItemData);
				adapter.notifyDataSetChanged();
				page++;
			}
			
		}
		PhoneUtils.closeLoading();
		listview.onRefreshComplete();
		listview.onLoadMoreComplete(IS_LOAD_OVER);
	}
	protected boolean checkRequestData(String result) {
		boolean passed=false;
		try{
			// First-load filtering works the same way as in the town list: "2" and "3" show
			// panels, and later pages always pass.
			if(adapter==null&&page==1)
			{
			 if (result.equals("2")) {
					flToTop.setVisibility(View.GONE);
					rl.setVisibility(View.VISIBLE);
					String tipForNoNetwork ="暂无网络，请稍后再试";
					new NodataListClickfun(rl,tipForNoNetwork,new NodataListClickfuninterface(){
						public void returnclick() {
							HelpUtils.skipToSetting(getActivity());
							rl.setVisibility(View.VISIBLE);
							String tipForNoData = "暂未获取到数据，请稍后再试";
							new NodataListClickfun(rl,tipForNoData,new NodataListClickfuninterface(){
								public void returnclick() {
									onRefresh();//点击重新加载
								}
							});
							PhoneUtils.closeLoading();
						}
					});
					PhoneUtils.closeLoading();
					return passed;
				 }
			else if(result.equals("3")){
					flToTop.setVisibility(View.GONE);
					rl.setVisibility(View.VISIBLE);
					String tipForNoData = "暂未获取到数据，请稍后再试";
					new NodataListClickfun(rl,tipForNoData,new NodataListClickfuninterface(){
						public void returnclick() {
							onRefresh();
						}
					});
					PhoneUtils.closeLoading();
					return passed;
					}
			}
			passed=true; 
		}catch(Exception e){
		}
		return passed;
	}
     @Override
	public void onsetPics(int tagposition, int itmeposition) {
	}
	@Override
	public void onRefresh() {
		page=1;
	    setNetData(page);	
	}
	@Override
	public void onLoadMore() {
		setNetData(page);
	}
	@Override
	public void onLoadMoreAuto(AbsListView view) {
		// Fires when the last visible position is one past the adapter count; with 10 rows, that
		// is position 11. The footer is switched to loading before the next page is requested.
		if(adapter!=null){
		    int position = view.getLastVisiblePosition();
		    int totalcount=adapter.getCount();
		    if (position == totalcount + 1) {
		    	listview.setonautoLoadMoreLoading();
		    	setNetData(page);
			}
		}
	}
	@Override
	public void setRefresh(TextView tv) {
		tv.setText(DateUtils.shortFormatDate2(System.currentTimeMillis()));
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any exception here is caught and ignored, so a bad row simply opens nothing.
		try{
			if (!InitMainApplication.gethaveNet(getActivity())) {
				ShowToast.showText("网络错误,无法查看详细信息");
				}else {
				if(adapter!=null&&adapter.getCount()>0){
				// The row is taken from listItem one below the tapped position.
				HashMap<String,Object> item =listItem.get(position-1);
				Bundle bundle=new  Bundle();
				String skipValue =""+item.get("id");
				String picsall= ""+item.get("pics");
				bundle.putSerializable("params",skipValue);
				InitMainApplication.setTmpMap("yb_picsdata",picsall);
				InitMainApplication.setTmpMap("yb_picsdatadefault",StringHelper.isEmpty((String) item.get("logosmall"))?"":item.get("logosmall").toString()+"");
				// Maps type "0" to dining, "1" to hotel and "2" to recreation; any other value,
				// including an unknown one, becomes shopping.
				InitMainApplication.setTmpMap("resource_type",type.equals("0")?"dining":type.equals("1")?"hotel":type.equals("2")?"recreation":"shopping");
				Log.e(type.equals("0")?"dining":type.equals("1")?"hotel":type.equals("2")?"recreation":"shopping");
				PageHelper.startActivity(getActivity(), new Resource_detail_Activity(), bundle);
				}
				}
		}catch(Exception e){}
	}
}
