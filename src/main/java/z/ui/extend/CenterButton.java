package z.ui.extend;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * 左图标(drawableLeft)和文字一起居中的按钮，另带一个位置序号index(列表中记录是哪一行)
 */
public class CenterButton extends Button {
	private int index;

	public CenterButton(Context context) {
		this(context, null);
	}

	public CenterButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public CenterButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (getCompoundDrawables()[0] != null) {
			// The body is centred in onDraw, so it is laid out from the left.
			setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CenterDraw.translate(this, canvas);
		super.onDraw(canvas);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
