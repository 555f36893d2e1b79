/*
 * Builds single-choice option lists as RadioButtons and shows them either in a drop-down
 * PopupWindow under a zTextTextBtn or in an AlertDialog. Choosing an option writes its label back
 * into that zTextTextBtn and closes the window. addRadioButton picks the options by type, from
 * string-array resources or Journey_Activity.purpose. showNewsType builds options from a list of
 * maps and also reports the chosen index to a Handler. All state is static: the popup, its content
 * view, the dialog, its window and the isShow flag. A new call overwrites these, so only the most
 * recent popup or dialog is tracked.
 */
package com.dravevel.android.yibin.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.dravevel.android.liangshan.R;
import com.dravevel.android.yibin.journey.Journey_Activity;

import java.util.List;
import java.util.Map;

import z.ui.extend.zTextTextBtn;

public class ShowPopUpWindow {
	/**
	 * arrays and baseId keep their values between calls; addRadioButton overwrites them only for
	 * types it recognises.
	 */
	static String[] arrays = null;
	static int baseId = 0;

	/**
	 * Holds the popup content so the checked listener can find the selected button; each
	 * showPopWindow or showNewsType call replaces it.
	 */
	private static View view;

	public static PopupWindow popWindow;
	/**
	 * Set to true when a popup is shown and back to false only after a selection or through
	 * setShow; a dismissal by an outside touch does not reset it here.
	 */
	private static boolean isShow = false;

