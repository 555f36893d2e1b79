/*
 * Supplies the rows of a list of five nearby categories. Row i pairs entry i of R.array.aroundDesc
 * with the drawable at index i of aroundIcon, and splits the text at its first space into a name
 * and a description. getView reuses rows through a ViewHolder stored as the row view's tag.
 */
package com.dravevel.android.yibin.around;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;

public class Around_Activity_adapter extends BaseAdapter 
{
	private Context context=null;
	private String[] aroundDesc = null;
	private Integer[] aroundIcon = null;
	
	public Around_Activity_adapter(Context context)
	{
		this.context = context;
		aroundDesc = context.getResources().getStringArray(R.array.aroundDesc);
		aroundIcon = new Integer[]{R.drawable.near_scenic,
				R.drawable.near_food,
				R.drawable.near_hotel,
				R.drawable.near_shopping,
				R.drawable.near_play};
	}
	@Override
	public int getCount()
	{
		// The row count follows the string array, so that array must not have more entries than
		// aroundIcon's five.
		return aroundDesc != null ? aroundDesc.length : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return aroundDesc[position];
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_map_near, null);
			holder = new ViewHolder(convertView);
			// The holder is tagged so that a recycled convertView skips the findViewById lookups.
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// With limit 2 only the first space splits, so "Food local dishes" gives the name "Food"
		// and the description "local dishes". An entry with no space has no second part, and
		// reading split[1] then throws.
		String[] split = aroundDesc[position].split(" ", 2);
		holder.ivIcon.setImageResource(aroundIcon[position]);
		holder.tvName.setText(split == null ? "" : split[0]);
		holder.tvDesc.setText(split == null ? "" : split[1]);
		return convertView;
	}
	
	static class ViewHolder
	{
		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvDesc;
		
		private ViewHolder(View view)
		{
			ivIcon = (ImageView) view.findViewById(R.id.iv_item_map_near_icon);
			tvName = (TextView) view.findViewById(R.id.tv_item_map_near_name);
			tvDesc = (TextView) view.findViewById(R.id.tv_item_map_near_desc);
		}
	}
}
