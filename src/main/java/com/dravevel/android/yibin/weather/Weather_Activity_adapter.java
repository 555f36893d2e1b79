/*
 * Binds each weather row map to a list item: day and night icons chosen from the "w1" and "w2"
 * codes, a weekday and a date split from "tdate", and a one-line summary built from "wt", "t1",
 * "t2" and "wind". Item views are reused through a ViewHolder kept in the view's tag, and every
 * bound view gets a scale animation.
 */
package com.dravevel.android.yibin.weather;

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

import z.com.basic.ZAnimation;
import z.com.systemutils.HelpUtils;

public class Weather_Activity_adapter extends BaseAdapter {
	private Context context;
	ArrayList<HashMap<String, Object>> listItem;

	public Weather_Activity_adapter(Context context,
			ArrayList<HashMap<String, Object>> listItem) {
		this.context = context;
		this.listItem = listItem;
	}

	public int getCount() {
		// A null list gives zero rows, so the ListView shows nothing instead of throwing.
		if (listItem != null) {
			return listItem.size();
		} else {
			return 0;
		}
	}

	public Object getItem(int position) {
		return listItem.get(position);// 取得集合中指定的索引项的数据
	}

	public long getItemId(int position) {
		return position;// 取得集合中指定的索引项的位置号
	}

	public View getView(int position, View convertView, ViewGroup arg2) {
		
		ViewHolder holder = null;
		// On first use the layout is inflated and its holder is cached in the tag; recycled views
		// reuse the holder, so findViewById runs once per view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.weather_activity_listview_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each row gives its icons distinct tags. For example, row 0 gets 1 on the day icon and 10
		// on the night icon.
		holder.ivDay.setTag(position+1);
		holder.ivNight.setTag(position+10);

		HashMap<String, Object> map = listItem.get(position);
		if (map != null) {
			// The icon resource name is a prefix plus the weather code: "d" with w1 for day, "n"
			// with w2 for night. A w1 of 0 gives "d0".
			holder.ivDay.setImageResource(UIHelper.getResourceId("d"+map.get("w1")));
			holder.ivNight.setImageResource(UIHelper.getResourceId("n"+map.get("w2")));
			if(HelpUtils.isnotNull(map.get("tdate"))){
				// "tdate" is split on two spaces into date and weekday. For example, "A年B月C日  W"
				// shows "W" as the day and "A.B.C" as the date.
				String[] date = ((String) map.get("tdate")).split("  ");
				holder.tvDay.setText(date.length >= 2 ? date[1] : "");
				holder.tvDate.setText(date.length >= 1 ? date[0].replace("年",".").replace("月", ".").replace("日",""):"");
			}
			// For example, wt "晴", t1 10, t2 20 and wind "3级" give "晴  10~20℃  风力:3级".
			String desc = map.get("wt").toString() + "  " + map.get("t1") + "~" + map.get("t2") + "℃  " + "风力:"
					+ map.get("wind").toString();
			holder.tvWeather.setText(desc);
		}
		
		// The animation runs on every bind, including recycled views scrolled back into sight.
		ZAnimation.setScaleAnima(convertView);
		return convertView;
	}
	
	static class ViewHolder {
		private TextView tvDay;
		private TextView tvDate;
		private TextView tvWeather;
		private ImageView ivDay;
		private ImageView ivNight;

		private ViewHolder(View view) {
			ivDay = (ImageView)view.findViewById(R.id.iv_item_weather_day);
			ivNight = (ImageView)view.findViewById(R.id.iv_item_weather_light);
			tvDay = (TextView)view.findViewById(R.id.tv_weather_item_day);
			tvDate = (TextView)view.findViewById(R.id.tv_weather_item_date);
			tvWeather = (TextView)view.findViewById(R.id.tv_weather_item_weather);

		}

	}
}
