/*
 * Binds a list of scenic-area maps to rows that show an icon, name, rating, level, daily capacity
 * and two category counts, and opens a category list screen when either category block is tapped.
 * getView fills a shared ViewHolder and stamps each category block with its row position. One
 * lazily created IOnClickListener, shared by every row, reads that position back and looks up the
 * map. When the network is up, it calls skipPre for the first block or skip for the second. Both
 * build a Category list from the item's types string and pass it, with the item's id, name and
 * type, in a Bundle to Resource_detailtypes_Activity.
 */
package com.dravevel.android.yibin.resource;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.common.Category;
import com.dravevel.android.yibin.common.IndexLinearLayout;
import com.dravevel.android.yibin.common.IndexTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.com.basic.ShowToast;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.ui.extend.WebviewImage;

/**
 * 按景区列出适配器：适用于旅游资源的景区列表
 */

public class FromScenicAdapter extends BaseAdapter {

	private Activity context;
	/**
	 * 按景区列出的集合
	 */
	private ArrayList<HashMap<String, Object>> listItem;
	
	/**
	 * Overwritten on each getView call, so it points to the holder of the row bound last, not to
	 * any particular row.
	 */
	private ViewHolder holder;
	/**
	 * Position of the row whose category block was tapped last; IOnClickListener.onClick sets it
	 * before looking up the item.
	 */
	private int index;
	IOnClickListener onclickListener = null;
	/**
	 * Rebuilt from scratch on each skipPre or skip call that passes the count check, then handed
	 * to the next screen.
	 */
	private ArrayList<Category> categorys;

	public FromScenicAdapter(Activity context,
			ArrayList<HashMap<String, Object>> listItem) {
		this.context = context;
		// The reference is kept, so addItem and emptyItem change the caller's list as well.
		this.listItem = listItem;
	}

