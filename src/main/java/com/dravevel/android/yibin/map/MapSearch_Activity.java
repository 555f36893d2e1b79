/*
 * Search screen for map resources. It lists the stored past keywords and the hot keywords, and a
 * tap on either list or a typed query posts the keyword to the server's resource list endpoint.
 * Rows that have coordinates become MarkerOptions in the static markers field, and the keyword is
 * prepended to the comma-joined history in SpFile. The activity then finishes so that Map_Activity
 * can draw the list in its onResume. The clear button empties the stored history and hides the
 * history list.
 */
package com.dravevel.android.yibin.map;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dravevel.android.liangshan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.basic.SpFile;
import z.com.basic.StringHelper;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.ui.extend.MGridView;
import z.ui.extend.MListView;

/**
 * 地图搜索
 */
public class MapSearch_Activity extends BaseActivity {
	/**一级页面，用户传输数据**/
	public static ArrayList<MarkerOptions> markers;

	/**
	 * Clears the history or only reports that there is none. Whether it is clickable follows
	 * whether a history string was stored when doInit ran.
	 */
	private Button btnClearOrNone;
    private EditText etSearch;
    private HistorySearchAdapter historyAdapter;
    private HotSearchAdapter hotAdapter;
    private MGridView mgv;
	private MListView mlv;
	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.activity_map_search);
            doInit();
		}

	public void doInit() {
		
		btnClearOrNone = (Button) findViewById(R.id.btn_mapsearch_clear_or_nosearch);
		etSearch = (EditText) findViewById(R.id.et_mapsearch_title);
		mlv = (MListView) findViewById(R.id.mlv_mapsearch);
		
        // The history adapter is only created when the stored string is non-empty, so in the other
        // branch historyAdapter stays null.
        if (HelpUtils.isnotNull(SpFile.getString("mapSearchHistory"))) {
        	mlv.setVisibility(View.VISIBLE);
        	historyAdapter = new HistorySearchAdapter(this);
        	mlv.setAdapter(historyAdapter);
        	btnClearOrNone.setText("清空搜索记录！");
        	btnClearOrNone.setClickable(true);
		}else {
			btnClearOrNone.setClickable(false);
			btnClearOrNone.setText("暂无搜索记录！");
		}
        
        /*历史搜索条目点击事件*/
        mlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a past keyword runs the same server search again with that text.
				setNetData(historyAdapter.getItem(position));
			}
		});
        
        mgv = (MGridView) findViewById(R.id.gv_hot_search);
        hotAdapter = new HotSearchAdapter(this);
        mgv.setAdapter(hotAdapter);
        
        /*热门搜索条目的点击事件*/
        mgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Hot keywords go through the same search path as typed and past keywords.
				setNetData(hotAdapter.getItem(position));
			}
		});
	}

	/**
	 * 根据keyword从网络上获取搜索结果
	 * 并最终返回结果
	 * @param keyword
	 */
	private void setNetData(final String keyword) {
		// Asks for page 1 with up to 50 rows and recommend "0", with the seccode read from the
		// application config.
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("key", keyword);
		paramsmap.put("recommend", "0");
		paramsmap.put("page", "1");
		paramsmap.put("rows", "50");
		// The callback closes this dialog before it toasts an empty result, before it builds
		// markers, and when it catches an exception.
		PhoneUtils.getLoading(this, 0, null, true).show();
		new AsynPost(InitMainApplication.getValbyKey("serverpath")
				+ "app/resource/resoureList.do", paramsmap, 1L,
				new CompleteFuncData() {
					@Override
					public void success(String result) {
						Log.e(result);
						if (!result.equals("2") || !result.equals("3")) {
							try {
								ArrayList<HashMap<String, Object>> listvaluesnet = JSONUtils
										.getListfromJsonRows(result);// json
								if (listvaluesnet == null
										|| listvaluesnet.size() == 0) {
									PhoneUtils.closeLoading();
									ShowToast.showText("暂未查询到相关资源信息");
									return;
								}
								PhoneUtils.closeLoading();
								// History is saved only when the response has at least one row, so
								// keywords that found nothing are not remembered.
								saveHistory(keyword);
								// This static list is how results reach Map_Activity, which draws
								// it in onResume whenever it is non-null. It is assigned before
								// the loop, so a failure partway through sets it back to null.
								markers = new ArrayList<MarkerOptions>();
								for (int i = 0; i < listvaluesnet.size(); i++) {// 遍历序列
									HashMap<String, Object> item = listvaluesnet
											.get(i);
									// The concatenation turns a missing value into the text "null"
									// before the emptiness check.
									if (StringHelper.isEmpty(""+item.get("y"))
											|| StringHelper.isEmpty(""+item.get("x"))) {
										continue;
									}
									// The y field is used as latitude and x as longitude.
									LatLng latlng = new LatLng(Double.parseDouble(item.get("y").toString()), Double.parseDouble(item.get("x")
											.toString()));
									MarkerOptions marker = new MarkerOptions();
									marker.position(latlng);
									// Map_Activity.render splits this at commas into address, logo
									// path and phone. A null phone becomes "null" here, but a null
									// address or logosmall throws, and the catch below then sets
									// markers back to null.
									marker.snippet(item.get("address").toString() + "," + item.get("logosmall").toString() + "," + item.get("phone"));
									marker.title(item.get("name").toString());
									marker.draggable(true);
									markers.add(marker);
								}
								// Returns to the map screen, whose onResume picks up the filled
								// static list.
								finish();
							} catch (Exception  e) {
								e.printStackTrace();
								markers = null;
								PhoneUtils.closeLoading();
								ShowToast.showText("暂未查询到相关资源信息");
							}
						}
					}
				}).execute();
	}

	  
	public void onClick(View v) {
		switch (v.getId()) {
		//搜索
		case R.id.btn_mapsearch:
			// Surrounding spaces are trimmed, and blank input sends no request.
			String searchStr = etSearch.getText().toString().trim();
			if (HelpUtils.isnotNull(searchStr)) {
				setNetData(searchStr);
			}
			break;
		//返回
		case R.id.btn_mapsearch_back:
			finish();
			break;
		//清空搜索记录或显示暂时无搜索记录！
		case R.id.btn_mapsearch_clear_or_nosearch:
			// Stores an empty string, so the check in doInit hides the list on the next visit. The
			// button's clickability is left unchanged.
			SpFile.putString("mapSearchHistory", "");
			btnClearOrNone.setText("暂无搜索记录！");
			mlv.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}
	
	/**
	 * 保存搜索历史
	 * @param saveStr
	 */
    private void saveHistory(String saveStr) {
        // History is kept newest first, with a comma after every entry. Saving "hotel" to
        // "park,lake," gives "hotel,park,lake,". Saving "lake" finds ",lake," inside ",park,lake,"
        // and leaves the history unchanged. Nothing here limits the history's length.
        String longhistory = SpFile.getString("mapSearchHistory");
        if (!("," + longhistory).contains("," + saveStr + ",")) {
            StringBuilder sb = new StringBuilder(longhistory);
            sb.insert(0, saveStr + ",");
            SpFile.putString("mapSearchHistory", sb.toString());
        }
    }
}
