/*
 * When the height is not fixed, the pager is measured twice. The first pass creates its pages as
 * children; each page is then measured at the pager's inner width with an open height, and the
 * tallest becomes an exact height for the final pass. Touch handling stops the parent from
 * intercepting from finger-down. The gesture goes back to the parent once a move is more vertical
 * than horizontal, or when the gesture ends.
 */
package com.evnovik.hbdt.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The banner pager of the list headers and scrolling pages.
 * <ul>
 * <li>With a wrap_content height (or inside a list header, where the height is open) it is as tall
 * as its tallest page, where a plain ViewPager would take no height at all.</li>
 * <li>A sideways swipe stays with the pager: the list or scroll view around it may not take the
 * gesture over.</li>
 * </ul>
 */
public class MyViewpager extends ViewPager {

	private float downX;
	private float downY;

	public MyViewpager(Context context) {
		super(context);
	}

	public MyViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// The first pass lets the pager add its pages; their natural heights then decide.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			// Pages get the pager's inner width exactly, so their heights match how they will be
			// laid out. max(0, ...) prevents a negative size when padding is wider than the view.
			int childWidthSpec = MeasureSpec.makeMeasureSpec(
					Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()),
					MeasureSpec.EXACTLY);
			int height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// An UNSPECIFIED height lets each page report its full natural height.
				child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = Math.max(height, child.getMeasuredHeight());
			}
			height += getPaddingTop() + getPaddingBottom();
			// Under AT_MOST the result is capped to the space offered. Pages of 300 and 420 px
			// with 20 px of padding give 440, which drops to 400 if only 400 is allowed; under
			// UNSPECIFIED it stays 440.
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			// The final pass gets this as an exact height, so the pager lays out at the measured
			// size.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * As a list's header the pager is detached and attached again whenever the list gets a new
	 * adapter; an adapter set in between (no window then) adds its pages only at the next measure.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// The gesture is claimed at once, before the parent can intercept the first small
			// move.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// A mostly vertical move is handed back to the scrolling parent.
			if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
				// Distances are measured from the down point, so direction is judged over the
				// whole drag. Once released, the parent is not blocked again until the next down.
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		default:
			// Up, cancel and any other action value release the parent before the next gesture.
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		// Every event still goes through the pager's normal handling, whatever was told to the
		// parent.
		return super.dispatchTouchEvent(ev);
	}
}
