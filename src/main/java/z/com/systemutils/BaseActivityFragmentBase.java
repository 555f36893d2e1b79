/*
 * Base for pages that use fragments: each instance adds itself to InitMainApplication.allACTIVITY
 * when created and removes itself when destroyed, so PhoneUtils can find the top page and close
 * all pages. Its content goes inside the shared z_base_main frame, whose title can be changed.
 */
package z.com.systemutils;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.example.zkuangjia.R;

/**
 * 带 Fragment 的页面的父类，与 BaseActivity 使用同一个框架布局 z_base_main
 */
public class BaseActivityFragmentBase extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		InitMainApplication.allACTIVITY.add(this);
	}

	@Override
	protected void onDestroy() {
		InitMainApplication.allACTIVITY.remove(this);
		super.onDestroy();
	}

	/**
	 * 设置页面内容（放在框架布局的内容区）
	 */
	public void setContent(int layoutResID) {
		// The frame is set as the content view first, so that the z_main_fl_content container
		// inside it exists when fillContent looks for it.
		setContentView(R.layout.z_base_main);
		BaseActivity.fillContent(this, layoutResID, false, R.id.z_main_fl_content);
	}

	public void setZTitle(String title) {
		TextView tv = (TextView) findViewById(R.id.z_main_tv_title);
		if (tv != null) {
			tv.setText(title);
		}
	}
}
