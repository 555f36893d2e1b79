package com.dravevel.android.yibin.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;

/**
 * 地图热门搜索：关键字来自数组资源map_hot_search
 */
public class HotSearchAdapter extends BaseAdapter {

	private Context context;
	private String[] keywords;

	public HotSearchAdapter(Context context) {
		this.context = context;
		this.keywords = context.getResources().getStringArray(R.array.map_hot_search);
	}

	@Override
	public int getCount() {
		return keywords.length;
	}

	@Override
	public String getItem(int position) {
		return keywords[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_map_search_keyword, null);
		}
		TextView tvKeyword = (TextView) convertView.findViewById(R.id.tv_item_map_search_keyword);
		tvKeyword.setText(keywords[position]);
		return convertView;
	}
}
