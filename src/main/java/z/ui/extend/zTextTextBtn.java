package z.ui.extend;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zkuangjia.R;

/**
 * 一行"键：值 按钮"。左边是键文字(android:text)，右边是值文字(edittext，空时显示android:hint)
 * 和一个按钮图标(drawableRight或android:src)。整行作为一个控件点击(android:onClick或setOnClickListener)。
 * 属性见styleable zTextEditBtn。
 */
public class zTextTextBtn extends LinearLayout {
	private TextView tvKey;
	private RelativeLayout rlValue;
	private TextView tvValue;
	private ImageButton ibBtn;

	public zTextTextBtn(Context context) {
		this(context, null);
	}

	public zTextTextBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.z_text_text_btn, this, true);
		tvKey = (TextView) findViewById(R.id.z_tv_text_text_btn_key);
		rlValue = (RelativeLayout) findViewById(R.id.z_rl_text_text_btn);
		tvValue = (TextView) findViewById(R.id.z_tv_text_text_btn_value);
		ibBtn = (ImageButton) findViewById(R.id.z_ib_text_text_btn);
		if (attrs == null) {
			return;
		}
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.zTextEditBtn);
		tvKey.setText(a.getText(R.styleable.zTextEditBtn_android_text));
		tvValue.setText(a.getText(R.styleable.zTextEditBtn_edittext));
		tvValue.setHint(a.getText(R.styleable.zTextEditBtn_android_hint));
		if (a.hasValue(R.styleable.zTextEditBtn_android_textSize)) {
			float size = a.getDimension(R.styleable.zTextEditBtn_android_textSize, 0);
			tvKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
		if (a.hasValue(R.styleable.zTextEditBtn_keyTextSize)) {
			tvKey.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.zTextEditBtn_keyTextSize, 0));
		}
		if (a.hasValue(R.styleable.zTextEditBtn_valueTextSize)) {
			tvValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimension(R.styleable.zTextEditBtn_valueTextSize, 0));
		}
		if (a.hasValue(R.styleable.zTextEditBtn_keyTextColor)) {
			tvKey.setTextColor(a.getColor(R.styleable.zTextEditBtn_keyTextColor, 0));
		}
		if (a.hasValue(R.styleable.zTextEditBtn_valueTextColor)) {
			tvValue.setTextColor(a.getColor(R.styleable.zTextEditBtn_valueTextColor, 0));
		}
		if (a.getBoolean(R.styleable.zTextEditBtn_isbold, false)) {
			tvKey.setTypeface(Typeface.DEFAULT_BOLD);
		}
		Drawable icon = a.getDrawable(R.styleable.zTextEditBtn_drawableRight);
		if (icon == null) {
			icon = a.getDrawable(R.styleable.zTextEditBtn_android_src);
		}
		if (icon != null) {
			ibBtn.setImageDrawable(icon);
		}
		if (a.hasValue(R.styleable.zTextEditBtn_padding)) {
			int p = a.getDimensionPixelSize(R.styleable.zTextEditBtn_padding, 0);
			setPadding(p, p, p, p);
		}
		if (a.hasValue(R.styleable.zTextEditBtn_valueGravity)) {
			tvValue.setGravity(a.getInt(R.styleable.zTextEditBtn_valueGravity, 0));
		}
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
