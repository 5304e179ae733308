/*
 * Draws, from the centre out, a translucent disc, a faint full ring, an arc whose sweep follows
 * the progress, and then a label from resources centred on it. Progress lives in a volatile field
 * and redraws go through postInvalidate, so a timer thread can drive the bar while drawing stays
 * on the UI thread.
 */
package com.evnovik.hbdt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evnovik.hbdt.R;

/**
 * A round button with a ring that fills clockwise from the top as the progress goes from 0 to
 * 100, and a short text ("跳过") in the middle. The welcome page uses it as its skip button and
 * countdown.
 */
public class RoundProgressBar extends View {

	/**
	 * The colours are ARGB; the two leading hex digits are alpha, so the disc and the ring are
	 * see-through.
	 */
	private static final int BACKGROUND_COLOR = 0x88000000;
	private static final int RING_COLOR = 0x55FFFFFF;
	private static final int PROGRESS_COLOR = 0xFFFF6A3D;
	private static final int TEXT_COLOR = 0xFFFFFFFF;

	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	/**
	 * 3 dp in pixels. The track and the arc share this width, so the arc covers the track exactly.
	 */
	private float ringWidth;
	private String text;

	/** 0 to 100; written from timer threads, read when drawing. */
	private volatile float progress;

	public RoundProgressBar(Context context) {
		super(context);
		init(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		ringWidth = 3 * density;
		text = context.getString(R.string.roundprogressbar_text);
		backgroundPaint.setColor(BACKGROUND_COLOR);
		backgroundPaint.setStyle(Paint.Style.FILL);
		ringPaint.setColor(RING_COLOR);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(ringWidth);
		progressPaint.setColor(PROGRESS_COLOR);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(ringWidth);
		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setColor(TEXT_COLOR);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Sets how much of the ring is filled, from 0 to 100 (values outside are clamped). May be
	 * called from any thread: the view redraws on its own thread.
	 */
	public void setProgress(float progress) {
		if (progress < 0) {
			progress = 0;
		} else if (progress > 100) {
			progress = 100;
		}
		// Writing a whole float to a volatile field makes the new value visible to the drawing
		// thread without a lock.
		this.progress = progress;
		// postInvalidate is used because setProgress may run off the UI thread, where invalidate
		// must not be called.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The stroke is centred on the circle, so half its width is taken off to keep the ring
		// inside the view. A 60x60 view at density 2 has a 6 px ring and a radius of 30 - 3 = 27.
		float radius = Math.min(cx, cy) - ringWidth / 2f;
		if (radius <= 0) {
			return;
		}
		canvas.drawCircle(cx, cy, radius, backgroundPaint);
		canvas.drawCircle(cx, cy, radius, ringPaint);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// An angle of -90 starts the arc at twelve o'clock, and the sweep is the progress as a
		// share of 360, so 25 gives 90 degrees. With useCenter false the arc is open, not a pie
		// slice.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, progressPaint);

		// The text size follows the radius, so the label scales with the button.
		textPaint.setTextSize(radius * 0.6f);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// ascent is negative and descent positive, so subtracting half their sum from cy puts the
		// middle of the glyphs, not their baseline, on the centre.
		canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
	}
}
