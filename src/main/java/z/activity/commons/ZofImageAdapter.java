package z.activity.commons;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.util.List;

import z.com.systemutils.HelpUtils;
import z.com.systemutils.Thread.SetImage;

/**
 * 看图画廊的适配器：每个图片地址一个ImageView，网络地址异步加载，本地文件按屏幕大小读入，
 * 需要时在图片下方加上倒影
 */
@SuppressWarnings("deprecation")
public class ZofImageAdapter extends BaseAdapter {
	private Context mContext;
	/** 屏幕宽高，图片按此大小显示 */
	private int mWidth;
	private int mHeight;
	/** 图片地址：http开头的为网络图片，其它为本地文件路径 */
	private List<String> mPics;
	/** 图片与倒影之间的间隔(像素) */
	private int reflectionGap;
	/** 是否生成倒影 */
	private boolean isReflected;
	private ImageView[] mImages;

	public ZofImageAdapter(Context c, int width, int height, List<String> pics,
			int reflectionGap, boolean isReflected) {
		this.mContext = c;
		this.mWidth = width;
		this.mHeight = height;
		this.mPics = pics;
		this.reflectionGap = reflectionGap;
		this.isReflected = isReflected;
		this.mImages = new ImageView[getCount()];
	}

	/**
	 * 生成所有图片控件，再逐张装入图片；某个本地文件不存在时抛出，余下的控件保持空白
	 */
	public void createReflectedImages() throws FileNotFoundException {
		for (int i = 0; i < mImages.length; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(new Gallery.LayoutParams(mWidth, mHeight));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mImages[i] = imageView;
		}
		for (int i = 0; i < mImages.length; i++) {
			String path = mPics.get(i);
			if (path.startsWith("http")) {
				// 网络图片异步读取
				SetImage.set2(mImages[i], path, 0L);
			} else {
				Bitmap bm = HelpUtils.getBitmapbyFilePathgood(path, mWidth, mHeight);
				if (isReflected) {
					bm = createReflectedBitmap(bm);
				}
				mImages[i].setImageBitmap(bm);
			}
		}
	}

	/**
	 * 原图下方接上一半高度、逐渐透明的倒影
	 */
	private Bitmap createReflectedBitmap(Bitmap original) {
		int width = original.getWidth();
		int height = original.getHeight();
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		Bitmap reflection = Bitmap.createBitmap(original, 0, height / 2, width,
				height / 2, matrix, false);
		Bitmap withReflection = Bitmap.createBitmap(width, height + height / 2
				+ reflectionGap, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(withReflection);
		canvas.drawBitmap(original, 0, 0, null);
		canvas.drawBitmap(reflection, 0, height + reflectionGap, null);
		// 倒影由半透明渐变到全透明
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, height, 0, withReflection.getHeight(),
				0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, withReflection.getHeight(), paint);
		return withReflection;
	}

	public int getCount() {
		if (mPics != null) {
			return mPics.size();
		}
		return 0;
	}

	public Object getItem(int position) {
		return mPics.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		return mImages[position];
	}
}
