/*
 * Lets ImageView draw into an offscreen layer, then composites a rounded-rectangle mask onto it
 * with DST_IN, so only pixels under the shape are kept. The corner radius is 6 dp, converted to
 * pixels once at construction.
 */
package com.evnovik.hbdt.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture has rounded corners (6dp), whatever its scale type.
 */
public class RoundedImageView extends ImageView {

	private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private float radius;

	public RoundedImageView(Context context) {
		super(context);
		init(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		radius = 6 * context.getResources().getDisplayMetrics().density;
		// DST_IN keeps the picture only where the drawn shape is opaque and clears it everywhere
		// else.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		bounds.set(0, 0, getWidth(), getHeight());
		// The picture gets its own layer so the mask acts on the picture alone, not on what the
		// parent drew beneath it.
		int layer = canvas.saveLayer(bounds, null);
		super.onDraw(canvas);
		// Keeps only what lies inside the rounded rectangle.
		canvas.saveLayer(bounds, maskPaint);
		// Only the shape's opaque alpha matters here, not shapePaint's colour. The shape lands in
		// the mask layer, which is merged through maskPaint.
		canvas.drawRoundRect(bounds, radius, radius, shapePaint);
		// Restoring to the first layer pops both: the mask layer merges with DST_IN, then the
		// masked picture goes onto the real canvas.
		canvas.restoreToCount(layer);
	}
}
