/*
 * Replaces the Gallery's fling with one arrow-key press. Any fling, fast or slow, moves the
 * selection exactly one item left or right.
 */
package com.evnovik.hbdt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The picture carousel of the news lists' header. A fling moves exactly one picture on, where a
 * plain Gallery would race past several.
 */
@SuppressWarnings("deprecation")
public class MGallery extends Gallery {

	public MGallery(Context context) {
		super(context);
	}

	public MGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A finger moving right reveals the item on the left. If either event is missing, the code
		// moves right.
		boolean toLeft = e1 != null && e2 != null && e2.getX() > e1.getX();
		int keyCode = toLeft ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// super.onFling is never called, so the Gallery's own fling scroll does not run; true
		// reports the fling as handled.
		return true;
	}
}
