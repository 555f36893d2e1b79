package basic.amaputil;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.ArrayList;
import java.util.List;

import z.com.systemutils.BaseActivity;
import z.com.systemutils.PhoneUtils;

/**
 * 路线规划：从当前位置到"endPoints"("纬度,经度")，可选驾车或步行，
 * 通过AMapNaviUtil算路，显示规划的路线或失败原因
 */
public class zNaviRouteActivity extends BaseActivity {

	private static final int DRIVE = 0;// 驾车
	private static final int WALK = 1;// 步行

	private NaviLatLng endPoint;// 终点
	private double endLat, endLon;
	private int type = DRIVE;// 当前出行方式
	private TextView tvEnd;// 终点
	private TextView tvResult;// 规划结果
	private LocationManagerProxy mLocationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.navi_route_activity);
		setZTitle(R.string.navi_route_title);
		tvEnd = (TextView) findViewById(R.id.tv_navi_route_end);
		tvResult = (TextView) findViewById(R.id.tv_navi_route_result);
		mLocationManager = LocationManagerProxy.getInstance(this);
		try {
			String[] points = getIntent().getStringExtra("endPoints").split(",");
			endLat = Double.parseDouble(points[0].trim());
			endLon = Double.parseDouble(points[1].trim());
			endPoint = new NaviLatLng(endLat, endLon);
			tvEnd.setText("终点: " + endLat + "," + endLon);
		} catch (Exception e) {
			tvEnd.setText("终点: 暂无");
			tvResult.setText("暂无终点位置信息,无法规划路线");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLocationManager.destroy();
	}

	/**
	 * 以当前位置为起点规划路线
	 */
	private void plan(int naviType) {
		if (endPoint == null) {
			return;
		}
		type = naviType;
		tvResult.setText("正在定位...");
		PhoneUtils.getLoading(this, 0, "正在规划路线,请稍后...", true).show();
		// 只取一次定位
		mLocationManager.requestLocationData("lbs", -1, 15, locationListener);
	}

	private AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation location) {
			PhoneUtils.closeLoading();
			if (location == null || location.getAMapException().getErrorCode() != 0) {
				tvResult.setText("定位失败,无法规划路线");
				return;
			}
			NaviLatLng start = new NaviLatLng(location.getLatitude(), location.getLongitude());
			List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
			startPoints.add(start);
			List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
			endPoints.add(endPoint);
			AMapNaviUtil.Navi(zNaviRouteActivity.this, AMapNavi.getInstance(zNaviRouteActivity.this),
					startPoints, new ArrayList<NaviLatLng>(), endPoints, type, handler);
			// 失败时AMapNaviUtil已向handler发出-1，由handler显示
			if (!handler.hasMessages(-1)) {
				showRoute(location.getLatitude(), location.getLongitude());
			}
		}

		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	/** 显示规划好的路线：方式、起点、终点和直线距离 */
	private void showRoute(double startLat, double startLon) {
		float[] distance = new float[1];
		Location.distanceBetween(startLat, startLon, endLat, endLon, distance);
		tvResult.setText((type == DRIVE ? "驾车" : "步行") + "路线已规划\n"
				+ "起点: " + startLat + "," + startLon + "\n"
				+ "终点: " + endLat + "," + endLon + "\n"
				+ "直线距离: " + String.format("%.1f", distance[0] / 1000) + "公里");
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:// 路线规划失败
				tvResult.setText((type == DRIVE ? "驾车" : "步行") + "路线规划失败");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navi_route_drive:
			plan(DRIVE);
			break;
		case R.id.btn_navi_route_walk:
			plan(WALK);
			break;
		case R.id.z_main_btn_top_menu:
			UIHelper.showPopupWindow(this, findViewById(R.id.z_main_btn_top_menu));
			break;
		default:
			break;
		}
	}
}
