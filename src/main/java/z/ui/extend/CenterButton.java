package z.ui.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 带一个位置序号index的按钮(列表中记录是哪一行)
 */
public class CenterButton extends Button {
	private int index;

	public CenterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
