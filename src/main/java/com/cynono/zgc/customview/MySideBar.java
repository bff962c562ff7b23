/*
 * Index bar that draws 27 labels evenly over its height and maps the touch position to an index.
 * The listener is notified only when the index changes. The chosen label is drawn in blue until
 * the finger lifts, and chosen is then reset.
 */
package com.cynono.zgc.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cynono.city_concessions.R;

/**
 * 城市列表右侧的索引栏: "定位"与 A-Z 共27项, 触摸某项时报告其序号(0-26)
 */
public class MySideBar extends View {
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(int index);
	}

	private static final String[] LETTERS = {"定位", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener listener;
	private int chosen = -1;

	public MySideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each label gets an equal slice of the height. Text size is 70% of the slice, capped at
		// 45% of the width, and the baseline sits at 0.75 of the slice.
		float itemHeight = getHeight() / (float) LETTERS.length;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(Math.min(itemHeight * 0.7f, getWidth() * 0.45f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == chosen ? getResources().getColor(R.color.blue) : Color.DKGRAY);
			canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 0.75f), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: with height 540, a touch at y 130 gives 130 / 540 × 27 = 6.5, truncated to 6,
		// which is "F". The clamp keeps a finger dragged above or below the view on the first or
		// last label.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		// On lift, chosen returns to -1 so the next touch on the same letter fires again. The
		// listener is not told about the lift.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			chosen = -1;
		} else if (index != chosen) {
			chosen = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(index);
			}
		}
		invalidate();
		// Returning true keeps move events coming for the rest of the gesture.
		return true;
	}
}
