package z.ui.extend;

import android.content.Context;
import android.widget.RadioButton;

/**
 * 页面中动态生成的单选按钮
 */
public class CenterRadioButton extends RadioButton {

	public CenterRadioButton(Context context) {
		super(context);
	}
}
