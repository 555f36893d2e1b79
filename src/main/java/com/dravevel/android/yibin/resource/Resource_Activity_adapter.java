/*
 * Binds a list of string-keyed maps to resource rows, each showing a picture, first tag, name,
 * description, price and rating, plus navigate and call buttons. getView reuses recycled views
 * through a ViewHolder kept in the view tag. It resets visibility and text on each bind so that
 * recycled rows drop old values. Every row's two buttons share one IOnClickListener: each button
 * carries its row position, which the listener reads back to find the same map and start
 * navigation or a call. The list given to the constructor is kept by reference, so addItem and
 * emptyItem change the caller's list.
 */
package com.dravevel.android.yibin.resource;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import basic.amaputil.zNaviRouteActivity;

import com.dravevel.android.liangshan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
import z.com.basic.StringHelper;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.ui.extend.CenterButton;
import z.ui.extend.WebviewImage;

/**
 * 资源列表适配器
 * 
 */
public class Resource_Activity_adapter extends BaseAdapter {

	/** 上下文对象 */
	private Activity context;

	/** 写入数据 */
	private ArrayList<HashMap<String, Object>> listItem;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文对象
	 * @param listItem
	 *            需要注入的数据
	 */
	public Resource_Activity_adapter(Activity context,
			ArrayList<HashMap<String, Object>> listItem) {
		super();
		this.context = context;
		this.listItem = listItem;
	}

	// 返回所列长度
	public int getCount() {
		// A null list yields zero rows, so getView is never asked to bind one.
		return listItem != null ? listItem.size() : 0;
	}

	// 返回所选项的内容
	public HashMap<String, Object> getItem(int position) {
		return listItem.get(position);
	}

