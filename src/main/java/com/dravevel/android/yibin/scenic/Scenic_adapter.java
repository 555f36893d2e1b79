/*
 * Turns a list of string-keyed maps, one per scenic spot, into rows of a list view inflated from
 * item_scenic. getView reuses a recycled row and the ViewHolder cached in its tag, then fills the
 * icon, name, capacity, description, address, level tag and rating from the row's map, putting
 * Chinese placeholder text in place of missing values. The adapter keeps the caller's list by
 * reference, so addItem and emptyItem change that same list in place. Neither method notifies the
 * list view, so refreshing the display is left to the caller.
 */
package com.dravevel.android.yibin.scenic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.com.basic.StringHelper;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.ui.extend.WebviewImage;

/**
 * 景区页面列表显示控制器
 */

public class Scenic_adapter extends BaseAdapter {
	private Context context;
	/**
	 * Scratch value that getView overwrites for every row, so it only ever holds the address of
	 * the last row bound.
	 */
	private String addr;
	/**
	 * getCount treats a null list as empty.
	 */
	ArrayList<HashMap<String, Object>> listItem;

	/**
	 * 初始化列表适配器
	 * 
	 * @param context
	 * @param hashMaps
	 */
	public Scenic_adapter(Context context, ArrayList<HashMap<String, Object>> hashMaps) {
		this.context = context;
		this.listItem = hashMaps;
	}

	/**
	 * 列表数据数量
	 */
	@Override
	public int getCount() {
		return listItem != null ? listItem.size() : 0;
	}

	/**
	 * 返回列表当前索引对应的数据
	 */
	@Override
	public HashMap<String, Object> getItem(int position) {
		return listItem.get(position);
	}

	/**
	 * 返回列表当前索引
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 每个列表单元格数据处理业务
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//根据position数据来初始化并返回列表单元格行
		if (convertView == null) {
			// Inflated without a parent, and only when no recycled row is passed in.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_scenic, null);
		}

		// A recycled row already carries its ViewHolder in its tag, while a freshly inflated row
		// has none yet.
		ViewHolder holder = (ViewHolder) convertView.getTag();

		if (holder == null) {
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		// Bind the data efficiently with the holder.
		HashMap<String, Object> item = listItem.get(position);

		//对列表动态数据进行绑定
		if (item != null) {
			//拼装景区图标路径
			String logopath = "";
			// The small logo is preferred and the big logo is used only when the small one is
			// absent; the casts need these values to be Strings or null.
			if (HelpUtils.isnotNull((String) item.get("logosmall"))) {
				logopath = item.get("logosmall").toString();
			}
			if (!HelpUtils.isnotNull(logopath)) {
				if (HelpUtils.isnotNull((String) item.get("logobig"))) {
					logopath = item.get("logobig").toString();
				}
			}
			// Backslash separators become forward slashes, so "upload\a\b.png" becomes
			// "upload/a/b.png" before the server path is put in front.
			if (logopath.contains("\\")) {
				logopath = logopath.replaceAll("\\\\", "/");
			}

			//根据url设置加载图标
			holder.ivIcon.setTag(position + 1);
			InitMainApplication.setTmpMap("TEMP_IMAGE_OF_WEBIMAGE_URL_"
					+ (position + 1), InitMainApplication.getValbyKey("serverpath")
					+ logopath);
			holder.ivIcon.setSrc(InitMainApplication.getValbyKey("serverpath")
					+ logopath, "10px", "10px", position + 1, 850);

			//设置景区名称
			String name = "";
			if (HelpUtils.isnotNull((String) item.get("name"))) {
				name = item.get("name").toString();
			} else {
				name = "暂无";
			}
			holder.tvName.setText(name);
			
			// String concatenation turns a null value into "null". So 0, null or an empty value
			// show "未知", and for example 500 shows "500人/天".
			String maxBearing = "" + item.get("maxBearing") + "";
			if (maxBearing.equals("0") || maxBearing.equals("null") || maxBearing.equals("")){
				maxBearing = "未知";
			}else{
				maxBearing = maxBearing+"人/天";
			}
			holder.tvMaxBearing.setText("景区最大容客量：" + maxBearing);

			String contents = "";
			if (StringHelper.isEmpty((String) item.get("info"))) {
				contents = "暂无介绍";
			} else {
				contents = item.get("info").toString();
			}
			holder.tvDesc.setText(contents);

			if (StringHelper
					.isEmpty((String) item.get("address"))) {
				addr = "暂无";
			} else {
				// This reads the same map as item.
				addr = listItem.get(position).get("address")
						.toString();
			}
			addr = "地址：" + addr;
			holder.tvAddr.setText(addr);

			// Only the part before the first comma is shown. "AAAA,x" becomes "AAAA级景区", a level
			// not starting with "A" is shown bare, and an empty level leaves the tag blank.
			String level = StringHelper.isEmpty((String) item.get("resourcelevel")) ? "" : (String) item.get("resourcelevel");
			if (level.startsWith("A")) {
				holder.tvLevel.setText((level.contains(",")?level.split(",")[0]:level)+"级景区");
			}else{
				holder.tvLevel.setText((level.contains(",")?level.split(",")[0]:level));
			}
			
			if (HelpUtils.isnotNull(item.get("exponent"))) {
				// The value is parsed as a float, so text that is not numeric throws
				// NumberFormatException; a missing value gives a rating of 1.
				holder.ratingBar.setRating(Float.parseFloat(item.get("exponent")
						.toString()));
			} else {
				holder.ratingBar.setRating(1);
			}
		}

		return convertView;
	}

	/**
	 * view holder 优化listView适配器.
	 */
	static class ViewHolder {
		WebviewImage ivIcon;
		TextView tvName;
		TextView tvMaxBearing;
		TextView tvDesc;
		TextView tvAddr;
		TextView tvLevel;
		RatingBar ratingBar;
		
		public ViewHolder(View convertView) {
			ivIcon = (WebviewImage) convertView.findViewById(R.id.iv_item_resource_icon);
			tvName = (TextView) convertView.findViewById(R.id.tv_item_resource_name);
			tvMaxBearing = (TextView) convertView.findViewById(R.id.tv_item_resource_maxBearing);
			tvDesc = (TextView) convertView.findViewById(R.id.tv_item_resource_desc);
			tvAddr = (TextView) convertView.findViewById(R.id.tv_item_resource_addr);
			tvLevel = (TextView) convertView.findViewById(R.id.tv_item_scenery_tag);
			ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar_item_scenery);
		}
	}

	/**
	 * 追加列表数据
	 */
	public void addItem(List<HashMap<String, Object>> hashMaps) {
		// Appends the new items in order to the same list that the adapter displays.
		for (int i = 0; i < hashMaps.size(); i++) {
			listItem.add(hashMaps.get(i));
		}
	}

	/**
	 * 清空列表数据
	 */
	public void emptyItem() {
		if (this.listItem != null) {
			this.listItem.clear();
		}
	}
}
