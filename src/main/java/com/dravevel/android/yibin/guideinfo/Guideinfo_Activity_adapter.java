/*
 * Binds each guide row, a map parsed from the server's JSON, to a list item with a photo and a
 * five-line text block. It keeps the caller's list by reference, so rows the activity appends
 * appear after notifyDataSetChanged, and emptyItem clears that same list. Item views are recycled,
 * with a ViewHolder cached in each view's tag.
 */
package com.dravevel.android.yibin.guideinfo;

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

public class Guideinfo_Activity_adapter extends BaseAdapter {

	private Context context;
	ArrayList<HashMap<String, Object>> listItem;

	public Guideinfo_Activity_adapter(Context context, ArrayList<HashMap<String, Object>> al) {
		this.context = context;
		this.listItem = al;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return listItem != null ? listItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.guideinfo_activity_listview_item, null);
		}

		// A recycled view already carries its holder, and a fresh one gets a new holder stored in
		// its tag.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		String defaultFlag = "";
		HashMap<String, Object> map = listItem.get(position);
		String photo = HelpUtils.isnotNull(map.get("photo")) ? map.get("photo").toString() : defaultFlag;
		// Backslash separators are turned into slashes before the server path is put in front, so
		// upload\img.jpg becomes upload/img.jpg.
		if (photo.contains("\\")) {
			photo = photo.replaceAll("\\\\", "/");
		}
		// The image gets its one-based position as its tag, and the same number goes to setSrc. A
		// missing photo passes an empty source.
		holder.ivIcon.setTag(position+1);
		holder.ivIcon.setSrc(HelpUtils.isnotNull(photo)
				? InitMainApplication.getValbyKey("serverpath") + photo
				: "", "10px", "10px", position+1,1000);
		// Any field that is missing or null shows 暂无 in its line.
		String name = HelpUtils.isnotNull(map.get("name")) ? map.get("name").toString() : "暂无";
		String company = HelpUtils.isnotNull(map.get("company")) ? map.get("company").toString() : "暂无";
		String language = HelpUtils.isnotNull(map.get("language")) ? map.get("language").toString() : "暂无";
		String guidelevel = HelpUtils.isnotNull(map.get("guidelevel")) ? map.get("guidelevel").toString() : "暂无";
		String gender = HelpUtils.isnotNull(map.get("gender")) ? map.get("gender").toString() : "暂无";

		StringBuilder info = new StringBuilder();
		info.append("姓名：").append(name);
		info.append("\n公司：").append(company);
		info.append("\n语言：").append(language);
		info.append("\n等级：").append(guidelevel);
		info.append("\n性别：").append(gender);

		holder.tvInfo.setText(info.toString());
		return view;
	}

	/**
	 * Appends to the shared list without notifying, so the new rows show only after
	 * notifyDataSetChanged.
	 */
	public void addItem(List<HashMap<String, Object>> list) {
		for (int i = 0; i < list.size(); i++) {
			listItem.add(list.get(i));
		}
	}

	public void emptyItem() {
		if (listItem != null) {
			listItem.clear();
		}
	}

	static class ViewHolder {
		private WebviewImage ivIcon;
		private TextView tvInfo;

		private ViewHolder(View view) {
			ivIcon = (WebviewImage) view.findViewById(R.id.iv_item_guide_icon);
			tvInfo = (TextView) view.findViewById(R.id.tv_item_guide_info);
		}
	}
}
