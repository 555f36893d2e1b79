/*
 * Replaces a container's children with the registered no-data layout. It sets the first ImageView
 * and first TextView in that layout, then wires a click handler on the container or clears it. All
 * the work happens in the constructor, and the object keeps no state.
 */
package z.com.systemutils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 在给定的布局中显示无数据（或无网络）提示：使用 PhoneUtils.InitApplication 登记的
 * 提示布局和图片，点击提示时回调
 */
public class NodataListClickfun {

	/**
	 * 显示登记布局中原有的提示文字
	 */
	public NodataListClickfun(ViewGroup layout, NodataListClickfuninterface click) {
		this(layout, null, click);
	}

	/**
	 * @param tip 提示文字，为 null 时用布局中原有的文字
	 * @param click 点击回调，为 null 时不响应点击
	 */
	public NodataListClickfun(ViewGroup layout, String tip, final NodataListClickfuninterface click) {
		// All existing children are removed, so the container shows only the tip until the caller
		// fills it again.
		layout.removeAllViews();
		// nodataLayout must first be registered through PhoneUtils.InitApplication; until then it
		// is 0, which is not a valid layout id.
		View tipView = LayoutInflater.from(layout.getContext()).inflate(InitMainApplication.nodataLayout,
				layout, false);
		layout.addView(tipView);

		ImageView iv = find(tipView, ImageView.class);
		if (iv != null && InitMainApplication.nodataPic != 0) {
			iv.setImageResource(InitMainApplication.nodataPic);
		}
		TextView tv = find(tipView, TextView.class);
		if (tv != null && tip != null) {
			tv.setText(tip);
		}

		if (click != null) {
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					click.returnclick();
				}
			});
		} else {
			// Clears a listener left by an earlier call on the same container and makes the
			// container non-clickable.
			layout.setOnClickListener(null);
			layout.setClickable(false);
		}
	}

	/**
	 * 在提示布局中找第一个指定类型的控件
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		// Searches depth-first in pre-order: the tip view itself is checked before its children,
		// so a matching root is returned directly.
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T t = find(g.getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
