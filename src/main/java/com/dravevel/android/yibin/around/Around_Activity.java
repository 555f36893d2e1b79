/*
 * Shows five nearby-resource categories and opens a map of matching places. On create it starts an
 * ALocation fix when there is no stored position or the last fix is over an hour old. The handler
 * then stores the fix in static latLng and preTime, or clears isDestination. A category click sets
 * static type, then either offers a browse dialog (outside the destination, or no fix) or calls
 * getData, which posts the position to resoureNearbyLatLng.do. setNetData runs on handler message
 * 1 and fetches the type's list without a position. Both fetches fill static markers and open
 * Map_Activity, while a Timer drives icon animations through doActionHandler.
 */
package com.dravevel.android.yibin.around;

import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import basic.amaputil.ALocation;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.common.ShowDialog;
import com.dravevel.android.yibin.common.UIHelper;
import com.dravevel.android.yibin.map.Map_Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import z.com.basic.Log;
import z.com.basic.ShowToast;
import z.com.basic.StringHelper;
import z.com.basic.ZAnimation;
import z.com.systemutils.BaseActivity;
import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.JSONUtils;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.Thread.AsynPost;
import z.com.systemutils.Thread.CompleteFuncData;

/**
 * 附近页面
 * 
 */
public class Around_Activity extends BaseActivity {

	/**
	 * Static, like preTime, type and markers, so the last fix and choices outlive the activity and
	 * a new instance within the hour skips locating.
	 */
	public static LatLng latLng = null;
	/**
	 * Message -963 sets this false. From then on, until the page locates again, onClick offers
	 * the browse dialog instead of fetching nearby data.
	 */
	public static boolean isDestination = true;
	private ALocation mALocation;
	private static String activityname = "附近";

	/**
	 * Time in milliseconds of the last successful fix; 0 means none yet.
	 */
	public static long preTime = 0;

	// 信息集合
	public static ArrayList<MarkerOptions> markers;

	/**
	 * Decoded from the drawable named "imap_" plus type by each fetch and set as the icon of every
	 * marker that fetch builds.
	 */
	public static BitmapDescriptor defaultMarker = null;
	/**
	 * Category key sent to the server, set by onClick to scenery, dining, hotel, shopping or
	 * recreation.
	 */
	public static String type = "";
	private ImageView ivScenery;// 周边景点图标
	private ImageView ivFood;// 周边美食图标
	private ImageView ivHotel;// 周边酒店图标
	private ImageView ivShopping;// 周边购物图标
	private ImageView ivPlay;// 周边娱乐图标

