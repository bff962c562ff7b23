/*
 * ImageView subclass that adds no behaviour, only the constructor used when inflating from XML.
 */
package com.cynono.zgc.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 列表和详情页的图片
 */
public class MyRecImageView extends ImageView {
	public MyRecImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
