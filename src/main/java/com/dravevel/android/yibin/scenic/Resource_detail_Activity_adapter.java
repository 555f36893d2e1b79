/*
 * Binds a list of string-keyed maps to rows inflated from item_resource, filling the picture,
 * first tag, price, rating, name and summary of each row. It also gives the row's two buttons one
 * shared click listener. The listener reads the row index stored on the clicked CenterButton and
 * looks up that map in the same list. It then either opens the navigation page with a
 * "latitude,longitude" end point or dials the "phone" value. addItem and emptyItem change the list
 * in place and do not call notifyDataSetChanged themselves.
 */
package com.dravevel.android.yibin.scenic;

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
 */
public class Resource_detail_Activity_adapter extends BaseAdapter {

	/** The page and list that this adapter's click listener reads. */
	private Activity context;
	/**
	 * Kept by reference, not copied; getCount reports 0 when it is null, but getItem and getView
	 * index it directly.
	 */
	private ArrayList<HashMap<String, Object>> listItem;
	/**
	 * Written by the click listener each time a button is pressed, holding the adapter position of
	 * that button's row.
	 */
	private int index;
	IOnClickListener onclickListener = null;
	private String addr;

	/**
	 * Looks up every child view once per inflated row; getView stores it as the row's tag so
	 * recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public ViewHolder(View view) {
			tvGradeName = (TextView) view
					.findViewById(R.id.tv_item_nearby_gradeName);
			ivPicture = (WebviewImage) view
					.findViewById(R.id.iv_item_nearby_picture);
			tvName = (TextView) view.findViewById(R.id.tv_item_nearby_name);
			tvDescription = (TextView) view
					.findViewById(R.id.tv_item_nearby_description);
			tvTag1 = (TextView) view.findViewById(R.id.tv_item_nearby_tag1);
			rbGrade = (RatingBar) view.findViewById(R.id.ratingBar1);
			llPrices = (LinearLayout) view
					.findViewById(R.id.ll_item_nearby_prices);
			tvPrices = (TextView) view.findViewById(R.id.tv_item_nearby_prices);
			tvStart = (TextView) view.findViewById(R.id.tv_item_nearby_start);
			tvdanwei = (TextView) view.findViewById(R.id.tv_item_nearby_sign);
			rlGrade = (RelativeLayout) view
					.findViewById(R.id.rl_item_nearby_grade);

			cbGo = (CenterButton) view.findViewById(R.id.cb_item_resource_go);
			cbPhone = (CenterButton) view.findViewById(R.id.cb_item_resource_phone);
		}

		private CenterButton cbGo;
		private CenterButton cbPhone;
		TextView tvSign, tvGradeName, tvName, tvTag1, tvDescription,
				tvPrices, tvStart, tvdanwei;
		LinearLayout llPrices;
		RatingBar rbGrade;
		WebviewImage ivPicture;
		RelativeLayout rlGrade;

	}

	public Resource_detail_Activity_adapter(Activity baseactivity,
			ArrayList<HashMap<String, Object>> ListItem) {
		context = baseactivity;
		listItem = ListItem;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// One listener serves every row of this adapter; it finds the row from the index stored
		// on each button.
		if (onclickListener == null)
			onclickListener = new IOnClickListener();

		
		View view = convertView;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_resource, null);
		}
		// The holder is checked by tag rather than by convertView, so a reused view without a
		// holder still gets one.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		}
		final ViewHolder holder = viewHolder;// reuse viewholder
		final HashMap<String, Object> map = listItem.get(position);// 这是新的cell 各项

			String picspt = "";
			if (HelpUtils.isnotNull(map.get("logosmall"))) {
				picspt = map.get("logosmall").toString();
			}

			// replaceAll takes a regex, so "\\\\" matches one backslash; for example "img\pic.jpg"
			// becomes "img/pic.jpg" before it is joined to serverpath.
			if (picspt.contains("\\")) {
				picspt = picspt.replaceAll("\\\\", "/");
			}

			// The same position + 1 value is set as the image view's tag and passed to setSrc.
			holder.ivPicture.setTag(position + 1);
			holder.ivPicture.setSrc(InitMainApplication.getValbyKey("serverpath")
					+ picspt, "10px", "10px", position + 1);

			// tag:类型标签（多个用逗号隔开）

			String tag = "";
			if (HelpUtils.isnotNull(map.get("tag"))) {
				tag = map.get("tag").toString();
			}

			if (!StringHelper.isEmpty(tag)) {
				holder.tvTag1.setVisibility(View.VISIBLE);
				// Only the first comma-separated tag is shown; "lake,park" displays "lake".
				if (tag.contains(",")) {
					String[] tags = tag.split(",");
					holder.tvTag1.setText(tags[0]);
				}else{
					holder.tvTag1.setText(tag);
				}
			}else{
				holder.tvTag1.setVisibility(View.GONE);
			}
			
			
			
			
			if (HelpUtils.isnotNull(map.get("price"))) {
				holder.tvdanwei.setVisibility(View.VISIBLE);
				holder.tvPrices.setVisibility(View.VISIBLE);
				holder.tvPrices.setText(map.get("price").toString());
			} else {
				// The unit label is hidden along with the price, and the text is cleared so a
				// recycled row does not keep an earlier price.
				holder.tvdanwei.setVisibility(View.GONE);
				holder.tvPrices.setVisibility(View.GONE);
				holder.tvPrices.setText("");
			}
			if (HelpUtils.isnotNull(map.get("exponent"))) {
				holder.rbGrade.setRating(Float.parseFloat(map.get("exponent")
						.toString()));
			} else {
				// A row without "exponent" shows a rating of 1.0 instead of keeping the recycled
				// row's value.
				holder.rbGrade.setRating((float) (1.0));
			}
			String name ="暂无";
			if (HelpUtils.isnotNull(map.get("name"))) {
				name = map.get("name").toString();
			}
			holder.tvName.setText(name);
			String txtDescription="暂无介绍";
			if (HelpUtils.isnotNull(map.get("summary"))) {
				txtDescription = map.get("summary").toString();
			}
			holder.tvDescription.setText(HelpUtils.getTxt(txtDescription, 25));

			addr = "暂无";
			if (HelpUtils.isnotNull(map.get("address"))) {
				addr = map.get("address").toString();
			}
			addr = "地址:" + addr;
			
			// Rows are recycled, so the index must be rewritten on every bind or a click would
			// open the map of the row this view showed before.
			holder.cbGo.setIndex(position);
			holder.cbPhone.setIndex(position);
			holder.cbGo.setOnClickListener(onclickListener);
			holder.cbPhone.setOnClickListener(onclickListener);
			return view;
	}

	/**
	 * 
	 * 下载更多
	 * 
	 * @param list
	 */
	public void addItem(List<HashMap<String, Object>> list) {
		// Appends to the adapter's list, so it changes the list that the click listener reads.
		for (int i = 0; i < list.size(); i++) {
			listItem.add(list.get(i));
		}
	}

