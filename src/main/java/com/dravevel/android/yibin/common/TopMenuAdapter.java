/*
 * Grid adapter for the top-menu popup, where titles and icons are parallel arrays and cell i shows
 * icons[i] with titles[i]. getCount follows titles, so icons must have at least as many entries.
 * getItem returns the title, and the item id is simply the position.
 */
package com.dravevel.android.yibin.common;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;

/**
 * 顶部菜单弹窗的宫格适配器：每格一个图标和标题
 */
public class TopMenuAdapter extends BaseAdapter {

	private String[] titles;
	private int[] icons;
	private Activity context;

	public TopMenuAdapter(String[] titles, int[] icons, Activity context) {
		this.titles = titles;
		this.icons = icons;
		this.context = context;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public String getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when the grid offers no recycled cell. A recycled cell is reused, and
			// its icon and title are overwritten for the new position.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_top_menu, null);
		}
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_top_menu_icon);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_item_top_menu_title);
		ivIcon.setImageResource(icons[position]);
		tvTitle.setText(titles[position]);
		return convertView;
	}
}
