/*
 * Shows a paged list of towns for one resource category, taken from the "type" argument, with
 * pull-to-refresh and load-more. setNetData posts seccode, typeid, page and rows, and sends the
 * reply through checkRequestData. Each row is then flattened into a map whose "types", "names" and
 * "counts" strings pack the two sub-category groups, type_01 and type_02. setDataForListview shows
 * the rows, advances page and sets IS_LOAD_OVER, while onRefresh resets page to 1. onItemClick
 * splits the packed "types" string back into Category objects and opens the detail screen with
 * them.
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

public class ResourceFromTown extends Fragment implements BListView.OnRefreshLoadingMoreListener, View.OnClickListener {
	private String type;
	private BListView listview = null;
	private RelativeLayout  rl;
	private FrameLayout  flToTop;
	private ImageView  ivToTop = null;
	/**
	 * Rows that back the current adapter: the first page's list becomes this list, and each later
	 * page is appended to it.
	 */
	private ArrayList<HashMap<String,Object>> listItem = new ArrayList<HashMap<String,Object>>();
	/**
	 * Next page number to request, starting at 1; it goes up only after a page with rows has been
	 * shown.
	 */
	int page=1;
	int  pageSize=10;
	/**
	 * Set to true when the last reply held fewer than pageSize rows; it is passed to the list so
	 * load-more stops.
	 */
	boolean IS_LOAD_OVER=false;
	private FromTownAdapter adapter = null;
	private ArrayList<Category> categorys;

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
		Bundle bundle=getArguments();
		// The fragment needs an arguments bundle holding "type": it is sent as typeid and copied
		// into every row map.
		this.type=bundle.getString("type");
		listview = (BListView) view.findViewById(R.id.guideinfo_activity_listview);
		listview.setOnRefreshListener(this);
	   	listview.setDivider(getActivity().getResources().getDrawable(R.drawable.gray_listbg));
    	listview.setDividerHeight(1);
    	listview.setLoadOverText("没有更多的城镇了");
    	rl = (RelativeLayout) view.findViewById(R.id.guideinfo_activity_listview_nolist_show_relativelayout);
    	flToTop = (FrameLayout) view.findViewById(R.id.fl_totop);
    	ivToTop = (ImageView) view.findViewById(R.id.iv_guideinfo_totop);
    	ivToTop.setOnClickListener(this);
    	// The loading dialog opened here is closed at the start of the success callback.
    	PhoneUtils.getLoading(getActivity(), 0, null,true).show();
    	setNetData(page);
	}
	private void setNetData(int nowpage) {
 	   Map<String, String> paramsmap = new HashMap<String, String>();
 	   paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
	   paramsmap.put("typeid",type);
	   paramsmap.put("page",nowpage+"");
	   paramsmap.put("rows",pageSize+"");
 	  new AsynPost(InitMainApplication.getValbyKey("serverpath")+"app/tongji2/resoureListByCountry.do", paramsmap,1, new CompleteFuncData() {
          @Override
          public void success(String result) {
   			Log.e(result);
  			PhoneUtils.closeLoading();
  			boolean checkRequestData = checkRequestData(result);
  			try {
  				if (checkRequestData) {

	   					ArrayList<HashMap<String, Object>> listvaluesnet = new ArrayList<HashMap<String, Object>>();
  						JSONObject obj = new JSONObject(result);
	   						if (obj != null) {    			
	   								// getJSONArray throws when "rows" is missing, so such a reply
	   								// ends in the catch block.
	   								JSONArray array=obj.getJSONArray("rows");
	   								if(array!=null){
	   								int size=array.length();
	   								for (int i = 0; i < size; i++) {
	   									// Entries for which HelpUtils.isnotNull is false are
	   									// skipped and add no row.
	   									if(HelpUtils.isnotNull(array.get(i))){
		   									HashMap<String, Object> map = new HashMap<String, Object>();
		   									JSONObject typeobj=array.getJSONObject(i);
		   									map.put("type", type);
		   									map.put("region", typeobj.get("region"));
		   									map.put("countryName", typeobj.get("countryName"));
		   									// When "type" is the empty string, the row keeps only
		   									// type, region and countryName and gets no "types"
		   									// key.
		   									if(!"".equals(typeobj.get("type")))
		   									{
		 			   							JSONArray stype =typeobj.getJSONArray("type");
		 			   							// Only the first element of the "type" array is
		 			   							// read, and it must hold both "type_01" and
		 			   							// "type_02". A missing key throws, and the whole
		 			   							// page is dropped by the catch below, which ends the
		 			   							// loading state.
		 			   							JSONObject stypeobj=stype.getJSONObject(0);
		 			   							JSONObject type01obj=stypeobj.getJSONObject("type_01");
		 			   							// types packs type_01 subtypes, then "&", then
		 			   							// type_02 subtypes, each as "level-name$". For
		 			   							// example, type_01 [1/A, 2/B] and type_02 [3/C]
		 			   							// build "1-A$2-B&3-C$", which is trimmed to
		 			   							// "1-A$2-B&3-C".
		 			   							String  types=new String();
		 			   							String  names=new String();
		 			   							String  counts=new String();
		 			   							names=type01obj.getString("name");
		 			   							counts=type01obj.getString("count");
		 			   							JSONArray stypeArray1=type01obj.getJSONArray("stype");
		 			   							if(stypeArray1!=null&&stypeArray1.length()>=1){
		 			   								int stypesize = stypeArray1.length();
		 			   								for(int j=0;j<stypesize;j++){
		 			   									JSONObject stypeobj_01= stypeArray1.getJSONObject(j);
		 			   									types+=stypeobj_01.get("resourcelevel")+"-"+stypeobj_01.get("resourcelevelName")+"$";
		 			   								}
		 			   								// Drops the trailing "$" of the type_01 group and
		 			   								// adds the "&" group separator; when type_01 has no
		 			   								// subtypes, no "&" is written.
		 			   								types=types.substring(0,types.length()-1)+"&";
		 			   							}
		 			   							JSONObject type02obj=stypeobj.getJSONObject("type_02");
		 			   							// names and counts hold both groups as
		 			   							// "first$second", for example counts "4$0".
		 			   							names+="$"+type02obj.getString("name");
		 			   							counts+="$"+type02obj.getString("count");
		 			   							JSONArray stypeArray=type02obj.getJSONArray("stype");
		 			   							if(stypeArray!=null&&stypeArray.length()>=1){
		 			   								int stypesize = stypeArray.length();
		 			   								for(int j=0;j<stypesize;j++){
		 			   									JSONObject stypeobj_02= stypeArray.getJSONObject(j);
		 			   									types+=stypeobj_02.get("resourcelevel")+"-"+stypeobj_02.get("resourcelevelName")+"$";
		 			   								}
		 			   							}
		 			   							// Removes the last character. With type_02 empty,
		 			   							// "1-A$2-B&" becomes "1-A$2-B".
		 			   							map.put("types",!"".equals(types)?types.substring(0,types.length()-1):"");
		 			   							map.put("names",names);
		 			   							map.put("counts",counts);
		 			   						 }
		   									listvaluesnet.add(map);
	   									}
	   								   }
	   								}
	   				    	}
  			        setDataForListview(listvaluesnet);
  				     // Reports the same state as the call made inside setDataForListview.
  				     listview.onLoadMoreComplete(IS_LOAD_OVER);
  				 }
  			} catch (Exception e) {
    			// On any parse failure, both spinners are stopped with the previous IS_LOAD_OVER
    			// and a retry toast is shown.
    			e.printStackTrace();
    			listview.onRefreshComplete();
    			listview.onLoadMoreComplete(IS_LOAD_OVER);
    			ShowToast.showText("暂未获取到数据，请稍后再试");
  			}
          }
      }
     ).execute();
	}
	/**
	 * Turns one fetched page into list content. An empty first page shows the retry panel and
	 * leaves page at 1. Otherwise the rows are shown and page is advanced.
	 */
	private void setDataForListview(ArrayList<HashMap<String, Object>> listItemData) {
		IS_LOAD_OVER=false;
		// Example: 7 rows with pageSize 10 marks the end, and so does 0 rows.
		if(listItemData.size()==0||listItemData.size()<pageSize){
			IS_LOAD_OVER=true;
		}
		if (listItemData.size() == 0&&page==1) {
			flToTop.setVisibility(View.GONE);
			rl.setVisibility(View.VISIBLE);
			String tipForNoData = getActivity().getResources().getString(R.string.tip_for_no_data);
			new NodataListClickfun(rl,tipForNoData,new NodataListClickfuninterface(){
				public void returnclick() {
					onRefresh();
				}
			});
		} else {
			flToTop.setVisibility(View.VISIBLE);
			rl.setVisibility(View.GONE);
			// This runs on a refresh, when an adapter already exists. adapter is left non-null
			// here, so the refreshed first page takes the else branch below and is appended to
			// listItem.
			if (adapter != null&&page==1) {
				adapter.emptyItem();
				adapter = null;
				adapter = new FromTownAdapter(getActivity(), null);
				adapter.notifyDataSetChanged();
			}
			// First load: the fetched list itself becomes listItem, and page moves to 2.
			if(adapter==null&&page==1){
				this.listItem = listItemData;
				adapter = new FromTownAdapter(getActivity(), listItem);
				listview.setAdapter(adapter);
				page++;
			}else{
				listItem.addAll(listItemData);
				adapter = new FromTownAdapter(getActivity(), listItem);
				// A new adapter replaces the old one over the grown list. The first visible
				// position is saved and restored so the view does not jump back to the top.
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
	/**
	 * Filters the reply only while nothing is shown yet (no adapter and page 1). "2" shows a
	 * no-network panel whose tap opens the settings and then swaps to a retry panel; "3" shows the
	 * retry panel directly. Any other reply, and every later page, passes. An exception returns
	 * false.
	 */
	protected boolean checkRequestData(String result) {
		boolean passed=false;
		try{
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
									onRefresh();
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
		// Resets to the first page so setDataForListview takes its page-1 branches.
		page=1;
		setNetData(page);	
	}
	@Override
	public void onLoadMore() {
		// Requests the next page; setDataForListview, or the catch on a failed reply, reports
		// the load-over state once it arrives.
		setNetData(page);
	}
	@Override
	public void onLoadMoreAuto(AbsListView view) {
	}
	@Override
	public void setRefresh(TextView tv) {
		// Labels the refresh header with the current time.
		tv.setText(DateUtils.shortFormatDate2(System.currentTimeMillis()));
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		   HashMap<String, Object> item = null;
		    if(adapter!=null)
		    	item=adapter.getItem(position-1);
			if (!InitMainApplication.gethaveNet(getActivity())) {
				ShowToast.showText("网络错误,无法查看详细信息");
			} else {
		      	// towns without a "type" entry have no "types" key
		      	if ((item != null) && item.get("types") != null && !("".equals("" + item.get("types")))) {
					// counts is "0$0" only when both groups report "0"; such a town gets the
					// no-data toast.
					if(!"0$0".equals(item.get("counts"))){
		    		categorys=new ArrayList<Category>();
		   		  	String types="" + item.get("types");
		   		  	// Example: "1-A$2-B&3-C" splits into groups on "&" and into entries on "$",
		   		  	// giving Categories with codes 1, 2 and 3. The -1 limit keeps "4-" as code 4
		   		  	// with an empty name.
		   		  	String[]   at=types.split("&");
		   		  	int size =0;
		   		  	if(at!=null){
		   		  		size=at.length;
		   		  	}
		   		  	for(int i=0;i<size;i++){
		   		  		String[] smark=at[i].split("\\$");
		   		  		int stypesize =0;
		   		  		if(smark!=null){
		   		  			stypesize=smark.length;
		   		  		}
		   		  		for(int j=0;j<stypesize;j++){
		   		  			Category category=new Category();
		   		  			String[] as=smark[j].split("-", -1);
		   		  			// An entry without a "-" is skipped.
		   		  			if(as.length > 1){
		   		  			 category.setCode(as[0]);
		   		  			 category.setName(as[1]);
		   		  			 categorys.add(category);
		   		  			}
			   		  	    }
		   		  	  }
		             // The detail screen opens only when at least one category was parsed.
		             if( categorys!=null&& categorys.size()>=1){
		            Bundle abundle=new Bundle();
		    		abundle.putString("id","");
		    		abundle.putString("name", ""+item.get("countryName"));
					abundle.putString("type", ""+item.get("type"));
					abundle.putSerializable("labels",categorys);
					abundle.putString("region", ""+item.get("region"));
		    		PhoneUtils.hrefActivity(getActivity(), new Resource_detailtypes_Activity(), abundle,0);
		 	      } else{
		 	    	 ShowToast.showText("亲，该城镇暂无数据，先看看别的地区的吧！");
		 	     }
					}else{
						 ShowToast.showText("亲，该城镇暂无数据，先看看别的地区的吧！");
					}
		      }
			}
		}
	@Override
	public void onClick(View v) {
		// The scroll-to-top button jumps the list back to its first row.
		listview.setSelection(0);
	}

}