	/**
	 * 刷新清空数据
	 */
	public void emptyItem() {
		if (listItem != null)
			listItem.clear();
	}

	/**
	 * A single instance is created lazily in getView and shared by all rows; it tells the two
	 * buttons apart by view id.
	 */
	class IOnClickListener implements View.OnClickListener {
		private IOnClickListener() {
		}

		@Override
		public void onClick(View v) {
			index = ((CenterButton) v).getIndex();
			HashMap<String, Object> hashMap = null;
			if (listItem != null) {
				hashMap = listItem.get(index);
			}
			switch (v.getId()) {
			// A missing "longitude" or "latitude" reads as "null", which counts as empty.
			case R.id.cb_item_resource_go:
				if (hashMap != null
						&& !StringHelper.isEmpty(hashMap.get("longitude") + "")
						&& !StringHelper
								.isEmpty(hashMap.get("latitude") + "")) {
					Bundle bundle = new Bundle();
					// Latitude comes first; latitude 28.77 and longitude 104.63 give
					// "28.77,104.63".
					bundle.putString("endPoints",
							hashMap.get("latitude") + ","
									+ hashMap.get("longitude"));
					PageHelper.startActivity(context,
							new zNaviRouteActivity(), bundle);
				} else {
					// The "no location" toast appears only when the row has a non-empty name, and
					// "name" is cast to String.
					if (hashMap != null && !StringHelper.isEmpty((String) hashMap.get("name")))
						ShowToast.showText("暂无商家详细位置信息！");

				}
				break;
			case R.id.cb_item_resource_phone:
				// A missing "phone" key reads as "null", which counts as empty, so the toast appears.
				try {
					// Any exception thrown while placing the call is caught and ignored, so
					// nothing is shown in that case.
					if(hashMap != null && !StringHelper.isEmpty(hashMap.get("phone") + ""))
						PhoneUtils
						.justCall(context, hashMap.get("phone").toString());
					else 
						ShowToast.showText("暂无商家电话信息！");
				} catch (Exception e) {
				}
				break;
			}
		}
	}
}
