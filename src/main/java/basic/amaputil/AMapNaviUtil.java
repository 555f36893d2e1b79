/*
 * Plans a drive or walk route with AMapNavi and reports failure through a Handler and a Toast.
 * NaviforGps first requests an "lbs" location fix and uses it as the single start point; Navi
 * takes the start points from the caller. In both methods, type 0 plans a drive route using the
 * start, end and waypoint lists, and type 1 plans a walk route from the first start point to the
 * first end point. A false return from the planner sends what -1. A failed fix in NaviforGps sends
 * what -2. Any other type value does nothing.
 */
package basic.amaputil;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviUtil {
	
	/**
	 * gps定位--输入终点算路
	 * @param context
	 * @param mAmapNavi
	 * @param mWayPoints
	 * @param mEndPoints
	 * @param type 0--是开车，1--是步行
	 * @param handler
	 */
	public static void NaviforGps(final Context context,final AMapNavi mAmapNavi,final List<NaviLatLng> mWayPoints,final List<NaviLatLng> mEndPoints,final int type,final Handler handler){
		// The location manager is held only in this local variable; the anonymous listener below
		// is the only place the fix is handled.
		LocationManagerProxy mLocationManager = LocationManagerProxy.getInstance(context);
		mLocationManager.requestLocationData(
				"lbs", -1, 15, new AMapLocationListener() {
					
					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
						
					}
					
					@Override
					public void onProviderEnabled(String provider) {
						
					}
					
					@Override
					public void onProviderDisabled(String provider) {
						
					}
					
					@Override
					public void onLocationChanged(Location location) {
						
					}
					
					@Override
					public void onLocationChanged(AMapLocation location) {
						// A fix counts as good only when it is non-null and its error code is 0;
						// anything else takes the -2 branch.
						if(location!=null&&location.getAMapException().getErrorCode()==0){
							NaviLatLng mStartPoint =new NaviLatLng(location.getLatitude(), location.getLongitude());
							List<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
							mStartPoints.add(mStartPoint);
							if(type==0){
							if(!mAmapNavi.calculateDriveRoute(mStartPoints,
									mEndPoints, mWayPoints,
									AMapNavi.DrivingDefault)){//驾车
								Message msg=new Message();
								msg.what=-1;
								handler.sendMessage(msg);
								Toast.makeText(context, "线路规划失败", Toast.LENGTH_SHORT).show();}
							}else if(type==1){
								// Walking uses only mEndPoints.get(0); mWayPoints is ignored, and
								// an empty end list would fail at this get.
								if(!mAmapNavi.calculateWalkRoute(mStartPoint, mEndPoints.get(0))){ //步行
									Message msg=new Message();
									msg.what=-1;
									handler.sendMessage(msg);
									Toast.makeText(context, "线路规划失败", Toast.LENGTH_SHORT).show();	} 
							}
						}else{
							Message msg=new Message();
							msg.what=-2;
							handler.sendMessage(msg);
							Toast.makeText(context, "定位出现异常", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	public static void Navi(Context context,AMapNavi mAmapNavi,List<NaviLatLng> mStartPoints,List<NaviLatLng> mWayPoints,List<NaviLatLng> mEndPoints,int type,Handler handler){
		// Both lists must be non-null and hold at least one point; otherwise the method returns
		// without sending a message or showing a Toast.
		if(mStartPoints!=null&&mEndPoints!=null&&mEndPoints.size()>=1&&mStartPoints.size()>=1){
		if(type==0){
			if (!mAmapNavi.calculateDriveRoute(mStartPoints,
					mEndPoints, mWayPoints,
				AMapNavi.DrivingDefault)) { // 驾车，并计算路径
				Message msg=new Message();
				msg.what=-1;
				handler.sendMessage(msg);
				Toast.makeText(context, "线路规划出错！", Toast.LENGTH_SHORT).show();
			} 
		}else if(type==1){
			// Only the first start and end points are used for walking; extra points and waypoints
			// are dropped.
			if(!mAmapNavi.calculateWalkRoute(mStartPoints.get(0),
						mEndPoints.get(0))){	// 步行，并计算路径
				Message msg=new Message();
				msg.what=-1;
				handler.sendMessage(msg);
				Toast.makeText(context, "线路规划出错！", Toast.LENGTH_SHORT).show();
			}
		}
		}
	}
	

}
