/*
 * Turns start intents into status-bar notifications. Each onStartCommand reads a title, message,
 * picture URL, params, a notification id and a target class name from the intent, then builds or
 * updates the notification for that id. The Notification object and a per-id count live in
 * InitMainApplication.STATICMAP under "<id>Notify" and "<id>Notify_of_ID_count", so repeated
 * starts with one id raise the count shown. A receiver for the "STOPOFSERVERNOTIFY" action is
 * registered once, guarded by the shared ISREGISTSOCKETBOARD flag, and its "close" command stops
 * the service. The fields set in onStartCommand are read by setAllMessages, so they must be filled
 * before createNotification runs.
 */
package z.activity.commons;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.example.zkuangjia.R;

import z.com.systemutils.DateUtils;
import z.com.systemutils.InitMainApplication;
import z.com.systemutils.PhoneUtils;
import z.com.systemutils.SysUtils;
import z.com.systemutils.Thread.SetImage;

/**
 * 模仿推送信息，利用Service发出通知
 *
 */
public class NotifyService extends Service {
	private Intent updateIntent;
	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; returning null means the service is only used in the started
		// form.
		return null;
	}
	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public void onDestroy() {
		// The receiver is unregistered only when the shared flag says it is registered. The flag
		// is cleared first, so the next start can register a new receiver.
		if(InitMainApplication.ISREGISTSOCKETBOARD){
			InitMainApplication.ISREGISTSOCKETBOARD =false; 
			unregisterReceiver(cmdReceiver);
		}
		super.onDestroy();
	}
	boolean flag=true;
	SocketCloseReceiver cmdReceiver;
	String title="";
	String message="";
	String picurl="";
	String params = "";
	Class classobj=null;
	private int notification_id=1;
	boolean isNew=true;
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			// A null intent, a missing "notification_id" or "classpackage" extra, or a non-numeric
			// id all throw and land in the outer catch.
			this.message= intent.getStringExtra("message");
			this.title= intent.getStringExtra("title");
			this.picurl =intent.getStringExtra("picurl");
			this.params =intent.getStringExtra("params");
			String nid =intent.getStringExtra("notification_id");
			// For example, an extra of "3" gives id 3. That id serves as the notification id, the
			// PendingIntent request code and the prefix of the keys "3Notify" and
			// "3Notify_of_ID_count".
			this.notification_id=Integer.parseInt(nid);
			String classofnamepackage = intent.getStringExtra("classpackage").trim();
			//通过包名类生成一个对象
			try {
				// If the class is not found, the exception goes on to the catch below, so no
				// notification opens the class of an earlier message.
				this.classobj=Class.forName(classofnamepackage);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				throw e;
			}
			
			//该通知ID没有存下的通知时记录下来
			if(InitMainApplication.STATICMAP.get(this.notification_id+"Notify")==null){
				// This stores the bare id mapped to the class name. The "<id>Notify" key tested
				// above is written only by setAllMessages, so the first start for an id builds a
				// new notification and later starts reuse the stored one.
				InitMainApplication.STATICMAP.put(""+this.notification_id, classofnamepackage);
				isNew=true;
			}else{
				isNew=false;
			}
			
			// This must run after classobj and isNew are set, because setAllMessages reads both.
			createNotification();//创建消息
			
			//注册广播
			//注册执行的广播函数
			if(!InitMainApplication.ISREGISTSOCKETBOARD){
				SysUtils.p("注册服务通知");
				cmdReceiver = new SocketCloseReceiver();
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("STOPOFSERVERNOTIFY");
				registerReceiver(cmdReceiver, intentFilter);
				InitMainApplication.ISREGISTSOCKETBOARD =true; 
			}
		} catch (Exception e) {
			// On any failure with the flag set, the flag is cleared, the receiver unregistered and
			// the service stops itself.
			if(InitMainApplication.ISREGISTSOCKETBOARD){
				InitMainApplication.ISREGISTSOCKETBOARD =false; 
				unregisterReceiver(cmdReceiver);
				this.stopSelf();
				flag=false;
			}
			e.printStackTrace();
		}
		// The return value is the default start mode from Service.
		return super.onStartCommand(intent, flags, startId);
	}

	private NotificationManager notificationManager;
	private Notification notification;
	private PendingIntent pendingIntent;
	RemoteViews contentView;

	/**
	 * 生成消息对象
	 */
	public void createNotification() {
		this.notificationManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		//设置所有消息
		setAllMessages();
	}
	/**
	* 设置所有消息
	*/
	public void setAllMessages() {
		// The first notification for an id gets a new Notification, stores it under "<id>Notify"
		// and starts its count at 1.
		if(this.isNew){
			//构造消息对象
			notification = new Notification();
			//实例化组件
			contentView = new RemoteViews(getPackageName(), R.layout.z_notification_message);
			//指定动作执行的类----------------------
			updateIntent = new Intent(this,this.classobj);
			updateIntent.putExtra("params", this.params);
			updateIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// 生成objPendingIntent
			pendingIntent = PendingIntent.getActivity(this, this.notification_id, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			// 把RemoteView传入Notification
			notification.contentView = contentView;
			notification.contentIntent = pendingIntent;
			
			
			//第一次创建
			InitMainApplication.STATICMAP.put(this.notification_id+"Notify",notification);

			contentView.setTextViewText(R.id.z_notificationMessage_count, "1");
			InitMainApplication.STATICMAP.put((this.notification_id)+"Notify_of_ID_count",1);
		}else{
			//重复的
			notification = (Notification)InitMainApplication.STATICMAP.get((this.notification_id)+"Notify");
			contentView = new RemoteViews(getPackageName(), R.layout.z_notification_message);
			notification.contentView = contentView;
			// 指定动作执行的类
			updateIntent = new Intent(this,this.classobj);
			updateIntent.putExtra("params", this.params);
			updateIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// 生成objPendingIntent
			pendingIntent = PendingIntent.getActivity(this, this.notification_id, updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;
			
			
			// For example, a stored count of 2 becomes 3, which is written back to the map and
			// shown in the count view.
			int oldcount=Integer.parseInt(InitMainApplication.STATICMAP.get((this.notification_id)+"Notify_of_ID_count").toString());
			int nowhowcount=oldcount+1;
			InitMainApplication.STATICMAP.put((this.notification_id)+"Notify_of_ID_count",nowhowcount);
			contentView.setTextViewText(R.id.z_notificationMessage_count,nowhowcount+"");			
		}
		
		
		
		// These fields are assigned rather than combined, so any earlier values on a reused
		// Notification are replaced.
		notification.defaults = Notification.DEFAULT_SOUND;//设置默认声音
		
		notification.icon=InitMainApplication.getDefaultofpic();//设置图标
		notification.tickerText = title;//设置滚动显示的内容
		//点击后自动清除的消息
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		
		contentView.setTextViewText(R.id.z_notificationMessage, title);
		contentView.setTextViewText(R.id.z_notificationMessagecontent, message);
		String time = DateUtils.shortFormatDate01(System.currentTimeMillis());//时间
		contentView.setTextViewText(R.id.z_notificationtime,time);
		// notify is called directly only when there is no picture URL. With a URL, the manager, id
		// and notification are handed to SetImage.setRemote instead.
		if(picurl!=null&&!picurl.trim().equals("")){
			//异步读出内容更新
			SetImage.setRemote(contentView, R.id.z_notificationImage, this.picurl, 10L, notificationManager, this.notification_id, notification);
		}else{
			contentView.setImageViewBitmap(R.id.z_notificationImage,InitMainApplication.getDefaultbitmap());
			//发出状态通知
			notificationManager.notify(this.notification_id, notification);
		}
	}
	
	
	

	
	
	
	private class SocketCloseReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "cmd" extra must be present, and only "close" (after trimming) acts on it.
			String action = intent.getStringExtra("cmd");
			if(action.trim().equals("close")){
				flag = false;
				NotifyService.this.stopSelf();
				SysUtils.p("注销服务成功");
				// Activities are cleared after the service has asked to stop.
				PhoneUtils.clearactivity();
			}
		}
	}
}
