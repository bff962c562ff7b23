/*
 * ListView with a pull-down refresh header. dispatchTouchEvent moves through DONE,
 * PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, and setState updates the arrow, progress
 * bar, tip text and header padding. The header is hidden by a top padding of minus its height, and
 * the padding grows as the finger pulls. Once onRefresh has been called, the list stays in
 * REFRESHING and ignores pulls until the caller calls onRefreshComplete.
 */
package com.cynono.zgc.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynono.city_concessions.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新列表: 在顶部向下拉出头部(common_list_head), 拉过头部高度后松开即刷新,
 * 刷新完成后调用 onRefreshComplete 收起头部
 */
public class MyListView extends ListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0, PULL_TO_REFRESH = 1, RELEASE_TO_REFRESH = 2, REFRESHING = 3;
	/** 手指移动距离与头部位移之比 */
	private static final int RATIO = 2;
	private final LinearLayout headView;
	private final ImageView arrowImageView;
	private final ProgressBar progressBar;
	private final TextView tipsTextView;
	private final TextView lastUpdatedTextView;
	private final int headContentHeight;
	private int state = DONE;
	/**
	 * -1 means no pull is being tracked.
	 */
	private float startY = -1;
	private OnRefreshListener refreshListener;

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.common_list_head, this, false);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// The header is measured unspecified here, before any layout, so its natural height is
		// known in the constructor.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		// The header is added as non-selectable. It still counts as position 0 in the ListView's
		// item positions.
		addHeaderView(headView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Rows hold clickable views, so the pull is watched here, before the rows get the touch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull starts tracking at touch-down only if the list is already at its top.
			startY = canScrollVertically(-1) ? -1 : event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 拖到顶部后开始计算下拉距离
			if (startY < 0 && !canScrollVertically(-1)) {
				startY = event.getY();
			}
			if (startY >= 0 && state != REFRESHING) {
				// Example with a 120 px header: a 300 px finger move gives pulled 150, which is at
				// least 120, so the state is RELEASE_TO_REFRESH with padding 30. A 100 px move
				// gives pulled 50, so PULL_TO_REFRESH with padding -70.
				int pulled = (int) (event.getY() - startY) / RATIO;
				if (pulled > 0) {
					setState(pulled >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					headView.setPadding(0, pulled - headContentHeight, 0, 0);
				} else if (state != DONE) {
					setState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			// Releasing past the threshold starts the refresh; releasing before it cancels the
			// pull.
			if (state == RELEASE_TO_REFRESH) {
				setState(REFRESHING);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH) {
				setState(DONE);
			}
			break;
		}
		// Every event is still passed on, so rows and normal scrolling keep working during a pull.
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 刷新完成: 收起头部, 记下更新时间
	 */
	public void onRefreshComplete() {
		lastUpdatedTextView.setText("最近更新:"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
		setState(DONE);
	}

	private void setState(int newState) {
		state = newState;
		// The arrow shows only while pulling and turns 180 degrees once the pull passes the
		// threshold.
		arrowImageView.setVisibility(state == REFRESHING || state == DONE ? View.GONE : View.VISIBLE);
		progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		arrowImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		tipsTextView.setText(state == RELEASE_TO_REFRESH ? "松开刷新" : state == REFRESHING ? "正在刷新..." : "下拉刷新");
		// REFRESHING sets padding 0 so the whole header stays in view. The two pull states keep
		// the padding set by the touch code.
		if (state == REFRESHING) {
			headView.setPadding(0, 0, 0, 0);
		} else if (state == DONE) {
			headView.setPadding(0, -headContentHeight, 0, 0);
		}
	}
}
