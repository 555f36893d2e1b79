/*
 * Parent of every page: setContent inflates the framework layout z_base_main and places the page
 * layout in its content area, optionally inside a ScrollView. Each activity is added to
 * InitMainApplication.allACTIVITY in onCreate and removed in onDestroy, so the list holds the live
 * pages. Title-bar helpers set the title, hide the back button, change the menu icon, and, through
 * selectBackground, restyle both buttons after the subclass's onCreate. The back button finishes
 * the page.
 */
package z.com.systemutils;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.zkuangjia.R;

/**
 * 所有页面的父类：setContent 把页面布局放进框架布局 z_base_main（标题栏 + 内容区）。
 * 标题栏的返回按钮关闭页面；右上角菜单按钮在布局中用 android:onClick="onClick"，
 * 点击时调用页面自己的 public void onClick(View)。
 */
public class BaseActivity extends Activity {

	/** 标题栏返回按钮和菜单按钮的背景，页面可在 onCreate 中设置，为 0 时用默认背景 */
	public int selectBackground = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the removal in onDestroy, keeping the app-wide list limited to pages not yet
		// destroyed.
		InitMainApplication.allACTIVITY.add(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after the subclass's onCreate, so a selectBackground set there, after setContent,
		// is applied to the buttons.
		applySelectBackground(this, selectBackground);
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
		setContent(layoutResID, false);
	}

	/**
	 * 设置页面内容
	 * @param isScroll 为 true 时内容区可上下滚动（页面布局本身是 ScrollView 时不再套一层）
	 */
	public void setContent(int layoutResID, boolean isScroll) {
		// Each call sets the whole framework layout again, so call setContent once, before looking
		// up page views.
		setContentView(R.layout.z_base_main);
		fillContent(this, layoutResID, isScroll, R.id.z_main_fl_content);
	}

	/**
	 * 设置页面内容，带底栏的样式
	 * @param footerHeight 底栏高度(dp)
	 * @param style 1 为带底栏的样式 z_bottom_style_1，其它为普通样式
	 * @param isScroll 内容区是否可滚动
	 */
	public void setContent(int layoutResID, int footerHeight, int style, boolean isScroll) {
		// Any style other than 1 falls back to the plain layout and ignores footerHeight.
		if (style != 1) {
			setContent(layoutResID, isScroll);
			return;
		}
		setContentView(R.layout.z_base_main);
		// The framework layout holds both content styles; style 1 hides the plain one and fills
		// the footer variant.
		findViewById(R.id.z_bottom_style_0).setVisibility(View.GONE);
		findViewById(R.id.z_bottom_style_1).setVisibility(View.VISIBLE);
		fillContent(this, layoutResID, isScroll, R.id.z_main_fl_content_1);
		View footer = findViewById(R.id.z_main_fl_bottom_footer_1);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footer.getLayoutParams();
		// Converts dp to pixels, e.g. 50 dp at density 2.0 gives 100 px.
		lp.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, footerHeight,
				getResources().getDisplayMetrics());
		footer.setLayoutParams(lp);
	}

	public void setZTitle(int resId) {
		setZTitle(getString(resId));
	}

	public void setZTitle(String title) {
		TextView tv = (TextView) findViewById(R.id.z_main_tv_title);
		// Does nothing when the layout has no title view.
		if (tv != null) {
			tv.setText(title);
		}
	}

	/**
	 * 设置右上角菜单按钮的图标，0 为默认的“菜单”文字按钮
	 */
	public void setMenuIcon(int resId) {
		setMenuIcon(this, resId);
	}

	/**
	 * 隐藏返回按钮（如首页各 Tab）
	 */
	public void hideBack() {
		View back = findViewById(R.id.z_main_btn_back);
		if (back != null) {
			back.setVisibility(View.GONE);
		}
	}

	/**
	 * 把页面布局放进框架的内容区，接上返回按钮，标题栏用登记的主色调
	 */
	static void fillContent(final Activity activity, int layoutResID, boolean isScroll, int containerId) {
		FrameLayout container = (FrameLayout) activity.findViewById(containerId);
		View page = LayoutInflater.from(activity).inflate(layoutResID, container, false);
		// Wraps the page in a ScrollView only when asked and when the page is not already one,
		// avoiding nested ScrollViews.
		if (isScroll && !(page instanceof ScrollView)) {
			ScrollView scroll = new ScrollView(activity);
			// fillViewport stretches short content to the full height instead of leaving it at its
			// natural height.
			scroll.setFillViewport(true);
			scroll.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			page = scroll;
		}
		container.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// A mainColor of 0 keeps the title-bar color from the layout.
		if (InitMainApplication.mainColor != 0) {
			activity.findViewById(R.id.z_main_rl_title).setBackgroundColor(InitMainApplication.mainColor);
		}
		// The back button finishes whichever activity was passed, so every page gets close-on-back
		// without its own handler.
		activity.findViewById(R.id.z_main_btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}

	static void setMenuIcon(Activity activity, int resId) {
		Button menu = (Button) activity.findViewById(R.id.z_main_btn_top_menu);
		if (menu == null) {
			return;
		}
		// 0 restores the text "菜单" and removes any icon; other ids show the icon on the left with
		// no text.
		if (resId == 0) {
			menu.setText("菜单");
			menu.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			menu.setText("");
			menu.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		}
	}

	private static void applySelectBackground(Activity activity, int background) {
		// 0 means keep the layout's default backgrounds.
		if (background == 0) {
			return;
		}
		View back = activity.findViewById(R.id.z_main_btn_back);
		View menu = activity.findViewById(R.id.z_main_btn_top_menu);
		if (back != null) {
			back.setBackgroundResource(background);
		}
		if (menu != null) {
			menu.setBackgroundResource(background);
		}
	}
}
