/*
 * Draws a badge that is being dragged, on an overlay that covers the whole window. start fixes the
 * anchor point and the badge's look. moveTo follows the finger and sets broken for good once the
 * distance passes maxDistance. onDraw paints the band and the anchor circle only while broken is
 * false, and then always paints the badge with its centred text. isFarEnough lets the caller
 * decide on release. start must run before moveTo, because until then startX, startY and radius
 * keep their default of zero.
 */
package com.evnovik.hbdt.waterdroplibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The layer over the whole window that draws a WaterDrop badge while it is dragged: the badge
 * under the finger, tied to its old place by a band that thins as it stretches and snaps once
 * the badge is pulled far enough.
 */
public class DropCover extends View {

	/** Told when a badge was dragged away and let go. */
	public interface OnDragCompeteListener {
		void onDrag();
	}

	private final Paint dropPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path band = new Path();
	private float startX;
	private float startY;
	private float x;
	private float y;
	private float radius;
	private float maxDistance;
	private String text = "";
	private boolean broken;

	public DropCover(Context context) {
		super(context);
		init(context);
	}

	public DropCover(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// 80 dp in pixels. At density 2 this is 160 px: the stretch at which the band snaps and
		// past which a release counts as far enough.
		maxDistance = 80 * context.getResources().getDisplayMetrics().density;
		textPaint.setColor(0xFFFFFFFF);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Starts drawing a badge of the given radius, colour and text at (cx, cy), in this view's
	 * coordinates.
	 */
	void start(float cx, float cy, float radius, int color, String text, float textSize) {
		this.startX = cx;
		this.startY = cy;
		this.x = cx;
		this.y = cy;
		this.radius = radius;
		// Null text becomes empty, so drawText in onDraw never receives null.
		this.text = text == null ? "" : text;
		// Each new drag starts with the band whole, even if the previous drag snapped it.
		this.broken = false;
		dropPaint.setColor(color);
		textPaint.setTextSize(textSize);
		invalidate();
	}

	/** Moves the dragged badge to (cx, cy). Once stretched past the limit the band stays snapped. */
	void moveTo(float cx, float cy) {
		x = cx;
		y = cy;
		// broken is only set here and only cleared in start, so moving back inside the limit does
		// not bring the band back.
		if (distance() > maxDistance) {
			broken = true;
		}
		invalidate();
	}

	/** True when the badge is farther from its place than the band can stretch. */
	boolean isFarEnough() {
		// Unlike broken, this reads the current position: a badge that snapped and was then
		// brought back within maxDistance is not far enough.
		return distance() > maxDistance;
	}

	private float distance() {
		return (float) Math.hypot(x - startX, y - startY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float d = distance();
		// The d > 0 check skips the band when the finger has not moved, because there is no
		// direction to stretch along.
		if (!broken && d > 0) {
			// The anchor radius shrinks in step with the stretch but never below a quarter. With
			// maxDistance 160 and d 80, r0 is half the radius. At d 140, 1 - 140/160 = 0.125 is
			// raised to 0.25.
			float r0 = radius * Math.max(0.25f, 1 - d / maxDistance);
			double angle = Math.atan2(y - startY, x - startX);
			// (px, py) is the unit normal to the drag direction. Offsetting each centre along it
			// by its radius gives the two sides of the band.
			float px = (float) -Math.sin(angle);
			float py = (float) Math.cos(angle);
			float mx = (startX + x) / 2f;
			float my = (startY + y) / 2f;
			band.reset();
			band.moveTo(startX + px * r0, startY + py * r0);
			// Both sides bend toward the same control point between the two centres, so the band
			// narrows between the circles.
			band.quadTo(mx, my, x + px * radius, y + py * radius);
			band.lineTo(x - px * radius, y - py * radius);
			band.quadTo(mx, my, startX - px * r0, startY - py * r0);
			band.close();
			canvas.drawPath(band, dropPaint);
			canvas.drawCircle(startX, startY, r0, dropPaint);
		}
		canvas.drawCircle(x, y, radius, dropPaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Moving the baseline by half of ascent plus descent centres the glyphs on y. Ascent is
		// negative, so this normally moves the baseline down.
		canvas.drawText(text, x, y - (fm.ascent + fm.descent) / 2f, textPaint);
	}
}
