/*
 * Turns the canvas about the view's centre before TextView draws, so everything TextView paints is
 * rotated. The view's bounds, measuring and touch area are not rotated.
 */
package com.evnovik.hbdt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text is drawn turned by a number of degrees about its centre (the recording
 * screen turns its labels to 270 for landscape).
 */
public class RotateTextView extends TextView {

	private int degrees;

	public RotateTextView(Context context) {
		super(context);
	}

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotateTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Turns the text clockwise by degrees (0 draws it as usual).
	 */
	public void setDegrees(int degrees) {
		this.degrees = degrees;
		// The angle changes only drawing, not size, so a redraw is enough.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Positive angles turn clockwise on Android's y-down canvas; at 270 the text reads from
		// bottom to top.
		canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		// The restore undoes the rotation before the caller draws anything else on this canvas.
		canvas.restore();
	}
}