	/**
	 * 显示PopWindow
	 * 
	 * @param context
	 * @param etText
	 * @param type
	 *            根据type获取相应的文字数组
	 */
	@SuppressLint("NewApi")
	public static void showPopWindow(final Activity context,
			final zTextTextBtn etText, int type) {
		view = context.getLayoutInflater().inflate(
				R.layout.z_pop_back, null);
		RadioGroup radioGroup = (RadioGroup) view
				.findViewById(com.example.zkuangjia.R.id.z_rg_popwindow);
		addRadioButton(context, radioGroup, type);

		// The popup width is the anchor layout's current width, so the anchor must already be laid
		// out; before layout getWidth() returns 0.
		popWindow = new PopupWindow(view, etText.getRelativeLayout()
				.getWidth(), LayoutParams.MATCH_PARENT);
		// The background drawable is set together with outside-touchable so that taps outside the
		// popup can dismiss it.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOutsideTouchable(true);
		popWindow.showAsDropDown(etText.getRelativeLayout());
		isShow = true;

		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				try {
					RadioButton radiobutton = (RadioButton) view
							.findViewById(group.getCheckedRadioButtonId());
					// addRadioButton pads each label as newline, four spaces, text, newline; this
					// strip restores it. All spaces are removed, including inner ones, so "\n    2
					// days\n" becomes "2days".
					String selectStr = radiobutton.getText().toString()
							.replace(" ", "").replace("\n", "");
					etText.setValueText(selectStr);
					popWindow.dismiss();
					// The static reference is cleared so that later code does not act on a
					// dismissed window.
					popWindow = null;
					isShow = false;
				} catch (Exception e) {
				}

			}
		});
	}

	public static void setShow(boolean isShow) {
		ShowPopUpWindow.isShow = isShow;
	}

	public static boolean isShow() {
		return isShow;
	}
	private static Window window;
	/** 对话框 */
	private static AlertDialog dialog;
	
	@SuppressWarnings("static-access")
	public static void showDialog(final Activity context,
			final zTextTextBtn etText, int type) {
		// The custom layout is set on the dialog window after show(), replacing the default
		// AlertDialog content.
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		window = dialog.getWindow();
		window.setContentView(com.example.zkuangjia.R.layout.dialog_radiogroup);
		TextView tvTitle = (TextView) window
				.findViewById(R.id.tv_dialog_rg_title);
		// The dialog title is the field's key text with every ":" removed and then trimmed.
		tvTitle.setText(etText.getKeyText().replace(":", "").trim());
		RadioGroup rg = (RadioGroup) window
				.findViewById(R.id.rg_dialog_rg);
		addRadioButton(context, rg, type);
		
		ImageButton ib = (ImageButton) window.findViewById(R.id.ib_dialog_rg_cancel);
		ib.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; etText keeps its previous value.
				dialog.dismiss();

			}
		});

		rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				try {
					RadioButton radiobutton = (RadioButton) window
							.findViewById(group.getCheckedRadioButtonId());
					String selectStr = radiobutton.getText().toString()
							.replace(" ", "").replace("\n", "");
					etText.setValueText(selectStr);
					dialog.dismiss();
				} catch (Exception e) {
				}

			}
		});
	}

	/**
	 * 根据类型进行判断，并添加
	 * 
	 * @param context
	 * @param rg
	 * @param type
	 */
	private static void addRadioButton(Context context, RadioGroup rg,
			int type) {
		// Each type selects an option array and an id base, and button ids are base + index. For
		// type 3, the third option (i = 2) gets 100314.
		switch (type) {
		case 1: // 游玩天数
			arrays = context.getResources().getStringArray(R.array.days);
			baseId = 100112;
			break;

		case 3: // 人均消费
			arrays = context.getResources().getStringArray(R.array.moneys);
			baseId = 100312;
			break;

		case 4: // 更多地点
			arrays = context.getResources().getStringArray(R.array.places);
			baseId = 100412;
			break;
		case 5: // 同行人数
			arrays = context.getResources().getStringArray(R.array.persons);
			baseId = 100512;
			break;
		case 6:
			// 旅行目的
			arrays = Journey_Activity.purpose;
			baseId = 100612;

			break;
		// Any other type, such as 2, leaves arrays and baseId as the last call set them. Both
		// start as null and 0, so before any matching call no buttons are added.
		default:
			break;
		}
		// Buttons are appended without clearing the group, so each call needs a freshly inflated
		// group.
		if (arrays != null) {
			for (int i = 0; i < arrays.length; i++) {
				RadioButton rb = new RadioButton(context);
				rb.setText("\n" + "    " + arrays[i] + "\n");
				rb.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				// A transparent button drawable hides the radio circle, so each option looks like
				// a plain list row.
				rb.setButtonDrawable(android.R.color.transparent);
				rb.setBackgroundResource(R.drawable.stroke_rect_no_top);
				rb.setTextColor(context.getResources().getColor(
						R.drawable.z_black));
				rb.setId(baseId + i);

				RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(
						RadioGroup.LayoutParams.MATCH_PARENT,
						RadioGroup.LayoutParams.WRAP_CONTENT);
				rg.addView(rb, params_rb);
			}
		}

	}
	
	
	/**
	 * 显示新闻资讯的分类
	 * 
	 * @param context
	 * @param ttbType
	 * @param newsTypes
	 * @param handler
	 */
	@SuppressLint("NewApi")
	public static void showNewsType(final Activity context,
			zTextTextBtn ttbType, List<Map<String, Object>> newsTypes, final Handler handler) {
		view = context.getLayoutInflater().inflate(
				R.layout.z_pop_back, null);
		RadioGroup radioGroup = (RadioGroup) view
				.findViewById(com.example.zkuangjia.R.id.z_rg_popwindow);
		// Each map needs a non-null "name" entry; otherwise toString() throws before the popup is
		// shown.
		for (int i = 0; i < newsTypes.size(); i++) {
			RadioButton rb = new RadioButton(context);
			rb.setText("\n" + "    " + newsTypes.get(i).get("name").toString()
					+ "\n");
			rb.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			rb.setButtonDrawable(android.R.color.transparent);
			rb.setBackgroundResource(R.drawable.stroke_rect_no_top);
			rb.setTextColor(context.getResources()
					.getColor(R.drawable.z_black));
			// Ids start at 13692 so the listener can get the list index back by subtracting that
			// base.
			rb.setId(i + 13692);
			RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(
					RadioGroup.LayoutParams.MATCH_PARENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
			radioGroup.addView(rb, params_rb);
		}

		popWindow = new PopupWindow(view, ttbType
				.getRelativeLayout().getWidth(), LayoutParams.MATCH_PARENT);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOutsideTouchable(true);
		popWindow.showAsDropDown(ttbType.getRelativeLayout());
		isShow = true;

		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, final int checkedId) {
				try {
					RadioButton radiobutton = (RadioButton) view
							.findViewById(group.getCheckedRadioButtonId());
					String selectStr = radiobutton.getText().toString()
							.replace(" ", "").replace("\n", "");
					ttbType.setValueText(selectStr);
					Message msg = new Message();
					msg.what = 1;
					// The handler receives what = 1 and the index into newsTypes; for example,
					// checkedId 13694 gives 2.
					msg.obj = checkedId - 13692;
					handler.sendMessage(msg);
					popWindow.dismiss();
					popWindow = null;
					isShow = false;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

}
