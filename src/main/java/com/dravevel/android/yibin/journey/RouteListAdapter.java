/*
 * Adapter for route rows built from item_road, each showing a cover image loaded from the server,
 * a day count and a name. Rows are reused as in the other adapters, with a ViewHolder kept in the
 * view tag. Backslashes in image paths are turned into forward slashes before the server path is
 * prepended.
 */
package com.dravevel.android.yibin.journey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.StringHelper;
import z.com.systemutils.InitMainApplication;
import z.ui.extend.WebviewImage;

/**
 * 底部路线列表adapter
 */
public class RouteListAdapter extends BaseAdapter {
	private Context context;
	ArrayList<HashMap<String, Object>> listItem;
	
	public RouteListAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
		this.context = context;
		this.listItem = listItem;
	}

	@Override
	public int getCount() {
		return listItem == null ? 0 : listItem.size();
	}

	@Override
	public HashMap<String, Object>  getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		if (contentView == null) {
			contentView = LayoutInflater.from(context).
					inflate(R.layout.item_road, null);
		}
		ViewHolder holder = (ViewHolder) contentView.getTag();
		if (holder == null) {
			holder = new ViewHolder(contentView);
			contentView.setTag(holder);
		}
		HashMap<String, Object> map = listItem.get(position);
		if (map != null) {
			String imgSrcInfo=StringHelper.isEmpty((String) map.get("image")) ? "" : map.get("image").toString();
			if (imgSrcInfo.contains("\\")) {
				// replaceAll takes a regex, so "\\\\" matches one backslash; for example,
				// "up\a.jpg" becomes "up/a.jpg".
				imgSrcInfo=imgSrcInfo.replaceAll("\\\\", "/");
			}
			// The 1-based position is set as the image view's tag and also passed to setSrc, tying
			// the load to this row.
			holder.ivIcon.setTag(position + 1);
			holder.ivIcon.setSrc(InitMainApplication.getValbyKey("serverpath")+ imgSrcInfo,"10px","10px",position + 1, 1000);
			// An empty "days" value shows as "1"; the key itself must be present, because toString
			// is called on it.
			String day=StringHelper.isEmpty(map.get("days").toString()) ? "1" : map.get("days").toString();
			holder.tvDay.setText(day);
			String desc=StringHelper.isEmpty((String) map.get("name")) ? "" : map.get("name").toString();
			holder.tvDesc.setText(desc);
		}
		return contentView;
	}
	
	/**
	 * Holds the row's views so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView tvDay;
		WebviewImage ivIcon;
		TextView tvDesc;
		public ViewHolder(View view) {
			ivIcon=(WebviewImage) view.findViewById(R.id.iv_item_road_icon);
			tvDay=(TextView) view.findViewById(R.id.tv_item_road_day);
			tvDesc=(TextView) view.findViewById(R.id.tv_item_road_desc);
		}
	}
	
}