	/**
	 * Order matters: message 2 carries an index into this list, from 0 for scenery to 4 for play.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();

	private LinearLayout llImage;
	private AnimationDrawable anim;

	private Timer mTimer;
	/**
	 * Message 1 cycles llImage's background through pics by index 0 to 1 to 2 and back to 0.
	 * Message 2 runs a scale-rotate animation from 0.5 to 1.0 over 500 ms on the imageViews entry
	 * at the index in msg.obj, ignoring any failure.
	 */
	@Deprecated
	private Handler doActionHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int msgId = msg.what;
			switch (msgId) {
			case 1:
				// 图标轮播
				if (currentImage == 0) {
					llImage.setBackgroundResource(UIHelper
							.getResourceId(pics[1]));
					currentImage = 1;
				} else if (currentImage == 1) {
					llImage.setBackgroundResource(UIHelper
							.getResourceId(pics[2]));
					currentImage = 2;
				} else {
					llImage.setBackgroundResource(UIHelper
							.getResourceId(pics[0]));
					currentImage = 0;
				}
				break;
			case 2:
				int i = (Integer) msg.obj;
				// 动画
				try {
					ZAnimation.setScaleRotateAnima(imageViews.get(i), 0.5f,
							1.0f, 500l);
				} catch (Exception e) {

				}
				break;
			}
		};
	};
	/**
	 * Names are resolved through UIHelper.getResourceId, and currentImage indexes this array.
	 */
	private String[] pics = new String[] { "bg", "ybdq", "snzh" };

	private int currentImage = 0;
	private String AID = "com.dravevel.android.yibin.around.Around_Activity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.activity_around);
		setZTitle("附近资源");
		setMenuIcon(0);
		hideBack();
		doInit();
		// 首次进入、未定位或上次定位超过一小时时重新定位
		if (preTime == 0 || latLng == null
				|| (System.currentTimeMillis() - preTime) > (1000 * 60 * 60)) {
			// The threshold is 1000*60*60 = 3,600,000 ms. The flag is reset so that a -963 from an
			// earlier fix does not keep blocking getData while the new fix runs.
			isDestination = true;
			// ALocation receives handler, whose 963 case expects an AMapLocation in msg.obj.
			mALocation = new ALocation(this, "宜宾", handler);
			PhoneUtils.getLoading(this, 0, "正在进行定位操作,请稍后...", true).show();
		}
		llImage = (LinearLayout) findViewById(R.id.ll_around_image);
	}

	/**
	 * @Comment: 页面加载调用
	 * @Catalog:布局初始化
	 */
	private void doInit() {
		ivScenery = (ImageView) findViewById(R.id.iv_around_scenery);
		ivFood = (ImageView) findViewById(R.id.iv_around_food);
		ivHotel = (ImageView) findViewById(R.id.iv_around_hotel);
		ivShopping = (ImageView) findViewById(R.id.iv_around_shopping);
		ivPlay = (ImageView) findViewById(R.id.iv_around_play);
		imageViews.add(ivScenery);
		imageViews.add(ivFood);
		imageViews.add(ivHotel);
		imageViews.add(ivShopping);
		imageViews.add(ivPlay);
		// The loop bound 5 must match the number of views added to imageViews above. The one
		// timer is cancelled in onDestroy.
		mTimer = new Timer();
		for (int i = 0; i < 5; i++) {
			setViewAnima(i);
		}
	}

	/**
	 * Schedules message 2 for icon i on the shared mTimer after 300 ms, then every 100*60*1000 =
	 * 6,000,000 ms, i.e. every 100 minutes.
	 */
	private void setViewAnima(final int i) {
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 2;
				message.obj = i;
				doActionHandler.sendMessage(message);
			}
		}, 300, 100 * 60 * 1000);
	}

	@Deprecated
	private void setTimerTask() {
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				doActionHandler.sendMessage(message);
			}
		}, 5000, 5000);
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
		// Cancelling the timer stops the repeating tasks from posting to doActionHandler after the
		// page is gone. mALocation exists only if onCreate started locating.
		mTimer.cancel();
		if (mALocation != null) {
			mALocation.deActivate();
		}
	}

	/**
	 * Every message first closes the loading dialog. 963 stores the fix from msg.obj as latLng and
	 * stamps preTime, -963 clears isDestination, 1 starts setNetData and -1 only closes the
	 * dialog.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			PhoneUtils.closeLoading();
			switch (msg.what) {
			case 963:
				preTime = System.currentTimeMillis();
				// msg.obj must be an AMapLocation here, or the cast throws.
				AMapLocation location = (AMapLocation) msg.obj;
				latLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				if (latLng == null) {
					ShowToast.showText("定位失败,无法获取附近信息");
				}
				break;
			case -963:
				isDestination = false;
				break;
			case 1:
				setNetData();
				break;
			case -1:
				PhoneUtils.closeLoading();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	int page = 1;

	/**
	 * Fetches page 1 with 20 rows and recommend "0" for the current type from resoureList.do,
	 * sending no position. Only type goes into the bundle, so the built markers are left in the
	 * static markers field alone.
	 */
	private void setNetData() {
		defaultMarker = BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(getResources(),
						UIHelper.getResourceId("imap_" + type)));
		PhoneUtils.getLoading(this, 0, null, false).show();
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("type", type);
		Log.e(type);
		paramsmap.put("recommend", "0");
		paramsmap.put("page", "1");
		paramsmap.put("rows", "20");

		new AsynPost(InitMainApplication.getValbyKey("serverpath")
				+ "app/resource/resoureList.do", paramsmap, 10,
				new CompleteFuncData() {

					@Override
					public void success(String valresult) {
						Log.e(valresult);
						try {
							ArrayList<HashMap<String, Object>> listvaluesnet = JSONUtils
									.getListfromJsonRows(valresult);

							if (listvaluesnet == null
									|| listvaluesnet.size() == 0) {
								PhoneUtils.closeLoading();
								ShowToast.showText("暂未获取到资源信息");
								return;
							}
							PhoneUtils.closeLoading();

							markers = new ArrayList<MarkerOptions>();
							for (int i = 0; i < listvaluesnet.size(); i++) {
								HashMap<String, Object> temp = listvaluesnet
										.get(i);
								// Rows with empty or missing coordinates are skipped.
								if (StringHelper.isEmpty(""+temp.get("y"))
										|| StringHelper.isEmpty(""+temp.get("x"))) {
									continue;
								}
								// LatLng takes latitude first, so y is read as latitude and x as
								// longitude.
								LatLng latlng = new LatLng(Double
										.parseDouble(temp.get("y").toString()),
										Double.parseDouble(temp.get("x")
												.toString()));
								MarkerOptions marker = new MarkerOptions();
								marker.position(latlng);
								// The snippet packs address, logosmall and phone into one
								// comma-joined string, and the title is the row's name.
								marker.snippet(temp.get("address").toString()
										+ "," + temp.get("logosmall").toString()
										+ "," + temp.get("phone"));
								marker.title(temp.get("name").toString());
								marker.icon(defaultMarker);
								marker.draggable(true);

								markers.add(marker);
							}
							Bundle bundle = new Bundle();
							bundle.putString("type", type);

							PhoneUtils.hrefActivity(Around_Activity.this,
									new Map_Activity(), bundle, 0);
						} catch (Exception e) {
							PhoneUtils.closeLoading();
						}
					}

				}).execute();
	}

	/**
	 * Sends the position with count 300 to resoureNearbyLatLng.do. When projecttype is
	 * "development" it sends fixed coordinates instead; otherwise latLng must be non-null, which
	 * onClick checks before calling.
	 */
	private void getData(String type) {
		defaultMarker = BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(getResources(),
						UIHelper.getResourceId("imap_" + type)));
		PhoneUtils.getLoading(this, 0, null, false).show();
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("seccode", InitMainApplication.getValbyKey("seccode"));
		paramsmap.put("type", type);
		Log.e(type);
		if (InitMainApplication.getValbyKey("projecttype").equals("development")) {
			paramsmap.put("lat", "28.497816");
			paramsmap.put("lon", "105.071767");
		} else {
			paramsmap.put("lat", latLng.latitude + "");
			paramsmap.put("lon", latLng.longitude + "");
		}
		paramsmap.put("count", "300");
		new AsynPost(InitMainApplication.getValbyKey("serverpath")
				+ "app/resource/resoureNearbyLatLng.do", paramsmap, 10,
				new CompleteFuncData() {

					@Override
					public void success(String valresult) {
						Log.e(valresult);
						PhoneUtils.closeLoading();
						try {

							ArrayList<HashMap<String, Object>> listvaluesnet = JSONUtils
									.getListfromJsonRows(valresult);

							if (listvaluesnet == null
									|| listvaluesnet.size() == 0) {
								PhoneUtils.closeLoading();
								ShowToast.showText("暂未获取到资源信息");
								return;
							}
							PhoneUtils.closeLoading();
							markers = new ArrayList<MarkerOptions>();
							for (int i = 0; i < listvaluesnet.size(); i++) {
								HashMap<String, Object> temp = listvaluesnet
										.get(i);
								// Rows with empty latitude or longitude text are skipped. A
								// missing key throws here instead, which ends the whole list in
								// the catch.
								if (StringHelper.isEmpty(temp.get("latitude")
										.toString())
										|| StringHelper.isEmpty(temp.get(
												"longitude").toString())) {
									continue;
								}
								LatLng latlng = new LatLng(Double
										.parseDouble(temp.get("latitude")
												.toString()), Double
										.parseDouble(temp.get("longitude")
												.toString()));
								MarkerOptions marker = new MarkerOptions();
								marker.position(latlng);
								marker.snippet(temp.get("address").toString()
										+ "," + temp.get("logosmall").toString()
										+ "," + temp.get("phone"));
								marker.title(temp.get("name").toString());
								marker.icon(defaultMarker);
								marker.draggable(true);

								markers.add(marker);
							}
							Bundle bundle = new Bundle();
							// Unlike setNetData, the markers travel in the bundle as well as in
							// the static field.
							bundle.putSerializable("markers", markers);
							bundle.putString("type", type);
							PhoneUtils.hrefActivity(Around_Activity.this,
									new Map_Activity(), bundle, 0);
						} catch (Exception e) {
							PhoneUtils.closeLoading();
							e.printStackTrace();
						}
					}
				}).execute();
	}

	/**
	 * Each icon sets type and plays a 1.0 to 1.2 scale over 100 ms, and the top menu returns at
	 * once. The checks then run in order: outside the destination gives the roaming dialog even
	 * when a fix exists, no fix gives the not-located dialog, otherwise getData fetches. An
	 * unmatched id keeps the previous type.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_around_scenery:
			type = "scenery";
			ZAnimation.setScaleAnima(ivScenery, 1.0f, 1.0f, 1.2f, 1.2f, 100);
			break;
		case R.id.iv_around_food:
			ZAnimation.setScaleAnima(ivFood, 1.0f, 1.0f, 1.2f, 1.2f, 100);
			type = "dining";
			break;
		case R.id.iv_around_hotel:
			ZAnimation.setScaleAnima(ivHotel, 1.0f, 1.0f, 1.2f, 1.2f, 100);
			type = "hotel";
			break;
		case R.id.iv_around_shopping:
			type = "shopping";
			ZAnimation.setScaleAnima(ivShopping, 1.0f, 1.0f, 1.2f, 1.2f, 100);
			break;
		case R.id.iv_around_play:
			type = "recreation";
			ZAnimation.setScaleAnima(ivPlay, 1.0f, 1.0f, 1.2f, 1.2f, 100);
			break;
		case R.id.z_main_btn_top_menu:
			// 顶部菜单点击事件
			UIHelper.showPopupWindow(Around_Activity.this,
					findViewById(R.id.z_main_btn_top_menu));
			return;
		default:
			break;
		}
		if (!isDestination && view.getId() != R.id.z_main_btn_top_menu) {
			ShowDialog
					.showDialog(
							Around_Activity.this,
							"亲,您还未漫游到宜宾哦!\n需要随便看看吗?",
							handler);
		} else if (latLng == null) {
			ShowDialog
					.showDialog(
							Around_Activity.this,
							"亲,暂未定位到您的地址信息!\n需要随便看看吗?",
							handler);
		} else if (isDestination && latLng != null) {
			getData(type);
		}
	}

}
