/*
 * Serves AMap location fixes in one of two modes, chosen by the constructor. In map mode,
 * initLocation makes this object the map's LocationSource; the map then calls activate, which
 * requests "lbs" data every 30 minutes and forwards each good fix to the map's blue dot and, if a
 * handler was given, as a what 963 message. In city mode, updates start at once and each good fix
 * is sent as 963, preceded by -963 when the fix's city does not contain the given city. City mode
 * also posts a 12-second timeout that sends -1 and stops updates.
 */
package basic.amaputil;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

public class ALocation implements LocationSource,AMapLocationListener{

	private AMapLocation aMapLocation; 
	private LocationManagerProxy mAMapLocationManager; 
	private OnLocationChangedListener mListener; 
	private LocationManagerProxy aMapLocManager=null; 
	private Handler handler=new Handler();
	private Context mContext;
	private MapView mMapView;
	private Handler mHandler;
	private String mCity;
	
	/**
	 * Map-mode constructor: no updates start until initLocation is called and the map calls
	 * activate.
	 */
	public ALocation(Context context,MapView mapView){
		this.mContext=context;
		this.mMapView=mapView;
	}
	
	public ALocation (Context context,String city,Handler handler){
		mHandler=handler;
		mCity=city;
		 // The constructor parameter named handler shadows the field of the same name, so the
		 // timeout below is posted on the caller's handler.
		 aMapLocManager = LocationManagerProxy.getInstance(context); 
		 // Requests "lbs" updates with a 100000 ms minimum interval and a 10 m distance threshold;
		 // every callback comes back to onLocationChanged(AMapLocation).
		 aMapLocManager.requestLocationUpdates("lbs", 100000L, 10, this); 
		 // 超时后通知失败并停止定位
		 handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Message msg=new Message();
				msg.what=-1;
				mHandler.sendMessage(msg);
				stopLocation();
			}
		}, 12000);
	
	}
	
	/**
	 * Must run after the map-mode constructor, because mMapView is only set there.
	 */
	public void initLocation(final Handler handler){	//高德定位
		AMap aMap = mMapView.getMap();
		aMap.setLocationSource(ALocation.this);
		aMap.setMyLocationEnabled(true); 
		aMap.setMyLocationType(AMap.LOCATION_TYPE_MAP_FOLLOW);
		// Set last; fixes already under way in activate still reach the handler, since it is read
		// on each callback.
		mHandler=handler;
	}
	@Override
	public void deactivate() {
		// Clearing the listener first stops further blue-dot updates, even if a callback arrives
		// while the manager is being torn down.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// The null check keeps repeated activate calls from creating a second manager; deactivate
		// resets it to null so a later activate can start again.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(mContext);
			// 30*60*1000 = 1,800,000 ms between requests.
			mAMapLocationManager.requestLocationData(
					"lbs", 30*60*1000L, 10, this);
		}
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

	@Override
	public void onLocationChanged(Location location) {
		if(mHandler!=null){
			Message msg=new Message();
			msg.what=963;
			LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
			msg.obj=latLng;
			mHandler.sendMessage(msg);
		}
	}
	
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// mMapView==null restricts this block to city mode; error code 0 means the fix succeeded.
		if (mHandler!=null&&mMapView==null&&amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0) { 
			 Log.e("用户位置",amapLocation.getCity()+":"+amapLocation.getLatitude()+","+amapLocation.getLongitude());
			 Log.e("用户位置",amapLocation.getAddress());
			 // With an empty mCity the city check is skipped. Example: mCity "宜宾" and a fix city
			 // of "成都市" send -963 and then 963.
			 if(!"".equals(mCity)&&!amapLocation.getCity().contains(mCity)){
				 Message msg=new Message();
				 msg.what=-963;
				 msg.obj=amapLocation;
				 mHandler.sendMessage(msg);
			 }
			Message msg=new Message();
		    msg.what=963;
		    msg.obj=amapLocation;
		    mHandler.sendMessage(msg);
		} 
		// mListener is only set by activate, so this branch runs in map mode.
		if (mListener != null && amapLocation != null) { 
			if (amapLocation.getAMapException().getErrorCode() == 0) { 
				if(mMapView!=null){
					mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				}
				if(mHandler!=null){
					Message msg=new Message();
					msg.what=963;
					msg.obj=amapLocation;
					mHandler.sendMessage(msg);
				}
			}
		} 
	
	}
	
	 /** 
	  * 销毁定位 
	  */ 
	 private void stopLocation() { 
	  // Used by the city-mode timeout; nulling the field afterward keeps a second call from
	  // touching the released manager.
	  if (aMapLocManager != null) { 
		  aMapLocManager.removeUpdates(this); 
		  aMapLocManager.destory(); 
	  } aMapLocManager = null; 
	 } 	 
	 /**
	  * Public entry point for callers to stop map-mode updates through deactivate.
	  */
	 public void deActivate(){
		 this.deactivate();
	 }
}
