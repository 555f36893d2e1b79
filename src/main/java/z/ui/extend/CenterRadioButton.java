package z.ui.extend;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

/**
 * 左图标(drawableLeft)和文字一起居中的单选按钮
 */
public class CenterRadioButton extends RadioButton {

	public CenterRadioButton(Context context) {
		this(context, null);
	}

	public CenterRadioButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.radioButtonStyle);
	}

	public CenterRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (getCompoundDrawables()[0] != null) {
			setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CenterDraw.translate(this, canvas);
		super.onDraw(canvas);
	}
}