	// 返回所选项
	public long getItemId(int position) {
		return position;
	}
	IOnClickListener onclickListener=null;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Created on the first bind and then shared by the buttons of every row.
		if(onclickListener==null){
			onclickListener=new IOnClickListener();
		}
		View view = convertView;
		// 将界面转化成view
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_resource, null);
		}
		// 给IO控件布值
		ViewHolder holder = (ViewHolder) view.getTag();
		// 用来判断实例是否为空
		if (holder == null) {
			// A freshly inflated view has no tag, so each view gets one holder that is reused
			// whenever the view is recycled.
			holder = new ViewHolder(view);
			view.setTag(holder);
		}

		HashMap<String, Object> map = (listItem != null ? listItem.get(position)
				: null);

		if (map != null) {
			// 绑定服务器上缩略图
			String path=(StringHelper.isEmpty((String)map.get("logosmall"))?"":map.get("logosmall").toString());
			// Backslashes become slashes before the path is appended to the server path, e.g.
			// "img\a.jpg" becomes "img/a.jpg".
			if (path.contains("\\")){
				path=path.replaceAll("\\\\", "/");
			}
			holder.ivPicture.setTag(position + 1);
			holder.ivPicture.setSrc(
					InitMainApplication.getValbyKey("serverpath")
					+ path, "10px", "10px", position + 1, 1000);

			// A missing or null "tags" value shows no tag.
			String tag=(StringHelper.isEmpty(""+map.get("tags"))?"":map.get("tags").toString());
			// The label must be hidden explicitly because a recycled row may still show a previous
			// row's tag.
			if (StringHelper.isEmpty(tag)) {
				holder.tvTag1.setVisibility(View.GONE);
			} else {
				holder.tvTag1.setVisibility(View.VISIBLE);
				// Only the first comma-separated tag is shown: "spicy,local" shows "spicy", while
				// ",local" shows an empty label.
				if (tag.contains(",")) {
					String []tagList = tag.split(",");
					holder.tvTag1.setText(tagList[0]);
				} else {
					holder.tvTag1.setText(tag);
				}
			}
			//绑定名字
			String name=(StringHelper.isEmpty((String)map.get("name"))?"暂无":map.get("name").toString());
			// The character references for parentheses are decoded, so "x&#40;1&#41;" shows
			// "x(1)".
			holder.tvName.setText(name.replace("&#40;", "(").replace("&#41;", ")"));
			//绑定描述
			String descrition=(StringHelper.isEmpty((String)map.get("info"))?"暂无介绍":map.get("info").toString());
			holder.tvDescription.setText(descrition);
			addr = (StringHelper.isEmpty((String)map.get("address")) ? "暂无" : map.get("address").toString());
			addr = "地址：" + addr.replace("&#40;", "(").replace("&#41;", ")");
			//绑定价格
			if(HelpUtils.isnotNull(map.get("price"))){
				holder.tvdanwei.setVisibility(View.VISIBLE);
				String price = ""+map.get("price");
				holder.tvPrices.setText(price);
				holder.tvStart.setVisibility(View.VISIBLE);
			}else{
				//"" 暂无数据
				holder.tvdanwei.setVisibility(View.GONE);
				holder.tvStart.setVisibility(View.GONE);
				holder.tvPrices.setText("");
			}
			//绑定星级
			if(HelpUtils.isnotNull(map.get("exponent")) && map.get("exponent").toString().matches("\\d+(\\.\\d+)?")){
				// A missing or non-numeric exponent shows a rating of 1.
				holder.rbGrade.setRating(Float.parseFloat(map.get("exponent").toString()));
			}else{
				holder.rbGrade.setRating(1);
			}
			
		}
		// Indexes are set on every bind; otherwise a recycled row's buttons would still point at
		// the row they showed before.
		holder.cbGo.setIndex(position);
		holder.cbPhone.setIndex(position);
		holder.cbGo.setOnClickListener(onclickListener);
		holder.cbPhone.setOnClickListener(onclickListener);

		return view;
	}

	private String addr;

	/**
	 * 添加list
	 * 
	 * @param list
	 */
	public void addItem(List<HashMap<String, Object>> list) {
		// Appends in order but does not notify, so the caller must call notifyDataSetChanged; the
		// adapter's list must be non-null.
		for (int i = 0; i < list.size(); i++) {
			listItem.add(list.get(i));
		}

	}

	/**
	 * 清空list
	 */
	public void emptyItem() {
		// Clears the shared list in place; a null list is left as it is.
		if (listItem != null) {
			listItem.clear();
		}
	}
	class IOnClickListener implements View.OnClickListener{
		private  IOnClickListener instance=null;
		private  IOnClickListener(){}
		public  IOnClickListener getInstance() {
			if(instance==null){
				
				instance = new IOnClickListener();
			}
			return instance;
		}
		@Override
		public void onClick(View v) {
			// Both buttons run through this one method and are told apart by view id; the clicked
			// row's position is stored first, then used to fetch that row's map.
			index=((CenterButton)v).getIndex();
			HashMap<String, Object> map=null;
			 map = (listItem != null ? listItem.get(index)
					: null);
			switch (v.getId()) {
			// 导航到商家位置
			case R.id.cb_item_resource_go:
				// Navigation needs both "y" and "x". Without them the toast appears only when the
				// row has a name; otherwise the tap does nothing.
				if (map == null || StringHelper.isEmpty(""+map.get("y"))
						|| StringHelper.isEmpty(""+map.get("x"))) {
					if (map != null
							&& !StringHelper.isEmpty((String) map
									.get("name"))) {
						ShowToast.showText("暂无商家详细位置信息!");
					}
					break;
				}

				// 传递终点经纬度
				Bundle bundle = new Bundle();
				// The end point is sent as "y,x", e.g. y 28.77 and x 104.63 give "28.77,104.63".
				bundle.putString("endPoints", String.valueOf(map.get("y") + ","
						+ map.get("x")));

				PageHelper.startActivity(context,
						new zNaviRouteActivity(),
						bundle);
				break;

			// 拨打商家电话
			case R.id.cb_item_resource_phone:
				// A missing or null "phone" value shows the no-phone toast.
				try {
					if (map == null || StringHelper.isEmpty(""+map.get("phone"))) {
						ShowToast.showText("暂无商家电话信息!");
						break;
					}
					// Any exception thrown while calling is caught and dropped, so the tap then
					// has no visible effect.
					PhoneUtils.justCall(context, map.get("phone").toString());
				} catch (Exception e) {
				}
				break;
			default:
				break;
		
		}

		}
	}
	static class ViewHolder {

		TextView tvSign;
		TextView tvGradeName;// 等级名称
		WebviewImage ivPicture;// 图片内容
		TextView tvName;// 名称
		TextView tvDescription;// 描述
		TextView tvTag1;// 标签1
		RatingBar rbGrade;// 评分条
		LinearLayout llPrices;// 价格图标位置
		TextView tvPrices;// 价格
		TextView tvStart;// 起
		TextView tvdanwei;
		RelativeLayout rlGrade;// 评分条与数字
		private CenterButton cbGo;
		private CenterButton cbPhone;

		/**
		 * Looks each child up once per inflated view, so later binds reuse the stored references.
		 */
		public ViewHolder(View v) {
			this.tvGradeName = (TextView) v
					.findViewById(R.id.tv_item_nearby_gradeName);
			this.ivPicture = (WebviewImage) v
					.findViewById(R.id.iv_item_nearby_picture);
			this.tvName = (TextView) v.findViewById(R.id.tv_item_nearby_name);
			this.tvDescription = (TextView) v
					.findViewById(R.id.tv_item_nearby_description);
			this.tvTag1 = (TextView) v.findViewById(R.id.tv_item_nearby_tag1);
			this.rbGrade = (RatingBar) v.findViewById(R.id.ratingBar1);
			this.llPrices = (LinearLayout) v
					.findViewById(R.id.ll_item_nearby_prices);
			this.tvPrices = (TextView) v.findViewById(R.id.tv_item_nearby_prices);
			this.tvStart = (TextView) v.findViewById(R.id.tv_item_nearby_start);
			this.tvdanwei = (TextView) v.findViewById(R.id.tv_item_nearby_sign);
			this.rlGrade = (RelativeLayout) v
					.findViewById(R.id.rl_item_nearby_grade);
			this.cbGo = (CenterButton) v.findViewById(R.id.cb_item_resource_go);
			this.cbPhone = (CenterButton) v.findViewById(R.id.cb_item_resource_phone);
		}

	}

	// 点击按钮所在行的位置
	private int index;

}
