/*
 * Lists journey search results held in the static Journey_Activity.searchList, using
 * SearchJourneyAdapter. Tapping a row opens Journey_detail_Activity, with the id, name, days and
 * image values as string extras under the same keys its doInit reads. If the shared list is null
 * or empty, no adapter is set and clicks do nothing.
 */
package com.dravevel.android.yibin.journey;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.HashMap;

import z.com.basic.PageHelper;
import z.com.systemutils.BaseActivity;

//搜索列表
public class SearchJourneyList extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView blvList;
	private SearchJourneyAdapter adapter=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.recommend_for_list);
		doInit();
	}

	public void doInit() {
		setZTitle("行程搜索");
		blvList=(ListView) findViewById(R.id.recommend_activity_for_listview);
		blvList.setPadding(0, 10, 0, 0);
		blvList.setOnItemClickListener(this);//点击事件
		blvList.setDividerHeight(10);
		// The list is read once, when the activity is created; later changes to searchList are not
		// shown.
		if(Journey_Activity.searchList==null||Journey_Activity.searchList.size()==0){
		}else{
			adapter = new SearchJourneyAdapter(this, Journey_Activity.searchList);
			blvList.setAdapter(adapter);
		}
	}
	/*
	 * 点击事件
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.z_main_btn_top_menu:
			UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
			break;
		default:
			break;
		}
	}
	@Override
	//列表点击事件
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	// No adapter means the list was empty, so there is nothing to open.
	if(adapter==null) return;
		HashMap<String, Object> selectionMap =adapter.getItem(position);
		Bundle  bundle=new Bundle();
		bundle.putString("id",selectionMap.get("id").toString());//id
		bundle.putString("name", selectionMap.get("name").toString());//行程名字
		// Journey_detail_Activity parses this with Integer.parseInt, so "days" must hold an
		// integer string.
		bundle.putString("days", selectionMap.get("days").toString());//行程天数
		bundle.putString("image", selectionMap.get("image").toString());//封面
		PageHelper.startActivity(this, new Journey_detail_Activity(),bundle);
		
	}

}
