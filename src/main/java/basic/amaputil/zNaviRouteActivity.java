/*
 * Plans a driving or walking route from the device's current position to the end point given in
 * the "endPoints" extra as "latitude,longitude". onCreate parses that end point and registers
 * naviListener on the AMapNavi instance. A button click calls plan, which shows a loading dialog
 * and hands the single end point, with handler, to AMapNaviUtil.NaviforGps. The outcome comes back
 * either through naviListener.onCalculateRouteSuccess or as a -1 or -2 message on handler. Both
 * paths close the dialog, write tvResult, and read the type field that plan set to label the
 * result.
 */
package basic.amaputil;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.NaviLatLng;
import com.dravevel.android.yibin.common.UIHelper;

import java.util.ArrayList;
import java.util.List;

import z.com.systemutils.BaseActivity;
import z.com.systemutils.PhoneUtils;

/**
 * 路线规划：从当前位置到"endPoints"("纬度,经度")，可选驾车或步行，
 * 通过AMapNaviUtil.NaviforGps定位并算路，显示规划的路线或失败原因
 */
public class zNaviRouteActivity extends BaseActivity {

	private static final int DRIVE = 0;// 驾车
	private static final int WALK = 1;// 步行

	private NaviLatLng endPoint;// 终点
	/**
	 * Set by plan before routing starts, so the success and failure texts name the mode of the
	 * request in progress.
	 */
	private int type = DRIVE;// 当前出行方式
	private TextView tvEnd;// 终点
	private TextView tvResult;// 规划结果
	/**
	 * Obtained in onCreate through AMapNavi.getInstance and shared by plan and the success
	 * callback, which reads the computed route points from it.
	 */
	private AMapNavi mAMapNavi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContent(R.layout.navi_route_activity);
		setZTitle(R.string.navi_route_title);
		tvEnd = (TextView) findViewById(R.id.tv_navi_route_end);
		tvResult = (TextView) findViewById(R.id.tv_navi_route_result);
		mAMapNavi = AMapNavi.getInstance(this);
		mAMapNavi.setAMapNaviListener(naviListener);
		try {
			// A missing extra, a value without a comma or a non-numeric part throws here and lands
			// in the catch, leaving endPoint null. For example, "28.77, 104.63" becomes latitude
			// 28.77 and longitude 104.63 after trim.
			String[] points = getIntent().getStringExtra("endPoints").split(",");
			endPoint = new NaviLatLng(Double.parseDouble(points[0].trim()), Double.parseDouble(points[1].trim()));
			tvEnd.setText("终点: " + endPoint.getLatitude() + "," + endPoint.getLongitude());
		} catch (Exception e) {
			tvEnd.setText("终点: 暂无");
			tvResult.setText("暂无终点位置信息,无法规划路线");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PhoneUtils.closeLoading();
		// The listener holds a reference to this activity; clearing it stops later route callbacks
		// from writing to the views of a destroyed screen.
		mAMapNavi.setAMapNaviListener(null);
	}

	/**
	 * 以当前位置为起点规划路线，成功时由naviListener显示，失败时AMapNaviUtil向handler发出-1(算路失败)或-2(定位失败)
	 */
	private void plan(int naviType) {
		// endPoint is set only when onCreate parsed the extra; otherwise the failure text is
		// already on screen and the buttons do nothing.
		if (endPoint == null) {
			return;
		}
		type = naviType;
		tvResult.setText("正在定位...");
		PhoneUtils.getLoading(this, 0, "正在规划路线,请稍后...", true).show();
		List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
		endPoints.add(endPoint);
		// The empty list is passed as start points, so the route begins at the position NaviforGps
		// obtains by locating the device.
		AMapNaviUtil.NaviforGps(this, mAMapNavi, new ArrayList<NaviLatLng>(), endPoints, type, handler);
	}

	private AMapNaviListener naviListener = new AMapNaviListener() {

		/** 显示规划好的路线：方式、起点、终点和直线距离 */
		@Override
		public void onCalculateRouteSuccess() {
			PhoneUtils.closeLoading();
			// The first and last route points are taken as start and end; a one-point route yields
			// the same point twice and a distance of 0.
			List<NaviLatLng> points = mAMapNavi.getRoutePoints();
			NaviLatLng start = points.get(0);
			NaviLatLng end = points.get(points.size() - 1);
			float[] distance = new float[1];
			// distanceBetween writes the straight-line distance in meters into distance[0].
			// Dividing by 1000 and formatting with one decimal turns 12345.6 m into "12.3".
			Location.distanceBetween(start.getLatitude(), start.getLongitude(), end.getLatitude(), end.getLongitude(), distance);
			tvResult.setText((type == DRIVE ? "驾车" : "步行") + "路线已规划\n"
					+ "起点: " + start.getLatitude() + "," + start.getLongitude() + "\n"
					+ "终点: " + end.getLatitude() + "," + end.getLongitude() + "\n"
					+ "直线距离: " + String.format("%.1f", distance[0] / 1000) + "公里");
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes -1 and -2 both close the loading dialog opened in plan; any other code is
			// ignored.
			switch (msg.what) {
			case -1:// 路线规划失败
				PhoneUtils.closeLoading();
				tvResult.setText((type == DRIVE ? "驾车" : "步行") + "路线规划失败");
				break;
			case -2:// 定位失败
				PhoneUtils.closeLoading();
				tvResult.setText("定位失败,无法规划路线");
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
