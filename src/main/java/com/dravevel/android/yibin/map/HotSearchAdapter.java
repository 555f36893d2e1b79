/*
 * Shows the fixed hot-search keywords from the map_hot_search string array, one row per entry,
 * using the same row layout and text view as the history list.
 */
package com.dravevel.android.yibin.map;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dravevel.android.liangshan.R;

/**
 * 地图热门搜索：关键字来自数组资源map_hot_search，getItem得到关键字
 */
public class HotSearchAdapter extends ArrayAdapter<String> {

	public HotSearchAdapter(Context context) {
		super(context, R.layout.item_map_search_keyword, R.id.tv_item_map_search_keyword,
				context.getResources().getStringArray(R.array.map_hot_search));
	}
}
