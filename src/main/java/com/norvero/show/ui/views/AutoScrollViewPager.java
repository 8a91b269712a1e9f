/*
 * A ViewPager that moves to the next page every five seconds through a Handler, wrapping from the
 * last page back to the first. Pressing pauses the timer, and releasing or cancelling restarts it.
 * Each layout request while the adapter has more than one page restarts the timer, and detaching
 * from the window clears any pending tick.
 */
package com.norvero.show.ui.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoScrollViewPager extends ViewPager {
	private static final String TAG = "AutoScrollViewPager";
	private static final int SCROLL_EVENT = 1;
	private static final int SCROLL_DURATION = 5000;

	public AutoScrollViewPager(Context context) {
		this(context, null);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			handler.removeMessages(SCROLL_EVENT);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.removeMessages(SCROLL_EVENT);
			handler.sendEmptyMessageDelayed(SCROLL_EVENT, SCROLL_DURATION);
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SCROLL_EVENT:
				// Nothing scrolls before an adapter is set, e.g. after a tap on the empty pager.
				if (getAdapter() == null) {
					break;
				}
				// With 3 pages, current item 2 is the last, so the next index wraps to 0, while
				// item 1 moves on to 2.
				int nextIndex = getCurrentItem() < getAdapter().getCount() - 1 ? getCurrentItem() + 1 : 0;
				setCurrentItem(nextIndex);
				handler.sendEmptyMessageDelayed(SCROLL_EVENT, SCROLL_DURATION);
				break;
			}
		}
	};

	/**
	 * A pager taken off its window stops scrolling; the layout pass of a new attach starts it again.
	 */
	@Override
	protected void onDetachedFromWindow() {
		handler.removeMessages(SCROLL_EVENT);
		super.onDetachedFromWindow();
	}

	@Override
	public void requestLayout() {
		super.requestLayout();
		if (getAdapter() != null && getAdapter().getCount() > 1) {
			// Removing before sending keeps repeated layout requests from stacking several pending
			// ticks.
			handler.removeMessages(SCROLL_EVENT);
			handler.sendEmptyMessageDelayed(SCROLL_EVENT, SCROLL_DURATION);
		}
	}
}
