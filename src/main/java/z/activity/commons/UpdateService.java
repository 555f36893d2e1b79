/*
 * Downloads an update package in the background and shows its progress in a single notification.
 * onStartCommand reads the app_name and updatepath extras, posts an ongoing progress notification,
 * and starts a worker thread that runs download and then downloadFinished, or downloadFailed on
 * any exception. All three edit the same notification and RemoteViews fields and repost them under
 * NOTIFICATION_ID, so each update replaces the previous one. The thread stops the service when it
 * ends, whatever the outcome.
 */
package z.activity.commons;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.example.zkuangjia.R;

import java.io.File;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.InitMainApplication;

/**
 * 软件升级：下载 "updatepath" 给出的安装包，通知栏显示下载进度，完成后点击通知即可安装
 */
public class UpdateService extends Service {
	/**
	 * One id for every notify call, so progress, success and failure all replace the same
	 * notification.
	 */
	private static final int NOTIFICATION_ID = 1001;
	private NotificationManager notificationManager;
	private Notification notification;
	private RemoteViews contentView;
	private String appName;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		appName = intent.getStringExtra("app_name");
		final String updatepath = intent.getStringExtra("updatepath");
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		// 下载进度的通知
		notification = new Notification();
		notification.icon = InitMainApplication.getDefaultofpic();
		notification.tickerText = appName + " 开始下载";
		// Ongoing so the user cannot clear it while downloading; both end states swap this for
		// FLAG_AUTO_CANCEL.
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		contentView = new RemoteViews(getPackageName(),
				R.layout.zsystem_activity_notification_update_item);
		contentView.setImageViewResource(R.id.notificationImage, notification.icon);
		contentView.setTextViewText(R.id.notificationTitle, appName + " 正在下载");
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		notification.contentView = contentView;
		notificationManager.notify(NOTIFICATION_ID, notification);

		// Named after the last path segment: an updatepath ending in "/app.apk" saves app.apk in
		// the app's external files directory; with no slash, lastIndexOf gives -1 and the whole
		// string is used.
		final File apkFile = new File(getExternalFilesDir(null),
				updatepath.substring(updatepath.lastIndexOf('/') + 1));
		new Thread() {
			@Override
			public void run() {
				try {
					download(updatepath, apkFile);
					downloadFinished(apkFile);
				} catch (Exception e) {
					e.printStackTrace();
					// The partial file is removed so no broken package is left behind.
					apkFile.delete();
					downloadFailed();
				}
				stopSelf();
			}
		}.start();
		// After killing the service the system does not restart it, so an interrupted download is
		// not resumed.
		return START_NOT_STICKY;
	}

	/**
	 * 下载文件，百分比每变化一次刷新一次通知
	 */
	private void download(String updatepath, File apkFile) throws Exception {
		HelpUtils.download(updatepath, apkFile, new HelpUtils.DownloadProgress() {
			// Starts at 0 so the 0% already shown by onStartCommand is not posted again.
			private int lastPercent = 0;

			public void progress(long done, long total) {
				// An unknown total of zero or less leaves the bar unchanged. Example: done 512 of
				// total 2048 gives 25; the product is computed in long, so large files do not
				// overflow. Reposting only when the percent changes keeps it to about one update
				// per percent.
				if (total > 0) {
					int percent = (int) (done * 100 / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						contentView.setTextViewText(R.id.notificationPercent, percent + "%");
						contentView.setProgressBar(R.id.notificationProgress, 100, percent, false);
						notificationManager.notify(NOTIFICATION_ID, notification);
					}
				}
			}
		});
	}

	/**
	 * 下载完成：点击通知打开安装界面
	 */
	private void downloadFinished(File apkFile) {
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		// Needed when the activity is started from a context outside any activity task, such as
		// this notification.
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notification.contentIntent = PendingIntent.getActivity(this, 0, installIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification.tickerText = appName + " 下载完成";
		// Replaces the ongoing flag, so the user can clear the notification, and a tap dismisses
		// it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		contentView.setTextViewText(R.id.notificationTitle, appName + " 下载完成，点击安装");
		contentView.setTextViewText(R.id.notificationPercent, "100%");
		contentView.setProgressBar(R.id.notificationProgress, 100, 100, false);
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	private void downloadFailed() {
		// No tap action is attached here, and the bar keeps the last percent reached.
		notification.tickerText = appName + " 下载失败";
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		contentView.setTextViewText(R.id.notificationTitle, appName + " 下载失败");
		notificationManager.notify(NOTIFICATION_ID, notification);
	}
}
