/*
 * Splash activity that inflates z_splash and caches its background frame, icon and text views. The
 * setters change those views later. Each setter checks for null first, so a call made before
 * doInit has found the views does nothing. skipPage and preload are empty protected hooks.
 */
package z.com.basic;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zkuangjia.R;

import z.com.systemutils.BaseActivity;

public class SplashOnePage extends BaseActivity {

	private TextView tvWord;
	private FrameLayout flImage = null;
	private ImageView ivIcon = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_splash);
		doInit();
	}

	private void doInit() {
		flImage = (FrameLayout) this.findViewById(R.id.fl_splash_image);
		ivIcon = (ImageView) this.findViewById(R.id.iv_splash_icon);
		tvWord = (TextView) this.findViewById(R.id.tv_splash_word);
	}

	public void setImage(Drawable image) {
		if (flImage != null) {
			flImage.setBackgroundDrawable(image);
		}
	}
	
	public void setImage(int resId) {
		if (flImage != null) {
			flImage.setBackgroundResource(resId);
		}
	}

	public void setWord(String word) {
		if (tvWord != null) {
			// The word is passed through StringHelper.str2Vertical before it is set on the text
			// view.
			tvWord.setText(StringHelper.str2Vertical(word));
		}
	}

	public void showIcon() {
		if (ivIcon != null) {
			ivIcon.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideIcon() {
		if (ivIcon != null) {
			// GONE also frees the icon's layout space, unlike INVISIBLE.
			ivIcon.setVisibility(View.GONE);
		}
	}

	// 跳转页面
	protected void skipPage() {

	}

	// 预加载
	protected void preload() {
	}
	
}
