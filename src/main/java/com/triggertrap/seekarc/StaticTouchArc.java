/*
 * Touch arc that hides its dots and whose progress cannot be dragged. Down and move events inside
 * the touchable region are consumed without changing progress, events outside it return false, and
 * lifting the finger performs a click.
 */
package com.triggertrap.seekarc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class StaticTouchArc extends TouchArc {
	public StaticTouchArc(Context context) {
		super(context);
		init();
	}
	
	public StaticTouchArc(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public StaticTouchArc(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		getConfig().setShowDots(false);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			if (!processDistinctCircle((int) event.getX(), (int) event.getY()))
				return false;
			break;
		case MotionEvent.ACTION_UP:
			performClick();
			break;
		}

		return true;
	}
}
