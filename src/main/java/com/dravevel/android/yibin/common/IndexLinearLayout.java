/*
 * LinearLayout that carries an int position index, set and read by callers, so a click handler can
 * map the clicked layout back to its row.
 */
package com.dravevel.android.yibin.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 带位置序号的LinearLayout，点击时据序号找到对应的列表行
 */
public class IndexLinearLayout extends LinearLayout {

	/**
	 * Stays 0 until setIndex is called.
	 */
	private int index;

	public IndexLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
