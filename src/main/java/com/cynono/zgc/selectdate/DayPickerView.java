package com.cynono.zgc.selectdate;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 滚轮选择器(日)
 */
public class DayPickerView extends MonPickerView {
	public DayPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
