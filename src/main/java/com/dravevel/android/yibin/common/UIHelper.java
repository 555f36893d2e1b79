/*
 * Shows popup menus anchored to a given view and looks up generated resource ids by name through
 * reflection. showPopupWindow fills a grid with eight titles and icons through TopMenuAdapter. A
 * tap starts the matching Activity with a "params" string in a Bundle, closes all activities
 * except a fixed list, and dismisses the popup. showMapCheckBox shows a layout of five category
 * checkboxes in a popup sized and placed the same way. getIdResourceId and getResourceId read
 * static fields of R.id and R.drawable and return 0 when the lookup fails.
 */
package com.dravevel.android.yibin.common;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.article.Article_Activity;
import com.dravevel.android.yibin.description.Description_Activity;
import com.dravevel.android.yibin.news.News_Activity;
import com.dravevel.android.yibin.resource.Resource_Activity;
import com.dravevel.android.yibin.scenic.Scenic_Activity;

import java.lang.reflect.Field;

import z.com.basic.PageHelper;
import z.com.systemutils.PhoneUtils;

public class UIHelper {
	
	/**
	 * The Bundle is shared and replaced on each menu tap that carries parameters.
	 */
	private static Bundle bundle = null;

	public static void showMapCheckBox(Activity context, View v) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.item_map_checkbox, null);
		CheckBox scenic = (CheckBox) layout.findViewById(R.id.cb_item_map_scenic);
		CheckBox food = (CheckBox) layout.findViewById(R.id.cb_item_map_food);
		CheckBox hotel = (CheckBox) layout.findViewById(R.id.cb_item_map_hotel);
		CheckBox shopping = (CheckBox) layout.findViewById(R.id.cb_item_map_shopping);
		CheckBox play = (CheckBox) layout.findViewById(R.id.cb_item_map_play);
		
		PopupWindow popupWindow = new PopupWindow(context);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// The popup is two-thirds of the display width; a 1080-pixel display gives 720.
		popupWindow.setWidth((int) (context.getWindowManager()
				.getDefaultDisplay().getWidth() / 1.5));
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(v);

		// 设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
		int[] location = new int[2];

		// The popup is placed with its top-left corner at v's right edge and v's top; with v at
		// (40, 200) and 100 pixels wide, that is (140, 200).
		v.getLocationOnScreen(location);
		// 设置popupWindow出现的位置
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
				location[0] + v.getWidth(), location[1]);
	}
	/**
	 * 弹出PopupWindow
	 * @param context
	 * @param v
	 */
	public static void showPopupWindow(final Activity context, View v) {
		// Title order must match the icon array and the positions in the click switch; adding an
		// entry means updating all three together.
		String[] titles = new String[] {
				context.getResources().getString(R.string.menu_pop_desc),
				context.getResources().getString(R.string.menu_pop_news),
				context.getResources().getString(R.string.menu_pop_point),
				context.getResources().getString(R.string.menu_pop_food),
				context.getResources().getString(R.string.menu_pop_strategy),
				context.getResources().getString(R.string.menu_pop_stay),
				context.getResources().getString(R.string.menu_pop_shopping),
				context.getResources().getString(R.string.menu_pop_play) };
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.item_popupwindow, null);
		GridView gridView = (GridView) layout
				.findViewById(R.id.lv_item_popupwindow);
		gridView.setAdapter(new TopMenuAdapter(titles, new int[] {
				R.drawable.hsicon01, R.drawable.hsicon02, R.drawable.hsicon03,
				R.drawable.hsicon05, R.drawable.hsicon06, R.drawable.hsicon07,
				R.drawable.hsicon09, R.drawable.hsicon11	}, context));

		PopupWindow popupWindow = new PopupWindow(context);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setWidth((int) (context.getWindowManager()
				.getDefaultDisplay().getWidth() / 1.5));
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(v);

		// 设置popupWindow显示的位置，参数依次是参照View，x轴的偏移量，y轴的偏移量
		int[] location = new int[2];

		v.getLocationOnScreen(location);
		// 设置popupWindow出现的位置
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,
				location[0] + v.getWidth(), location[1]);

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position selects the target screen. Positions 3, 5, 6 and 7 all open
				// Resource_Activity, with params "0", "1", "3" and "2" respectively.
				switch (position) {
				case 0:
					bundle = new Bundle();
					bundle.putString("params", "ebde7be0dc274a9dbf686dbe08a44c87");
					// Only this entry starts its screen through PhoneUtils.hrefActivity, with an
					// extra argument of 1; the others use PageHelper.startActivity.
					PhoneUtils.hrefActivity(context, new Description_Activity(), bundle, 1);
					break;
				case 1: // 资讯
					PageHelper.startActivity(context, new News_Activity());
					break;
				case 2:
					bundle = new Bundle();
					bundle.putString("params", "scenery");
					PageHelper.startActivity(context, new Scenic_Activity(), bundle);
					break;
				case 3:
					bundle = new Bundle();
					bundle.putString("params", "0");
					PageHelper.startActivity(context, new Resource_Activity(), bundle);
					break;
				case 4:
					bundle = new Bundle();
					bundle.putString("params", "7e26c65035ca45419b9393ef6445aaf7");
					PageHelper.startActivity(context, new Article_Activity(), bundle);
					break;
				case 5:
					bundle = new Bundle();
					bundle.putString("params", "1");
					PageHelper.startActivity(context, new Resource_Activity(), bundle);
					break;
				case 6: // 购物
					bundle = new Bundle();
					bundle.putString("params", "3");
					PageHelper.startActivity(context, new Resource_Activity(), bundle);
					break;
				case 7: // 娱乐
					bundle = new Bundle();
					bundle.putString("params", "2");
					PageHelper.startActivity(context, new Resource_Activity(), bundle);
					break;
				default:
					break;
				}
				// 保留以下Activity，关闭其余Activity
				PhoneUtils
						.clearactivityAllbesidescontents("com.dravevel.android.yibin.TabMainActivity#"
								+ "com.dravevel.android.yibin.MainActivity#"
								+ "com.dravevel.android.yibin.recommend.Recommend_Activity2#"
								+ "com.dravevel.android.yibin.journey.Journey_Activity1#"
								+ "com.dravevel.android.yibin.around.Around_Activity1#"
								+ "com.dravevel.android.yibin.more.More_Activity");
				// The popup is dismissed after navigation and the activity cleanup, for every
				// position including unmatched ones.
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 根据资源名称获取资源id
	 * @param idName
	 * @return
	 */
	public static int getIdResourceId(String idName) {
		int id;
		try {
			// getField finds a public field of the generated R.id class by exact name. An unknown
			// name throws, which leads to the stack trace and a return of 0, a value no generated
			// resource id takes.
			Field field = R.id.class.getField(idName);
			// The field is static, so the instance passed to getInt is ignored.
			id = field.getInt(new R.id());
		} catch (Exception e) {
			e.printStackTrace();
			id = 0;
		}
		return id;
	}
	/**
	 * 根据资源名称获取资源id
	 * @param imageName
	 * @return
	 */
	public static int getResourceId(String imageName) {
		int id;
		try {
			Field field = R.drawable.class.getField(imageName);
			// The field is read as an object and its string form is parsed, which gives the same
			// int as getInt; for example, "hsicon01" yields that drawable's id.
			id = Integer.parseInt(field.get(new R.drawable()).toString());
		} catch (Exception e) {
			e.printStackTrace();
			id = 0;
		}
		return id;
	}
}
