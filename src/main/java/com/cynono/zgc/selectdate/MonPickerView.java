package com.cynono.zgc.selectdate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cynono.city_concessions.R;

import java.util.List;

/**
 * 滚轮选择器(月): 选中项居中放大, 上下拖动切换, 松手后回报选中的文字。
 * 列表由调用者持有, 调用者清空重填后 invalidate 即可; 越界的选中位置按最后一项处理。
 */
public class MonPickerView extends View {
	public interface onSelectListener {
		void onSelect(String text);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<String> mDataList;
	private int mCurrentSelected;
	private float mLastDownY;
	/** 手指拖动的偏移, 超过半行即换到相邻项 */
	private float mMoveLen;
	private onSelectListener mSelectListener;

	public MonPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(List<String> datas) {
		mDataList = datas;
		invalidate();
	}

	public void setSelected(int selected) {
		mCurrentSelected = selected;
		invalidate();
	}

	public void setOnSelectListener(onSelectListener listener) {
		mSelectListener = listener;
	}

	/** 当前选中位置, 列表变短时落在最后一项 */
	private int current() {
		return Math.max(0, Math.min(mCurrentSelected, mDataList.size() - 1));
	}

	private float itemHeight() {
		return getHeight() / 5f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDataList == null || mDataList.isEmpty()) {
			return;
		}
		float rowHeight = itemHeight();
		for (int i = -2; i <= 2; i++) {
			int index = current() + i;
			if (index < 0 || index >= mDataList.size()) {
				continue;
			}
			float y = getHeight() / 2f + i * rowHeight + mMoveLen;
			float scale = Math.max(0.3f, 1 - Math.abs(y - getHeight() / 2f) / (getHeight() / 2f));
			paint.setTextSize(rowHeight * (0.35f + 0.3f * scale));
			paint.setColor(i == 0 ? getResources().getColor(R.color.blue) : Color.argb((int) (255 * scale), 0x33, 0x33, 0x33));
			canvas.drawText(mDataList.get(index), getWidth() / 2f, y + paint.getTextSize() / 3, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mDataList == null || mDataList.isEmpty()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastDownY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			mMoveLen += event.getY() - mLastDownY;
			mLastDownY = event.getY();
			float half = itemHeight() / 2;
			while (mMoveLen > half && current() > 0) {
				mCurrentSelected = current() - 1;
				mMoveLen -= itemHeight();
			}
			while (mMoveLen < -half && current() < mDataList.size() - 1) {
				mCurrentSelected = current() + 1;
				mMoveLen += itemHeight();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMoveLen = 0;
			mCurrentSelected = current();
			invalidate();
			if (mSelectListener != null) {
				mSelectListener.onSelect(mDataList.get(mCurrentSelected));
			}
			break;
		}
		return true;
	}
}
