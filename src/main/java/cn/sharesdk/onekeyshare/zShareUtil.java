/*
 * Shows a bottom popup of share targets. When one is tapped, it dismisses the popup and opens the
 * system chooser with an ACTION_SEND intent carrying the title, the text and the link.
 * showPopupWindow captures its arguments in one listener shared by all four buttons. The button id
 * only picks the label in the chooser title, so every choice builds the same intent.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.example.zkuangjia.R;

import java.io.File;

/**
 * 分享弹窗：选择分享平台后，把标题、内容、链接(及本地图片)交给系统的分享选择器
 */
public class zShareUtil {

	public static void showPopupWindow(final Activity context, View anchor, final String picPath,
			final String title, final String text, final String url) {
		View layout = LayoutInflater.from(context).inflate(R.layout.z_item_share, null);
		final PopupWindow popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that setOutsideTouchable takes effect and a touch
		// outside the popup dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String platform;
				switch (v.getId()) {
				case R.id.z_sinaweibo:
					platform = "新浪微博";
					break;
				case R.id.z_tencenweibo:
					platform = "腾讯微博";
					break;
				case R.id.z_qzone:
					platform = "QQ空间";
					break;
				// The last button, and any other id, falls through to this label.
				default:
					platform = "微信朋友圈";
					break;
				}
				popupWindow.dismiss();
				share(context, platform, picPath, title, text, url);
			}
		};
		layout.findViewById(R.id.z_sinaweibo).setOnClickListener(listener);
		layout.findViewById(R.id.z_tencenweibo).setOnClickListener(listener);
		layout.findViewById(R.id.z_qzone).setOnClickListener(listener);
		layout.findViewById(R.id.z_wechatmoments).setOnClickListener(listener);

		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 打开系统分享选择器；picPath是存在的文件时一并分享图片
	 */
	private static void share(Activity context, String platform, String picPath, String title,
			String text, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TITLE, title);
		// Text and link are joined with one space, so text "A" and url "B" give "A B".
		intent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
		// The image type and stream are added only when picPath names an existing regular file.
		// Otherwise, including a null path, a plain-text share is sent.
		if (picPath != null && new File(picPath).isFile()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(picPath)));
		} else {
			intent.setType("text/plain");
		}
		context.startActivity(Intent.createChooser(intent, "分享到" + platform));
	}
}
