/*
 * Map screen that draws resource markers on an AMap view and lets the user switch between five
 * categories with check boxes. It starts from the list passed in the intent under "markers", files
 * it as the cache of the category named by the "type" extra and ticks that box. Ticking any other
 * box fetches that category once through setNetData with an empty keyword and caches the rows,
 * while a typed keyword fetches and shows only its hits. Results from MapSearch_Activity arrive
 * through that class's static markers field. They are drawn in onResume and cleared on destroy or
 * when route navigation starts. The activity is its own info window adapter and builds a custom
 * popup from each marker's comma-joined snippet.
 */
package com.dravevel.android.yibin.map;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import basic.amaputil.ALocation;
import basic.amaputil.zNaviRouteActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.around.Around_Activity;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import z.com.basic.Log;
import z.com.basic.PageHelper;
import z.com.basic.ShowToast;
import z.com.basic.StringHelper;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;
import z.com.systemutils.Thread.SetImage;

public class Map_Activity extends BaseActivity implements AMap.OnMarkerClickListener,
		AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener, CompoundButton.OnCheckedChangeListener {
	private static String activityname = "地图";
	private MapView mapView;
	/**
	 * Obtained once from mapView in doInit. Every draw clears it and then adds a whole list of
	 * markers.
	 */
	private AMap aMap;
	private UiSettings mUiSettings;
	// 定位
	private AMapLocation aMapLocation;
	/**
	 * Stopped in onPause and restarted by the location button with the handler attached.
	 */
	private ALocation mALocation;
	// 经纬度
	private LatLng latLng = null;
	// 预置的图片
	private BitmapDescriptor markerIcon = null;
	// 一级地图传来的参数
	private String type = "scenery";
	private static String params = "";
	// 当前界面的id
	private String AID = "com.dravevel.android.yibin.map.Map_Activity";
	// 顶部id
	private AutoCompleteTextView atvSearch;
	private ImageButton ibSearch;

	private ArrayList<MarkerOptions> preMarkers;// 上一页面的markers
	private ArrayList<MarkerOptions> markers;// 本页面中搜索到的markers
	/**
	 * The union of the ticked categories' cached rows. onCheckedChanged rebuilds it, and fetch
	 * callbacks append to it.
	 */
	private ArrayList<MarkerOptions> showMarkers = new ArrayList<MarkerOptions>();// 展示用的markers
	/**
	 * For each category list, null means it has not been fetched yet. Once it is set,
	 * onCheckedChanged reuses it and does not fetch that category again.
	 */
	private ArrayList<MarkerOptions> scenics;// 本页面中搜索到的景点markers
	private ArrayList<MarkerOptions> foods;// 本页面中搜索到的美食markers
	private ArrayList<MarkerOptions> hotels;// 本页面中搜索到的酒店markers
	private ArrayList<MarkerOptions> shoppings;// 本页面中搜索到的购物markers
	private ArrayList<MarkerOptions> plays;// 本页面中搜索到的娱乐markers

	private LinearLayout llCheckBoxs;
	private CheckBox cbScenic;
	private CheckBox cbFood;
	private CheckBox cbHotel;
	private CheckBox cbShopping;
	private CheckBox cbPlay;
	// handler
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 963:
				aMapLocation = (AMapLocation) msg.obj;
				latLng = new LatLng(aMapLocation.getLatitude(),
						aMapLocation.getLongitude());
				if (latLng == null) {
					ShowToast.showText("定位失败");
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * The layout must be set before mapView is looked up, and mapView.onCreate must get the saved
	 * state before doInit calls getMap.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.map_activity);
		
		// 先设置view 然后设置map
		mapView = (MapView) findViewById(R.id.mv_map);
		mapView.onCreate(savedInstanceState);
		doInit();
		
	}
	
	protected void onResume() {
		super.onResume();
		PhoneUtils.clearSocketcount(HelpUtils.getSfromI(AID));
		InitMainApplication.nowactivity = AID;
		mapView.onResume();

		// Set only after the search screen finished with results. Unticking the boxes fires
		// onCheckedChanged, which redraws the cached categories, so the clear and add that follow
		// must come after it to leave only the search hits on the map.
		if (MapSearch_Activity.markers != null) {
			// 将条件搜索按钮设置成未被选中的状态
			cbFood.setChecked(false);
			cbHotel.setChecked(false);
			cbPlay.setChecked(false);
			cbScenic.setChecked(false);
			cbShopping.setChecked(false);
			
			aMap.clear();
			aMap.addMarkers(MapSearch_Activity.markers, true);
		}

	}

	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Location updates stop while the screen is in the background.
		mALocation.deActivate();
	}

	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Drops the shared search results so that a later map screen does not draw stale hits in
		// its onResume.
		MapSearch_Activity.markers = null;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// A tap on the map toggles the check-box row between visible and invisible.
		if (llCheckBoxs.isShown()) {
			llCheckBoxs.setVisibility(View.INVISIBLE);
		} else {
			llCheckBoxs.setVisibility(View.VISIBLE);
		}
	}

	private void doInit() {
		// The intent must carry "type", since type.equals is called on it further down.
		type = getIntent().getStringExtra("type");
		preMarkers = (ArrayList<MarkerOptions>) getIntent().getSerializableExtra("markers");
		// Null only on the first call, so the listeners and UI settings are wired once.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMapClickListener(this);
			mUiSettings = aMap.getUiSettings();
			setUpMap();
		}
		// 设置标题
		setZTitle(R.string.main_menu_map);
		// 设置右侧顶部搜索按钮
		setMenuIcon(R.drawable.map_search);

		mUiSettings.setZoomControlsEnabled(true);
		// 定位所用变量初始化
		mALocation = new ALocation(this, mapView);
		// 设置自定义定位按钮效果
		mUiSettings.setMyLocationButtonEnabled(false);
		mALocation.initLocation(null);
		//根据传来的type填充地图
		aMap.addMarkers(preMarkers, true);
		//根据传来的type设置条件搜索按钮的watch状态
		ibSearch = (ImageButton)findViewById(R.id.ib_map_search);
		atvSearch = (AutoCompleteTextView)findViewById(R.id.actv_map_search);
		llCheckBoxs = (LinearLayout)findViewById(R.id.ll_map_checkboxs);
		cbScenic = (CheckBox) findViewById(R.id.cb_item_map_scenic);
		cbScenic.setOnCheckedChangeListener(this);
		cbFood = (CheckBox) findViewById(R.id.cb_item_map_food);
		cbFood.setOnCheckedChangeListener(this);
		cbHotel = (CheckBox) findViewById(R.id.cb_item_map_hotel);
		cbHotel.setOnCheckedChangeListener(this);
		cbShopping = (CheckBox) findViewById(R.id.cb_item_map_shopping);
		cbShopping.setOnCheckedChangeListener(this);
		cbPlay = (CheckBox) findViewById(R.id.cb_item_map_play);
		cbPlay.setOnCheckedChangeListener(this);
		
		// The intent's list is stored as the category cache before setChecked. The listener then
		// finds the cache filled and draws preMarkers instead of fetching. Other type values leave
		// every box unticked.
		if (type.equals("scenery")) {
			scenics = preMarkers;
			cbScenic.setChecked(true);
		}else if (type.equals("dining")) {
			foods = preMarkers;
			cbFood.setChecked(true);
		}else if (type.equals("hotel")) {
			hotels = preMarkers;
			cbHotel.setChecked(true);
		}else if (type.equals("shopping")) {
			shoppings = preMarkers;
			cbShopping.setChecked(true);
		}else if (type.equals("recreation")) {
			plays = preMarkers;
			cbPlay.setChecked(true);
		}
	}

	/**
	 * 设置页面监听
	 */
	private void setUpMap() {
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_map_checkboxs:
				if (! llCheckBoxs.isShown()) {
					llCheckBoxs.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.ib_map_location:
				mALocation.deActivate();
				// Passing the handler routes the new location fix into handleMessage.
				mALocation.initLocation(handler);
				break;
			case R.id.ib_map_search:				
				String search = atvSearch.getText().toString().trim();
				// An empty query and a lone "%" are both rejected.
				if (search.equals("") || search.equals("%")) {
					ShowToast.showText("请输入搜索关键字");
				}else {
					// Searches within this screen's type field, which is the intent's category,
					// not the currently ticked boxes.
					setNetData(search,type);
				}
				break;
			case R.id.z_main_btn_top_menu:
				// Opens the search screen, whose results come back through onResume.
				PhoneUtils.hrefActivity(this, new MapSearch_Activity(), 1);
				break;	
		}
	}
	/**
	 * 根据keyword从网络上获取搜索结果
	 * 并最终返回结果
	 * @param keyword 关键词
	 * @param type 资源种类
	 */
	private void setNetData(String keyword,final String type) {
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("key", keyword);
		paramsmap.put("type", type);
		paramsmap.put("recommend", "0");
		paramsmap.put("page", "1");
		paramsmap.put("rows", "20");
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
									ShowToast.showText("暂未获取到资源信息");
									return;
								}
								
								markers = new ArrayList<MarkerOptions>();
								for (int i = 0; i < listvaluesnet.size(); i++) {// 遍历序列
									HashMap<String, Object> item = listvaluesnet
											.get(i);
									if (StringHelper.isEmpty(""+item.get("y"))
											|| StringHelper.isEmpty(""+item.get("x"))) {
										continue;
									}
									LatLng latlng = new LatLng(Double.parseDouble(item.get("y").toString()), Double.parseDouble(item.get("x")
											.toString()));
									MarkerOptions marker = new MarkerOptions();
									marker.position(latlng);
									marker.snippet(item.get("address").toString() + "," + item.get("logosmall").toString() + "," + item.get("phone"));
									marker.title(item.get("name").toString());
									// The icon resource is looked up by name from the type, so
									// "hotel" gives "imap_hotel". It is decoded again for each
									// row.
									markerIcon = BitmapDescriptorFactory
											.fromBitmap(BitmapFactory
													.decodeResource(
															getResources(),
															(UIHelper.getResourceId("imap_"+type))));
									marker.icon(markerIcon);
									marker.draggable(true);
									markers.add(marker);
								}
								// Caching a check-box fetch (empty keyword) here is what stops
								// later checkbox toggles from fetching this category again; a
								// search's hits are not cached. A fetch's rows are drawn only
								// while its box is ticked and no earlier fetch of it was cached.
								boolean draw = false;
								if (keyword.equals("")) {
									if (type.equals("scenery")) {
										draw = scenics == null && cbScenic.isChecked();
										scenics = markers;
									}else if (type.equals("dining")) {
										draw = foods == null && cbFood.isChecked();
										foods = markers;
									}else if (type.equals("hotel")) {
										draw = hotels == null && cbHotel.isChecked();
										hotels = markers;
									}else if (type.equals("shopping")) {
										draw = shoppings == null && cbShopping.isChecked();
										shoppings = markers;
									}else if (type.equals("recreation")) {
										draw = plays == null && cbPlay.isChecked();
										plays = markers;
									}
								}
								// Appends rather than replaces. showMarkers already holds the
								// cached categories that onCheckedChanged collected, and each
								// fetched category adds its rows when its response arrives. A
								// search's hits are shown alone.
								if (draw) {
									// Example: scenery is cached with 3 rows and dining is
									// unfetched. Ticking both draws the 3 rows at once and starts
									// the dining fetch. When 5 dining rows arrive, draw is true,
									// showMarkers grows to 8, and all 8 are drawn.
									showMarkers.addAll(markers);
								}
								aMap.clear();
								aMap.addMarkers(keyword.equals("") ? showMarkers : markers, true);

							} catch (Exception  e) {
								// On a parse or field failure the error is only printed, and
								// whatever is on the map stays.
								e.printStackTrace();
								PhoneUtils.closeLoading();
							}
						}
					}
				}).execute();
	}
	/*
	 * 下面一些为接口实现
	 */
	@Override
	public View getInfoContents(Marker marker) {
		// 不显示默认的弹出框，使用自定义弹出框
		marker.hideInfoWindow();
		// Returning null here leaves the popup to getInfoWindow.
		return null;
	}

	@Override
	public View getInfoWindow(final Marker marker) {
		// A fresh popup layout is inflated each time and filled by render.
		View infoWindow = getLayoutInflater().inflate(R.layout.pop_map, null);
		render(marker, infoWindow);
		return infoWindow;
	}

	@Override
	public void onInfoWindowClick(final Marker marker) {

	}

	public boolean onMarkerClick(final Marker marker) {
		// Returning false lets AMap's default marker click handling run.
		return false;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view keeps its own state in the same bundle.
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * 填充自定义弹出框的内容
	 */
	public void render(final Marker marker, View view) {

		// The snippet is "address,logo,phone". Splitting with -1 keeps empty trailing fields, so
		// "a,," still gives three parts.
		ImageView imageView = ((ImageView) view
				.findViewById(R.id.iv_map_pop_icon));

		String title = marker.getTitle();
		TextView titleUi = ((TextView) view.findViewById(R.id.tv_map_pop_name));
		if (!StringHelper.isEmpty(title)) {
			titleUi.setText(title);

		} else {
			titleUi.setText("");
		}
		String snippet = marker.getSnippet();
		TextView snippetUi = ((TextView) view
				.findViewById(R.id.tv_map_pop_addr));
		 final TextView phone = ((TextView) view.findViewById(R.id.tv_map_pop_phone));
		try {
			// A snippet that is exactly "," counts as having no address data.
			if (!StringHelper.isEmpty(snippet) && !snippet.equals(",")) {
				final String[] split = snippet.split(",", -1);
				// Turns the HTML entities &#40; and &#41; back into parentheses.
				snippetUi.setText(split[0].replace("&#40;", "(").replace(
						"&#41;", ")")); // 内容
			   
			    // If the snippet has fewer than three parts, reading split[2] throws and the empty
			    // catch skips the rest of this block.
			    phone.setText(split[2].replace("&#40;", "(").replace(
						"&#41;", ")"));
			    phone.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Dials the raw third field, not the text with entities replaced.
						PhoneUtils.justCall(Map_Activity.this, split[2]);
					}
				});
                if (split.length > 1) {
					// Backslashes in the logo path become forward slashes, so "img\a.png" becomes
					// "img/a.png". The path is then appended to the server path.
					if (split[1].contains("\\")) {
						split[1]=split[1].replaceAll("\\\\", "/");
						Log.e(InitMainApplication.getValbyKey("serverpath")+ split[1]);
					}
					 SetImage.set2withDefault (imageView,
								InitMainApplication.getValbyKey("serverpath")
										+ split[1], 30L, 20,R.drawable.tip_no_data_pic);
				} else {
					imageView.setImageResource(R.drawable.tip_no_data_pic); // 图片
				}
			  

			} else {
				imageView.setImageResource(R.drawable.tip_no_data_picture);// 图片
				snippetUi.setText("暂无地址信息");// 内容
			}
		} catch (Exception e) {
		}
	
		Button btnGo = ((Button) view
				.findViewById(R.id.btn_map_pop_go));
		// The icon name comes from Around_Activity.type, a static field of another screen, not
		// from this screen's type.
		Drawable drawable = getResources().getDrawable(UIHelper.getResourceId("go_"+Around_Activity.type));  
		//这一步必须要做,否则不会显示.  
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  
		btnGo.setCompoundDrawables(drawable,null,null,null);  
		// marker坐标经纬度
		final double lon = marker.getPosition().longitude;
		final double lat = marker.getPosition().latitude;
		btnGo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!InitMainApplication.gethaveNet(Map_Activity.this)) {
					ShowToast.showText("网络错误,无法查看详细信息");
				} else {
					Bundle bundle = new Bundle();
					// The destination is passed to the route screen as "lat,lon".
					bundle.putString("endPoints", lat+","+lon);
					// Clears the search results so that returning from navigation does not redraw
					// them in onResume.
					MapSearch_Activity.markers = null;
					PageHelper.startActivity(Map_Activity.this, new zNaviRouteActivity(), bundle);
					marker.hideInfoWindow();
				}

			}
		});
		// Tapping anywhere on the popup closes it.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				marker.hideInfoWindow();
			}
		});

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ignores which box changed and rebuilds the display from all five boxes. The fresh list
		// is also the one that pending fetch callbacks will append to.
		showMarkers = new ArrayList<MarkerOptions>();
		if (cbScenic.isChecked()) {
			if (scenics == null) {
				setNetData("","scenery");
			}else {
				showMarkers.addAll(scenics);
			}
		}
		
		if (cbFood.isChecked()) {
			if (foods == null) {
				setNetData("","dining");
			}else {
				showMarkers.addAll(foods);
			}
		}
		
		if (cbHotel.isChecked()) {
			if (hotels == null) {
				setNetData("","hotel");
			}else {
				showMarkers.addAll(hotels);
			}
		}
		
		if (cbShopping.isChecked()) {
			if (shoppings == null) {
				setNetData("","shopping");
			}else {
				showMarkers.addAll(shoppings);
			}
		}
		
		if (cbPlay.isChecked()) {
			if (plays == null) {
				setNetData("","recreation");
			}else {
				showMarkers.addAll(plays);
			}
		}
		// Draws the cached part at once. Categories still being fetched are added as their
		// responses arrive.
		aMap.clear();
		aMap.addMarkers(showMarkers, true);
	}

}
