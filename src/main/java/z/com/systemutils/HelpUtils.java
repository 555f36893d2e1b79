package z.com.systemutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 常用的辅助方法
 */
public class HelpUtils {
	/** getIntOnlyOne 的计数 */
	private static int ONLYONE = 1000;
	/** 上一次 cansinglefun 通过的时间 */
	private static long lastSingle = 0;

	/**
	 * 程序没有在退出时才能发起网络请求等操作
	 */
	public static boolean canDoning() {
		return !PhoneUtils.EXITING;
	}

	/**
	 * 防止连续点击：距上一次通过不到 1 秒时返回 false
	 */
	public static boolean cansinglefun() {
		long now = System.currentTimeMillis();
		if (now - lastSingle < 1000) {
			return false;
		}
		lastSingle = now;
		return true;
	}

	/**
	 * 每次调用得到一个不重复的整数
	 */
	public static synchronized int getIntOnlyOne() {
		return ++ONLYONE;
	}

	/**
	 * 不为 null、不为空字符串、也不是 "null"（JSON 中的空值）
	 */
	public static boolean isnotNull(Object o) {
		if (o == null) {
			return false;
		}
		String s = o.toString();
		return !s.equals("") && !s.equals("null");
	}

	/**
	 * 文字超过 length 个字时截断并加上 ...
	 */
	public static String getTxt(String txt, int length) {
		if (txt == null || txt.length() <= length) {
			return txt;
		}
		return txt.substring(0, length) + "...";
	}

	/**
	 * 打开系统的网络设置页面
	 */
	public static void skipToSetting(Activity activity) {
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}

	/**
	 * 由页面标识(AID)查得该页面对应的通知 ID（NotifyService 以通知 ID 为键登记打开的页面类名），
	 * 没有时为空字符串
	 */
	public static String getSfromI(String aid) {
		for (Map.Entry<String, Object> e : InitMainApplication.STATICMAP.entrySet()) {
			if (e.getKey().matches("\\d+") && aid.equals(e.getValue())) {
				return e.getKey();
			}
		}
		return "";
	}

	/**
	 * 按需要的宽高缩小读取本地图片
	 */
	public static Bitmap getBitmapbyFilePathgood(String path, int width, int height)
			throws FileNotFoundException {
		if (!new File(path).exists()) {
			throw new FileNotFoundException(path);
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		if (width > 0 && height > 0) {
			while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/**
	 * 网络图片对应的本地文件路径（用于分享）；文件还不存在时在后台下载到该路径
	 */
	public static String getPicpathFromUrl(final String url) {
		if (!isnotNull(url)) {
			return null;
		}
		Context context = InitMainApplication.getContext();
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		String name = url.substring(url.lastIndexOf('/') + 1);
		String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : ".jpg";
		final File file = new File(dir, "pic_" + Integer.toHexString(url.hashCode()) + ext);
		if (!file.exists()) {
			new java.lang.Thread(new Runnable() {
				@Override
				public void run() {
					download(url, file);
				}
			}).start();
		}
		return file.getAbsolutePath();
	}

	private static void download(String url, File file) {
		File tmp = new File(file.getPath() + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			tmp.renameTo(file);
		} catch (Exception e) {
			tmp.delete();
			e.printStackTrace();
		}
	}
}
