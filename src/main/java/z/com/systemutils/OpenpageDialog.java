/*
 * Dialog in the OpenpageDialog style whose content is a layout supplied by the caller, with an
 * optional title.
 */
package z.com.systemutils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.example.zkuangjia.R;

/**
 * 页面式对话框：内容为指定的布局（如反馈页面 zsystem_activity_fankui）
 */
public class OpenpageDialog extends Dialog {

	/**
	 * @param layout 对话框内容布局
	 * @param title 标题，为 null 时不显示标题栏
	 */
	public OpenpageDialog(Context context, int layout, String title) {
		super(context, R.style.OpenpageDialog);
		// requestWindowFeature must be called before setContentView, so the title is handled
		// before the content is set.
		if (title == null) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			setTitle(title);
		}
		setContentView(layout);
	}
}
