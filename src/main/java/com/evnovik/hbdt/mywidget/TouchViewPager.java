/*
 * A ViewPager that records the x position of each touch-down before interception, and that
 * swallows IllegalArgumentException from the parent's interception check, reporting no
 * interception instead.
 */
package com.evnovik.hbdt.mywidget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchViewPager extends ViewPager {
	private float downX=0;

	public TouchViewPager(Context context) {
		super(context);
	}
	
	public TouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean flag = false;
		try {
			if (ev.getAction()==MotionEvent.ACTION_DOWN) {
				// Kept for the rest of the gesture so getDownX can report where it began.
				downX=ev.getX();
			}
			flag = super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
		}
		return flag;
	}

	public float getDownX() {
		return downX;
	}

}
