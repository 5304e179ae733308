/*
 * Lets ImageView draw its picture into an offscreen layer, then erases everything outside the
 * largest circle that fits in the view, so the corners become transparent. init forces
 * centre-crop, so the picture covers the whole square before it is cut.
 */
package com.evnovik.hbdt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round avatar: the picture fills the view (centre-cropped) and is cut to the largest circle
 * that fits in it.
 */
public class CircleImageView extends ImageView {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private final Path mask = new Path();

	public CircleImageView(Context context) {
		super(context);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setScaleType(ScaleType.CENTER_CROP);
		// DST_OUT clears the layer wherever this paint draws, so the mask paints only the area to
		// remove.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		bounds.set(0, 0, getWidth(), getHeight());
		// The erase must hit only this layer and not what the parent drew underneath;
		// restoreToCount then puts the cut picture onto the real canvas.
		int layer = canvas.saveLayer(bounds, null);
		super.onDraw(canvas);
		// Keeps only what lies inside the circle.
		mask.reset();
		mask.addCircle(getWidth() / 2f, getHeight() / 2f,
				Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// Inverse fill paints everything outside the circle, and DST_OUT clears that part. A
		// 200x100 view gets a circle centred at (100,50) with radius 50.
		mask.setFillType(Path.FillType.INVERSE_WINDING);
		canvas.drawPath(mask, maskPaint);
		canvas.restoreToCount(layer);
	}
}
