/*
 * Groups helpers that are mostly stateless, plus two small pieces of static state: the timestamp
 * of the last accepted click and a counter for unique integers. Several helpers read global state
 * owned by InitMainApplication and PhoneUtils, such as the exit flag, STATICMAP and the
 * application context. getPicpathFromUrl and download work together: the first gives a stable
 * cache path for a remote image at once, and the second fills that path on a background thread.
 * The download writes to a temporary file, so content appears under the final name only after
 * every byte has been written.
 */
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
import java.io.IOException;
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
		// Reads PhoneUtils.EXITING, which closeApp sets and exitinit clears when the application
		// starts.
		return !PhoneUtils.EXITING;
	}

	/**
	 * 防止连续点击：距上一次通过不到 1 秒时返回 false
	 */
	public static boolean cansinglefun() {
		long now = System.currentTimeMillis();
		// The time is compared with the last accepted tap, not the last call, so rejected taps do
		// not extend the window: taps at 0, 500 and 1000 ms pass, fail and pass.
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
		// The counter starts at 1000, so the first call returns 1001.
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
		// The literal text null counts as empty, but a string made only of spaces counts as
		// present.
		return !s.equals("") && !s.equals("null");
	}

	/**
	 * 文字超过 length 个字时截断并加上 ...
	 */
	public static String getTxt(String txt, int length) {
		if (txt == null || txt.length() <= length) {
			return txt;
		}
		// The suffix comes on top of length characters: "abcdef" with length 4 gives "abcd...".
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
			// Only keys made entirely of digits are treated as notification ids. If several such
			// keys map to aid, the first one in HashMap iteration order is returned. aid must not
			// be null.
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
			// The sample size doubles while the halved image would still cover the requested size.
			// A 4000x3000 image asked for at 1000x700 gives sample 4 (1000x750). A width or height
			// of 0 or less decodes at full size.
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
		// The file name comes from the URL's hash, so the same URL always maps to the same file.
		// The path is returned before any background download has finished, so the file may not
		// exist yet.
		final File file = new File(dir, "pic_" + Integer.toHexString(url.hashCode()) + ext);
		if (!file.exists()) {
			new java.lang.Thread(new Runnable() {
				@Override
				public void run() {
					try {
						download(url, file, null);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		return file.getAbsolutePath();
	}

	/**
	 * 下载进度
	 */
	public interface DownloadProgress {
		/** @param total 总字节数，不知道时不大于 0 */
		void progress(long done, long total);
	}

	/**
	 * 把 url 下载到 file：先写入 file.tmp，完成后改名；失败时删除 file.tmp 并抛出
	 * @param progress 每读入一块调用一次（在下载的线程中），可为 null
	 */
	public static void download(String url, File file, DownloadProgress progress) throws IOException {
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any final status other than 200 is a failure; it is caught below, where the
			// temporary file is deleted.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("download failed: " + conn.getResponseCode());
			}
			// getContentLength gives -1 when the server sends no length. That value reaches
			// progress as total, which fits the "not more than 0" meaning in DownloadProgress.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				long done = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					if (progress != null) {
						progress.progress(done, total);
					}
				}
			} finally {
				// The output is closed before renameTo below runs, so tmp holds every byte before
				// it takes the final name.
				out.close();
				in.close();
			}
			if (!tmp.renameTo(file)) {
				throw new IOException("cannot rename " + tmp);
			}
		} catch (IOException e) {
			tmp.delete();
			throw e;
		} finally {
			// Runs on both success and failure paths, after the catch has removed the temporary
			// file.
			conn.disconnect();
		}
	}
}
