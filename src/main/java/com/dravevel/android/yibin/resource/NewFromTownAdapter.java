/*
 * Shows districts as expandable rows. Each FromTown row has a parent block with a name and two
 * counts, and a child container filled with one text line per Countrys entry. getView binds the
 * row, fills its container through addChild and records the container in childs. It then shows
 * every recorded container whose index equals the index field and hides the rest. Tapping a parent
 * block sets index to that row and runs the same show-or-hide pass.
 */
package com.dravevel.android.yibin.resource;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.common.Countrys;
import com.dravevel.android.yibin.common.FromTown;
import com.dravevel.android.yibin.common.IndexLinearLayout;
import com.dravevel.android.yibin.common.IndexTextView;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.Log;

public class NewFromTownAdapter extends BaseAdapter {

    private Activity context;
    /**
     * Holder of the row bound last. addChild reads it, so addChild must run after getView has set
     * it.
     */
    private ViewHolder holder;
    /**
     * Row whose sub-list is shown. It starts at 0, so row 0's container is shown until a parent
     * block is tapped.
     */
    private int index;
    private HashMap<String, Object> item;
    private ArrayList<FromTown> listItem;
    private View view;
    IOnClickListener onclickListener = null;
    private ArrayList<IndexLinearLayout> parents = new ArrayList<>();
    /**
     * Every child container bound so far, including recycled ones; the visibility passes walk this
     * list rather than the adapter data.
     */
    private ArrayList<IndexLinearLayout> childs = new ArrayList<>();
    private int listSize = 0;

    public NewFromTownAdapter(Activity context,
            ArrayList<FromTown> listItem) {
        this.context = context;
        this.listItem = listItem;
        // listSize is fixed here. addItem and emptyItem do not update it; the visibility loops
        // go over the containers built so far instead.
        this.listSize = listItem != null ? listItem.size() : 0;
    }

    @Override
    public int getCount() {
        return  listItem != null ? listItem.size() : 10;
    }

    @Override
    public FromTown getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        if(null == onclickListener){
            onclickListener = new IOnClickListener();
        }
        view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_fragment_town_new, null);
        }
        holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        // The parent's index is what the click handler reads to decide which sub-list to show.
        holder.illParent.setTag(position);
        holder.illParent.setIndex(position);
        // A recycled container still holds the sub-rows of the position it was built for.
        if (holder.llChild.getIndex() != position) {
            holder.llChild.removeAllViews();
        }
        holder.llChild.setTag(position);
        // Setting the index before addChild satisfies addChild's check that the container's index
        // equals position.
        holder.llChild.setIndex(position);
        addChild(position);
        
        FromTown fromTown = listItem.get(position);
        holder.tvTownName.setText(fromTown.getCountryName());
        holder.tvNumOne.setText(fromTown.getCount1());
        holder.tvNumTwo.setText(fromTown.getCount2());
        // 只展开当前选中项的子列表
        for(int i = 0; i < childs.size(); i++){
            if(index == childs.get(i).getIndex()){
                childs.get(i).setVisibility(View.VISIBLE);
            }else{
                childs.get(i).setVisibility(View.GONE);
            }
        }
        holder.illParent.setOnClickListener(onclickListener);
        holder.llChild.setOnClickListener(onclickListener);
        return view;
    }

    /**
     * Fills holder.llChild with the sub-rows for the given position, taken from that row's
     * Countrys list.
     */
    private void addChild(int position) {
        // Sub-rows are added only into an empty container, so rebinding does not duplicate them.
        // Each container is recorded in childs once.
        if (holder.llChild.getChildCount() == 0 && holder.llChild.getIndex() == position) {
        	ArrayList<Countrys> countrys=listItem.get(position).getCountrys();
        	int size=listItem.get(position).getCountrys().size();
            for (int i = 0; i < size; i++) {
            	Countrys country=countrys.get(i);
                final IndexTextView tv = (IndexTextView) LayoutInflater.from(context).inflate(
                        R.layout.only_textview, null);
                LinearLayout.LayoutParams parames = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each line reads countryName（name1：count1；name2：count2）.
                String str=country.getCountryName()+"（"+country.getName1()+"："+country.getCount1()+"；"+country.getName2()+"："+country.getCount2()+"）";
                tv.setText(str);
                tv.setValue(country.getRegion());
                // The sub-row index packs the row and the entry, so row 3, entry 2 gives 302; the
                // index is only logged on click.
                tv.setIndex(position * 100 + i);
                tv.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Log.e("index" + tv.getIndex());
                    }
                });
                holder.llChild.addView(tv, parames);
                holder.llChild.setVisibility(View.GONE);
        }
        if (!childs.contains(holder.llChild)) {
            childs.add(holder.llChild);
        }
    }
    }

    class IOnClickListener implements View.OnClickListener{
        private IOnClickListener instance = null;
        private IOnClickListener(){

        }
        public IOnClickListener getInstance(){
            if(null == instance){
                instance = new IOnClickListener();
            }
            return instance;
        }
        @Override
        public void onClick(View v) {
            // Parent blocks and child containers share this listener, but only a parent click
            // reruns the visibility pass. A container click only changes index, which the next
            // getView applies.
            index = ((IndexLinearLayout)v).getIndex();
            switch (v.getId()) {
                case R.id.ill_item_fragment_town_parent:
                    Log.e(index + "");
                    for(int i = 0; i < childs.size(); i++){
                        if(index == childs.get(i).getIndex()){
                            childs.get(i).setVisibility(View.VISIBLE);
                        }else{
                            childs.get(i).setVisibility(View.GONE);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Caches the row's views; the two name views are looked up, but getView does not set them.
     */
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

        IndexLinearLayout llChild;
        IndexLinearLayout illParent;

        public ViewHolder(View v) {
            tvTownName = (TextView) v
                    .findViewById(R.id.tv_item_fragment_town_name_new);
            tvNameOne = (TextView) v
                    .findViewById(R.id.tv_item_fragment_town_nameone_new);
            tvNameTwo = (TextView) v
                    .findViewById(R.id.tv_item_fragment_town_nametwo_new);
            tvNumOne = (TextView) v
                    .findViewById(R.id.tv_item_fragment_town_numone_new);
            tvNumTwo = (TextView) v
                    .findViewById(R.id.tv_item_fragment_town_numtwo_new);
            llChild = (IndexLinearLayout) v.findViewById(R.id.ll_item_fragment_town_new);
            
            illParent = (IndexLinearLayout) v.findViewById(R.id.ill_item_fragment_town_parent);
        }
    }

    /**
     * This appends to the list, but listSize stays unchanged; the visibility loops do not use it.
     */
    public void addItem(ArrayList<FromTown> list) {
        // Appends without notifying the list view; the list given to the constructor must be
        // non-null here.
        for (int i = 0; i < list.size(); i++) {
            listItem.add(list.get(i));
        }
    }

    /**
     * Clears the caller's list in place; containers already in childs stay recorded.
     */
    public void emptyItem() {
        if (listItem != null) {
            listItem.clear();
        }
    }
}
