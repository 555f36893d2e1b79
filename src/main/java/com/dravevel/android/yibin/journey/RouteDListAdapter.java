/*
 * Adapter for one journey day's resource list: each map becomes an item_route row with a type
 * icon, a name and an introduction. getView reuses a recycled row when one is given and keeps its
 * child views in a ViewHolder stored in the row's tag, so findViewById runs once per row. Empty
 * names and memos are replaced with placeholder text.
 */
package com.dravevel.android.yibin.journey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.StringHelper;

/**
 * 行程详情点击后。新的列表
 */
public class RouteDListAdapter extends BaseAdapter {
	private Context context;
	ArrayList<HashMap<String, Object>> listItem;
	
	public RouteDListAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
		this.context = context;
		this.listItem = listItem;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView still index it directly.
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
					inflate(R.layout.item_route, null);
		}

		ViewHolder holder = (ViewHolder) contentView.getTag();
		if (holder == null) {
			holder = new ViewHolder(contentView);
			contentView.setTag(holder);
		}
		HashMap<String, Object> map = listItem.get(position);
		if (map != null) {
			//获取旅游资源类型
			String type=map.get("type").toString().trim();
			//根据类型，动态调用相关图片
			holder.ivIcon.setImageResource(UIHelper.getResourceId("journey_"+type));
			//景区名称
			String name=StringHelper.isEmpty(map.get("name").toString()) ? "暂无信息" : map.get("name").toString();
			holder.tvName.setText(name);
			// memo is cast to String before the emptiness check, so it must be a String or null.
			String desc=StringHelper.isEmpty((String) map.get("memo")) ? "暂无简介" : map.get("memo").toString();
			holder.tvDesc.setText(desc);
		}
		return contentView;
	}
	
	static class ViewHolder {
		TextView tvName;
		ImageView ivIcon;
		TextView tvDesc;
		public ViewHolder(View view) {
			ivIcon=(ImageView) view.findViewById(R.id.iv_item_route_type);
			tvName=(TextView) view.findViewById(R.id.tv_item_route_name);
			tvDesc=(TextView) view.findViewById(R.id.tv_item_route_desc);
		}
	}
	
}
