package com.weltevik.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AdapterViewFlipper;

/**
 * The banner strip: shows its adapter's views one at a time; a sideways swipe shows the next or
 * the previous one, going round at the ends. A tap reaches the view shown.
 */
public class ExViewFlow extends AdapterViewFlipper {
	private float mDownX;
	private int mTouchSlop;

	public ExViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				// a sideways swipe belongs to the banner, not to the list around it
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			float deltaX = ev.getX() - mDownX;
			if (deltaX < -mTouchSlop) {
				showNext();
			} else if (deltaX > mTouchSlop) {
				showPrevious();
			}
			break;
		}
		return true;
	}
}
