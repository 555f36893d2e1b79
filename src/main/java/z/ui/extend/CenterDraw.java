package z.ui.extend;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * CenterButton、CenterRadioButton共用：有左图标时把"图标+间距+文字"整体移到中间
 */
class CenterDraw {

	static void translate(TextView view, Canvas canvas) {
		Drawable left = view.getCompoundDrawables()[0];
		if (left == null) {
			return;
		}
		float textWidth = 0;
		for (String line : view.getText().toString().split("\n")) {
			textWidth = Math.max(textWidth, view.getPaint().measureText(line));
		}
		float bodyWidth = left.getBounds().width() + view.getCompoundDrawablePadding() + textWidth;
		// The icon is drawn at the left padding; moving the canvas puts the whole body in the middle.
		canvas.translate((view.getWidth() - bodyWidth) / 2 - view.getPaddingLeft(), 0);
	}
}
