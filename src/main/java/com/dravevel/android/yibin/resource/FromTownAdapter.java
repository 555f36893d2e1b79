/*
 * Binds a list of district maps to rows that show a district name and two category names with
 * their counts, reusing inflated rows through a ViewHolder kept in the view tag. addItem and
 * emptyItem change the list passed to the constructor in place, and getView reads that list again
 * on each call.
 */
package com.dravevel.android.yibin.resource;

import android.app.Activity;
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

/**
 * 按区县列出适配器：适用于旅游资源的区县列表
 */

public class FromTownAdapter extends BaseAdapter {

    private Activity context;
    /**
     * The reference is kept, not copied; a null list gives a count of zero.
     */
    private ArrayList<HashMap<String, Object>> listItem;// 区县列表所组成的
                                                               // ArrayList
                                                               // 集合,
                                                               // 每个区县以
                                                               // HashMap
                                                               // 体现

    public FromTownAdapter(Activity context,
            ArrayList<HashMap<String, Object>> listItem) {
        this.context = context;
        this.listItem = listItem;
    }

    @Override
    public int getCount() {
        return listItem != null ? listItem.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_fragment_town, null);
        }
        // A recycled row already carries its holder, so the view lookups run only once per
        // inflated view.
        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        /*
         * 数据来源 采用 HashMap 集合形式：名称 countryName，类别名称 names 与类别数量 counts
         * （两个类别以$分隔）
         */
        try {
            // Any exception while binding is caught and ignored, leaving the row with whatever was
            // set before the failure.
            HashMap<String, Object> item = listItem.get(position);
            if (item != null) {
                // A missing district name shows 宜宾市.
                holder.tvTownName
                        .setText(HelpUtils.isnotNull(item.get("countryName")) ? item
                                .get("countryName") + ""
                                : "宜宾市");
                // When names is empty, the two name views are left unchanged, so a recycled row
                // keeps its earlier names. Otherwise each name gets a full-width colon appended,
                // and a missing second part shows 宜宾市：.
                if (!"".equals(item.get("names"))) {
                    String[] names = item.get("names").toString().split("\\$");
                    holder.tvNameOne
                            .setText((names != null && names.length >= 1) ? names[0]
                                    +"："
                                    : "宜宾市："); 
                    holder.tvNameTwo
                            .setText((names != null && names.length >= 2) ? names[1]
                                    +"："
                                    : "宜宾市："); 
                }

                // As with names, an empty counts value leaves both number views unchanged.
                if (!"".equals(item.get("counts"))) {
                    String[] counts = item.get("counts").toString()
                            .split("\\$");
                    
                    // Short counts are padded with trailing spaces: one character gets four, two
                    // characters get two, and longer values get none. For example, 7 shows with
                    // four spaces, 42 with two, and 135 as it is.
                    String numOne = (counts != null && counts.length >= 1) ? counts[0]
                            : "0";
                    holder.tvNumOne.setText(numOne.length()==1
                    		?numOne+"    "
                    				: numOne.length()==2
                    				?numOne+"  "
                    						: numOne);
                    String numTwo = (counts != null && counts.length >= 2) ? counts[1]
                            : "0";
                    holder.tvNumTwo.setText(numTwo.length()==1
                    		?numTwo+"    "
                    				: numTwo.length()==2
                    				?numTwo+"  "
                    						: numTwo);
                }
            }
        } catch (Exception e) {

        }
        return view;
    }

    static class ViewHolder {
        // 区县名
        TextView tvTownName;
        // 第一分类名
        TextView tvNameOne;
        // 第二分类名
        TextView tvNameTwo;
        // 第一分类总数
        TextView tvNumOne;
        // 第二分类总数
        TextView tvNumTwo;

        public ViewHolder(View v) {
            tvTownName = (TextView) v
                    .findViewById(R.id.tv_item_fragment_town_name);
            tvNameOne = (TextView) v
                    .findViewById(R.id.tv_item_fragment_town_nameone);
            tvNameTwo = (TextView) v
                    .findViewById(R.id.tv_item_fragment_town_nametwo);
            tvNumOne = (TextView) v
                    .findViewById(R.id.tv_item_fragment_town_numone);
            tvNumTwo = (TextView) v
                    .findViewById(R.id.tv_item_fragment_town_numtwo);
        }
    }
    /*
     * 追加数据
     */
    public void addItem(List<HashMap<String, Object>> list) {
        // Appends without notifying the list view; the list given to the constructor must be
        // non-null here.
        for (int i = 0; i < list.size(); i++) {
            listItem.add(list.get(i));
        }
    }
/*
 * 清空数据
 */
    public void emptyItem() {
        if (listItem != null) {
            listItem.clear();
        }
    }
}
