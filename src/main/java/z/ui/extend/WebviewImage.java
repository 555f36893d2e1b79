package z.ui.extend;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import z.com.systemutils.InitMainApplication;
import z.com.systemutils.Thread.SetImage;

/**
 * 显示网络图片的ImageView(列表中使用)。setSrc前调用者先setTag(tag)，图片下载完成时
 * 只有控件的tag仍等于tag才显示，这样复用的行不会显示别的行的图片。
 */
public class WebviewImage extends ImageView {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public WebviewImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 加载url的图片(原尺寸)
	 *
	 * @param rx 圆角横向半径，如"10px"
	 * @param ry 圆角纵向半径，如"10px"
	 * @param tag 与setTag相同的值
	 */
	public void setSrc(String url, String rx, String ry, int tag) {
		setSrc(url, rx, ry, tag, 0);
	}

	/**
	 * 加载url的图片，长边缩小到不超过maxSize像素
	 */
	public void setSrc(final String url, String rx, String ry, final int tag, final int maxSize) {
		final float radiusX = px(rx);
		final float radiusY = px(ry);
		// 先显示默认图片，下载完成后再替换
		setImageResource(InitMainApplication.getDefaultofpic());
		if (url == null || url.trim().length() == 0) {
			return;
		}
		new java.lang.Thread(new Runnable() {
			public void run() {
				Bitmap loaded = SetImage.getBitmap(url, maxSize);
				if (loaded == null) {
					return;
				}
				final Bitmap bm = SetImage.toRound(loaded, radiusX, radiusY);
				MAIN.post(new Runnable() {
					public void run() {
						if (Integer.valueOf(tag).equals(getTag())) {
							setImageBitmap(bm);
						}
					}
				});
			}
		}).start();
	}

	/** "10px" → 10 */
	private static float px(String size) {
		return Float.parseFloat(size.replace("px", "").trim());
	}
}
