/*
 * Trip screen that lists all routes from the server and searches them by five criteria. doInit
 * gives each criteria row a ShowPopUpWindow popup type and calls loadLines, which posts
 * lineList.do with empty criteria. The reply fills the list and the static purpose array. The
 * search button posts the same request with getCriteria, keeps the hits in the static searchList
 * and opens SearchJourneyList. Both requests ask for page 1 with 50 rows.
 */
package com.dravevel.android.yibin.journey;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.common.ShowPopUpWindow;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import z.com.basic.Log;
import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.NodataListClickfun;
import z.com.systemutils.NodataListClickfuninterface;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.zTextTextBtn;

/**
 * 行程：按天数、人均消费、地点、人数、目的搜索行程，下方为全部线路
 */
public class Journey_Activity extends BaseActivity implements AdapterView.OnItemClickListener {

	private String AID = "com.dravevel.android.yibin.journey.Journey_Activity";
	private static String activityname = "行程页面";

	/** 旅行目的，取自服务器线路列表的"purposes"，ShowPopUpWindow类型6使用 */
	public static String[] purpose;
	/** 搜索结果，SearchJourneyList显示 */
	public static ArrayList<HashMap<String, Object>> searchList;

	private zTextTextBtn ttbDays;// 游玩天数
	private zTextTextBtn ttbMoney;// 人均消费
	private zTextTextBtn ttbPlaces;// 更多地点
	private zTextTextBtn ttbPersons;// 同行人数
	private zTextTextBtn ttbPurpose;// 旅行目的

