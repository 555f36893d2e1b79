/*
 * Supplies a gallery with one prebuilt ImageView per picture path, each sized to the given width
 * and height. createReflectedImages must be called after construction and before the gallery asks
 * for views, because getView only returns stored views and never builds one. Paths starting with
 * "http" load asynchronously through SetImage; other paths are decoded from file at the given
 * size.
 */
package z.activity.commons;

import android.content.Context;
import android.graphics.Bitmap;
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
 * 看图画廊的适配器：每个图片地址一个ImageView，网络地址异步加载，本地文件按屏幕大小读入
 */
@SuppressWarnings("deprecation")
public class ZofImageAdapter extends BaseAdapter {
	private Context mContext;
	/** 屏幕宽高，图片按此大小显示 */
	private int mWidth;
	private int mHeight;
	/** 图片地址：http开头的为网络图片，其它为本地文件路径 */
	private List<String> mPics;
	/**
	 * Length is fixed from getCount in the constructor, so a null list gives an empty array.
	 */
	private ImageView[] mImages;

	/**
	 * reflectionGap、isReflected 不起作用(不生成倒影)
	 */
	public ZofImageAdapter(Context c, int width, int height, List<String> pics,
			int reflectionGap, boolean isReflected) {
		this.mContext = c;
		this.mWidth = width;
		this.mHeight = height;
		this.mPics = pics;
		this.mImages = new ImageView[getCount()];
	}

	/**
	 * 生成所有图片控件，再逐张装入图片；某个本地文件不存在时抛出，余下的控件保持空白
	 */
	public void createReflectedImages() throws FileNotFoundException {
		// All views are created first, so an exception while loading a later file still leaves
		// every slot with a view.
		for (int i = 0; i < mImages.length; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(new Gallery.LayoutParams(mWidth, mHeight));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mImages[i] = imageView;
		}
		for (int i = 0; i < mImages.length; i++) {
			String path = mPics.get(i);
			// Also matches https addresses.
			if (path.startsWith("http")) {
				// 网络图片异步读取
				SetImage.set2(mImages[i], path, 0L);
			} else {
				Bitmap bm = HelpUtils.getBitmapbyFilePathgood(path, mWidth, mHeight);
				mImages[i].setImageBitmap(bm);
			}
		}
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

	/**
	 * convertView is ignored; each position always shows its own stored view.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		return mImages[position];
	}
}
