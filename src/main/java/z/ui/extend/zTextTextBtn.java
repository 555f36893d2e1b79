package z.ui.extend;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zkuangjia.R;

/**
 * 一行"键：值 按钮"。左边是键文字(android:text)，右边是值文字(空时显示android:hint)
 * 和一个向下的箭头按钮。整行作为一个控件点击(setOnClickListener)。
 */
public class zTextTextBtn extends LinearLayout {
	private TextView tvKey;
	private RelativeLayout rlValue;
	private TextView tvValue;

	public zTextTextBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.z_text_text_btn, this, true);
		tvKey = (TextView) findViewById(R.id.z_tv_text_text_btn_key);
		rlValue = (RelativeLayout) findViewById(R.id.z_rl_text_text_btn);
		tvValue = (TextView) findViewById(R.id.z_tv_text_text_btn_value);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.zTextEditBtn);
		tvKey.setText(a.getText(R.styleable.zTextEditBtn_android_text));
		tvValue.setHint(a.getText(R.styleable.zTextEditBtn_android_hint));
		a.recycle();
	}

	/** 键文字 */
	public String getKeyText() {
		return tvKey.getText().toString();
	}

	/** 值文字 */
	public void setValueText(String value) {
		tvValue.setText(value);
	}

	/** 值和按钮所在的区域(弹出框以它为锚点和宽度) */
	public RelativeLayout getRelativeLayout() {
		return rlValue;
	}
}
