package com.cynono.zgc.selectdate;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 滚轮选择器(年)
 */
public class YearPickerView extends MonPickerView {
	public YearPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
