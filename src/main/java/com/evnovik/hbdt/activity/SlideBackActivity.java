/*
 * Intercepts every touch at the window, before any child view sees it, and feeds it to a velocity
 * tracker. The screen closes with a slide-out animation once a drag runs far enough and fast
 * enough to the right; every other gesture passes on unchanged.
 */
package com.evnovik.hbdt.activity;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.evnovik.hbdt.R;

/**
 * A screen that a quick rightward swipe closes, as the live room does: more than 150 px to the
 * right at more than 200 px/s.
 */
public class SlideBackActivity extends FragmentActivity {
	private static final int XSPEED_MIN = 200;
	private static final int XDISTANCE_MIN = 150;
	private VelocityTracker mVelocityTracker;
	private float xDown;

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Velocity is in pixels per second: a move 160 px right of the down point at 250 px/s
			// closes the screen, while the same distance at 150 px/s does not.
			mVelocityTracker.computeCurrentVelocity(1000);
			if (event.getRawX() - xDown > XDISTANCE_MIN && mVelocityTracker.getXVelocity() > XSPEED_MIN) {
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return super.dispatchTouchEvent(event);
	}
}
