/*
 * Tracks a vertical drag that starts while the list's first row is visible, and changes the text
 * of a non-selectable header row as it goes. Releasing more than 60dp below the start point calls
 * the listener and holds the header in the refreshing state. While that state holds, further pulls
 * are ignored. The caller must call onRefreshComplete to clear the state and reset the text.
 */
package com.android.ifuture.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.ifuture.R;
import com.android.ifuture.utils.CommonUtils;

/**
 * 下拉刷新列表：列表头一行显示状态，在顶部下拉超过 60dp 后松开即刷新
 */
public class PullListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final TextView header;
	private OnRefreshListener refreshListener;
	/**
	 * -1 means no pull is in progress. Any value of 0 or more is the touch y that began a pull
	 * from the top.
	 */
	private float startY = -1;
	private boolean refreshing;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		int padding = CommonUtils.dip2px(context, 10);
		header.setPadding(0, padding, 0, padding);
		header.setText(R.string.pull_to_refresh);
		addHeaderView(header, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 只有列表在顶部时才开始下拉
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0 && !refreshing) {
				header.setText(isPulledFar(ev) ? R.string.release_to_refresh : R.string.pull_to_refresh);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (startY >= 0 && !refreshing && isPulledFar(ev)) {
				refreshing = true;
				header.setText(R.string.refreshing);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
			// Reset on every release, whether or not a refresh began, so the next gesture must
			// start with a new down event.
			startY = -1;
			break;
		}
		// The event is always passed on, so normal list scrolling keeps working while the header
		// text changes.
		return super.onTouchEvent(ev);
	}

	private boolean isPulledFar(MotionEvent ev) {
		// Only downward movement counts. A finger that moves up gives a negative difference and
		// never passes the threshold.
		return ev.getY() - startY > CommonUtils.dip2px(getContext(), 60);
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setText(R.string.pull_to_refresh);
	}
}
