/*
 * An ImageView drawn through its own matrix. The drawable is first fitted and centred in the view,
 * then multiplied by zoom. zoom is changed by pinching (clamped to 1x–4x), by double taps (reset)
 * and by drags (only while zoomed). Every change, layout pass and new drawable goes through
 * applyZoom. applyZoom pulls the zoomed frame back over the view and updates onLeftSide and
 * onRightSide, which tell a pager whether the image already rests against an edge. Single taps
 * reach the click listener only once the gesture detector confirms them, so a double tap does not
 * click.
 */
package com.jallefen.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that zooms with two fingers (double tap resets) and pans when zoomed; it tells the pager
 * whether a swipe may turn the page: always at normal size, else only from the image's edge
 * (onLeftSide, onRightSide).
 */
public class TouchImageView extends ImageView {

	/**
	 * Public so a pager can read them. Each is true when the zoomed frame's left or right edge
	 * lies within 1 px of the view's edge.
	 */
	public boolean onLeftSide = true, onRightSide = true;
	/**
	 * Kept apart from zoom so that pinching can be clamped and so that panning is allowed only
	 * above 1.
	 */
	private float scale = 1f;
	private Matrix zoom = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the total scale and turns it into the step to apply. At scale 3.5 with a
				// factor of 1.5, the target 5.25 is cut to 4, so the step is 4 / 3.5 ≈ 1.14.
				float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
				scale *= factor;
				// Scaling about the fingers' focus keeps that point still on screen.
				zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyZoom();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				scale = 1f;
				zoom.reset();
				applyZoom();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (scale > 1f) {
					// Scroll distances are the old position minus the new one, so they are negated
					// to move the image with the finger.
					zoom.postTranslate(-dx, -dy);
					applyZoom();
				}
				return true;
			}
		});
	}

	/** True when the image is at its normal size, so the pager may page freely. */
	public boolean pagerCanScroll() {
		return scale <= 1f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Returning true claims every gesture, so both detectors receive its later events.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The view size changes both the fit matrix and the bounds of the clamp, so both are
		// redone after layout.
		applyZoom();
	}

	@Override
	public void setImageDrawable(android.graphics.drawable.Drawable drawable) {
		super.setImageDrawable(drawable);
		applyZoom();
	}

	/** Keeps the zoomed view inside the screen and works out which edges it touches. */
	private void applyZoom() {
		// The view's frame mapped through zoom shows where the zoomed content lies.
		RectF r = new RectF(0, 0, getWidth(), getHeight());
		zoom.mapRect(r);
		// Any gap on one side is closed by shifting the frame back. With view width 1000, zoom 2
		// and a pan that leaves left at 50, right is 2050 and dx is -50. At scale 1 the frame
		// equals the view and dx is 0.
		float dx = r.left > 0 ? -r.left : (r.right < getWidth() ? getWidth() - r.right : 0);
		float dy = r.top > 0 ? -r.top : (r.bottom < getHeight() ? getHeight() - r.bottom : 0);
		zoom.postTranslate(dx, dy);
		r.offset(dx, dy);
		// 1 px of slack absorbs float rounding left after the shift.
		onLeftSide = r.left >= -1;
		onRightSide = r.right <= getWidth() + 1;
		Matrix m = new Matrix();
		// Fits the whole drawable inside the view, centred and keeping its aspect ratio, and zoom
		// is applied on top in view coordinates. Without a drawable the fit is the identity and
		// only zoom applies.
		if (getDrawable() != null) {
			m.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		m.postConcat(zoom);
		setImageMatrix(m);
	}
}
