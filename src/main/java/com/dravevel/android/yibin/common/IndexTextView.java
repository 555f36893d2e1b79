/*
 * TextView that carries a caller-set int index and string value, so a click handler can tell which
 * sub-item was tapped. The index starts at 0 and the value at null.
 */
package com.dravevel.android.yibin.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带位置序号和取值的TextView，点击时据序号找到对应的子项
 */
public class IndexTextView extends TextView {

	private int index;
	private String value;// 子项携带的值(如区域编码)

	public IndexTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
