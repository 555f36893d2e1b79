/*
 * Shows a modal confirm dialog with the given text and reports the answer to the caller's handler
 * as an empty message: 1 for the confirm button, -1 for cancel. Because setCancelable(false)
 * blocks the back key and outside taps, the user can close it only with one of the two buttons,
 * and each button sends its message.
 */
package com.dravevel.android.yibin.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * 确认对话框：确定向handler发送what 1，取消发送what -1
 */
public class ShowDialog {

	public static void showDialog(Activity context, String text, final Handler handler) {
		new AlertDialog.Builder(context)
				.setTitle("提示")
				.setMessage(text)
				.setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						handler.sendEmptyMessage(1);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						handler.sendEmptyMessage(-1);
					}
				}).show();
	}
}
