/*
 * Adapter for journey search results: each map gives a name and a destination, shown in
 * item_search_journey rows. Rows are reused, with their two TextViews cached in a tagged
 * ViewHolder.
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

//行程搜索列表adapter
public class SearchJourneyAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<HashMap<String, Object>> listItem;

	public SearchJourneyAdapter(Context context, ArrayList<HashMap<String, Object>> listItem) {
		this.mContext = context;
		this.listItem = listItem;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView index the list directly.
		return listItem == null ? 0 : listItem.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		if (contentView == null) {
			contentView = LayoutInflater.from(mContext).inflate(R.layout.item_search_journey, null);
		}
		ViewHolder holder = (ViewHolder) contentView.getTag();
		if (null == holder) {
			holder = new ViewHolder(contentView);
			contentView.setTag(holder);
		}
		HashMap<String, Object> map = listItem.get(position);
		if (map != null) {
			// toString is called before the emptiness check, so both "name" and "destination" must
			// be present in every map.
			String title = StringHelper.isEmpty(map.get("name").toString()) ? "" : map.get("name").toString();
			holder.tvName.setText(title);//行程名称
			String place = StringHelper.isEmpty(map.get("destination").toString()) ? "" : map.get("destination").toString();
			// The destination is always shown after the "线路途经：" prefix, even when it is empty.
			holder.tvPlace.setText("线路途经："+place);
		}

		return contentView;
	}

	static class ViewHolder {
		TextView tvName;//行程名称
		TextView tvPlace;//行程地址
		public ViewHolder(View view) {
			tvName=(TextView) view.findViewById(R.id.tv_item_search_journey_name);
			tvPlace=(TextView) view.findViewById(R.id.tv_item_search_journey_place);
		}
	}

}
