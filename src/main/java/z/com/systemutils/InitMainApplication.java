/*
 * Application subclass that keeps process-wide state in static fields. That state includes the
 * list of live pages kept by the base activities, STATICMAP and TMPMAP, the resources registered
 * by PhoneUtils.InitApplication, and a configuration read lazily from assets. onCreate stores the
 * instance that getContext, getDefaultofpic and getValbyKey depend on, so those helpers work only
 * after the application has been created. Each start also resets PhoneUtils' exit state.
 */
package z.com.systemutils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * 应用程序入口（AndroidManifest 中的 android:name），保存全局共享的数据
 */
public class InitMainApplication extends Application {
	/** 应用配置文件，位于 assets 下 */
	private static final String CONFIG_FILE = "config.properties";

	private static InitMainApplication instance;
	/** 全局共享数据 */
	public static HashMap<String, Object> STATICMAP = new HashMap<String, Object>();
	/** 页面之间临时传递的数据 */
	private static HashMap<String, Object> TMPMAP = new HashMap<String, Object>();
	/** 当前打开着的所有页面 */
	public static List<Activity> allACTIVITY = new ArrayList<Activity>();
	/** 正在运行的主界面 */
	public static Context RUNNINGContext;
	/** 当前显示页面的标识(AID) */
	public static String nowactivity = "";
	/** 通知服务的关闭广播是否已注册 */
	public static boolean ISREGISTSOCKETBOARD = false;

	/** PhoneUtils.InitApplication 登记的默认图标、无数据图片、主色调、无数据布局 */
	static int defaultPic = 0;
	static int nodataPic = 0;
	static int mainColor = 0;
	static int nodataLayout = 0;

	private static Properties config;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// a new start of the app begins with no exit pending and no loading dialog
		PhoneUtils.exitinit();
	}

	public static Context getContext() {
		return instance;
	}

	public static void setTmpMap(String key, Object value) {
		TMPMAP.put(key, value);
	}

	public static Object getTmpMap(String key) {
		return TMPMAP.get(key);
	}

	/**
	 * 是否有可用的网络
	 */
	public static boolean gethaveNet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can return null; that case counts as no network.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 默认图片（图标），未登记时用应用图标
	 */
	public static int getDefaultofpic() {
		// Zero means PhoneUtils.InitApplication has not registered an icon yet.
		if (defaultPic != 0) {
			return defaultPic;
		}
		return instance.getApplicationInfo().icon;
	}

	public static Bitmap getDefaultbitmap() {
		return BitmapFactory.decodeResource(instance.getResources(), getDefaultofpic());
	}

	/**
	 * 读取 assets/config.properties 中的配置项，没有时返回空字符串
	 */
	public static String getValbyKey(String key) {
		// The file is loaded on the first call and kept. A missing or unreadable file leaves an
		// empty Properties cached, so every key then returns the empty string and the file is not
		// read again.
		if (config == null) {
			Properties p = new Properties();
			try {
				InputStream in = instance.getAssets().open(CONFIG_FILE);
				try {
					// Reading through a UTF-8 Reader lets values contain Chinese text directly;
					// Properties.load on a raw stream would assume ISO-8859-1.
					p.load(new InputStreamReader(in, "UTF-8"));
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			config = p;
		}
		return config.getProperty(key, "");
	}
}
