/*
 * Adapts the activity's list of article maps to list rows, each showing a cover image loaded from
 * the server path, a title and a summary. The list is kept by reference, so rows the activity
 * appends to or clears from it show up here after notifyDataSetChanged.
 */
package com.dravevel.android.yibin.article;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.ui.extend.WebviewImage;

/**
 * 列表适配器
 */
public class Article_Activity_adapter extends BaseAdapter {

	private Context context;
	ArrayList<HashMap<String, Object>> listItem;

	public Article_Activity_adapter(Context context,
			ArrayList<HashMap<String, Object>> listItems) {
		this.context = context;
		this.listItem = listItems;
	}

	/**
	 * 返回数据的大小
	 */
	@Override
	public int getCount() {
		return listItem != null ? listItem.size() : 0;
	}

	/**
	 * 根据位置获取返回的数据
	 */
	@Override
	public HashMap<String, Object> getItem(int position) {
		return listItem.get(position);
	}

	/**
	 * 获取当前位置的 id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once and then reused. The holder stored as the view's tag saves
		// repeated findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.article_activity_listview_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> item = listItem.get(position);
		String icon = "";
		if(HelpUtils.isnotNull(item.get("cover"))){
			icon = item.get("cover").toString();
		}
		//相对路径分隔符替换
		if (icon.contains("\\")) {
			icon = icon.replaceAll("\\\\", "/");
		}

		holder.ivIcon.setTag(position + 1);
		holder.ivIcon.setSrc(InitMainApplication.getValbyKey("serverpath")+icon,"10px","10px",position+1,900);

		// A missing title or summary shows the placeholder text instead.
		String name = "暂无";
		if(HelpUtils.isnotNull(item.get("title"))){
			name = item.get("title").toString();
		}
		String desc = "暂无";
		if(HelpUtils.isnotNull(item.get("titcont"))){
			desc = item.get("titcont").toString();
		}
		holder.tvName.setText(name);
		holder.tvDesc.setText(desc);
		return convertView;
	}

	/** 将数据追加到末尾 **/
	public void addItem(List<HashMap<String, Object>> list) {
		// Appends in order without notifying the list, so callers must call notifyDataSetChanged
		// afterwards.
		for (int i = 0; i < list.size(); i++) {
			listItem.add(list.get(i));
		}
	}

	/** 清空 **/
	public void emptyItem() {
		// Clearing empties the list object itself, which the activity may still hold as listItem.
		if (listItem != null) {
			listItem.clear();
		}
	}

	static class ViewHolder {
		private WebviewImage ivIcon;
		private TextView tvName, tvDesc;

		private ViewHolder(View view) {
			ivIcon = (WebviewImage) view.findViewById(R.id.iv_item_article_icon);
			tvName = (TextView) view.findViewById(R.id.tv_item_article_name);
			tvDesc = (TextView) view.findViewById(R.id.tv_item_article_desc);
		}
	}

}
