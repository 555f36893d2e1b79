/*
 * Shows the server's recommended resources in a list and opens a detail page for the one tapped.
 * doInit binds the views and starts a request through GetReourceData, and the result arrives on
 * the handler as message 10101. setDataForListview then either fills the list through
 * Resource_Activity_adapter or shows a tip in place of the list that the user can tap. A tapped
 * item passes its id in a Bundle and its picture fields through InitMainApplication's temporary
 * map, and its type picks the detail page.
 */
package com.dravevel.android.yibin.recommend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.common.GetReourceData;
import com.dravevel.android.yibin.common.UIHelper;
import com.dravevel.android.yibin.resource.Resource_Activity_adapter;
import com.dravevel.android.yibin.resource.Resource_detail_Activity;
import com.dravevel.android.yibin.scenic.Scenic_detail_have_voice_Activity;

import java.util.ArrayList;
import java.util.HashMap;

import z.com.basic.PageHelper;
import z.com.basic.StringHelper;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.NodataListClickfun;
import z.com.systemutils.NodataListClickfuninterface;
import z.com.systemutils.PhoneUtils;

/**
 * 推荐：服务器推荐的各类资源，点击进入景区或资源详情
 */
public class Recommend_Activity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Full class name used as this page's key; onResume records it in
	 * InitMainApplication.nowactivity so app-wide code sees this page as the current one.
	 */
	private String AID = "com.dravevel.android.yibin.recommend.Recommend_Activity";
	private static String activityname = "推荐页面";

	private ListView listview;
	private RelativeLayout rl;// 无数据时的提示
	private Resource_Activity_adapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// recommend_list的列表不自己滚动，显示全部行，由内容区的ScrollView滚动
		setContent(R.layout.recommend_list, true);
		// Must run after setContent, because doInit looks up views inside the page layout that
		// setContent inflates.
		doInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity = AID;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void doInit() {
		setZTitle(R.string.tab_recommend_title);
		hideBack();
		listview = (ListView) findViewById(R.id.recommend_activity_listview);
		listview.setOnItemClickListener(this);
		rl = (RelativeLayout) findViewById(R.id.recommend_activity_listview_nolist_show_relativelayout);
		setNetData();
	}

	/**
	 * 获取推荐资源(全部类型，推荐"1")，结果以消息10101返回
	 */
	private void setNetData() {
		// The loading dialog stays up until the handler closes it on message 10101, and it is
		// shown again on each reload from the no-data tip.
		PhoneUtils.getLoading(this, 0, null, true).show();
		GetReourceData.setNetData("1", "50", "", "", "1", "", handler);
	}

	/**
	 * Built while the activity is constructed, so messages are handled on the main thread where
	 * views may be changed; codes other than 10101 are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10101:
				PhoneUtils.closeLoading();
				// Unchecked cast of the result; a null list is handled as no data in
				// setDataForListview.
				setDataForListview((ArrayList<HashMap<String, Object>>) msg.obj);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 显示推荐列表；没有数据(或请求失败)时显示提示：无网络时点击打开网络设置，无数据时点击重新加载
	 */
	private void setDataForListview(ArrayList<HashMap<String, Object>> listItemData) {
		// Null and empty are treated alike and both hide the list. Without network the tip opens
		// system settings and then replaces itself with the reload tip, so returning to the page
		// offers a retry.
		if (listItemData == null || listItemData.size() == 0) {
			listview.setVisibility(View.GONE);
			rl.setVisibility(View.VISIBLE);
			if (!InitMainApplication.gethaveNet(this)) {
				new NodataListClickfun(rl, getString(R.string.tip_for_no_network), new NodataListClickfuninterface() {
					@Override
					public void returnclick() {
						HelpUtils.skipToSetting(Recommend_Activity.this);
						showNoData();
					}
				});
			} else {
				showNoData();
			}
			return;
		}
		rl.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
		// A new adapter is made for each non-empty result; until the first one it stays null,
		// which onItemClick checks before reading items.
		adapter = new Resource_Activity_adapter(this, listItemData);
		listview.setAdapter(adapter);
	}

	/** 无数据的提示，点击重新加载 */
	private void showNoData() {
		new NodataListClickfun(rl, getString(R.string.tip_for_no_data), new NodataListClickfuninterface() {
			@Override
			public void returnclick() {
				setNetData();
			}
		});
	}

	/**
	 * 景区打开有语音的景区详情，其它类型打开资源详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter == null) {
			return;
		}
		HashMap<String, Object> item = adapter.getItem(position);
		Bundle bundle = new Bundle();
		// Concatenating with "" turns a missing value into the text "null" instead of throwing.
		String skipValue = "" + item.get("id");
		String picsall = "" + item.get("pics");
		bundle.putSerializable("params", skipValue);
		InitMainApplication.setTmpMap("yb_picsdata", picsall);
		// The small logo becomes the default picture; StringHelper.isEmpty also counts the text
		// "null" as empty, so that case stores "".
		InitMainApplication.setTmpMap("yb_picsdatadefault", StringHelper.isEmpty((String) item.get("logosmall")) ? "" : (item.get("logosmall").toString()));

		// Requires each item to carry a type. Scenic items pass their path as voiceUrl; any other
		// type is stored under resource_type for the resource detail page to read.
		if (item.get("type").toString().equals("scenery")) {
			bundle.putString("voiceUrl", "" + item.get("path"));
			PageHelper.startActivity(this, new Scenic_detail_have_voice_Activity(), bundle);
		} else {
			InitMainApplication.setTmpMap("resource_type", "" + item.get("type"));// 保存类型
			PageHelper.startActivity(this, new Resource_detail_Activity(), bundle);
		}
	}

	/**
	 * Reached through the layout's android:onClick on the title-bar menu button, as BaseActivity
	 * describes; it opens the popup menu anchored to that button.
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
}