	private ListView lvLines;// 线路列表
	private RelativeLayout rl;// 无线路时的提示
	/**
	 * Null until the first non-empty list arrives; onItemClick returns early while it is null.
	 */
	private RouteListAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.journey_activity);
		doInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen returns to the foreground, it clears the count PhoneUtils keeps
		// under this screen's id and records the screen as current in InitMainApplication.
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity = AID;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void doInit() {
		setZTitle(R.string.tab_journey_title);
		hideBack();
		ttbDays = (zTextTextBtn) findViewById(R.id.ttb_journey_days);
		ttbMoney = (zTextTextBtn) findViewById(R.id.ttb_journey_money);
		ttbPlaces = (zTextTextBtn) findViewById(R.id.ttb_journey_places);
		ttbPersons = (zTextTextBtn) findViewById(R.id.ttb_journey_persons);
		ttbPurpose = (zTextTextBtn) findViewById(R.id.ttb_journey_purpose);
		// The second argument is the popup type number, which setPopup forwards unchanged to
		// ShowPopUpWindow.showPopWindow.
		setPopup(ttbDays, 1);
		setPopup(ttbMoney, 3);
		setPopup(ttbPlaces, 4);
		setPopup(ttbPersons, 5);
		setPopup(ttbPurpose, 6);

		lvLines = (ListView) findViewById(R.id.lv_journey_lines);
		lvLines.setOnItemClickListener(this);
		rl = (RelativeLayout) findViewById(R.id.rl_journey_nolist_show);
		loadLines();
	}

	/**
	 * 点击条件行弹出对应类型的选项；再点一次收起。点到弹窗外面时弹窗已先收起，但isShow仍为true，
	 * 所以这一次点击只是复位，不会马上又弹出
	 */
	private void setPopup(final zTextTextBtn ttb, final int type) {
		ttb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// popWindow and the show flag are static in ShowPopUpWindow, so there is one popup
				// at a time across all rows. Clicking any row while it is open closes it instead
				// of opening another.
				if (ShowPopUpWindow.isShow()) {
					ShowPopUpWindow.popWindow.dismiss();
					ShowPopUpWindow.popWindow = null;
					ShowPopUpWindow.setShow(false);
					return;
				}
				ShowPopUpWindow.showPopWindow(Journey_Activity.this, ttb, type);
			}
		});
	}

	/** 条件行当前选中的值，未选时为"" */
	private String getValue(zTextTextBtn ttb) {
		// The value view's id is defined in the zkuangjia library resources, not in this app's R
		// class.
		TextView tvValue = (TextView) ttb.findViewById(com.example.zkuangjia.R.id.z_tv_text_text_btn_value);
		return tvValue.getText().toString().trim();
	}

	/**
	 * 搜索条件：天数,人均消费,地点,人数,目的，以逗号连接，未选的项为空
	 */
	private String getCriteria() {
		// Unset rows contribute empty strings, so all five comma-separated slots stay in place.
		// Selecting only days "3" and persons "2" gives "3,,,2,".
		return getValue(ttbDays) + "," + getValue(ttbMoney) + "," + getValue(ttbPlaces) + ","
				+ getValue(ttbPersons) + "," + getValue(ttbPurpose);
	}

	/**
	 * 请求线路列表
	 */
	private void getLines(String criteria, CompleteFuncData complete) {
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("criteria", criteria);
		paramsmap.put("page", "1");
		paramsmap.put("rows", "50");
		// The base URL and seccode come from InitMainApplication's stored values. complete.success
		// receives the raw reply text, in which "2" and "3" are special values rather than JSON.
		new AsynPost(InitMainApplication.getValbyKey("serverpath") + "app/zxwapp/lineList.do",
				paramsmap, 1L, complete).execute();
	}

	/**
	 * 不带条件取全部线路，同时取得旅行目的
	 */
	private void loadLines() {
		PhoneUtils.getLoading(this, 0, null, true).show();
		getLines("", new CompleteFuncData() {
			@Override
			public void success(String result) {
				Log.e(result);
				PhoneUtils.closeLoading();
				ArrayList<HashMap<String, Object>> lines = null;
				// A "2" reply is handled as no network and a "3" reply as no data; only other
				// replies are parsed for rows and purposes. A "3" reply, like an empty list, shows
				// the reload tip.
				if (!result.equals("2") && !result.equals("3")) {
					lines = JSONUtils.getListfromJsonRows(result);
					// Purposes are filled only by this unfiltered load, so the purpose options
					// exist only after a successful first load.
					setPurpose(result);
				}
				setDataForListview(lines, result.equals("2"));
			}
		});
	}

	/** 从线路回复的"purposes"取旅行目的 */
	private void setPurpose(String result) {
		try {
			JSONArray ja = new JSONObject(result).getJSONArray("purposes");
			String[] purposes = new String[ja.length()];
			for (int i = 0; i < ja.length(); i++) {
				purposes[i] = ja.getString(i);
			}
			// Assigned only after the whole array is read, so a missing or malformed "purposes"
			// keeps the previous array.
			purpose = purposes;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setDataForListview(ArrayList<HashMap<String, Object>> lines, boolean noNetwork) {
		if (lines == null || lines.size() == 0) {
			lvLines.setVisibility(View.GONE);
			rl.setVisibility(View.VISIBLE);
			// The no-network tip first opens the system settings, then replaces itself with the
			// reload tip, so the next tap calls loadLines.
			if (noNetwork) {
				// 无网络：点击打开网络设置，提示换成点击刷新
				new NodataListClickfun(rl, getString(R.string.tip_for_no_network), new NodataListClickfuninterface() {
					@Override
					public void returnclick() {
						HelpUtils.skipToSetting(Journey_Activity.this);
						showNoData();
					}
				});
			} else {
				showNoData();
			}
			return;
		}
		rl.setVisibility(View.GONE);
		lvLines.setVisibility(View.VISIBLE);
		// Each successful load builds a new adapter, replacing the list contents wholesale.
		adapter = new RouteListAdapter(this, lines);
		lvLines.setAdapter(adapter);
	}

	/** 无数据的提示，点击重新加载 */
	private void showNoData() {
		new NodataListClickfun(rl, getString(R.string.tip_for_no_data), new NodataListClickfuninterface() {
			@Override
			public void returnclick() {
				loadLines();
			}
		});
	}

	/**
	 * 按条件搜索，结果放入searchList并打开搜索列表
	 */
	private void search() {
		PhoneUtils.getLoading(this, 0, null, true).show();
		getLines(getCriteria(), new CompleteFuncData() {
			@Override
			public void success(String result) {
				Log.e(result);
				PhoneUtils.closeLoading();
				// Search failures only toast; the list on this screen is never replaced by search
				// results.
				if (result.equals("2")) {
					ShowToast.showText("网络错误,请稍后再试!");
					return;
				}
				if (result.equals("3")) {
					ShowToast.showText("暂未获取到数据，请稍后再试");
					return;
				}
				ArrayList<HashMap<String, Object>> lines = JSONUtils.getListfromJsonRows(result);
				if (lines == null || lines.size() == 0) {
					ShowToast.showText("暂无符合条件的行程!");
					return;
				}
				// The results are passed through this static field instead of the bundle, so it
				// must be set before SearchJourneyList is started.
				searchList = lines;
				PageHelper.startActivity(Journey_Activity.this, new SearchJourneyList());
			}
		});
	}

	/**
	 * 线路列表点击：打开行程详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter == null) return;
		HashMap<String, Object> selectionMap = adapter.getItem(position);
		Bundle bundle = new Bundle();
		// Each row map must hold id, name, days and image; a missing key makes toString throw.
		bundle.putString("id", selectionMap.get("id").toString());// id
		bundle.putString("name", selectionMap.get("name").toString());// 行程名字
		bundle.putString("days", selectionMap.get("days").toString());// 行程天数
		bundle.putString("image", selectionMap.get("image").toString());// 封面
		PageHelper.startActivity(this, new Journey_detail_Activity(), bundle);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_journey_search:
			search();
			break;
		case R.id.z_main_btn_top_menu:
			UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
			break;
		default:
			break;
		}
	}
}
