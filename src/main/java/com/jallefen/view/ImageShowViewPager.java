/*
 * A ViewPager that lets page swipes through only when the current TouchImageView allows it, so a
 * zoomed image can be panned without flipping pages. Both touch overrides measure movement since
 * ACTION_DOWN with handleMotionEvent. They pass the event to ViewPager when the view says the
 * pager can scroll, when it is at its right edge and the finger moves left, or when it is at its
 * left edge and the finger moves right. mCurrentView has to be assigned from outside; while it is
 * null, every event is refused.
 */
package com.jallefen.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageShowViewPager extends ViewPager{
	public ImageShowViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageShowViewPager(Context context) {
		super(context);
	}

	/**
	 * The ACTION_DOWN point; both overrides call handleMotionEvent, so each one resets it on a
	 * down event.
	 */
	PointF last;
	public TouchImageView mCurrentView;

	// Returns the movement since ACTION_DOWN for up/move events, otherwise null
	private float[] handleMotionEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				last = new PointF(event.getX(0), event.getY(0));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
				PointF curr = new PointF(event.getX(0), event.getY(0));
				// A negative x means the finger moved left: a down at x=300 and a move to x=250
				// gives -50.
				float[] difference = new float[] { curr.x - last.x, curr.y - last.y };
				return difference;
		}
		return null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 
		// ACTION_UP always reaches ViewPager first, even when the checks below end up refusing the
		// event.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onTouchEvent(event);
		}
		
		float[] difference = handleMotionEvent(event);
		
		if (mCurrentView != null && mCurrentView.pagerCanScroll()) {
			return super.onTouchEvent(event);
			
		} else if (difference != null && mCurrentView != null && mCurrentView.onRightSide && difference[0] < 0) {// ViewPager切换到下一页
			return super.onTouchEvent(event);
			
		} else if (difference != null && mCurrentView != null && mCurrentView.onLeftSide && difference[0] > 0) {//ViewPager切换到上一页
			return super.onTouchEvent(event);
			
		}else if (difference == null && mCurrentView != null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {// 横向滑动结束后，保证不能拖动图片（过渡动画时，）
			return super.onTouchEvent(event);
			
		}
		  
		// Returning false refuses the gesture, so the pager does not move.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			super.onInterceptTouchEvent(event);
		}

		float[] difference = handleMotionEvent(event);

		if (mCurrentView != null && mCurrentView.pagerCanScroll()) {
			return super.onInterceptTouchEvent(event);

		} else if (difference != null && mCurrentView != null && mCurrentView.onRightSide && difference[0] < 0) {
			return super.onInterceptTouchEvent(event);
			
		} else if (difference != null && mCurrentView != null && mCurrentView.onLeftSide && difference[0] > 0) {
			return super.onInterceptTouchEvent(event);
			
		} else if (difference == null && mCurrentView != null && (mCurrentView.onLeftSide || mCurrentView.onRightSide)) {// 横向滑动结束后，保证不能拖动图片（过渡动画时，）
			return super.onInterceptTouchEvent(event);

		}

		// False leaves the event with the child view, so the image handles the drag instead of the
		// pager.
		return false;
	}
}
