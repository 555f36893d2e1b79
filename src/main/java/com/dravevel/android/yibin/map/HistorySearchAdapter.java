package com.dravevel.android.yibin.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;

import java.util.ArrayList;

import z.com.basic.SpFile;

/**
 * 地图搜索历史：来自"mapSearchHistory"，以逗号分隔，最近的在前
 */
public class HistorySearchAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> keywords = new ArrayList<String>();

	public HistorySearchAdapter(Context context) {
		this.context = context;
		String[] history = SpFile.getString("mapSearchHistory").split(",");
		for (int i = 0; i < history.length; i++) {
			if (!"".equals(history[i])) {
				keywords.add(history[i]);
			}
		}
	}

	@Override
	public int getCount() {
		return keywords.size();
	}

	@Override
	public String getItem(int position) {
		return keywords.get(position);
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
		tvKeyword.setText(keywords.get(position));
		return convertView;
	}
}