	@Override
	public int getCount() {
		return listItem != null ? listItem.size() : 0;
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Created once and reused for every row, because it reads the row from the clicked view's
		// index rather than from its own state.
		if(null == onclickListener){
			onclickListener = new IOnClickListener();
		}
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_fragment_scenic, null);
		}
		holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		/*
		 * 每个景区以 HashMap 体现，使用的键：maxbearing（最大承载量）、resourcelevel（等级）、
		 * exponent（总体评价）、name（名称）、logosmall（图标）、names、counts（以$分隔的两个类别名称和数量）
		 */
		try {
			// Any exception thrown while binding this item is caught below and ignored, so the row
			// keeps whatever was set before the failure.
			HashMap<String, Object> item = listItem.get(position);
			if (item != null) {
				//景区最大承载量
				String capacity=""+item.get("maxbearing");
				// A zero, empty or "null" text (which is what "" + null gives) shows as 未知; a
				// value such as 5000 becomes 5000人/天.
				if(capacity.equals("0")||capacity==null||capacity.equals("")||capacity.equals("null")){
					capacity="未知";
				}else{
					capacity=capacity+"人/天";
				}
				holder.tvMaxBearing.setText("景区最大容客量："+capacity);
				//是否有景区等级
				String tvlevel=HelpUtils.isnotNull(item.get("resourcelevel")) ? item.get("resourcelevel") + "" : "";
				// Only the part before the first comma is shown. A value starting with A gets 级景区
				// appended, so AAAA,x shows AAAA级景区; other values show as they are.
				if (tvlevel.startsWith("A")) {
                    // 景区等级
					holder.tvLevel.setText((tvlevel.contains(",") ? tvlevel
							.split(",")[0] : tvlevel) + "级景区");
				} else {
					holder.tvLevel.setText(tvlevel.contains(",") ? tvlevel
							.split(",")[0] : tvlevel);
				}
				
				// 点评
				if (HelpUtils.isnotNull(item.get("exponent")) && item.get("exponent").toString().matches("\\d+(\\.\\d+)?"))
		            holder.ratingBar.setRating(Float.parseFloat(item.get("exponent").toString()));
		        else
		            holder.ratingBar.setRating(1);
				//景区名称
				holder.tvName.setText(HelpUtils.isnotNull(item.get("name")) ? item.get("name") + "" : "暂无");
				//图标
				String icon = HelpUtils.isnotNull(item.get("logosmall")) ? item.get("logosmall")
						.toString() : "";
				/*
				 * 将图标地址中的反斜杠转为斜杠
				 */
				if (icon.contains("\\")) {
					// replaceAll takes a regex, so four backslashes in the source match one
					// literal backslash.
					icon = icon.replaceAll("\\\\", "/");
				}
				// The same position+1 value is used as the tag and passed to setSrc.
				holder.wivIcon.setTag(position+1);
				
				// The full address is the serverpath application value followed by the relative
				// icon path.
				holder.wivIcon.setSrc(new StringBuilder()
						.append(InitMainApplication.getValbyKey("serverpath"))
						.append(icon).toString(),
						"10px", "10px", position+1,1000);
				if (HelpUtils.isnotNull(item.get("names"))) {
					// The $ is escaped because split takes a regex. For example, x$y fills the two
					// names with x and y, while a value without $ leaves the second name as 未知.
					String[] names = item.get("names").toString().split("\\$");
					holder.tvTypeOneName
							.setText((names != null && names.length >= 1) ? names[0]
									: "未知");
					holder.tvTypeTwoName
							.setText((names != null && names.length >= 2) ? names[1]
									: "未知");
				} else {
					holder.tvTypeOneName.setText("未知");
					holder.tvTypeTwoName.setText("未知");
				}
				if (HelpUtils.isnotNull(item.get("counts"))) {
					// Counts are split the same way, and a missing part shows 0.
					String[] counts = item.get("counts").toString().split("\\$");
					holder.tvTypeOneNum
							.setText((counts != null && counts.length >= 1) ? counts[0]
									: "0");
					holder.tvTypeTwoNum
							.setText((counts != null && counts.length >= 2) ? counts[1]
									: "0");
				} else {
					holder.tvTypeOneNum.setText("0");
					holder.tvTypeTwoNum.setText("0");
				}
			}
		} catch (Exception e) {

		}
		// Runs outside the try block, so even a row whose data failed to bind still gets a click
		// index equal to its position.
		holder.illTypeOne.setIndex(position);
		holder.illTypeTwo.setIndex(position);
		holder.illTypeOne.setOnClickListener(onclickListener);
		holder.illTypeTwo.setOnClickListener(onclickListener);
		return view;
	}
	
	/**
	 * Caches the row's child views so findViewById runs once per inflated row; the Index types
	 * carry the row position that the click handler reads.
	 */
	static class ViewHolder {
		// 景区图标
		WebviewImage wivIcon;
		// 景区名称
		TextView tvName;
		// 景区总体评价
		RatingBar ratingBar;
		// 景区等级
		TextView tvLevel;
		// 景区最大容客量
		TextView tvMaxBearing;

		// 类别1
		IndexLinearLayout illTypeOne;
		// 类别2
		IndexLinearLayout illTypeTwo;
		// 类别1的名字
		TextView tvTypeOneName;
		// 类别2的名字
		TextView tvTypeTwoName;
		// 类别1的数量
		IndexTextView tvTypeOneNum;
		// 类别2的数量
		IndexTextView tvTypeTwoNum;

		public ViewHolder(View v) {
			wivIcon = (WebviewImage) v.findViewById(R.id.wiv_item_fragment_scenic);
			tvName = (TextView) v.findViewById(R.id.tv_item_fragment_scenic_name);
			tvTypeOneNum = (IndexTextView) v
					.findViewById(R.id.tv_item_frgament_scenic_typeone_num);
			tvTypeTwoNum = (IndexTextView) v
					.findViewById(R.id.tv_item_frgament_scenic_typetwo_num);
			tvTypeOneName = (TextView) v
					.findViewById(R.id.tv_item_frgament_scenic_typeone_name);
			tvTypeTwoName = (TextView) v
					.findViewById(R.id.tv_item_frgament_scenic_typetwo_name);
			illTypeOne = (IndexLinearLayout) v
					.findViewById(R.id.ll_item_frgament_scenic_typeone);
			illTypeTwo = (IndexLinearLayout) v
					.findViewById(R.id.ll_item_frgament_scenic_typetwo);
			tvLevel = (TextView) v.findViewById(R.id.tv_item_fromscenic_tag);
			ratingBar=(RatingBar) v.findViewById(R.id.ratingbar_item_fromscenic);
			tvMaxBearing=(TextView) v.findViewById(R.id.tv_item_fromscenic_max_visitors);

		}

	}

	/**
	 * Appends in order without notifying the list view; the list given to the constructor must be
	 * non-null here.
	 */
	public void addItem(List<HashMap<String, Object>> list) {
		for (int i = 0; i < list.size(); i++) {
			listItem.add(list.get(i));
		}
	}

	/**
	 * Also does not notify the list view; the display needs notifyDataSetChanged to refresh.
	 */
	public void emptyItem() {
		if (listItem != null) {
			listItem.clear();
		}
	}

	/**
	 * 跳转到资源的类别列表
	 * @param item 所点击的景区
	 */
	public void skipPre(HashMap<String, Object> item) {
		// Checks the first category. A first count of 0, an empty value or 0$0 shows a toast and
		// stops; for example, 0$5 stops here while 3$0 continues.
		String counts = "" + item.get("counts");
		if (counts.equals("0$0") || "".equals(counts)
				|| counts.split("\\$") == null
				|| counts.split("\\$").length == 0
				|| counts.split("\\$")[0].equals("0")) {
			ShowToast.showText("该分类下暂无数据，先看看其它的吧！");
			return;
		}

		this.categorys = new ArrayList<Category>();
		// types holds groups split by &, each group holds entries split by $, and each entry is a
		// code and a name split by -. Entries without - are skipped, so 01-a$02-b&03-c gives
		// (01,a), (02,b), (03,c). The -1 limit keeps a trailing empty name, so 04- gives (04,
		// empty).
		String[] types = ("" + item.get("types")).split("&");
		int size = types != null ? types.length : 0;
		for (int i = 0; i < size; i++) {
			String[] stypes = types[i].split("\\$");
			int ssize = stypes != null ? stypes.length : 0;
			for (int j = 0; j < ssize; j++) {
				Category category = new Category();
				String[] split = stypes[j].split("-", -1);
				if (split.length > 1) {
					category.setCode(split[0]);
					category.setName(split[1]);
					categorys.add(category);
				}
			}
		}
		// Shown when types produced no code-name entry at all.
		if (categorys == null || categorys.size() < 1) {
			ShowToast.showText("亲，该景区暂无数据，先看看别的景区的吧！");
			return;
		}
		// The next screen receives the item's id, name and type, the Category list as a
		// Serializable, and an empty region.
		Bundle abundle = new Bundle();
		abundle.putString("id", "" + item.get("id"));
		abundle.putString("name", "" + item.get("name"));
		abundle.putString("type", "" + item.get("type"));
		abundle.putSerializable("labels", categorys);
		abundle.putString("region", "");
		PhoneUtils.hrefActivity(context,
				new Resource_detailtypes_Activity(), abundle, 0);
	}
	public void skip(HashMap<String, Object> item) {
		// Mirrors skipPre for the second category. It needs at least two counts with a second
		// count other than 0, so 3$0 stops here while 0$5 continues.
		String counts = "" + item.get("counts");
		if (counts.equals("0$0") || "".equals(counts)
				|| counts.split("\\$") == null
				|| counts.split("\\$").length < 2
				|| counts.split("\\$")[1].equals("0")) {
			ShowToast.showText("该分类下暂无数据，先看看其它的吧！");
			return;
		}
		this.categorys = new ArrayList<Category>();
		String[] types = ("" + item.get("types")).split("&");
		int size = types != null ? types.length : 0;
		// Groups are read last to first and entries within a group first to last, so
		// 01-a$02-b&03-c gives (03,c), (01,a), (02,b).
		for (int i = size - 1; i >= 0; i--) {
			String[] stypes = types[i].split("\\$");
			int ssize = stypes != null ? stypes.length : 0;
			for (int j = 0; j < ssize; j++) {
				Category category = new Category();
				String[] split = stypes[j].split("-", -1);
				if (split.length > 1) {
					category.setCode(split[0]);
					category.setName(split[1]);
					categorys.add(category);
				}
			}
		}
		if (categorys == null || categorys.size() < 1) {
			ShowToast.showText("亲，该景区暂无数据，先看看别的景区的吧！");
			return;
		}
		Bundle abundle = new Bundle();
		abundle.putString("id", "" + item.get("id"));
		abundle.putString("name", "" + item.get("name"));
		abundle.putString("type", "" + item.get("type"));
		abundle.putSerializable("labels", categorys);
		abundle.putString("region", "");
		PhoneUtils.hrefActivity(context,
				new Resource_detailtypes_Activity(), abundle, 0);
	}
	class IOnClickListener implements View.OnClickListener{
		private IOnClickListener instance = null;
		private IOnClickListener(){
			
		}
		public IOnClickListener getInstance(){
			if(null == instance){
				instance = new IOnClickListener();
			}
			return instance;
		}
        @Override
        public void onClick(View v) {
        	// The clicked view must be an IndexLinearLayout whose index getView set to the row
        	// position.
        	index = ((IndexLinearLayout)v).getIndex();
        	HashMap<String, Object> item = null;
        	if(null != listItem){
        		item = listItem.get(index);
        	}
        	switch (v.getId()) {
        		case R.id.ll_item_frgament_scenic_typeone:
        			// Without a network only a toast is shown; with a network but no item, nothing
        			// happens.
        			if(!InitMainApplication.gethaveNet(context)){
    					ShowToast.showText("网络错误,无法查看详细信息");
    				}else if(InitMainApplication.gethaveNet(context) && item != null){
    					skipPre(item);
    				}
        			
        			break;
				case R.id.ll_item_frgament_scenic_typetwo:
					if(!InitMainApplication.gethaveNet(context)){
    					ShowToast.showText("网络错误,无法查看详细信息");
    				}else if(InitMainApplication.gethaveNet(context) && item != null){
    					skip(item);
    				}
				break;
				default:
				break;
			}
        }
	}
}
