/*
 * Holds three independent helpers: a watcher that keeps an EditText in a money format, an
 * aspect-keeping bitmap scale, and an unrounded dp-to-pixel conversion.
 */
package com.evnovik.hbdt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Small helpers for money fields, pictures and sizes.
 */
public class CommonUtil {

	/**
	 * Lets editText take an amount with at most two decimals: typing past the second decimal is
	 * undone, a leading "." becomes "0." and a leading zero before another digit is dropped, so
	 * "5.678" stays "5.67", ".5" becomes "0.5" and "05" becomes "5".
	 */
	public static void setPricePoint(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				String fixed = text;
				int dot = fixed.indexOf('.');
				// Counts the digits after the dot. In "12.345" the dot is at 2 and 6-2-1 = 3 > 2,
				// so the text is cut to dot+3 = 5 chars, "12.34".
				if (dot >= 0 && fixed.length() - dot - 1 > 2) {
					fixed = fixed.substring(0, dot + 3);
				}
				// The dot fix runs before the zero fix. That way "0." keeps its zero, because the
				// character after the zero is the dot.
				if (fixed.startsWith(".")) {
					fixed = "0" + fixed;
				}
				if (fixed.length() > 1 && fixed.startsWith("0") && fixed.charAt(1) != '.') {
					fixed = fixed.substring(1);
				}
				if (!fixed.equals(text)) {
					// setText fires this watcher again, but the second pass finds nothing to
					// change, so fixed equals text and the recursion stops.
					editText.setText(fixed);
					editText.setSelection(fixed.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Scales bitmap to newWidth pixels wide, keeping its aspect ratio; e.g. 400x300 at 800 gives
	 * 800x600. A null bitmap gives null.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth) {
		if (bitmap == null || bitmap.getWidth() <= 0) {
			return bitmap;
		}
		// The float cast avoids integer division. For example, 333x500 scaled to 100 wide gives
		// 500 * 100f / 333 = 150.15, which rounds to 150.
		int newHeight = Math.max(1, Math.round(bitmap.getHeight() * (float) newWidth / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}

	/**
	 * Converts dpValue dp to pixels on this screen (not rounded).
	 */
	public static float dip2px2(Context context, int dpValue) {
		return dpValue * context.getResources().getDisplayMetrics().density;
	}
}
