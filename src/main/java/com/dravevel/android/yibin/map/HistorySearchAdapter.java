/*
 * Lists past map-search keywords stored in the "mapSearchHistory" preference, split on commas into
 * one row each.
 */
package com.dravevel.android.yibin.map;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dravevel.android.liangshan.R;

import java.util.ArrayList;

import z.com.basic.SpFile;

/**
 * 地图搜索历史：来自"mapSearchHistory"，以逗号分隔，最近的在前；getItem得到关键字
 */
public class HistorySearchAdapter extends ArrayAdapter<String> {

	public HistorySearchAdapter(Context context) {
		super(context, R.layout.item_map_search_keyword, R.id.tv_item_map_search_keyword, new ArrayList<String>());
		for (String keyword : SpFile.getString("mapSearchHistory").split(",")) {
			// Empty pieces are skipped, so doubled or trailing commas add no blank rows; "a,,b"
			// yields two rows.
			if (!"".equals(keyword)) {
				add(keyword);
			}
		}
	}
}
