package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 放在ScrollView中的ListView，与MListView相同：高度为全部行的高度，自身不滚动(由外层ScrollView滚动)，点击照常
 */
public class NoScrollDisabledListView extends MListView {

	public NoScrollDisabledListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
