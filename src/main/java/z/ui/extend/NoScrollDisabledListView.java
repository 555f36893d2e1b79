package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 放在ScrollView中的ListView：高度为全部行的高度，自身不滚动(由外层ScrollView滚动)，点击照常
 */
public class NoScrollDisabledListView extends ListView {

	public NoScrollDisabledListView(Context context) {
		super(context);
	}

	public NoScrollDisabledListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollDisabledListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}
}
