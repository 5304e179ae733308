/*
 * Makes a rounded-corner copy of a bitmap by painting an opaque round rectangle as a mask and then
 * drawing the source through it.
 */
package com.evnovik.hbdt.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Pictures with rounded corners.
 */
public class RoundBitmapUtil {

	/**
	 * Returns a copy of bitmap whose corners are cut round with the radius roundPixels; the
	 * corners outside the curve are transparent. A null bitmap gives null.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPixels) {
		if (bitmap == null) {
			return null;
		}
		// ARGB_8888 is used whatever the source format, so the cut corners can be transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff000000);
		canvas.drawRoundRect(new RectF(rect), roundPixels, roundPixels, paint);
		// SRC_IN keeps source pixels only where the destination already has alpha, that is, inside
		// the round rectangle, so the mask's black never shows. Anti-aliasing softens the edge of
		// the curve.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
