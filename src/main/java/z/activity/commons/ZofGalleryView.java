/*
 * Gallery subclass with only the XML constructor, so a layout can inflate it by class name.
 */
package z.activity.commons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 看图用的画廊控件，由布局 z_pics_look_grallery_layout 载入
 */
@SuppressWarnings("deprecation")
public class ZofGalleryView extends Gallery {

	/**
	 * The two-argument form is the one layout inflation calls.
	 */
	public ZofGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
